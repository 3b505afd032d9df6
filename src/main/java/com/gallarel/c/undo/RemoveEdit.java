/*
 * Records items removed from a page together with their positions, so they can be reinserted and
 * removed again. The constructor records the first removal and recordRemoval adds more. undo
 * reinserts the items from last to first at their stored indices and attaches each to the canvas.
 * redo finds each item's current position, removes it and detaches it, also from last to first.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public final class RemoveEdit extends AbstractUndoableEdit
{
	private ArrayList removedItems = new ArrayList ();
	/**
	 * Indices as they were when each item was removed, kept in step with removedItems.
	 */
	private ArrayList indices = new ArrayList ();
	private Page parent;
	private String presentationName;

	public RemoveEdit (Page parent, Item item, int index)
	{
		this.parent = parent;
		recordRemoval (item, index);
		presentationName = Messages.get ("Remove");
	}//constructor

	public final void recordRemoval (Item object, int index)
	{
		removedItems.add (object);
		indices.add (new Integer (index));
	}//recordRemoval

	@Override
	public final void undo ()
	{
		// Reverse order makes the stored indices line up. If A was removed at 2 and then B at 5 in
		// the shorter list, B goes back in at 5 first and A at 2 after, which restores the
		// original order.
		for (int i = removedItems.size () - 1; i >= 0; i--)
		{
			Item r = (Item) removedItems.get (i);
			int index = ((Integer) indices.get (i)).intValue ();
			parent.insertItem (r, index);

			try
			{
				r.attach (AppContext.window.getCanvas());
			}
			catch (Throwable e)
			{
				ErrorReporter.report (e);
			}
		}//for
		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//undo

	@Override
	public final void redo ()
	{
		for (int i = removedItems.size () - 1; i >= 0; i--)
		{//remove list
			Item item = (Item) removedItems.get (i);
			// The position is looked up each time instead of taken from indices, because the page
			// may have changed since recording.
			int index = parent.items.indexOf (item);
			parent.removeItemAt (index);
			item.detach ();
		}//removelist
		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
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
