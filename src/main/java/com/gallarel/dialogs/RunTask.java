package com.gallarel.dialogs;

/**
 * Run task within swing worker thread.
 */
final class RunTask implements Runnable
{
	private RedEyeWorker task;

	/**
	 * Class Constructor RunTask.
	 * 
	 * @param task
	 */
	RunTask(RedEyeWorker task)
	{
		this.task = task;
	}

	public void run()
	{
		// Only tells the worker's owner that it finished; it does not run the worker.
		task.onFinished();
	}
}
