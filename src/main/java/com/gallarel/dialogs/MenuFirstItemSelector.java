package com.gallarel.dialogs;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Clicks the first item of a menu if it is not selected yet.
 */
final class MenuFirstItemSelector implements Runnable {
    
    /** The menu. */
    private JMenu menu;

    /**
	 * Instantiates a new menu first item selector.
	 *
	 * @param dialog the dialog
	 * @param menu the menu
	 */
    MenuFirstItemSelector(com.gallarel.framework.ui.BaseDialog dialog ,JMenu menu) {
        this.menu = menu;
    }

    /* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    public final void run() {
        // The menu needs at least one item. Clicking only an unselected item keeps repeat runs
        // from firing its action again.
        JMenuItem firstItem = this.menu.getItem(0);

        if (!firstItem.isSelected()) {
            firstItem.doClick();
        }

    }
}
