/*
 * Refreshes a PageOrderPage2's pages, then selects the first list item.
 */
package com.gallarel.export.wizard;

final class PageReloadTask implements Runnable {
	private PageOrderPage2 owner;

	PageReloadTask(PageOrderPage2 owner) {
		this.owner = owner;
	}
	
	public final void run() {
    	owner.refreshPages();
    	owner.pageList.setSelectedIndex(0);
	}
}
