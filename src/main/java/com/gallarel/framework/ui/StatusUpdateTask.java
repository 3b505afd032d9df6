package com.gallarel.framework.ui;

final class StatusUpdateTask implements Runnable {
	/**
	 * The owning component.
	 */
	private ReloadOwner owner;
	
	/**
	 * The status text to show
	 */
	private String text;

	/**
	 * The text is fixed at construction and shown on the owner when run.
	 */
	StatusUpdateTask(ReloadOwner owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		owner.showStatus(text);
	}
}
