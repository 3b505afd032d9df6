package com.gallarel.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Asks the user to confirm, with a "don't show again" box. Once the box was ticked with OK, the
 * preference under the given key is "true" and later calls confirm without asking. The answer is
 * in confirmed.
 */
public final class OptionalConfirmDialog {

	public boolean confirmed;

	public OptionalConfirmDialog(Component parent, String message, String preferenceKey) {
		String stored = Preferences2.getInstance().get(preferenceKey);
		if (Boolean.TRUE.toString().equals(stored)) {
			confirmed = true;
			return;
		}
		JCheckBox dontShow = new JCheckBox(Messages.getString("MsgDontShow"));
		int answer = JOptionPane.showConfirmDialog(parent, new Object[] { message, dontShow },
				Messages.getString("AppName"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		confirmed = answer == JOptionPane.OK_OPTION;
		if (confirmed && dontShow.isSelected()) {
			Preferences2.getInstance().put(preferenceKey, Boolean.TRUE.toString());
		}
	}
}
