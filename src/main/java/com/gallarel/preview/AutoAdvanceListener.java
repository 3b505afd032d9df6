/*
 * Timer callback that moves the preview forward one page per tick and, for an attached
 * facing-pages view, steps the secondary view back.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoAdvanceListener implements ActionListener
{
    private PreviewPanel pageView;

    AutoAdvanceListener(PreviewPanel view) {
        this.pageView = view;
    }

    public final void actionPerformed(ActionEvent event) {
        if (this.pageView.slideAdvance) {
            // The shared static timer is stopped around playMovies and started again afterwards,
            // so the next tick is counted from the end of that call.
            PreviewPanel.timer.stop();
            this.pageView.timeline.playMovies();
            PreviewPanel.timer.start();
        }

        this.pageView.timeline.nextPage();
        this.pageView.displayCurrentPage(true);
        if (!this.pageView.detached && this.pageView.timeline.facingPages) {
            ((PlaybackHost) this.pageView.host).getSecondaryView().previousPage();
        }
    }
}
