package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button action handler
 * 
 */
final class CloseListener implements ActionListener {
  
  private ImageButtonDialog dialog;

  CloseListener(ImageButtonDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) 
  {
    // Hides without touching confirmed, unlike ConfirmListener.
    dialog.setVisible(false);
  }
}
