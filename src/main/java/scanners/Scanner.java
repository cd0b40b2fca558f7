/*
 * Acquires one image and returns its path, absolute or relative to the temp directory.
 */
package scanners;

public interface Scanner
{
public String get(String fileOut,String fileName,String extension,boolean dontShow) throws ScanException;
}
