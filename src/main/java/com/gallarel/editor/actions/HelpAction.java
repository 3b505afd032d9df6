/*
 * Swing action that opens the user guide. The constructor injects its two icons from the images
 * resources, then sets the menu label, F1 shortcut, tooltip and icons; perform hands the work to
 * ProjectController.
 */
package com.gallarel.editor.actions;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.actions.BaseAction;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;

/**
 * Opens the user guide in the desktop's viewer (Help menu, toolbar, F1 key).
 */
public class HelpAction extends BaseAction {
	@InjectedResource(key = "TB_help")
	private ImageIcon largeIcon;
	@InjectedResource(key = "MB_help")
	private ImageIcon smallIcon;

	public HelpAction() {
		super(Messages.get("Item_Help"));
		// Fills both icon fields, so it must run before the putValue calls below read them.
		ResourceInjector.get("images").inject(this);
		// F1 with no modifier, firing on key release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true));
		putValue(SHORT_DESCRIPTION, Messages.get("TT_help"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
	}

	@Override
	public final int perform() {
		ProjectController.openUserGuide();
		return 0;
	}
}
