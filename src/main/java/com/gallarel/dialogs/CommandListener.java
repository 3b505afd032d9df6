package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Generic listener for buttons on the dialog.
 * 
 */
final class CommandListener implements ActionListener {
  
  // The parent dialog
  private ReportDialog target;
  
  CommandListener(ReportDialog target)
  {
    this.target = target;
  }
  
  /*
   * Call the dialog's report generation method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Every action from any attached button runs the same report, whatever its command.
    target.runReport();
  }
}
