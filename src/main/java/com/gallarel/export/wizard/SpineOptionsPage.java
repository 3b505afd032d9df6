/*
 * Builds a wizard page, laid out with absolute bounds, where the user sets up the spine of a photo
 * cover: its text, whether to leave it blank, its background color, and black or white text. The
 * constructor places a spine panel between back and front cover previews and hands this page to
 * each helper listener it wires up. Each time the wizard renders the page, refreshPreview reads
 * the cover choice and page order from the wizard data. It then loads the cover thumbnails and the
 * stored spine color. chooseSpineColor writes the picked color back under SpineColor, where
 * refreshPreview and the summary page read it.
 */
package com.gallarel.export.wizard;

import com.gallarel.dialogs.ColorPicker;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Here is where we take care of the spine text and color options of the photo cover.
 *
 */
public final class SpineOptionsPage extends WizardPage
        implements FocusListener
{
    /**
     * Cover preview labels. refreshPreview sets their icons to page thumbnails or clears them, and
     * loadPageImage sizes every thumbnail to the front label's bounds.
     */
    private JLabel backCoverLabel = new JLabel();
    private JLabel frontCoverLabel = new JLabel();
    /**
     * Package-visible spine preview. Its background is the current spine color, which
     * chooseSpineColor also uses as the picker's starting color.
     */
    JPanel spinePanel;
    private JLabel backCoverCaption = new JLabel();
    private JLabel frontCoverCaption = new JLabel();

    private JLabel spineTextLabel = new JLabel();

    /**
     * Components given a name below feed the wizard data under that name; SummaryPage reads
     * SpineText, NoSpineText and SpineBlackText back by exactly those keys.
     */
    JTextField spineTextField = new JTextField();
    JCheckBox noSpineTextBox = new JCheckBox();

    private JLabel spineColorLabel = new JLabel();
    JLabel spineColorButton;
    private JButton moreColorsButton = new JButton();
    private JLabel spineTextColorLabel = new JLabel();
    private ButtonGroup textColorGroup = new ButtonGroup();
    JRadioButton blackTextButton = new JRadioButton();
    private JRadioButton whiteTextButton = new JRadioButton();


    Color spineColor = Color.BLACK;

    /**
     * Two rows of 24 packed RGB integers each, the same 2 by 24 grid as the palette image used by
     * the color strip; the top byte is zero, so no alpha is carried.
     */
    protected final int[][] palette = new int[][]
    {
            {0x00FFFFFF, 0x00E6E6E6, 0x00CCCCCC, 0x00B3B3B3, 0x00999999, 0x00888888,
                    0x00777777, 0x00666666, 0x004C4C4C, 0x00333333, 0x00191919,
                    0x00000000, 0x00FF66CC, 0x00FF66FF, 0x00FF0080,
                    0x00FF00FF,
                    0x00800040, 0x00800080,
                    0x00000080, 0x00400080,
                    0x000000FF, 0x008000FF,
                    0x006666FF, 0x00CC66FF
            },

            {0x00CCFF66, 0x00FFFF66, 0x0080FF00, 0x00FFFF00,
                    0x00408000, 0x00808000, 0x00800000, 0x00804000,
                    0x00FF0000, 0x00FF8000, 0x00FF6666, 0x00FFCC66,
                    0x0066CCFF, 0x0066FFFF, 0x000080FF, 0x0000FFFF,
                    0x00004080, 0x00008080, 0x00008000, 0x00008040,
                    0x0000FF00, 0x0000FF80, 0x0066FF66, 0x0066FFCC
            }
    };

    



    /**
     * Construct a new SpineOptions page.
     */
    public SpineOptionsPage()
    {


        // Any exception while building the components is printed and swallowed, so the page object
        // is still created even if only part of it was filled in.
        try
        {
            // With a null layout each component is placed only by its own setBounds call; one
            // without bounds would stay at size zero and never appear.
            this.setLayout(null);

            JLabel introLabel = new JLabel();
            introLabel.setBounds(15, -1, 550, 45);
            introLabel.setVerticalAlignment(SwingConstants.TOP);
            introLabel.setText( "<html><font size=\"-1\">Choose the color and text for the spine of your cover. Spine text font " +
                    "and size will be determined by the printer to best match the size and width of your " +
                    "book spine.  A maximum of 30 characters (including blank spaces) is available.</html>" );

            // The spine sits at x 256 with width 19 and height 173; it starts at y 50, four pixels
            // above the 164-pixel-high covers at y 54, so it overhangs them.
            spinePanel = new VerticalLabelPanel(this);
            spinePanel.setBorder( BorderFactory.createLineBorder(Color.black) );
            spinePanel.setBounds( 256, 50, 19, 173);
            spinePanel.setOpaque( true );
            spinePanel.setBackground( Color.WHITE );
            spinePanel.setFont( new Font("Serif", Font.PLAIN, 8));

            frontCoverLabel.setBorder( BorderFactory.createLineBorder(Color.black) );
            // The front cover starts one pixel right of the spine, and its width follows the page
            // scale: for example, a scale of 1.0 gives 164 pixels starting at x 276.
            frontCoverLabel.setBounds( spinePanel.getX() + spinePanel.getWidth() + 1, 54,
                    (int) (164.0 * PageLayout.getScale()), 164);
            frontCoverLabel.setOpaque( true );

            backCoverLabel.setBorder( BorderFactory.createLineBorder(Color.black) );
            // The back cover mirrors the front to the left with the same width; with width 164 it
            // starts at 256 - 164 - 1 = 91.
            backCoverLabel.setBounds( spinePanel.getX() - frontCoverLabel.getWidth() - 1, 54,
                    frontCoverLabel.getWidth(), 164);
            backCoverLabel.setOpaque( true );

            backCoverCaption.setHorizontalAlignment(SwingConstants.CENTER);
            backCoverCaption.setText("Back Cover");
            // Each caption reuses its cover's x and width, so the caption stays centred under that
            // preview whatever the scale.
            backCoverCaption.setBounds( backCoverLabel.getX(), 219, backCoverLabel.getWidth(), 18);

            frontCoverCaption.setHorizontalAlignment(SwingConstants.CENTER);
            frontCoverCaption.setText("Front Cover");
            frontCoverCaption.setBounds( frontCoverLabel.getX(), 219, frontCoverLabel.getWidth(), 18);

            spineTextLabel.setText("Spine Text:");
            spineTextLabel.setBounds(10, 256, 89, 18);

            spineTextField.setBounds(100, 253, 265, 28);
            spineTextField.setName("SpineText");
            spineTextField.addKeyListener( new RepaintKeyListener( this ) );

            noSpineTextBox.setText("No spine text");
            noSpineTextBox.setBounds(105, 283, 254, 20);
            noSpineTextBox.setName("NoSpineText");
            // The checkbox, the More Colors button and the text color radios are not focusable, so
            // clicking them does not take keyboard focus away.
            noSpineTextBox.setFocusable(false);
            noSpineTextBox.addChangeListener( new EnableStateListener( this ) );


            spineColorLabel.setText("Spine Color:");
            spineColorLabel.setBounds(10, 321, 89, 18);

            URL paletteURL = this.getClass().getResource("/images/Palette2x24.gif");
            ImageIcon paletteIcon = new ImageIcon( paletteURL );
            PaletteClickListener paletteClickListener = new PaletteClickListener( this );

            // The color strip is a label showing the palette image. Mouse clicks on it go to
            // PaletteClickListener, and refreshPreview enables it only for photo covers.
            spineColorButton = new PalettePreview(this);
            spineColorButton.setIcon(paletteIcon);
            spineColorButton.setHorizontalAlignment(SwingConstants.CENTER);
            spineColorButton.setVerticalAlignment(SwingConstants.TOP);
            spineColorButton.addMouseListener( paletteClickListener );
            spineColorButton.setBounds(100, 319, 265, 23);

            moreColorsButton.setBounds(371, 316, 127, 28);
            moreColorsButton.setText("More Colors");
            moreColorsButton.setFocusable(false);
            moreColorsButton.addActionListener( new ApplyActionListener( this ));

            spineTextColorLabel.setText("Spine Text Color:");
            spineTextColorLabel.setBounds(10, 365, 115, 18);

            blackTextButton.setText("Black");
            blackTextButton.setBounds(134, 363, 87, 22);
            blackTextButton.setName("SpineBlackText");
            blackTextButton.setFocusable(false);
            // Only the black radio gets a ColorChangeListener; because both radios share a
            // ButtonGroup, selecting white deselects black, which fires that listener as well.
            blackTextButton.addChangeListener( new ColorChangeListener( this ));
            // Black is selected before the group is formed, and it is added to the group first, so
            // it becomes the group's initial selection.
            blackTextButton.setSelected( true );

            whiteTextButton.setText("White");
            whiteTextButton.setBounds(237, 363, 87, 22);
            whiteTextButton.setName("SpineWhiteText");
            whiteTextButton.setFocusable(false);

            JLabel bindingNoteLabel = new JLabel( "Book binding options will be determined later.");
            Font labFont = bindingNoteLabel.getFont();
            // This is a bold copy of the label's default font, keeping its family and size.
            bindingNoteLabel.setFont( new Font( labFont.getName(), Font.BOLD, labFont.getSize() ));
            bindingNoteLabel.setBounds(10, 400, 400, 18);


            this.add(introLabel);
            this.add(backCoverLabel);
            this.add(frontCoverLabel);

            this.add(spinePanel);

            this.add(frontCoverCaption);
            this.add(spineTextLabel);
            this.add(spineTextField);
            this.add(noSpineTextBox);
            this.add(moreColorsButton);
            this.add(spineColorLabel);
            this.add(spineTextColorLabel);
            this.add(spineColorButton);
            this.add(blackTextButton);
            this.add(whiteTextButton);
            this.add(backCoverCaption);
            this.add(bindingNoteLabel);

            textColorGroup.add( blackTextButton );
            textColorGroup.add( whiteTextButton );

            // The page listens to its own focus so that focusGained can pass keyboard focus on to
            // the spine text field.
            this.addFocusListener( this );
            // Swapping the document keeps the key listener, because that listener is registered on
            // the field and not on the document.
            spineTextField.setDocument( new LimitedDocument( this ));

            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // ReloadTask is queued on the event thread whether or not construction succeeded, so it
        // runs only after the constructor has returned.
        SwingUtilities.invokeLater( new ReloadTask( this ));
    }




    /**
     * {@inheritDoc}
     */
    @Override
    protected final void renderingPage()
    {
        // The wizard calls this before the page is shown, so the previews pick up any cover or
        // page-order choices made on earlier pages.
        System.out.println( "renderingPage book cover" );
        refreshPreview();
    }

    public final void focusGained(FocusEvent fe)
    {
        // Selecting all the text makes the user's first keystroke replace any existing spine text.
        spineTextField.requestFocus();
        spineTextField.selectAll();
    }

    public final void focusLost(FocusEvent fe)
    {
    }




    /**
     * This is a utility function that can get called to update the previews on
     * this page.  It loads the front and back cover images if a photo cover has
     * been selected, otherwise it clears them and gives them and the spine a
     * plain background color.
     *
     */
    final void refreshPreview()
    {
        Object usePhotoCover_obj;
        boolean usePhotoCover;

        // Only an explicit Boolean.TRUE counts as a photo cover; a missing key or any other value
        // gives the plain-color preview.
        if( (usePhotoCover_obj = getWizardData("PhotoRadioButton")) != null &&
                usePhotoCover_obj.equals(Boolean.TRUE) )
        {
            usePhotoCover = true;
        }
        else
        {
            usePhotoCover = false;
        }


        if (usePhotoCover)
        {
            // proceed to show the page images.....
            Object page_order;
            // Order:0 holds the front cover's page index as a String, which loadPageImage resolves
            // among the children of the current top-level page.
            Object obj = getWizardData( "Order:0" );

            page_order = obj;

            ImageIcon icon = loadPageImage(Integer.valueOf( (String) page_order).intValue());
            frontCoverLabel.setIcon( icon );

            //find last page number
            int lastOrderNum = 1;
            // The loop probes Order:1, Order:2 and so on until a key is missing, then steps back
            // one. For example, with Order:0 to Order:3 present it reaches 4, finds no Order:4 and
            // ends at 3.
            Object objp = getWizardData("Order:1");
            while(true)
            {
                if( objp != null )
                {
                    lastOrderNum++;
                    objp = getWizardData("Order:" + lastOrderNum );
                }
                else
                {
                    lastOrderNum--;
                    break;
                }
            }
            // If only Order:0 exists, lastOrderNum ends at 0, so the back cover shows the same
            // page as the front.
            ImageIcon icon1 = loadPageImage(Integer.valueOf((String)getWizardData("Order:" + lastOrderNum)).intValue());
            backCoverLabel.setIcon( icon1) ;

            Object obj3 = getWizardData( "SpineColor" );
            // With no stored color the spine shows white, matching the White that SummaryPage
            // reports when SpineColor is absent.
            if( obj3 == null )
            {
                spinePanel.setBackground( Color.WHITE);

            }
            else
            {
                // The stored value is the Integer from Color.getRGB; new Color(int) ignores its
                // alpha byte.
                int backTrueColor = ((Integer) obj3).intValue();

                Color trueColor = new Color( backTrueColor );
                spinePanel.setBackground( trueColor);
            }

        }
        else
        {
            // set the images to be null
            frontCoverLabel.setIcon(null);
            backCoverLabel.setIcon(null);
            // For a non-photo cover, all three previews share one fixed background color and show
            // no images.
            Color background = new Color( 0xbf, 0xaf, 0x7c);
            backCoverLabel.setBackground( background );
            frontCoverLabel.setBackground( background );
            spinePanel.setBackground( background );
        }

        // This repeats the photo-cover test, so the color controls can be used only for photo
        // covers.
        boolean enableFields = usePhotoCover_obj!=null && usePhotoCover_obj.equals(Boolean.TRUE);
        moreColorsButton.setEnabled( enableFields );
        spineColorButton.setEnabled( enableFields );
    }


    /**
     * Loads a page image scaled to the size of the cover preview.
     *
     * @param page_index The page index of the page we want to look at
     * @return The scaled page image, or null if it couldn't be loaded
     */
    private ImageIcon loadPageImage(int page_index)
    {
        // Page indexes refer to the children of the top-level page, so when the canvas is showing
        // a Page2, its parent is used instead.
        Page currentPage = AppContext.settings.getCanvas().getCurrentPage();
        if( currentPage instanceof Page2)
            currentPage = currentPage.getParent();

        Page thePage = currentPage;

        // findProject supplies the project whose objects directory holds the page image files.
        Album thisAlbum = ProjectFiles.findProject(currentPage);
        String objects = thisAlbum.project.getObjectsDir();

        // Each child is cast to Page2, and its pageimage property names the image file inside that
        // objects directory.
        Page2 page2 = (Page2) thePage.children.get(page_index);
        
        String imageName = page2.getProperty("pageimage");
        ImageIcon icon = null;
        try
        {
          // Both covers are the same size, so the front label's width and height also serve for
          // the back thumbnail; these are only meaningful once the constructor has set the bounds.
          BufferedImage thumbImage = ThumbnailCache.loadThumbnail(objects + File.separator + imageName, frontCoverLabel.getWidth(), frontCoverLabel.getHeight());
          icon = new ImageIcon(thumbImage);
        }
        catch (Exception e)
        {
          // On failure the error is reported and null is returned, which leaves that cover label
          // with no icon.
          ErrorReporter.report(e);
        }
        return icon;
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
        // Spine text must be at least two characters unless No spine text is checked. For example,
        // a one-letter text is rejected, while an empty field with the box checked passes.
        if (!noSpineTextBox.isSelected() && spineTextField.getText().length() <= 1)
        {
            return "You must either enter spine text or check the \"No spine text\" box.";
        }
        
        return null;
    }

    /**
     * Get the name of this wizard page.
     */
    public static String getDescription()
    {
        return "Book Spine Options";
    }


    // Create a dialog to view the colors and select a new one

    public final void chooseSpineColor()
    {
        // The picker starts from the spine's current background; if getColor returns null, the
        // spine, the strip and the wizard data all stay unchanged.
        ColorPicker pd = new ColorPicker(this, Messages.get( "Choose_Text_Color" ), spinePanel.getBackground(), null );
        pd.setVisible( true );
        if ( pd.getColor() != null )
        {
            Color color = pd.getColor();
            spinePanel.setBackground( color );
            spineColorButton.repaint();
            // The color goes straight into the wizard data map as an Integer under SpineColor,
            // which refreshPreview and SummaryPage read back with an Integer cast.
            Map data = this.getWizardDataMap();
            String key = "SpineColor";
            data.remove( key );
            data.put( key, color.getRGB() );
        }
    }

}
