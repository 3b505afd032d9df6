/*
 * Opens a folder chooser when O is released while the menu shortcut key and Shift are held,
 * starting in the stamps folder under the components folder. A chosen folder is accepted only if
 * its name matches the stamps folder name and its parent's name matches the components folder
 * name; the owner then takes it as its stamps folder and the tree gets a fresh model from
 * ListModelSource.buildRootNode. Any other choice, or cancelling, leaves the owner unchanged.
 */
package com.gallarel.dialogs;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.Messages;

final class StampsFolderKeyListener extends KeyAdapter {
    private ListModelSource owner;

    StampsFolderKeyListener(final ListModelSource owner2) {
		owner=owner2;
	}

	@Override
    public final void keyReleased(final KeyEvent e) {
        final int key = e.getKeyCode();
        final int modifiers = e.getModifiers();
        final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        if (key == KeyEvent.VK_O && (modifiers & mask) != 0 && (modifiers & KeyEvent.SHIFT_MASK) != 0) {
            final File configDir = new File(Messages.getString("ComponentsDir") + File.separator + Messages.getString("StampsDir"));
            final JFileChooser chooser = new JFileChooser(configDir.getAbsolutePath());
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle(Messages.getString("dialog.Stamps.ChooseDir"));
            chooser.setFileHidingEnabled(true);
            chooser.setApproveButtonText(Messages.getString("SelectFolder"));
            if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                final File selectedFolder = chooser.getSelectedFile();
                if (selectedFolder.getName().equals(Messages.getString("StampsDir")) && selectedFolder.getParentFile().getName().equals(Messages.getString("ComponentsDir"))) {
                    owner.stampsFolder = selectedFolder;
                    owner.tree.setModel(new DefaultTreeModel(ListModelSource.buildRootNode(owner)));
                }
            }
        }
    }

}
