package com.gallarel.mixer;

import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * <code>ImageItemList</code> is a list that shows
 * the description of the theme page image under
 * the mouse as its tool tip.
 */
final class ImageItemList extends JList
{
    /** The quick create panel. */ 
    private MixPagesPanel    panel;

    /**
     * Initializes a new instance of ImageItemList.
     *
     * @param panel
     * @param model
     */
    ImageItemList( MixPagesPanel panel, ListModel model )
    {
        super( model );
        this.panel = panel;
    }

    /**
     * @see javax.swing.JList#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public final String getToolTipText( MouseEvent e )
    {
        // gets that image we're hovering over
        String description = null;
        // Returns -1 for an empty list. Otherwise it returns the nearest cell, even when the point
        // lies outside every cell.
        int index = locationToIndex( e.getPoint() );

        if ( index > -1 )
        {
            // The description comes from the theme page list's model at the hovered index, not
            // from this list's own model.
            Object hoverIcon = ( (DefaultListModel) panel.themePageList.getModel() ).getElementAt( index );
            ImageIcon curIcon = (ImageIcon) hoverIcon;
            description = curIcon.getDescription();
        }

        // Null means no tooltip is shown.
        return description;
    }

}
