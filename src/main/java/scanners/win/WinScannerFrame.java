/*
 * Swing window that drives a TWAIN scanner through the mmscomputing library and hands the result
 * to a thread waiting on a shared lock. The constructor obtains the device, builds the buttons and
 * menus, and either shows the window or, in hidden mode, starts acquisition at once. Scanner
 * events arrive in update. An acquired image is stored and either displayed for the user to accept
 * or saved straight away. salva writes the image to the temp directory and records its bare file
 * name and EXIT_OK. uscita notifies the lock and disposes the window, which is how both acceptance
 * and abandonment release the waiting thread.
 */
package scanners.win;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import scanners.jscanner;
import uk.co.mmscomputing.device.scanner.Scanner;
import uk.co.mmscomputing.device.scanner.ScannerIOException;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;
import uk.co.mmscomputing.device.scanner.ScannerListener;
import uk.co.mmscomputing.device.twain.TwainIdentity;
import uk.co.mmscomputing.device.twain.TwainScanner;

public class WinScannerFrame extends JFrame implements ScannerListener
  {
  /**
   * objMutex must be the object the caller waits on, because uscita notifies it. dontShow is
   * assigned before initComponents, which reads it.
   */
  public WinScannerFrame(String fileOut,String fileName,String extension,boolean dontShow,Object objMutex)
    {
    this.dontShow=dontShow;
    this.objMutex=objMutex;
    this.fileName=fileName;
    this.extension=extension;
    this.filePath=null;

    // creaScanner must run first because it sets numeroDispositivi. initComponents must precede
    // setImage and the enabling calls, which touch components it creates.
    creaScanner();
    initComponents();
    // Only salva reads extension, so defaulting it here is early enough; a null extension with
    // fileName scan produces scan.jpeg.
    if (extension==null)
      this.extension="jpeg";
    if (numeroDispositivi>0)
      setEnabledBottoniScansione(true);
    // Source selection is enabled only with two or more devices, since jButton2 and jMenuItem3
    // start disabled.
    if (numeroDispositivi>1)
      setEnabledBottoniScelta(true);

    // With no image yet, Accetta starts disabled.
    setImage(null);

    setTitle("JScanner");
    // The window is centred: on a 1920x1080 screen, offX=(1920-600)/2=660 and
    // offY=(1080-500)/2=290.
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle r=new Rectangle(d);
    int width=600;
    int height=500;
    int offX=(r.width-width)/2;
    int offY=(r.height-height)/2;
    setBounds(r.x+offX,r.y+offY,width,height);
    if (!dontShow)
      setVisible(true);
    // numeroDispositivi is still 0 when no device exists, the device is not a TwainScanner, or
    // creaScanner failed. In each case the process exits here without notifying objMutex.
    if (numeroDispositivi==0)
      {
      JOptionPane.showMessageDialog(this,"Nessun dispositivo installato.","Errore",JOptionPane.ERROR_MESSAGE);
      System.exit(jscanner.EXIT_ERROR);
      }
    // Hidden mode has no user to press Scansione, so acquisition starts immediately and its
    // outcome arrives through update.
    if (dontShow)
      {
      scansiona();
      }

    }

  public BufferedImage getImage()
    { return image; }

  /**
   * Scanner.getDevice may return null, leaving numeroDispositivi at 0. Only a TwainScanner
   * contributes a device count.
   */
  public void creaScanner()
    {
    try
      {
      scanner = Scanner.getDevice();
      if (scanner!= null)
        {
        // Registering this frame routes every scanner event to update.
        scanner.addListener(this);
        if (scanner instanceof TwainScanner)
          {
          TwainIdentity[] list=((TwainScanner)scanner).getIdentities();
          numeroDispositivi=list.length;
          }
        }
      }
    catch(Exception e)
      {
      JOptionPane.showMessageDialog(this,"Impossibile creare lo scanner."+e.getMessage(),"Errore",JOptionPane.ERROR_MESSAGE);
      uscita();
      }
    }

  /**
   * Of the event types, only ACQUIRED, STATECHANGE and EXCEPTION trigger any action; FILE,
   * NEGOTIATE and INFO are ignored.
   */
  public void update(ScannerIOMetadata.Type type, ScannerIOMetadata metadata)
    {
    if (type.equals(ScannerIOMetadata.ACQUIRED))
      {
      BufferedImage img=metadata.getImage();
      setImage(img);
      // In hidden mode the image is saved and the waiting thread released. Otherwise it is
      // displayed and waits for Accetta.
      if (dontShow)
        {
        salva();
        uscita();
        }
      else
        showImage(img);
      }
    else if (type.equals(ScannerIOMetadata.FILE))
      {

      }
    else if (type.equals(ScannerIOMetadata.NEGOTIATE))
      {

      }
    else if (type.equals(ScannerIOMetadata.STATECHANGE))
      {
      // A finished state change in hidden mode releases the waiting thread even if nothing was
      // acquired. exitStatus then tells whether salva had already succeeded.
      if (dontShow)
        if (metadata.isFinished())
          uscita();
      }
    else if (type.equals(ScannerIOMetadata.INFO))
      {

      }
    else if (type.equals(ScannerIOMetadata.EXCEPTION))
      {
      JOptionPane.showMessageDialog(this,"Errore dello scanner.\n"+metadata.getException().getMessage(),"Errore",JOptionPane.ERROR_MESSAGE);
      // In hidden mode there is no window to abandon, so the failure releases the waiting thread
      // while exitStatus is still EXIT_ERROR.
      if (dontShow)
        uscita();
      }
    }


  /**
   * Keeps Accetta (button and menu item) enabled exactly while an image is held.
   */
  private void setImage(BufferedImage img)
    {
    image=img;
    if (image != null)
      {
      setEnabledBottoniSalva(true);
      }
    else
      {
      setEnabledBottoniSalva(false);
      }
    }

  private void setEnabledBottoniSalva(boolean status)
    {
    jButton3.setEnabled(status);
    jMenuItem2.setEnabled(status);
    }

  /**
   * The previous scroll pane is removed, so repeated scans replace the shown image instead of
   * stacking. The frame's add places it in the content pane's centre, beside the button panel at
   * LINE_START.
   */
  public void showImage(BufferedImage img)
    {
    JLabel label=new JLabel(new ImageIcon(image));
    if (jScrollPane!=null)
      remove(jScrollPane);
    jScrollPane=new JScrollPane(label);
    add(jScrollPane);
    validate();
    }

  /**
   * Null until salva succeeds. After that it holds only the file name without its directory.
   */
  public String getFilePath()
    {
    return filePath;
    }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
    {
    jPanel2 = new javax.swing.JPanel();
    jPanel1 = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    jButton1 = new javax.swing.JButton();
    jButton2 = new javax.swing.JButton();
    jButton3 = new javax.swing.JButton();
    jButton5 = new javax.swing.JButton();
    jMenuBar1 = new javax.swing.JMenuBar();
    jMenu1 = new javax.swing.JMenu();
    jMenuItem4 = new javax.swing.JMenuItem();
    jMenuItem3 = new javax.swing.JMenuItem();
    jMenuItem2 = new javax.swing.JMenuItem();
    jMenuItem1 = new javax.swing.JMenuItem();
    jMenu2 = new javax.swing.JMenu();
    jMenuItem5 = new javax.swing.JMenuItem();
    jMenuItem7 = new javax.swing.JMenuItem();
    jMenuItem6 = new javax.swing.JMenuItem();

    // Closing is routed through formWindowClosing to uscita, so the waiting thread is always
    // notified. DISPOSE_ON_CLOSE then removes the window.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setBounds(new java.awt.Rectangle(100, 100, 100, 100));
    addWindowListener(new java.awt.event.WindowAdapter()
      {
      public void windowClosing(java.awt.event.WindowEvent evt)
        {
        formWindowClosing(evt);
        }
      });

    jPanel2.setLayout(new java.awt.BorderLayout());

    jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    // The grid has four rows for four buttons; hidden mode adds only three.
    jPanel4.setLayout(new java.awt.GridLayout(4, 1, 2, 2));

    jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/shape_group.png")));
    jButton1.setText("Scansione");
    jButton1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    jButton1.setMaximumSize(new java.awt.Dimension(500, 23));
    jButton1.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButton1ActionPerformed(evt);
        }
      });

    jPanel4.add(jButton1);

    jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/wrench.png")));
    jButton2.setText("Sorgente");
    // Sorgente starts disabled; the constructor enables it only when there are several devices.
    jButton2.setEnabled(false);
    jButton2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    jButton2.setMaximumSize(new java.awt.Dimension(500, 23));
    jButton2.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButton2ActionPerformed(evt);
        }
      });

    jPanel4.add(jButton2);

    jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/disk.png")));
    jButton3.setText("Accetta");
    jButton3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    jButton3.setMaximumSize(new java.awt.Dimension(500, 23));
    jButton3.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButton3ActionPerformed(evt);
        }
      });

    // Hidden mode saves automatically in update, so Accetta is never added; the menu item is
    // handled the same way below.
    if (!dontShow)
      jPanel4.add(jButton3);

    jButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cross.png")));
    jButton5.setText("Abbandona");
    jButton5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    jButton5.setMaximumSize(new java.awt.Dimension(500, 23));
    jButton5.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButton5ActionPerformed(evt);
        }
      });

    jPanel4.add(jButton5);

    jPanel1.add(jPanel4);

    jPanel2.add(jPanel1, java.awt.BorderLayout.CENTER);

    // LINE_START keeps the buttons on the left and leaves the centre free for the image.
    getContentPane().add(jPanel2, java.awt.BorderLayout.LINE_START);

    jMenu1.setMnemonic('F');
    jMenu1.setText("File");
    jMenuItem4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/shape_group.png")));
    jMenuItem4.setMnemonic('S');
    jMenuItem4.setText("Scansione");
    jMenuItem4.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem4ActionPerformed(evt);
        }
      });

    jMenu1.add(jMenuItem4);

    jMenuItem3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/wrench.png")));
    jMenuItem3.setMnemonic('o');
    jMenuItem3.setText("Sorgente");
    jMenuItem3.setEnabled(false);
    jMenuItem3.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem3ActionPerformed(evt);
        }
      });

    jMenu1.add(jMenuItem3);

    jMenuItem2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/disk.png")));
    jMenuItem2.setMnemonic('a');
    jMenuItem2.setText("Accetta");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem2ActionPerformed(evt);
        }
      });

    if (!dontShow)
      jMenu1.add(jMenuItem2);

    jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cross.png")));
    jMenuItem1.setMnemonic('b');
    jMenuItem1.setText("Abbandona");
    jMenuItem1.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem1ActionPerformed(evt);
        }
      });

    jMenu1.add(jMenuItem1);

    jMenuBar1.add(jMenu1);

    jMenu2.setMnemonic('I');
    jMenu2.setText("Info");
    jMenuItem5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/star.png")));
    jMenuItem5.setMnemonic('R');
    jMenuItem5.setText("Release jscanner");
    jMenuItem5.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem5ActionPerformed(evt);
        }
      });

    jMenu2.add(jMenuItem5);

    jMenuItem7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cup.png")));
    jMenuItem7.setMnemonic('e');
    jMenuItem7.setText("Release JVM");
    jMenuItem7.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem7ActionPerformed(evt);
        }
      });

    jMenu2.add(jMenuItem7);

    jMenuItem6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/information.png")));
    jMenuItem6.setMnemonic('A');
    jMenuItem6.setText("About");
    jMenuItem6.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jMenuItem6ActionPerformed(evt);
        }
      });

    jMenu2.add(jMenuItem6);

    jMenuBar1.add(jMenu2);

    setJMenuBar(jMenuBar1);

    // pack sizes the frame here, but the constructor's later setBounds overrides it with 600x500.
    pack();
    }

    /**
     * Each button and its menu twin call the same action method, so the behaviour lives only in
     * scansiona, sorgente, salva and uscita.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
      {
      scansiona();
      }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
      {
      sorgente();
      }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt)
      {
      salva();
      }

    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt)
      {
      uscita();
      }

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt)
      {
      scansiona();
      }

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt)
      {
      sorgente();
      }

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt)
      {
      salva();
      }

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt)
      {
      uscita();
      }

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt)
      {
      JOptionPane.showMessageDialog(this,"Release jscanner: "+jscanner.releaseJScanner+" del "+jscanner.dateJScanner);
      }

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt)
      {
      JOptionPane.showMessageDialog(this,"Release Java Virtual Machine: "+System.getProperty("java.version"));
      }

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt)
      {
      AboutFrame af=new AboutFrame();
      Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle r=new Rectangle(d);
      int width=af.getPreferredSize().width;
      int height=af.getPreferredSize().height;
      // Centres the About window from its preferred size; pack then sizes it while keeping that
      // position.
      int offX=(r.width-width)/2;
      int offY=(r.height-height)/2;
      af.setBounds(r.x+offX,r.y+offY,width,height);
      af.pack();
      af.setVisible(true);
      }

    /**
     * Closing the window counts as abandoning: exitStatus is left as it is.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt)
      {
      uscita();
      }

    /**
     * Results of acquire reach update. A ScannerIOException is passed through fireExceptionUpdate
     * so it is reported by the same EXCEPTION branch.
     */
    private void scansiona()
      {
      try
        {
        scanner.acquire();
        }
      catch(ScannerIOException e)
        {
        scanner.fireExceptionUpdate(e);
        }
      }

    /**
     * Opens the device's source selection; errors follow the same reporting path as scansiona.
     */
    private void sorgente()
      {
      try
        {
        scanner.select();
        }
      catch(ScannerIOException e)
        {
        scanner.fireExceptionUpdate(e);
        }
      }

    private void salva()
      {
      if (image == null) uscita();
      try
        {
        // The file goes to the temp directory, and extension doubles as the ImageIO format name:
        // fileName scan with png gives scan.png.
        java.io.File outputFile = new java.io.File(System.getProperty("java.io.tmpdir"),fileName+"."+extension);
        javax.imageio.ImageIO.write(image,extension,outputFile);
        String path=outputFile.getAbsolutePath();
        // Only the part after the last separator is kept, so /tmp/scan.png becomes scan.png.
        // ScanManager later resolves that name against java.io.tmpdir.
        int ind=path.lastIndexOf(java.io.File.separator);
        filePath=path.substring(ind+1);
        // EXIT_OK is set before uscita so that the woken thread reads success.
        exitStatus=jscanner.EXIT_OK;
        uscita();
        }
      catch (IOException e)
        {
        // exitStatus is left unchanged. In visible mode the window stays open for another attempt,
        // while in hidden mode update calls uscita right after.
        JOptionPane.showMessageDialog(this,"Errore durante il salvataggio di "+fileName+"\n"+e.getMessage(),"ERRORE",JOptionPane.ERROR_MESSAGE);
        }
      }

    /**
     * notify must run while holding objMutex's monitor, otherwise it throws
     * IllegalMonitorStateException. It wakes the thread in WinScan.get, which then reads
     * getExitStatus and getFilePath.
     */
    private void uscita()
      {
      synchronized(objMutex)
        {
        objMutex.notify();
        dispose();
        }
      }

    private void setEnabledBottoniScansione(boolean val)
      {
      jMenuItem4.setEnabled(val);
      jButton1.setEnabled(val);
      }

    private void setEnabledBottoniScelta(boolean val)
      {
      jMenuItem3.setEnabled(val);
      jButton2.setEnabled(val);
      }



    /**
     * Stays EXIT_ERROR unless salva has written the image.
     */
    public int getExitStatus()
      {
      return exitStatus;
      }


    /**
     * Device from Scanner.getDevice; it stays null when none is available.
     */
    private Scanner scanner;

    /**
     * Number of TWAIN identities, which controls whether scanning and source selection are
     * possible.
     */
    private int numeroDispositivi=0;
    private BufferedImage image=null;
    private String fileName="";
    private JScrollPane jScrollPane=null;
    private boolean dontShow=false;
    private Object objMutex=null;
    /**
     * Starting at EXIT_ERROR means any exit without a successful save reports failure.
     */
    private int exitStatus=jscanner.EXIT_ERROR;
    private String filePath;
    private String extension;

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton5;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;

  }
