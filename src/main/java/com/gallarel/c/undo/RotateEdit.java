package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An UndoableEdit implementation that can undo rotate commands.
 * 
 */

public final class RotateEdit extends AbstractUndoableEdit
{
	
	/**
	 * The one layer whose rotation this edit toggles.
	 */
	private Item layer;
	/**
	 * Rotation value to apply on the next undo or redo call; each call swaps it with the current
	 * one.
	 */
	private int previousIndex;
	private String presentationName;

	public RotateEdit(Item layer, int previous)
	{
		//store the layer that was rotated
		this.layer=layer;
		previousIndex = previous;
		presentationName = Messages.translate("Rotate");
	}
	public final void undo()
	{
		// Read the current rotation before overwriting it, so the next call can restore it.
		int incoming = layer.getInt("rotation");
		
		//go back to the previous rotation
		layer.setRotation(previousIndex);
		
		// Keeping the replaced value here lets redo simply call undo again.
		previousIndex = incoming;
		
		// redraw canvas with layout changes
		AppContext.window.getCanvas().render();
		AppContext.window.refreshLayout();
	}
	/**
	 * Redo is the same swap as undo, because each call stores the value it replaced.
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
