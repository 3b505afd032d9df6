/*
 * Modal chooser over the plain files of one folder. setRestoreDir lists them newest first, each
 * with its name and last-modified time, and selects the newest. Either button hides the dialog,
 * and approved becomes true only for OK with a row selected; after that, getSelectedFile returns
 * that row's file. The files array and the list model are filled in the same order, so a list
 * index is also an index into files.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.gallarel.util.Messages;

/**
 * Modal picker of an earlier save of the album: lists the copies in the album's "Restore" folder
 * (newest first). approved is true after OK with a copy selected; getSelectedFile returns it.
 */
public final class RestoreDialog extends JDialog implements ActionListener {
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private final JButton okButton = new JButton(Messages.get("OK"));
	private final JButton cancelButton = new JButton(Messages.get("Cancel"));
	/**
	 * Starts empty so getSelectedFile has an array to index before setRestoreDir runs; afterwards
	 * it stays parallel to the list model.
	 */
	private File[] files = new File[0];
	public boolean approved = false;

	public RestoreDialog() {
		setModal(true);
		setTitle(Messages.get("AppName"));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel main = new JPanel(new BorderLayout(0, 8));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(new JLabel("Choose the earlier save to go back to:"), BorderLayout.NORTH);
		main.add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(420, 300);
	}

	/** Lists the album copies in the folder, newest first, and selects the newest. */
	public void setRestoreDir(String dir) {
		// listFiles returns null when the folder is missing or unreadable, which the next line
		// turns into an empty list; subfolders are left out.
		File[] found = new File(dir).listFiles(f -> f.isFile());
		files = found == null ? new File[0] : found;
		// Compares b to a, so the later time sorts first: times 100, 300, 200 come out as 300,
		// 200, 100.
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		model.clear();
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		for (File f : files) {
			model.addElement(f.getName() + "  (" + df.format(new Date(f.lastModified())) + ")");
		}
		if (files.length > 0) {
			list.setSelectedIndex(0);
		}
	}

	public File getSelectedFile() {
		int i = list.getSelectedIndex();
		// An index of -1 means nothing is selected, which gives null.
		return i < 0 ? null : files[i];
	}

	public void actionPerformed(ActionEvent e) {
		// Cancel, or OK on an empty list, leaves approved false; hiding the modal dialog returns
		// control to the code that showed it.
		approved = e.getSource() == okButton && getSelectedFile() != null;
		setVisible(false);
	}
}
