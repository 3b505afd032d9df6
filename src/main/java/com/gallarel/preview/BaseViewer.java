package com.gallarel.preview;

/**
 * The Viewer program's full-screen album player: the main panel with the standard toolbar.
 */
public class BaseViewer extends MainPanel implements PreviewHost
{
	public BaseViewer()
	{
		super();
	}

	public ToolbarBuilder getDocument()
	{
		return DefaultToolbarBuilder.getInstance();
	}
}
