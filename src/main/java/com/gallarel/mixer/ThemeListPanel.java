package com.gallarel.mixer;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileComparators;
import com.gallarel.util.ImagePreview;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

/**<p>Handles scanning the themes directory for a JTable, and displaying preview images in an editor pane.</p>*/
public abstract class ThemeListPanel extends JPanel implements ListSelectionListener {

	/**
	 * Shared by all instances. countThemes reports its row count, and filterByShape copies its
	 * rows.
	 */
	static ThemeTableModel themeModel = new ThemeTableModel();
	protected JTable table;
	protected ImagePreview preview = new ImagePreview();
	protected JEditorPane infoPane = new JEditorPane();
	protected JButton button = new JButton();
	private int shape = 0; // 0 = landscape, 1 = square, 2 = portrait

	private static Logger log = Logger.getLogger(ThemeListPanel.class);


	/**<p>Constructor </p>*/
	public ThemeListPanel() {
		try {
			this.buildUi();
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
	}
    
	protected abstract void buildUi();


	/**<p>Sets column widths.</p>*/
	protected final void configureColumns() {
		TableColumn column;
		int count;

		// Columns are name, parent folder, shape label, page count, and the theme folder as a
		// File. The last is hidden at zero width but read by getSelectedPath, getSelectedName and
		// valueChanged.
		count = this.table.getModel().getColumnCount();
		for(int i = 0; i < count; i++) {
			column = this.table.getColumnModel().getColumn(i);
			switch(i) {
				case 0: column.setPreferredWidth(190); break;    // name
				case 1: column.setPreferredWidth(150); break;    // category
				case 2: column.setPreferredWidth(75); break;     // shape
				case 3: column.setPreferredWidth(40); break;     // number of screens
				default: column.setPreferredWidth(0); column.setMinWidth(0); column.setMaxWidth(0); break;  // hidden column
			}
		}
	}


	/**<p>Clears the current selection.</p>*/
	public final void clearTableSelection() {
		this.table.clearSelection();
	}


	/**<p>Returns the number of scanned themes.</p>*/
	public static int countThemes() {
		return themeModel.getRowCount();
	}
	
	
	/**<p>Selects the first row in the table, or shows a message if there are no themes.</p>*/
	public final void refreshSelection() {
		if(this.table.getRowCount() > 0) {
			this.table.setRowSelectionInterval(0, 0);
		}
		else {
			this.infoPane.setText(Messages.get("MissingThemes"));
			this.preview.setVisible(false);
		}
	}


	/** <p>Scans the themes directory.</p>
	 * @param themes_dir - the folder containing theme folders (or NULL for the default themes folder) */
	public final void loadThemes(String themes_dir) {
		((DefaultTableModel)this.table.getModel()).setRowCount(0);
		// Rows are cleared first, so each call replaces the table contents rather than adding to
		// them. Null means the default themes folder under the components directory.
		if(themes_dir == null) {
			themes_dir = Messages.get("ComponentsDir") + File.separator + Messages.get("ThemesDir");
		}

		File dir = new File(themes_dir);
		// A missing or unreadable folder leaves the table empty, and refreshSelection then shows
		// the missing-themes message.
		if(dir.exists() && dir.isDirectory() && dir.canRead()) {
			scanDirectory(dir);
		}

		// default sort is by theme name
		sortRows(0, true);
		refreshSelection();
	}


	/**<p>Reads the theme file for information (e.g. number of pages),
	 * (Also cleans up the data.txt file in the objects folder) </p>
	 * @param themeFolder - the physical directory where the support files are stored */
	private static Point readThemeInfo(File themeFolder) {
		File themeFile;
		File dataFile;

		Point point = new Point();
		// A theme file is named after its folder with an .st1 extension, as in hasThemeFile.
		themeFile = new File(themeFolder, themeFolder.getName() + ".st1");

		// reads XML to count slides
		try {
			// Only x is used, and it holds the page count; on a parse or read failure it stays 0.
			point.x = ProjectFiles.getPageCount(themeFile);
		}
		catch(JDOMException e) {}
		catch(IOException e) {}

		// delete data.txt auxilliary files
		File objectsDir = new File(themeFolder, "objects");
		// Deleted on every scan of the theme, not only when it is opened.
		dataFile = new File(objectsDir, "data.txt");
		if(dataFile.exists()) {
			dataFile.delete();
		}

		return point;
	}


	/**<p>Displays the image that is associated with the theme.</p> */
	public void valueChanged(ListSelectionEvent event) {
		// Skips intermediate events so the preview loads once per selection change.
		if(!event.getValueIsAdjusting()) {

			int row = this.table.getSelectedRow();
			if(row >= 0) {
				// set wait cursor while we get the preview
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// determines the shape of the selected theme
				ThemeListPanel panel = this;
				int selection = this.table.getSelectedRow();
				if(selection >= 0) {
					// Shape is recovered by comparing the localized label in column 2 with the
					// same Messages keys scanDirectory used; any other label counts as landscape.
					String shapeType = (String)panel.table.getModel().getValueAt(selection, 2);
					if(shapeType.equals(Messages.get("Dir_Square"))) {
						panel.shape = 1;
					}
					else if(shapeType.equals(Messages.get("Dir_Portrait"))) {
						panel.shape = 2;
					}
					else {
						panel.shape = 0;
					}

					// adjusts preview size to match format (built around photo width)
					int height = panel.preview.getHeight();
					if(panel.shape == 1) {
						// square
						panel.preview.setSize(height, height);
					}
					else if(panel.shape == 2) {
						// portrait
						panel.preview.setSize((Math.round(height * 0.75f)), height);
					}
					else {
						// landscape
						panel.preview.setSize((Math.round(height * 1.33f)), height);
					}
				}

				// initializes file variables
				File folder = (File)this.table.getModel().getValueAt(row, 4);
				File preview = null;
				File info = null;

				// determines preview image file name
				preview = new File(folder, folder.getName() + ".jpg");
				if(!preview.exists()) {
					preview = new File(folder, folder.getName() + ".png");
				}

				// shows new image
				try {
					this.preview.loadImage(preview.getAbsolutePath());
					this.preview.setVisible(true);
					this.preview.repaint();
				}
				catch(Throwable t) {
					ErrorReporter.reportError(t, "Error, unable to load preview image.");
				}

				// determines descriptive HTML file to look for
				info = new File(folder, folder.getName() + ".html");
				if(!info.exists()) {
					info = new File(folder, folder.getName() + ".htm");
				}

				// shows new HTML
				this.infoPane.setVisible(true);
				if(info.exists()) {
					try {
						Document doc = this.infoPane.getDocument();
						// Clearing the stored stream URL makes setPage load the file again even
						// when the URL matches the one already shown.
						doc.putProperty(Document.StreamDescriptionProperty, null);
						this.infoPane.setPage(info.toURI().toURL());
					}
					catch(IOException e) {}
				}

				else {
					this.infoPane.setText(MessageFormat.format(Messages.get("DefaultThemeInfo"), folder.getName()));
				}

				this.setCursor(Cursor.getDefaultCursor());
			}

			// clear info pane
			else {
				this.infoPane.setVisible(false);
				this.preview.image = null;
				this.preview.setVisible(false);
				this.preview.repaint();
			}
		}
	}


	/**<p>Recusive method that scans a directory for themes (supports subfolders).</p>
	 * @param path - the starting-point to scan for themes */
	private void scanDirectory(File path) {
		File[] list;

		if(path.isDirectory()) {
			list = path.listFiles();
			// listFiles returns null on an I/O error; that case and an empty folder both end the
			// scan here.
			if(list != null && list.length > 0) {
				Arrays.sort(list, FileComparators.FILE_ORDER);
				for(int i = 0; i < list.length; i++) {
					File file = list[i];
					String themeName = file.getName();
					File preview = null;
					if(file.isDirectory()) {
						// is there a valid theme in the folder?
						if(hasThemeFile(file)) {
							preview = new File(file, themeName + ".jpg");
							if(!preview.exists()) {
								preview = new File(file, themeName + ".png");
							}

							// determines image shape:
							log.debug("Reading theme preview icon: " + preview.getName());
							// Square is the default. It is kept when there is no preview image,
							// when the size cannot be read, or when width equals height.
							String shape = Messages.get("Dir_Square");
							if(preview.exists()) {
								try {
									Dimension size = ThumbnailCache.getImageSize(preview.getAbsolutePath());
									if(size.width > size.height) {
										shape = Messages.get("Dir_Landscape");
									}
									else if(size.width < size.height) {
										shape = Messages.get("Dir_Portrait");
									}
									log.debug("Theme shape: " + shape);
								}
								catch(Exception e) {
									ErrorReporter.reportException(e);
								}
							}

							Point points = readThemeInfo(file);
							// Row layout must match configureColumns; the category is the name of
							// the folder that contains the theme.
							Object[] entry = {
								themeName, 
								file.getParentFile().getName(),
								shape,
								new Integer(points.x),
								file};
							((DefaultTableModel)this.table.getModel()).addRow(entry);
						}
						// no theme, look deeper
						else {
							scanDirectory(file);
						}
					}
				}
			}
		}
	}


	/**<p>Checks for a valid theme.</p>
	 * @param path - the folder where the theme is stored (if no file, might be a container for more themes)
	 * @return true if the given folder contains a theme */
	private static boolean hasThemeFile(File path) {
		File file = new File(path, path.getName() + ".st1");
		return file.exists();
	}


	/**<p>Returns the full path to the selected theme.</p> */
	public final String getSelectedPath() {
		// Empty string when nothing is selected, whereas getSelectedName returns null in that
		// case.
		String value = "";
		int row = this.table.getSelectedRow();
		if(row >= 0) {
			Object o = this.table.getModel().getValueAt(row, 4);
			if(o instanceof File) {
				value = ((File)o).getAbsolutePath();
			}
		}
		return value;
	}


	/**<p>Returns only the name of the selected theme.</p> */
	public final String getSelectedName() {
		String value = null;
		int row = this.table.getSelectedRow();
		if(row >= 0) {
			Object o = this.table.getModel().getValueAt(row, 4);
			if(o instanceof File) {
				value = ((File)o).getName();
			}
		}
		return value;
	}

    
	/**<p>Returns the shape of the selected theme.</p>
	 * @return 0 for landscape, 1 for square, 2 for portrait */
	public final int getShape() {
		return this.shape;
	}


	/**<p>Checks for a valid theme.</p>
	 * @return true if the current path appears to be a theme folder */
	public final boolean isSelectedTheme() {
		String path = getSelectedPath();
		return ThemeListPanel.hasThemeFile(new File(path));
	}


	/**<p>Picks a theme (used after restarting to default the user to what they had last used).</p> */
	public final void selectTheme(String path) {
		int rows, row;
		File folder;
		String userTheme;
		boolean found = false;
		DefaultTableModel model;

		// extracts theme name for searching the table
		// Matching is by folder name only, so the first theme with that name in any category is
		// selected.
		if((path != null) && ThemeListPanel.hasThemeFile(folder = new File(path))) {

			userTheme = folder.getName();
			rows = this.table.getRowCount();
			model = (DefaultTableModel)this.table.getModel();

			// scans table for matching name:
			for(row = 0; !found && (row < rows); row++) {
				if(userTheme.equals((String)model.getValueAt(row, 0))) {
					// select the theme
					this.table.setRowSelectionInterval(row, row);
					this.table.scrollRectToVisible(this.table.getCellRect(row, row, false));
					found = true;
				}
			}
		}
	}

	
	/**<p>Gets rid of (hides) themes that do not match the given criteria.</p> */
	public final void filterByShape(int shape) {
		ThemeTableModel newModel = new ThemeTableModel();
		// Rows come from the shared themeModel, not the current table model, so each filter starts
		// from the full list. The Vector clone is shallow, so the row vectors themselves are
		// shared.
		newModel.setDataVector(
			(Vector)themeModel.getDataVector().clone(), 
			new Vector(Arrays.asList(ThemeTableModel.headers)));
		// setModel rebuilds the table columns, so the widths are applied again.
		table.setModel(newModel);
		configureColumns();

		// Walks backwards so removeRow does not shift rows not yet checked. A shape other than 0,
		// 1 or 2 keeps every row.
		for(int i = table.getRowCount() - 1; i >= 0; i--) {
			String c = (String)newModel.getValueAt(i, 2);
			if((shape == 0) && !c.equals(Messages.get("Dir_Landscape"))) {
				newModel.removeRow(i);
			}
			else if((shape == 1) && !c.equals(Messages.get("Dir_Square"))) {
				newModel.removeRow(i);
			}
			else if((shape == 2) && !c.equals(Messages.get("Dir_Portrait"))) {
				newModel.removeRow(i);
			}
		}
	}


	/**<p>Sorts table by the selected column</p>
	 * @param col - the column to sort by */
	public final void sortRows(int col, boolean forward) {
		// gets the underlying data from the table
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		// Sorts the model's own row vector in place; the model only learns of the change through
		// the event below.
		Vector data = model.getDataVector();

		// sorts the data
		Comparator comparator = new ColumnComparator(this, col, forward);
		Collections.sort(data, comparator);

		// forces table to reload
		model.fireTableStructureChanged();
	}
}
