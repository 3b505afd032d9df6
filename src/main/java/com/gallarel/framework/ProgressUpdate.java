package com.gallarel.framework;

/**
 * Runnable that sets the progress bar value of an
 * <tt>AlbumPreviewDialog</tt>.
 * 
 */
final class ProgressUpdate implements Runnable {
  private int value;
  private AlbumPreviewDialog panel;

  ProgressUpdate(AlbumPreviewDialog panel, int value) {
    this.panel = panel;
    this.value = value;
  }

  /**
   * Sets the value of the progress bar on the <tt>AlbumPreviewDialog</tt>
   * owner.
   */
  public final void run() {
    // Each instance carries one fixed value, so a new instance is needed for every progress step.
    panel.progressBar.setValue(value);
  }
}
