package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

/**
 * Enter in the print dialog's custom height field applies the typed height, like changing the
 * spinner.
 */
final class HeightKeyListener extends KeyAdapter {
	private PrintSetupDialog printDialog;

	HeightKeyListener(PrintSetupDialog dialog) {
		printDialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// The height spinner is passed as the source so the listener reports the height if it must reset.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			printDialog.spinnerListener.stateChanged(new ChangeEvent(printDialog.customHeightSpinner));
		}
	}
}
