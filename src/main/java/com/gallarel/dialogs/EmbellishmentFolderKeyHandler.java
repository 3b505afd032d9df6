/*
 * Key listener on the embellishment panel that lets the user switch to another embellishments
 * folder with Menu shortcut + Shift + O. It opens a folder chooser and accepts a folder only if it
 * has the expected localized names, then rebuilds the panel's tree from that folder.
 */
package com.gallarel.dialogs;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.Messages;

final class EmbellishmentFolderKeyHandler extends KeyAdapter {
	private EmbellishmentDialog embellishmentPanel;

	EmbellishmentFolderKeyHandler(EmbellishmentDialog panel) {
		this.embellishmentPanel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		int code = event.getKeyCode();
		int mods = event.getModifiers();
		int accelKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// Menu shortcut + Shift + O chooses another embellishments folder.
		if (code == 79 && (mods & accelKey) != 0 && (mods & InputEvent.SHIFT_MASK) != 0) {
			// The start path joins the two localized folder names and is resolved against the
			// working directory.
			File componentsDir = new File(Messages.get("ComponentsDir") + File.separator + Messages.get("EmbellishmentsDir"));
			JFileChooser chooser = new JFileChooser(componentsDir.getAbsolutePath());
			chooser.setMultiSelectionEnabled(false);
			// Mode 1 is DIRECTORIES_ONLY, so only folders can be chosen.
			chooser.setFileSelectionMode(1);
			chooser.setDialogTitle(Messages.get("dialog.Embell.ChooseDir"));
			chooser.setFileHidingEnabled(true);
			chooser.setApproveButtonText(Messages.get("SelectFolder"));
			int ret = chooser.showOpenDialog(this.embellishmentPanel);
			if (ret == JFileChooser.APPROVE_OPTION) {
				File dir = chooser.getSelectedFile();
				// A folder is accepted only if its own name and its parent's name match the
				// default path's names; any other folder is dropped without a message.
				if (dir.getName().equals(Messages.get("EmbellishmentsDir")) && dir.getParentFile().getName().equals(Messages.get("ComponentsDir"))) {
					this.embellishmentPanel.embellishmentFolder = dir;
					// A new tree model built from the new folder replaces the whole tree shown in
					// the panel.
					this.embellishmentPanel.embellishmentTree.setModel(new DefaultTreeModel(EmbellishmentDialog.buildTreeRoot(this.embellishmentPanel)));
				}
			}
		}
	}
}
