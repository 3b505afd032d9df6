/*
 * Edits one page's name and narration in a modal dialog, and writes the narration back only when
 * the caller asks. The constructor copies the page's current name, narration file and
 * narration-off flag into the controls. The record, browse and remove buttons only change three
 * pending fields (recorded sound, chosen file, removed flag) and refresh the label. OK or Cancel
 * hides the dialog and sets approved; the caller then reads getEnteredName and calls applyTo,
 * which is the only place files are written into the album's objects folder.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.gallarel.model.Album;
import com.gallarel.model.Page2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

/**
 * Page properties dialog: the page name and its narration, which can be recorded from the
 * microphone, taken from a sound file, removed or switched off. The narration is copied into the
 * album's objects folder when the settings are applied.
 */
@SuppressWarnings("serial")
public class EditPageDialog extends JDialog implements ActionListener {

	private final Album album;
	private final JTextField nameField = new JTextField(25);
	private final JLabel narrationLabel = new JLabel();
	private final JButton recordButton = new JButton(Messages.get("NarrRecordBtn"));
	private final JButton browseButton = new JButton(Messages.get("NarrChooseFileBtn"));
	private final JButton removeButton = new JButton(Messages.get("Remove"));
	private final JCheckBox narrationOffCheck = new JCheckBox(Messages.get("NarrOffLbl"));
	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();

	/** The component that gets the keyboard focus when the dialog opens. */
	Component initialFocus;

	/** Set when OK closed the dialog. */
	public boolean approved = false;

	/**
	 * Narration file name the page had when the dialog opened; it is never rewritten here, and a
	 * removal is tracked by narrationRemoved instead.
	 */
	private String narrationFile;
	/**
	 * At most one of recordedAudio and chosenAudio is non-null: setting either clears the other,
	 * and remove clears both.
	 */
	private AudioInputStream recordedAudio;
	private File chosenAudio;
	private boolean narrationRemoved = false;

	public EditPageDialog(Frame owner, Album album, Page2 page) {
		super(owner, Messages.get("AppName"), true);
		this.album = album;

		nameField.setText(page.getName());
		nameField.selectAll();
		nameField.addKeyListener(new EnterKeyListener(this));
		initialFocus = nameField;

		narrationFile = page.getString("pageNarration");
		narrationOffCheck.setSelected(page.getBoolean("narrationOff"));
		updateNarrationLabel();

		JPanel main = new JPanel(new GridBagLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 8, 8);
		c.gridx = 0;
		c.gridy = 0;
		main.add(new JLabel(Messages.get("PageNameLbl")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		main.add(nameField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		main.add(new JLabel(Messages.get("NarrationLbl")), c);
		c.gridx = 1;
		main.add(narrationLabel, c);

		JPanel narrationButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		narrationButtons.add(recordButton);
		narrationButtons.add(browseButton);
		narrationButtons.add(removeButton);
		c.gridy = 2;
		main.add(narrationButtons, c);
		c.gridy = 3;
		main.add(narrationOffCheck, c);

		recordButton.addActionListener(this);
		browseButton.addActionListener(this);
		removeButton.addActionListener(this);
		okButton.setText(Messages.get("OK"));
		cancelButton.setText(Messages.get("Cancel"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogWindowListener(this));
		pack();
	}

	/**
	 * Shows the narration in the same priority applyTo uses: a new recording, then a chosen file,
	 * then the page's existing file unless it was removed, otherwise the none text.
	 */
	private void updateNarrationLabel() {
		if (recordedAudio != null)
			narrationLabel.setText(Messages.get("NarrNewRecording"));
		else if (chosenAudio != null)
			narrationLabel.setText(chosenAudio.getName());
		else if (narrationFile != null && !narrationRemoved)
			narrationLabel.setText(narrationFile);
		else
			narrationLabel.setText(Messages.get("NarrNone"));
		// Remove is enabled only while one of those three sources would give a narration, so it
		// turns off once everything is cleared.
		removeButton.setEnabled(recordedAudio != null || chosenAudio != null
				|| (narrationFile != null && !narrationRemoved));
	}

	/** Called by the recording dialog with the sound it recorded. */
	void setRecordedAudio(AudioInputStream audio) {
		recordedAudio = audio;
		chosenAudio = null;
		updateNarrationLabel();
	}

	/** The page name typed by the user. */
	public String getEnteredName() {
		return nameField.getText().trim();
	}

	/** OK: accepts the settings when the page has a name. */
	void confirm() {
		// The name is trimmed first, so a name of only spaces counts as empty; the dialog then
		// beeps, stays open and leaves approved unchanged.
		if (getEnteredName().length() == 0) {
			getToolkit().beep();
			nameField.requestFocus();
			return;
		}
		approved = true;
		setVisible(false);
	}

	/** Cancel or the window's close box: closes without changes. */
	void cancel() {
		approved = false;
		setVisible(false);
	}

	/** Writes the narration settings into the page (the caller sets the name). */
	public void applyTo(Page2 page) {
		try {
			// The branches give a new recording priority over a chosen file, and either over a
			// removal; for example, remove then record writes the recording even though
			// narrationRemoved stays true.
			if (recordedAudio != null) {
				// The recording is saved as WAVE under a unique path in the objects folder based
				// on narration.wav, and both properties get the new file's name.
				File target = new File(FileUtils.uniqueFilePath(album.files.getObjectsDir(),
						"narration.wav"));
				AudioSystem.write(recordedAudio, AudioFileFormat.Type.WAVE, target);
				page.setString("pageNarration", target.getName());
				page.setString("originalFile", target.getName());
			} else if (chosenAudio != null) {
				// A chosen file is copied in under its normalized name; unlike a recording,
				// originalFile keeps the absolute path of the source file.
				File target = new File(FileUtils.uniqueFilePath(album.files.getObjectsDir(),
						FileUtils.normalizeFileName(chosenAudio.getName())));
				FileUtils.copyFile(chosenAudio, target);
				page.setString("pageNarration", target.getName());
				page.setString("originalFile", chosenAudio.getAbsolutePath());
			} else if (narrationRemoved) {
				page.removeProperty("pageNarration");
				page.removeProperty("originalFile");
			}
		} catch (Exception e) {
			ErrorReporter.report(e, Messages.get("NarrSaveFailedMsg"));
		}
		page.setBooleanProperty("narrationOff", narrationOffCheck.isSelected());
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			confirm();
		} else if (src == cancelButton) {
			cancel();
		} else if (src == recordButton) {
			// The recorder runs on its own thread, started before its dialog is shown; the
			// recorded sound comes back through setRecordedAudio.
			RecordingDialog recorder = new RecordingDialog(this, this);
			Thread thread = new Thread(recorder);
			thread.start();
			recorder.setVisible(true);
		} else if (src == browseButton) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(Messages.get("NarrChooseTitle"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				chosenAudio = chooser.getSelectedFile();
				recordedAudio = null;
				updateNarrationLabel();
			}
		} else if (src == removeButton) {
			recordedAudio = null;
			chosenAudio = null;
			narrationRemoved = true;
			updateNarrationLabel();
		}
	}
}
