package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Notifies the spacing listener of the print dialog when Enter
 * is released in the horizontal spacing spinner.
 */
final class SpinnerEnterListener extends KeyAdapter {
	
	/** The print dialog. */
	private PrintSetupDialog printDialog;
	
	/**
	 * Instantiates a new spinner enter listener.
	 *
	 * @param dialog the dialog
	 */
	SpinnerEnterListener(PrintSetupDialog dialog) {
		super();
		
		printDialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
    	
		// The horizontal spacing spinner is passed as the event source so the shared spacing
		// listener can tell which spinner changed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			printDialog.spacingListener.stateChanged(
					new ChangeEvent(printDialog.horizontalSpacingSpinner));
    	}
	}
}
