/*
 * Shows the book preview popup. perform builds a new BookPreviewPopup each time, starts its
 * opening animator and returns 0 without waiting.
 */
package com.gallarel.actions;

import com.gallarel.preview.BookPreviewPopup;
import com.gallarel.util.Messages;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class PlayAction extends BaseAction {
	@InjectedResource(key="TB_preview")
	private ImageIcon largeIcon;
	
	@InjectedResource(key="MB_preview")
	private ImageIcon smallIcon;
	
	public PlayAction() {
		this(Messages.get("Item_Preview"));
	}
	
	private PlayAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_preview"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}


	public final int perform() {
		// No reference is kept, so each run creates a separate popup.
		BookPreviewPopup dialog = new BookPreviewPopup();
		dialog.openAnimator.start();
		
		return 0;
	}
}
