/*
 * Runs the DvdBurner controller's run method as a BackgroundTask and, once it has finished, closes
 * the progress dialog.
 */
package com.gallarel.dialogs;

import java.awt.Component;

final class WindowTaskBridge extends com.gallarel.util.BackgroundTask {
    private DvdBurner controller;
    private ProgressDialog2 window;

    WindowTaskBridge(Component component, DvdBurner dvdBurner, ProgressDialog2 progressDialog) {
      super(component);
      this.controller = dvdBurner;
      this.window = progressDialog;
    }

    @Override
    protected final void doInBackground() {
    	this.controller.run();
    }

    @Override
    protected final void onFinished() {
      // Hides the dialog only if it is still showing, but disposes it in every case, releasing its
      // window resources.
      if (this.window.isVisible()) {
          this.window.setVisible(false);
      }
      this.window.dispose();
    }
  }
