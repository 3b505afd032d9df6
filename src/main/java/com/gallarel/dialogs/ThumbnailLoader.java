package com.gallarel.dialogs;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.MessageDialog;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Background thread that lists a folder into the owner's table, two entries per row, then loads an
 * 80x60 thumbnail for each. cancel() stops both passes at the next loop check.
 */
public final class ThumbnailLoader extends Thread {
	private FileChooserBaseDialog owner;
	private File folder;
	private String[] fileNames;
	
	private volatile boolean cancelled;
	
	public ThumbnailLoader(FileChooserBaseDialog owner, File path) {
		super();
		this.owner = owner;
		folder = path;
		// list() returns null when the path is not a readable directory; run() then just empties
		// the table.
		fileNames = folder.list();
		cancelled = false;
	}
	
	public final void run() {
		ImageEntry entry;

		if(fileNames != null) {
			// clear the previous list
			((DefaultTableModel) owner.table.getModel()).setRowCount(0);
			
			FileChooserBaseDialog.log.debug("number of files in folder " + fileNames.length);
			
			int row = 0;
			int col = 0;
	
			if(fileNames != null) {
				String extension;
				
				// The filter is read for every file, so the current choice in the file chooser
				// applies. Extensions are lower-cased first, so the filter's set must hold
				// lower-case entries.
				for(int i=0;i<fileNames.length && !cancelled;i++) {
					extension = FileUtils.getExtension(fileNames[i].toLowerCase());
					ExtensionFileFilter filter = (ExtensionFileFilter)owner.fileChooser.getFileFilter();
					
					// get the registered extensions and check this extension if contained within
					Set extensions = filter.getExtensions();
					
					// Files without an extension are skipped.
					if(extension.length() > 0) {
						if(extensions.contains(extension)) {
							// ignore . files
							if(!fileNames[i].startsWith(".")) {
								// The table grows one row at a time as entries are placed. With 5
								// matching files it ends with 3 rows, and the second cell of the
								// last row stays empty.
								if(row >= owner.table.getRowCount()) {
									((DefaultTableModel) owner.table.getModel()).setRowCount(row+1);
								}
		
								File fileName = new File(folder, fileNames[i]);
								entry = new ImageEntry(fileName.getAbsolutePath());
								
								if(folder.isFile() && folder.equals(fileName)) {
									entry.setCurrent(true);
								}
	
								// place entry on row/col 
								owner.table.setValueAt(entry, row, col++);
								
								// two thumbnails per row
								if(col >= 2) {
									col = 0;
									row++;
								}
							}
						}					
					}
				}							
			}			
			
			// reset the viewport so it shows the very top of the panel
			owner.scrollPane.getViewport().setViewPosition(new Point(0,0));
							
			if(!cancelled) {
				// preload
				int columnCount = owner.table.getColumnCount();
				int totalRows = owner.table.getRowCount();
				
				// load table with data
				// first iterate over the table rows, and for each row iterate over the columns.
				//  each record in the table is a thumbnail
				Object value;
				long stamp1 = System.currentTimeMillis();			
				for(int i=0;i<totalRows && !cancelled;i++) {
					for(int j=0;j<columnCount && !cancelled;j++) {
						value = null;
						// A cell that cannot be read is reported and skipped, and the scan goes
						// on.
						try {
							value = owner.table.getValueAt(i, j);
						}
						catch (Throwable e) {
							ErrorReporter.report(e);						
						}
						
						if(value != null && (value instanceof ImageEntry)) {
							entry = (ImageEntry) value;
							
							try {
								entry.setIcon(ThumbnailCache.getImageIcon(entry.getPath(), 
																	  80, 
																	  60, 
															  		AppContext.instance.isCacheEnabled()));
		
								// if icon is null, then that means that the image has failed to scale down or load.
								//  Set the entry as "loading", which cause the loading icon to be rendered.
								if(entry.getIcon() == null) {
									// Flagged as loading so the renderer keeps showing the loading
									// icon.
									entry.setLoading(true);
									entry.setCurrent(false);
		
									owner.countSelected();
								}
								
								((AbstractTableModel) owner.table.getModel()).fireTableRowsUpdated(i,i);
							}
							catch (OutOfMemoryError ex) {
								// mark as failed
								markFailed(entry, i);
								
								// notify
								new MessageDialog(owner,
												  "<html>Cannot load picture. It is too large(too many bytes)<br>" +
												  "or it is an unsupported image.<br><br>" +
												  ex.toString(),
												  "thumbnailShowOutOfMemory");									
							}
							catch (IOException ex) {
								// mark as failed
								markFailed(entry, i);
								
								// notify
								new MessageDialog(owner,
												  "<html>Error loading picture " + FileUtils.getFileName(entry.getPath()) + "<br><br>" +
												  ex.toString(),
												  "thumbnailShowIOError");									
							}
							catch (Throwable t) {
								// mark as failed
								markFailed(entry, i);
							}
						}
						
						// Re-read because the table can change size while thumbnails load.
						totalRows = owner.table.getRowCount();
					}
				}				
				long stamp2 = System.currentTimeMillis();
				
				if(FileChooserBaseDialog.log.isDebugEnabled()) {
					// Guards the average against dividing by zero. For example, 2 columns, 10 rows
					// and 1500 ms give 75 ms each.
					if((columnCount*totalRows) > 0) {
						FileChooserBaseDialog.log.debug("Thumbnail process took [" + (stamp2-stamp1) + "] ms total, " + (int)((stamp2-stamp1) / (columnCount*totalRows)) + " average ms");
					}
					else {
						FileChooserBaseDialog.log.debug("Thumbnail process took [" + (stamp2-stamp1) + "] ms total");
					}
				}
			}
		}
		else {
			// clear the list
			((DefaultTableModel) owner.table.getModel()).setRowCount(0);
		}
	}
	
	public final void cancel() {
		cancelled = true;
	}
	
	/**
	 * Same flags as a null icon, and repaints just that row.
	 */
	private void markFailed(ImageEntry entry, int row) {
		entry.setLoading(true);
		entry.setCurrent(false);
		((AbstractTableModel) owner.table.getModel()).fireTableRowsUpdated(row,row);
	}
}
