package com.gallarel.dialogs;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.table.AbstractTableModel;

import com.gallarel.util.ImageEntry;

/**
 * Toggles the selection of image entries clicked in the
 * file table of the image chooser dialog.
 */
final class FileTableClickListener extends MouseAdapter {
	
	/** The browser. */
	private ImageChooserDialog browser;
	
	/**
	 * Instantiates a new file table click listener.
	 *
	 * @param dlg the dlg
	 */
	FileTableClickListener(ImageChooserDialog dlg) {
		super();
		
		browser = dlg;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		
		// clear selection if single selection enabled
		if (this.browser.singleSelect) {
			// In single selection mode any earlier selection is dropped before the click is
			// handled.
			this.browser.clearSelection();
		}
		
		Point p = e.getPoint();
		
		int col = this.browser.table.columnAtPoint(p);
		
		int row = this.browser.table.rowAtPoint(p);
		
		// A click outside any cell gives -1 for the row or column.
		if (col >= 0 && row >= 0) {
			
			Object entry = this.browser.table.getValueAt(row, col);
			
			if (entry != null && entry instanceof ImageEntry) {

				ImageEntry e1 = (ImageEntry) entry;
				
				// toggle selection (only if file is not a dir) ...
				e1.setSelected(!e1.isSelected() && !e1.isDirectory());

				// populate the file chooser with a single selection
				if (this.browser.singleSelect) {

					this.browser.fileChooser.setSelectedFile(new File(e1
							.getPath()));
				}

				((AbstractTableModel) this.browser.table.getModel())
						.fireTableRowsUpdated(row, row);

				// select all files if the shift key was also down
				if (e1.isSelected()
						&& (e.getModifiers() & MouseEvent.SHIFT_MASK) > 0) {
					
					int numCols = this.browser.table.getColumnCount();
					boolean foundSelected = false;

					for (int r = 0; r <= row; r++) {
						// The scan stops at the clicked cell, so cells after it in the same row
						// are untouched.
						for (int c = 0; c < numCols && !(r == row && c == col); c++) {
							entry = this.browser.table.getValueAt(r, c);
							
							if (entry != null
									&& entry instanceof ImageEntry) {
								
								ImageEntry r2 = (ImageEntry) entry;
								
								// found last selection ... we can skip to next
								if (r2.isSelected()) {
									foundSelected = true;
									((AbstractTableModel) this.browser.table
											.getModel()).fireTableRowsUpdated(r,
											row);
									
								// check if a previous selection was found
								} else if (foundSelected) {
									r2.setSelected(!r2.isDirectory());
								}
							}
						}
					}
				}
				
				// auto accept on double click in single selection mode
				if (this.browser.singleSelect) {
					
					// A double click presses OK, but only in single selection mode.
					if (e.getClickCount() >= 2) {
						this.browser.okButton.doClick();
					}
				}
			}
		}
		
		// update the selected image count
		this.browser.countSelected();
		
	}
}
