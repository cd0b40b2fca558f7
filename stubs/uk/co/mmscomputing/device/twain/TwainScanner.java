/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.twain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import uk.co.mmscomputing.device.scanner.Scanner;
import uk.co.mmscomputing.device.scanner.ScannerIOException;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;

/**
 * Plays the TWAIN source manager: its sources are the image files named in the system property
 * twain.sources, separated by File.pathSeparator, and the first is current until one is selected.
 */
public class TwainScanner extends Scanner
{
private final TwainIdentity[] identities;
private TwainIdentity current=null;

public TwainScanner()
  {
  List<TwainIdentity> list=new ArrayList<TwainIdentity>();
  for (String name : System.getProperty("twain.sources","").split(File.pathSeparator))
    {
    if (!name.isEmpty())
      list.add(new TwainIdentity(new File(name)));
    }
  identities=list.toArray(new TwainIdentity[0]);
  if (identities.length>0)
    current=identities[0];
  }

public TwainIdentity[] getIdentities()
  {
  return identities;
  }

/**
 * Reads the current source's page on a thread of its own, as a real source answers, and reports
 * it as ACQUIRED, or as an exception when it can't be read; then the finished state.
 */
public void acquire() throws ScannerIOException
  {
  if (current==null)
    throw new ScannerIOException("Nessuna sorgente TWAIN");
  final File file=current.file;
  new Thread(new Runnable()
    {
    public void run()
      {
      try
        {
        BufferedImage img=ImageIO.read(file);
        if (img==null)
          throw new IOException("Formato non riconosciuto: "+file);
        fireUpdate(ScannerIOMetadata.ACQUIRED,new ScannerIOMetadata(img,false));
        }
      catch (IOException e)
        {
        fireExceptionUpdate(e);
        }
      fireUpdate(ScannerIOMetadata.STATECHANGE,new ScannerIOMetadata(null,true));
      }
    }).start();
  }

/**
 * Lets the user choose the current source in a plain dialog; cancelling keeps the one there is.
 */
public void select() throws ScannerIOException
  {
  if (current==null)
    throw new ScannerIOException("Nessuna sorgente TWAIN");
  Object chosen=JOptionPane.showInputDialog(null,"Sorgente da usare:","Sorgente",JOptionPane.QUESTION_MESSAGE,null,identities,current);
  if (chosen!=null)
    current=(TwainIdentity)chosen;
  }
}
