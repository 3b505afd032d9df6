/*
 * Holds one page's full-size image for the page order step.
 */
package com.gallarel.export.wizard;

import javax.swing.ImageIcon;

final class PageItem {
    ImageIcon icon;

    public PageItem(PageOrderPage2 pageOrderPage, String label, ImageIcon icon) {
        super();
        this.icon = icon;
    }

}
