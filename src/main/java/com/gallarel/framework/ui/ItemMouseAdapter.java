/*
 * Mouse listener whose callbacks are all the inherited no-ops; the overlay argument is not kept.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;

final class ItemMouseAdapter extends MouseAdapter {
	ItemMouseAdapter(ModalOverlay modalOverlay) {
	}
	
}
