/*
 * Fixed-size preview that shows one line of sample text in the color currently held by the owning
 * ColorPicker, and recolors its label from that picker whenever it receives a change event.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.util.Messages;

final class SampleTextPreview extends JComponent implements ChangeListener {
	private JLabel label = new JLabel();
	
	private ColorPicker owner;
	
	public SampleTextPreview(ColorPicker owner, String sampleText) {
		super();
		this.owner = owner;		
		setLayout(new BorderLayout());
		
		label = new JLabel();
		add(label, BorderLayout.CENTER);

		// Null or empty sample text falls back to the localized SampleText message.
		if(sampleText != null && sampleText.length() > 0) {
			label.setText(sampleText);
		}
		else {
			label.setText(Messages.get("SampleText"));
		}
		
		setPreferredSize(new Dimension(350, 60));
		setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		// Keeps the label's default font family but forces plain style at 18 pt so the color is
		// easy to judge.
		label.setFont(new Font(label.getFont().getName(), Font.PLAIN, 18));
		label.setForeground(owner.getColor());
		label.setHorizontalAlignment(JLabel.CENTER);		
	}
	
	/**
	 * Always reports 350x60, so layout managers get that size whatever setPreferredSize was given.
	 */
	public final Dimension getPreferredSize() {
		return new Dimension(350, 60);	
	}
	
	public final void stateChanged(ChangeEvent evt) {
		label.setForeground(owner.getColor());		
	}
}
