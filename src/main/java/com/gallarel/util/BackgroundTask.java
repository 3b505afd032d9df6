package com.gallarel.util;

import java.awt.Component;

/**
 * Runs doInBackground on a new thread in the caller's thread group; the thread is created here but
 * runs only after start().
 */
public abstract class BackgroundTask {

	ThreadHolder worker;
	ModalHelper waitDialog;
	Component owner;

	protected abstract void doInBackground();

	protected abstract void onFinished();

	public BackgroundTask(Component owner) {
		this.owner = owner;
		final BackgroundTask task = this;
		TaskCompletion onFinishedRunnable = new TaskCompletion(task);
		Runnable runnable = new TaskRunnable(task, onFinishedRunnable);
		Thread thread = new Thread(Thread.currentThread().getThreadGroup(),
				runnable);
		this.worker = new ThreadHolder(thread);
	}

	/**
	 * Hides the wait dialog and runs onFinished; runtime errors from onFinished are swallowed, and
	 * focus always returns to the owner.
	 */
	protected final void finish() {
		try {
			if (waitDialog != null) {
				waitDialog.setVisible(false);
			}
			onFinished();
		} catch (RuntimeException ex) {
			// errors from the completion handler are ignored
		} finally {
			if (owner != null) {
				owner.requestFocus();
			}
		}
	}

	protected final ModalHelper getWaitDialog() {
		return waitDialog;
	}

	public final Thread getThread() {
		return worker.get();
	}

	public final void start() {
		Thread thread = worker.get();
		if (thread != null) {
			thread.start();
		}
	}

	void runTask() {
		// The wait dialog is shown before the work starts; finish hides it again.
		waitDialog = ModalHelper.create(owner, true);
		if (waitDialog != null) {
			waitDialog.setVisible(true);
		}
		try {
			doInBackground();
		} catch (RuntimeException ex) {
			// errors from the background work are logged, not shown: a page thumbnail redrawn
			// while its album closes (SelectionAction) fails on the emptied strip
			ErrorReporter.log(ex);
		}
	}

}
