package com.gallarel.framework.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Preferences2;

/**
 * Base of the text tool panel: font family and size combos, bold/italic/underline and alignment
 * toggles, colour, line spacing, rotation and picture opacity of the selected text item. The style
 * controls drive the TextStyleController; this base also keeps the typing style (StampProperties)
 * that new text starts with. Subclasses lay the controls out in initComponents().
 */
public abstract class ComboEditor extends JPanel implements StampSelectionHandler, StampProperties,
		ActionListener, FocusListener {
	static Logger log = Logger.getLogger(ComboEditor.class);

	/** Font size combo ("Font Size"). */
	public JComboBox combo = new JComboBox(new String[] { "8", "9", "10", "11", "12", "14", "16", "18",
			"20", "24", "28", "32", "36", "48", "60", "72" });
	/** Font family combo ("Font Style"); filled by the subclass. */
	public JComboBox fontCombo = new JComboBox();
	public JSpinner spacingSpinner;
	/** True: the spacing spinner holds a Float line spacing; false: an Integer leading. */
	public boolean fractionalSpacing = true;
	protected JToggleButton boldButton = new JToggleButton();
	protected JToggleButton italicButton = new JToggleButton();
	protected JToggleButton underlineButton = new JToggleButton();
	protected JToggleButton leftButton = new JToggleButton();
	protected JToggleButton centerButton = new JToggleButton();
	protected JToggleButton rightButton = new JToggleButton();
	protected JButton colorButton = new JButton();
	protected JButton newTextButton = new JButton();
	protected JButton editButton = new JButton();
	protected JSlider rotationSlider = new JSlider(-180, 180, 0);
	protected JSlider imageOpacitySlider = new JSlider(0, 100, 100);
	public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	public JFormattedTextField imageOpacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	/** The selected item shown by the panel. */
	public Item element;
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;

	private Color color = Color.black;

	public ComboEditor() {
		ResourceInjector.get().inject(true, new Object[] { this });
		spacingSpinner = new JSpinner(new SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.5f),
				Float.valueOf(5.0f), Float.valueOf(0.1f)));
		ButtonGroup alignment = new ButtonGroup();
		alignment.add(leftButton);
		alignment.add(centerButton);
		alignment.add(rightButton);
		leftButton.setSelected(true);
		combo.setEditable(true);
		combo.setSelectedItem("12");
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// Nothing is selected yet.
		setControlsEnabled(false);
	}

	/** Lays out the controls and attaches their listeners. */
	protected abstract void initComponents();

	private static boolean pageLocked() {
		Page page = AppContext.instance.getCanvas().getCurrentPage();
		return page == null || page.isLocked();
	}

	protected void setControlsEnabled(boolean enabled) {
		boldButton.setEnabled(enabled);
		italicButton.setEnabled(enabled);
		underlineButton.setEnabled(enabled);
		leftButton.setEnabled(enabled);
		centerButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		colorButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);
		rotationField.setEnabled(enabled);
		imageOpacitySlider.setEnabled(enabled);
		imageOpacityField.setEnabled(enabled);
	}

	/**
	 * Text items on an unlocked page enable the controls; other items leave the last text item in
	 * element. Font family, size and spacing stay usable, they set the style of new text.
	 */
	public boolean acceptStamp(Item item) {
		boolean locked = pageLocked();
		boolean handled = item instanceof TextObject && !locked;
		if (item instanceof TextObject)
			element = item;
		newTextButton.setEnabled(!locked);
		setControlsEnabled(handled);
		return handled;
	}

	/** Shows the rotation and picture opacity of the text item. */
	public void showStamp(Item item) {
		if (!acceptStamp(item))
			return;
		TextStyleController tsc = TextStyleController.INSTANCE;
		// The style commands work on the shown text item and its styled text.
		element.getTempTextFile();
		tsc.bind((TextObject) element, ((TextObject) element).loadDocument());
		boolean ignoring = tsc.ignoreEvents;
		tsc.ignoreEvents = true;
		try {
			int rotation = element.getIntProperty("rotation");
			rotationSlider.setValue(rotation);
			rotationField.setValue(Integer.valueOf(rotation));
			int opacity = 100;
			if (element.getProperty("imageopacity") != null)
				opacity = (int) Math.round(element.getNumberProperty("imageopacity") * 100.0);
			imageOpacitySlider.setValue(opacity);
			imageOpacityField.setValue(Integer.valueOf(imageOpacitySlider.getValue()));
		} finally {
			tsc.ignoreEvents = ignoring;
		}
	}

	public void onStampChanged(Page page) {
		acceptStamp((Item) null);
	}

	/** Number fields push their value to the matching slider; a font choice is remembered. */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == rotationField || source == imageOpacityField) {
			syncSlider((JFormattedTextField) source);
		} else if (source == fontCombo && fontCombo.getSelectedItem() != null) {
			Preferences2.getInstance().put("fontName", fontCombo.getSelectedItem().toString());
		}
	}

	private void syncSlider(JFormattedTextField field) {
		JSlider slider = field == rotationField ? rotationSlider : imageOpacitySlider;
		Object v = field.getValue();
		if (v instanceof Number && slider.getValue() != ((Number) v).intValue())
			slider.setValue(((Number) v).intValue());
	}

	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(new FocusSelectAllTask(this, e));
	}

	public void focusLost(FocusEvent e) {
		JFormattedTextField field = (JFormattedTextField) e.getSource();
		try {
			field.commitEdit();
			syncSlider(field);
		} catch (ParseException ex) {
			// The field keeps its last valid value.
		}
		Component c = e.getOppositeComponent();
		if (c != null && !(c instanceof JFormattedTextField))
			AppContext.instance.getFocusTarget().requestFocus();
	}

	// StampProperties: the typing style. Alignment is 0 left, 1 centre, 2 right.

	public int getRotation() {
		return centerButton.isSelected() ? 1 : rightButton.isSelected() ? 2 : 0;
	}

	public void setRotation(int alignment) {
		JToggleButton b = alignment == 1 ? centerButton : alignment == 2 ? rightButton : leftButton;
		b.setSelected(true);
	}

	/** Bold. */
	public boolean isMirror() {
		return boldButton.isSelected();
	}

	public void setMirror(boolean b) {
		boldButton.setSelected(b);
	}

	/** Underline. */
	public boolean isFlip() {
		return underlineButton.isSelected();
	}

	public void setFlip(boolean b) {
		underlineButton.setSelected(b);
	}

	/** Italic. */
	public boolean isLocked() {
		return italicButton.isSelected();
	}

	public void setLocked(boolean b) {
		italicButton.setSelected(b);
	}

	/** Font family. */
	public String getName() {
		Object o = fontCombo.getSelectedItem();
		return o == null ? null : o.toString();
	}

	public void setName(String family) {
		if (fontCombo == null || family == null)
			return;
		TextStyleController tsc = TextStyleController.INSTANCE;
		boolean ignoring = tsc.ignoreEvents;
		tsc.ignoreEvents = true;
		fontCombo.setSelectedItem(family);
		tsc.ignoreEvents = ignoring;
	}

	/** Font size, as text. */
	public String getLabel() {
		Object o = combo.getSelectedItem();
		return o == null ? "12" : o.toString();
	}

	public void setLabel(String size) {
		new SetComboItemTask(this, size).start();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value == null ? Color.black : value;
		colorButton.setForeground(color);
		colorButton.repaint();
	}

	/** Line spacing. */
	public float getOpacity() {
		Object v = spacingSpinner.getValue();
		return v instanceof Number ? ((Number) v).floatValue() : 1.0f;
	}

	public void attachStamp(Item item) {
		element = item;
	}

	public boolean isAttachedTo(Item item) {
		return element == item;
	}
}
