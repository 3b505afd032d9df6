/*
 * Runnable that shows an error box with the WritingErrorMsg text, parented to the owning
 * DvdBurner's progress dialog so it appears over it.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Messages;

import javax.swing.JOptionPane;

final class WritingErrorNotifier
  implements Runnable {
  private DvdBurner owner;

  //====================================================================
  WritingErrorNotifier(DvdBurner p) {
    owner = p;
  }

  //====================================================================
  public final void run() {
    JOptionPane.showMessageDialog(owner.progress.getDialog(), Messages.getString("WritingErrorMsg"), Messages.getString("WritingError"),
                                  JOptionPane.ERROR_MESSAGE);
  }
}
