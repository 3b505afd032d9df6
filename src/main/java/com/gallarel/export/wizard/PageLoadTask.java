/*
 * Reloads a PageOrderPage's pages, and is queued on the Swing event thread.
 */
package com.gallarel.export.wizard;

final class PageLoadTask implements Runnable {
	private PageOrderPage owner;

	PageLoadTask(PageOrderPage owner) {
		this.owner = owner;
	}
	
	public final void run() {
    	owner.reloadPages();
	}
}
