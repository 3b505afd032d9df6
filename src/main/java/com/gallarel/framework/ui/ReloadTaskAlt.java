/*
 * Runnable whose only effect is to set its ReloadOwner busy when run.
 */
package com.gallarel.framework.ui;

final class ReloadTaskAlt implements Runnable {
	/**
	 * The owning component.
	 */
	private ReloadOwner owner;

	ReloadTaskAlt(ReloadOwner owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.setBusy(true);
	}
}
