package com.gallarel.framework;

import com.gallarel.events.EventType;

import javax.swing.filechooser.FileFilter;

/**
 * Passes an album event with a folder and a file filter to the window's folder listeners.
 */
public interface EventDispatcher
{
	public void fireEventWithFilter(EventType type, String path, FileFilter filter);
}
