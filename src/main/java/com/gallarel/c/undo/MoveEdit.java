package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An UndoableEdit implementation that can move layers by undo and redo.
 * 
 */

public final class MoveEdit extends AbstractUndoableEdit
{
	
	/**
	 * Items and bounds are parallel lists: bounds at index i belong to the item at index i.
	 */
	private ArrayList models;
	private ArrayList bounds;
	private String presentationName;

	/**
	 * The first item and its old bounds are recorded here; recordBounds adds more for multi-item
	 * moves.
	 */
	public MoveEdit(Item item, Rectangle bounds)
	{
		models = new ArrayList();
		this.bounds = new ArrayList();
		//add the first one right now
		recordBounds(item, bounds);
		presentationName = Messages.translate("Move");
	}
	public final void recordBounds(Item item, Rectangle bounds)
	{
		models.add(item);
		// Stored as a copy so later changes to the caller's rectangle do not alter the recorded
		// position.
		this.bounds.add(new Rectangle(bounds));
	}
	public final void undo()
	{
		//iterate back to the previous state and save the existing state
		for(int i = models.size()-1; i >= 0; i--)
		{
			Item item = (Item)models.get(i);
			Rectangle incoming = item.getBounds();
			//go back to the previous position
			item.setBounds((Rectangle)bounds.get(i));
			
			bounds.set(i, incoming);
		}
		
		// redraw canvas with layout changes
		AppContext.window.getCanvas().render();
		AppContext.window.refreshLayout();
	}
	public final void redo()
	{
		undo();
	}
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
