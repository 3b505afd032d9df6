package com.gallarel.dialogs;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.gallarel.preview.ToolbarPanel;
import com.gallarel.util.AppUtil;

/**
 * Changes the toolbar button cursor to a hand pointer.
 * Also forces the button border to be painted when the
 * application is running on OS X. 
 */
final class ToolbarButtonHoverListener extends MouseAdapter {
	
	/**
	 * Instantiates a new toolbar button hover listener.
	 *
	 * @param owner the toolbar panel
	 */
	ToolbarButtonHoverListener(ToolbarPanel owner) {
		super();
	}
	
    /* (non-Javadoc)
     * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
    	
    	Object sender = e.getSource();
    	
    	// Only toggle buttons get the hand cursor and hover border.
    	if (sender instanceof JToggleButton) {	    		
    		
    		JToggleButton button = ((JToggleButton)sender);
    		
    		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    		
    		// force button border to be painted
    		if (AppUtil.isMac() && !button.isSelected()) {
    			button.setBorderPainted(true);
    		}
    	}    		

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseExited(MouseEvent e) {
    	
    	Object sender = e.getSource();
    	
    	if (sender instanceof JToggleButton) {	
    		
    		JToggleButton button = ((JToggleButton)sender);
    		        			
    		button.setCursor(Cursor.getDefaultCursor());
    		
    		// remove button border
    		if (AppUtil.isMac() && !button.isSelected()) {
    			button.setBorderPainted(false);
    		}
    	}
    }

}
