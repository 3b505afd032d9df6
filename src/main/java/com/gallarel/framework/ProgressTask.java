package com.gallarel.framework;

import com.gallarel.util.AbstractTask;

import java.awt.Cursor;

/**
 * Worker task that rebuilds the album of an <tt>AlbumPreviewDialog</tt>.
 * 
 */
final class ProgressTask extends AbstractTask {
  private AlbumPreviewDialog dialog;

  ProgressTask(AlbumPreviewDialog dialog) {
    super();
    this.dialog = dialog;
  }

  /**
   * The Task object implements the "Worker" part of the Worker Thread
   * paradigm. The <tt>compute</tt> method here calls the
   * <tt>rebuildAlbum</tt> Method, setting a wait cursor and returning the
   * list of rendered pages.
   */
  @Override
  public final Object compute() {
    /* display the wait cursor, and do all CPU-bound work */
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The rebuilt album is the task's result. The wait cursor stays until finish runs.
    return dialog.rebuildAlbum();
  }

  /**
   * In the <tt>finished</tt> method from the Task class, the worker of the
   * current <tt>AlbumPreviewDialog</tt> is cleared, the dialog hidden, and
   * the wait cursor removed.
   */
  @Override
  public final void finish() {
    /* display the normal cursor, destroy the worker, hide dialog */
    dialog.setCursor(Cursor.getDefaultCursor());
    // finish undoes everything compute set up: the cursor, the dialog's worker reference and its
    // visibility.
    dialog.worker = null;
    dialog.setVisible(false);
  }
}
