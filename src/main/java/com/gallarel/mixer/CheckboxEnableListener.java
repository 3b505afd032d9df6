/*
 * Keeps the owner's check box usable only while its radio button is selected.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxEnableListener implements ActionListener {
   private MixFlowPanel owner;

   CheckboxEnableListener(MixFlowPanel owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      // A hidden check box is left as it is; a visible one that becomes disabled is also
      // unchecked, so a disabled box is never left checked.
      if (this.owner.checkBox.isVisible()) {
         this.owner.checkBox.setEnabled(this.owner.radioButton.isSelected());
         if (!this.owner.checkBox.isEnabled()) {
            this.owner.checkBox.setSelected(false);
         }
      }

   }
}
