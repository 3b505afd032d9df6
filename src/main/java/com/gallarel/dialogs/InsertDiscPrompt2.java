/*
 * A Runnable that shows an OK/Cancel prompt asking for a new disc and writes the answer into a
 * one-element array supplied by the caller. The caller reads the answer after the runnable has
 * run.
 */
package com.gallarel.dialogs;

import javax.swing.JOptionPane;

final class InsertDiscPrompt2 implements Runnable {
    /**
     * The caller's array. Only index 0 is written, so the array needs a length of at least 1.
     */
    private int[] result;
    private DvdBurner controller;

    InsertDiscPrompt2(DvdBurner dvdBurner, int[] r) {
      this.controller = dvdBurner;
      this.result = r;
    }

    /**
     * Stores JOptionPane's OK_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the box is closed
     * without a choice.
     */
    public final void run() { // prompt user to insert a new disc
      this.result[0] = JOptionPane.showConfirmDialog(controller.progress.getParentComponent(), 
                                                       com.gallarel.util.Messages.get("InsertDVDMsg"), 
                                                       com.gallarel.util.Messages.get("InsertDiscTitle"), 
                                                       JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
  }
