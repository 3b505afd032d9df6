/*
 * Lays out the standard overlay toolbar as a transparent strip the width of the scaled page,
 * placing thirteen icon buttons by absolute bounds. Every button takes its normal, rollover and
 * pressed look from the matching icon fields numbered 1, 2 and 3, a tooltip looked up by key, and
 * this panel as its action listener. Buttons form groups separated by one shared gap, hotSpacing:
 * menu, help and hotspot stand apart, history back through volume up are packed edge to edge with
 * volume down stacked under volume up, settings follows one gap later, and exit is pinned to the
 * right edge.
 */
package com.gallarel.preview;

import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

/**
 * This class implements the standard toolbar that is overlaid on the 
 * content panel. 
 */
public class ToolbarPanel extends NavigationPanel {

    /**
     * Constructor.
     * 
     * @param parent The page viewer parent for this panel
     */
    public ToolbarPanel(PreviewPanel parent) {
        // Only forwards the parent; all button setup and placement happen in buildLayout.
        super(parent);
    }

	/*
	 * (non-Javadoc)
	 * @see com.gallarel.preview.NavigationPanel#buildLayout()
	 */
	@Override
	final protected void buildLayout()
	  {
	    // Width matches the scaled page so the toolbar spans the preview exactly.
	    setSize(PageLayout.scaledWidth, 60);
	    // Null layout: each button keeps the bounds set below, and resizing the panel does not
	    // move them.
	    setLayout(null);

	    // Transparent, so the page shows through between the buttons.
	    setOpaque(false);
	    
	    // Total width taken by the icons listed in this sum; what is left of scaledWidth is split
	    // into six gaps.
	    int hotBarSize = menuIcon1.getIconWidth() + this.helpIcon1.getIconWidth() + this.hotspotIcon1.getIconWidth() + this.histBackIcon1.getIconWidth() + this.backIcon1.getIconWidth() + this.playIcon1.getIconWidth() + this.forwardIcon1.getIconWidth() + this.histForwardIcon1.getIconWidth() + this.musicIcon1.getIconWidth() + this.settingsIcon1.getIconWidth() + this.volUpIcon1.getIconWidth() + this.exitIcon1.getIconWidth() + this.histBackIcon1.getIconWidth();
	    
	    // Integer division; e.g. scaledWidth 800 and hotBarSize 560 give 40-pixel gaps. If the
	    // icons are wider than the page the gap turns negative and the spaced buttons overlap.
	    int hotSpacing = (PageLayout.scaledWidth - hotBarSize) / 6;
	    this.menuButton.setIcon(this.menuIcon1);
	    this.menuButton.setRolloverIcon(this.menuIcon2);
	    this.menuButton.setToolTipText(Messages.getString("TT_ContentsTable")); //$NON-NLS-1$
	    // The same listener, this panel, receives every toolbar button's action events.
	    this.menuButton.addActionListener(this);
	    this.menuButton.setPressedIcon(this.menuIcon3);
	    // No border, no content fill and no focus ring, so only the icon is drawn on the
	    // transparent panel.
	    this.menuButton.setBorder(null);
	    this.menuButton.setOpaque(false);
	    this.menuButton.setContentAreaFilled(false);
	    this.menuButton.setBorderPainted(false);
	    this.menuButton.setFocusPainted(false);
	    // Not focusable, so clicking the button leaves keyboard focus where it was.
	    this.menuButton.setFocusable(false);
	    // Anchors the left edge at x 0; each button is sized to its normal icon.
	    this.menuButton.setBounds(0, 0, this.menuIcon1.getIconWidth(), this.menuIcon1.getIconHeight());
	    
	    this.helpButton.setIcon(this.helpIcon1);
	    this.helpButton.setRolloverIcon(this.helpIcon2);
	    this.helpButton.setToolTipText(Messages.getString("TT_HelpInfo")); //$NON-NLS-1$
	    this.helpButton.addActionListener(this);
	    this.helpButton.setPressedIcon(this.helpIcon3);
	    this.helpButton.setBorder(null);
	    this.helpButton.setOpaque(false);
	    this.helpButton.setContentAreaFilled(false);
	    this.helpButton.setBorderPainted(false);
	    this.helpButton.setFocusPainted(false);
	    this.helpButton.setFocusable(false);
	    // Help sits one gap to the right of the menu icon.
	    this.helpButton.setBounds(this.menuIcon1.getIconWidth() + hotSpacing, 0, this.helpIcon1.getIconWidth(), this.helpIcon1.getIconHeight());
	    
	    this.hotspotButton.setIcon(this.hotspotIcon1);
	    this.hotspotButton.setRolloverIcon(this.hotspotIcon2);
	    this.hotspotButton.setToolTipText(Messages.getString("TT_HotSpotSearch")); //$NON-NLS-1$
	    this.hotspotButton.addActionListener(this);
	    this.hotspotButton.setPressedIcon(this.hotspotIcon3);
	    this.hotspotButton.setBorder(null);
	    this.hotspotButton.setOpaque(false);
	    this.hotspotButton.setContentAreaFilled(false);
	    this.hotspotButton.setBorderPainted(false);
	    this.hotspotButton.setFocusPainted(false);
	    this.hotspotButton.setFocusable(false);
	    // Hotspot leaves room for one history-back icon width plus a gap after help; e.g. help at
	    // 100 with width 50, history-back width 40 and gap 40 gives x 230.
	    this.hotspotButton.setBounds(this.helpButton.getX() + this.helpIcon1.getIconWidth() + this.histBackIcon1.getIconWidth() + hotSpacing, 0, this.hotspotIcon1.getIconWidth(), this.hotspotIcon1.getIconHeight());

	    this.histBackButton.setIcon(this.histBackIcon1);
	    this.histBackButton.setRolloverIcon(this.histBackIcon2);
	    this.histBackButton.setToolTipText(Messages.getString("TT_BackVisited")); //$NON-NLS-1$
	    this.histBackButton.addActionListener(this);
	    this.histBackButton.setPressedIcon(this.histBackIcon3);
	    this.histBackButton.setBorder(null);
	    this.histBackButton.setOpaque(false);
	    this.histBackButton.setContentAreaFilled(false);
	    this.histBackButton.setBorderPainted(false);
	    this.histBackButton.setFocusPainted(false);
	    this.histBackButton.setFocusable(false);
	    // History back starts the packed group one gap after hotspot; from here to volume up no
	    // gap is added.
	    this.histBackButton.setBounds(this.hotspotButton.getX() + this.hotspotIcon1.getIconWidth() + hotSpacing, 0, this.histBackIcon1.getIconWidth(), this.histBackIcon1.getIconHeight());
	    
	    this.backButton.setIcon(this.backIcon1);
	    this.backButton.setRolloverIcon(this.backIcon2);
	    this.backButton.setToolTipText(Messages.getString("TT_BackPage")); //$NON-NLS-1$
	    this.backButton.addActionListener(this);
	    this.backButton.setPressedIcon(this.backIcon3);
	    this.backButton.setBorder(null);
	    this.backButton.setOpaque(false);
	    this.backButton.setContentAreaFilled(false);
	    this.backButton.setBorderPainted(false);
	    this.backButton.setFocusPainted(false);
	    this.backButton.setFocusable(false);
	    // Back begins exactly where history back's icon ends.
	    this.backButton.setBounds(this.histBackButton.getX() + this.histBackIcon1.getIconWidth(), 0, this.backIcon1.getIconWidth(), this.backIcon1.getIconHeight());
	    
	    this.playButton.setIcon(this.playIcon1);
	    this.playButton.setRolloverIcon(this.playIcon2);
	    this.playButton.setToolTipText(Messages.getString("TT_PlayMix")); //$NON-NLS-1$
	    this.playButton.addActionListener(this);
	    this.playButton.setPressedIcon(this.playIcon3);
	    this.playButton.setBorder(null);
	    this.playButton.setOpaque(false);
	    this.playButton.setContentAreaFilled(false);
	    this.playButton.setBorderPainted(false);
	    this.playButton.setFocusPainted(false);
	    this.playButton.setFocusable(false);
	    // Play follows back edge to edge.
	    this.playButton.setBounds(this.backButton.getX() + this.backIcon1.getIconWidth(), 0, this.playIcon1.getIconWidth(), this.playIcon1.getIconHeight());
	    
	    this.forwardButton.setIcon(this.forwardIcon1);
	    this.forwardButton.setRolloverIcon(this.forwardIcon2);
	    this.forwardButton.setToolTipText(Messages.getString("TT_NextPage")); //$NON-NLS-1$
	    this.forwardButton.addActionListener(this);
	    this.forwardButton.setPressedIcon(this.forwardIcon3);
	    this.forwardButton.setBorder(null);
	    this.forwardButton.setOpaque(false);
	    this.forwardButton.setContentAreaFilled(false);
	    this.forwardButton.setBorderPainted(false);
	    this.forwardButton.setFocusPainted(false);
	    this.forwardButton.setFocusable(false);
	    // Forward follows play edge to edge.
	    this.forwardButton.setBounds(this.playButton.getX() + this.playIcon1.getIconWidth(), 0, this.forwardIcon1.getIconWidth(), this.forwardIcon1.getIconHeight());
	    
	    this.histForwardButton.setIcon(this.histForwardIcon1);
	    this.histForwardButton.setRolloverIcon(this.histForwardIcon2);
	    this.histForwardButton.setToolTipText(Messages.getString("TT_NextVisited")); //$NON-NLS-1$
	    this.histForwardButton.addActionListener(this);
	    this.histForwardButton.setPressedIcon(this.histForwardIcon3);
	    this.histForwardButton.setBorder(null);
	    this.histForwardButton.setOpaque(false);
	    this.histForwardButton.setContentAreaFilled(false);
	    this.histForwardButton.setBorderPainted(false);
	    this.histForwardButton.setFocusPainted(false);
	    this.histForwardButton.setFocusable(false);
	    // History forward follows forward edge to edge.
	    this.histForwardButton.setBounds(this.forwardButton.getX() + this.forwardIcon1.getIconWidth(), 0, this.histForwardIcon1.getIconWidth(), this.histForwardIcon1.getIconHeight());
	    
	    this.musicButton.setIcon(this.musicIcon1);
	    this.musicButton.setRolloverIcon(this.musicIcon2);
	    this.musicButton.setToolTipText(Messages.getString("TT_BkgMusic")); //$NON-NLS-1$
	    this.musicButton.addActionListener(this);
	    this.musicButton.setPressedIcon(this.musicIcon3);
	    this.musicButton.setBorder(null);
	    this.musicButton.setOpaque(false);
	    this.musicButton.setContentAreaFilled(false);
	    this.musicButton.setBorderPainted(false);
	    this.musicButton.setFocusPainted(false);
	    this.musicButton.setFocusable(false);
	    // Music follows history forward edge to edge.
	    this.musicButton.setBounds(this.histForwardButton.getX() + this.histForwardIcon1.getIconWidth(), 0, this.musicIcon1.getIconWidth(), this.musicIcon1.getIconHeight());
	    
	    this.volUpButton.setIcon(this.volUpIcon1);
	    this.volUpButton.setRolloverIcon(this.volUpIcon2);
	    this.volUpButton.setToolTipText(Messages.getString("TT_VolUp")); //$NON-NLS-1$
	    this.volUpButton.addActionListener(this);
	    this.volUpButton.setPressedIcon(this.volUpIcon3);
	    this.volUpButton.setBorder(null);
	    this.volUpButton.setOpaque(false);
	    this.volUpButton.setContentAreaFilled(false);
	    this.volUpButton.setBorderPainted(false);
	    this.volUpButton.setFocusPainted(false);
	    this.volUpButton.setFocusable(false);
	    // Volume up ends the packed run; its x also positions volume down and, through it,
	    // settings.
	    this.volUpButton.setBounds(this.musicButton.getX() + this.musicIcon1.getIconWidth(), 0, this.volUpIcon1.getIconWidth(), this.volUpIcon1.getIconHeight());
	    
	    this.volDownButton.setIcon(this.volDownIcon1);
	    this.volDownButton.setRolloverIcon(this.volDownIcon2);
	    this.volDownButton.setToolTipText(Messages.getString("TT_VolDown")); //$NON-NLS-1$
	    this.volDownButton.addActionListener(this);
	    this.volDownButton.setPressedIcon(this.volDownIcon3);
	    this.volDownButton.setBorder(null);
	    this.volDownButton.setOpaque(false);
	    this.volDownButton.setContentAreaFilled(false);
	    this.volDownButton.setBorderPainted(false);
	    this.volDownButton.setFocusPainted(false);
	    this.volDownButton.setFocusable(false);
	    // Volume down shares volume up's x and sits directly below it, at y equal to volume up's
	    // icon height, so the pair fits the strip only if both heights together stay within it.
	    this.volDownButton.setBounds(this.volUpButton.getX(), this.volUpIcon1.getIconHeight(), this.volDownIcon1.getIconWidth(), this.volDownIcon1.getIconHeight());
	    
	    this.settingsButton.setIcon(this.settingsIcon1);
	    this.settingsButton.setRolloverIcon(this.settingsIcon2);
	    this.settingsButton.setToolTipText(Messages.getString("TT_AutoPageSettings")); //$NON-NLS-1$
	    this.settingsButton.addActionListener(this);
	    this.settingsButton.setPressedIcon(this.settingsIcon3);
	    this.settingsButton.setBorder(null);
	    this.settingsButton.setOpaque(false);
	    this.settingsButton.setContentAreaFilled(false);
	    this.settingsButton.setBorderPainted(false);
	    this.settingsButton.setFocusPainted(false);
	    this.settingsButton.setFocusable(false);
	    // Settings starts one gap after the stacked volume column, measured with volume up's icon
	    // width.
	    this.settingsButton.setBounds(this.volDownButton.getX() + this.volUpIcon1.getIconWidth() + hotSpacing, 0, this.settingsIcon1.getIconWidth(), this.settingsIcon1.getIconHeight());
	    
	    this.exitButton.setIcon(this.exitIcon1);
	    this.exitButton.setRolloverIcon(this.exitIcon2);
	    this.exitButton.setToolTipText(Messages.getString("TT_ExitPrev")); //$NON-NLS-1$
	    this.exitButton.addActionListener(this);
	    this.exitButton.setPressedIcon(this.exitIcon3);
	    this.exitButton.setBorder(null);
	    this.exitButton.setOpaque(false);
	    this.exitButton.setContentAreaFilled(false);
	    this.exitButton.setBorderPainted(false);
	    this.exitButton.setFocusPainted(false);
	    // Exit is not made unfocusable like the others; setRequestFocusEnabled(false) only asks
	    // that a mouse click not take focus.
	    this.exitButton.setRequestFocusEnabled(false);
	    // Pinned to the right edge whatever hotSpacing is.
	    this.exitButton.setBounds(PageLayout.scaledWidth - this.exitIcon1.getIconWidth(), 0, this.exitIcon1.getIconWidth(), this.exitIcon1.getIconHeight());
	    
	    // Children are added only after all bounds are set; where bounds overlap, earlier-added
	    // buttons paint on top.
	    add(this.menuButton);
	    add(this.helpButton);
	    add(this.hotspotButton);
	    add(this.histBackButton);
	    add(this.backButton);
	    add(this.playButton);
	    add(this.forwardButton);
	    add(this.histForwardButton);
	    add(this.musicButton);
	    add(this.volUpButton);
	    add(this.volDownButton);
	    add(this.settingsButton);
	    add(this.exitButton);
	  }
}
