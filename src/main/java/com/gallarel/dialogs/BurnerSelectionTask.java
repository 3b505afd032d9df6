/*
 * A Runnable that asks the user, through a Swing input dialog, to pick one burner from a list and
 * passes the choice to the DvdBurner controller.
 */
package com.gallarel.dialogs;

import java.util.ArrayList;

import javax.swing.JOptionPane;

final class BurnerSelectionTask implements Runnable {
   private ArrayList burners;
   private DvdBurner controller;

   BurnerSelectionTask(DvdBurner dvdBurner, ArrayList burnerList) {
     this.controller = dvdBurner;
     this.burners = burnerList;
   }

   /**
    * The list is offered from burners.toArray() with no preselection, over the controller's
    * progress component. The choice is cast to ExtensionEntry, so the list must hold only that
    * type. Cancelling yields null, which reaches setDrive unchanged.
    */
   public final void run() { // select a burner device
     ExtensionEntry d = (ExtensionEntry)JOptionPane.showInputDialog(controller.progress.getParentComponent(), 
     com.gallarel.util.Messages.get("MsgSelectDVDBurner"), 
     com.gallarel.util.Messages.get("SelectDVDBurnerTitle"), 
     JOptionPane.QUESTION_MESSAGE, null, burners.toArray(), null);
     this.controller.setDrive(d);
   }
}
