package com.gallarel.framework.ui;

import javax.swing.SwingUtilities;

/**
 * Animation loop of a LoadingGlassPane: turns the wheel about ten times a second. When watching a
 * worker thread it hides the overlay as soon as that thread has ended.
 */
final class BusyWorker implements Runnable {
	private LoadingGlassPane owner;
	private boolean watchWorker;

	BusyWorker(LoadingGlassPane owner, boolean watchWorker) {
		this.owner = owner;
		this.watchWorker = watchWorker;
	}

	public final void run() {
		Thread me = Thread.currentThread();
		while (owner.busyThread == me) {
			if (watchWorker) {
				Thread w = owner.worker;
				if (w == null || !w.isAlive()) {
					LoadingGlassPane.logger.debug("Worker finished; hiding busy overlay.");
					owner.stop();
					return;
				}
			}
			owner.step = (owner.step + 1) % 12;
			String state = owner.captureState();
			if (state != null && !state.equals(owner.savedState))
				owner.savedState = state;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					owner.repaint();
				}
			});
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
