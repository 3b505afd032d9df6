/*
 * List model that returns null instead of throwing for indexes at or past the end, and can report
 * a single changed index.
 */
package com.gallarel.framework.ui;

import javax.swing.DefaultListModel;

final class SafeListModel extends DefaultListModel {

	SafeListModel(PhotoList photoList) {

	}

	@Override
	public final Object getElementAt(int index) {

		if (index >= getSize()) {
			return null;
		} else {
			return super.getElementAt(index);
		}
	}

	public final void fireChangedAt(int index) {
		fireContentsChanged(this, index, index);
	}

}
