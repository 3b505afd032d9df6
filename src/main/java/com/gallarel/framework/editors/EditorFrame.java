/*
 * Drives the shape tool panel for one selected shape. acceptStamp records the shape, hands it to
 * ShapeMenuHandler and enables the controls only for a shape on an unlocked page; showStamp then
 * fills the rotation and opacity controls from it. The reset, turn, flip and fill actions post an
 * undo edit holding the old state before they change the shape, then mark the application and the
 * shape's page dirty and refresh the document. The number fields only push their committed value
 * to the matching slider, on Enter or when the focus leaves.
 */
package com.gallarel.framework.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.c.undo.RotateEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ShapeMenuHandler;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.ErrorReporter;

/**
 * Base of the shape tool panel: flips, 90 degree turns, black or white fill, edit, reset and
 * remove for the selected shape, and its rotation and opacity sliders with their fields. Outline,
 * shadow and colour buttons go to the ShapeMenuHandler. Subclasses lay the controls out in
 * layoutControls().
 */
public abstract class EditorFrame extends JPanel implements StampSelectionHandler, ActionListener,
		FocusListener {
	protected JButton addShapeButton = new JButton();
	protected JButton matShapeButton = new JButton();
	protected JButton dropShadowShapeButton = new JButton();
	protected JButton mirrorButton = new JButton();
	protected JButton flipButton = new JButton();
	protected JButton rotateLeftButton = new JButton();
	protected JButton rotateRightButton = new JButton();
	protected JButton blackShapeButton = new JButton();
	protected JButton whiteShapeButton = new JButton();
	protected JButton newColorButton = new JButton();
	protected JButton matchColorButton = new JButton();
	protected JButton editButton = new JButton();
	protected JButton resetButton = new JButton();
	protected JButton removeButton = new JButton();
	protected JSlider rotationSlider = new JSlider(-180, 180, 0);
	protected JSlider opacitySlider = new JSlider(0, 100, 100);
	public JFormattedTextField freeRotateField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	/** The selected shape. */
	public ShapeObject shape;
	/** True while the controls are filled from the shape. */
	public boolean updating;
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;

	public EditorFrame() {
		ResourceInjector.get().inject(true, new Object[] { this });
		try {
			layoutControls();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// Nothing is selected yet.
		setControlsEnabled(false);
	}

	/** Lays out the controls and attaches their listeners. */
	protected abstract void layoutControls();

	/**
	 * A non-shape item keeps the last shape in shape but disables the controls. A missing page
	 * counts as locked.
	 */
	public boolean acceptStamp(Item item) {
		Page page = AppContext.instance.getCanvas().getCurrentPage();
		boolean locked = page == null || page.isLocked();
		boolean handled = item instanceof ShapeObject && !locked;
		if (item instanceof ShapeObject) {
			shape = (ShapeObject) item;
			ShapeMenuHandler.INSTANCE.setShape(shape);
		}
		// Adding a shape depends only on the lock, so it stays usable while no shape is selected.
		addShapeButton.setEnabled(!locked);
		setControlsEnabled(handled);
		return handled;
	}

	private void setControlsEnabled(boolean enabled) {
		// addShapeButton is left out because acceptStamp enables it by the lock alone.
		JButton[] buttons = { matShapeButton, dropShadowShapeButton, mirrorButton, flipButton,
				rotateLeftButton, rotateRightButton, blackShapeButton, whiteShapeButton, newColorButton,
				matchColorButton, editButton, resetButton, removeButton };
		for (JButton b : buttons)
			b.setEnabled(enabled);
		freeRotateField.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);
		opacityField.setEnabled(enabled);
		opacitySlider.setEnabled(enabled);
	}

	/** Shows the shape's rotation and fill opacity (0 to 100). */
	public void showStamp(Item item) {
		if (!acceptStamp(item))
			return;
		// The finally block clears updating even if reading the shape throws.
		updating = true;
		try {
			int rotation = shape.getInt("rotation");
			rotationSlider.setValue(rotation);
			freeRotateField.setValue(Integer.valueOf(rotation));
			// The fill alpha runs from 0 to 1. For example, 0.456 becomes 45.6 and rounds to 46.
			opacitySlider.setValue(Math.round(shape.getFillAlpha() * 100f));
			// The field copies the slider, which keeps values within 0 to 100.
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

	private void sync(JFormattedTextField field) {
		JSlider slider = field == freeRotateField ? rotationSlider : opacitySlider;
		Object v = field.getValue();
		// A null or non-numeric value is ignored. The slider clamps out-of-range input, so typing
		// 250 for rotation gives 180.
		if (v instanceof Number && slider.getValue() != ((Number) v).intValue())
			slider.setValue(((Number) v).intValue());
	}

	private void setFill(int rgb) {
		int old = shape.getInt("fillColor");
		// Keeps the old alpha byte and replaces only the RGB. For example, old 0x80FF0000 with
		// white 0xFFFFFFFF gives 0x80FFFFFF. An unchanged colour posts no edit.
		int color = (old & 0xff000000) | (rgb & 0x00ffffff);
		if (color == old)
			return;
		AppContext.instance.getUndoManager().postEdit(new PropertyEdit(shape, "Fill Color", "fillColor", old));
		shape.setInt("fillColor", color);
	}

	private void toggle(String key, String name) {
		boolean value = shape.getBoolean(key);
		// The edit stores the old boolean before it is inverted.
		AppContext.instance.getUndoManager().postEdit(new PropertyEdit(shape, name, key, value));
		shape.putBoolean(key, !value);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();
		// The fields are handled before the shape check, so they work without a selection and mark
		// nothing dirty.
		if (source == freeRotateField || source == opacityField) {
			sync((JFormattedTextField) source);
			return;
		}
		if (shape == null)
			return;
		if (source == editButton) {
			// Returning here skips the dirty marking and refresh at the end.
			AppContext.instance.getProjectController().editObjectProperties(shape);
			return;
		} else if (source == removeButton) {
			AppContext.instance.getProjectController().refreshCanvas();
		} else if (source == resetButton) {
			// The edit is posted ahead of the four changes it covers.
			AppContext.instance.getUndoManager().postEdit(new PropertiesEdit(shape));
			shape.setRotation(0);
			shape.setFillAlpha(1.0f);
			shape.removeAttribute("mirror");
			shape.removeAttribute("flip");
			// Refills the controls with the reset values.
			showStamp(shape);
		} else if ("Rotate Left".equals(command) || "Rotate Right".equals(command)) {
			int angle = shape.getInt("rotation");
			AppContext.instance.getUndoManager().postEdit(new RotateEdit(shape, angle));
			// Wraps the angle into the slider's range of -180 to 180. For example, -120 turned
			// left gives -210, then 150; 150 turned right gives 240, then -120.
			angle += "Rotate Left".equals(command) ? -90 : 90;
			if (angle < -180)
				angle += 360;
			else if (angle > 180)
				angle -= 360;
			shape.setRotation(angle);
			showStamp(shape);
		} else if ("Flip Horizontal".equals(command)) {
			toggle("mirror", "Horizontal Flip");
		} else if ("Flip Vertical".equals(command)) {
			toggle("flip", "Vertical Flip");
		} else if ("BlackShape".equals(command)) {
			setFill(Color.black.getRGB());
		} else if ("WhiteShape".equals(command)) {
			setFill(Color.white.getRGB());
		}
		// Every action that reaches this point marks the work dirty and refreshes it, including
		// the fill action that made no change.
		AppContext.instance.markDirty();
		shape.getPage().dirty = true;
		AppContext.instance.getDocument().refresh();
	}

	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(new SelectAllOnFocusTask(this, e));
	}

	public void focusLost(FocusEvent e) {
		JFormattedTextField field = (JFormattedTextField) e.getSource();
		try {
			// Unparsable text throws ParseException, which skips the slider update.
			field.commitEdit();
			sync(field);
		} catch (ParseException ex) {
			// The field keeps its last valid value.
		}
		Component c = e.getOppositeComponent();
		// Focus that moves to a non-field component goes to the application's focus target. A null
		// opposite, as with another window, leaves it alone.
		if (c != null && !(c instanceof JFormattedTextField))
			AppContext.instance.getFocusTarget().requestFocus();
	}
}
