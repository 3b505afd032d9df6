/*
 * Paints the page or spread selected in PageOrderPage2's list into half of the thumbnail panel's
 * height per page. With the one-page calendar option set, only the selected item is drawn;
 * otherwise the two items of its spread are drawn, one above the other.
 */
package com.gallarel.export.wizard;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Paints the selected page or page spread
 */
final class PagePreviewPanel extends JPanel {
	private PageOrderPage2 owner;

	PagePreviewPanel(PageOrderPage2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		int pos = owner.pageList.getSelectedIndex();
		if (pos<0) {
			g.clearRect(0, 0, owner.thumbnailPanel.getWidth(), owner.thumbnailPanel.getHeight());
			return;
		}
		int h = (owner.thumbnailPanel.getHeight() / 2);
		int w = (owner.thumbnailPanel.getWidth());
    	Object o = null;
    	// DRAW SIMPLE 1-PAGE PREVIEW
    	if ((o = owner.getWizardData("Calendar_1PageOption"))!=null && o.equals(Boolean.TRUE)) {
    		// An item without an icon is drawn as a white blank page.
    		if (((PageItem)owner.items.get(pos)).icon==null) {
    			g.setColor(Color.WHITE);
    			g.fillRect(0, 0, w, h);
    		} else {
    			g.drawImage(((PageItem)owner.items.get(pos)).icon.getImage(), 1, 1, w-2, h-2, null);
    		}
    		g.setColor(Color.DARK_GRAY);
        	g.drawRect(0, 0, w-1, h-1);
        	return;	// Done
    	}
    	// DRAW STANDARD 2-PAGE PREVIEW
    	// Fix the pos to be on the first column
    	int firstPage = pos;
    	// If required move back one
    	if (pos%2==0) firstPage--;
    	for (int x=firstPage;x<=firstPage+1;x++) {
    		if (x>=0 && x<owner.items.size()) {
	    		if (((PageItem)owner.items.get(x)).icon==null) {
	    			g.setColor(Color.WHITE);
	    			g.fillRect(0, (x-firstPage)*h, w, h);
	    		} else {
	    			g.drawImage(((PageItem)owner.items.get(x)).icon.getImage(), 1, (x-firstPage)*h+1, w-2, h-2, null);
	    		}
	    		g.setColor(Color.DARK_GRAY);
	        	g.drawRect(0, (x-firstPage)*h, w-1, h-1);
    		} else {
    			// Slots before the first item or past the last are cleared instead of drawn.
    			g.clearRect(0, (x-firstPage)*h, owner.thumbnailPanel.getWidth(), h);
    		}
    	}
	}
}
