/*
 * Forwards each action event unchanged to handleStep of the name panel's owner.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegateActionListener implements ActionListener {
   private ProjectNamePanel owner;

   DelegateActionListener(ProjectNamePanel owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.owner.handleStep(event);
   }
}
