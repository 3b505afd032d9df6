/*
 * Builds the album properties dialog: a header at the top, a tabbed pane of settings panels in the
 * centre and a Cancel/OK button row at the bottom, all assembled in initUi. The transition, disc
 * type, navigation and info panels come from create methods inherited from ProjectSettingsDialog.
 * The dialog registers itself as the listener for both buttons, so their clicks reach its own
 * actionPerformed.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;

public final class AlbumPropertiesDialog extends ProjectSettingsDialog
{
	public AlbumPropertiesDialog()
	{
		// The no-argument form creates a fresh Frame as owner and a modeless dialog titled with
		// the application name.
		this(new Frame(), Messages.getString("AppName"), false);
	}

	public AlbumPropertiesDialog(java.awt.Frame f, String t, boolean m)
	{
		super(f, t, m);
	}

	@Override
	protected final void initUi()
	{
		// The same 90x28 size is set as minimum, preferred and maximum on both buttons, so they
		// stay the same size whatever their label length.
		Dimension dim = new Dimension(90, 28);

		DialogHeader header = new DialogHeader(Messages.getString("AlbumProps"), Messages.getString("AlbumPropDlgHdr"),
				new ImageIcon(this.getClass().getResource("/images/dlg/albumProperties.png")));
		getContentPane().add(header, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new GridBagLayout());

		cancelButton = new JButton(Messages.getString("Cancel"));
		cancelButton.setMaximumSize(dim);
		cancelButton.setMinimumSize(dim);
		cancelButton.setPreferredSize(dim);
		cancelButton.addActionListener(this);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		// Only the Cancel cell takes horizontal weight, so extra width goes to that cell, and the
		// EAST anchor pushes both buttons against the right edge.
		c.weightx = .5;
		c.insets = new Insets(10, 0, 10, 5);
		buttonPanel.add(cancelButton, c);

		okButton = new JButton(Messages.getString("OK"));
		okButton.setMaximumSize(dim);
		okButton.setMinimumSize(dim);
		okButton.setPreferredSize(dim);
		okButton.addActionListener(this);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(10, 0, 10, 10);
		buttonPanel.add(okButton, c);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// The binder is not stored; it is created only for its effect on the dialog and the OK
		// button.
		new DefaultButtonBinder(this, okButton);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));

		// The four panel fields must be built here, before the addTab calls below read them.
		createTransitionPanel();
		createDiscTypePanel();
		createNavPanel();
		createInfoPanel();
		
		tabbedPane.addTab("Album Info", infoPanel); 
		tabbedPane.addTab(Messages.getString("Transition"), transitionPanel);
		tabbedPane.addTab("Disc Type", discTypePanel); 
		tabbedPane.addTab(Messages.getString("NavBarPref"), navPanel);

		getContentPane().add(tabbedPane,BorderLayout.CENTER);
		// pack sizes the dialog to the preferred sizes of the header, the tabs and the button row.
		pack();
	}
}
