/*
 * Modal dialog that wraps a directories-only JFileChooser beneath a header. A directory is chosen
 * in one of two ways. The approve button is handled by actionPerformed. Navigating into a
 * directory that ProjectFiles.containsProjectFile accepts is handled by propertyChange. Both set
 * selectedFile and result to 1, then hide the dialog. Cancelling, or approving with nothing
 * selected, hides it with result left at 0. Callers read result and getSelectedFile after the
 * modal show returns.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;

public class FileChooserDialog extends JDialog 
                              implements ActionListener, PropertyChangeListener {
  private String header;
  private File selectedFile;
  private String startDir;
  private JFileChooser chooser;
  
  private static Logger logger = Logger.getLogger(FileChooserDialog.class);
  
  /**
   * The send the header you want to dislpay on the dialog.
   * 
   */
  public FileChooserDialog(Frame parent, String header, String startDir)
  { 
    /* Construct the dialog */
    super(parent, Messages.get("AppName"), true);
    
    this.header = header;
    this.startDir = startDir;

    // 0 means nothing chosen; only a successful approve or project detection sets it to 1.
    this.result = 0;
    
    init();
  }
  
  private void init()
  {
    
    try 
    {
      // Set the title header
      DialogHeader hdr = 
                   new DialogHeader(header, 
                                    Messages.get("dialog.open.header.description"), 
                                    new ImageIcon(getClass().getResource("/images/dlg/album.png"))     
                                   );
      
      getContentPane().add(hdr, BorderLayout.NORTH);
      
      // Construct the file chooser
      chooser = new JFileChooser(startDir);
      chooser.setFileView(new ProjectFileView(this));
      chooser.setMultiSelectionEnabled(false);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // With the accept-all filter removed, the extension filter is the only choice offered.
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(new ExtensionFileFilter(Messages.get("proj_nodot_ext"), 
                                                             MessageFormat.format(Messages.get("dialog.open.filter"), 
                                                             Messages.get("AppName"))));
      chooser.setApproveButtonText(Messages.get("dialog.open.button.approve"));
      chooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      chooser.addActionListener(this);
      // This listener makes entering a project directory behave like an approve.
      chooser.addPropertyChangeListener(this);
      
      // Add the file chooser to the dialog
      getContentPane().add(chooser, BorderLayout.CENTER);
      
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException ie) { }
      
      // Pack and center the dialog
      pack();
      this.setLocationRelativeTo(getOwner());
      
      this.addWindowListener(new DialogCloseListener(this));
    }
    catch (Exception e)
    {
      // Any failure while building the dialog is reported and the dialog is left as far as it got.
      ErrorReporter.report(e);
    }
  }
  
  public int result;
  
  public final File getSelectedFile()
  {
    return selectedFile;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    File file = chooser.getSelectedFile();
    if (file != null)
    {
      // "ApproveSelection" is JFileChooser's approve command; any other command, such as cancel,
      // only hides the dialog.
      if (e.getActionCommand().contentEquals("ApproveSelection"))
      {
        selectedFile = file; 
        result = 1;
      }
    }
    setVisible(false);
  }

  public void propertyChange(PropertyChangeEvent event) 
  {
     // "directoryChanged" fires whenever the chooser shows a new directory; its new value is that
     // directory.
     if (event.getPropertyName().equals("directoryChanged"))
     {
       File file = (File)event.getNewValue();
       logger.debug(file.getName());
       if (file != null)
       {
         if (ProjectFiles.containsProjectFile(file))
         {
           // Fake an approve
           result = 1;
           selectedFile = file;
           setVisible(false);
         }         
       }
     }
  }
}
