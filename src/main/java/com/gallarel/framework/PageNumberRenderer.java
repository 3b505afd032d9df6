/*
 * Draws each list cell with the default renderer, then overlays its 1-based page number in a dark
 * rounded badge at the lower left. The number comes from the renderer's x position divided by
 * PageLayout.thumbHeight.
 */
package com.gallarel.framework;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;

import com.gallarel.util.PageLayout;

public final class PageNumberRenderer extends DefaultListCellRenderer
{

    public PageNumberRenderer(PageTable owner)
    {
            super();
    }

    @Override
    public final void paint(Graphics g)
    {
        // Antialiasing is set before super.paint, so it applies to the default cell drawing as
        // well as to the badge.
        Object toreplace = new RenderingHints(RenderingHints.KEY_ANTIALIASING, 
                                              RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D)g).setRenderingHints((java.util.Map)toreplace);
        super.paint(g);
        int lst;
        String s;
        // For example, x 240 with thumbHeight 60 gives index 4 and the label 5.
        lst = (getX() / PageLayout.thumbHeight);
        s = String.valueOf(lst + 1);
        int width = g.getFontMetrics().stringWidth(s);
        g.setColor(new Color(64, 64, 64, 190));
        // The badge is 14 pixels high, starts 15 pixels above the bottom and is 3 pixels wider
        // than the text. The text baseline sits 3 pixels above the bottom.
        g.fillOval(3, getHeight() - 15, 3 + width, 14);
        g.setColor(Color.GRAY);
        g.drawOval(3, getHeight() - 15, 3 + width, 14);
        g.setColor(Color.LIGHT_GRAY);
        g.drawString(String.valueOf(lst + 1), 5, getHeight() - 3);
    }    
}
