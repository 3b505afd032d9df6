/*
 * Lets the user pick a stamp image from the folders below stampsFolder. The folder tree is built
 * once in the constructor, and RefreshTask, queued on the event thread, then shows it. Each tree
 * selection refills a four-column grid with an ImageEntry per image file found and starts a
 * ThumbnailUpdateThread. stopRequested is the shared flag set when a folder change or Close should
 * end a running thumbnail load, and the busy overlay is the dialog's glass pane. The Add button
 * leads to openSelection, which queues AddStampsTask; refreshList starts SaveStampsTask for the
 * chosen path or hides the overlay when none is chosen.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/**
 * Stamp chooser: a tree of the stamp folders (Components/Stamps and its sub-folders) and a grid
 * of thumbnails of the stamps in the chosen folder. The chosen stamp is placed on the current
 * page.
 */
@SuppressWarnings("serial")
public class ListModelSource extends JDialog implements TreeSelectionListener {

	static Logger logger = Logger.getLogger(ListModelSource.class);

	/**
	 * Cells per grid row; valueChanged and the row count both divide by it.
	 */
	private static final int COLUMNS = 4;
	/**
	 * Width and height in pixels of each thumbnail requested from ThumbnailCache.
	 */
	private static final int THUMB_SIZE = 80;
	/**
	 * Compared with the lower-cased extension, so a file named "Heart.JPG" counts as a jpg stamp.
	 */
	private static final List<String> EXTENSIONS = Arrays.asList("png", "gif", "jpg", "jpeg", "bmp");

	/** Root folder of the stamps. */
	File stampsFolder;
	NamedTreeNode rootNode;
	/**
	 * Starts with a null root; the folder nodes are built later in the constructor.
	 */
	final JTree tree = new JTree(new DefaultTreeModel(null));
	final JTable table;
	private final DefaultTableModel tableModel;
	final JButton okButton = new JButton();
	final BusyPanel progressDialog = new BusyPanel();
	/** The busy overlay (same as progressDialog). */
	final BusyPanel progressPanel = progressDialog;
	/** Icon shown for a stamp whose thumbnail is not loaded yet. */
	Icon loadingIcon = UIManager.getIcon("FileView.fileIcon");
	/** Set to end a running thumbnail load. */
	volatile boolean stopRequested = false;
	private final JCheckBox subfoldersCheck = new JCheckBox(Messages.get("IncludeSubfoldersLbl"));
	private File currentFolder;

	public ListModelSource(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Built from two message keys joined by the platform separator, so the path resolves
		// against the working directory unless ComponentsDir is absolute.
		stampsFolder = new File(Messages.getString("ComponentsDir") + File.separator
				+ Messages.getString("StampsDir"));

		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new TreeBlankClickListener(this));
		tree.addKeyListener(new StampsFolderKeyListener(this));

