/*
 * Wraps one ImageIcon; the page and name passed to the constructor are not stored.
 */
package com.gallarel.export.wizard;

import javax.swing.ImageIcon;

final class IconHolder {
    ImageIcon icon;

    public IconHolder(PageOrderPage pageOrderPage, String name, ImageIcon icon) {
        this.icon = icon;
    }
}
