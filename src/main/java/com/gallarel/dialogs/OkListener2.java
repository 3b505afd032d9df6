/*
 * OK handler for BackupDialog2. It sets confirmed to true only if a backupFile is set, and to
 * false otherwise. It then hides the dialog.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener2 implements ActionListener {
  private BackupDialog2 dialog;

  OkListener2(BackupDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
	  if(dialog.backupFile != null)
	    dialog.confirmed = true;
	  else
		dialog.confirmed = false;
	  dialog.setVisible(false);
  }
}
