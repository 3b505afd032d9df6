/*
 * Undoes and redoes the latest effect on an image item by rebuilding the image from its original
 * pixels. The constructor captures the item's bounds, flip flag, crop rectangle and a copy of its
 * effect stack, and names the edit after the newest effect's code. applyState resets the image to
 * its original pixels, bounds and recorded crop, and swaps the flip flag. It then replays the
 * copied effects: all of them for redo, all but the last for undo. Finally it pops or pushes the
 * last record on the item's own effect stack, so that stack matches the result, and marks the item
 * for repaint.
 */
package com.gallarel.c.undo;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ImageActions;
import com.gallarel.model.EffectRecord;
import com.gallarel.model.ImageObject;
import com.gallarel.model.effects.FilterDispatcher;
import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.Messages;

import java.awt.Rectangle;
import java.util.Stack;

import javax.swing.undo.AbstractUndoableEdit;

public final class ImageEffectEdit extends AbstractUndoableEdit
{
	private ImageObject image;
	private String presentationName;
	private boolean subImage;
	private Rectangle cropBounds;
	private Rectangle originalBounds;
	/**
	 * Copy of the item's effect stack taken at construction, oldest first; its last element is the
	 * effect this edit covers.
	 */
	private Stack effects = new Stack();
	private boolean cropped;
	/**
	 * applyState swaps this flag with the item's current flag on every call, so undo and redo each
	 * flip between the two.
	 */
	private boolean wasFlipped;

	public ImageEffectEdit (final Object what)
	{
		EffectRecord r = null;
		
		image = (ImageObject) what;
		originalBounds = image.getBounds();
		
		wasFlipped = image.flipped;

		cropBounds = new Rectangle ();
		// The crop comes from the item's SubImage rectangle if it has one. Otherwise it is the
		// full original image size, or the item's bounds when no image is loaded.
		if (image.hasFlag ("SubImage") == true)
		{
			subImage = true;
			cropBounds.x = image.subX;
			cropBounds.y = image.subY;
			cropBounds.width = image.subWidth;
			cropBounds.height = image.subHeight;
		}
		else
		{
			subImage = false;
			cropBounds.x = 0;
			cropBounds.y = 0;
			if (image.image != null)
			{//set from original image
				cropBounds.width = image.image.getWidth ();
				cropBounds.height = image.image.getHeight ();
			}
			else
			{//set from current bounds
				cropBounds.width = originalBounds.width;
				cropBounds.height = originalBounds.height;
			}
		}

		effects.addAll (image.effectStack);
		// The effect stack must not be empty: Stack.lastElement throws NoSuchElementException when
		// it is.
		r = (EffectRecord) effects.lastElement ();
		// This name is kept when the code matches no case below.
		String presentationName = "Image Edit";
		//	Name the edit after the latest effect code
		switch (r.code)
		{
			case 1:
				presentationName = Messages.get ("Img_Eff_Sharp");
				break;
			case 2:
				presentationName = Messages.get ("Img_Eff_Blur");
				break;
			case 3:
				presentationName = Messages.get ("Img_Eff_Neg");
				break;
			case 4:
				presentationName = Messages.get ("Img_Eff_Dark");
				break;
			case 5:
				presentationName = Messages.get ("Img_Eff_Bright");
				break;
			case 6:
				presentationName = Messages.get ("Img_Eff_Gamma");
				break;
			case 7:
				presentationName = Messages.get ("Img_Eff_Emboss");
				break;
			case 8:
				presentationName = Messages.get ("Img_Eff_Sketch");
				break;
			case 9:
				presentationName = Messages.get ("Img_Eff_BW");
				break;
			case 10:
				presentationName = Messages.get ("Img_Eff_Fish");
				break;
			case 11:
				presentationName = Messages.get ("Img_Eff_Paint");
				break;
			case 12:
				presentationName = Messages.get ("Img_Eff_Mirror");
				break;
			case 13:
				presentationName = Messages.get ("Img_Eff_Flip");
				break;
			case 14:
				presentationName = Messages.get ("Img_Eff_Feather");
				break;
			case 15:
				presentationName = Messages.get ("Img_Eff_Sepia");
				break;
			case 16:
				presentationName = Messages.get ("Img_Eff_Blue");
				break;
			case 17:
				presentationName = Messages.get ("Img_Eff_Red");
				break;
			case 30:
				presentationName = Messages.get ("Img_Crop");
				break;
			case 20:
			case 21:
				presentationName = Messages.get ("Rotate");
				break;
			case 23:
				presentationName = Messages.get ("Img_ZoomIn");
				break;
			case 24:
				presentationName = Messages.get ("Img_ZoomOut");
				break;
		}
		this.presentationName = presentationName;
	}//constructor

