/*
 * Keeps snapshots of items' property tables and swaps them with the items' live properties, so
 * undo also serves as redo. snapshot (and addItem, which calls it) stores an item together with a
 * copy of every property key and value it has at that moment, in two lists kept in step by
 * position. undo walks the items from the last recorded to the first. For each one it copies the
 * current properties, clears the item's state and detaches it, writes the saved values back,
 * replaces the snapshot with the copied values, and attaches the item again. A wait cursor is
 * shown for the whole pass.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.ErrorReporter;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.undo.AbstractUndoableEdit;

public final class AttributesEdit extends AbstractUndoableEdit
{
	/**
	 * Kept in step with savedAttributes: entry i of one list belongs to entry i of the other.
	 */
	private ArrayList items = new ArrayList ();
	private ArrayList savedAttributes = new ArrayList ();
	private String presentationName;

	public AttributesEdit (String x)
	{
		presentationName = x;
	}//constructor
	
	public AttributesEdit (Item what, String x)
	{
		snapshot (what);
		presentationName = x;
	}//constructor
	
	/**
	 * Must be called before the change is made, so that the stored table holds the values to
	 * return to.
	 */
	public final void snapshot (Item what)
	{
		items.add (what);

		Hashtable h = new Hashtable ();
		savedAttributes.add (h);

		Enumeration keys = what.propertyNames ();
		while (keys.hasMoreElements () == true)
		{
			String key = (String) keys.nextElement ();
			h.put (key, what.getProperty (key));
		}//while
	}//snapshot

	public final void addItem (Item what)
	{
		snapshot (what);
	}//addItem

	@Override
	public final void undo ()
	{
		Item item = null;
		Hashtable ht = null;
		String key = null;
		String value = null;

		// The cursor is reset only after every item has been restored and the UI refreshed.
		AppContext.window.getMainFrame().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		for (int i = items.size () - 1; i >= 0; i--)
		{
			item = (Item) items.get (i);
			ht = (Hashtable) savedAttributes.get (i);

			//	Swap the saved attributes with the item's current ones

			Hashtable current = new Hashtable ();

			Enumeration keys = item.propertyNames ();
			while (keys.hasMoreElements () == true)
			{
				key = (String) keys.nextElement ();
				value = item.getProperty (key);
				current.put (key, value);
			}//while

			// The item is cleared and detached before the saved values go back in, and attached
			// again only afterwards, so the canvas picks up the restored state.
			item.clearState ();
			item.detach ();

			keys = ht.keys ();
			while (keys.hasMoreElements () == true)
			{
				key = (String) keys.nextElement ();
				value = (String) ht.get (key);
				item.setProperty (key, value);
			}//while

			// The same table now receives the values the item had just before this call. If the
			// snapshot says red and the item says blue, the item ends up red and the snapshot
			// blue, ready for the next call.
			ht.clear ();
			keys = current.keys ();
			while (keys.hasMoreElements () == true)
			{
				key = (String) keys.nextElement ();
				value = (String) current.get (key);
				ht.put (key, value);
			}//while

			try
			{//Attach to canvas
				item.attach (AppContext.window.getCanvas ());
			}
			catch (Throwable e)
			{
				ErrorReporter.report (e);
			}
		}//for
		AppContext.window.getCanvas ().refresh ();
		AppContext.window.refreshLayout ();
		AppContext.window.getMainFrame().setCursor (Cursor.getDefaultCursor ());
	}//undo
	
	@Override
	public final void redo ()
	{
		// A swap reversed is another swap, so redo runs the same code.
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
