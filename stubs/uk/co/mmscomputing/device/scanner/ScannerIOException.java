/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.scanner;

public class ScannerIOException extends Exception
{
public ScannerIOException(String msg)
  {
  super(msg);
  }
}
