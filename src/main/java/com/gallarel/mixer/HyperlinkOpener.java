package com.gallarel.mixer;

import com.gallarel.editor2.UrlLauncher;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link clicked in a theme's description in the web browser.
 */
final class HyperlinkOpener implements HyperlinkListener
{
	private CustomPagesPanel panel;

	HyperlinkOpener(CustomPagesPanel panel)
	{
		this.panel = panel;
	}

	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// A link without a full URL (e.g. "www.example.com") has only its description.
			UrlLauncher.openUrl(e.getURL() != null ? e.getURL().toString() : e.getDescription());
		}
	}
}
