package scanners;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the components of the program's windows and answers its dialogs, as a user would.
 */
public class Gui
{
public static <T extends Component> T find(Container root,Class<T> type,Predicate<T> test)
  {
  for (Component c : root.getComponents())
    {
    if (type.isInstance(c) && test.test(type.cast(c)))
      return type.cast(c);
    if (c instanceof Container)
      {
      T found=find(c instanceof JMenu ? ((JMenu)c).getPopupMenu() : (Container)c,type,test);
      if (found!=null)
        return found;
      }
    }
  return null;
  }

/**
 * Waits up to ten seconds for a component in a window on screen.
 */
public static <T extends Component> T await(Class<T> type,Predicate<T> test) throws InterruptedException
  {
  for (int i=0; i<200; i++)
    {
    for (Window w : Window.getWindows())
      {
      T found=w.isShowing() ? find(w,type,test) : null;
      if (found!=null)
        return found;
      }
    Thread.sleep(50);
    }
  throw new AssertionError("Nessun "+type.getSimpleName()+" a video");
  }

/**
 * Waits for the next dialog, answers it with value and returns its message.
 */
public static String answer(Object value) throws Exception
  {
  JOptionPane pane=await(JOptionPane.class,p -> true);
  SwingUtilities.invokeAndWait(() -> pane.setValue(value));
  return String.valueOf(pane.getMessage());
  }

/**
 * Runs call on a thread of its own, since the dialogs it opens block the thread that opens them.
 */
public static <T> CompletableFuture<T> later(Callable<T> call)
  {
  return CompletableFuture.supplyAsync(() ->
    {
    try
      {
      return call.call();
      }
    catch (Exception e)
      {
      throw new CompletionException(e);
      }
    });
  }
}
