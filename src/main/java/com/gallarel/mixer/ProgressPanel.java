/*
 * Builds the wizard's last card: a fixed message, a status label, a progress bar that paints its
 * own text, and a Stop button handled by CancelTaskListener. ImportWorker and ProjectWorker write
 * the status text and clear task when they finish.
 */
package com.gallarel.mixer;

import com.gallarel.util.AbstractTask;
import com.gallarel.util.Messages;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends JPanel {
	JLabel statusLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	JButton stopButton = new JButton();
	AbstractTask task;

	public ProgressPanel() {
		try {
			// With no layout manager, each child shows only because it is given explicit bounds.
			setLayout(null);
			JLabel messageLabel = new JLabel(Messages.get("Mix_MixingMsg"));
			messageLabel.setBounds(30, 50, 420, 22);
			this.statusLabel.setBounds(30, 120, 420, 22);
			this.progressBar.setStringPainted(true);
			this.progressBar.setBounds(30, 150, 420, 26);
			this.stopButton.setBounds(360, 270, 90, 28);
			this.stopButton.setText(Messages.get("Stop"));
			this.stopButton.addActionListener(new CancelTaskListener(this));
			this.add(messageLabel);
			this.add(this.statusLabel);
			this.add(this.progressBar);
			this.add(this.stopButton);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
