package com.gallarel.framework;

final class RestartRunnable implements Runnable
{
    final String[] args;

    RestartRunnable(String[] args)
    {
        this.args = args;
    }

    /**
     * The old controller is finalized and cleared before OpenProjectTask starts on its own thread.
     */
    public final void run()
    {
            AppContext.controller.compileForCD(false);
            AppContext.controller.finalize();
            AppContext.controller = null;
            Thread t2;
            (t2 = new Thread(new OpenProjectTask(this))).start();
            AppContext.window.getMainFrame().setVisible(true);
    }
}
