package com.gallarel.framework;

import com.gallarel.editor2.PageCanvas;

import java.awt.Component;

import javax.swing.JInternalFrame;

/**
 * The page frames of the main window while the canvas is not maximized: one internal frame with
 * its own canvas per open page, kept in page order.
 */
public interface LayoutState
{
	/** The frame of the page with this name, or null. */
	public JInternalFrame findFrame(String pageName);

	/** The frame the user works in, or null. */
	public JInternalFrame getSelectedFrame();

	/** Closes and removes a page frame. */
	public void remove(Component frame);

	/** The canvas shown in the frame. */
	public PageCanvas getCanvasFor(JInternalFrame frame);

	/** Moves the frame of the page at index from to index to. */
	public void reorderFrames(int from, int to);

	/** Closes every page frame. */
	public void reset();

	/** Shows or hides the rulers of every page frame. */
	public void setRulersVisible(boolean visible);
}
