/*
 * Exercises WinScan and WinScannerFrame against the TWAIN classes in stubs, which read pages from
 * the files listed in the twain.sources property. setUp writes two blank PNGs, 40x30 and 50x20,
 * into a temporary folder that is also made java.io.tmpdir, and names only the first as a source.
 * Tests tell which page was scanned by the width of the icon shown. Clicks run on the event
 * thread, and tearDown disposes every window so none carries into the next test.
 */
package scanners.win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import scanners.Gui;
import scanners.jscanner;

/**
 * The TWAIN window; the stand-in in stubs/ scans the pages named in twain.sources.
 */
class WinScanTest
{
@TempDir
Path dir;
private File page1;
private File page2;

@BeforeEach
void setUp() throws Exception
  {
  // Saved pages are expected in dir, as hiddenModeSavesThePageAtOnce reads hidden.jpeg from there.
  System.setProperty("java.io.tmpdir",dir.toString());
  page1=dir.resolve("page1.png").toFile();
  page2=dir.resolve("page2.png").toFile();
  ImageIO.write(new BufferedImage(40,30,BufferedImage.TYPE_INT_RGB),"png",page1);
  ImageIO.write(new BufferedImage(50,20,BufferedImage.TYPE_INT_RGB),"png",page2);
  // Only page1 is a source by default; the error and source-choice tests replace this value.
  System.setProperty("twain.sources",page1.getPath());
  }

@AfterEach
void tearDown()
  {
  for (Window w : Window.getWindows())
    w.dispose();
  }

private static AbstractButton button(Class<? extends AbstractButton> type,String text) throws InterruptedException
  {
  // Matches by exact text and returns the first showing button with that label in any window,
  // waiting if none is there yet.
  return Gui.await(type,b -> text.equals(b.getText()));
  }

private static JLabel shownPage(int width) throws InterruptedException
  {
  // Width 40 means page1 is on screen and width 50 means page2.
  return Gui.await(JLabel.class,l -> l.getIcon()!=null && l.getIcon().getIconWidth()==width);
  }

@Test
void hiddenModeSavesThePageAtOnce() throws Exception
  {
  // With the last argument true no window is needed: get returns the saved file name at once, and
  // a null extension gives jpeg.
  assertEquals("hidden.jpeg",new WinScan().get("out.txt","hidden",null,true));
  BufferedImage saved=ImageIO.read(dir.resolve("hidden.jpeg").toFile());
  assertEquals(40,saved.getWidth());
  assertEquals(30,saved.getHeight());
  }

@Test
void scanShowsThePageAndAcceptSavesIt() throws Exception
  {
  CompletableFuture<String> ret=Gui.later(() -> new WinScan().get("out.txt","window","png",false));
  AbstractButton accept=button(JButton.class,"Accetta");
  // Accetta stays disabled until a page has been acquired.
  assertFalse(accept.isEnabled());
  SwingUtilities.invokeAndWait(button(JButton.class,"Scansione")::doClick);
  // acquire delivers the page on its own thread, so the test waits for the icon before checking
  // Accetta.
  shownPage(40);
  assertTrue(accept.isEnabled());
  SwingUtilities.invokeAndWait(accept::doClick);
  assertEquals("window.png",ret.get(10,TimeUnit.SECONDS));
  assertEquals(30,ImageIO.read(dir.resolve("window.png").toFile()).getHeight());
  }

@Test
void scanErrorIsShownToTheUser() throws Exception
  {
  File bad=dir.resolve("bad.png").toFile();
  // One character is no image, so ImageIO.read returns null and the source reports an exception,
  // which the frame shows in a dialog.
  Files.writeString(bad.toPath(),"x");
  System.setProperty("twain.sources",bad.getPath());
  // The frame is built directly and shown by its constructor, since button finds only showing
  // components.
  new WinScannerFrame("out.txt","x",null,false,new Object());
  SwingUtilities.invokeAndWait(button(JButton.class,"Scansione")::doClick);
  assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Formato non riconosciuto"));
  }

@Test
void abandonOrClosingReleasesTheWaitWithAnError() throws Exception
  {
  // Pass 0 clicks Abbandona and pass 1 sends a window-closing event. Both must dispose the frame
  // and leave an error status with no file path.
  for (int i=0; i<2; i++)
    {
    Object lock=new Object();
    WinScannerFrame frame=new WinScannerFrame("out.txt","x",null,false,lock);
    AbstractButton abandon=button(JButton.class,"Abbandona");
    // Holding the lock before posting the action means the frame's notify cannot arrive before
    // wait starts. Otherwise wait gives up after 10 seconds.
    synchronized(lock)
      {
      SwingUtilities.invokeLater(i==0 ? abandon::doClick : () -> frame.dispatchEvent(new WindowEvent(frame,WindowEvent.WINDOW_CLOSING)));
      lock.wait(10000);
      }
    assertFalse(frame.isDisplayable());
    assertEquals(jscanner.EXIT_ERROR,frame.getExitStatus());
    assertEquals(null,frame.getFilePath());
    }
  }

@Test
void sourceIsChosenAmongMoreThanOne() throws Exception
  {
  WinScannerFrame one=new WinScannerFrame("out.txt","x",null,false,new Object());
  // With a single source, Sorgente is disabled.
  assertFalse(button(JButton.class,"Sorgente").isEnabled());
  one.dispose();
  System.setProperty("twain.sources",page1.getPath()+File.pathSeparator+page2.getPath());
  new WinScannerFrame("out.txt","x",null,false,new Object());
  AbstractButton source=button(JButton.class,"Sorgente");
  assertTrue(source.isEnabled());
  // invokeLater, not invokeAndWait, because select opens a modal dialog that blocks until it is
  // answered.
  SwingUtilities.invokeLater(source::doClick);
  JOptionPane pane=Gui.await(JOptionPane.class,p -> true);
  SwingUtilities.invokeAndWait(() ->
    {
    // Index 1 is page2, which the 50-pixel-wide page shown after scanning confirms.
    pane.setInputValue(pane.getSelectionValues()[1]);
    pane.setValue(JOptionPane.OK_OPTION);
    });
  SwingUtilities.invokeAndWait(button(JButton.class,"Scansione")::doClick);
  shownPage(50);
  }

@Test
void infoMenuShowsTheReleaseAndAbout() throws Exception
  {
  WinScannerFrame frame=new WinScannerFrame("out.txt","x",null,false,new Object());
  SwingUtilities.invokeAndWait(button(JMenuItem.class,"About")::doClick);
  // Finds the About window through its release label, since the frame itself has no showing button
  // to search by.
  JLabel release=Gui.await(JLabel.class,l -> l.getText()!=null && l.getText().contains("02.00 del 08/09/2017"));
  Window about=SwingUtilities.getWindowAncestor(release);
  assertInstanceOf(AboutFrame.class,about);
  // Closing About must dispose only that window and leave the scanner frame showing.
  SwingUtilities.invokeAndWait(() -> about.dispatchEvent(new WindowEvent(about,WindowEvent.WINDOW_CLOSING)));
  assertFalse(about.isDisplayable());
  assertTrue(frame.isShowing());
  // invokeLater because this item opens a modal message dialog that Gui.answer then closes.
  SwingUtilities.invokeLater(button(JMenuItem.class,"Release jscanner")::doClick);
  assertEquals("Release jscanner: 02.00 del 08/09/2017",Gui.answer(JOptionPane.OK_OPTION));
  assertTrue(frame.isShowing());
  }
}
