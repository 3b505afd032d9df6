package com.gallarel.mixer;

import com.gallarel.util.ImageEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

/**
 * Listener that adds the selected theme page
 * to the new album page list.
 */
final class AddItemListener implements ActionListener
{
    /** The quick create panel. */ 
    private MixPagesPanel    panel;

    /**
     * Initializes a new instance of AddItemListener.
     *
     * @param panel
     */
    AddItemListener( MixPagesPanel panel )
    {
        this.panel = panel;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e )
    {
        int selectedIndex = panel.themePageList.getSelectedIndex();

        // Nothing is added when no theme page is selected.
        if ( selectedIndex >= 0 )
        {
            // grab the image from the theme library
            ImageIcon icon = (ImageIcon) ( (DefaultListModel) panel.themePageList.getModel() ).getElementAt( selectedIndex );

            // add to the album page list
            ImageEntry id = new ImageEntry( String.valueOf( selectedIndex ) );
            // The entry is keyed by the theme page's index as text. For example, the third page
            // gives "2".
            id.setIcon( icon );

            // Both lists are appended together so their indices stay aligned for removal.
            panel.pages.add( id );
            ( (DefaultListModel) panel.newAlbumList.getModel() ).addElement( icon );

            // scroll to show the new entry at the end of the list
            int index = panel.newAlbumList.getModel().getSize();
            // The size is read after the add, so the new entry sits at size minus 1. With 5
            // entries, cell 4 is scrolled into view.
            panel.newAlbumList.scrollRectToVisible( panel.newAlbumList.getCellBounds( index - 1, index - 1 ) );
        }
    }

}
