/*
 * Records a grouping or an ungrouping of items on a page and can reverse either one. The grouping
 * constructor records each chosen item with its index in the page list. The ungrouping constructor
 * records the group's children with indices counting up from the group's own position. applyGroup
 * puts the recorded items back at their indices, attaches and selects them, then empties the group
 * and removes it from the page. revertGroup moves the items into the group and inserts the group
 * at the lowest page index any of them holds. undo and redo choose between the two by isGrouping.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.undo.AbstractUndoableEdit;

public final class GroupEdit extends AbstractUndoableEdit
{
	private ArrayList groupedItems = new ArrayList ();
	/**
	 * Page indices as Integer objects, each at the same position as its item in groupedItems.
	 */
	private ArrayList indices = new ArrayList ();
	private Page parent;
	private GroupObject group;
	private String presentationName;
	/**
	 * Set only by the grouping constructor; it decides which of applyGroup and revertGroup runs in
	 * each direction.
	 */
	private boolean isGrouping = false;

	public GroupEdit (Page parent, GroupObject x, Object[] items)
	{	//Group operation
		Item item = null;
		int index = -1;

		this.parent = parent;
		group = x;
		presentationName = Messages.get ("Item_Group");
		
		isGrouping = true;

		List i = parent.items;
		for (int k = 0; k < items.length; k++)
		{
			// An item not found in the page list is recorded with index -1.
			index = i.indexOf (items[k]);
			item = (Item) items[k];
			record (item, index);
		}//for
	}//Constructor

	public GroupEdit (Page parent, GroupObject group)
	{//Ungroup operation
		Item child = null;
		List children = null;
		int index = -1;

	 	this.parent = parent;
		this.group = group;
		presentationName = Messages.get ("Item_Ungroup");
		children = group.children;

		index = parent.items.indexOf (group);

	 	for (int i = 0; i < children.size (); i++)
		{//child list
			child = (Item) children.get (i);
			// Children are given consecutive slots starting at the group's own index, e.g. a group
			// at 4 with three children records 4, 5 and 6.
			record (child, index + i);
		}//child list
	}//Constructor
	
	private void record (Item item, int index)
	{
		groupedItems.add (item);
		indices.add (new Integer (index));
	}//record

	//@inheritDoc
	@Override
	public final void undo ()
	{
		// Undoing a grouping dissolves the group; undoing an ungrouping builds the group again.
		if (isGrouping == true)
		{
			applyGroup ();
		}//if
		else
		{
			revertGroup ();
		}//else
	}//undo

	//@inheritDoc
	@Override
	public final void redo ()
	{
		if (isGrouping == true)
		{//redo create group
			revertGroup ();
		}//create group...
		else
		{//redo destroy group
			applyGroup ();
		}//destroy group
	}//redo

	private void applyGroup ()
	{
		Item item = null;
		int index = -1;

		//	First, swap in the children, at the correct index positions

		group.detach ();

		int i = 0;

		for (i = 0; i < groupedItems.size (); i++)
		{
			item = (Item) groupedItems.get (i);
			index = ((Integer) indices.get (i)).intValue ();
			parent.insertItem (item, index);
			try
			{//Attach to canvas
				item.attach (AppContext.window.getCanvas());
			}
			catch (Throwable e)
			{
				ErrorReporter.report (e);
			}
			item.setSelected (true);
		}//for

		// The group is emptied here because revertGroup fills it again through addChild.
		group.children.clear ();
		// The group's index is found after the inserts, since they may have moved its position.
		index = parent.items.indexOf (group);
		parent.removeItemAt (index);

		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//applyGroup

	private void revertGroup ()
	{
		int index = -1;

		for (int i = 0; i < groupedItems.size (); i++)
		{
			int at = parent.items.indexOf (groupedItems.get (i));
			// Keeps the smallest index among the recorded items still on the page, skipping those
			// not found; items at 7, 2 and 5 give 2. If none is found, index stays -1.
			if (at >= 0 && (index < 0 || at < index))
				index = at;
		}//for

		for (int i = 0; i < groupedItems.size (); i++)
		{
			Item item = (Item) groupedItems.get (i);
			group.addChild (item);
		}//for
		
		parent.insertItem (group, index);
		try
		{//attach to canvas
			group.attach ((JPanel) AppContext.window.getCanvas ());
		}
		catch (Throwable e)
		{
			ErrorReporter.report (e);
		}
		group.setSelected (true);

		AppContext.window.getCanvas().refresh ();
		AppContext.window.refreshLayout ();
	}//revertGroup

	//@inheritDoc
	@Override
	public final boolean canUndo ()
	{
		return true;
	}//canUndo

	//@inheritDoc
	@Override
	public final boolean canRedo ()
	{
		return canUndo ();
	}//canRedo

	//@inheritDoc
	@Override
	public final String getPresentationName ()
	{
		return presentationName;
	}//getPresentationName
}
