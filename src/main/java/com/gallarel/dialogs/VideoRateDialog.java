/*
 * Modal, fixed-size prompt that places its labels and buttons at absolute positions and records
 * the user's answer in two public flags that callers read after setVisible returns. setDataRate
 * prepares the More Info message and sets the main text, and Print opens a settings document when
 * it exists. Compress, Don't Compress and Cancel each hide the dialog with a different combination
 * of flags.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.gallarel.editor2.DisplayHelper;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

/**
 * This dialog asks the user whether the video should be compressed to a lower
 * data rate.
 */
public final class VideoRateDialog extends JDialog implements ActionListener {

	private JEditorPane messagePane;
	private JButton moreInfoButton;
	private String rateMessage;

	private JButton dontCompressButton;
	private JButton compressButton;
	private JButton cancelButton;
	private JButton printButton;

	private JLabel compressLabel;
	private JLabel noCompressLabel;

	/**
	 * Outcomes: Compress sets confirmed only, Don't Compress sets both, Cancel sets dontCompress
	 * only; closing the window leaves both false.
	 */
	public boolean dontCompress;
	public boolean confirmed;

	/**
	 * Uses a null owner frame and the localized title.
	 */
	public VideoRateDialog() {
		this(null, Messages.getMessage("VideoRateDialogTitle"));
	}

	/**
	 * Creates the dialog.
	 * <p>
	 * 
	 * @param owner
	 *            the parent frame
	 * @param title
	 *            the dialog title
	 */
	public VideoRateDialog(Frame owner, String title) {
		super(owner, title, true);
		messagePane = new JEditorPane();
		moreInfoButton = new JButton();
		dontCompressButton = new JButton();
		cancelButton = new JButton();
		printButton = new JButton();
		compressButton = new JButton();
		dontCompress = false;
		confirmed = false;
		try {
			setModal(true);
			setResizable(false);
			setSize(new Dimension(480, 272));
			// With the null layout, each component's setBounds below fixes its place inside the
			// 480x272 window, so moving one means adjusting its neighbours' coordinates by hand.
			getContentPane().setLayout(null);
			// Pressing Enter triggers Compress.
			getRootPane().setDefaultButton(compressButton);
			Color bkgndColor = getBackground();
			JLabel lowerlabel = new JLabel("Video Data Rate - High");
			Font font = lowerlabel.getFont();
			Font boldFont = new Font(font.getFontName(), Font.BOLD, font
					.getSize());
			lowerlabel.setFont(boldFont);
			lowerlabel.setBounds(20, 14, 440, 20);
			messagePane.setBackground(bkgndColor);
			messagePane.setBounds(20, 34, 440, 100);
			messagePane.setEditable(false);
			messagePane.setContentType("text/html");
			moreInfoButton.setText(Messages.getMessage("MoreVideoInfo"));
			moreInfoButton.setBounds(10, 205, 100, 26);
			moreInfoButton.addActionListener(this);
			compressButton.setBounds(10, 140, 110, 26);
			compressButton.setText(Messages.getMessage("Compress"));
			compressButton.addActionListener(this);
			compressButton.setDefaultCapable(true);
			compressLabel = new JLabel(Messages.getMessage("CompressText"));
			// Each label starts 10 pixels right of its button's right edge: 120 + 10 for the
			// 110-wide button at x 10, and 160 + 10 for the 150-wide one.
			compressLabel.setBounds(120 + 10, 140, 310, 26);
			dontCompressButton.setBounds(10, 170, 150, 26);
			dontCompressButton.setText(Messages.getMessage("DontCompress"));
			dontCompressButton.addActionListener(this);
			noCompressLabel = new JLabel(Messages
					.getMessage("NoCompressText"));
			noCompressLabel.setBounds(160 + 10, 170, 270, 26);
			printButton.setBounds(120, 205, 80, 26);
			printButton.setText(Messages.getMessage("Print"));
			printButton.addActionListener(this);
			cancelButton.setBounds(210, 205, 90, 26);
			cancelButton.setText(Messages.getMessage("Cancel"));
			cancelButton.addActionListener(this);
			getContentPane().add(lowerlabel, null);
			getContentPane().add(messagePane, null);
			getContentPane().add(moreInfoButton);
			getContentPane().add(compressButton, null);
			getContentPane().add(compressLabel, null);
			getContentPane().add(dontCompressButton, null);
			getContentPane().add(noCompressLabel, null);
			getContentPane().add(cancelButton, null);
			getContentPane().add(printButton, null);
		} catch (Exception e) {
			// A layout failure is only printed, so the dialog can still be shown with whatever was
			// built.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the message shown by the More Info button from the given data
	 * rate and sets the text of this dialog.
	 * <p>
	 * 
	 * @param rate
	 *            the data rate
	 */
	public final void setDataRate(float rate) {
		rateMessage = Messages.getMessage("VideoRateMsg");
		// The rate is multiplied by 8 before it fills the placeholder; for example, a rate of 1.5
		// becomes the text 12.0.
		rateMessage = AppUtil.fillPlaceholder(rateMessage, String
				.valueOf(rate * 8.0f));
		// The visible text is a fixed message, so the rate reaches the user only through More
		// Info.
		messagePane.setText(Messages.getMessage("NewVideoRateMsg"));
	}

	/**
	 * Event handler
	 * <p>
	 * 
	 * @param e
	 *            the action event that generated the call to this event handler
	 *            method.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == compressButton) {
			confirmed = true;
			setVisible(false);
		} else if (e.getSource() == cancelButton) {
			dontCompress = true;
			setVisible(false);
		} else if (e.getSource() == printButton) {
			// open the document describing the video settings, if present
			String path;
			// The folder and file names come from the message bundle and are joined with the
			// platform separator; a missing file is silently ignored.
			path = Messages.getMessage("DocsDir") + File.separator
					+ Messages.getMessage("VideoSettingFile");
			File file = new File(path);
			if (file.exists()) {
				DisplayHelper.openFile(file.getAbsolutePath());
			}
		} else if (e.getSource() == dontCompressButton) {
			confirmed = true;
			dontCompress = true;
			setVisible(false);
		} else if (e.getSource() == moreInfoButton) {
			// Shows rateMessage, which setDataRate must have filled beforehand.
			JOptionPane.showMessageDialog(this, rateMessage);
		}
	}
}
