package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Generic listener for buttons on the dialog.
 * 
 */
final class HideListener implements ActionListener {
  
  // The parent dialog
  private ReportDialog dialog;
  
  HideListener(ReportDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /*
   * Hide the dialog.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Only hides; the dialog object and its state remain and can be shown again.
    dialog.setVisible(false);
  }
}
