/*
 * Shows the About dialog's credits in a message box. The box names the program, shows the text of
 * the dialog's version label, and lists the fixed set of libraries in a read-only, scrollable text
 * area.
 */
package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.gallarel.util.Messages;

/**
 * Credits button of the About dialog: lists the program's version and the libraries it is built
 * with.
 */
final class CreditsButtonListener implements ActionListener {
	private static final String[] LIBRARIES = {
		"Apache log4j", "JDOM", "SwingX", "Timing Framework", "Fuse resource injection",
		"iText", "Bouncy Castle", "L2FProd directory chooser", "Apache PDFBox"
	};

	private AboutDialog dialog;

	CreditsButtonListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		StringBuilder text = new StringBuilder();
		text.append(MessageFormat.format("{0} {1}", new Object[] {
				Messages.getString("AppName"), dialog.versionLabel.getText() }));
		text.append("\n\nThis program uses:\n");
		for (int i = 0; i < LIBRARIES.length; i++)
			text.append("  ").append(LIBRARIES[i]).append('\n');
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		// The caret is moved back to the start so the scroll pane opens at the top of the text
		// rather than at the end.
		area.setCaretPosition(0);
		JScrollPane pane = new JScrollPane(area);
		// The fixed size keeps the message box compact; any text that does not fit scrolls.
		pane.setPreferredSize(new Dimension(320, 200));
		JOptionPane.showMessageDialog(dialog, pane, Messages.getString("Abt_CreditsBtn"),
				JOptionPane.PLAIN_MESSAGE);
	}
}
