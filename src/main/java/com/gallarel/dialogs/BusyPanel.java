package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Glass pane of the stamp and embellishment choosers: while the folder tree loads or an item is
 * being added it greys the dialog, blocks the mouse and shows a message over a running bar.
 */
@SuppressWarnings("serial")
final class BusyPanel extends JPanel {
	private final JLabel messageLabel = new JLabel(" ");

	BusyPanel() {
		super(new GridBagLayout());
		setOpaque(false);
		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
		box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(10, 16, 10, 16)));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		box.add(messageLabel);
		box.add(bar);
		add(box);
		// Swallows clicks so the dialog underneath cannot be used while busy.
		addMouseListener(new MouseAdapter() {
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(255, 255, 255, 140));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}

	void setMessage(String message) {
		messageLabel.setText(message);
	}

	void setStatusMessage(String message) {
		setMessage(message);
	}

	void showProgress() {
		setVisibleOnEdt(true);
	}

	void begin() {
		showProgress();
	}

	void hideProgress() {
		setVisibleOnEdt(false);
	}

	private void setVisibleOnEdt(final boolean visible) {
		if (SwingUtilities.isEventDispatchThread()) {
			setVisible(visible);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(visible);
				}
			});
		}
	}
}
