/*
 * Connects a reorderable JList to PageOrderPage2 by passing the source and destination indexes of
 * each drag move to its movePage.
 */
package com.gallarel.export.wizard;

import javax.swing.JList;

import com.gallarel.framework.ReorderableList;

final class ListDragAdapter extends ReorderableList {
	private PageOrderPage2 owner;

	ListDragAdapter(PageOrderPage2 owner, JList list) {
		super(list);
		this.owner = owner;
	}
	
	@Override
	protected final void moveItem(int source, int dest) {
		owner.movePage(source, dest);
	}
}
