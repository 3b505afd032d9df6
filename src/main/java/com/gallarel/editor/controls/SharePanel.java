/*
 * Builds a fixed 194 by 284 pixel panel holding nine image buttons in a three-by-three grid, each
 * captioned by one or two small labels whose text comes from the message bundle. initComponents,
 * the NavigationPanel hook overridden here, first injects the caption colour. It then gives each
 * inherited button field three icon states and explicit bounds, and registers the panel itself as
 * the action listener for all nine. Every label shares the one textColor field and the one Font
 * instance, so injection has to run before any label is coloured.
 */
package com.gallarel.editor.controls;

import com.gallarel.framework.editors.NavigationPanel;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Declares no buttons of its own: every button configured below is a field inherited from
 * NavigationPanel, given its own icons and bounds here.
 */
public final class SharePanel extends NavigationPanel
{		
	/**
	 * Caption colour for every label, filled from this resource key by the injector call at the
	 * top of initComponents; the field holds nothing before that call.
	 */
	@InjectedResource(key = "CCShare.panelTextColor")
    protected Color textColor;
	
	/**
	 * Create panel with buttons for Share actions and initialize listeners.
	 */
	@Override
	protected final void initComponents()
	{
		// Must come first, because each label's setForeground below reads textColor.
		ResourceInjector.get().inject(this);
		
		// Use absolute positioning
        setLayout(null);
        // With no layout manager, every child needs explicit bounds. Turning opacity off lets the
        // parent's background show behind the borderless buttons.
        setOpaque(false);
        
        // Create Font object for labels.
        Font font = new Font("SansSerif", Font.PLAIN, 10);
		
        // Set overall dimensions of panel
		final Dimension size = new Dimension(194, 284);
		// The preferred size serves a parent that uses a layout manager, while setSize covers a
		// parent that positions children absolutely. A width of 194 fits three 64-pixel columns
		// starting at x = 1, since 1 + 3 × 64 = 193.
		setPreferredSize(size);
        setSize(size);			
        
		// Create Print Album button
		JLabel printLabel = new JLabel(
				Messages.getString("mixpanel.share.button.print"));				
        // Columns start at x = 1, 65 and 129. Each caption is 12 pixels tall and sits just above
        // its button; here it spans y 15 to 26, so the button can begin at y = 28.
        printLabel.setBounds(1, 15, 64, 12);
        // Centring plus bottom alignment keeps a short caption against the top edge of its button.
        printLabel.setHorizontalAlignment(JLabel.CENTER);
        printLabel.setVerticalAlignment(JLabel.BOTTOM);
        printLabel.setFont(font);
        printLabel.setForeground(textColor);
    
        // Icon files ending in 1, 2 and 3 supply the normal, rollover and pressed images. The
        // leading slash makes Class.getResource look them up from the classpath root rather than
        // relative to this package.
        this.helpButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/printalbum1.png")));
        this.helpButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/printalbum2.png")));
        this.helpButton.setPressedIcon(new ImageIcon(getClass().getResource(
        		"/images/ccControls/printalbum3.png")));
        // The first-column button covers y 28 to 91, clear of the next row's captions, which start
        // at y = 96 or 107.
        this.helpButton.setBounds(1, 28, 64, 64);
        // With border, content fill and opacity all off, only the icon is painted, so each button
        // shows as a bare image on the panel background.
        this.helpButton.setBorderPainted(false);
        this.helpButton.setContentAreaFilled(false);
        this.helpButton.setOpaque(false);
        // Not focusable, so clicking a button does not take keyboard focus from other components.
        this.helpButton.setFocusable(false);
        // The panel is the one listener for all nine buttons, so a single actionPerformed receives
        // every click, and the event source tells which button was pressed.
        this.helpButton.addActionListener(this);

		// Create Print Book button
		JLabel bookLabel = new JLabel(
				Messages.getString("mixpanel.share.button.book"));				
        // Middle column of the top row; a single-line caption uses only the lower slot at y = 15.
        bookLabel.setBounds(65, 15, 64, 12);
        bookLabel.setHorizontalAlignment(JLabel.CENTER);
        bookLabel.setVerticalAlignment(JLabel.BOTTOM);
        bookLabel.setFont(font);
        bookLabel.setForeground(textColor);  
        
        this.editButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/bookbinding1.png")));
        this.editButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/bookbinding2.png")));
        this.editButton.setPressedIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/bookbinding3.png")));
        this.editButton.setBounds(65, 28, 64, 64);
        this.editButton.setBorderPainted(false);
        this.editButton.setContentAreaFilled(false);
        this.editButton.setOpaque(false);
        this.editButton.setFocusable(false);
        this.editButton.addActionListener(this);
        
        // Create Export image button		
		JLabel jpegLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.tojpeg1"));				
        // Two-line captions put their first line at y = 4, above the usual slot at y = 15, so both
        // lines end before the button at y = 28.
        jpegLabel1.setBounds(129, 4, 64, 12);
        jpegLabel1.setHorizontalAlignment(JLabel.CENTER);
        jpegLabel1.setVerticalAlignment(JLabel.BOTTOM);
        jpegLabel1.setFont(font);
        jpegLabel1.setForeground(textColor);
		
		JLabel jpegLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.tojpeg2"));				
        jpegLabel2.setBounds(129, 15, 64, 12);
        jpegLabel2.setHorizontalAlignment(JLabel.CENTER);
        jpegLabel2.setVerticalAlignment(JLabel.BOTTOM);
        jpegLabel2.setFont(font);
        jpegLabel2.setForeground(textColor);
        
        // The inherited newPageButton carries the export-image icons. Throughout this method, the
        // icon paths rather than the field names show which action each button presents.
        this.newPageButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/exportjpeg1.png")));
        this.newPageButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/exportjpeg2.png")));
        this.newPageButton.setPressedIcon(new ImageIcon(getClass().getResource(
        		"/images/ccControls/exportjpeg3.png")));
        this.newPageButton.setBounds(129, 28, 64, 64);
        this.newPageButton.setBorderPainted(false);
        this.newPageButton.setContentAreaFilled(false);
        this.newPageButton.setOpaque(false);
        this.newPageButton.setFocusable(false);
        this.newPageButton.addActionListener(this);
    
		// Create Calendar button
		JLabel calendarLabel = new JLabel(
				Messages.getString("mixpanel.share.button.calendar1"));				
        // Second row: captions end by y = 118 and buttons run from y = 120 to 183. The single
        // calendar caption again uses only the lower slot, at 107.
        calendarLabel.setBounds(1, 107, 64, 12);
        calendarLabel.setHorizontalAlignment(JLabel.CENTER);
        calendarLabel.setVerticalAlignment(JLabel.BOTTOM);
        calendarLabel.setFont(font);
        calendarLabel.setForeground(textColor);
        
        // optionsButton carries the calendar icons in the left cell of the second row.
        this.optionsButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/calendar1.png")));
        this.optionsButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/calendar2.png")));
        this.optionsButton.setPressedIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/calendar3.png")));
        this.optionsButton.setBounds(1, 120, 64, 64);
        this.optionsButton.setBorderPainted(false);
        this.optionsButton.setContentAreaFilled(false);
        this.optionsButton.setOpaque(false);
        this.optionsButton.setFocusable(false);
        this.optionsButton.addActionListener(this);
             
        // Create Greeting Card button
		JLabel cardLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.card1"));				
        // Two-line caption for the middle cell of the second row, with lines at y = 96 and 107.
        cardLabel1.setBounds(65, 96, 64, 12);
        cardLabel1.setHorizontalAlignment(JLabel.CENTER);
        cardLabel1.setVerticalAlignment(JLabel.BOTTOM);
        cardLabel1.setFont(font);
        cardLabel1.setForeground(textColor); 
		
		JLabel cardLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.card2"));				
        cardLabel2.setBounds(65, 107, 64, 12);
        cardLabel2.setHorizontalAlignment(JLabel.CENTER);
        cardLabel2.setVerticalAlignment(JLabel.BOTTOM);
        cardLabel2.setFont(font);
        cardLabel2.setForeground(textColor);
        
        // exportButton carries the greeting-card icons in the centre cell of the grid.
        this.exportButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/greetingcard1.png")));
        this.exportButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/greetingcard2.png")));
        this.exportButton.setPressedIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/greetingcard3.png")));
        this.exportButton.setBounds(65, 120, 64, 64);
        this.exportButton.setBorderPainted(false);
        this.exportButton.setContentAreaFilled(false);
        this.exportButton.setOpaque(false);
        this.exportButton.setFocusable(false);
        this.exportButton.addActionListener(this);
		        
		// Create Burn CD button
		JLabel cdLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.cdOut1"));				
        cdLabel1.setBounds(129, 96, 64, 12);
        cdLabel1.setHorizontalAlignment(JLabel.CENTER);
        cdLabel1.setVerticalAlignment(JLabel.BOTTOM);
        cdLabel1.setFont(font);
        cdLabel1.setForeground(textColor);
        
        JLabel cdLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.cdOut2"));				
        cdLabel2.setBounds(129, 107, 64, 12);
        cdLabel2.setHorizontalAlignment(JLabel.CENTER);
        cdLabel2.setVerticalAlignment(JLabel.BOTTOM);
        cdLabel2.setFont(font);
        cdLabel2.setForeground(textColor);
        
		// pageListButton carries the CD icons in the right cell of the second row.
		this.pageListButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/burnCDROM1.png")));
		this.pageListButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/burnCDROM2.png")));
		this.pageListButton.setPressedIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/burnCDROM3.png")));
		this.pageListButton.setBounds(129, 120, 64, 64);
		this.pageListButton.setBorderPainted(false);
		this.pageListButton.setContentAreaFilled(false);
		this.pageListButton.setOpaque(false);
		this.pageListButton.setFocusable(false);
		this.pageListButton.addActionListener(this);
		
		// Create Make Movie button
		JLabel movieLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.movie1"));				
        // Third row: captions at y = 188 and 199, and buttons from y = 212 to 275. That leaves 8
        // pixels of the 284-pixel height below the grid.
        movieLabel1.setBounds(1, 188, 64, 12);
        movieLabel1.setHorizontalAlignment(JLabel.CENTER);
        movieLabel1.setVerticalAlignment(JLabel.BOTTOM);
        movieLabel1.setFont(font);
        movieLabel1.setForeground(textColor);
        
        JLabel movieLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.movie2"));				
        movieLabel2.setBounds(1, 199, 64, 12);
        movieLabel2.setHorizontalAlignment(JLabel.CENTER);
        movieLabel2.setVerticalAlignment(JLabel.BOTTOM);
        movieLabel2.setFont(font);
        movieLabel2.setForeground(textColor);
        
		// previewButton carries the movie icons in the bottom-left cell.
		this.previewButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/makemovie1.png")));
		this.previewButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/makemovie2.png")));
		this.previewButton.setPressedIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/makemovie3.png")));
		this.previewButton.setBounds(1, 212, 64, 64);
		this.previewButton.setBorderPainted(false);
		this.previewButton.setContentAreaFilled(false);
		this.previewButton.setOpaque(false);
		this.previewButton.setFocusable(false);
		this.previewButton.addActionListener(this);
   
        // Create iPod button
		JLabel ipodLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.ipod1"));				
        ipodLabel1.setBounds(65, 188, 64, 12);
        ipodLabel1.setHorizontalAlignment(JLabel.CENTER);
        ipodLabel1.setVerticalAlignment(JLabel.BOTTOM);
        ipodLabel1.setFont(font);
        ipodLabel1.setForeground(textColor);
		
		JLabel ipodLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.ipod2"));				
        ipodLabel2.setBounds(65, 199, 64, 12);
        ipodLabel2.setHorizontalAlignment(JLabel.CENTER);
        ipodLabel2.setVerticalAlignment(JLabel.BOTTOM);
        ipodLabel2.setFont(font);
        ipodLabel2.setForeground(textColor);
        
        // exitButton carries the icons for the bottom-middle cell.
        this.exitButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/ipod1.png")));
        this.exitButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/ipod2.png")));
        this.exitButton.setPressedIcon(new ImageIcon(getClass().getResource(
        		"/images/ccControls/ipod3.png")));
        this.exitButton.setBounds(65, 212, 64, 64);
        this.exitButton.setBorderPainted(false);
        this.exitButton.setContentAreaFilled(false);
        this.exitButton.setOpaque(false);
        this.exitButton.setFocusable(false);
        this.exitButton.addActionListener(this);
        
        // Create Burn DVD button	
		JLabel dvdLabel1 = new JLabel(
				Messages.getString("mixpanel.share.button.DVD1"));				
        dvdLabel1.setBounds(129, 188, 64, 12);
        dvdLabel1.setHorizontalAlignment(JLabel.CENTER);
        dvdLabel1.setVerticalAlignment(JLabel.BOTTOM);
        dvdLabel1.setFont(font);
        dvdLabel1.setForeground(textColor);
        
        JLabel dvdLabel2 = new JLabel(
				Messages.getString("mixpanel.share.button.DVD2"));				
        dvdLabel2.setBounds(129, 199, 64, 12);
        dvdLabel2.setHorizontalAlignment(JLabel.CENTER);
        dvdLabel2.setVerticalAlignment(JLabel.BOTTOM);
        dvdLabel2.setFont(font);
        dvdLabel2.setForeground(textColor);
        
        // importButton carries the DVD icons in the bottom-right cell, the last of the nine.
        this.importButton.setIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/burnDVD1.png")));
        this.importButton.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/images/ccControls/burnDVD2.png")));
        this.importButton.setPressedIcon(new ImageIcon(getClass().getResource(
        		"/images/ccControls/burnDVD3.png")));
        this.importButton.setBounds(129, 212, 64, 64);
        this.importButton.setBorderPainted(false);
        this.importButton.setContentAreaFilled(false);
        this.importButton.setOpaque(false);
        this.importButton.setFocusable(false);
        this.importButton.addActionListener(this);

		// Place the buttons and image labels
		add(printLabel);
        // Components are added in a different order than they were built. No two bounds overlap,
        // so the order only changes the z-order Swing paints them in, not where anything appears.
        add(helpButton);

		add(jpegLabel1);
		add(jpegLabel2);
        add(newPageButton);
        
        add(cdLabel1);
        add(cdLabel2);
        add(pageListButton);

        add(calendarLabel);
        add(optionsButton);
                          
        add(bookLabel);
        add(editButton);

        add(movieLabel1);
        add(movieLabel2);
        add(previewButton);
        
        add(ipodLabel1);
        add(ipodLabel2);
        add(exitButton);
                
        add(dvdLabel1);
        add(dvdLabel2);
        add(importButton);
        
        add(cardLabel1);
        add(cardLabel2);
        // Every label and button built above is added exactly once. A component given bounds but
        // never added would not be shown.
        add(exportButton);
	}
	
}
