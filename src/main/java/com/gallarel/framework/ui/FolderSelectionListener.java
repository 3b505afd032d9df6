/*
 * Mirrors the folder tree selection into the owner's folder list: a selected node's File is
 * selected there by absolute path, and no selection clears it.
 */
package com.gallarel.framework.ui;

import com.l2fprod.common.swing.tree.LazyMutableTreeNode;

import java.io.File;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * A tree selection listener for the folder tree.
 * 
 */
final class FolderSelectionListener implements TreeSelectionListener {

	private JTree tree;
	private DirectoryChooserSetup owner;

	FolderSelectionListener(DirectoryChooserSetup setup, JTree tree) {
		this.owner = setup;
		this.tree = tree;
	}

	public final void valueChanged(TreeSelectionEvent arg0) {
		TreePath selPath = tree.getSelectionPath();

		// getSelectionPath returns null when nothing is selected.
		if (selPath != null) {
			// selection not empty
			LazyMutableTreeNode node = (LazyMutableTreeNode) selPath.getLastPathComponent();
			// Each selected node must carry a File user object; any other type fails this cast.
			File file = (File) node.getUserObject();
			owner.owner.folderList.select(file.getAbsolutePath());
		} else {
			owner.owner.folderList.clearSelection();
		}
	}
}
