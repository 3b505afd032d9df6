/*
 * Runs page duplication as a background task. doInBackground fetches the canvas page at the
 * owner's currentIndex and passes it to the project state's duplicatePage. onFinished then calls
 * the window's runTask with false and two nulls.
 */
package com.gallarel.framework;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.model.Page2;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

import java.awt.Component;

/**
 * Duplicates the page at the owner's current index (the page strip's Duplicate Page button), as a
 * background task.
 */
final class PageLoadTask extends BackgroundTask
{
    private PageTable owner7;

    PageLoadTask(PageTable owner7, Component parent)
    {
            super(parent);
            this.owner7 = owner7; 
    }

    @Override
    protected final void doInBackground()
    {
           try
           {
                PageCanvas ca;
                Page2 page;
                page = (ca = AppContext.window.getCanvas()).getSection(owner7.currentIndex);
                AppContext.window.getProjectState().duplicatePage(page);
           }
           catch(Exception ex)
           {
               // An exception is reported here instead of being thrown out of doInBackground.
               ErrorReporter.report(ex);
           }
    }

    @Override
    protected final void onFinished()
    {
            AppContext.window.runTask(false, null, null);
    }
}
