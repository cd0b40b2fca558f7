/*
 * Picks a scanner backend for the current OS and repeats acquisitions until the image fits a size
 * limit. It then records the image path in the caller's output file. The constructor chooses
 * WinScan when os.name starts with "Windows" and LinMacScan otherwise. getFile checks the
 * extension against ImageIO reader formats and calls the backend's get in a loop while the user
 * agrees to retry at a lower resolution. On success it writes a single FILE= line.
 */
package scanners;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import scanners.linmac.LinMacScan;
import scanners.win.WinScan;

public class ScanManager
{
private Scanner scanner=null;

public ScanManager()
  {
  String osname=System.getProperty("os.name");
  if (osname.startsWith("Windows"))
    scanner=new WinScan();
  else
    scanner=new LinMacScan();
  }

/**
 * Returns EXIT_OK after writing fileOut. Returns EXIT_ERROR when the extension is unsupported or
 * the user declines a retry. A maxSizeKb of 0 accepts the first image.
 */
public int getFile(String fileOut,String fileName,String extension,long maxSizeKb,boolean dontShow) throws ScanException
  {
  boolean done=false;
  String pathAbs=null;
  if (!okExtension(extension))
    {
    JOptionPane.showMessageDialog(null,"Estensione ("+extension+") non supportata.","Attenzione",JOptionPane.ERROR_MESSAGE);
    return jscanner.EXIT_ERROR;
    }
  while (!done)
    {
    pathAbs=scanner.get(fileOut,fileName,extension,dontShow);

    if (maxSizeKb==0)
      {
      done=true;
      }
    else
      {
      // il percorso restituito puo' essere assoluto o relativo alla directory temporanea
      File f=new File(pathAbs);
      if (!f.isAbsolute())
        f=new File(System.getProperty("java.io.tmpdir"),pathAbs);
      long fileSize=f.length();
      // The comparison is strict: with maxSizeKb 500, a file of exactly 512000 bytes is rejected.
      if (fileSize<(maxSizeKb*1024))
        {
        done=true;
        }
      else
        {
        long fileSizeKb=fileSize/1024;
        int ret=JOptionPane.showConfirmDialog(null,"L'immagine acquisita ha una dimensione ("+fileSizeKb+" Kb)\nche eccede la dimensione massima accettata dal server ("+maxSizeKb+" Kb).\n\nRiprovare con una risoluzione pi\u00f9 bassa?","Attenzione",JOptionPane.YES_NO_OPTION);
        if (ret==JOptionPane.NO_OPTION)
          return jscanner.EXIT_ERROR;
        }
      }
    }
  // tutto bene, allora scrivo il file di output
  try
    {
    // write does not flush, so close is what puts the line on disk. The line has no trailing
    // newline.
    PrintWriter pw=new PrintWriter(new FileWriter(new File(fileOut)),true);
    pw.write("FILE="+pathAbs);
    pw.close();
    }
  catch (IOException e)
    {
    throw new ScanException("Errore durante la scrittura di "+fileOut+"\n"+e.getMessage());
    }
  return jscanner.EXIT_OK;
  }

private boolean okExtension(String ext)
  {

  // A null extension passes because both backends then default to jpeg.
  if (ext==null) return true;
  String[] vett=ImageIO.getReaderFormatNames();
  for (int i=0; i<vett.length; i++)
    {
    if (vett[i].equalsIgnoreCase(ext))
      return true;
    }
  return false;
  }


}
