package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTree;

import com.gallarel.util.FileUtils;
import com.gallarel.util.Preferences2;

/**
 * Opens the selected folder on a double click in the tree.
 * 
 */
final class FolderDoubleClickListener extends MouseAdapter {

	private JTree tree;
	private DirectoryChooserSetup owner;

	FolderDoubleClickListener(DirectoryChooserSetup setup, JTree tree) {
		owner = setup;
		this.tree = tree;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2) {
			// check for the current selection
			File og = new File(Preferences2.getInstance().lastFolder);
			File original = FileUtils.normalize(og);
			File current = owner.owner.fileChooser.getSelectedFile();
			
			if(current.equals(original)) {
				// still the last used folder, nothing to do
				return;
			}
			// Otherwise the open action runs as if "Open" were chosen, with the tree as the event
			// source.
			owner.owner.runAction(new ActionEvent(tree, ActionEvent.ACTION_FIRST, "Open"));
		}
	}
}
