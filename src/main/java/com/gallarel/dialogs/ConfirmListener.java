/*
 * OK handler for an ImageButtonDialog: sets confirmed to true before hiding the dialog, so the
 * flag is set by the time it disappears.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button action handler
 * 
 */
final class ConfirmListener implements ActionListener {
  
  private ImageButtonDialog dialog;

  ConfirmListener(ImageButtonDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) 
  {
    dialog.confirmed = true;
    dialog.setVisible(false);    
  }
}
