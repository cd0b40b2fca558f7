/*
 * Stand-in for the TWAIN library and the scanner behind it, which no registry here serves (see
 * README): only the members that scanners.win.WinScannerFrame calls.
 */
package uk.co.mmscomputing.device.scanner;

public interface ScannerListener
{
public void update(ScannerIOMetadata.Type type,ScannerIOMetadata metadata);
}
