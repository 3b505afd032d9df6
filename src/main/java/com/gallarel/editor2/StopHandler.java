/*
 * Handles a cancel selection by marking the export as cancelled and failed; if its worker thread
 * is still alive, it first detaches the upload listener from the uploader and then interrupts the
 * thread.
 */
package com.gallarel.editor2;

import com.gallarel.dialogs.ItemSelectionListener;
import com.gallarel.net.CancelEvent;

final class StopHandler implements ItemSelectionListener {
  private AlbumExporter   owner;

  StopHandler(AlbumExporter owner) {
    this.owner = owner;
  }

  public void onSelect(CancelEvent cancelEvent) {
    owner.cancelled = true;
    owner.exportSucceeded = false;
    Thread exportThread = owner.getThread();
    if (exportThread != null && exportThread.isAlive()) {
      if (owner.uploadListener != null) {
        owner.uploader.removeListener(owner.uploadListener);
        owner.uploadListener = null;
      }
      exportThread.interrupt();
    }
  }

}
