package com.gallarel.export.wizard;

import com.gallarel.dialogs.ButtonAdapter;
import com.gallarel.dialogs.PageChooser;
import com.gallarel.editor2.ExportType;
import com.gallarel.framework.ui.WidthLimitedLabel;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Page that lets the user choose which pages to export.
 *
 */

public final class PageSelectionPage extends WizardPage
{
    private PageChooser pageSelector;
    private ExportType productType;
    private WidthLimitedLabel headerLabel;



    /**
     * Construct a new SelectionPage.
     */
    public PageSelectionPage()
    {
        // Without an explicit type, the page validates and words its messages as for a calendar.
        this(ExportType.CALENDAR);
    }


    /**
     * Construct a new SelectionPage so that the dialog
     * can display appropriate messages for different 
     * product types.
     *
     */
    public PageSelectionPage(ExportType productType)
    {

        this.productType = productType;
        ButtonAdapter btn = new ButtonAdapter( new JButton() );

        JPanel panel = new JPanel(new BorderLayout());
        headerLabel = new WidthLimitedLabel( Messages.get("dialog.export.header.pages"));
        panel.add(headerLabel, BorderLayout.NORTH);
        pageSelector = new PageChooser( btn );
        panel.add(pageSelector, BorderLayout.CENTER );

        this.add(panel);
    }


    /**
     * {@inheritDoc}
     *
     * Limits the header label's width to the parent's width
     * so that it can word-wrap.
     */
    @Override
    protected final void renderingPage()
    {
        // The header gets 20 pixels less than the parent's preferred width, so long text wraps
        // instead of widening the page. The page must already have a parent here.
        Dimension size = getParent().getPreferredSize();
        headerLabel.setMaxWidth( size.width - 20);
    }


    /**
     * This causes the wizard not to continue on to the next page if this hasn't
     * been filled in correctly.
     *
     * @return null if the page content validates, otherwise the problem to show
     */
    @Override
    protected final String validateContents(Component comp, Object event)
    {
        // Rules by type: photobook, JPEG and calendar need at least one page, and a greeting card
        // needs one to three. Any other type leaves message null and always passes.
        String message = null;

        int selectedCount = pageSelector.getSelectedCount();
        if( productType == ExportType.PHOTOBOOK )
        {
            if( selectedCount > 0 )
            {
                return null;
            }
            else
            {
                return "Select pages associated with this photobook.";
            }

        }
        else if( productType == ExportType.JPEG )
        {
            if( selectedCount == 0)
            {
                message = "You must choose at least one page.";
            }
        }
        else if( productType == ExportType.CALENDAR )
        {
            if( selectedCount > 0 )
            {
                return null;
            }
            else
            {
                return "Select pages associated with this calendar.";
            }
        }
        else if( productType == ExportType.GREETINGCARD )
        {
            if( selectedCount > 0 && selectedCount <= 3 )
            {
                return null;
            }
            else if( selectedCount > 3)
            {
                return "You many not include more than 3 pages in a greeting card";
            }
            else
            {
                return "Select pages associated with this greeting card.";
            }
        }

        return message;
    }


    /**
     * Get the name of this wizard page.
     */
    public static String getDescription()
    {
        return Messages.get("dialog.export.title.pages");
    }
}
