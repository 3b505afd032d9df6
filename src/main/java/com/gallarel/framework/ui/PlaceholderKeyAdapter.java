/*
 * Key adapter with no overrides, so every key event is ignored.
 */
package com.gallarel.framework.ui;

import java.awt.event.KeyAdapter;

final class PlaceholderKeyAdapter extends KeyAdapter {

	PlaceholderKeyAdapter(GalleryPopup galleryPopup) {

	}
}
