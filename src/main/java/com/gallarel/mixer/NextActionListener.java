/*
 * Passes each action event unchanged to handleStep of the QuickMixDialog given at construction.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextActionListener implements ActionListener {
   private QuickMixDialog target;

   NextActionListener(QuickMixDialog target) {
      this.target = target;
   }

   public final void actionPerformed(ActionEvent event) {
      this.target.handleStep(event);
   }
}