	@Override
	public final void undo ()
	{
		applyState (1);
	}//undo
	
	@Override
	public final void redo ()
	{
		applyState (0);
	}//redo
	
	/**
	 * offset is the number of records left off the end of the replay: 1 for undo and 0 for redo.
	 * With five recorded effects, undo replays indexes 0 to 3 and redo replays 0 to 4.
	 */
	private void applyState (final int offset)
	{
		boolean preserve_flip = false;

		image.image = null;
		// Starting from the original pixels keeps effects from being applied on top of earlier
		// results.
		image.image = image.originalImage;
		
		// Tracks whether a crop record has been replayed yet in this pass; it decides how the
		// rotations that follow are applied.
		cropped = false;

		image.setBounds (originalBounds);
	
		//	Apply cropping

		image.cropped = subImage;
		image.setCropBounds (cropBounds);

		//	Set base bounds before new refit call

		image.setSize (originalBounds.width, originalBounds.height);
		image.refit (originalBounds.width, originalBounds.height);
		
		//	Swap in the recorded flip setting

		preserve_flip = image.flipped;
		image.flipped = wasFlipped;
		wasFlipped = preserve_flip;

		//	Apply effects to make it match where we were

		FilterDispatcher dispatcher = null;
		
		for (int i = 0; i < effects.size () - offset; i++)
		{
			EffectRecord r = (EffectRecord) effects.get (i);
			
			switch (r.code)
			{
				case 20:
				case 21:
					// A rotation after a crop, or the last record, goes through rotatePicture.
					// Earlier rotations turn the pixels directly with rotateImage.
					if (cropped == true || i == effects.size () - 1)
					{
						ImageActions.INSTANCE.rotatePicture (r.code);
					}
					else
					{
						image.image = BrowseActionListener.rotateImage (image.image, r.code);
					}
					break;
				case 30:
					// A crop record restores its own bounds and rotation angle.
					image.cropped = true;
					image.setCropBounds (r.bounds);
					image.setRotation (r.angle);
					cropped = true;
					break;
				default:
					// Any other code is passed to a new dispatcher, which applies it to the image.
					dispatcher = new FilterDispatcher ();
					dispatcher.applyToHolder (image, r.code);
					break;
			}
		}
	
		// Keeps the item's own stack in step with what was replayed: undo drops the top record if
		// there is one, and redo pushes the covered record back.
		if (offset == 1)
		{//discard latest effect
			if (image.effectStack.size () > 0)
			{
				image.effectStack.pop ();
			}
		}
		else
		{//return discarded effect to the stack
			image.effectStack.push ((EffectRecord) effects.lastElement ());
		}

		//	Update bounds
		image.updateBounds (image.getBounds ());

		//	Mark image for repaint

		if (image.isValid () == false)
		{
			// An item that is not valid also has its handles refreshed; otherwise it is only
			// marked dirty.
			image.dirty = true;
			image.refreshHandles ();
		}
		else if (image.dirty == false)
		{
			image.dirty = true;
		}

		//	Refresh project UI

		AppContext.window.getCanvas ().refresh ();
		AppContext.window.refreshLayout ();
	}//applyState
	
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
