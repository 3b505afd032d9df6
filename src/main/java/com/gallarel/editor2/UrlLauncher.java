package com.gallarel.editor2;

import com.gallarel.util.ErrorReporter;

import java.io.File;

import javax.swing.JWindow;

public final class UrlLauncher extends JWindow {
  public static void openUrl(String url) {
    // URLs ending in "fakeweb.html", case-insensitively, open a local HTML file instead; on Mac
    // the path is made absolute only if the file exists.
    if (url.toLowerCase().endsWith("fakeweb.html")) {
      String fileName = "Documents\\fakeweb\\HighSchool.htm";
      if (System.getProperty("os.name").startsWith("Mac")) {
        File f = new File("Documents/fakeweb/HighSchool.htm");
        if (f.exists()) {
          fileName = f.getAbsolutePath();
        }
      }
      String cmd = fileName;
      try {
        if (System.getProperty("os.name").startsWith("Mac")) {
          DisplayHelper.openFile(cmd);
        } else {
          Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", cmd});
        }
      }
      catch(Exception e) {
        ErrorReporter.logError(e);
      }
      return;
    }
    try {
      if (!url.startsWith("http://") && !url.startsWith("https://")) {
        url = "http://"+url;
      }
      // Mac hands the URL to "open"; every other system goes through rundll32.
      if (System.getProperty("os.name").startsWith("Mac")) {
        String[] cmd = new String[] {"open", url};
        Runtime.getRuntime().exec(cmd);
      } else {
        String[] cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        Runtime.getRuntime().exec(cmd);
      }
    }
    catch(Exception e) {
      ErrorReporter.logError(e);
    }
  }
}
