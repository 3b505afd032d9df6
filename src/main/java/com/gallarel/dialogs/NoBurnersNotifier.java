/*
 * A Runnable that shows an error box over the burner controller's progress component, saying that
 * no DVD burners were found.
 */
package com.gallarel.dialogs;

import javax.swing.JOptionPane;

final class NoBurnersNotifier implements Runnable {
    private DvdBurner controller;

    NoBurnersNotifier(DvdBurner dvdBurner) {
      this.controller = dvdBurner;
    }

    /**
     * Reads only the controller's progress component and changes no state.
     */
    public final void run() {
      JOptionPane.showMessageDialog(controller.progress.getParentComponent(), 
                                    com.gallarel.util.Messages.get("MsgNoDVDBurners"), 
                                    com.gallarel.util.Messages.get("Error"), 
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
