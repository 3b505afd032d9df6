package com.gallarel.preview;

import java.awt.Frame;

/**
 * Gives playback code the owning frame, an activity flag and the primary and secondary views.
 */
public interface PlaybackHost
{
	/**
	 * Returns whether the host is active.
	 *
	 * @return boolean
	 */
	boolean isActive();


	/**
	 * Returns the frame that owns the preview.
	 *
	 * @return Frame
	 */
	Frame getFrame2();


	/**
	 * Returns the primary view of the preview.
	 *
	 * @return PreviewPanel
	 */
	PreviewPanel getPrimaryView();


	/**
	 * Returns the secondary view of the preview.
	 *
	 * @return PreviewPanel
	 */
	PreviewPanel getSecondaryView();

}
