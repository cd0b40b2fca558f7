/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.scanner;

import java.util.ArrayList;
import java.util.List;

import uk.co.mmscomputing.device.twain.TwainScanner;

/**
 * A scanning device; it reports what happens to the listeners added to it.
 */
public abstract class Scanner
{
private final List<ScannerListener> listeners=new ArrayList<ScannerListener>();

public static Scanner getDevice()
  {
  return new TwainScanner();
  }

public void addListener(ScannerListener listener)
  {
  listeners.add(listener);
  }

public abstract void acquire() throws ScannerIOException;

public abstract void select() throws ScannerIOException;

public void fireExceptionUpdate(Exception e)
  {
  ScannerIOMetadata metadata=new ScannerIOMetadata(null,false);
  metadata.setException(e);
  fireUpdate(ScannerIOMetadata.EXCEPTION,metadata);
  }

protected void fireUpdate(ScannerIOMetadata.Type type,ScannerIOMetadata metadata)
  {
  for (ScannerListener listener : listeners)
    listener.update(type,metadata);
  }
}
