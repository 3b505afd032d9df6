package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Notifies the spacing listener of the print dialog when Enter
 * is released in the vertical spacing spinner.
 */
final class ScaleEnterListener extends KeyAdapter {
	
	/** The print dialog. */
	private PrintSetupDialog printDialog;
	
	/**
	 * Instantiates a new scale enter listener.
	 *
	 * @param dialog the dialog
	 */
	ScaleEnterListener(PrintSetupDialog dialog) {
		super();
		
		printDialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
    	
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			printDialog.spacingListener.stateChanged(
					new ChangeEvent(printDialog.verticalSpacingSpinner));
    	}
	}
}
