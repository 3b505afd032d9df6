/*
 * Wraps a ContentsView in a transparent, borderless scroll pane placed in the center of the
 * GalleryPanel's center area. The look-and-feel defaults for the scroll pane border and viewport
 * border are swapped for empty borders only while the JScrollPane is built, then restored.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

import com.gallarel.framework.ProjectWindow;

public final class AlbumContentsPanel extends GalleryPanel {

	private ContentsView contents;

	/**
	 * Creates a new instance of AlbumContentsPanel
	 */
	public AlbumContentsPanel(final ProjectWindow projectWindow, final ContentsView contents) {
		super(projectWindow, "Album Contents", false, "", new Dimension(0, 0), "");
		this.contents = contents;

		JScrollPane scrollPane = null;
		// The current defaults are saved so they can be put back as soon as the scroll pane has
		// taken its borders from them.
		final Border oldScrollPaneBorder = UIManager.getBorder("ScrollPane.border");
		final Border oldScrollPaneViewportBorder = UIManager.getBorder("ScrollPane.viewportBorder");

		UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder());
		UIManager.put("ScrollPane.viewportBorder", BorderFactory.createEmptyBorder());

		scrollPane = new JScrollPane(this.contents);
		// Both the scroll pane and its viewport are made non-opaque, so the panel's own background
		// shows behind the contents.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		this.centerPanel.add(scrollPane, BorderLayout.CENTER);

		// Restoring right after construction keeps the empty borders from reaching scroll panes
		// created elsewhere later.
		UIManager.put("ScrollPane.border", oldScrollPaneBorder);
		UIManager.put("ScrollPane.viewportBorder", oldScrollPaneViewportBorder);

	}

}
