/*
 * Builds the content of a modal chooser for text to be added to a page. It holds a font list, an
 * editable size combo, bold, underline and italic check boxes, four alignment radios, a palette
 * button with a more-colors button, a spell-checked text area, and Cancel and OK buttons. Each
 * control is wired to its own listener object that receives this dialog, so the reactions to user
 * input live in those listeners and not here. buildUi also registers named styles on the text
 * area, and it packs the dialog only after every nested panel has been added.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;
import com.gallarel.util.SpellCheckDialog;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 *  Text chooser for Builder
 */
public final class FontStyleDialog extends BaseDialog {

	public FontStyleDialog(Frame owner, com.gallarel.model.Album p) {
        super(owner, p);
    }
	
    /**
     * Same as the constructor above, but it also forwards a title to the base dialog.
     */
    public FontStyleDialog ( Frame owner, String title, com.gallarel.model.Album p ) {
        super( owner, title, p );
    }

    /**
     * Runs in three stages: it configures and wires the controls, registers the text styles, then
     * nests the panels and packs. The call to pack must stay last so that the computed size covers
     * every panel added before it.
     */
    @Override
    protected final void buildUi () {
        JScrollPane pane0 = new JScrollPane();
		JLabel label1 = new JLabel();
		JScrollPane pane1 = new JScrollPane();
        ButtonGroup group = new ButtonGroup();
		JPanel panel0 = new JPanel();
        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        GridBagLayout layout0 = new GridBagLayout();
		JPanel panel3 = new JPanel();
        GridBagLayout layout1 = new GridBagLayout();
        Box box0 = Box.createHorizontalBox();
        JPanel panel4 = new JPanel();
        BorderLayout layout2 = new BorderLayout();
        GridBagLayout layout3 = new GridBagLayout();
		GridLayout layout4 = new GridLayout();
		GridLayout layout5 = new GridLayout();

        // The cast holds for the default content pane, which JRootPane creates as a JPanel; a
        // content pane of any other type would make it throw ClassCastException.
        JPanel c = ( JPanel ) this.getContentPane();
        
        c.setLayout( layout2 );
        
        // With requestFocusEnabled false, a mouse click on the control does not request keyboard
        // focus. The same setting is applied to the other check boxes, the radios, the font list,
        // the size combo and the more-colors button.
        boldCheck.setText( Messages.getMessage ( "Bold" ) );
        boldCheck.setRequestFocusEnabled( false );
        boldCheck.addItemListener( new BoldItemListener ( this ) );
		
        underlineCheck.setText( Messages.getMessage ( "Underline" ) );
		underlineCheck.setRequestFocusEnabled( false );
        underlineCheck.addItemListener( new UnderlineItemListener ( this ) );
		
        italicCheck.setText( Messages.getMessage ( "Italic" ) );
        italicCheck.setRequestFocusEnabled( false );
        italicCheck.addItemListener( new ItalicItemListener ( this ) );

		c.add(new DialogHeader(Messages.getMessage("Font_Style_Chooser"), "You can view and edit the properties for the text that will be added to the page. Enter or edit text in the field below.",
			new ImageIcon( getClass().getResource("/images/dlg/text_chooser.png")) ), BorderLayout.NORTH);

        setModal( true );

        setTitle( Messages.getMessage ( "AppName" ) );
        addWindowListener( new WindowCloseListener ( this ) );
        pane0.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        pane0.setViewportBorder( BorderFactory.createLoweredBevelBorder() );
        moreColorsButton.setMnemonic( '0' );
        moreColorsButton.setText( Messages.getMessage ( "MoreColors" ) );
        moreColorsButton.setRequestFocusEnabled( false );
        moreColorsButton.addActionListener( new MoreColorsActionListener ( this ) );
        color = Color.black;
        label1.setText( Messages.getMessage ( "Size" ) );
		pane1.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        pane1.setViewportBorder( BorderFactory.createLoweredBevelBorder() );
        textArea.setCaretPosition( 0 );

        textArea.setBackground( new Color( 230, 230, 230 ) );
        textArea.setSelectedTextColor( null );

        textArea.addKeyListener( new TextKeyListener ( this ) );
        textArea.addMouseListener( new TextMouseListener ( this ) );
        textArea.addFocusListener( new CaretVisibleOnFocusLost ( this ) );
        
        // The spelling properties configure a PropSpellingSession, and the SpellCheckDialog built
        // from it is bound to textArea, so it works on the text typed in this dialog.
        Properties props = SpellChecker.getSpellingProperties();
        PropSpellingSession ss = new PropSpellingSession(props );
        spellDialog = new SpellCheckDialog(textArea, ss);
        
		// Only UI mode 2 can lead to the compact layout. In that mode the full layout is built
		// only when the Builder.Impaired system property is exactly "false"; an unset property,
		// "true" or any other value gives buildCompactUi. Any other mode always gets buildFullUi.
		if(AppContext.uiMode == 2) {
			boolean accessible = false;
			String acc;
			if((acc = System.getProperty("Builder.Impaired")) != null && acc.equals("false")) {
				accessible = true;
			}
			if(accessible) buildFullUi();
			else buildCompactUi();
		}
		else {
			buildFullUi();
		}

        // Single selection allows at most one font to be chosen at a time. The renderer and the
        // selection listener both receive this dialog.
        fontList.setCellRenderer( new FontListCellRenderer ( this ) );
        fontList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        fontList.setRequestFocusEnabled( false );
		fontList.addListSelectionListener( new FontListSelectionListener ( this ) );
        
        // Left is selected before its item listener is attached, so this initial selection never
        // reaches AlignLeftItemListener. The ButtonGroup filled later keeps it as the group's
        // selected radio.
        leftRadio.setSelected( true );
        leftRadio.setText( Messages.getMessage ( "Left" ) );
        leftRadio.setRequestFocusEnabled( false );
        leftRadio.addItemListener( new AlignLeftItemListener ( this ) );
        
        centerRadio.setText( Messages.getMessage ( "Center" ) );
        centerRadio.setRequestFocusEnabled( false );
        centerRadio.addItemListener( new AlignCenterItemListener ( this ) );
        
        rightRadio.setText( Messages.getMessage ( "Right" ) );
        rightRadio.setRequestFocusEnabled( false );
        rightRadio.addItemListener( new AlignRightItemListener ( this ) );

        fullRadio.setText( Messages.getMessage ( "Full" ) );
        fullRadio.setRequestFocusEnabled( false );
        fullRadio.addItemListener( new FullItemListener ( this ) );
        
        cancelButton.setText( Messages.getMessage ( "Cancel" ) );
		cancelButton.addActionListener( new CancelActionListener ( this ) );
        
        // OK starts disabled, and nothing in buildUi enables it.
        okButton.setEnabled( false );
        okButton.setText( Messages.getMessage ( "OK" ) );
        okButton.addActionListener( new OkActionListener ( this ) );

        // Equalize widths of button width so they all have the same length.
        JButton buttons[] = new JButton[] {cancelButton,okButton};		
		AppUtil.equalizePreferredSize(buttons);
        // Create the binder object so ENTER will activate the OK button
        new DefaultButtonBinder ( this, okButton );
		
		// FontSizes is a single message that is split into a list, and each entry becomes a combo
		// item in that order. The combo is editable, so the user can also type a size that is not
		// in the list. The action listener is added after the items, so filling the combo sends
		// nothing to it.
		String[] sizes = AppUtil.splitList(Messages.getMessage ( "FontSizes" ));
		for(int i = 0; i < sizes.length; i++) {
	        sizeCombo.addItem( sizes[i] );			
		}
        
        sizeCombo.setRequestFocusEnabled( false );
        sizeCombo.setEditable( true );
		sizeCombo.addActionListener( new SizeComboActionListener ( this ) );

        panel0.setLayout( layout5 );
        panel1.setLayout( layout4 );
        panel2.setLayout( layout0 );
        panel3.setLayout( layout1 );
        panel4.setLayout( layout3 );

		defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		
		// addStyle registers each named style on the text area with defaultStyle as its parent.
		// Each style therefore carries only the attributes set here and takes the rest from the
		// default style. Plain is the only one that sets bold, underline and italic explicitly to
		// false; the others each set a single attribute.
		plainStyle = textArea.addStyle("plain", defaultStyle);
		StyleConstants.setBold(plainStyle, false);
		StyleConstants.setUnderline(plainStyle, false);
		StyleConstants.setItalic(plainStyle, false);
		
		boldStyle = textArea.addStyle("bold", defaultStyle);
		StyleConstants.setBold(boldStyle, true);
		
		underlineStyle = textArea.addStyle("underline", defaultStyle);
		StyleConstants.setUnderline(underlineStyle, true);

		italicsStyle = textArea.addStyle("italics", defaultStyle);
		StyleConstants.setItalic(italicsStyle, true);

		// The four alignment styles differ only in their paragraph alignment value: left, center,
		// right or justified.
		leftStyle = textArea.addStyle("left", defaultStyle);
		StyleConstants.setAlignment(leftStyle, StyleConstants.ALIGN_LEFT);

		centerStyle = textArea.addStyle("center", defaultStyle);
		StyleConstants.setAlignment(centerStyle, StyleConstants.ALIGN_CENTER);

		rightStyle = textArea.addStyle("right", defaultStyle);
		StyleConstants.setAlignment(rightStyle, StyleConstants.ALIGN_RIGHT);

		fullStyle = textArea.addStyle("full", defaultStyle);
		StyleConstants.setAlignment(fullStyle, StyleConstants.ALIGN_JUSTIFIED);

        // One row per bold/underline/italic check box and per left/center/right/full
        // radio.
        layout4.setColumns( 1 );
        layout4.setRows( 3 );
        layout4.setVgap( 4 );
        layout5.setColumns( 1 );
        layout5.setRows( 4 );
        layout5.setVgap( 2 );
        // The minimum size goes on the content pane and not on the dialog, and pack still sizes
        // the dialog from preferred sizes.
        c.setMinimumSize( new Dimension( 400, 400 ) );

        // The ButtonGroup makes the four alignment radios mutually exclusive, so selecting one
        // deselects the previous one and fires item events on both.
        group.add( leftRadio );
        group.add( centerRadio );
        group.add( rightRadio );
        group.add( fullRadio );

        // With a null constraint, GridLayout fills its cells in the order of the add calls. Left
        // therefore lands in row 0 and Full in row 3 of the four-row grid; the check boxes below
        // fill rows 0 to 2 of the three-row grid.
        panel0.add( leftRadio, null );
        panel0.add( centerRadio, null );
        panel0.add( rightRadio, null );
        panel0.add( fullRadio, null );

        panel1.add( boldCheck, null );
        panel1.add( underlineCheck, null );
        panel1.add( italicCheck, null );
        
        pane1.getViewport().add( textArea, null );
        pane0.getViewport().add( fontList, null );

        // Load the image resource for the palette button
        ImageIcon ii = new ImageIcon( getClass().getResource( "/images/Palette2.gif" ) );
        // The palette button is only created at this point, so it gets its icon, alignment and
        // mouse listener here and not with the other controls above.
        ColorPaletteMouseListener cpml = new ColorPaletteMouseListener ( this );
        paletteButton = new PaletteButton ( this );
        paletteButton.setIcon( ii );
        paletteButton.setHorizontalAlignment( SwingConstants.CENTER );
        paletteButton.setVerticalAlignment( SwingConstants.TOP );
        paletteButton.addMouseListener( cpml );

        // panel3 is a single column. Row 0 holds the size label and combo, row 1 the style check
        // boxes, row 2 the alignment radios, row 3 the palette button and row 4 the more-colors
        // button. The three panel rows stretch horizontally, while the two buttons keep their own
        // size and are centred.
        panel3.add( panel2,
                    new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets( 3, 7, 0, 0 ), 0, 0 ) );

