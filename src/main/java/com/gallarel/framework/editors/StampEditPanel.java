/*
 * Abstract Swing panel for editing the selected stamp object; subclasses build the widgets in
 * initComponents, which the constructor runs after resource injection. acceptStamp enables the
 * controls only for a StampObject on an unlocked page, and showStamp loads the stamp's rotation
 * and opacity into the paired sliders and integer fields. actionPerformed dispatches on the event
 * source: for fill color, reset, rotation and flips it posts an undo edit before changing the
 * stamp, then it refreshes the app, marks the page modified and re-renders the canvas. Field edits
 * are committed on Enter or focus loss and pushed into the matching slider.
 */
package com.gallarel.framework.editors;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddStampAction;
import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.c.undo.RotateEdit;
import com.gallarel.dialogs.ColorChooserDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.StampObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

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

public abstract class StampEditPanel extends JPanel implements StampSelectionHandler, ActionListener, FocusListener {
	protected JButton settingsButton = new JButton();
	protected JButton fillColorButton = new JButton();

	protected JButton horizontalFlipButton = new JButton();
	protected JButton verticalFlipButton = new JButton();

	protected JButton rotateLeftButton = new JButton();
	protected JButton rotateRightButton = new JButton();
	protected JSlider rotationSlider = new JSlider();
	protected JSlider opacitySlider = new JSlider();

	protected JButton editButton = new JButton();
	protected JButton resetButton = new JButton();
	protected JButton removeButton = new JButton();

