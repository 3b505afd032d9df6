/*
 * construct returns the value of the dialog's importAlbum; finished then shows that value as the
 * progress card's status text and clears the progress panel's task.
 */
package com.gallarel.mixer;

import com.gallarel.util.AbstractTask;

final class ImportWorker extends AbstractTask {
   private MixDialog dialog;

   ImportWorker(MixDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final Object construct() {
      return this.dialog.importAlbum();
   }

   @Override
   public final void finished() {
      this.dialog.progressStep.statusLabel.setText(this.getValue().toString());
      this.dialog.progressStep.task = null;
   }
}
