/*
 * Passes each action to goBack of the QuickMixDialog given at construction, and ignores the event
 * itself.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackActionListener implements ActionListener {
   private QuickMixDialog target;

   BackActionListener(QuickMixDialog target) {
      this.target = target;
   }

   public final void actionPerformed(ActionEvent event) {
      this.target.goBack();
   }
}
