/*
 * Reacts to task pane property changes inside the album edit panel. When a pane expands, the
 * others are collapsed through collapseOtherPanes and the expanded pane is scrolled into view.
 * When a pane collapses, the view scrolls to the first pane still expanded, if there is one.
 */
package com.gallarel.editor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.JXTaskPane;

final class TaskPaneScrollListener implements PropertyChangeListener
{
	private AlbumEditPanel owner;

	TaskPaneScrollListener (AlbumEditPanel o)
	{
		owner = o;
	}

	public final void propertyChange (PropertyChangeEvent e)
	{
		// Only changes whose new value is the "expanded" or the "collapsed" constant do anything.
		if (e.getNewValue () == "expanded")
		{
			AlbumEditPanel.collapseOtherPanes (owner, (JXTaskPane) e.getSource ());
			owner.taskPaneContainer.scrollRectToVisible (((JXTaskPane) e.getSource ()).getBounds ());
		}
		if (e.getNewValue () == "collapsed")
		{
			for (Component comp : owner.taskPaneContainer.getComponents ())
			{
				// Each component of the container is cast to JXTaskPane.
				if (((JXTaskPane) comp).isCollapsed () == false)
				{
					owner.taskPaneContainer.scrollRectToVisible (comp.getBounds ());
					break;
				}
			}
		}
	}//propertyChange
}
