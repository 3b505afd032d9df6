/*
 * Static helpers that pass work to the operating system: opening a file with its desktop handler,
 * showing a movie player dialog, and switching the screen resolution through an external tool and
 * back again. The platform is chosen by whether os.name starts with "Mac"; every other system
 * takes the rundll32/qres path. setResolution records the current width, height and refresh rate
 * in static fields before switching, and restoreResolution reads those fields, so it does nothing
 * until a positive size has been recorded. Failures are logged, not thrown.
 */
package com.gallarel.editor2;

import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.MoviePlayerDialog;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public final class DisplayHelper {
    private DisplayHelper() {
        super();
    }
    
    /**
     * Starts the platform's default handler for the file without waiting for it: "open" on Mac,
     * the shell32 ShellExec_RunDLL entry elsewhere; exceptions are only logged.
     */
    public static void openFile(String filename) {
        try {
            if (System.getProperty("os.name").startsWith("Mac")) {
                Runtime.getRuntime().exec(new String[] {"open", filename});
            } else {
                Runtime.getRuntime().exec(new String[] {"rundll32", "shell32.dll,ShellExec_RunDLL", filename});
            }
        }
        catch(Exception e) {
            ErrorReporter.logError(e);
        }
    }
    
    /**
     * Constructing the dialog is all this method does; any exception from it is logged instead of
     * reaching the caller.
     */
    public static void showDialog(Frame parent, String fileName, boolean isEditable,
        boolean isLooped) {
        try {
            new MoviePlayerDialog(parent, fileName, isEditable, isLooped);
        }
        catch(Exception e) {
            ErrorReporter.logError(e);
        }
    }
    
    /**
     * Display state written by setResolution and read by restoreResolution; zero means nothing has
     * been recorded yet.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int refreshRate = 0;
    
    public static void setResolution(int width, int height) {
        try {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice device = env.getDefaultScreenDevice();
            GraphicsConfiguration config = device.getDefaultConfiguration ();
            Rectangle currentBounds = config.getBounds();
            // The current mode is recorded before the switch so that restoreResolution can put it
            // back later.
            refreshRate = device.getDisplayMode().getRefreshRate();
            screenWidth = currentBounds.width;
            screenHeight = currentBounds.height;
            if (System.getProperty("os.name").startsWith("Mac")) {
                String appNamePath = AppUtil.getAppBundleName();
                if (appNamePath == null) {
                    appNamePath = Messages.getString("ViewerMacAppName");
                }
                // When AppUtil gives no bundle path, a localized app name is used instead; cscreen
                // is run from that bundle's Contents/Resources folder.
                String[] cmd = new String[] {appNamePath+"/Contents/Resources/cscreen", "-x", Integer.toString(width),"-y", Integer.toString(height), "-f"};
                Runtime.getRuntime().exec(cmd);
                // exec does not wait for the tool to finish, so the caller only gets a fixed
                // one-second pause after the launch.
                Thread.sleep(1000);
            } else {
                // qres.exe is resolved against the bin folder of the current working directory.
                Runtime.getRuntime().exec("bin\\qres.exe /x "+width+" /y "+height);
            }
        }
        catch(Exception e) {
            ErrorReporter.logWarning(e);
        }
    }
    
    public static void restoreResolution() {
        // A zero or negative stored size means no mode was recorded, so there is nothing to
        // restore.
        if (screenWidth <= 0 || screenHeight <= 0)
            return;	
        try {
            if (System.getProperty("os.name").startsWith("Mac")) {
                String appNamePath = AppUtil.getAppBundleName();
                if (appNamePath == null) {
                    appNamePath = Messages.getString("ViewerMacAppName");
                }
                String[] cmd;
                // The -r option is passed only when a nonzero refresh rate was recorded.
                if (refreshRate==0) {
                    cmd = new String[] {appNamePath+"/Contents/Resources/cscreen", "-x", Integer.toString(screenWidth),"-y", Integer.toString(screenHeight), "-f"};
                } else {
                    cmd = new String[] {appNamePath+"/Contents/Resources/cscreen", "-x", Integer.toString(screenWidth),"-y", Integer.toString(screenHeight), "-r", Integer.toString(refreshRate), "-f"};
                }
                Runtime.getRuntime().exec(cmd);
                Thread.sleep(1000);
            } else {
                Runtime.getRuntime().exec("bin\\qres.exe /x "+screenWidth+" /y "+screenHeight+" /r:"+refreshRate );
            }
        }
        catch(Exception e) {
            ErrorReporter.logWarning(e);
        }
    }
}
