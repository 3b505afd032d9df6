/*
 * A single-selection list of photo cells for one folder, with an optional drag source,
 * double-click opening and a centered message when there are no photos. The constructor injects
 * styles, installs SafeListModel, an image-extension filter and PhotoCellRenderer, and adds the
 * empty-message panel as a child of the list. Folder contents arrive through a FolderLoader
 * started by loadFolderAsync, while loadFolder and reload also report a folder name to the
 * PhotoGalleryPanel callback when one exists. The drag listeners sit on the shared default
 * DragSource only between addNotify and removeNotify.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

import com.gallarel.framework.AppContext;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ExtensionFileFilter;

public class PhotoList extends JList {

	ThumbnailLoader owner;

	/**
	 * paintComponent checks its size to decide whether the empty message is shown.
	 */
	SafeListModel listModel;

	/**
	 * Starts as the image-extension filter built in the constructor; setFileFilter replaces it.
	 */
	FileFilter fileFilter;

	private com.gallarel.editor2.PhotoCellRenderer renderer;

	/**
	 * May be null; each use below checks for that first.
	 */
	PhotoGalleryPanel callback;

	// the path of the folder whose image options we're showing
	String folderPath;

	Point dragStart = null;

	private DragSourceListener glassPaneDragListener;

	private DragSourceMotionListener dragMotionListener;

	// empty message

	private JXPanel emptyPanel;

	private JLabel emptyLabel;

	// styles
	@InjectedResource(key = "common.panelInsets")
	private Insets panelInsets;

	@InjectedResource(key = "common.panelRoundness")
	private int panelRoundness;

	@InjectedResource(key = "common.panelBackground")
	private Color panelBackground;

	@InjectedResource(key = "common.borderColorMac")
	private Color borderColorMac;

	@InjectedResource(key = "common.borderColor")
	private Color borderColor;

	@InjectedResource(key = "PhotoList.noPhotosMessageColor")
	private Color noPhotosMessageColor;

	@InjectedResource(key = "common.roundedPanels")
	private boolean roundedPanels;

	@InjectedResource(key = "common.borderWidth")
	private float borderWidth;

	static Logger LOG = Logger.getLogger(PhotoList.class);

	/**
	 * Convenience form with dragging, double-click opening and name labels all enabled.
	 */
	public PhotoList(final PhotoGalleryPanel callback) {
		this(callback, true, true, true);
		
		
	}

	public PhotoList(final PhotoGalleryPanel callback, final boolean dragEnabled, final boolean mouseEnabled, final boolean showNames) {
		// Injection must come first, because the panel insets, colors and roundness read below are
		// filled in only here.
		ResourceInjector.get().inject(this);
		this.callback = callback;
		if (callback != null) {
			// Without a callback folderPath stays null until something else sets it.
			this.folderPath = callback.title;
		}

		this.listModel = new SafeListModel(PhotoList.this);
		this.setModel(listModel);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The extensions are given as one comma-separated string and split into an array for the
		// filter.
		final String[] imageExtensions = AppUtil.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa");
		fileFilter = new ExtensionFileFilter(imageExtensions);

		renderer = new com.gallarel.editor2.PhotoCellRenderer();
		renderer.setShowNames(showNames);
		this.setCellRenderer(renderer);

		// A prototype value makes JList size every cell from it instead of measuring each element;
		// the renderer's component for a null value serves as that prototype.
		this.setPrototypeCellValue(this.getCellRenderer().getListCellRendererComponent(PhotoList.this, null, 0, false, false));

		if (dragEnabled) {
			final DragSource dragSource = DragSource.getDefaultDragSource();
			final PhotoDragGestureListener dgl = new PhotoDragGestureListener(PhotoList.this);
			// Drags started on this list offer only a copy action.
			dragSource.createDefaultDragGestureRecognizer(PhotoList.this, DnDConstants.ACTION_COPY, dgl);
			// These listeners go on the shared default DragSource while the list is displayable, so
			// they receive events for any drag started through it.
			glassPaneDragListener = new GlassPaneDragListener(PhotoList.this);
			dragMotionListener = new DragGlassPaneMotion(PhotoList.this);
		}

		if (mouseEnabled) {

			this.addMouseListener(new DoubleClickOpener(PhotoList.this));
		}

		// The message panel is a child of the list itself and is positioned by absolute bounds.
		emptyPanel = new JXPanel(new BorderLayout());

		// set it up
		final RectanglePainter artPainter = new RectanglePainter(panelInsets.top, panelInsets.left, panelInsets.bottom, panelInsets.right, panelRoundness, panelRoundness,
			roundedPanels, this.panelBackground, borderWidth,
			AppUtil.isWindows() ? this.borderColor : borderColorMac);

		// The painter uses borderColor on Windows and borderColorMac elsewhere; it is cached and
		// drawn behind the message.
		artPainter.setCacheable(true);
		this.emptyPanel.setBackgroundPainter(artPainter);
		this.emptyPanel.setOpaque(false);

		this.emptyLabel = new JLabel(com.gallarel.util.Messages.getString("PhotoGallery.msg.nophotos"));
		this.emptyLabel.setFont(Font.decode("SansSerif-BOLD-14"));
		this.emptyLabel.setForeground(this.noPhotosMessageColor);
		this.emptyLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

		this.emptyPanel.add(this.emptyLabel, BorderLayout.CENTER);
		// The x of 2 is only a start; paintComponent recenters the panel on every paint.
		this.emptyPanel.setBounds(2, 0, this.emptyLabel.getPreferredSize().width, this.emptyLabel.getPreferredSize().height);

		add(emptyPanel);

		this.emptyPanel.setVisible(false);

	}

	/**
	 * Registration happens only once the list is displayable, and removeNotify undoes it, so a
	 * list that leaves the hierarchy stops receiving drags started elsewhere.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		if (glassPaneDragListener != null) {
			DragSource.getDefaultDragSource().addDragSourceListener(glassPaneDragListener);
			DragSource.getDefaultDragSource().addDragSourceMotionListener(dragMotionListener);
		}
	}

	@Override
	public void removeNotify() {
		if (glassPaneDragListener != null) {
			DragSource.getDefaultDragSource().removeDragSourceListener(glassPaneDragListener);
			DragSource.getDefaultDragSource().removeDragSourceMotionListener(dragMotionListener);
		}
		super.removeNotify();
	}

	/**
	 * Moves the panel to y 5, resizes it to the new label, and drops the rounded background so
	 * only the text shows.
	 */
	public final void setEmptyMessage(final String message) {
		this.emptyLabel.setText(message);
		this.emptyPanel.setBounds(2, 5, this.emptyLabel.getPreferredSize().width, this.emptyLabel.getPreferredSize().height);
		this.emptyPanel.setBackgroundPainter(null);
	}

	/**
	 * 
	 * @param g
	 *            graphics context.
	 */
	@Override
	public void paintComponent(final Graphics g) {

		// The message shows only while the list is empty and a project is open; x is recentered
		// each paint, e.g. width 400 with a 120-wide panel gives 140.
		if (listModel.size() > 0 || AppContext.projectWindow.getProjectState().project == null) {
			this.emptyPanel.setVisible(false);
		} else {

			this.emptyPanel.setVisible(true);

			final int xLoc = (this.getWidth() - this.emptyPanel.getWidth()) / 2;

			this.emptyPanel.setLocation(xLoc, this.emptyPanel.getY());

		}

		super.paintComponent(g);
	}

	/**
	 * Given the pathname of an image folder, loads the folder contents asynchronously
	 * 
	 * @param pathName
	 */
	public final void loadFolderAsync(final String pathName) {
		// Returns at once; the list is filled by the loader after this call.
		final FolderLoader loader = new FolderLoader(PhotoList.this, pathName);
		loader.start();
	}

	/**
	 * Shows the pictures of the folder; the gallery names the folder.
	 */
	public final void loadFolder(final String pathName) {
		// The callback gets the last path element, e.g. /photos/trip gives trip, whereas reload
		// passes folderPath.
		loadFolderAsync(pathName);
		if (this.callback != null) {
			callback.setFolder(new java.io.File(pathName).getName());
		}
	}

	/**
	 * Shows the pictures of the folder chosen in the folder tree.
	 */
	public final void select(final String pathName) {
		loadFolderAsync(pathName);
	}

	/**
	 * Empties the list.
	 */
	public final void clear() {
		listModel.clear();
	}

	public final void setFileFilter(final FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public final void reload() {

		// Only empties the list and hands folderPath back to the callback; no loader is started
		// here.
		listModel.clear();
		if (this.callback != null) {
			callback.setFolder(folderPath);
		}

	}

	/**
	 * Shows a modal warning over the main frame that the image type is unsupported, returning
	 * after the user closes it.
	 */
	static void access$700(final PhotoList list) {
		JOptionPane.showMessageDialog(AppContext.projectWindow.getMainFrame(),
				"The selected image is not a supported image type.", "Image Type Not Supported", JOptionPane.WARNING_MESSAGE);
	}

}
