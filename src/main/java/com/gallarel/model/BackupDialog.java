package com.gallarel.model;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal progress window of an album backup. startBackup runs a BackupTask that writes every file
 * of the album folder (the album file and the objects, navigation, portrait and background folders;
 * not the temp folder or older backups) into the zip stream, under a top folder named as the album
 * folder (restore names the restored album after it); the window closes when it is done.
 */
final class BackupDialog extends JDialog {

	private final ProjectFiles files;
	private final ZipOutputStream out;
	private final JLabel messageLabel = new JLabel();
	private final JProgressBar progress = new JProgressBar();
	/** True once every file was written. */
	boolean succeeded;
	private Exception failure;

	BackupDialog(ProjectFiles files, Frame owner, ZipOutputStream out) {
		super(owner, true);
		this.files = files;
		this.out = out;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(messageLabel, BorderLayout.NORTH);
		progress.setIndeterminate(true);
		panel.add(progress, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(360, 110);
	}

	/** Sets the window title and the message shown. */
	final void setProgressText(String title, String message) {
		setTitle(title);
		messageLabel.setText(message);
	}

	final void startBackup() {
		new BackupTask(this).start();
	}

	/** Writes the album folder into the zip; returns Boolean.TRUE when all went well. */
	final Object performBackup() {
		try {
			File base = new File(files.getBaseDir());
			addFolder(base, base.getName() + "/");
			out.flush();
			succeeded = true;
		} catch (IOException e) {
			failure = e;
			succeeded = false;
		}
		return Boolean.valueOf(succeeded);
	}

	private void addFolder(File dir, String prefix) throws IOException {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		byte[] buffer = new byte[4096];
		for (int i = 0; i < list.length; i++) {
			File f = list[i];
			String name = prefix + f.getName();
			if (f.isDirectory()) {
				if (dir.getPath().equals(files.getBaseDir()) && (f.getName().equals("_tmp") || f.getName().equals("Restore")))
					continue;
				addFolder(f, name + "/");
			} else if (!f.getName().endsWith(".bkp")) {
				out.putNextEntry(new ZipEntry(name));
				FileInputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buffer)) != -1)
						out.write(buffer, 0, n);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}

	/** Reports a failed backup. */
	final void showResult(Object result) {
		if (!succeeded) {
			if (failure != null)
				ErrorReporter.report(failure, Messages.getString("ProjFileMissing"));
			else
				JOptionPane.showMessageDialog(this, Messages.getString("ProjFileMissing"));
		}
	}
}
