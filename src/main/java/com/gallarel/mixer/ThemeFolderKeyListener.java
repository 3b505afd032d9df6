/*
 * Lets the user pick a themes folder when O is released with both the menu shortcut modifier and
 * Shift held. The host loads themes from it only if it is named like the themes directory and sits
 * directly inside a folder named like the components directory.
 */
package com.gallarel.mixer;

import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 *	Prompts the user to choose the themes folder
 *	when menu shortcut+Shift+O is released in the Custom Pages panel
 */
final class ThemeFolderKeyListener extends KeyAdapter
{
    private CustomPagesPanel host;

    ThemeFolderKeyListener(CustomPagesPanel host)
    {
        this.host = host;
    }

	public final void keyReleased(KeyEvent e)
	{
		final int keyCode = e.getKeyCode();
		final int modifiers = e.getModifiers();
		final int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();


		// Both modifier tests must pass, so O alone or with just one of them does nothing.
		if (keyCode == KeyEvent.VK_O && ( (modifiers & menuMask) != 0) && ( (modifiers & KeyEvent.SHIFT_MASK) != 0) )
		{
			// The chooser starts at the relative components/themes path, resolved against the
			// working directory.
			File initialPath = new File(Messages.getMessage("ComponentsDir") + File.separator + Messages.getMessage("ThemesDir")) ;
			JFileChooser fd = new JFileChooser(initialPath.getAbsolutePath());
			fd.setMultiSelectionEnabled(false);
			fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fd.setDialogTitle("Choose Template Folder...");
			fd.setFileHidingEnabled(true);
			fd.setApproveButtonText(Messages.getMessage("SelectFolder"));

			if (fd.showOpenDialog(this.host) == JFileChooser.APPROVE_OPTION)
			{
				File selectedDir = fd.getSelectedFile();
				// Accept only a themes folder that lies directly in a components folder
				if (selectedDir.getName().equals(Messages.getMessage("ThemesDir")))
				{
					selectedDir = selectedDir.getParentFile();
					if (selectedDir.getName().equals(Messages.getMessage("ComponentsDir")))
					{
						// The path passed is the chosen themes folder itself; its parent served
						// only for the name check.
						this.host.loadThemes(fd.getSelectedFile().getAbsolutePath());
					}
				}
			}
		}
	}
}
