package com.gallarel.framework.editors;

import com.gallarel.model.Page;

/**
 * Handler of an object panel.
 * 
 */
public interface ObjectPanelHandler {
	/**
	 * Reset the panel.
	 */
	void reset();

	/**
	 * Takes a Page, not an Item, as the object to show.
	 */
	void setObject(Page page);
}
