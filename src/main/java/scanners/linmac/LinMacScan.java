/*
 * Runs xsane so that it scans straight into fileName.extension in the temp directory, defaulting
 * to jpeg, and returns the file's absolute path. A leftover file is deleted first, so the final
 * existence check shows xsane wrote a new one.
 */
package scanners.linmac;

import scanners.ScanException;
import scanners.Scanner;

public class LinMacScan implements Scanner
{
public String get(String fileOut,String fileName,String extension,boolean dontShow) throws ScanException
  {
  if (extension==null)
    extension="jpeg";
  java.io.File f=new java.io.File(System.getProperty("java.io.tmpdir"),fileName+"."+extension);
  if (f.exists())
    f.delete();
  Runtime runtime=Runtime.getRuntime();
  Process process=null;
  int ret=0;
  try
    {
    // The array form of exec passes the path as one argument with no shell splitting. waitFor
    // blocks until xsane exits, and a nonzero exit code becomes a ScanException.
    process=runtime.exec(new String[] {"xsane","--force-filename",f.getAbsolutePath()});
    ret=process.waitFor();
    }
  catch (Exception e)
    {
    throw new ScanException(e.getMessage());
    }
  if (ret!=0)
    {
    throw new ScanException("Errore esecuzione xsane [ret="+ret+"]");
    }
  if (!f.exists())
    {
    throw new ScanException("Errore xsane non ha creato il file");
    }

  return f.getAbsolutePath();
  }
}
