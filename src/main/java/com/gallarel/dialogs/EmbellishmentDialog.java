/*
 * Lets the user pick an image from a folder tree and add it to the page a chosen number of times.
 * The tree is built once from the embellishment root. Selecting a folder fills a four-column grid
 * with image entries at once and starts a daemon thread that loads their thumbnails, asking the
 * Swing thread to repaint each cell as it finishes. Only the newest loader keeps running: each
 * selection replaces thumbnailThread, and an older loader stops at its next check. The Add button
 * leads through chooseSelected to addSelectedEmbellishment, which starts the save task.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;

/**
 * Embellishment chooser: a tree of the embellishment folders (Components/Embellishments and its
 * sub-folders) and a grid of thumbnails of the images in the chosen folder. The chosen image is
 * added to the current page the given number of times.
 */
@SuppressWarnings("serial")
public class EmbellishmentDialog extends JDialog implements TreeSelectionListener {

	/**
	 * Grid width: the image at list index i goes to row i / 4, column i % 4.
	 */
	private static final int COLUMNS = 4;
	private static final int THUMB_SIZE = 80;
	/**
	 * Lower-case extensions without dots; a file's extension is lower-cased before it is looked
	 * up, so PHOTO.PNG matches.
	 */
	private static final String IMAGE_EXTENSIONS = "png,gif,jpg,jpeg,bmp,tif,tiff";

