/*
 * Records items added to one page so they can be taken off the page again and put back, as a Swing
 * undoable edit. The constructor records the first item and addItem appends more. undo walks the
 * list from the newest item back, detaching each one and removing it from the page at its current
 * position. redo re-adds the items in recording order and attaches each to the canvas. Both end by
 * refreshing the canvas and the layout.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public final class AddEdit extends AbstractUndoableEdit
{
	/**
	 * Items in the order they were recorded; undo reads this list from the end and redo reads it
	 * from the start.
	 */
	private ArrayList addedItems = new ArrayList ();
	private Page parent;
	private String presentationName;

	public AddEdit (Page parent, Item child)
	{
		this.parent = parent;
		addItem (child);
		presentationName = Messages.get ("Add");
	}//constructor

	public final void addItem (Item x)
	{
		addedItems.add (x);
	}//addItem

	@Override
	public final void undo ()
	{
		for (int i = addedItems.size () - 1; i >= 0; i--)
		{//add list
			Item item = (Item) addedItems.get (i);
			// The position is looked up on every pass, so it reflects the removals already made
			// earlier in this loop.
			int index = parent.items.indexOf (item);
			item.detach ();
			parent.removeItemAt (index);
		}//addlist
		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//undo
	
	@Override
	public final void redo ()
	{
		for (int i = 0; i < addedItems.size (); i++)
		{//add list
			Item item = (Item) addedItems.get (i);
			parent.addItem (item);
			// If attaching fails, the error is reported and the loop goes on with the next item,
			// so one bad item does not stop the rest from coming back.
			try
			{//Attach to canvas
				item.attach (AppContext.window.getCanvas());
			}
			catch (Throwable e)
			{
				ErrorReporter.report (e);
			}
		}//add list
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
