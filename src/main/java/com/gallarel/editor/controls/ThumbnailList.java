package com.gallarel.editor.controls;

import javax.swing.JList;

/**
 * Transparent single-column list of page-layout thumbnails for the layouts panel.
 */
final class ThumbnailList extends JList {
	ThumbnailList(PhotoBoxPanel owner) {
		setOpaque(false);
		setVisibleRowCount(-1);
		setLayoutOrientation(JList.VERTICAL);
	}
}
