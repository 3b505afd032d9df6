package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Placement combo of the print dialog (centre on page, centre vertically, centre horizontally,
 * custom margins): enables the margin spinners the choice uses and redraws the preview.
 */
@SuppressWarnings("serial")
final class LayoutComboAction extends AbstractAction {
	private PrintSetupDialog dialog;

	LayoutComboAction(PrintSetupDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		int layout = dialog.layoutCombo.getSelectedIndex();
		// 0 centres on the page, 1 centres vertically (left margin used), 2 centres horizontally
		// (top margin used), 3 uses all margins.
		boolean horizontalMargins = layout == 1 || layout == 3;
		boolean verticalMargins = layout == 2 || layout == 3;
		dialog.leftMarginSpinner.setEnabled(horizontalMargins);
		dialog.rightMarginSpinner.setEnabled(layout == 3);
		dialog.topMarginSpinner.setEnabled(verticalMargins);
		dialog.bottomMarginSpinner.setEnabled(layout == 3);
		dialog.refreshPreview();
	}
}
