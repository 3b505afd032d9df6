package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An UndoableEdit implementation that can undo property changes of
 * Items, buttons, properties, and so on.
 * 
 */

public final class PropertyEdit extends AbstractUndoableEdit
{
	
	/**
	 * The item whose properties this edit restores.
	 */
	private Item target;
	private String presentationName;
	/**
	 * Keys and values are parallel lists: the value at index i belongs to the key at index i.
	 */
	private ArrayList keys;
	/**
	 * Each entry's type (Boolean, Integer, Double, String) picks the getter and setter used on
	 * undo; null marks a key that did not exist before.
	 */
	private ArrayList values;
	/**
	 * While true, undo and redo clear the target's dirty flag.
	 */
	private boolean trackSelection;
	
	/**
	 * Records one value to restore; more can be added with the add methods.
	 */
	public PropertyEdit(Item target, String actionName, String key, boolean value)
	{
		keys = new ArrayList();
		values = new ArrayList();
		trackSelection = true;
		this.target = target;
		keys.add(new String(key));
		values.add(new Boolean(value));
		presentationName = actionName;
	}
	
	public PropertyEdit(Item target, String actionName, String key, int value)
	{
		keys = new ArrayList();
		values = new ArrayList();
		trackSelection = true;
		this.target = target;
		keys.add(new String(key));
		values.add(new Integer(value));
		presentationName = actionName;
	}
	
	/**
	 * A null value records that the key was absent, so undo removes it instead of setting it.
	 */
	public PropertyEdit(Item target, String actionName, String key, String value)
	{
		keys = new ArrayList();
		values = new ArrayList();
		trackSelection = true;
		this.target = target;
		keys.add(new String(key));
		if(value==null)
			values.add(value);
		else
			values.add(new String(value));
		presentationName = actionName;
	}
	
	public final void addBoolean(String key, boolean value)
	{
		keys.add(new String(key));
		values.add(new Boolean(value));
	}
	
	public final void addInt(String key, int value)
	{
		keys.add(new String(key));
		values.add(new Integer(value));
	}
	
	public final void addDouble(String key, double value)
	{
		keys.add(new String(key));
		values.add(new Double(value));
	}
	
	/**
	 * Null marks the key as newly added, as in the String constructor.
	 */
	public final void addString(String key, String value)
	{
		keys.add(new String(key));
		if(value==null)
			values.add(value);
		else
			values.add(new String(value));
	}
	
	/**
	 * An insignificant edit is undone together with the significant one before it.
	 */
	private boolean significant = true;

	public final void setSignificant(boolean significant)
	{
		this.significant = significant;
	}

	public final boolean isSignificant()
	{
		return significant;
	}

	/**
	 * Disables resetting the dirty flag on undo and redo.
	 */
	public final void disableRefresh(boolean disable)
	{
		// After this call, undo and redo no longer clear the dirty flag, whatever the argument.
		trackSelection = false;
	}
	
	/**
	 * Swaps every stored value with the target's current one, so calling this again reverses it.
	 */
	public final void undo()
	{
		//iterate back to the previous state and save the existing state
		for(int i = keys.size()-1; i >= 0; i--)
		{
			// Values of any other type are left untouched.
			Object obj = values.get(i);
			String target_key;
			
			target_key = (String)keys.get(i);
			
			//if existing value doesn't exist, this is an addition so remove it
			if(obj==null)
			{
				//obtain existing value string
				obj = target.getString(target_key);
				//remove key
				target.remove((Object)target_key);
				//store the old value
				values.set(i, obj);
			}
			else if(obj instanceof Boolean)
			{
				//swap out the previous value from the stored value
				boolean bval = target.getBoolean(target_key);
				//set the stored value back into target
				target.setBoolean(target_key, ((Boolean)obj).booleanValue());
				//store the old value as incoming
				values.set(i, new Boolean(bval));
			}
			else if(obj instanceof Integer)
			{
				//swap out the previous value from the stored value
				int ival = target.getInt(target_key);
				//set the integer read out back into target
				target.setInt(target_key, ((Integer)obj).intValue());
				//store the old value as incoming
				values.set(i, new Integer(ival));
			}
			else if(obj instanceof String)
			{
				//swap out the previous value from the stored value
				String sval = target.getString(target_key);
				//set the stored value back into target
				target.setString(target_key, (String)obj);
				//store the old value as incoming
				values.set(i, sval);
			}
			else if(obj instanceof Double)
			{
				//swap out the previous value from the stored value
				double dval = target.getDouble(target_key);
				//set the stored value back into target
				target.setDouble(target_key, ((Double)obj).doubleValue());
				//store the old value as incoming
				values.set(i, new Double(dval));
			}
		}
		
		//reset dirty flag
		if(trackSelection)
			target.setDirty(false);
		
		// redraw canvas with layout changes
		AppContext.window.getCanvas().render();
		AppContext.window.refreshLayout();
	}
	/**
	 * Redo repeats the swap that undo performed.
	 */
	public final void redo()
	{
		undo();
	}
	/**
	 * Always true, so the undo manager never blocks this edit in either direction.
	 */
	public final boolean canUndo()
	{
		return true;
	}
	public final boolean canRedo()
	{
		return canUndo();
	}
	public final String getPresentationName()
	{
		return presentationName;
	}
}
