/*
 * Builds the wizard's review page: a read-only text pane whose contents are rebuilt from the
 * wizard data every time the page is rendered. The product type given to the constructor picks the
 * intro sentence and which product-specific lines appear: cover and spine details for photobooks,
 * and the pages-per-month choice for calendars. Every product then gets the output location, the
 * page count and the page order taken from consecutive Order:n entries. The keys read here are the
 * ones earlier pages write, such as PhotoRadioButton, SpineText and SpineColor.
 */
package com.gallarel.export.wizard;

import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

import org.netbeans.spi.wizard.WizardPage;

/**
 * This is a summary page of the selected export options. Nothing is changed here.
 *
 */
public final class SummaryPage extends WizardPage
{
    /**
     * Fixed once in the constructor, this selects both the intro text and the product-specific
     * summary lines.
     */
    private ExportType productType;
    private JTextPane summaryPane;


    public SummaryPage()
    {
        // Without an argument, the page summarises a calendar.
        this(ExportType.CALENDAR);
    }
    
    /**
     * Construct a new SummaryPage.
     */
    public SummaryPage(ExportType productType)
    {
        super();
        this.productType = productType;
        try
        {
            this.setLayout(null);

            JLabel introLabel = new JLabel();
            introLabel.setBounds(10, 10, 560, 40);

            // The initial text is the fallback for any ExportType the switch does not handle.
            String introText = "Please review your photobook settings for accuracy.";
            switch( productType )
            {
                case PHOTOBOOK:
                {
                    introText = "Please review your photobook settings for accuracy.";
                    break;
                }
                case JPEG:
                {
                    introText = "Please review your export settings for accuracy.";
                    break;
                }
                case CALENDAR:
                {
                    introText = "Please review your calendar settings for accuracy.";
                    break;
                }
                case GREETINGCARD:
                {
                    introText = "Please review your greeting card settings for accuracy.";
                    break;
                }
            }

            introLabel.setText( introText );

            summaryPane = new JTextPane();
            summaryPane.setEditable(false);
            Insets insets = new Insets( 10,10,10,10 );
            summaryPane.setMargin(insets);

            JScrollPane scroller = new JScrollPane( summaryPane );
            scroller.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            scroller.setHorizontalScrollBarPolicy(  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
            scroller.setBounds(10, 60, 560, 355);

            this.add( introLabel );
            this.add( scroller );
        }
        catch(Exception e)
        {
            // A failure while building is printed, and the page is still created.
            e.printStackTrace();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void renderingPage()
    {
        // The message is rebuilt from scratch on each render, so going back and changing options
        // shows the new values.
        String message = "";

        // The base name of the project file is shown as the project name.
        String projectName = FileUtils.baseName( AppContext.settings.getProjectInfo().projectFile.getName() );

        message += "Project Name: " + projectName + "\n\n";

        switch( productType )
        {
            case PHOTOBOOK:
            {
                int spineColorInt = 0;
                
                String coverType = "Cloth or Leather Cover";
                Object usePhotoCover_obj;
                // Only Boolean.TRUE under PhotoRadioButton means a photo cover; otherwise the
                // cloth or leather text stays.
                if( (usePhotoCover_obj = getWizardData("PhotoRadioButton")) != null &&
                        usePhotoCover_obj.equals(Boolean.TRUE) )
                {
                    coverType = "Photo Cover";
                }

                message += "Cover Type: " + coverType + "\n\n";

                if( usePhotoCover_obj != null && usePhotoCover_obj.equals(Boolean.TRUE) )
                {
                    message += "Spine Text: ";
                    Object obj;
                    // When NoSpineText is true, neither the text nor the text color is listed, but
                    // the spine color line still follows.
                    if( (obj = getWizardData("NoSpineText")) != null && obj.equals(Boolean.TRUE))
                    {
                        message += "None\n";
                    }
                    else
                    {
                        obj = getWizardData("SpineText");
                        message += obj + "\n";
                        // Only an explicit true on the black radio shows Black; any other value,
                        // including a missing one, is reported as White.
                        if( (obj = getWizardData("SpineBlackText")) != null && obj.equals(Boolean.TRUE) )
                        {
                            message += "Spine Text Color: Black\n";
                        }
                        else
                        {
                            message += "Spine Text Color: White\n";
                        }
                    }
                    // SpineColor is the Integer written by SpineOptionsPage.chooseSpineColor; when
                    // it is absent the spine is reported as White, matching the white spine
                    // preview.
                    if( (obj = getWizardData("SpineColor")) != null)
                    {
                        spineColorInt = ((Integer) obj).intValue();
                        Color c = new Color( spineColorInt );
                        message += "Spine Color (RGB value): red - " + c.getRed() + ", green - " + c.getGreen() + ", blue - " + c.getBlue() + "\n";
                    }
                    else
                    {
                        message += "Spine Color: White\n";
                    }

                    message += "\n";
                }

                
                break;
            }
            case JPEG:
            {
                break;
            }
            case CALENDAR:
            {
                String calendarType = "Two Pages Per Month";
                Object obj;
                // Two pages per month is the default unless Calendar_1PageOption is exactly true.
                if( (obj = getWizardData("Calendar_1PageOption")) != null && obj.equals(Boolean.TRUE) )
                {
                    calendarType = "One Page Per Month";
                }

                message += "Calendar Type: " + calendarType + "\n\n";
                break;
            }
            case GREETINGCARD:
            {
                break;
            }
        }


        
        Object obj;
        // The location line uses a localised label and is left out when OutputDir is unset.
        if((obj = getWizardData("OutputDir")) != null )
        {
            message += Messages.get("dialog.export.title.location") + ": " + obj + "\n\n";
        }

        int i;
        Object obj1;
        // Order:0, Order:1 and so on are walked until the first missing key. Each value is a
        // String page index, where -1 marks a blank page and any other index is shown one-based.
        // For example, Order:0 "2" and Order:1 "-1" with no Order:2 give "Page 3, Blank Page".
        Object obj2 = getWizardData("Order:" + 0);
        String order = "";
        String pizzaS;
        for(i=0; ; i++)
        {
            if( obj2 != null )
            {
                int pageNum = Integer.valueOf( (String) obj2).intValue();
                if( pageNum == -1)
                    pizzaS = "Blank Page";
                else
                    pizzaS = "Page " + (pageNum + 1);

                order += pizzaS;
                obj1 = getWizardData("Order:" + (i + 1));
                if(obj1 != null )
                {
                    order += ", ";
                    obj2 = obj1;
                }
                else
                {
                    // count the last page too
                    i++;
                    break;
                }
            }
            else
            {
                break;
            }
        }

        // i ends as the number of entries read (2 in that example), because break skips the loop's
        // own increment. With no Order:0, i stays 0 and the count line is omitted.
        if( i > 0 )
            message += "Number of Pages: " + (i) + "\n\n";

        if( order.length() > 0 )
            message += "Page Order: " + order;
        summaryPane.setText(message);
    }


    /**
     * Get the name of this wizard page.
     */
    public static String getDescription()
    {
        return "Summary";
    }

}
