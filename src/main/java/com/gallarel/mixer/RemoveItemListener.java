package com.gallarel.mixer;

import com.gallarel.util.ImageEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Remove item listener for the arrange imagery panel.
 */
final class RemoveItemListener implements ActionListener
{
    /** The quick create panel. */ 
    private MixPagesPanel    panel;

    /**
     * Initializes a new instance of RemoveItemListener.
     *
     * @param panel
     */
    RemoveItemListener( MixPagesPanel panel )
    {
        this.panel = panel;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e )
    {
        // Nothing is removed when the page list is empty.
        if ( panel.pages.size() > 0 )
        {
            int selectedIndex = panel.newAlbumList.getSelectedIndex();

            // if we selected a page, remove it from the list and free up its memory
            if ( selectedIndex >= 0 )
            {
                ( (DefaultListModel) panel.newAlbumList.getModel() ).removeElementAt( selectedIndex );
                // Relies on pages and the list model sharing the same order, so index i in one is
                // entry i in the other. The model entry is removed first, then the matching page.
                ImageEntry foundEntry = (ImageEntry) panel.pages.get( selectedIndex );
                panel.pages.remove( foundEntry );
                // Drops the entry's icon and data so they are no longer held through it.
                foundEntry.setIcon( null );
                foundEntry.setData( null );
            }
        }
    }

}
