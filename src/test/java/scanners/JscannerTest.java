/*
 * Launches jscanner's main in a second JVM, using the running java binary and class path, and
 * captures its stdout and stderr merged into one stream. The tests check exit codes and text for
 * help, for release and for a missing argument.
 */
package scanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The command line as the calling process starts it: main ends with System.exit, so in a child JVM.
 */
class JscannerTest
{
/**
 * Holds the merged output of the latest run call, and each call overwrites it.
 */
private String output;

private int run(String... args) throws Exception
  {
  List<String> cmd=new ArrayList<String>(Arrays.asList(Path.of(System.getProperty("java.home"),"bin","java").toString(),
    "-cp",System.getProperty("java.class.path"),"scanners.jscanner"));
  cmd.addAll(Arrays.asList(args));
  Process p=new ProcessBuilder(cmd).redirectErrorStream(true).start();
  // Reading all the output before waitFor drains the pipe, so a child that writes a lot cannot
  // block on a full buffer while the test waits for it to exit.
  output=new String(p.getInputStream().readAllBytes());
  return p.waitFor();
  }

@Test
void helpPrintsTheUsage() throws Exception
  {
  assertEquals(0,run("-h"));
  assertTrue(output.contains("-OutFile: Nome del file"),output);
  }

@Test
void relPrintsTheRelease() throws Exception
  {
  assertEquals(0,run("-rel"));
  assertEquals("jscanner release 02.00 del 08/09/2017",output.trim());
  }

@Test
void withoutOutFileOrFileNameUsageAndError() throws Exception
  {
  assertEquals(1,run("-fileName","page"));
  assertTrue(output.startsWith("jscanner { [-h]"),output);
  // Either argument alone is rejected with exit code 1. Here fileName is missing.
  assertEquals(1,run("-OutFile","out.txt"));
  }
}
