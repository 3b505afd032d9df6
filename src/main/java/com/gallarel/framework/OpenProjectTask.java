package com.gallarel.framework;

import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.io.File;

final class OpenProjectTask implements Runnable {
  private RestartRunnable request;

  OpenProjectTask(RestartRunnable request) {
    this.request = request;
  }

  public final void run() {
    /* request window focus */
    AppContext.app.getMainFrame().requestFocus();

    /* prepare the application's user interface */
    AppContext.app.prepareWindow();

    String project_ext;
    // Only the first argument is used, and only if its extension occurs in the
    // supported.project_ext text, a substring match. Anything else shows the startup screen.
    if ((request.args != null) && (request.args.length > 0)
        && ((project_ext = FileUtils.getExtension(request.args[0])).length() > 0)
        && (Messages.getString("supported.project_ext").contains(project_ext))) {
      /* open project using the arguments passed to the JVM */
      AppContext.app.getProjectController().openProject(new File(request.args[0]));

      /* select the project in the tree */
      AppContext.app.getMainView().getTree().setSelectionRow(1);

    } else {
      /* prepare the user interface for an empty project */
      AppContext.app.showStartupScreen();
    }
  }
}
