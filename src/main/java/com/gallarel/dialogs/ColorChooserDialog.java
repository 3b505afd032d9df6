package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;

/**
 * Dialog used by a color picker, with an extra button for adding the color to
 * the favorites.
 */
public final class ColorChooserDialog extends JDialog {

	private Color selectedColor;

	private JColorChooser colorChooser;

	final ColorPicker owner;

	/**
	 * Creates the dialog.
	 * <p>
	 * 
	 * @param thepicker
	 *            the color picker that owns this dialog
	 * @param c
	 *            a component whose frame owns this dialog
	 * @param title
	 *            the string to be displayed in the dialog title bar
	 * @param modal
	 *            ignored; the dialog is always modal
	 * @param colorChooser
	 *            the color chooser pane to be placed inside this dialog
	 * @param ok
	 *            the action listener to be invoked when the OK button is pressed
	 * @param cancel
	 *            unused
	 */

	/** The picker shown in place of this dialog when it was made by the short constructor. */
	private ColorPicker picker;

	/**
	 * Modal colour chooser over c, starting at color, with an optional sample text preview. After
	 * setVisible(true) returns, getColor gives the chosen colour, or null when cancelled.
	 */
	public ColorChooserDialog(Component c, String title, Color color, String sampleText) {
		super(JOptionPane.getFrameForComponent(c), title, true);
		picker = new ColorPicker(c, title, color, sampleText);
		owner = picker;
	}

	/**
	 * Opens the chooser on its fourth tab (the colour matching tab) when it has one. The given
	 * container is searched, or the picker's own dialog when this dialog stands in for a picker.
	 */
	public final boolean selectTab(Container container) {
		return picker != null ? picker.selectTab(picker) : owner.selectTab(container);
	}

	/** The colour chosen with OK, or null. */
	public final Color getColor() {
		return picker != null ? picker.getColor() : owner.getColor();
	}

	public ColorChooserDialog(ColorPicker thepicker, Component c, String title,
			boolean modal, JColorChooser colorChooser, ActionListener ok,
			ActionListener cancel) {
		// If c or its parent is a Frame then use that as the parent
		super(JOptionPane.getFrameForComponent(c), title, true); // always true
		owner = thepicker;
		this.colorChooser = colorChooser;
		String okString = UIManager.getString("ColorChooser.okText");
		String cancelString = UIManager.getString("ColorChooser.cancelText");
		String resetString = UIManager.getString("ColorChooser.resetText");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(colorChooser, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(okString);
		okButton.setActionCommand("OK");
		// The caller's OK listener is optional, but the closing listener is always added.
		if (ok != null) {
			okButton.addActionListener(ok);
		}
		okButton.addActionListener(new CloseDialogListener(this, thepicker));
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton(cancelString);
		new DefaultButtonBinder(this, okButton);

		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(new DismissDialogListener(this, thepicker));
		buttonPanel.add(cancelButton);

		JButton resetButton = new JButton(resetString);
		resetButton.setMnemonic(KeyEvent.VK_R);
		resetButton.addActionListener(new ApplyDialogListener(this, thepicker));
		buttonPanel.add(resetButton);

		JButton[] buttons = { okButton, cancelButton, resetButton };
		// Only the three standard buttons get the same size; the favorites button keeps its own
		// width.
		AppUtil.equalizePreferredSize(buttons);

		buttonPanel.add(Box.createHorizontalStrut(20));

		JButton addFavButton = new JButton(Messages.getMessage("Add2Favorites"));
		// The mnemonic is the first character of the message, so an empty message throws
		// StringIndexOutOfBoundsException.
		addFavButton.setMnemonic(Messages.getMessage("Add2FavMNemonic")
				.charAt(0));
		addFavButton.setToolTipText(Messages.getMessage("TT_Add2Fav"));
		addFavButton.addActionListener(new PickColorListener(this, thepicker));
		buttonPanel.add(addFavButton);

		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// Enable window decorations if look and feel supports this.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel()
					.getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(
						JRootPane.COLOR_CHOOSER_DIALOG);
			}
		}
		// With no component given, the orientation comes from this dialog's own root pane.
		applyComponentOrientation(((c == null) ? getRootPane() : c)
				.getComponentOrientation());
		pack();
		setLocationRelativeTo(c);
	}

	/**
	 * Display (true) or hide (false) the dialog.
	 * <p>
	 * 
	 * @param b
	 *            if true, show the dialog; if false, hide it.
	 */
	public final void setVisible(boolean b) {
		if (picker != null) {
			picker.setVisible(b);
			return;
		}
		// The color is captured from the owner's selection model each time the dialog is shown, so
		// restoreColor can return to it after edits.
		if (b) {
			selectedColor = owner.getSelectionModel().getSelectedColor();
		}
		super.setVisible(b);
	}

	/** Disposes the picker's own dialog too, as that is the one shown. */
	@Override
	public void dispose() {
		if (picker != null)
			SwingUtilities.getWindowAncestor(picker).dispose();
		super.dispose();
	}

	/**
	 * Re-display the original selected color.
	 * <p>
	 * 
	 */
	public final void restoreColor() {
		// This restores the color captured at the last show; before the first show it passes null.
		colorChooser.setColor(selectedColor);
	}
}
