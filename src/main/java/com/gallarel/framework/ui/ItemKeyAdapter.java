/*
 * Key listener whose callbacks are all the inherited no-ops; the overlay argument is not kept.
 */
package com.gallarel.framework.ui;

import java.awt.event.KeyAdapter;

final class ItemKeyAdapter extends KeyAdapter {

	ItemKeyAdapter(ModalOverlay modalOverlay) {
	}
	
}
