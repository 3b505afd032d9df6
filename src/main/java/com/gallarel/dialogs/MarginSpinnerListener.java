package com.gallarel.dialogs;

import java.text.MessageFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listen to margin spinner update. Verify that there can be enough room for
 * more photos with the margins specified. If not, give warning and reset the
 * offending field.
 */
final class MarginSpinnerListener implements ChangeListener
{
	private PrintSetupDialog dialog;

	/**
	 * Class Constructor MarginSpinnerListener.
	 * 
	 * @param dialog
	 */
	MarginSpinnerListener(PrintSetupDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * updateImageCountCombo signals margins that leave no room by throwing
	 * IllegalArgumentException. The offending spinner is then reset, and the preview is refreshed
	 * either way.
	 */
	public void stateChanged(ChangeEvent e)
	{
		String name;

		name = null;
		// get the spinner that was changed
		JSpinner spinner = (JSpinner) e.getSource();
		try
		{
			// see if this is a valid configuration
			dialog.updateImageCountCombo();
		}
		catch (IllegalArgumentException ex)
		{
			// retrieve the spinner's formatted text field
			JSpinner.NumberEditor editor = (JSpinner.NumberEditor) spinner.getEditor();
			// The spinner editor must be a NumberEditor, or the cast fails.
			JFormattedTextField formattedTextField = editor.getTextField();

			// save the value of the text field
			Object myValue = formattedTextField.getValue();

			// count will be either height or width based on spinner
			if (spinner.equals(dialog.customHeightSpinner) == true)
			{
				// Any spinner other than customHeightSpinner is reported as width.
				name = "height";
			}
			else
			{
				name = "width";
			}

			// inform user of warning and reset offending value
			JOptionPane
					.showMessageDialog(
							dialog,
							MessageFormat
									.format(
											"You cannot add any additional {0} to the image with the current margin settings.",
											name),
							"Warning",
							JOptionPane.WARNING_MESSAGE);

			// replace old value back into spinner
			spinner.removeChangeListener(dialog.spinnerListener);
			// Detaching spinnerListener around setValue keeps the reset from firing this handler
			// again.
			spinner.setValue(myValue);
			spinner.addChangeListener(dialog.spinnerListener);
		}

		// refresh custom preview
		dialog.refreshPreview();
	}
}
