/*
 * Stamp listener that decides whether to accept an item and shows it.
 */
package com.gallarel.framework.editors;

import com.gallarel.model.Item;

public interface StampSelectionHandler extends StampListener {
	public boolean acceptStamp(Item stamp);

	public void showStamp(Item stamp);
}
