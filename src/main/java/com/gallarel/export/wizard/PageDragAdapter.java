/*
 * Connects the page thumbnail JList to PageOrderPage by passing the source and destination indexes
 * of each drag move to its movePage.
 */
package com.gallarel.export.wizard;

import javax.swing.JList;

import com.gallarel.framework.ReorderableList;

final class PageDragAdapter extends ReorderableList {
	private PageOrderPage owner;

	PageDragAdapter(PageOrderPage owner, JList list) {
		super(list);
		this.owner = owner;
	}
	
	@Override
	protected final void moveItem(int source, int dest) {
		owner.movePage(source, dest);
	}
}
