/*
 * Base for dialogs that pair a JFileChooser with a JTable of ImageEntry thumbnails that the user
 * checks. Subclasses build the UI in initComponents and add cells through addEntry. The
 * propertyChange handler restarts a ThumbnailLoader thread when the chooser's directory or filter
 * changes, and it mirrors the chooser's file selection into the entries' check marks. Buttons
 * select or clear all entries, cancel, or accept. Accepting records the last image file or folder
 * in Preferences2 and sets accepted and approved. countSelected refreshes the count label after
 * each change.
 */
package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Base dialog combining a file chooser with a table of selectable thumbnail entries.
 */
public abstract class  FileChooserBaseDialog extends JDialog implements ActionListener, PropertyChangeListener {
  /**
   * Not assigned in this class, yet the OK handler, the selection branch of propertyChange,
   * getFileFilter and getCurrentDirectory all dereference it, so it must be set before any of them
   * run.
   */
  protected JFileChooser fileChooser;
  protected JScrollPane scrollPane = new JScrollPane();
  protected JTable table = new JTable();
  protected JButton cancelButton = new JButton();
  protected JButton okButton = new JButton();
  protected JButton selectAllButton = new JButton();
  protected JButton clearButton = new JButton();
  protected JLabel countLabel = new JLabel();
  protected ImageIcon icon;
  /**
   * The background thread filling the table. startLoading replaces it, first cancelling and
   * joining any previous thread that is still alive.
   */
  protected ThumbnailLoader loader;
  /**
   * The last directory given to startLoading, reloaded when only the file filter changes.
   */
  private File currentDirectory;
  /**
   * When true, the bulk-select buttons and the count label are hidden, countSelected skips its
   * scan, and OK stores a file path instead of a folder.
   */
  protected boolean singleSelect = false;
  /**
   * Only the OK button sets this, together with approved. Cancel leaves both false.
   */
  public boolean accepted = false;
  /** Same as accepted. */
  public boolean approved = false;
  protected String title;
  protected String text;

  static Logger log = Logger.getLogger(FileChooserBaseDialog.class);

  /**
   * Owned by a new bare Frame: non-modal, multi-select, with the default title.
   */
  public FileChooserBaseDialog() {
    this(new Frame(), false);
  }

  /**
   * The window title is always the AppName message. The argument s only fills the title field,
   * which falls back to a mode-specific message when s is null.
   */
  public FileChooserBaseDialog(Frame frame, String s, boolean modal, boolean singleSelect) {
    super(frame, com.gallarel.util.Messages.get("AppName"), modal);
    setup(s, singleSelect);
  }

  public FileChooserBaseDialog(Frame frame, boolean singleSelect) {
    this(frame, null, false, singleSelect);
  }

  /**
   * The JDialog-owned constructors always create a modal dialog.
   */
  public FileChooserBaseDialog(JDialog frame, String s, boolean singleSelect) {
    super(frame, com.gallarel.util.Messages.get("AppName"), true);
    setup(s, singleSelect);
  }

  public FileChooserBaseDialog(JDialog frame, boolean singleSelect) {
    this(frame, null, singleSelect);
  }

  private void setup(String s, boolean singleSelect) {
    if (s == null) {
      this.title = (singleSelect ? com.gallarel.util.Messages.get("dialog.thumbnail.title.single") : com.gallarel.util.Messages.get("dialog.thumbnail.title.multi"));
    }
    else {
      this.title = s;
    }
    this.text = (singleSelect ? com.gallarel.util.Messages.get("dialog.thumbnail.text.single") : com.gallarel.util.Messages.get("dialog.thumbnail.text.multi"));
    this.singleSelect = singleSelect;
    // Any Throwable from initComponents is reported and setup carries on, so the steps below may
    // run against partly built components.
    try {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      initComponents();
    }
    catch (Throwable e) {
      com.gallarel.util.ErrorReporter.report(e);
    }
    if (this.singleSelect) {
      this.selectAllButton.setVisible(false);
      this.clearButton.setVisible(false);
      this.countLabel.setVisible(false);
    }

    // Buttons take the size of clearButton, or of cancelButton when clearButton is hidden. This is
    // whatever size initComponents left them with.
    if (clearButton.isVisible()) {
      Dimension dim = clearButton.getSize();
      selectAllButton.setMinimumSize(dim);
      selectAllButton.setMaximumSize(dim);
      selectAllButton.setPreferredSize(dim);
      cancelButton.setMinimumSize(dim);
      cancelButton.setMaximumSize(dim);
      cancelButton.setPreferredSize(dim);
      okButton.setMinimumSize(dim);
      okButton.setMaximumSize(dim);
      okButton.setPreferredSize(dim);
    }
    else {
      Dimension dim = cancelButton.getSize();
      okButton.setMinimumSize(dim);
      okButton.setMaximumSize(dim);
      okButton.setPreferredSize(dim);
    }
    // Queued on the event thread so it runs only after construction, including any subclass
    // constructor, has finished.
    SwingUtilities.invokeLater(new FileChooserDialog2(this));
  }