		tableModel = new DefaultTableModel(0, COLUMNS) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Read-only cells make clicks select a stamp instead of starting an edit.
				return false;
			}
		};
		table = new JTable(tableModel);
		table.setTableHeader(null);
		// 80 + 24 = 104 pixels per row, leaving 24 pixels beyond the thumbnail.
		table.setRowHeight(THUMB_SIZE + 24);
		// Single-cell selection, because one stamp is a row and column pair that getPath reads.
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Object.class, new FileCellRenderer(this));
		table.addMouseListener(new TreeDoubleClickListener(this));
		// Enter in the grid runs ClickDefaultButtonAction under the key "addStamp".
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "addStamp");
		table.getActionMap().put("addStamp", new ClickDefaultButtonAction(this));

		subfoldersCheck.addItemListener(new TreeFilterItemListener(this));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree),
				new JScrollPane(table));
		split.setDividerLocation(180);
		split.setPreferredSize(new Dimension(640, 420));

		okButton.setText("Add");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openSelection();
			}
		});
		JButton closeButton = new JButton(Messages.getString("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The running thumbnail load is told to stop before the dialog hides; the dialog
				// is not disposed.
				stopRequested = true;
				setVisible(false);
			}
		});

		JPanel south = new JPanel(new BorderLayout());
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(subfoldersCheck);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(okButton);
		south.add(options, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		// As the glass pane, the overlay covers the whole dialog while it is shown.
		setGlassPane(progressDialog);
		pack();
		setLocationRelativeTo(owner);

		// The tree is built now; RefreshTask shows it and selects the last used folder.
		rootNode = buildRootNode(this);
		progressDialog.setMessage("Loading stamps...");
		// invokeLater makes RefreshTask run on the event thread after the constructor has
		// returned.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	/** Builds the folder tree below the dialog's stamp folder. */
	static NamedTreeNode buildRootNode(ListModelSource owner) {
		File folder = owner.stampsFolder;
		NamedTreeNode root = new NamedTreeNode(owner, folder.getName(), folder);
		addFolders(owner, root, folder);
		// Also stored on the owner; the constructor assigns the same node again from the return
		// value.
		owner.rootNode = root;
		return root;
	}

	private static void addFolders(ListModelSource owner, NamedTreeNode parent, File folder) {
		File[] children = folder.listFiles();
		// listFiles gives null for a path that is not a readable folder, which leaves the node
		// without children.
		if (children == null)
			return;
		// Sorting keeps the tree in name order regardless of the order the file system lists
		// entries.
		Arrays.sort(children);
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			// Hidden folders are skipped, as is any folder for which parent.hasChildNamed returns
			// true.
			if (child.isDirectory() && !child.isHidden() && !parent.hasChildNamed(child)) {
				NamedTreeNode node = new NamedTreeNode(owner, child.getName(), child);
				parent.add(node);
				addFolders(owner, node, child);
			}
		}
	}

	/** Selects the tree folder holding the given file or folder. */
	void selectFile(final File file) {
		// Called off the event thread, the method re-posts itself there and returns, since the
		// tree must only change on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					selectFile(file);
				}
			});
			return;
		}
		if (rootNode == null || file == null)
			return;
		// A file selects its parent folder: Stamps/Hearts/red.png selects the Hearts node.
		File folder = file.isDirectory() ? file : file.getParentFile();
		if (folder == null)
			return;
		// Absolute paths are compared so a relative stampsFolder still matches; the first node
		// found breadth-first is selected.
		for (Enumeration e = rootNode.breadthFirstEnumeration(); e.hasMoreElements();) {
			NamedTreeNode node = (NamedTreeNode) e.nextElement();
			File f = (File) node.getUserObject();
			if (f != null && f.getAbsoluteFile().equals(folder.getAbsoluteFile())) {
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
	}

	/** Lists the stamps of the selected folder (and its sub-folders when asked) in the grid. */
	public void valueChanged(TreeSelectionEvent e) {
		// Set before the grid is cleared so a load still running for the previous folder stops.
		stopRequested = true;
		tableModel.setRowCount(0);
		TreePath path = tree.getSelectionPath();
		// With no selection the grid stays empty.
		if (path == null)
			return;
		currentFolder = (File) ((NamedTreeNode) path.getLastPathComponent()).getUserObject();
		// Remembered so the chooser reopens on this folder.
		Preferences2.getInstance().lastTreePath = currentFolder.getAbsolutePath();
		List<File> stamps = new java.util.ArrayList<File>();
		collectStamps(currentFolder, subfoldersCheck.isSelected(), stamps);
		// Rounds up: 9 stamps give (9 + 3) / 4 = 3 rows, stamp 5 goes to row 1, column 1, and the
		// last row's three unused cells stay null.
		tableModel.setRowCount((stamps.size() + COLUMNS - 1) / COLUMNS);
		for (int i = 0; i < stamps.size(); i++)
			tableModel.setValueAt(new ImageEntry(stamps.get(i).getAbsolutePath()), i / COLUMNS, i % COLUMNS);
		// A new thread is started for every selection.
		new ThumbnailUpdateThread(this).start();
	}

	private static void collectStamps(File folder, boolean recurse, List<File> result) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isHidden())
				continue;
			// Sub-folders are entered only when the check box is ticked; each folder's entries are
			// taken in sorted order.
			if (f.isDirectory()) {
				if (recurse)
					collectStamps(f, true, result);
			} else if (EXTENSIONS.contains(FileUtils.getExtension(f.getName()).toLowerCase())) {
				result.add(f);
			}
		}
	}

	/** Reads a thumbnail of a stamp; relative names are taken from the selected folder. */
	BufferedImage loadImage(String name) {
		File file = new File(name);
		// Relative names are resolved against the selected folder; absolute names are used as
		// given.
		if (!file.isAbsolute() && currentFolder != null)
			file = new File(currentFolder, name);
		return ThumbnailCache.loadThumbnail(file.getAbsolutePath(), THUMB_SIZE, THUMB_SIZE);
	}

	/** Path of the chosen stamp, or null. */
	String getPath() {
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		if (row < 0 || col < 0)
			return null;
		Object value = tableModel.getValueAt(row, col);
		// An empty cell in the last row also yields null.
		return value instanceof ImageEntry ? ((ImageEntry) value).getPath() : null;
	}

	/** Places the chosen stamp on the page, showing the busy overlay meanwhile. */
	void openSelection() {
		// Nothing chosen beeps and queues no task.
		if (getPath() == null) {
			getToolkit().beep();
			return;
		}
		// Deferred to a later turn of the event thread rather than run inside the button event.
		SwingUtilities.invokeLater(new AddStampsTask(this));
	}

	/** Starts the background task that adds the chosen stamp. */
	void refreshList() {
		// With no chosen stamp the busy overlay is hidden and no task starts.
		if (getPath() == null) {
			progressDialog.hideProgress();
			return;
		}
		new SaveStampsTask(this, this).start();
	}
}
