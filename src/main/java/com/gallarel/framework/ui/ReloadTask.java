/*
 * Runnable that marks its ReloadOwner busy when run, and does nothing else.
 */
package com.gallarel.framework.ui;

final class ReloadTask implements Runnable {
	/**
	 * The owning component.
	 */
	private ReloadOwner owner;

	ReloadTask(ReloadOwner owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.setBusy(true);
	}
}
