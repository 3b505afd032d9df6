/*
 * Builds one Swing icon out of two, either side by side, stacked, or drawn on top of each other.
 * The layout code uses the SwingConstants values this class implements. paintIcon takes the
 * combined size from getIconWidth and getIconHeight, then places each icon in that box through
 * paintAligned.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import com.gallarel.util.AppUtil;

public final class CompositeIcon implements Icon, SwingConstants {
    private Icon first;
    private Icon second;
    /**
     * SwingConstants value. LEFT or RIGHT puts the icons side by side, TOP or BOTTOM stacks them,
     * and any other value overlaps them.
     */
    private int layout;
    private int horizontalAlign;
    private int verticalAlign;

    public CompositeIcon(final Icon first, final Icon second, int layout,
            final int horizontalAlign, final int verticalAlign) {
        this.first = first;
        this.second = second;
        this.layout = layout;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public final void paintIcon(final Component component, final Graphics graphics,
            final int x, final int y) {
        final int iconWidth = this.getIconWidth();
        final int iconHeight = this.getIconHeight();
        // LEFT puts the first icon on the left and RIGHT puts it on the right. Both icons are
        // left-aligned in the full box so the second one can be shifted by the first one's width.
        if (this.layout == 2 || this.layout == 4) {
            final Icon icon = (this.layout == 2) ? this.first : this.second;
            final Icon icon2 = (this.layout == 2) ? this.second : this.first;
            paintAligned(component, graphics, icon, x, y, iconWidth,
                    iconHeight, 2, this.verticalAlign);
            paintAligned(component, graphics, icon2, x
                    + icon.getIconWidth(), y, iconWidth, iconHeight, 2,
                    this.verticalAlign);
        } else if (this.layout == 1 || this.layout == 3) {
            final Icon icon3 = (this.layout == 1) ? this.first : this.second;
            final Icon icon4 = (this.layout == 1) ? this.second : this.first;
            // Stacked icons are nudged right by 2 pixels when AppUtil.isWindows() is true and by 1
            // pixel otherwise.
            int shiftedX = x;
            if (AppUtil.isWindows()) {
                shiftedX += 2;
            } else {
                shiftedX += 1;
            }
            // Both stacked icons are top-aligned so the second one lands exactly one first-icon
            // height lower.
            paintAligned(component, graphics, icon3, shiftedX, y, iconWidth,
                    iconHeight, this.horizontalAlign, 1);
            paintAligned(component, graphics, icon4, shiftedX, y
                    + icon3.getIconHeight(), iconWidth, iconHeight,
                    this.horizontalAlign, 1);
        } else {
            // Overlapping case: both icons share the same box and alignment, and the second is
            // painted over the first.
            paintAligned(component, graphics, this.first, x, y, iconWidth,
                    iconHeight, this.horizontalAlign, this.verticalAlign);
            paintAligned(component, graphics, this.second, x, y, iconWidth,
                    iconHeight, this.horizontalAlign, this.verticalAlign);
        }
    } // of paintIcon(...)

    /**
     * Positions an icon inside a width×height box at (x, y) using SwingConstants alignment. Any
     * value other than LEFT/RIGHT (horizontal) or TOP/BOTTOM (vertical) centres the icon.
     */
    private static void paintAligned(final Component component, final Graphics graphics,
            final Icon icon, final int x, int y, final int width, final int height,
            final int hAlign, final int vAlign) {
        
        int iconX;

        switch (hAlign) {
        case 2: {
            iconX = x;
            break;
        }
        case 4: {
            iconX = x + width - icon.getIconWidth();
            break;
        }
        default: {
            // Example: a box 40 wide with a 16-wide icon gives iconX = x + 12.
            iconX = x + (width - icon.getIconWidth()) / 2;
            break;
        }
        }

        switch (vAlign) {
        case 1: {
            y = y;
            break;
        }
        case 3: {
            y = y + height - icon.getIconHeight();
            break;
        }
        default: {
            y = y + (height - icon.getIconHeight()) / 2;
            break;
        }
        }

        icon.paintIcon(component, graphics, iconX, y);
    }

    /**
     * Side-by-side layouts add the two widths, and every other layout takes the wider icon.
     * getIconHeight mirrors this for the stacked layouts.
     */
    public final int getIconWidth() {
        if (this.layout == 2 || this.layout == 4) {
            return this.first.getIconWidth() + this.second.getIconWidth();
        }
        return Math.max(this.first.getIconWidth(), this.second.getIconWidth());
    }

    public final int getIconHeight() {
        if (this.layout == 1 || this.layout == 3) {
            return this.first.getIconHeight() + this.second.getIconHeight();
        }
        return Math.max(this.first.getIconHeight(), this.second.getIconHeight());
    }
}
