package com.gallarel.framework.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.editor.controls.FrameContext;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ImageActions;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * Base of the photo tool panel: the photo buttons (handled by ImageActions, which is pointed at
 * the selected photo), 90 degree turns, and the free rotation and opacity sliders with their
 * fields. Enabled while a photo on an unlocked page is selected. Subclasses lay the controls out
 * in initComponents().
 */
public abstract class PanelBase extends FrameContext implements StampSelectionHandler, ActionListener,
		FocusListener {
	static Logger log = Logger.getLogger(PanelBase.class);

	protected JButton addButton = new JButton();
	protected JButton matButton = new JButton();
	protected JButton dropShadowButton = new JButton();
	protected JButton photoBoxButton = new JButton();
	protected JButton cropButton = new JButton();
	protected JButton nudgeButton = new JButton();
	protected JButton redEyeButton = new JButton();
	protected JButton zoomInButton = new JButton();
	protected JButton zoomOutButton = new JButton();
	protected JButton rotateLeftButton = new JButton();
	protected JButton rotateRightButton = new JButton();
	protected JButton photoEffectButton = new JButton();
	protected JButton photoShapeButton = new JButton();
	protected JButton replaceButton = new JButton();
	protected JButton removeButton = new JButton();
	protected JButton resetButton = new JButton();
	/** The rotation field; the same field as rotationField. */
	protected JFormattedTextField freeRotateField = rotationField;
	protected JSlider opacitySlider = new JSlider(0, 100, 100);
	protected JComboBox shapeTypeCombo = new JComboBox();
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;

	public PanelBase() {
		ResourceInjector.get().inject(true, new Object[] { this });
		try {
			initComponents();
			addResetButton();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// Nothing is selected yet.
		setControlsEnabled(false);
	}

	/** Lays out the controls and attaches their listeners. */
	protected abstract void initComponents();

	/**
	 * Reset (ImageActions "Reset": effects, crop, mat, shadow and opacity cleared), captioned and
	 * drawn like the other photo buttons, in the free place right of Photo Shape.
	 */
	private void addResetButton() {
		JLabel caption = new JLabel(Messages.get("PhotoEdit_Reset"));
		caption.setBounds(145, 398, 48, 12);
		caption.setHorizontalAlignment(SwingConstants.CENTER);
		caption.setVerticalAlignment(SwingConstants.BOTTOM);
		caption.setFont(new Font("SansSerif", Font.PLAIN, 10));
		caption.setForeground(textColor);
		resetButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset1.png")));
		resetButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset2.png")));
		resetButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset3.png")));
		resetButton.setBounds(145, 410, 48, 40);
		resetButton.setOpaque(false);
		resetButton.setFocusable(false);
		resetButton.setBorderPainted(false);
		resetButton.setContentAreaFilled(false);
		resetButton.addActionListener(ImageActions.INSTANCE);
		resetButton.setActionCommand("Reset");
		add(caption);
		add(resetButton);
	}

	private JButton[] photoButtons() {
		return new JButton[] { matButton, dropShadowButton, photoBoxButton, cropButton, nudgeButton,
				redEyeButton, zoomInButton, zoomOutButton, rotateLeftButton, rotateRightButton,
				photoEffectButton, photoShapeButton, editButton, replaceButton, removeButton, resetButton };
	}

	/**
	 * A photo on an unlocked page enables the controls and becomes the photo of the panel and of
	 * ImageActions. Adding a photo only needs an unlocked page.
	 */
	public boolean acceptStamp(Item item) {
		Page page = AppContext.instance.getCanvas().getCurrentPage();
		boolean locked = page == null || page.isLocked();
		boolean handled = item instanceof ImageObject && !locked;
		if (item instanceof ImageObject) {
			image = (ImageObject) item;
			ImageActions.INSTANCE.setPicture(image);
		}
		addButton.setEnabled(!locked);
		setControlsEnabled(handled);
		return handled;
	}

	private void setControlsEnabled(boolean enabled) {
		for (JButton b : photoButtons())
			b.setEnabled(enabled);
		freeRotateField.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);
		opacityField.setEnabled(enabled);
		opacitySlider.setEnabled(enabled);
		shapeTypeCombo.setEnabled(enabled);
	}

	/** Shows the photo's rotation and opacity (0 to 100). */
	public void showStamp(Item item) {
		if (!acceptStamp(item))
			return;
		updating = true;
		try {
			int rotation = image.getInt("rotation");
			rotationSlider.setValue(rotation);
			freeRotateField.setValue(Integer.valueOf(rotation));
			opacitySlider.setValue(Math.round(image.opacity * 100f));
			opacityField.setValue(Integer.valueOf(opacitySlider.getValue()));
		} finally {
			updating = false;
		}
	}

	public void onStampChanged(Page page) {
		bindModel(page);
	}

	/** A new page: nothing is selected on it yet. */
	public void bindModel(Page page) {
		acceptStamp((Item) null);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();
		if (source == freeRotateField || source == opacityField) {
			sync((JFormattedTextField) source);
		} else if (("Rotate Left".equals(command) || "Rotate Right".equals(command)) && image != null) {
			// The quarter turns turn the photo itself (ImageActions.rotate, undone as an image edit).
			ImageActions.INSTANCE.setPicture(image);
			ImageActions.INSTANCE.actionPerformed(e);
			AppContext.instance.markDirty();
			showStamp(image);
		}
	}

	private void sync(JFormattedTextField field) {
		JSlider slider = field == freeRotateField ? rotationSlider : opacitySlider;
		Object v = field.getValue();
		if (v instanceof Number && slider.getValue() != ((Number) v).intValue())
			slider.setValue(((Number) v).intValue());
	}

	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(new SelectAllOnFocusRunner(this, e));
	}

	public void focusLost(FocusEvent e) {
		JFormattedTextField field = (JFormattedTextField) e.getSource();
		try {
			field.commitEdit();
			sync(field);
		} catch (ParseException ex) {
			// The field keeps its last valid value.
		}
		Component c = e.getOppositeComponent();
		if (c != null && !(c instanceof JFormattedTextField))
			AppContext.instance.getFocusTarget().requestFocus();
	}
}
