/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.scanner;

import java.awt.image.BufferedImage;

/**
 * What a scanner reports with an update: the acquired image, whether the session is finished, or
 * the exception that stopped it.
 */
public class ScannerIOMetadata
{
public static class Type
  {
  }

public static final Type
  ACQUIRED=new Type(),
  FILE=new Type(),
  NEGOTIATE=new Type(),
  STATECHANGE=new Type(),
  INFO=new Type(),
  EXCEPTION=new Type();

private final BufferedImage image;
private final boolean finished;
private Exception exception=null;

public ScannerIOMetadata(BufferedImage image,boolean finished)
  {
  this.image=image;
  this.finished=finished;
  }

public BufferedImage getImage()
  {
  return image;
  }

public boolean isFinished()
  {
  return finished;
  }

public void setException(Exception exception)
  {
  this.exception=exception;
  }

public Exception getException()
  {
  return exception;
  }
}
