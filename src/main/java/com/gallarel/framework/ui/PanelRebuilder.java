package com.gallarel.framework.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Replaces the loading panel with the chooser once loading is done.
 * 
 */
final class PanelRebuilder implements Runnable {

	private DirectoryChooserSetup owner;
	
	PanelRebuilder(DirectoryChooserSetup owner) {
		this.owner = owner;
	}
	
	/**
	 * Replaces the loading panel with a center panel: the chooser in the middle, the scroll pane
	 * on the east side.
	 */
	public final void run() {
		
		// Stopped before removal; the field is cleared afterwards.
		owner.owner.loadingPanel.stop();
		
		// assemble the right side
		// first remove loader
		owner.owner.popupPanel.remove(owner.owner.loadingPanel);
		owner.owner.loadingPanel = null;

		// put the scroll pane and the chooser together in a center panel
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setOpaque(false);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		centerPanel.add(owner.owner.scrollPane, BorderLayout.EAST);
		centerPanel.add(owner.owner.fileChooser, BorderLayout.CENTER);
		
		// add components
		owner.owner.popupPanel.add(centerPanel, BorderLayout.CENTER);

		// Relayout and onOpen happen only when the content panel is visible.
		if(owner.owner.popupPanel.isVisible()) {
			owner.owner.popupPanel.invalidate();
			owner.owner.popupPanel.revalidate();
			owner.owner.onOpen();
		}
	}
}
