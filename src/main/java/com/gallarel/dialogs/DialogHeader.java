package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Banner shown at the top of a dialog: a bold title, a wrapped description below it and an icon
 * on the right, over a light gradient with a line at the bottom.
 */
@SuppressWarnings("serial")
public class DialogHeader extends JPanel {

	private JLabel titleLabel;
	private JTextArea textArea;
	private JLabel iconLabel;

	public DialogHeader(String title, String text, Icon icon) {
		super(new BorderLayout(10, 0));
		setOpaque(true);
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
				BorderFactory.createEmptyBorder(8, 12, 8, 12)));

		JPanel textPanel = new JPanel(new BorderLayout(0, 4));
		textPanel.setOpaque(false);

		titleLabel = new JLabel(title);
		Font font = UIManager.getFont("Label.font");
		if (font != null)
			titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 1f));
		textPanel.add(titleLabel, BorderLayout.NORTH);

		// A non-editable text area wraps long descriptions at word boundaries.
		textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		if (font != null)
			textArea.setFont(font);
		textArea.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		textPanel.add(textArea, BorderLayout.CENTER);

		add(textPanel, BorderLayout.CENTER);

		iconLabel = new JLabel(icon);
		iconLabel.setVerticalAlignment(JLabel.CENTER);
		add(iconLabel, BorderLayout.EAST);
	}

	public void setHeaderTitle(String title) {
		titleLabel.setText(title);
	}

	/** Same as setHeaderTitle. */
	public void setTitle(String title) {
		setHeaderTitle(title);
	}

	public void setHeaderText(String text) {
		textArea.setText(text);
		revalidate();
	}

	public void setHeaderIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, Color.white, getWidth(), 0, new Color(225, 232, 242)));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
