package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Dialog for choosing a background image from the background directories.
 */
@SuppressWarnings("serial")
public class BackgroundChooserDialog extends JDialog implements
		TreeSelectionListener
{

	private com.gallarel.util.ImagePreview previewPanel = new com.gallarel.util.ImagePreview();
	private javax.swing.JButton okButton = new javax.swing.JButton();
	private JButton addAsPhotoButton = new JButton();
	private String backgroundName;
	private String subject;
	boolean okPressed = false;
	boolean addPressed = false;
	/**
	 * Full path of the selected file, or null while nothing or a directory is selected.
	 */
	private String selectedPath;
	private JTree tree;
	/** Initialize the logger */
	private static Logger logger = Logger
			.getLogger(BackgroundChooserDialog.class);

	/**
	 * Creates the dialog for the given background category.
	 * 
	 * @param owner
	 * @param backgroundName
	 * @param subject
	 */
	public BackgroundChooserDialog(Frame owner, String backgroundName,
			String subject)
	{
		// Modal, so showing the dialog blocks the caller until it is hidden.
		super(owner, com.gallarel.util.Messages.get("AppName"), true);

		// Any failure while building is reported instead of thrown, so construction still reaches
		// restoreSelection.
		try
		{

			// set the background name instance variable
			this.backgroundName = backgroundName;
			this.subject = subject;

			// set the default close operation to hide on close
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

			// create the dialog header
			DialogHeader header;
			header = new DialogHeader(
					com.gallarel.util.AppUtil.fillPlaceholder(
							com.gallarel.util.Messages
									.get("BkgndHeaderTitle"), this.subject),
					com.gallarel.util.Messages.get("BkgndHeaderMsg"),
					new ImageIcon(getClass().getResource(
							"/images/dlg/" + this.backgroundName.toLowerCase()
									+ ".png")));
			getContentPane().add(header, BorderLayout.NORTH);

			// add to the content pane
			javax.swing.JPanel panel = new javax.swing.JPanel();
			getContentPane().add(panel);

			// create the controls
			javax.swing.JLabel textLabel = new javax.swing.JLabel();
			javax.swing.JLabel previewLabel = new javax.swing.JLabel();
			javax.swing.JButton cancelButton = new javax.swing.JButton();

			// layout the content panel
			panel.setLayout(new GridBagLayout());

			// set the text name label
			textLabel.setText(com.gallarel.util.AppUtil.fillPlaceholder(
					com.gallarel.util.Messages.get("BkgndMsg"), this.subject));

			// build the tree from the background directory
			String path = com.gallarel.util.Messages.get("ComponentsDir")
					+ File.separator
					+ com.gallarel.util.Messages.get("BackgroundDir")
					+ File.separator + backgroundName;

			// One hidden root collects several directories. It starts on the category directory,
			// then its user object is swapped to each other directory and that directory's
			// contents are appended under it.
			FileTreeNode root = new FileTreeNode(this, new File(path));
			addChildNodes(root);

			// add the orientation directories
			root.setUserObject(new File(expandPath(com.gallarel.util.Messages
					.get("Dir_Landscape"))));
			// Each orientation directory comes from expandPath; a directory that does not exist
			// adds nothing.
			addChildNodes(root);
			root.setUserObject(new File(expandPath(com.gallarel.util.Messages
					.get("Dir_Square"))));
			addChildNodes(root);
			root.setUserObject(new File(expandPath(com.gallarel.util.Messages
					.get("Dir_Portrait"))));
			addChildNodes(root);

			// if this is the texture directory, handle subcategories
			if (this.backgroundName
					.equals(com.gallarel.util.Messages.get("Dir_Texture")))
			{
				// nature files
				String category = com.gallarel.util.Messages
						.get("Dir_Nature");
				// Texture subcategories use the category name in place of backgroundName, both
				// directly under the background directory and under each orientation directory.
				String basePath = com.gallarel.util.Messages
						.get("ComponentsDir")
						+ File.separator
						+ com.gallarel.util.Messages.get("BackgroundDir")
						+ File.separator;
				// default orientation
				path = basePath + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// landscape orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Landscape")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// square orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Square")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// portrait orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Portrait")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// metal files
				category = com.gallarel.util.Messages.get("Dir_Metal");
				// default orientation
				path = basePath + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// landscape orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Landscape")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// square orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Square")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

				// portrait orientation
				path = basePath + com.gallarel.util.Messages.get("Dir_Portrait")
						+ File.separator + category;
				root.setUserObject(new File(path));
				addChildNodes(root);

			}

			// create the tree
			this.tree = new JTree(new DefaultTreeModel(root));
			// The root is hidden and ends up holding the last directory assigned, so the top-level
			// rows are the merged children of all directories.
			tree.setShowsRootHandles(true);
			tree.setRootVisible(false);
			// Single selection lets valueChanged treat the last node of the event path as the only
			// selection.
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.addTreeSelectionListener(this);

			// remove the icons
			((DefaultTreeCellRenderer) tree.getCellRenderer())
					.setClosedIcon(null);
			((DefaultTreeCellRenderer) tree.getCellRenderer())
					.setOpenIcon(null);
			((DefaultTreeCellRenderer) tree.getCellRenderer())
					.setLeafIcon(null);

			// create the scrollpane and add the tree to it
			JScrollPane imageScroll = new JScrollPane(this.tree);
			imageScroll.setPreferredSize(new Dimension(250, 300));

			// create the preview image label
			Font smallFont = previewLabel.getFont();
			// Keeps the label font's name and style but fixes the size at 12 points.
			smallFont = new Font(smallFont.getName(), smallFont.getStyle(), 12);
			previewLabel.setFont(smallFont);
			previewLabel.setForeground(Color.darkGray);
			previewLabel.setText(com.gallarel.util.Messages.get("Preview"));

			// create the preview panel
			previewPanel.setBorder(BorderFactory.createLineBorder(
					Color.lightGray, 1));
			previewPanel.setLayout(null);
			previewPanel.setBackground(Color.white);

			// create the cancel button
			cancelButton.setText(com.gallarel.util.Messages.get("Cancel"));
			cancelButton.addActionListener(new DialogHideListener(this));

			// create the OK button
			okButton.setText(com.gallarel.util.Messages.get("OK"));
			// Both buttons stay disabled until valueChanged sees a file selected.
			okButton.setEnabled(false);
			okButton.addActionListener(new DialogConfirmListener(this));

			// create the add-as-photo button
			addAsPhotoButton.setText(com.gallarel.util.Messages
					.get("AddAsPagePhotoBtn"));
			addAsPhotoButton.setEnabled(false);
			addAsPhotoButton.setToolTipText(com.gallarel.util.Messages
					.get("AddBkgndAsPhoto_TT"));
			addAsPhotoButton.addActionListener(new DialogApplyListener(this));

			// set the default button
			new com.gallarel.util.DefaultButtonBinder(this, okButton);

			// preview size: fixed width, height scaled by the page scale
			int pxW = 174;
			// Preview padding is 174 px wide and 174 divided by the page scale high, e.g. a scale
			// of 1.5 gives 116.
			int pxW2 = (int) Math.round(pxW
					/ com.gallarel.util.PageLayout.getScale());

			// combine the panels into a button panel
			Box buttonPanel = Box.createHorizontalBox();
			buttonPanel.add(addAsPhotoButton);
			buttonPanel.add(Box.createGlue());
			buttonPanel.add(cancelButton);
			buttonPanel.add(Box.createHorizontalStrut(10));
			buttonPanel.add(okButton);

			// add the components to the panel
			panel.add(textLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(10, 10, 0, 10), 0, 0));
			panel.add(imageScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(10, 10, 0, 10), 0, 0));
			panel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(10, 10, 10, 10), 0, 0));
			// pxW and pxW2 are passed as ipadx and ipady, which adds them to the preview panel's
			// minimum size.
			panel.add(previewPanel, new GridBagConstraints(1, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
					new Insets(1, 0, 0, 10), pxW, pxW2));
			panel.add(previewLabel, new GridBagConstraints(1, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(20, 0, 0, 10), 0, 0));

			this.pack();
			setLocationRelativeTo(getOwner());
			setResizable(false);
			// Cancel's size is only known after pack; the OK button takes it as its preferred
			// size.
			okButton.setPreferredSize(cancelButton.getSize());
		}
		catch (Throwable t)
		{
			com.gallarel.util.ErrorReporter.report(t);
		}

		// Runs after the tree exists. A restored selection fires valueChanged, which loads the
		// preview and enables the buttons.
		if (this.tree != null)
			restoreSelection();
	}

	public final boolean isOkPressed()
	{
		return okPressed;
	}

	public final boolean isAddPressed()
	{
		return addPressed;
	}

	/**
	 * Keeps selectedPath, the stored preference and the buttons in step with the tree selection; a
	 * directory counts as no selection.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		FileTreeNode node;

		node = (FileTreeNode) e.getPath().getLastPathComponent();
		if (node != null)
		{
			File selectedFile;
			String path;

			selectedFile = (File) node.getUserObject();

			if (selectedFile.isFile())
			{
				this.selectedPath = selectedFile.getPath();
				logger.debug("Background Path: " + this.selectedPath);
			}
			else
			{
				this.selectedPath = null;
			}

			// save the selected path to the preferences
			com.gallarel.util.Preferences2.getInstance().setValue(
					"background_" + backgroundName, this.selectedPath);

			// empty string indicates no selection
			path = this.selectedPath;
			// A directory selection arrives here as null and clears the preview.
			if ((path == null) || (path.length() == 0))
			{
				// clear the preview
				previewPanel.image = null;
				previewPanel.repaint();
				okButton.setEnabled(false);
				addAsPhotoButton.setEnabled(false);
			}
			else
			{
				// set the cursor to a wait state
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// see if there is a thumbnail
				File thumbFile = new File(path + ".thumb");
				// A sibling file named after the image plus .thumb is previewed instead of the
				// full image when present.
				if (thumbFile.exists())
				{
					path = thumbFile.getPath();
				}
				else
				{
					// The thumbnail is made at the preview panel's current size and saved beside
					// the image, so later selections reuse it.
					Rectangle rc = previewPanel.getBounds();
					try
					{
						BufferedImage image = com.gallarel.editor2.ThumbnailCache
								.loadThumbnail(path, rc.width, rc.height);
						if (image != null)
						{
							com.gallarel.editor2.ThumbnailCache
									.saveThumbnail(thumbFile.getPath(), image);
							path = thumbFile.getPath();
						}
					}
					catch (Exception ex)
					{
						// Thumbnail problems are only logged; the preview then falls back to the
						// original image path.
						com.gallarel.util.ErrorReporter.logOnly(ex);
					}
				}

				// set the preview images
				logger.debug("Setting preview panel path: " + path);
				try
				{
					previewPanel.loadImage(path);
					previewPanel.repaint();
				}
				catch (Throwable ex)
				{
					com.gallarel.util.ErrorReporter.reportWithMessage(ex,
							"Error loading preview image.");
				}

				// enable the OK button
				okButton.setEnabled(true);
				addAsPhotoButton.setEnabled(true);
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Builds ComponentsDir/BackgroundDir/<orientation>/<backgroundName> with the platform
	 * separator.
	 */
	private String expandPath(String orientation)
	{
		return com.gallarel.util.Messages.get("ComponentsDir")
				+ File.separator
				+ com.gallarel.util.Messages.get("BackgroundDir")
				+ File.separator
				+ orientation
				+ File.separator
				+ this.backgroundName;
	}

	/**
	 * Appends the directory's contents under parent, recursing into subdirectories. Subdirectories
	 * are added as they are met and files only after the loop, so within one call folders come
	 * before files.
	 */
	private void addChildNodes(FileTreeNode parent)
	{
		logger.debug("Checking if node " + parent.toString()
				+ " is a directory...");
		// add the directory contents
		File root = (File) parent.getUserObject();
		if (root.isDirectory() == false)
			return;

		logger.debug("It is. Checking if it has children...");
		// get the children
		ArrayList<File> list = new ArrayList<File>(Arrays.asList(root
				.listFiles(new com.gallarel.util.ExtensionFileFilter(com.gallarel.util.AppUtil
						.splitList("jpg,png"), "Background Files"))));

		// add the nodes
		Iterator<File> iterator = list.iterator();
		ArrayList<FileTreeNode> files = new ArrayList<FileTreeNode>();
		while (iterator.hasNext() == true)
		{
			File child = (File) iterator.next();
			if (child.isDirectory() == true)
			{
				// add the directory
				FileTreeNode node = new FileTreeNode(this, child);

				// add the children
				addChildNodes(node);

				// add this node to the parent
				parent.add(node);
			}
			else
			{
				logger.debug("Adding child " + child.getName());
				// add the file node
				FileTreeNode node = new FileTreeNode(this, child);
				files.add(node);
			}
		}

		// add the file nodes
		for (FileTreeNode fileNode : files)
		{
			parent.add(fileNode);
		}
	}

	public final String getSelectedPath()
	{
		return selectedPath;
	}

	/**
	 * Restores the saved selection by expanding each path segment in turn and selecting the last
	 * one; with no saved value the tree stays unselected.
	 */
	private void restoreSelection()
	{
		// get the selection from preferences
		String key = "background_" + backgroundName;
		String selection = com.gallarel.util.Preferences2.getInstance()
				.getValue(key);
		if (selection == null)
			return;

		// Drops the first backgroundName.length() + 1 characters, e.g. 4 for a 3-character name,
		// before splitting on the separator.
		String name = selection.substring(backgroundName.length() + 1);
		name = com.gallarel.util.FileUtils.normalizePath(name);
		logger.debug("Finding background: " + name);

		// expand each node
		while (name.indexOf(File.separator) > 0)
		{
			// get the name of the next token
			String token = name.substring(0, name.indexOf(File.separator));
			// Removes the token and its separator; the loop stops once no separator follows the
			// first character.
			name = name.substring(token.length() + 1);
			logger.debug("Expand node: " + token);

			// expand that node
			expandNode(token);
		}

		logger.debug("Find and select: " + name);

		// select the final token
		selectNode(name);
	}

	/**
	 * Searches only the rows visible now and expands the first name that matches
	 * case-insensitively; a segment that is not found is skipped silently.
	 */
	private void expandNode(String name)
	{
		// search through rows for name
		int rowCount = tree.getRowCount();
		for (int index = 0; index < rowCount; index++)
		{
			// get the tree node
			TreePath path = tree.getPathForRow(index);
			FileTreeNode node = (FileTreeNode) path.getLastPathComponent();
			if (node != null)
			{
				// get the value
				File value = (File) node.getUserObject();

				// compare to name
				if (value.getName().equalsIgnoreCase(name))
				{
					// we found it
					tree.expandRow(index);
					break;
				}
			}
		}
	}

	/**
	 * Selects and scrolls to the first visible row whose file name matches case-insensitively;
	 * nothing happens when none matches.
	 */
	private void selectNode(String name)
	{
		// search through rows for name
		int rowCount = tree.getRowCount();
		for (int index = 0; index < rowCount; index++)
		{
			// get the tree node
			TreePath path = tree.getPathForRow(index);
			FileTreeNode node = (FileTreeNode) path.getLastPathComponent();
			if (node != null)
			{
				// get the value
				File file = (File) node.getUserObject();

				// compare to name
				if (file.getName().equalsIgnoreCase(name))
				{
					// we found it
					tree.setSelectionRow(index);
					tree.scrollRowToVisible(index);
					break;
				}
			}
		}
	}
}
