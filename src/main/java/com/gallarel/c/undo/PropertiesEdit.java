/*
 * Snapshots all of an item's properties at construction and swaps them with its live properties on
 * each undo, so redo is the same call. undo copies the current properties, then clears the item's
 * state, detaches it and clears its properties. It writes the snapshot back, stores the copy as
 * the new snapshot, and attaches the item to the canvas again. The edit's name is always "Modify".
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.ErrorReporter;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.undo.AbstractUndoableEdit;

public final class PropertiesEdit extends AbstractUndoableEdit
{
	private Item model;
	private Hashtable savedProperties;
	private String presentationName;

	/**
	 * Must be built before the change is made, so that the snapshot holds the values to return to.
	 */
	public PropertiesEdit (Item what)
	{
		String key;
		String value;

		model = what;

		savedProperties = new Hashtable ();

		Enumeration keys = model.propertyNames();
		while (keys.hasMoreElements() == true)
		{
      key = (String) keys.nextElement();
			value = model.getProperty (key);
			savedProperties.put (key, value);
		}

		presentationName = "Modify";
	}//constructor

	@Override
	public final void undo ()
	{
		String key;
		String value;

		// The current values are copied before the item is cleared; otherwise they would be lost
		// and could not be redone.
		Hashtable current = new Hashtable ();
		Enumeration keys = model.propertyNames();
		while (keys.hasMoreElements() == true)
		{
      key = (String) keys.nextElement();
			value = model.getProperty (key);
			current.put (key, value);
		}

		model.clearState ();
		model.detach ();
		// Properties the snapshot does not have are dropped, so the two sets trade places exactly.
		model.clearProperties ();

		keys = savedProperties.keys ();

		while (keys.hasMoreElements() == true)
		{
      key = (String) keys.nextElement();
			value = (String) savedProperties.get (key);
			model.setProperty (key, value);
		}

		// The same table is refilled with the values from just before this call, so the next call
		// swaps them back.
		savedProperties.clear ();
		keys = current.keys();
		while (keys.hasMoreElements() == true)
		{
      key = (String) keys.nextElement();
			value = (String) current.get (key);
			savedProperties.put (key, value);
		}

		try
		{//Restore the modified item to the canvas
			model.attach (AppContext.window.getCanvas ());
		}
		catch (Throwable e)
		{
			ErrorReporter.report (e);
		}
		//Refresh UI
		AppContext.window.getCanvas().refresh();
		AppContext.window.refreshLayout();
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
