/*
 * Dialog kept in step with a ModalOverlay: setVisible switches both, closing the window hides the
 * overlay, and hiding the overlay hides the dialog through DialogHiddenListener.
 */
package com.gallarel.framework.ui;

import java.awt.Frame;

import javax.swing.JDialog;

public class BaseDialog extends JDialog {

	protected ModalOverlay innerFrame;

	public BaseDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}

	public BaseDialog(final Frame parentFrame) {
		this(parentFrame, false);
	}
	
	public BaseDialog(final Frame parentFrame, boolean modal) {
		super(parentFrame, modal);
		innerFrame = new ModalOverlay();

		// listen for visibility changes
		innerFrame.addComponentListener(new DialogHiddenListener(this));
		// Closing from the title bar hides only the overlay here; DialogHiddenListener then hides
		// the dialog itself.
		addWindowListener(new DialogCloseListener(this));
	}

	@Override
	public void setVisible(boolean visible) {
		innerFrame.setVisible(visible);
		super.setVisible(visible);
	}

}
