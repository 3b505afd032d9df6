package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Outline text toggle listener.
 */
final class OutlineToggleListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor OutlineToggleListener.
	 * 
	 * @param chooser
	 */
	OutlineToggleListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// update the outline text setting
		chooser.options.setOption(
				"outlineText",
				chooser.outlineCheckBox.isSelected());

		// refresh the preview
		chooser.repaint();
	}
}
