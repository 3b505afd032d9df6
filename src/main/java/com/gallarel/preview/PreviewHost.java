package com.gallarel.preview;

/**
 * A window that shows an album in one or two page views (a two-page spread); links followed in
 * the secondary view act on the primary one.
 */
public interface PreviewHost extends PlaybackHost
{
	PreviewPanel getPrimaryView();

	PreviewPanel getSecondaryView();
}
