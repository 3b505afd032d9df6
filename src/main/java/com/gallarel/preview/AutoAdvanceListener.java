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
        // The timer is stopped while the movies start and then restarted, so the next tick counts
        // from here.
        if (this.pageView.slideAdvance) {
            PreviewPanel.autoTimer.stop();
            this.pageView.pageNavigator.playMovies();
            PreviewPanel.autoTimer.start();
        }

        this.pageView.pageNavigator.nextPage();
        this.pageView.displayCurrentPage(true);
        // The host must be a PlaybackHost when facing pages are shown from the primary view.
        if (!this.pageView.detached && this.pageView.pageNavigator.facingPages) {
            ((PlaybackHost) this.pageView.host).getSecondaryView().previousPage();
        }
    }
}
