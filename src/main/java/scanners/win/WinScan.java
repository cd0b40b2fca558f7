/*
 * Turns the window-driven TWAIN flow into the blocking get call. The calling thread waits on a
 * fresh lock object until WinScannerFrame notifies it. It then ends the JVM on failure or returns
 * the bare file name that ScanManager resolves in the temp directory.
 */
package scanners.win;

import javax.swing.JOptionPane;

import scanners.ScanException;
import scanners.Scanner;
import scanners.jscanner;

public class WinScan implements Scanner
{
WinScannerFrame wsf=null;

public String get(String fileOut,String fileName,String extension,boolean dontShow) throws ScanException
  {
  Object objLock=new Object();
  wsf=new WinScannerFrame(fileOut,fileName,extension,dontShow,objLock);

  synchronized(objLock)
    {
    try
      {
      objLock.wait();
      }
    catch (InterruptedException e)
      {
      JOptionPane.showMessageDialog(null,e.getMessage(),"Errore",JOptionPane.ERROR_MESSAGE);
      System.exit(jscanner.EXIT_ERROR);
      }
    }
  // exitStatus stays EXIT_ERROR unless salva succeeded, so abandoning or closing the window ends
  // the process.
  if (wsf.getExitStatus()==jscanner.EXIT_ERROR)
    System.exit(jscanner.EXIT_ERROR);
   return wsf.getFilePath();
  }
}
