/*
 * Runs red-eye correction for a RedEyePanel off the event thread: doInBackground calls fixRedEye
 * then processImage, reporting a processImage failure to the user and queuing a RunTask on the
 * event thread. onFinished then clears the viewer's image and restores the crosshair cursor.
 */
package com.gallarel.dialogs;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

final class RedEyeWorker extends BackgroundTask {

    final RedEyePanel panel;
    
    /** creates a new background task worker */
    public RedEyeWorker(RedEyePanel panel, Component comp) {
        super(comp);
        this.panel = panel;
    }

    /** called within a secondary thread */
    @Override
    public void doInBackground() {
        panel.fixRedEye();

        try {
            panel.processImage();
        }
        catch (Throwable t) {
            ErrorReporter.reportToUser(t,"Error processing image for red-eye.", panel);

            // RunTask is given this worker and runs later on the event dispatch thread.
            SwingUtilities.invokeLater(new RunTask(this));
        }
    }

    /** called within the event dispatch thread */
    @Override
    public void onFinished() {
        RedEyePanel.log.debug("Redeye process worker in event dispatch thread.");

        // reset the image view
        panel.viewer.setImage(null);
        panel.viewer.repaint();
        panel.viewer.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

}
