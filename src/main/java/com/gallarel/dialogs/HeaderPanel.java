package com.gallarel.dialogs;

import javax.swing.Icon;

/**
 * Dialog banner (title, description, icon) whose description can be replaced while the dialog
 * is open, e.g. to say that work is in progress.
 */
@SuppressWarnings("serial")
public class HeaderPanel extends DialogHeader {

	public HeaderPanel(String title, String subtitle, Icon icon) {
		super(title, subtitle, icon);
	}

	public void setSubtitle(String subtitle) {
		setHeaderText(subtitle);
	}
}
