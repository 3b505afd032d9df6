/*
 * Single callback that receives a Page on a stamp change.
 */
package com.gallarel.framework.editors;

import com.gallarel.model.Page;

public interface StampListener {

	public void onStampChanged(Page stamp);
}
