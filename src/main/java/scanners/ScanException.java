/*
 * Checked exception whose message describes a failed scan or output write.
 */
package scanners;

public class ScanException extends Exception
{
public ScanException(String msg)
  {
  super(msg);
  }
}
