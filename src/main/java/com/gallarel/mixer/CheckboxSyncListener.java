/*
 * Ties the owner's check box to its radio button: the box is enabled only while that button is
 * selected.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxSyncListener implements ActionListener {
   private MixFlowPanel owner;

   CheckboxSyncListener(MixFlowPanel owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      // Only acts while the check box is shown; when the radio button is off, the box is disabled
      // and cleared so no stale tick remains.
      if (this.owner.checkBox.isVisible()) {
         this.owner.checkBox.setEnabled(this.owner.radioButton.isSelected());
         if (!this.owner.checkBox.isEnabled()) {
            this.owner.checkBox.setSelected(false);
         }
      }

   }
}
