/*
 * Runnable that shows an error box with the MsgErrorCreatingISO text, parented to the owning
 * DvdBurner's progress dialog so it appears over it.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Messages;

import javax.swing.JOptionPane;

final class ImageErrorNotifier
  implements Runnable {
  private DvdBurner owner;

  //====================================================================
  ImageErrorNotifier(DvdBurner p) {
    owner = p;
  }

  //====================================================================
  public final void run() {
    JOptionPane.showMessageDialog(owner.progress.getDialog(), Messages.getString("MsgErrorCreatingISO"), Messages.getString("ImageCreateErrorTitle"),
                                  JOptionPane.ERROR_MESSAGE);
  }
}
