package com.gallarel.editor.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.BaseAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.Messages;

/**
 * Opens a file chosen in a gallery: an album file opens the album, a picture is placed on the
 * selected page.
 */
public class OpenFileAction extends BaseAction {
	private File file;

	public OpenFileAction() {
		super(Messages.get("Open"));
	}

	/**
	 * Opens the file at path from any thread; the work runs on the Swing thread.
	 */
	public static void open(Component source, String path) {
		OpenFileAction action = (OpenFileAction) ActionFactory.getAction(OpenFileAction.class);
		action.file = new File(path);
		action.actionPerformed(new ActionEvent(source == null ? action : source,
				ActionEvent.ACTION_PERFORMED, path));
	}

	@Override
	public final int perform() {
		if (file == null || !file.isFile())
			return -1;
		ProjectController pc = AppContext.window.getProjectState();
		String name = file.getName().toLowerCase();
		if (name.endsWith(Messages.get("project_ext").toLowerCase())) {
			pc.openProject(file);
		} else if (pc.project != null) {
			pc.pasteImageFile(file);
		}
		return 0;
	}
}
