/*
 * Builds the about window: initComponents, called once from the constructor, stacks two centred
 * labels in a two-row grid. The top label shows the program name and the bottom one shows the
 * release and date fields of jscanner. The window is then packed to fit them.
 */
package scanners.win;

import scanners.jscanner;

/**
 * Small window with the program's name, release and date. Closing it disposes of it alone.
 */
public class AboutFrame extends javax.swing.JFrame
  {
  public AboutFrame()
    {
    initComponents();
    }

  private void initComponents()
    {
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();

    setTitle("About");
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new java.awt.GridLayout(2, 1, 2, 2));

    // deriveFont keeps the label's own font family and only makes it bold at 16 points.
    jLabel1.setFont(jLabel1.getFont().deriveFont(java.awt.Font.BOLD, 16f));
    jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel1.setText("jscanner");
    getContentPane().add(jLabel1);

    jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel2.setText("Release "+jscanner.releaseJScanner+" del "+jscanner.dateJScanner);
    // The empty border adds 4 pixels above, 20 on each side and 10 below the release line, which
    // widens the packed window beyond the text.
    jLabel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 20, 10, 20));
    getContentPane().add(jLabel2);

    pack();
    }

  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  }
