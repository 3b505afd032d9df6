/*
 * A single-method hook whose perform runs the implementer's action.
 */
package com.gallarel.util;

public interface Callback {
	void perform();
}
