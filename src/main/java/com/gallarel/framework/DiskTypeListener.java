/*
 * Applies a disk type picked from a menu item to a FillGauge: the item's text goes into the
 * gauge's settings, its dvdRom and dvd flags are set to match, and any current selection is
 * updated before a repaint.
 */
package com.gallarel.framework;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class DiskTypeListener implements ActionListener
{
	private FillGauge owner;

	DiskTypeListener(FillGauge caller)
	{
		owner = caller;
	}

	public final void actionPerformed(ActionEvent event)
	{
		String diskType = ((JMenuItem) event.getSource()).getText();
		// Settings are written and saved only when they exist and the chosen text differs from the
		// stored value.
		if (owner.settings != null
				&& !diskType.equals(owner.settings
						.getProperty("diskType")))
		{
			owner.settings.setProperty("diskType", diskType);
			AppContext.settings.save();
		}

		// CD-ROM clears both flags and removes the key again; text matching none of the three
		// types leaves the flags as they were.
		if (diskType.equals(Messages.getString("Type_DVDROM")))
		{
			owner.dvdRom = true;
			owner.dvd = false;
		}
		else if (diskType.equals(Messages.getString("Type_CDROM")))
		{
			owner.dvdRom = false;
			owner.dvd = false;

			if (owner.settings != null)
			{
				owner.settings.removeProperty("diskType");
			}
		}
		else if (diskType.equals(Messages.getString("Type_DVD")))
		{
			owner.dvdRom = false;
			owner.dvd = true;
		}

		if (owner.selection != null)
		{
			owner.applyDiskType(owner.settings, owner.selection);
		}
		owner.repaint();
	}
}
