/*
 * Swaps one item's opacity with a stored value, so undo and redo are the same call. The
 * constructor stores the opacity to return to. undo reads the item's current opacity according to
 * its concrete type, writes the stored value, and keeps the old current value for the next call.
 * Shape items use their fill alpha, text items the "imageopacity" property, and background items
 * both their opacity field and that property.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

import javax.swing.undo.AbstractUndoableEdit;

public final class OpacityEdit extends AbstractUndoableEdit
{
	private Item target;
	/**
	 * The value written on the next undo or redo; each call replaces it with the value it
	 * overwrote.
	 */
	private float opacity;
	private String presentationName;

	public OpacityEdit (Item what, float o)
	{
		target = what;
		opacity = o;
		presentationName = Messages.get ("Opacity");
	}//Constructor

	@Override
	public final void undo ()
	{
		// An item of none of the listed types is left untouched, and the stored value becomes 1.0.
		float current = 1.0F;

		//	Swap the stored opacity with the item's current one

		if (target instanceof ImageObject) 
		{
			current = ((ImageObject) target).opacity;
			((ImageObject) target).setOpacity (opacity);
		}
		else if (target instanceof ShapeObject) 
		{
			current = ((ShapeObject) target).getFillAlpha ();
			((ShapeObject) target).setFillAlpha (opacity);
		}
		else if (target instanceof TextObject) 
		{
			// The property is read as a number and narrowed to float.
			current = (float) target.getNumericProperty ("imageopacity");
			target.setProperty ("imageopacity", opacity);
		}
		else if (target instanceof EmbellishObject) 
		{
			current = ((EmbellishObject) target).opacity;
			((EmbellishObject) target).setOpacity (opacity);
		}
		else if (target instanceof BackgroundObject) 
		{
			current = ((BackgroundObject) target).opacity;
			BackgroundObject background = (BackgroundObject) target;
			background.opacity = opacity;
			background.setProperty ("imageopacity", opacity);
			// Only the background branch marks the page as modified.
			target.getPage ().setModified (true);
		}
		opacity = current;
		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//undo

	@Override
	public final void redo ()
	{
		// Swapping again restores the other value, so redo runs the same code.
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
