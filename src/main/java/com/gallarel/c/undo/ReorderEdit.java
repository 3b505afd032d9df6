/*
 * Moves one item within a page's list back to a stored index and stores the position it left, so
 * each undo or redo toggles between the two positions.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public final class ReorderEdit extends AbstractUndoableEdit
{
	private Object item;
	private int oldIndex;
	private Page parent;
	private String presentationName;

	public ReorderEdit (Page parent, Object item, int oldIndex)
	{
		this.parent = parent;
		this.oldIndex = oldIndex;
		this.item = item;
		presentationName = Messages.get ("Reorder");
	}//constructor

	@Override
	public final void undo ()
	{
		List items = parent.items;
		// An item moved from 1 to 4, with oldIndex 1: undo finds it at 4, moves it to 1 and stores
		// 4; redo then moves it back to 4.
		int newIndex = items.indexOf (item);
		// The item is removed before it is added again, so oldIndex counts positions in the list
		// without it.
		items.remove (item);
		items.add (oldIndex, item);
		oldIndex = newIndex;
		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//undo
	
	@Override
	public final void redo ()
	{
		undo ();
	}//redo

	@Override
	public final boolean canUndo()
	{
		return true;
	}//canUndo

	@Override
	public final boolean canRedo()
	{
		return canUndo();
	}//canRedo

	@Override
	public final String getPresentationName ()
	{
		return presentationName;
	}//getPresentationName
}
