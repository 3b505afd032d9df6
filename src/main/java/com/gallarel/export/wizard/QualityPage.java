/*
 * Offers four mutually exclusive export sizes as radio buttons whose labels give pixel dimensions
 * for the page orientation reported by PageLayout.getSizeMode. Each button carries a numeric
 * action command; allowNext parses the selected one and stores it, and renderingPage narrows the
 * header to the available width. The large option starts selected.
 */
package com.gallarel.export.wizard;

import com.gallarel.framework.ui.WidthLimitedLabel;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Wizard page for choosing the pixel size of the exported images.
 * 
 * The selected size is stored in the wizard data under "Quality".
 */
public final class QualityPage extends WizardPage {
	/**
	 * Holds the four size buttons; allowNext reads the choice from it.
	 */
	private ButtonGroup group;
	private JRadioButton largeButton;
	private JRadioButton mediumButton;
	private JRadioButton smallButton;
	private JRadioButton webButton;
	private WidthLimitedLabel header;

	// Constructors (1)
	public QualityPage() {
		try {
			JPanel optionsPanel = new JPanel(new BorderLayout());

			header = new WidthLimitedLabel(Messages.getString("dialog.export.header.options"));
			optionsPanel.add(header, BorderLayout.NORTH);

			// dialog is only another name for this page.
			QualityPage dialog = this;
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setPreferredSize(new Dimension(300, 250));
			
			// The pattern has no grouping separator, so df.format(2550) gives 2550, the same plain
			// digits String.valueOf gives.
			DecimalFormat df = new DecimalFormat("####");
			dialog.group = new ButtonGroup();

			JLabel headingLabel = new JLabel(Messages.getString("dialog.export.options.label"));
			headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD));
			GridBagConstraints gbcHeading = new GridBagConstraints();
			gbcHeading.anchor = GridBagConstraints.WEST;
			gbcHeading.insets = new Insets(0, 0, 10, 0);
			panel.add(headingLabel, gbcHeading);
			
			String[] largeText = null;
			String[] mediumText = null;
			String[] smallText = null;
			String[] webText = null;

			// Modes 0 and 2 swap width and height and mode 1 is square; any other mode leaves the
			// four label arrays null.
			switch (PageLayout.getSizeMode()) {
			case 0: // wider than tall
				// Each width and height equals the button's action command times 11 and 8.5, or 12
				// and 12 when square: 300 times 11 is 3300 and 300 times 8.5 is 2550.
				largeText = new String[] {"Large", String.valueOf(3300), df.format(2550)};
				mediumText = new String[] {"Medium", String.valueOf(2200), df.format(1700)};
				smallText = new String[] {"Small", String.valueOf(1100), df.format(850)};
				webText = new String[] {"Web / Email", String.valueOf(550), df.format(425)};
				break;
			case 1: // square
				largeText = new String[] {"Large", String.valueOf(3600), String.valueOf(3600)};
				mediumText = new String[] {"Medium", String.valueOf(2400), String.valueOf(2400)};
				smallText = new String[] {"Small", String.valueOf(1200), String.valueOf(1200)};
				webText = new String[] {"Web / Email", String.valueOf(600), String.valueOf(600)};
				break;
			case 2: // taller than wide
				largeText = new String[] {"Large", df.format(2550), String.valueOf(3300)};
				mediumText = new String[] {"Medium", df.format(1700), String.valueOf(2200)};
				smallText = new String[] {"Small", df.format(850), String.valueOf(1100)};
				webText = new String[] {"Web / Email", df.format(425), String.valueOf(550)};
				break;
			}
			// Example: in mode 0, largeText gives the label Large - 3300 x 2550 (Pixels).
			MessageFormat formatter = new MessageFormat("{0} - {1} x {2}");
			dialog.largeButton = new JRadioButton(formatter.format(largeText) + " (Pixels)");
			// The action command, not the label, is what allowNext stores: 300 here, then 200, 100
			// and 50 for the smaller sizes.
			dialog.largeButton.setActionCommand(String.valueOf(300));
			// An empty border and zero margin keep the button flush with its left inset, as for
			// the three buttons below.
			dialog.largeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dialog.largeButton.setMargin(new Insets(0, 0, 0, 0));
			dialog.group.add(dialog.largeButton);
			
