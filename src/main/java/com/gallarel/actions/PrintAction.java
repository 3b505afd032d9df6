/*
 * Prints the album after two checks. First it lists any missing fonts and lets the user stop.
 * Then, for a dirty album, it offers to save through the shared SaveAction. Unless that save
 * prompt is cancelled or closed, it opens the print setup dialog and starts printing only on OK.
 */
package com.gallarel.actions;

import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Print the album.
 */

public class PrintAction extends BaseAction {
	@InjectedResource(key = "TB_print")
	private ImageIcon toolbarIcon;

	@InjectedResource(key = "MB_print")
	private ImageIcon menuIcon;

	public PrintAction() {
		this(Messages.getString("Item_Print"));
	}

	private PrintAction(String name) {
		super(name);
		ResourceInjector ri = ResourceInjector.get("images");
		ri.inject(this);

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('P',
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(SHORT_DESCRIPTION, Messages.getString("TT_print"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		ProjectWindow app = AppContext.app;
		ProjectController pc = app.getProjectState();

		// Check for missing fonts and inform user
		Vector fonts = pc.collectMissingFonts(pc.project, null);
		// A null list means no fonts are missing and skips the prompt; otherwise the names are
		// joined with ", " into the message placeholder.
		if (fonts != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < fonts.size(); i++) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append(fonts.get(i));
			}
			String msg = AppUtil.fillPlaceholder(Messages.getString("Print_MissingFontsMsg"), buffer
					.toString());

			int answer = JOptionPane.showConfirmDialog(app.getMainFrame(), msg, "",
					JOptionPane.YES_NO_OPTION);
			// Declining stops here and returns that answer instead of 0.
			if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CANCEL_OPTION)
				return answer;
		}

		// NO_OPTION stands for "no save needed" when the album is clean, so the print step runs.
		int rc = JOptionPane.NO_OPTION;
		// The dirty branch uses projectFile's name as the dialog title, so it expects the project
		// to have a file.
		if (pc.dirty)
			rc = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.getString("SaveBeforePrint"),
					pc.projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
		if (rc == JOptionPane.YES_OPTION) {
			SaveAction sa = (SaveAction) ActionFactory.getAction(SaveAction.class);
			sa.perform();
		}
		if (rc != JOptionPane.CANCEL_OPTION && rc != JOptionPane.CLOSED_OPTION) {
			PrintSetupDialog ps = new PrintSetupDialog(app.getMainFrame());
			ps.setVisible(true);
			// result is read after the modal dialog closes; any answer but OK skips printing.
			if (ps.result == JOptionPane.OK_OPTION)
				ps.startPrint();

		}
		return 0;
	}
}