  protected abstract void initComponents();

  public abstract void addEntry(String name, String file, Icon img);

  /**
   * Count the number of checked entries.
   */
  public final int countSelected() {
      int total = 0, marked = 0, rows, cols;
      Object obj;
    // In single-select mode the scan is skipped, so the method returns 0 and the label is not
    // updated. Example: 12 entries with 3 checked give the label placeholders 3 and 12, and a
    // return of 3.
    if (!this.singleSelect) {
      cols = this.table.getColumnCount();
      rows = this.table.getRowCount();
      for (int x = 0; x < rows; x++) {
        for (int y = 0; y < cols; y++) {
          obj = this.table.getValueAt(x, y);
          if ((obj != null) && (obj instanceof com.gallarel.util.ImageEntry)) {
            total++;
            if (((com.gallarel.util.ImageEntry)obj).isSelected()) {
              marked++;
            }
          }
        }
      }
      countLabel.setText(com.gallarel.util.AppUtil.fillPlaceholders(com.gallarel.util.Messages.get("SelectedCountMsg"), marked + "", total + ""));
    }
    return marked;
  }

  /**
   * Returns an array of currently checked items, or null if none are checked. The whole table is traversed.
   */
  /** Same as getSelectedItems. */
  public final com.gallarel.util.ImageEntry[] getSelectedEntries() {
    return getSelectedItems();
  }

  /**
   * Collects checked entries row by row, left to right. Entries at row 0, column 2 and at row 1,
   * column 0 come out in that order. Returns null, not an empty array, when nothing is checked.
   */
  public final com.gallarel.util.ImageEntry[] getSelectedItems() {
    com.gallarel.util.ImageEntry[] items = null;
      Vector entries = new Vector();
      Object obj;
      int x, y, rows, cols;
      com.gallarel.util.ImageEntry selection;

    cols = table.getColumnCount();
    rows = table.getRowCount();
    for (x = 0; x < rows; x++) {
      for (y = 0; y < cols; y++) {
        obj = table.getValueAt(x, y);
        if ((obj != null) && (obj instanceof com.gallarel.util.ImageEntry) && 
                                ((selection = (com.gallarel.util.ImageEntry)obj).isSelected())) {
          entries.add(selection);
        }
      }
    }
    if (entries.size() > 0) {
      items = (com.gallarel.util.ImageEntry[])entries.toArray(new com.gallarel.util.ImageEntry[entries.size()]);
    }
    return items;
  }

  /**
   * Unchecks every entry, disabled ones included, then repaints all rows and refreshes the count
   * label.
   */
  protected final void clearSelection() {
      int x, y, rows, cols;
      Object obj;

      cols = table.getColumnCount();
      rows = table.getRowCount();
      for (x = 0; x < rows; x++) { 
          for (y = 0; y < cols; y++) {
              obj = table.getValueAt(x, y);
              if ((obj != null) && (obj instanceof com.gallarel.util.ImageEntry)) {
                  com.gallarel.util.ImageEntry selection;
                  (selection = (com.gallarel.util.ImageEntry)obj).setSelected(false);
              }
          }
      }
      ((AbstractTableModel)table.getModel()).fireTableRowsUpdated(0, rows-1);
      countSelected();
  }

  /**
   * Activate background thread that adds files from a directory in the background.
   * @param path the directory to read
   */
  final void startLoading(File path) {
    // Stored first, so a later filter change reloads this directory even while the new loader is
    // still running.
    this.currentDirectory = path;
    // Waits for the old thread to end so that two loaders never fill the table at once. An
    // interrupt during join is swallowed, and the new loader starts anyway.
    if ((loader != null) && (loader.isAlive())) {
      loader.cancel();
      try {
        loader.join();
      }
      catch (InterruptedException e) {
      }
    }
    loader = new ThumbnailLoader(this, path);
    loader.start();
  }

