/*
 * Asks the user for an output folder, then compiles the album into a data folder inside a
 * sub-folder named after the album's base folder. It stops when the album has no pages, asks
 * before overwriting an existing data folder, and shows a wait cursor while compiling. Results
 * pass through the static ProjectFiles fields pageCount, compiledCount and aborted.
 */
package com.gallarel.util;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.gallarel.model.Album;
import com.gallarel.model.ProjectFiles;

/**
 * Compiles an album for the viewer into a folder the user chooses: the folder gets a sub-folder
 * named after the album with the compiled data in it.
 */
public final class ProjectExporter {

	private final JFrame frame;
	private final Album project;

	public ProjectExporter(JFrame frame, Album project) {
		this.frame = frame;
		this.project = project;
	}

	public void export() {
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(Messages.get("CompileDlgTitle"));
		fc.setApproveButtonText(Messages.get("SelectFolder"));
		if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File outDir = fc.getSelectedFile();
		if (outDir.isFile()) {
			outDir = outDir.getParentFile();
		}

		// pageCount is static and shared, so it is zeroed before counting and a value from an
		// earlier export cannot decide the check below.
		ProjectFiles.pageCount = 0;
		ProjectFiles.countPages(project);
		if (ProjectFiles.pageCount < 1) {
			JOptionPane.showMessageDialog(frame, Messages.get("CompileNoPages"));
			return;
		}

		// Example: Desktop chosen and a base folder ending in Trip give Desktop/Trip, with the
		// data folder below it.
		File compileFolder = new File(outDir, new File(project.files.getBaseDir()).getName());
		File dataDir = new File(compileFolder, Messages.get("mvresourceDir"));
		if (dataDir.exists()) {
			int result = JOptionPane.showConfirmDialog(frame, Messages.get("CompileOverwrite"),
					Messages.get("CompileOverwriteTitle"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			FileUtils.deleteContents(dataDir);
			// A folder still not writable after clearing ends the export with an error.
			if (!dataDir.canWrite()) {
				ErrorReporter.showError(Messages.get("LockedCompileLocation"), frame);
				return;
			}
		}
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			dataDir.mkdirs();
			File newProjFile = new File(dataDir, Messages.get("compProjName"));
			ProjectFiles.compile(project, newProjFile.getAbsolutePath(), project.files);
			newProjFile.delete();
			if (!ProjectFiles.aborted && ProjectFiles.compiledCount == 0) {
				JOptionPane.showMessageDialog(frame, Messages.get("CompileFail"),
						Messages.get("Compile"), JOptionPane.ERROR_MESSAGE);
			}
			// aborted is static, so it is cleared here; otherwise a cancel now would hide the
			// failure message of the next export.
			ProjectFiles.aborted = false;
		} finally {
			frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
