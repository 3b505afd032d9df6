package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired after a delay; shows the busy overlay if the worker is still
 * running.
 * 
 */
final class DelayedBusyCheck implements ActionListener {
	/**
	 * The glass pane to use for overlays.
	 */
	private LoadingGlassPane owner;

	DelayedBusyCheck(LoadingGlassPane owner) {
		this.owner = owner;
	}

	/**
	 * Runs after the delay. If the worker has already finished, nothing is shown.
	 */
	public final void actionPerformed(ActionEvent e) {
		String name = (owner.worker==null?null:owner.worker.getName());
		if(LoadingGlassPane.logger.isDebugEnabled()) {
			LoadingGlassPane.logger.debug("Delay task fired. Checking if worker "+name+" is still busy...");
		}
		
		// check if the thread has finished yet
		Thread busyThread = owner.worker;
		if (busyThread != null && busyThread.isAlive()) {
			// simply add self as mouse listener for instant effect
			owner.addMouseListener(owner);
			owner.setVisible(true);

			// get current state. we will track changes against
			// this initial state.
			owner.savedState = owner.captureState();

			// create a new animation thread
			owner.busyThread = new Thread(new BusyWorker(owner, true));
			owner.busyThread.start();
		}
	}
}
