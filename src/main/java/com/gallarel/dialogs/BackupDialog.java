/*
 * Builds a modal form for the backup folder and shows the backup file name, then acts on Browse,
 * OK or Cancel in one listener. OK checks that the folder exists and hands the new file to
 * ProjectFiles.backupProject. The dialog only hides itself, so the caller reads succeeded once the
 * modal setVisible(true) returns.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

/**
 * Asks where to write a backup of the open album and writes it: the album folder is zipped into
 * a ".bkp" archive named after the album and the current date and time
 * (name_yyMMdd_HHmmss.bkp, the form the restore reads back).
 */
@SuppressWarnings("serial")
public class BackupDialog extends JDialog implements ActionListener {

	/**
	 * Writes the archive; the dialog only chooses where it goes.
	 */
	private final ProjectFiles storage;
	private final String albumName;
	private final JTextField folderField = new JTextField(30);
	private final JLabel nameLabel = new JLabel();
	private final JButton browseButton = new JButton(Messages.get("Browse"));
	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();

	/** True once the backup file was written. */
	public boolean succeeded = false;

	public BackupDialog(Frame owner, String title, ProjectFiles storage, File projectFile) {
		super(owner, title, true);
		this.storage = storage;
		// Prefix of every backup name, taken from the project file's name through
		// FileUtils.getBaseName.
		this.albumName = FileUtils.getBaseName(projectFile.getName());

		// The backup goes next to the album folder unless the user picks another folder.
		File albumFolder = projectFile.getAbsoluteFile().getParentFile();
		// Defaults to the folder that holds the album folder, so for /a/b/album.xml the field
		// shows /a. If the album folder has no parent, the album folder itself is used, and with
		// no folder at all the field starts empty.
		File defaultFolder = albumFolder != null && albumFolder.getParentFile() != null
				? albumFolder.getParentFile() : albumFolder;
		folderField.setText(defaultFolder == null ? "" : defaultFolder.getAbsolutePath());
		// Only a preview: OK builds the name again, so its time stamp is when OK was pressed.
		nameLabel.setText(backupName());

		JPanel main = new JPanel(new GridBagLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 8, 8);
		c.gridx = 0;
		c.gridy = 0;
		main.add(new JLabel(Messages.get("BackupFolderLbl")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		main.add(folderField, c);
		c.gridx = 2;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		main.add(browseButton, c);
		c.gridx = 0;
		c.gridy = 1;
		main.add(new JLabel(Messages.get("BackupFileLbl")), c);
		c.gridx = 1;
		// The file name row spans both the field and Browse columns.
		c.gridwidth = 2;
		main.add(nameLabel, c);

		browseButton.addActionListener(this);
		okButton.setText(Messages.get("OK"));
		cancelButton.setText(Messages.get("Cancel"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);
		getRootPane().setDefaultButton(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private String backupName() {
		// Stamped to the second, so two backups in the same second get the same name.
		String stamp = new SimpleDateFormat("yyMMdd_HHmmss").format(new Date());
		return albumName + "_" + stamp + ".bkp";
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == browseButton) {
			JFileChooser chooser = new JFileChooser(folderField.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(Messages.get("BackupProject"));
			if (chooser.showDialog(this, Messages.get("SelectFolder")) == JFileChooser.APPROVE_OPTION)
				folderField.setText(chooser.getSelectedFile().getAbsolutePath());
		} else if (src == okButton) {
			// Trimmed so that surrounding spaces do not fail the folder check; a missing folder or
			// a file path shows the error and keeps the dialog open.
			File folder = new File(folderField.getText().trim());
			if (!folder.isDirectory()) {
				JOptionPane.showMessageDialog(this, AppUtil.fillPlaceholder(Messages.get("BackupFolderMissingMsg"), folder.getPath()),
						Messages.get("AppName"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			File written = storage.backupProject(new File(folder, backupName()));
			// Success is judged only by backupProject returning a file, not null.
			succeeded = written != null;
			setVisible(false);
		} else if (src == cancelButton) {
			// Cleared again so a reused dialog does not keep an earlier result.
			succeeded = false;
			setVisible(false);
		}
	}
}
