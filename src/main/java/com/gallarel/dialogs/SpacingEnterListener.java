package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Notifies the margin listener of the print dialog when Enter
 * is released in the right margin spinner.
 */
final class SpacingEnterListener extends KeyAdapter {
	
	/** The print dialog. */
	private PrintSetupDialog printDialog;
	
	/**
	 * Instantiates a new spacing enter listener.
	 *
	 * @param dialog the dialog
	 */
	SpacingEnterListener(PrintSetupDialog dialog) {
		super();
		
		printDialog = dialog;
	}
	
    /* (non-Javadoc)
     * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e) {
    	
		// The right margin spinner is passed as the event source so the shared margin listener can
		// tell which margin changed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			printDialog.marginListener.stateChanged(
					new ChangeEvent(printDialog.rightMarginSpinner));
    	}
	}
}
