/*
 * Swing action that clears the controller's paused flag before calling play, so play always runs
 * with paused false.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PlayAction extends AbstractAction
{
    private PlaybackController controller;

    PlayAction(PlaybackController playbackController) {
        this.controller = playbackController;
    }

    public final void actionPerformed(ActionEvent event) {
        this.controller.paused = false;
        this.controller.play();
    }
}
