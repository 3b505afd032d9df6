package com.gallarel.editor2;

import javax.imageio.ImageIO;

/**
 * Prepares ImageIO for the thumbnail cache: picks up any installed image plugins and keeps ImageIO
 * from buffering streams in temporary files.
 */
final class ThumbnailSetup {

	ThumbnailSetup() {
		ImageIO.scanForPlugins();
		ImageIO.setUseCache(false);
	}
}
