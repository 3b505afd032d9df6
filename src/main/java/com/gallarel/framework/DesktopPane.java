package com.gallarel.framework;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop of internal frames that the Window menu arranges: cascaded, or tiled side by side
 * (mode 0) or one above the other (mode 1).
 */
public class DesktopPane extends JDesktopPane
{
	/** Offset between cascaded frames. */
	private static final int CASCADE_STEP = 24;

	/** Cascades the frames from the top left corner. */
	public void handleAction()
	{
		JInternalFrame[] frames = getAllFrames();
		Dimension size = getSize();
		int w = Math.max(200, size.width - CASCADE_STEP * frames.length);
		int h = Math.max(150, size.height - CASCADE_STEP * frames.length);
		for (int i = 0; i < frames.length; i++)
		{
			restore(frames[i]);
			frames[i].setBounds(i * CASCADE_STEP, i * CASCADE_STEP, w, h);
			frames[i].toFront();
		}
	}

	/** Tiles the frames: 0 side by side, 1 one above the other. */
	public void setViewMode(int mode)
	{
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0)
		{
			return;
		}
		Dimension size = getSize();
		for (int i = 0; i < frames.length; i++)
		{
			restore(frames[i]);
			if (mode == 0)
			{
				int w = size.width / frames.length;
				frames[i].setBounds(i * w, 0, w, size.height);
			}
			else
			{
				int h = size.height / frames.length;
				frames[i].setBounds(0, i * h, size.width, h);
			}
		}
	}

	private static void restore(JInternalFrame frame)
	{
		try
		{
			frame.setIcon(false);
			frame.setMaximum(false);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
	}
}
