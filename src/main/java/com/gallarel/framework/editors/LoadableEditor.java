package com.gallarel.framework.editors;

import com.gallarel.model.Item;

/**
 * An object editor
 * 
 */
public interface LoadableEditor extends StampListener {
	/**
	 * Test to see if an item is applicable.
	 * 
	 * @param item
	 *            The item to be checked.
	 * @return True if the item was accepted.
	 */
	boolean accepts(Item item);

	/**
	 * Load the editor with the item.
	 * 
	 * @param item
	 *            The item to be shown.
	 */
	void load(Item item);
}
