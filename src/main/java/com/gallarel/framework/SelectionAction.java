/*
 * Handles a change of the page strip selection as a background task. doInBackground validates the
 * window state and refreshes the thumbnail of the row the selection left. onFinished resets the
 * default view and sets its size to 0 by 0. It then shows the newly selected page and records the
 * canvas page as the settings' section view.
 */
package com.gallarel.framework;

import com.gallarel.util.BackgroundTask;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;

final class SelectionAction extends BackgroundTask
{
    private ListSelectionEvent selectionEvent;
    private PageTable owner6;

    SelectionAction(PageTable owner6, Component parent, ListSelectionEvent evt)
    {
        super(parent);
        this.owner6 = owner6;
        this.selectionEvent = evt;
    }

    @Override
    protected final void doInBackground()
    {
        ProjectWindow win;
        (win = AppContext.window).validateState();
        int curSel, curIdx;
        // The event's first and last indexes bound the changed range, and whichever end is not the
        // current selection is the row that was left. Moving from 2 to 5 gives 2, and moving from
        // 5 to 2 gives 5.
        if ((curSel = owner6.getSelectedIndex()) == this.selectionEvent.getFirstIndex())
            curIdx = this.selectionEvent.getLastIndex();
        else
            curIdx = this.selectionEvent.getFirstIndex();
        // Skips an index past the end of the model.
        if (curIdx < owner6.pageModel.size())
            owner6.updateThumbnail(curIdx);
    }

    @Override
    protected final void onFinished()
    {
        ProjectWindow win2;
        (win2 = AppContext.window).getDefaultView().reset();
        win2.getDefaultView().setSize(0, 0);
        // show the page now selected in the strip; the Control Panel panes follow it
        owner6.showSelectedPage();
        win2.getSettings().setSectionView(win2.getCanvas().getCurrentPage());
    }
}
