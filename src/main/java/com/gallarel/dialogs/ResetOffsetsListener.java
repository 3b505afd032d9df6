package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handler to remove offset properties and reset custom dimensions.
 */
final class ResetOffsetsListener implements ActionListener
{
	private ChooserWindow chooser;

	/**
	 * Class Constructor ResetOffsetsListener.
	 * 
	 * @param chooser
	 */
	ResetOffsetsListener(ChooserWindow chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		// clear the current selection
		chooser.resetSelection(null);

		// remove file name from config
		chooser.settings.remove((Object) "textImageFile");
		// The modified flag is cleared after removing the file name and before the offset keys are
		// removed.
		chooser.settings.setModified(false);

		// remove offset and custom size properties from the config
		chooser.settings.remove((Object) "xOffset");
		chooser.settings.remove((Object) "yOffset");
		chooser.settings.remove((Object) "wOffset");
		chooser.settings.remove((Object) "hOffset");

		// indicate the page image has been changed
		chooser.settings.getConfig().pageImageChanged = true;
		// The refresh runs after every key is removed and the change flag is set, so it sees the
		// final settings.
		com.gallarel.framework.AppContext.store.refresh();

		// close the dialog
		chooser.setVisible(false);
	}
}
