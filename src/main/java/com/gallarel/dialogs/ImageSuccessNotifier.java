/*
 * Runnable that shows an information box with the MsgISOSuccess text and a success icon loaded
 * from the classpath. The box is parented to the owning DvdBurner's progress dialog, so it appears
 * over that dialog.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Messages;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class ImageSuccessNotifier
  implements Runnable {
  private DvdBurner owner;

  //====================================================================
  ImageSuccessNotifier(DvdBurner p) {
    owner = p;
  }

  //====================================================================
  public final void run() {
    JOptionPane.showMessageDialog(owner.progress.getDialog(), Messages.getString("MsgISOSuccess"), Messages.getString("ImageSuccessTitle"),
                                  JOptionPane.INFORMATION_MESSAGE, new ImageIcon(ClassLoader.getSystemResource("images/dlg/cdwriter_success.png")));
  }
}
