/*
 * Mouse adapter with no overrides, so every mouse event is ignored.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;

final class PlaceholderMouseAdapter extends MouseAdapter {

	PlaceholderMouseAdapter(GalleryPopup galleryPopup) {

	}
}