	/** Root folder of the embellishments. */
	File embellishmentFolder;
	FileTreeNode rootNode;
	final JTree embellishmentTree = new JTree(new DefaultTreeModel(null));
	/** The folder tree (same as embellishmentTree). */
	final JTree tree = embellishmentTree;
	final JTable table;
	final DefaultTableModel tableModel;
	final JButton defaultButton = new JButton();
	final BusyPanel progressPanel = new BusyPanel();
	/** The busy overlay (same as progressPanel). */
	final BusyPanel progress = progressPanel;
	private final JCheckBox subfoldersCheck = new JCheckBox("Include sub-folders");
	/**
	 * Number of copies to add, from 1 to 50, starting at 1.
	 */
	private final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1));
	/**
	 * Identity of the one thumbnail loader allowed to continue; volatile so a loader thread sees
	 * the Swing thread's change at its next loop check.
	 */
	private volatile Thread thumbnailThread;

	public EmbellishmentDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		embellishmentFolder = new File(Messages.get("ComponentsDir") + File.separator
				+ Messages.get("EmbellishmentsDir"));

		embellishmentTree.setRootVisible(false);
		embellishmentTree.setShowsRootHandles(true);
		embellishmentTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		embellishmentTree.addTreeSelectionListener(this);
		embellishmentTree.addMouseListener(new ClearSelectionListener(this));
		embellishmentTree.addKeyListener(new EmbellishmentFolderKeyHandler(this));

		// Cells are never editable, so a double-click cannot start editing an entry as text.
		tableModel = new DefaultTableModel(0, COLUMNS) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(tableModel);
		table.setTableHeader(null);
		// Row tall enough for an 80-pixel thumbnail plus 24 pixels for the name under it.
		table.setRowHeight(THUMB_SIZE + 24);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Object.class, new ThumbnailRenderer());
		table.addMouseListener(new DoubleClickListener(this));
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "addEmbellishment");
		table.getActionMap().put("addEmbellishment", new ClickButtonAction(this));

		subfoldersCheck.addItemListener(new TreeRefreshListener(this));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new JScrollPane(embellishmentTree), new JScrollPane(table));
		split.setDividerLocation(180);
		split.setPreferredSize(new Dimension(640, 420));

		defaultButton.setText("Add");
		defaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseSelected();
			}
		});
		JButton closeButton = new JButton(Messages.get("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		JPanel south = new JPanel(new BorderLayout());
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(subfoldersCheck);
		options.add(new JLabel("Number to add:"));
		options.add(countSpinner);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(defaultButton);
		south.add(options, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(defaultButton);
		setGlassPane(progressPanel);
		pack();
		setLocationRelativeTo(owner);

		// The tree is built now; StartRecordingRunnable shows it and selects the last used folder.
		buildTreeRoot(this);
		progressPanel.setMessage("Loading embellishments...");
		SwingUtilities.invokeLater(new StartRecordingRunnable(this));
	}

	/** Builds the folder tree below the dialog's embellishment folder. */
	static FileTreeNode buildTreeRoot(EmbellishmentDialog dialog) {
		File folder = dialog.embellishmentFolder;
		FileTreeNode root = new FileTreeNode(dialog, folder.getName(), folder);
		addFolders(dialog, root, folder);
		dialog.rootNode = root;
		return root;
	}

	/**
	 * Depth-first: each sub-folder is added and then filled before its next sibling. Hidden
	 * folders are skipped, and so is a folder the parent already has a child for. A folder that
	 * cannot be listed gives null and adds nothing.
	 */
	private static void addFolders(EmbellishmentDialog dialog, FileTreeNode parent, File folder) {
		File[] children = folder.listFiles();
		if (children == null)
			return;
		// Sorting File objects orders siblings by path name, so the tree order is the same on
		// every run.
		Arrays.sort(children);
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isDirectory() && !child.isHidden() && !parent.hasChildNamed(child)) {
				FileTreeNode node = new FileTreeNode(dialog, child.getName(), child);
				parent.add(node);
				addFolders(dialog, node, child);
			}
		}
	}

	/** Selects the tree folder holding the given file or folder. */
	void selectFile(File file) {
		if (rootNode == null || file == null)
			return;
		// A file maps to its parent folder, and a path with no parent ends the search.
		File folder = file.isDirectory() ? file : file.getParentFile();
		if (folder == null)
			return;
		// Searches breadth-first over every node, comparing absolute paths so that relative and
		// absolute forms of one folder match; a folder that is not in the tree selects nothing.
		for (java.util.Enumeration e = rootNode.breadthFirstEnumeration(); e.hasMoreElements();) {
			FileTreeNode node = (FileTreeNode) e.nextElement();
			File f = (File) node.getUserObject();
			if (f != null && f.getAbsoluteFile().equals(folder.getAbsoluteFile())) {
				TreePath path = new TreePath(node.getPath());
				embellishmentTree.setSelectionPath(path);
				embellishmentTree.scrollPathToVisible(path);
				return;
			}
		}
	}

	/** Lists the images of the selected folder (and its sub-folders when asked) in the grid. */
	public void valueChanged(TreeSelectionEvent e) {
		// Retires the running loader so it stops at its next loop check instead of going on with
		// the old folder's thumbnails.
		stopThumbnails();
		tableModel.setRowCount(0);
		TreePath path = embellishmentTree.getSelectionPath();
		// With nothing selected the grid stays empty and no loader starts.
		if (path == null)
			return;
		File folder = (File) ((FileTreeNode) path.getLastPathComponent()).getUserObject();
		List<File> images = new ArrayList<File>();
		collectImages(folder, subfoldersCheck.isSelected(), images);
		// Rounds up: 9 images give (9 + 3) / 4 = 3 rows, and the last row holds one entry at (2,
		// 0), leaving three cells null.
		int rows = (images.size() + COLUMNS - 1) / COLUMNS;
		tableModel.setRowCount(rows);
		final List<ImageEntry> entries = new ArrayList<ImageEntry>();
		for (int i = 0; i < images.size(); i++) {
			ImageEntry entry = new ImageEntry(images.get(i).getAbsolutePath());
			entries.add(entry);
			tableModel.setValueAt(entry, i / COLUMNS, i % COLUMNS);
		}
		Thread loader = new Thread(new Runnable() {
			public void run() {
				loadThumbnails(entries);
			}
		});
		loader.setDaemon(true);
		// Recorded before start, so the new thread passes its first thumbnailThread == me check.
		thumbnailThread = loader;
		loader.start();
	}

	private static void collectImages(File folder, boolean recurse, List<File> result) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		List<String> extensions = Arrays.asList(IMAGE_EXTENSIONS.split(","));
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isHidden())
				continue;
			if (f.isDirectory()) {
				if (recurse)
					collectImages(f, true, result);
			} else if (extensions.contains(FileUtils.getExtension(f.getName()).toLowerCase())) {
				result.add(f);
			}
		}
	}

	private void stopThumbnails() {
		thumbnailThread = null;
	}

	private void loadThumbnails(List<ImageEntry> entries) {
		Thread me = Thread.currentThread();
		// The loop condition ends this loader as soon as another thread is recorded or
		// stopThumbnails clears the field.
		for (int i = 0; i < entries.size() && thumbnailThread == me; i++) {
			final ImageEntry entry = entries.get(i);
			try {
				BufferedImage thumb = ThumbnailCache.loadThumbnail(entry.getPath(), THUMB_SIZE, THUMB_SIZE);
				entry.setImage(thumb);
				if (thumb != null)
					entry.setIcon(new ImageIcon(thumb));
				else
					entry.setFailed(true);
			} catch (Throwable t) {
				entry.setFailed(true);
				ErrorReporter.logException(t);
			}
			// The entry is changed on this thread; only the table notification is moved to the
			// Swing thread.
			entry.setLoading(false);
			final int index = i;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The row check skips the update when the grid has since been cut to fewer
					// rows, such as the zero rows set when a new folder is selected.
					if (index / COLUMNS < tableModel.getRowCount())
						tableModel.fireTableCellUpdated(index / COLUMNS, index % COLUMNS);
				}
			});
		}
	}

	/** The chosen image's path, or null. */
	String getSelectedPath() {
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		// No selected cell, or an empty cell in the last row, gives null.
		if (row < 0 || col < 0)
			return null;
		Object value = tableModel.getValueAt(row, col);
		return value instanceof ImageEntry ? ((ImageEntry) value).getPath() : null;
	}

	/** How many copies of the embellishment to add. */
	int getSelectedId() {
		return ((Number) countSpinner.getValue()).intValue();
	}

	/** File name of the chosen image, or an empty string. */
	String getFileName() {
		String path = getSelectedPath();
		return path == null ? "" : new File(path).getName();
	}

	/** Adds the chosen image to the page, showing the busy overlay meanwhile. */
	void chooseSelected() {
		// Without a selection this only beeps; otherwise the add is queued on the Swing event
		// queue rather than run inside the button's event.
		if (getSelectedPath() == null) {
			getToolkit().beep();
			return;
		}
		SwingUtilities.invokeLater(new AddEmbellishmentTask(this));
	}

	/** Starts the background task that adds the dialog's chosen embellishment. */
	static void addSelectedEmbellishment(EmbellishmentDialog dialog) {
		// The selection is checked again because it can change between queuing and running; in
		// that case the busy overlay is hidden and nothing is added.
		if (dialog.getSelectedPath() == null) {
			dialog.progressPanel.hideProgress();
			return;
		}
		new SaveEmbellishmentsTask(dialog, dialog).start();
	}

	/** Draws an entry as its thumbnail over its name. */
	private static final class ThumbnailRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Passing null keeps the default renderer from writing the entry's toString; the text
			// and icon are set below.
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			setHorizontalAlignment(CENTER);
			setVerticalTextPosition(BOTTOM);
			setHorizontalTextPosition(CENTER);
			if (value instanceof ImageEntry) {
				ImageEntry entry = (ImageEntry) value;
				// The label is the file name without its extension.
				setText(FileUtils.stripExtension(FileUtils.getFileName(entry.getPath())));
				setIcon(entry.getIcon());
			} else {
				setText("");
				setIcon(null);
			}
			return this;
		}
	}
}
