/*
 * Opens the file named in an install4j startup notification through AppContext.openFile.
 */
package com.gallarel.framework;

import com.install4j.api.launcher.StartupNotification;

import java.io.File;

final class StartupFileListener implements StartupNotification.Listener
{
    public final void startupPerformed(String parameters)
    {
            String tmp;
            // Every double quote is removed, not only the surrounding ones, so a quoted path with
            // spaces becomes a plain path.
            tmp = parameters.replace("\"","");
            AppContext.openFile(new File(tmp));
    }
}