			// A fresh constraints object per button puts each in column 0 at rows 1 to 4 below the
			// heading, with 10 pixels between rows and none after the last.
			gbcHeading = new GridBagConstraints();
			gbcHeading.gridx = 0;
			gbcHeading.gridy = 1;
			gbcHeading.anchor = GridBagConstraints.WEST;
			gbcHeading.insets = new Insets(0, 10, 10, 0);
			panel.add(dialog.largeButton, gbcHeading);

			dialog.mediumButton = new JRadioButton(formatter.format(mediumText) + " (Pixels)");
			dialog.mediumButton.setActionCommand(String.valueOf(200));
			dialog.group.add(dialog.mediumButton);
			dialog.mediumButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dialog.mediumButton.setMargin(new Insets(0, 0, 0, 0));

			gbcHeading = new GridBagConstraints();
			gbcHeading.gridx = 0;
			gbcHeading.gridy = 2;
			gbcHeading.anchor = GridBagConstraints.WEST;
			gbcHeading.insets = new Insets(0, 10, 10, 0);
			panel.add(dialog.mediumButton, gbcHeading);
			
			dialog.smallButton = new JRadioButton(formatter.format(smallText) + " (Pixels)");
			dialog.smallButton.setActionCommand(String.valueOf(100));
			dialog.group.add(dialog.smallButton);
			dialog.smallButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dialog.smallButton.setMargin(new Insets(0, 0, 0, 0));

			gbcHeading = new GridBagConstraints();
			gbcHeading.gridx = 0;
			gbcHeading.gridy = 3;
			gbcHeading.anchor = GridBagConstraints.WEST;
			gbcHeading.insets = new Insets(0, 10, 10, 0);
			panel.add(dialog.smallButton, gbcHeading);
			
			dialog.webButton = new JRadioButton(formatter.format(webText) + " (Pixels)");
			dialog.webButton.setActionCommand(String.valueOf(50));
			dialog.group.add(dialog.webButton);
			dialog.webButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dialog.webButton.setMargin(new Insets(0, 0, 0, 0));

			gbcHeading = new GridBagConstraints();
			gbcHeading.gridx = 0;
			gbcHeading.gridy = 4;
			gbcHeading.anchor = GridBagConstraints.WEST;
			gbcHeading.insets = new Insets(0, 10, 0, 0);
			panel.add(dialog.webButton, gbcHeading);

			// Preselecting Large gives the group a selection from the start, which allowNext
			// relies on when it reads getSelection.
			dialog.group.setSelected(dialog.largeButton.getModel(), true);
			
			optionsPanel.add(panel, BorderLayout.CENTER);
			
			dialog.add(optionsPanel);
		} catch (Exception e) {
			// Errors are only reported, so a failure can leave the page without its options.
			ErrorReporter.report(e);
		}
	}

	// Protected Methods (1)
	protected final void renderingPage() {
		Dimension d = getParent().getPreferredSize();
		// Example: a parent preferring 420 pixels of width caps the header at 400.
		header.setMaxWidth(d.width - 20);
	}

	public final WizardPanelNavResult allowNext(String stepName, Map settings,
			Wizard wizard) {
		// Example: with Medium selected the command "200" is parsed and Quality becomes 200; the
		// step always proceeds.
		String selection = group.getSelection().getActionCommand();
		int size = Integer.parseInt(selection);
		putWizardData("Quality", size);
		return WizardPanelNavResult.PROCEED;
	}
	
	public static String getDescription() {
		return Messages.getString("dialog.export.title.options");
	}
}
