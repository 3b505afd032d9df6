/*
 * Selects all text in the owner panel's name field whenever it gains focus, so typing replaces the
 * existing name.
 */
package com.gallarel.mixer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SelectAllFocusListener extends FocusAdapter {
   private ProjectNamePanel owner;

   SelectAllFocusListener(ProjectNamePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void focusGained(FocusEvent event) {
      this.owner.nameField.selectAll();
   }
}
