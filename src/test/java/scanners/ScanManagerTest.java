/*
 * Drives ScanManager.getFile against the xsane found first on PATH, with java.io.tmpdir pointed at
 * a fresh temporary folder where the scanned page is expected. The tests cover the FILE= line that
 * is written, an unwritable output path, an unsupported extension, xsane failing or saving
 * nothing, and the size-limit rescan question. Those that open dialogs run getFile through
 * Gui.later and reply with Gui.answer.
 */
package scanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scan through xsane on Linux; src/test/bin/xsane, first on PATH, stands in for it.
 */
class ScanManagerTest
{
@TempDir
Path dir;
private File out;

@BeforeEach
void setUp()
  {
  // Set before each ScanManager is made, so that page.jpeg is looked for in dir and the tests can
  // read it back from there.
  System.setProperty("java.io.tmpdir",dir.toString());
  out=dir.resolve("out.txt").toFile();
  }

@Test
void scanWritesTheAbsolutePathOfTheImage() throws Exception
  {
  // A null extension yields a .jpeg page, as the next line expects.
  assertEquals(jscanner.EXIT_OK,new ScanManager().getFile(out.getPath(),"page",null,0,false));
  File image=dir.resolve("page.jpeg").toFile();
  assertTrue(image.isFile());
  assertEquals("FILE="+image.getAbsolutePath(),Files.readString(out.toPath()));
  // an output file that can't be created is a failure, not a success without FILE=
  String missing=dir.resolve("missing/out.txt").toString();
  ScanException e=assertThrows(ScanException.class,() -> new ScanManager().getFile(missing,"page",null,0,false));
  assertTrue(e.getMessage().startsWith("Errore durante la scrittura di "+missing));
  }

@Test
void unknownExtensionShowsAnErrorAndFails() throws Exception
  {
  // getFile blocks until its error dialog is answered, so it runs on another thread. The future
  // then carries its exit code.
  CompletableFuture<Integer> ret=Gui.later(() -> new ScanManager().getFile(out.getPath(),"page","xyz",0,false));
  assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("(xyz) non supportata"));
  assertEquals(jscanner.EXIT_ERROR,ret.get(10,TimeUnit.SECONDS));
  // A refused extension writes no output file at all.
  assertFalse(out.exists());
  }

@Test
void xsaneFailingOrSavingNothingIsAScanException()
  {
  // The page name picks how xsane behaves: fail gives exit code 2 in the message, none gives no
  // saved file.
  ScanException e=assertThrows(ScanException.class,() -> new ScanManager().getFile(out.getPath(),"fail",null,0,false));
  assertEquals("Errore esecuzione xsane [ret=2]",e.getMessage());
  e=assertThrows(ScanException.class,() -> new ScanManager().getFile(out.getPath(),"none",null,0,false));
  assertEquals("Errore xsane non ha creato il file",e.getMessage());
  assertFalse(out.exists());
  }

@Test
void imageOverTheSizeLimitAsksToScanAgain() throws Exception
  {
  // the big page is 2061 bytes: under 3 Kb, over 2 Kb
  assertEquals(jscanner.EXIT_OK,new ScanManager().getFile(out.getPath(),"big",null,3,false));
  // Removing the first call's output means the assertFalse at the end reflects the second call
  // alone.
  out.delete();
  CompletableFuture<Integer> ret=Gui.later(() -> new ScanManager().getFile(out.getPath(),"big",null,2,false));
  assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("dimensione (2 Kb)"));
  // a second question means xsane ran again and saved a new page
  Gui.answer(JOptionPane.NO_OPTION);
  // Declining the second rescan question ends with EXIT_ERROR and no output file.
  assertEquals(jscanner.EXIT_ERROR,ret.get(10,TimeUnit.SECONDS));
  assertFalse(out.exists());
  }
}
