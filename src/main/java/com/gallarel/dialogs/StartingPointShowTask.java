package com.gallarel.dialogs;

import javax.swing.SwingUtilities;

/**
 * Runs on its own thread when the starting-point dialog is shown: waits until the dialog is on screen,
 * then starts the recent-albums strip animation on the event thread (the strip paints nothing before that).
 */
final class StartingPointShowTask implements Runnable {
    private StartingPointDialog dialog;

    StartingPointShowTask(StartingPointDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        // The dialog is modal: setVisible(true) returns only when it closes, so wait here until it shows.
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException e) {
                return;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.recentList.startAnimation();
            }
        });
    }
}
