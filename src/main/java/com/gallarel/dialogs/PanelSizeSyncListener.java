/*
 * Keeps a panel sized to the owner's preview canvas plus the panel border's right and bottom
 * insets, pinning its size, minimum and maximum to the same value on each resize event it
 * receives.
 */
package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

 /*
* Propagates a resize of the preview canvas
* onto a containing panel                         
*/
final class PanelSizeSyncListener extends ComponentAdapter
{
	private JPanel panel;
    private PrintSetupDialog owner;
	
	PanelSizeSyncListener(PrintSetupDialog owner, JPanel panel)
	{
		this.owner=owner;
		this.panel=panel;
	}
	
	@Override
	public final void componentResized(ComponentEvent e)
	{
		// The panel must carry a border; with a null border this line throws.
		Insets border = panel.getBorder().getBorderInsets(panel);

		// Only the right and bottom insets are added: a 200x150 canvas inside a border with right
		// 5 and bottom 8 gives 205x158.
		Dimension prefferedSize = new Dimension(
			owner.previewCanvas.getWidth()+border.right, 
			owner.previewCanvas.getHeight()+border.bottom
		);
		panel.setSize(prefferedSize);
		panel.setMaximumSize(prefferedSize);
		panel.setMinimumSize(prefferedSize);							        	
	}
}