        panel3.add( panel1,
                    new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets( 0, 10, 4, 0 ), 28, 0 ) );

        panel3.add( panel0,
                    new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets( 2, 10, 2, 0 ), 0, 0 ) );

        panel3.add( paletteButton,
                    new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets( 6, 3, 3, 3 ), 3, 2 ) );

        panel3.add( moreColorsButton,
                    new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets( 0, 3, 0, 3 ), 3, 0 ) );

        panel2.add( label1,
                    new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets( 3, 4, 3, 0 ), 9, 4 ) );

        // The ipadx of -80 shrinks the combo's width by 80 pixels below its minimum size, while
        // weightx 1.0 with HORIZONTAL fill lets it take any width left over next to the label.
        panel2.add( sizeCombo,
                    new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets( 3, 0, 3, 5 ), -80, 1 ) );

		// The leading glue absorbs all free width, which pushes Cancel and OK to the right edge
		// with a 5-pixel strut between them.
		box0.add( Box.createHorizontalGlue() );
        box0.add( cancelButton );
		box0.add( Box.createHorizontalStrut( 5 ) );
        box0.add( okButton );

        // panel4 places the font list (column 0) and panel3 (column 1) in row 0, the text area
        // across both columns in row 1, and the buttons across both columns in row 2. Extra height
        // follows the row weights 1.0, 3.0 and 0.0, so the text area gets 75% of it. Extra width
        // follows the column weights 3.0 and 0.1, so the font list column gets about 97% of it.
        panel4.add( pane1,
                    new GridBagConstraints( 0, 1, 2, 1, 3.0, 3.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets( 0, 6, 0, 10 ), 0, 86 ) );

        panel4.add( box0,
                    new GridBagConstraints( 0, 2, 2, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets( 6, 6, 10, 10 ), 0, 0 ) );

        // An ipady of 99 here, and of 86 on the text area, adds that many pixels to each scroll
        // pane's minimum height.
        panel4.add( pane0,
                    new GridBagConstraints( 0, 0, 1, 1, 3.0, 1.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets( 6, 6, 6, 0 ), 0, 99 ) );
		panel4.add( panel3,
                    new GridBagConstraints( 1, 0, 1, 1, 0.1, 1.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets( 6, 0, 6, 10 ), 0, 4 ) );
        c.add( panel4, BorderLayout.CENTER );
        pack
                ();
	}

}
