/*
 * Stamp listener that can also tell whether it applies to an item.
 */
package com.gallarel.framework.editors;

import com.gallarel.model.Item;

public interface StampFilter extends StampListener {

	public boolean isApplicable(Item stamp);

}
