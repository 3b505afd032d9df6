/*
 * Runnable that makes the exporter's progress dialog visible when it is run.
 */
package com.gallarel.editor2;

final class ShowWindowTask implements Runnable {
  private AlbumExporter   owner;

  ShowWindowTask(AlbumExporter owner) {
    this.owner = owner;
  }

  public void run() {
    owner.progressDialog.setVisible(true);
  }
}
