package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Notifies the margin listener of the print dialog when Enter
 * is released in the left margin spinner.
 */
final class MarginEnterListener extends KeyAdapter {
	
	/** The print dialog. */
	private PrintSetupDialog printDialog;
	
	/**
	 * Instantiates a new margin enter listener.
	 *
	 * @param dialog the dialog
	 */
	MarginEnterListener(PrintSetupDialog dialog) {
		super();
		
		printDialog = dialog;
	}
	
    /* (non-Javadoc)
     * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e) {
    	
		// The left margin spinner is passed as the event source so the shared margin listener can
		// tell which margin changed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			
			printDialog.marginListener.stateChanged(
					new ChangeEvent(printDialog.leftMarginSpinner));
    	}
	}
}
