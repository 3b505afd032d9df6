/*
 * Builds the quick-mix wizard dialog: a gradient body with three step labels in a left column and,
 * on the right, a title, a card panel holding the five wizard pages and a Back/Continue button
 * row. The buttons, the theme panel's button and the organize radio button get listeners that all
 * hold this dialog and read or change the same inherited fields set up here: step, cards,
 * cardPanel, titleLabel, the buttons, the step labels and their icons. Cards are shown in the
 * order they are added, so that order has to match the step numbers GoBackListener counts down
 * through.
 */
package com.gallarel.mixer;

import com.gallarel.framework.ui.GradientPanel;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.model.Album;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public final class QuickMixAddDialog extends MixDialog
{
    /** Body panel gradient paint start color */
    @InjectedResource( key = "QuickMixAddDlg.gradientStart" )
    private Color       gradientStart;

    /** Body panel gradient paint end color */
    @InjectedResource( key = "QuickMixAddDlg.gradientEnd" )
    private Color       gradientEnd;

    /**
     * Initializes a new instance of QuickMixAddDialog.
     *
     * @param owner
     * @param album
     */
    public QuickMixAddDialog( Frame owner, Album album )
    {
        super( owner, album );
    }

    /**
     * @see com.gallarel.mixer.MixDialog#buildUi()
     */
    @Override
    final void buildUi()
    {
        // Must run before the GradientPanel is built, because injection is what fills
        // gradientStart and gradientEnd; if the panel were built first it would get null colors.
        ResourceInjector.get().inject( this );

        // customize some panels
        this.themeList = new CustomPagesPanel();
        // Both panels are replaced before any listener is attached or any card is added, so the
        // listeners and cards below use these instances.
        this.organizeChoice = new MixFlowPanel();

        JPanel mainPan = new GradientPanel( gradientStart, gradientEnd, 0 );

        setTitle( Messages.get( "Mix_QM_Title" ) );
        setSize( 730, 470 );
        setResizable( false );
        // Being modal, showing the dialog blocks the caller until the wizard is closed.
        setModal( true );

        // Installed as the glass pane so it can lay over the whole dialog while the list is built.
        busyOverlay = new LoadingGlassPane( Messages.get( "Mix_BuildingListMsg" ), 14 );
        setGlassPane( busyOverlay );

        BorderLayout middleLayout = new BorderLayout();
        BorderLayout rightLayout = new BorderLayout();
        Border empty10Border = BorderFactory.createEmptyBorder( 10, 0, 10, 0 );

        // Only the family of the title label's current font is kept; style and size become bold
        // 14.
        Font boldHead = titleLabel.getFont();
        boldHead = new Font( boldHead.getName(), Font.BOLD, 14 );

        // build the layout of the dialog
        mainPan.setLayout( middleLayout );

        JPanel leftEdge = new JPanel();
        // Width 180 leaves room for the step labels placed at x 9 with width 170, which end at
        // 179; in BorderLayout's WEST slot the height of 10 is ignored and the column is stretched
        // to full height.
        leftEdge.setPreferredSize( new Dimension( 180, 10 ) );
        // With no layout manager every child needs explicit bounds, which is why each step label
        // gets setBounds below.
        leftEdge.setLayout( null );
        leftEdge.setOpaque( false );

        // transfer to left and right panel to display the wizard
        JPanel right = new JPanel();
        right.setLayout( rightLayout );
        right.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
        right.setOpaque( false );

        titleLabel.setBorder( empty10Border );
        titleLabel.setFont( boldHead );
        titleLabel.setText( Messages.get( "Mix_Theme" ) );

        // Style the buttons
        backButton.setText( Messages.get( "GoBack" ) );
        backButton.setOpaque( false );
        // Disabled on the first page since there is no earlier step; GoBackListener disables it
        // again when it returns to the theme selection.
        backButton.setEnabled( false );
        backButton.addActionListener( new GoBackListener( this ) );
        nextButton.setText( Messages.get( "Continue" ) );
        nextButton.setOpaque( false );
        // Continue and the theme panel's own button both call handleStep, so either one advances
        // the wizard.
        nextButton.addActionListener( new ContinueListener( this ) );

        // Configure the card panel
        cardPanel.setBorder( BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder( 0, 0, 0, 10 ),
                        BorderFactory.createLineBorder( Color.LIGHT_GRAY, 2 ) ) );
        // cards is the CardLayout that the listeners flip with next and previous; those calls only
        // work once it is installed as this panel's layout.
        cardPanel.setLayout( cards );
        cardPanel.setOpaque( false );

        // Event Listener
        themeList.button.addActionListener( new DialogActionListener( this ) );

        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // WEST EDGE Footer Ground (Step Indicators)
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        iconLeft = new ImageIcon( this.getClass().getResource( "/images/dlg/checkmark.png" ) );
        // The checkmark (iconLeft) marks a finished step, the arrow (iconRight) the current one
        // and the spacer (iconSpare) a step not yet reached; GoBackListener reassigns these same
        // icons when stepping back.
        iconRight = new ImageIcon( this.getClass().getResource( "/images/dlg/rightarrow.png" ) );
        iconSpare = new ImageIcon( this.getClass().getResource( "/images/dlg/22spacer.png" ) );
        Font stepFont = new Font( leftPreview.getFont().getName(), Font.PLAIN, 11 );
        leftPreview.setText( Messages.get( "Mix_Theme" ) );
        // Rows at y 78, 109 and 140 are 21 high with 10 pixel gaps, a 31 pixel pitch.
        leftPreview.setBounds( new Rectangle( 9, 78, 170, 21 ) );
        // Start state: the theme step is current and the other two steps are blank.
        leftPreview.setIcon( iconRight );
        leftPreview.setFont( stepFont );

        rightPreview.setText( Messages.get( "Mix_Images" ) );
        rightPreview.setBounds( new Rectangle( 9, 109, 170, 21 ) );
        rightPreview.setIcon( iconSpare );
        rightPreview.setFont( stepFont );

        finishPreview.setText( Messages.get( "Mix_Add_Finish" ) );
        finishPreview.setBounds( new Rectangle( 9, 140, 170, 21 ) );
        finishPreview.setIcon( iconSpare );
        finishPreview.setFont( stepFont );

        // Relabels the next button between Continue and the finish text as the organize option
        // changes.
        organizeChoice.radioButton.addChangeListener( new OptionsChangeListener( this ) );

        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Top AND Middle Ground
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Add the left and right sides panels
        this.getContentPane().add( mainPan );

        mainPan.add( leftEdge, BorderLayout.WEST );

        leftEdge.add( leftPreview );
        leftEdge.add( rightPreview );
        leftEdge.add( finishPreview );

        // Anything right-side is there, each container will be displayed with the CardLayout wizard.
        mainPan.add( right, BorderLayout.CENTER );

        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // SOUTH Edge Ground 1 - Includes the BOTTOM BUTTONS.
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        Box centerHolder = Box.createVerticalBox();
        // A vertical box wraps a horizontal row so the buttons get 10 pixel struts above and
        // below.
        Box centerHolder2 = Box.createHorizontalBox();

        // Center 1
        centerHolder.add( Box.createVerticalStrut( 10 ) );
        centerHolder.add( centerHolder2 );
        centerHolder.add( Box.createVerticalStrut( 10 ) );

        // below buttons
        centerHolder2.add( Box.createHorizontalGlue() );
        // The glue ahead of the buttons pushes both to the right edge, and the trailing strut
        // keeps Continue 10 pixels off it.
        centerHolder2.add( backButton );
        centerHolder2.add( Box.createHorizontalStrut( 10 ) );
        centerHolder2.add( nextButton );
        centerHolder2.add( Box.createHorizontalStrut( 10 ) );

        // Shows the extra check box
        organizeChoice.checkBox.setVisible( true );

        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Populate the panel
        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        right.add( titleLabel, BorderLayout.NORTH );
        right.add( cardPanel, BorderLayout.CENTER );
        right.add( centerHolder, BorderLayout.SOUTH );

        // Added order is theme, custom page arrangement, options, image organizing, finish; next
        // and previous walk this sequence, so reordering these lines shifts every step the
        // listeners count.
        cardPanel.add( themeList, "themePanel" );
        cardPanel.add( imageOptions, "themeOrganizePanel" );
        cardPanel.add( organizeChoice, "optionsPanel" );
        cardPanel.add( pictureOrganizer, "imageOrgPanel" );
        cardPanel.add( progressStep, "finishPanel" );

        // Here we inform what button press enter we're going to trigger.
        new DefaultButtonBinder( this, nextButton );

    }// end of buildUI

}// end of class QuickMixAddDialog
