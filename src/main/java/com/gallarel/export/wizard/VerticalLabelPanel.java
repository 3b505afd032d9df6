/*
 * Paints the spine preview panel and, unless the no-spine-text box is checked, draws the spine
 * text in the page's spine color turned 90 degrees so it reads top to bottom.
 */
package com.gallarel.export.wizard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

final class VerticalLabelPanel extends JPanel {
    private SpineOptionsPage dialog;

	VerticalLabelPanel(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (!dialog.noSpineTextBox.isSelected()) {
			Graphics2D g2 = (Graphics2D)g;
			
			AffineTransform original = g2.getTransform();
			AffineTransform rotated = AffineTransform.getRotateInstance(Math.toRadians(90));
			g2.transform(rotated);
			
			String text = dialog.spineTextField.getText();
			g2.setColor(dialog.spineColor);
	
			// In the rotated frame, (6,-7) lands 7 pixels from the left edge and 6 pixels down the
			// panel.
			g2.drawString(text, 6, -7);

			// Restoring the transform keeps the rotation from affecting later painting with this
			// Graphics.
			g2.setTransform(original);
		}
	}

}
