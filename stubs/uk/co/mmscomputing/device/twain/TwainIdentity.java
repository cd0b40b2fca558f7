/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.twain;

import java.io.File;

/**
 * One TWAIN source: here an image file that stands for the page on its glass.
 */
public class TwainIdentity
{
final File file;

TwainIdentity(File file)
  {
  this.file=file;
  }

public String toString()
  {
  return file.getName();
  }
}