	public StampObject stamp;
	public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());

	public StampEditPanel() {

		// Injection runs before initComponents so injected resources such as textColor are already
		// set when subclasses build the widgets.
		ResourceInjector.get().inject(true, new Object[]{this});

		try {

			// Any exception while building components is reported and swallowed, so construction
			// still completes with a partly built panel.
			initComponents();

		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	protected abstract void initComponents();

	/**
	 * Copies the committed rotation value into the slider, calling setValue only when the two
	 * differ.
	 */
	private void syncRotationFromField() {
		Number value = (Number) rotationField.getValue();
		if (rotationSlider.getValue() != value.intValue()) {
			rotationSlider.setValue(value.intValue());
		}
	}

	/**
	 * Same as syncRotationFromField for the opacity field and slider.
	 */
	private void syncOpacityFromField() {
		Number value = (Number) opacityField.getValue();
		if (opacitySlider.getValue() != value.intValue()) {
			opacitySlider.setValue(value.intValue());
		}
	}

	/**
	 * True only while showStamp is copying stamp values into the controls.
	 */
	public boolean updating = false;

	/**
	 * Returns true only for a StampObject on an unlocked current page; with no current page the
	 * page counts as locked. The settings button follows the lock alone, whatever item is passed.
	 */
	public final boolean acceptStamp(Item stamp) {

		boolean enabled = false;
		boolean pageLocked = true;

		if (AppContext.instance.getCanvas().getCurrentPage() != null)
			pageLocked = AppContext.instance.getCanvas().getCurrentPage().isLocked();

		if (stamp != null && stamp instanceof StampObject && !pageLocked) {
			enabled = true;
		}

		// A null or non-stamp item leaves the previous stamp in place, so later actions still act
		// on it.
		if (stamp != null && stamp instanceof StampObject)
			this.stamp = (StampObject) stamp;

		settingsButton.setEnabled(!pageLocked);
		fillColorButton.setEnabled(enabled);

		rotateLeftButton.setEnabled(enabled);
		rotateRightButton.setEnabled(enabled);
		horizontalFlipButton.setEnabled(enabled);
		verticalFlipButton.setEnabled(enabled);

		rotationField.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);
		opacityField.setEnabled(enabled);
		opacitySlider.setEnabled(enabled);

		editButton.setEnabled(enabled);
		resetButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);

		return enabled;
	}

	public final void showStamp(Item stamp) {

		if (!acceptStamp(stamp)) {
			return;
		}

		updating = true;

		// Rotation is written unchanged to both the slider and the field.
		int rotation = this.stamp.getInt("rotation");
		rotationSlider.setValue(rotation);
		rotationField.setValue(new Integer(rotation));

		// Opacity is stored as a fraction: an absent imageopacity counts as 1, 0.5 becomes slider
		// value 50, and a negative stored value falls back to 100.
		float opacity = (float) this.stamp.getDouble("imageopacity");
		if (this.stamp.getValue("imageopacity") == null) {
			opacity = 1;
		}
		if (opacity >= 0) {
			opacitySlider.setValue((int) (opacity * 100));
		} else {
			opacitySlider.setValue(100);
		}
		// The field is set from the slider rather than the stored value, so both show the same
		// integer.
		opacityField.setValue(new Integer(opacitySlider.getValue()));

		updating = false;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Text that does not parse is ignored and the slider keeps its old value; any field other
		// than rotationField is treated as the opacity field.
		JFormattedTextField field = (JFormattedTextField) e.getSource();
		try {
			field.commitEdit();
			if (field == rotationField) {
				syncRotationFromField();
			} else {
				syncOpacityFromField();
			}
		} catch (ParseException exp) {
		}

		Component c = e.getOppositeComponent();

		// if we're leaving to another formatted text field, leave the field in edit
		// mode
		if (c != null && !(c instanceof JFormattedTextField)) {
			// Focus moves to the application's focus target to end editing; with no opposite
			// component nothing is requested.
			AppContext.instance.getFocusTarget().requestFocus();
		}
	}

	public void focusGained(FocusEvent e) {
		// Handling is deferred through FocusGainedTask to a later turn of the event queue.
		SwingUtilities.invokeLater(new FocusGainedTask(this, e));
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Sources are tested in order; the flip buttons are matched by action command rather than
		// identity, so any source carrying the same command toggles the flag.
		String command = e.getActionCommand();
		Object source = e.getSource();

		final ProjectController controller = AppContext.instance.getProjectController();

		// Enter in a field only syncs its slider and returns before the shared refresh and render
		// at the end.
		if (source == rotationField) {
			syncRotationFromField();
			return;
		}

		if (source == opacityField) {
			syncOpacityFromField();
			return;
		}

		// Runs AddStampAction and returns without touching the stamp.
		if (source == settingsButton) {
			ActionFactory.getAction(AddStampAction.class).perform();
			return;
		}

		if (source == fillColorButton) {

			// A null color from the dialog leaves newColor equal to active, so nothing is posted
			// or changed.
			int active = stamp.getInt("fillColor");
			int newColor = active;

			boolean locked = stamp.isLocked();

			ColorChooserDialog dialog = new ColorChooserDialog(AppContext.instance.getFocusTarget(),
					Messages.get("FillColorTitle"), new Color(newColor), null);
			if (locked) {
				StampEditPanel.this.stamp.setSelected(true);
			}
			dialog.setVisible(true); // until cancel or OK clicked

			Color temp = dialog.getColor();
			dialog.dispose();
			if (temp != null) {
				newColor = temp.getRGB();
				// Masking drops the alpha byte, e.g. opaque red 0xFFFF0000 is stored as 0xFF0000.
				newColor = newColor & 0xFFFFFF;
			}

			int finalColor = newColor;
			if (newColor != active) {

				// The undo edit records the old color before the new one is set.
				PropertyEdit edit = new PropertyEdit(this.stamp, "Fill Color", "fillColor", active);
				AppContext.instance.getUndoManager().postEdit(edit);

				this.stamp.setProperty("fillColor", finalColor);
				this.stamp.setModified(false);
				AppContext.instance.refresh();

				this.stamp.getPage().modified = true;
				AppContext.instance.getCanvas().render();
			}
			// Returns in every case, so an unchanged color triggers no refresh or render.
			return;
		}

		if (source == editButton) {
			// Editing is handed to the project controller and returns without the shared refresh.
			controller.editStampObject(stamp);
			return;
		}

		if (source == resetButton) {

			// A single PropertiesEdit is created and posted before any property changes, covering
			// the whole reset.
			PropertiesEdit edit = new PropertiesEdit(this.stamp);
			AppContext.instance.getUndoManager().postEdit(edit);

			stamp.setOpacity(100);
			stamp.setRotation(0);
			stamp.resetProperty("mirror"); // horizontal
			stamp.resetProperty("flip"); // vertical
			stamp.resetProperty("rotation"); // angle
			stamp.resetProperty("imageopacity");
			stamp.resetProperty("fillColor");

			stamp.setName(stamp.getLabel());

			stamp.setModified(false);
			// showStamp reloads the controls from the reset values; the shared refresh and render
			// after the if-chain still run.
			showStamp(stamp);

		} else if (source == rotateLeftButton) {
			// Negative Rotation
			int angle = rotationSlider.getValue();

			// The edit stores the angle before the turn, read from the slider.
			RotateEdit edit = new RotateEdit(this.stamp, angle);
			AppContext.instance.getUndoManager().postEdit(edit);

			// Subtracting 90 and wrapping by 360 keeps the angle within -180 to 180, e.g. -120
			// becomes -210 and then 150.
			angle -= 90;
			if (angle < -180) {
				angle += 360;
			}

			stamp.setRotation(angle);

			showStamp(stamp);

		} else if (source == rotateRightButton) {
			// Positive Rotation
			int angle = rotationSlider.getValue();

			// The edit stores the angle before the turn, read from the slider.
			RotateEdit edit = new RotateEdit(this.stamp, angle);
			AppContext.instance.getUndoManager().postEdit(edit);

			// Adding 90 and wrapping by 360 keeps the angle within -180 to 180, e.g. 150 becomes
			// 240 and then -120.
			angle += 90;
			if (angle > 180) {
				angle -= 360;
			}

			stamp.setRotation(angle);

			showStamp(stamp);

		} else if (source == removeButton) {

			// Only asks the controller to refresh the canvas before the shared refresh below.
			controller.refreshCanvas();

		} else if (command.equals(horizontalFlipButton.getActionCommand())) {

			// The edit keeps the old mirror flag, then the flag is inverted.
			PropertyEdit edit = new PropertyEdit(stamp, "Horizontal Flip", "mirror",
					stamp.getBoolean("mirror"));
			AppContext.instance.getUndoManager().postEdit(edit);

			stamp.setProperty("mirror", !stamp.getBoolean("mirror"));

		} else if (command.equals(verticalFlipButton.getActionCommand())) {

			// The edit keeps the old flip flag, then the flag is inverted.
			PropertyEdit edit = new PropertyEdit(stamp, "Vertical Flip", "flip",
					stamp.getBoolean("flip"));
			AppContext.instance.getUndoManager().postEdit(edit);

			stamp.setProperty("flip", !stamp.getBoolean("flip"));
		}

		// Reached by reset, rotate, remove and flip branches and by any unmatched source; stamp
		// and its page must be non-null here.
		AppContext.instance.refresh();

		stamp.getPage().modified = true;
		AppContext.instance.getCanvas().render();

	}

	@Override
	public void onStampChanged(Page stamp) {
		// Any stamp change disables the stamp controls by accepting null, while the settings
		// button still follows the page lock.
		acceptStamp((Item) null);
	}

	/**
	 * Text color injected under this key during construction, before initComponents runs.
	 */
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;
}
