/*
 * Closes the application on its own thread. It clears the selection, performs the CloseAction,
 * hides the main frame, shuts down QuickTime support and shows a wait cursor, in that order. It
 * then exits the JVM with status 0 unless the two-argument constructor was used.
 */
package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.util.InitQuicktime;

import java.awt.Cursor;

public final class ShutdownThread extends Thread
{
    private boolean exitOnFinish = true;
    private ProjectController app;

    public ShutdownThread(ProjectController app)
    {
            super();
            this.app = app;
    }

    /**
     * The noexit value is not read, so this constructor turns exiting off whatever is passed.
     */
    public ShutdownThread(ProjectController app, boolean noexit)
    {
        super();
        this.app = app;
        this.exitOnFinish = false;
    }

    @Override
    public final void run()
    {     
        app.app.clearSelection();
        ActionFactory.getAction(CloseAction.class).perform();
        app.app.getMainFrame().setVisible(false);
        InitQuicktime.shutdown();
        app.app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(exitOnFinish)
            System.exit(0);
    }
}
