/*
 * Shows a button, wired to AddPhotoBoxListener, above a single-selection thumbnail list inside a
 * scroll pane. addPhotoBox adds a photo box to the current page, posts its undo edit, selects it,
 * and refreshes the editor and this panel.
 */
package com.gallarel.editor.controls;

import com.gallarel.editor.PanelPainters;
import com.gallarel.editor.undo.AddElementEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.StampThumbnailPanel;
import com.gallarel.model.ModelObject;
import com.gallarel.model.Page;
import com.gallarel.model.PhotoBox;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public final class PhotoBoxPanel extends StampThumbnailPanel {

	@Override
	protected final void initComponents() {
		setLayout(null);
		setOpaque(false);

		actionButton = PanelPainters.getInstance().createButton(
				Messages.getString("mixpanel.layouts.button.photobox"));
		actionButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
		actionButton.setMargin(new Insets(0, 0, 0, 0));
		actionButton.setBounds(1, 2, 192, 30);
		actionButton.addActionListener(new AddPhotoBoxListener(this));

		scrollPane.setBorder(null);
		Dimension PREFERRED_SIZE = new Dimension(194, 470);
		setPreferredSize(PREFERRED_SIZE);
		setSize(PREFERRED_SIZE);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// The list area starts 5 pixels below the 30-pixel-high button, and its height of 432 ends
		// at 469, inside the 470-pixel-high panel.
		scrollPane.setBounds(new Rectangle(1, 37, 192, 432));
		// The list is created here, so it exists only after initComponents has run.
		thumbnailList = new ThumbnailList(this);
		thumbnailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		thumbnailList.setFocusable(false);
		// The cast assumes the list still uses Swing's default cell renderer.
		DefaultListCellRenderer renderer = (DefaultListCellRenderer) thumbnailList
				.getCellRenderer();
		renderer.setHorizontalAlignment(DefaultListCellRenderer.CENTER);
		thumbnailList.addListSelectionListener(new ThumbnailSelectionListener(this));
		this.add(actionButton);
		this.add(scrollPane);
		scrollPane.getViewport().add(thumbnailList);
	}

	/**
	 * Adds a 250x250 photo box, centered horizontally, to the current page.
	 */
	void addPhotoBox() {
		final Page page = AppContext.INSTANCE.getEditor().getCurrentPage();
		// With no current page, the call does nothing.
		if (page != null) {
			final PhotoBox photoBox = new PhotoBox(page);
			// With a scaled page width of 800, x is (800 - 250) / 2 = 275; the top edge is fixed
			// at 175.
			final int x = (PageLayout.scaledWidth - 250) / 2;
			photoBox.setBounds(new Rectangle(x, 175, 250, 250));
			page.addElement(photoBox);
			AppContext.INSTANCE.getUndoSupport().postEdit(new AddElementEdit(page, photoBox));
			// The editor reference is set before select is called through it.
			photoBox.editor = AppContext.INSTANCE.getEditor();
			photoBox.editor.select(photoBox);
			((ModelObject) page).modified = true;
			AppContext.INSTANCE.documentChanged();
			AppContext.INSTANCE.getEditor().refresh();
			setObject(page);
		}
	}
}
