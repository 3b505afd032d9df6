package com.gallarel.framework;

final class RestartRunnable implements Runnable
{
    final String[] args;

    RestartRunnable(String[] args)
    {
        this.args = args;
    }

    /**
     * The splash is hidden, finalized and cleared before OpenProjectTask starts on its own thread.
     */
    public final void run()
    {
            AppContext.splash.setVisible(false);
            AppContext.splash.finalize();
            AppContext.splash = null;
            Thread t2;
            (t2 = new Thread(new OpenProjectTask(this))).start();
            AppContext.window.getMainFrame().setVisible(true);
    }
}
