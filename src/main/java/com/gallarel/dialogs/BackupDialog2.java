/*
 * Modal dialog that lists the backup files found in one directory. Those are one file named after
 * the directory's parent plus ".sb_", and the numbered files bk1.sb$ to bk5.sb$. The constructor
 * calls jbInit, which lays out the two tables and buttons and wires the selection listeners, OK,
 * Cancel and Escape. loadBackups then fills name, modified date and size into the tables. Callers
 * read confirmed and getBackupFile once the modal dialog closes; OkListener2 sets confirmed only
 * when backupFile is non-null.
 */
package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public final class BackupDialog2 extends JDialog {
  /**
   * Single-row table for the ".sb_" file; loadBackups writes only row 0, columns 1 to 3.
   */
  JTable jTable1 = new JTable(new ReadOnlyTableModel(this, 1, 4));
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Table for the numbered backups; loadBackups writes rows 0 to 4, one per bk file.
   */
  JTable jTable2 = new JTable(new ReadOnlyTableModel(this, 5, 4));
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  /**
   * Read by OkListener2 to decide confirmed and returned by getBackupFile; this class never
   * assigns it.
   */
  File backupFile;
  File backupDir;
  /**
   * OkListener2 sets this to true only when backupFile is non-null, and to false otherwise.
   */
  public boolean confirmed = false;
  private JEditorPane jEditorPane1 = new JEditorPane();

  public BackupDialog2() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The argument must have a parent component, because getParentFile is dereferenced to build the
   * ".sb_" name. For example "/p/myproj/backup" looks for "/p/myproj/backup/myproj.sb_".
   */
  public final void loadBackups(String backupDir)
  {
    File f;
	this.backupDir = new File(backupDir);
	f = new File(backupDir , ((this.backupDir.getParentFile()).getName() + ".sb_"));
	// A missing file leaves the row as it was, so calling this twice on different directories can
	// leave stale rows.
	if(f.exists()) {
	  DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
	  String date = df.format(new Date(f.lastModified()));
	  Integer fileLength = new Integer((int)f.length());
	  jTable1.setValueAt(f.getName(), 0, 1);
	  jTable1.setValueAt(date, 0, 2);
	  jTable1.setValueAt(fileLength.toString(),0,3);
	}
    // i runs 1 to 5, mapping bk1.sb$ to row 0 through bk5.sb$ to row 4; column 0 is never written
    // here.
    for(int i = 1; i < 6; i++) {
      String name = new String("bk" + i + ".sb$" );
      f = new File(this.backupDir, name);
      if(f.exists()) {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
        String date = df.format(new Date(f.lastModified()));
        Integer fileLength = new Integer((int)f.length());
        jTable2.setValueAt(f.getName(), i - 1, 1);
        jTable2.setValueAt(date, i - 1, 2);
        jTable2.setValueAt(fileLength.toString(),i - 1,3);
  	  }
    }

  }

  public final File getBackupFile()
  {
	  return backupFile;
  }

  /**
   * Uses a null layout with absolute bounds sized for the fixed 400x373 window, which is why
   * resizing is disabled.
   */
  private void jbInit() throws Exception {
    this.setModal(true);
    this.setSize(new Dimension(400, 373));
    this.setResizable(false);
    this.setTitle("Backup Files");
    this.getContentPane().setLayout(null);
    jTable1.setBorder(BorderFactory.createEtchedBorder());
    jTable1.setShowGrid(false);
    jTable1.setBounds(new Rectangle(7, 48, 385, 16));
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSel = jTable1.getSelectionModel();
    rowSel.addListSelectionListener(new XmlTableSelectionListener(this));
    jLabel1.setText("Restore Open XML");
    jLabel1.setBounds(new Rectangle(7, 11, 265, 25));
    jLabel2.setText("Restore Close Backup's");
    jLabel2.setBounds(new Rectangle(7, 71, 195, 28));
    jTable2.setBorder(BorderFactory.createEtchedBorder());
    jTable2.setShowHorizontalLines(false);
    jTable2.setShowVerticalLines(false);
    jTable2.setBounds(new Rectangle(6, 99, 385, 82));
    jTable2.setShowGrid(false);
    jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable2.setAlignmentX((float) 0.5);
    rowSel = jTable2.getSelectionModel();
    rowSel.addListSelectionListener(new CloseTableSelectionListener(this));
    cancelButton.setBounds(new Rectangle(210, 191, 82, 26));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new DialogCloseListener2(this));
    okButton.setBounds(new Rectangle(306, 190, 76, 27));
    okButton.setText("OK");
    okButton.addActionListener(new OkListener2(this));
    
    AbstractAction a = new CloseAction(this);
    JRootPane pane = this.getRootPane();
    pane.getActionMap().put("close", a); 
    Toolkit tk = Toolkit.getDefaultToolkit();
    int cmdShortcutKeyMask = tk.getMenuShortcutKeyMask();
    // Binding Escape in the ancestor-of-focused map makes it trigger the "close" action whichever
    // child has focus.
    InputMap inputMap = pane.getInputMap(JRootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inputMap.put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
          "close");	
    
    // A read-only, transparent HTML pane serves as a multi-line label for the warning text.
    jEditorPane1.setEditable(false);
    jEditorPane1.setOpaque(false);
    jEditorPane1.setContentType("text/html");
    jEditorPane1.setText("<html><b>Warning</b><p>Use of this dialog " + 
                         "can be dangerous to the health of your " + 
                         "<b>project</b>." + 
                         "Please contact Example Corp " + 
                         "Technical Support for help!</p>" +
                         "</html>");
    jEditorPane1.setBounds(new Rectangle(8, 225, 383, 138));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jTable1, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(jTable2, null);
    this.getContentPane().add(cancelButton, null);
    this.getContentPane().add(okButton, null);
    this.getContentPane().add(jEditorPane1, null);
  }
}