  public void actionPerformed(ActionEvent event) {
      Object src = event.getSource();

      // Checks every enabled entry and unchecks every disabled one, since setSelected receives the
      // negation of isDisabled.
      if (src == this.selectAllButton) {
          int rows, cols;
          FileChooserBaseDialog dialog = this;
          cols = dialog.table.getColumnCount();
          rows = dialog.table.getRowCount();
          for (int x = 0; x < rows; x++) {
              for (int y = 0; y < cols; y++) {
                  Object obj = dialog.table.getValueAt(x, y);
                  if ((obj != null) && (obj instanceof com.gallarel.util.ImageEntry)) {
                      com.gallarel.util.ImageEntry selection;
                      (selection = (com.gallarel.util.ImageEntry)obj).setSelected(!selection.isDisabled());
                  }
              }
          }
          ((AbstractTableModel)dialog.table.getModel()).fireTableRowsUpdated(0, rows-1);
          dialog.countSelected();
      }
      else if (src == this.clearButton) {
          clearSelection();
      }
      else if (src == this.cancelButton) {
          // The loader is cancelled, not joined. The dialog is only hidden, not disposed, and the
          // accepted flags stay false.
          if (loader != null) {
              loader.cancel();
          }
          setVisible(false);
      }
      else if (src == this.okButton) { // remember what was chosen
          // Saves the path of the first checked entry. Nothing is saved if no entry is checked.
          if (this.singleSelect) {
              com.gallarel.util.ImageEntry[] items;
              if ((items = getSelectedItems()) != null) 
                  com.gallarel.util.Preferences2.getInstance().lastImageFile = items[0].getPath();
          }
          else { // store selected file
              // The chooser's selected file path is stored as the folder when present, otherwise
              // the chooser's current directory.
              if (this.fileChooser.getSelectedFile() != null) {
                  com.gallarel.util.Preferences2.getInstance().lastImageFolder = fileChooser.getSelectedFile().getAbsolutePath();
              }
              else { // store current directory
                  com.gallarel.util.Preferences2.getInstance().lastImageFolder = fileChooser.getCurrentDirectory().getAbsolutePath();
              }
          }
          // The flags are set before hiding, so code blocked in a modal setVisible(true) sees them
          // once it returns.
          this.accepted = true;
          this.approved = true;
          if (this.loader != null) {
              this.loader.cancel();
          }
          setVisible(false);
      }
  }

  public void propertyChange(PropertyChangeEvent event) { // reload on directory or filter change, sync checked entries with the chooser's selection
    log.debug(event.getPropertyName());
    // The property names match JFileChooser's constants for directory, filter and selection
    // changes.
    if (event.getPropertyName().equals("directoryChanged")) {
      startLoading((File)event.getNewValue());
    }
    if (event.getPropertyName().equals("fileFilterChanged")) {
      startLoading(this.currentDirectory);
    }
    if (event.getPropertyName().equals("SelectedFileChangedProperty") || event.getPropertyName().equals("SelectedFilesChangedProperty")) {
      // Single-select mode wraps the one selected file, possibly null, in an array. Multi-select
      // mode uses getSelectedFiles.
      File[] files = this.singleSelect ? new File[] { this.fileChooser.getSelectedFile() } : this.fileChooser.getSelectedFiles();
      FileChooserBaseDialog d = this;
      // Everything is unchecked first, so only the files chosen right now end up checked. Each
      // cell is cast directly, so every non-null cell must be an ImageEntry.
      for (int x = 0; x < d.table.getRowCount(); x++) {
        for (int y = 0; y < d.table.getColumnCount(); y++) {
          com.gallarel.util.ImageEntry  e;
          if ((e = (com.gallarel.util.ImageEntry)d.table.getValueAt(x, y)) != null) {
            e.setSelected(false);
          }
        }
      }
      for (File currentFile : files) {
        // Nulls, directories and disabled entries are skipped. An entry matches when its path
        // equals the file's absolute path.
        if ((currentFile != null) && (!currentFile.isDirectory())) {
          for (int x = 0; x < table.getRowCount(); x++) {
            for (int y = 0; y < table.getColumnCount(); y++) {
              com.gallarel.util.ImageEntry entry;
              if (((entry = (com.gallarel.util.ImageEntry)table.getValueAt(x, y)) != null) && (!entry.isDisabled()) && (entry.getPath().equals(currentFile.getAbsolutePath()))) {
                entry.setSelected(true);
                Rectangle cellRect = table.getCellRect(x, y, true);
                JViewport vp;
                Point p = (vp = this.scrollPane.getViewport()).getViewPosition();
                // The rectangle is moved into viewport coordinates by subtracting the view
                // position. Example: a cell at y 400 with the view at y 300 becomes y 100. With
                // several matches, the last one scrolled to ends up visible.
                cellRect.setLocation(0, cellRect.y - p.y);
                vp.scrollRectToVisible(cellRect);
              }
            }
          }
        }
      }
      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    }
    // Runs for every property event, not only the three handled above, keeping the count label
    // current.
    countSelected();
  }

  public final FileFilter getFileFilter() {
    return this.fileChooser.getFileFilter();
  }

  public final File getCurrentDirectory() {
      return this.fileChooser.getCurrentDirectory();
  }
}
