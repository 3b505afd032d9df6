/*
 * Turns a drag gesture on a PhotoList into a copy drag of one photo file. It finds the cell under
 * the press and ignores presses outside a cell, rows that are not an ImageEntry, and folders. It
 * then selects the photo and shows its thumbnail on the root pane's glass pane, installing a
 * PrintRunner there if another component holds that place. It registers the list with DragHelper
 * and offers the file as a one-element file list or as its absolute path.
 */
package com.gallarel.framework.ui;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.io.File;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import com.gallarel.editor.dnd.DragHelper;
import com.gallarel.editor.dnd.PrintRunner;
import com.gallarel.util.ImageEntry;

/**
 * Starts dragging the photo under the pointer out of a PhotoList, as a file list, with its
 * thumbnail drawn on the window's glass pane.
 */
final class PhotoDragGestureListener implements DragGestureListener {
	private PhotoList owner;

	PhotoDragGestureListener(PhotoList owner) {
		this.owner = owner;
	}

	public final void dragGestureRecognized(DragGestureEvent dge) {
		Point origin = dge.getDragOrigin();
		int index = owner.locationToIndex(origin);
		// locationToIndex gives the nearest cell even for a point below the last one, so the
		// bounds check stops a press in empty space from dragging the last photo.
		if (index < 0 || !owner.getCellBounds(index, index).contains(origin))
			return;
		Object o = owner.listModel.getElementAt(index);
		if (!(o instanceof ImageEntry))
			return;
		ImageEntry entry = (ImageEntry) o;
		if (entry.isFolder())
			return;
		owner.setSelectedIndex(index);
		final File file = new File(entry.getPath());

		// A thumbnail stored as anything other than an ImageIcon or an Image leaves image null
		// when it is handed to the glass pane.
		Image image = null;
		Object thumb = entry.getThumbnail();
		if (thumb instanceof ImageIcon)
			image = ((ImageIcon) thumb).getImage();
		else if (thumb instanceof Image)
			image = (Image) thumb;

		JRootPane root = SwingUtilities.getRootPane(owner);
		if (root != null) {
			PrintRunner glassPane;
			if (root.getGlassPane() instanceof PrintRunner) {
				glassPane = (PrintRunner) root.getGlassPane();
			} else {
				glassPane = new PrintRunner();
				root.setGlassPane(glassPane);
			}
			// The start point is kept in glass pane coordinates, for the slide back after a
			// failed drop.
			owner.dragStart = SwingUtilities.convertPoint(owner, origin, glassPane);
			glassPane.setDragData(image, 1);
			glassPane.updatePosition(owner.dragStart);
			glassPane.setVisible(true);
		}
		// These flags are set even when the list has no root pane; in that case only the glass
		// pane preview is skipped.
		DragHelper.setSource(owner);
		DragHelper.setDragging(true);

		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (DataFlavor.javaFileListFlavor.equals(flavor))
					return Collections.singletonList(file);
				if (DataFlavor.stringFlavor.equals(flavor))
					return file.getAbsolutePath();
				throw new UnsupportedFlavorException(flavor);
			}
		};
		dge.startDrag(DragSource.DefaultCopyDrop, t);
	}
}
