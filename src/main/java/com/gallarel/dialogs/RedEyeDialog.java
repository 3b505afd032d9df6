/*
 * Hosts a modal dialog that wraps a RedEyePanel editing one photo, with a header at the top and
 * Cancel and OK buttons at the bottom. OK sets result to OK_OPTION and only hides the dialog, so
 * callers can still read the edited image and file name through the editor. Cancel resets the
 * editor and disposes the dialog, and result keeps its CANCEL_OPTION default. The setVisible
 * override limits the dialog to the screen's work area and positions it each time it is shown.
 */
package com.gallarel.dialogs;

import com.gallarel.model.ImageObject;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This dialog is used to remove red eyes from a photo.
 */
public class RedEyeDialog extends JDialog implements ActionListener {

	static {
		Logger.getLogger(RedEyeDialog.class);
	}
	
	private String title;
	private RedEyePanel editor;

	/**
	 * Stays CANCEL_OPTION unless OK is pressed, so closing the window also counts as cancel.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	
	/**
	 * Creates the red eye dialog
	 * @param owner The frame that owns this dialog
	 * @param title The title shown in the dialog header
	 * @param image The photo to edit
	 */
	public RedEyeDialog(Frame owner, String title, ImageObject image) {
		
		// Create the dialog
		super(owner, Messages.getMessage("AppName"), true);

		try {
			
			// A failure to build the editor is reported, and construction then goes on with editor
			// left null.
			editor = new RedEyePanel(image);
			
		} catch(Throwable ex) {
			ErrorReporter.report(ex);
		}
		
		final String	_title	= title;
		final RedEyeDialog 	_this 	= this;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		_this.title = _title;

		_this.addWindowListener(new WindowCloseHandler(_this));

		try {

			DialogHeader dh = new DialogHeader(_this.title, "Select the area around the eyes that are red and click on the Remove Red button.", new ImageIcon(_this.getClass().getResource("/images/dlg/redeyes.png")));
			_this.getContentPane().add(dh, BorderLayout.NORTH);

			_this.getContentPane().add(_this.editor);
			
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
			
			JButton cancel = new JButton(Messages.getMessage ( "Cancel" ));
			// Each action command is the localized button text, and actionPerformed compares it
			// with the same message lookups, so matching works in any language. If Cancel and OK
			// ever resolved to the same text, the Cancel branch would be the one taken.
			cancel.setActionCommand(Messages.getMessage ( "Cancel" ));
			cancel.addActionListener(_this);
			
			JButton ok = new JButton(Messages.getMessage ( "OK" ));
	        // Giving OK the Cancel button's preferred size makes both buttons the same size.
	        ok.setPreferredSize(cancel.getPreferredSize());
	        ok.setActionCommand(Messages.getMessage ( "OK" ));
			ok.addActionListener(_this);
			
			buttonPanel.add(cancel);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(ok);
	        new DefaultButtonBinder(_this, ok);

	        _this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			

			_this.pack();
			// This position is only temporary, because setVisible(true) always sets its own
			// location.
			_this.setLocationRelativeTo(_this.getOwner());

		} catch(Exception ex) {

			ErrorReporter.report(ex);

		}
	}

	public final BufferedImage getImage() {
		return editor.getImage();
	}
	
	public final String getFileName() {
		return editor.fileName;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(cmd.equals(Messages.getMessage("Cancel"))) {
			// Cancel resets the editor before disposing the dialog. OK only hides the dialog, so
			// getImage and getFileName still work on the kept editor afterwards.
			editor.reset();
			this.dispose();
			return;
		}
		if(cmd.equals(Messages.getMessage("OK"))) {
			result = JOptionPane.OK_OPTION;
			this.setVisible(false);
			return;
		}
	}
	
	
	@Override
	public void setVisible(boolean show) {
		// The work area is the screen size minus the screen insets. On a 1280x800 screen with 40
		// pixels of bottom inset it is 1280x760. A 900x900 dialog is cut to a height of 715, then
		// widened by the scrollbar width, for example to 917, since that is still below 1280.
		if(show) {
			// Make sure that the window is not bigger than the work area
			Dimension screenSize = getToolkit().getScreenSize();
			Insets i = getToolkit().getScreenInsets(getGraphicsConfiguration());
			screenSize.height -= (i.top + i.bottom);
			screenSize.width -= (i.left + i.right);
	
			Rectangle r = getBounds();
			if (r.width > screenSize.width) {
				r.width = screenSize.width - 20;
			}
			if (r.height > screenSize.height) {
				r.height = screenSize.height - 45;
				int scrollWidth = editor.scrollPane.getVerticalScrollBar().getPreferredSize().width;
				if((r.width + scrollWidth) < screenSize.width) {
					r.width += scrollWidth;
				}
			}
			setSize(r.width, r.height);
			// The dialog is raised above centre by a sixth of the spare height, but only when that
			// comes to at least 10 pixels. A 600x400 dialog in a 1280x760 area gets an offset of
			// 60 and is placed at (340, 120); the 715-high one gets 7, which drops to 0.
			int offset = (screenSize.height - r.height)/6;
			if(offset < 10) offset = 0;
			setLocation((screenSize.width - r.width)/2, ((screenSize.height - r.height)/2 - offset));
		}
		
		// Hiding skips all sizing, but both cases still reach JDialog.setVisible.
		super.setVisible(show);
	}
}
