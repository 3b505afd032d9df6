/*
 * A Runnable that shows an error box over the burner controller's progress component, reporting
 * that the ISO image could not be created.
 */
package com.gallarel.dialogs;

import javax.swing.JOptionPane;

final class IsoErrorNotifier implements Runnable {
    private DvdBurner controller;

    IsoErrorNotifier(DvdBurner dvdBurner) {
      this.controller = dvdBurner;
    }

    /**
     * Blocks until the user closes the box. It returns nothing and changes no controller state.
     */
    public final void run() {
      JOptionPane.showMessageDialog(controller.progress.getParentComponent(), 
                                    com.gallarel.util.Messages.get("MsgErrorCreatingISO"), 
                                    com.gallarel.util.Messages.get("ImageCreateErrorTitle"), 
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
