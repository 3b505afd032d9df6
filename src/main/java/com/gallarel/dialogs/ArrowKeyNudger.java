package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Move the preview widget around using the
 * arrow keys. One pixel up, down, left or
 * right per keystroke - press and hold it
 * provides auto-repeat
 */
final class ArrowKeyNudger extends KeyAdapter {
    private ShapePreviewPanel widget;
    
    /**
     * The dialog argument is not kept.
     */
    ArrowKeyNudger(ShapePreviewPanel w, ShadowDialog d) {
        this.widget = w;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
    	// Other keys leave the offset alone but still clamp and repaint.
    	switch (e.getKeyCode()) {
    		case KeyEvent.VK_UP: 
    			widget.shadowBounds.y--;
    		    break;
    		
    		case KeyEvent.VK_DOWN: 
    			widget.shadowBounds.y++;
    		    break;

    		case KeyEvent.VK_RIGHT: 
    			widget.shadowBounds.x++;
    		    break;
    		
    		case KeyEvent.VK_LEFT: 
    			widget.shadowBounds.x--;
    	}
        
        // Clamps after every move, so holding a key stops at the limit instead of running past it.
        widget.clampOffset();
        widget.repaint();
    }
}
