/*
 * Swing action that asks the playback controller to play the next slide whenever it fires,
 * ignoring the event itself.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextAction extends AbstractAction
{
    private PlaybackController controller;

    NextAction(PlaybackController playbackController) {
        this.controller = playbackController;
    }

    public final void actionPerformed(ActionEvent event) {
        this.controller.playNextSlide();
    }
}
