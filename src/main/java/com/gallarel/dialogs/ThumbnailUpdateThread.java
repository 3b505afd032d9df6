/*
 * Background thread that walks every cell of panel.table row by row and loads the image for each
 * ImageEntry through panel.loadImage. After each load it tells the table model the row changed, on
 * the event thread. It resets panel.stopRequested at start and checks it before every cell, so
 * setting it from elsewhere ends the scan. Row and column counts are taken once at the start.
 */
package com.gallarel.dialogs;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;

final class ThumbnailUpdateThread extends Thread {
  private ListModelSource panel;
  ThumbnailUpdateThread(ListModelSource panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    ListModelSource.logger.debug("UpdateThumbnailThread is running...");

    // An IndexOutOfBoundsException that escapes the loops ends the scan quietly.
    try {
      int columns = panel.table.getColumnCount();
      int rows = panel.table.getRowCount();
      panel.stopRequested = false;

      rowLoop: for (int i = 0; i < rows; i++) {
        if (!panel.stopRequested) {
          colLoop: for (int j = 0; j < columns; j++) {
            if (!panel.stopRequested) {
              Object valueAt = null;
              try {
                valueAt = panel.table.getValueAt(i, j);
              }
              catch (Throwable e) {
                // For example, if rows was 10 and the table now has 8, the scan stops. With an
                // unchanged count the error is only logged, and the null value skips the cell.
                if (panel.table.getRowCount() < rows) {
                  panel.stopRequested = true;
                }

                ErrorReporter.logException(e);
              }

              if (valueAt == null || !(valueAt instanceof ImageEntry)) {
                continue colLoop;
              }

              ImageEntry entry = (ImageEntry) valueAt;

              if (ListModelSource.logger.isDebugEnabled()) {
                ListModelSource.logger.debug("Loading image: "
                    + entry.getName());
              }

              try {
                entry.setImage(panel.loadImage(entry.getName()));
                // A null image marks the entry failed and no longer loading; the row is refreshed
                // either way.
                if (entry.getImage() == null) {
                  entry.setFailed(true);
                  entry.setLoading(false);
                }

                fireRowUpdated(i);
              }
              catch (OutOfMemoryError e) {
                entry.setFailed(true);
                entry.setLoading(false);
                fireRowUpdated(i);
                ErrorReporter.report(e, Messages.get("dialog.Stamps.TooBigErr"));
              }
            }
            else {
              break rowLoop;
            }
          }
        }
        else {
          break rowLoop;
        }
      }
    }
    catch (IndexOutOfBoundsException e) {
    }

    ListModelSource.logger.debug("UpdateThumbnailThread has ended.");
  }

  /** Tells the table of a loaded row on the event thread, which owns the table. */
  private void fireRowUpdated(final int row)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((AbstractTableModel) panel.table.getModel()).fireTableRowsUpdated(row, row);
      }
    });
  }
}
