/*
 * Edits the rotation, opacity, mirroring, flipping, shadow and reset state of one selected
 * embellishment. acceptStamp decides whether an item is an embellishment on an unlocked page,
 * remembers it in embellish and enables the controls to match. showStamp then copies its rotation
 * and opacity into the sliders and integer fields. actionPerformed and the focus handlers keep
 * each field and slider pair equal and apply button actions to the remembered embellishment. Each
 * change posts an undo edit holding the old values before the model is altered.
 */
package com.gallarel.framework.editors;

import com.gallarel.dialogs.ShadowDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.Album;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.c.undo.RotateEdit;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddEmbellishmentAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Panel for editing embellishments
 * 
 */
public abstract class EmbellishEditPanel extends JPanel implements StampSelectionHandler, ActionListener, FocusListener {

	/**
	 * Create a new panel for editing embellishments.
	 */
	public EmbellishEditPanel() {
		// Inject parent resources
		ResourceInjector.get().inject(true, new Object[] { this });
		// initComponents is called before any subclass field initializers run, so a subclass field
		// with an initializer would overwrite what initComponents set. Failures are reported
		// rather than rethrown.
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Initialize the components for the panel.
	 */
	protected abstract void initComponents();

	/**
	 * The field's committed value is copied to the slider, and only when they differ, so an
	 * unchanged value sets nothing.
	 */
	private void syncRotation() {
		int proposed = ((Number) this.rotationField.getValue()).intValue();
		if (this.rotationSlider.getValue() != proposed) {
			this.rotationSlider.setValue(proposed);
		}
	}

	private void syncOpacity() {
		int proposed = ((Number) this.opacityField.getValue()).intValue();
		if (this.opacitySlider.getValue() != proposed) {
			this.opacitySlider.setValue(proposed);
		}
	}

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampSelectionHandler#acceptStamp(com.gallarel.model.Item)
	 */
	public final boolean acceptStamp(Item selectedEmbellish) {
		// With no current page the panel counts as locked, so all item controls end up disabled.
		boolean locked = true;

		if (AppContext.instance.getDocument().getCurrentPage() != null) {
			locked = AppContext.instance.getDocument().getCurrentPage().isLocked();
		}

		boolean handledItem = selectedEmbellish != null && selectedEmbellish instanceof EmbellishObject && !locked;

		// A non-embellishment item leaves the previously remembered embellishment in place; this
		// happens even on a locked page.
		if (selectedEmbellish != null && selectedEmbellish instanceof EmbellishObject) {
			this.embellish = (EmbellishObject) selectedEmbellish;
		}

		// Help depends only on the lock state, not on the selection.
		this.helpButton.setEnabled(!locked);
		this.shadowButton.setEnabled(handledItem);
		this.rotateLeftButton.setEnabled(handledItem);
		this.rotateRightButton.setEnabled(handledItem);
		this.mirrorButton.setEnabled(handledItem);
		this.flipButton.setEnabled(handledItem);
		this.rotationField.setEnabled(handledItem);
		this.rotationSlider.setEnabled(handledItem);
		this.opacityField.setEnabled(handledItem);
		this.opacitySlider.setEnabled(handledItem);
		this.propertiesButton.setEnabled(handledItem);
		this.resetButton.setEnabled(handledItem);
		this.deleteButton.setEnabled(handledItem);
		return handledItem;
	}

	public final void showStamp(Item stamp) {
		if (!acceptStamp(stamp)) {
			return;
		} else {
			// updating stays true while the controls below are filled from the model and is
			// cleared at the end.
			this.updating = true;
			int rotation = this.embellish.getInt("rotation");
			this.rotationSlider.setValue(rotation);
			this.rotationField.setValue(new Integer(rotation));
			float opacity = (float) this.embellish.getDouble("imageopacity");
			// An absent imageopacity attribute counts as fully opaque. It is detected by its
			// string form, not by getDouble.
			if (this.embellish.getString("imageopacity") == null) {
				opacity = 1.0F;
			}

			// Opacity is a fraction scaled to a percent, for example 0.5 gives 50; a negative
			// value falls back to 100.
			if (opacity >= 0.0D) {
				this.opacitySlider.setValue((int) (opacity * 100.0F));
			} else {
				this.opacitySlider.setValue(100);
			}

			this.opacityField.setValue(new Integer(this.opacitySlider.getValue()));
			this.updating = false;
		}
	}

	/**
	 * Deal with a focus lost event and sync if necessary.
	 * @param evt The focus lost event to be handled.
	 */
	public void focusLost(FocusEvent evt) {
		JFormattedTextField source = (JFormattedTextField) evt.getSource();

		try {
			// commitEdit parses the typed text into the field's value. On a ParseException the
			// sync is skipped and the slider keeps its old position.
			source.commitEdit();
			// Any formatted field other than rotationField is treated as the opacity field.
			if (source == this.rotationField) {
				syncRotation();
			} else {
				syncOpacity();
			}
		} catch (ParseException e) {
			;
		}

		Component component = evt.getOppositeComponent();
		// Moving focus between the two formatted fields keeps it there; any other destination
		// sends focus to the application focus target.
		if (component != null && !(component instanceof JFormattedTextField)) {
			AppContext.instance.getFocusTarget().requestFocus();
		}

	}

	/**
	 * Deal with a focus gained event and select all text.
	 * @param evt The focus gained event to be handled.
	 */
	public void focusGained(FocusEvent evt) {
		// invokeLater queues the task on the event dispatch thread, to run after the current focus
		// event has been handled.
		SwingUtilities.invokeLater(new FocusSelectAllTaskTwo(this, evt));
	}

	/**
	 * Dispatch events to their intended recipients.
	 * @param evt The ActionEvent to be acted upon.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		Object source = evt.getSource();
		ProjectController projectController = AppContext.instance.getProjectController();

		// transfer the rotation to the slider
		if (source == this.rotationField) {
			syncRotation();
		} else if (source == this.opacityField) {
			syncOpacity();
		} else if (source == this.helpButton) {
			ActionFactory.getAction(AddEmbellishmentAction.class).perform();
		} else {
			if (source == this.shadowButton) {
				// handle shadow editing
				ShadowDialog dialog;
				// Nothing happens for an embellishment without an image.
				if (this.embellish.image != null) {
					// The selection state is saved before the dialog opens and restored after
					// setVisible returns.
					boolean selStatus = this.embellish.isSelected();
					this.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					dialog = new ShadowDialog(AppContext.instance.getFocusTarget(), this.embellish);
					dialog.setObjectType(4);
					// An enabled existing shadow seeds the dialog; otherwise saved preferences are
					// used, with fallbacks.
					if (this.embellish.shadow != null && this.embellish.shadowEnabled) {
						dialog.setShadowColor(this.embellish.shadow.getShadowColor());
						dialog.setOffset(this.embellish.shadow.getOffset());
						dialog.setBlur(this.embellish.shadow.getBlur());
						dialog.setShadowOpacity(this.embellish.shadow.getOpacity());
					} else {
						String savedPrefs = Preferences2.getInstance().get("embellshadowopacity");
						if (savedPrefs != null) {
							// Opacity and blur are stored as integer hundredths, so a saved 65
							// becomes 0.65. A non-numeric value makes Integer.valueOf throw
							// NumberFormatException.
							dialog.setShadowOpacity(Integer.valueOf(savedPrefs).intValue() / 100.0F);
						} else {
							dialog.setShadowOpacity(0.65F);
						}

						savedPrefs = Preferences2.getInstance().get("embellshadowblur");
						if (savedPrefs != null) {
							dialog.setBlur(Integer.valueOf(savedPrefs).intValue() / 100.0F);
						} else {
							dialog.setBlur(0.07F);
						}

						savedPrefs = Preferences2.getInstance().get("embellshadowcolor");
						if (savedPrefs != null) {
							// The colour preference is a packed RGB int passed to Color(int).
							dialog.setShadowColor(new Color(Integer.valueOf(savedPrefs).intValue()));
						} else {
							dialog.setShadowColor(Color.BLACK);
						}

						// The offset defaults to (3, 4), and each axis can be overridden on its
						// own.
						Point pt = new Point(3, 4);
						savedPrefs = Preferences2.getInstance().get("embellshadowoffsetx");
						if (savedPrefs != null) {
							pt.x = Integer.valueOf(savedPrefs).intValue();
						}

						savedPrefs = Preferences2.getInstance().get("embellshadowoffsety");
						if (savedPrefs != null) {
							pt.y = Integer.valueOf(savedPrefs).intValue();
						}

						dialog.setOffset(pt);
					}

					dialog.enableShadow(true);
					// Cursor 0 is Cursor.DEFAULT_CURSOR, which undoes the wait cursor before the
					// dialog is shown.
					this.getRootPane().setCursor(Cursor.getPredefinedCursor(0));
					dialog.setVisible(true);
					if (selStatus) {
						this.embellish.setSelected(true);
					}

					if (dialog.applied) {
						PropertyEdit undoActivity;
						// A separate undo edit is posted only when the dialog changes whether the
						// shadow is on.
						if (dialog.isShadowEnabled() != this.embellish.shadowEnabled) {
							undoActivity = new PropertyEdit(this.embellish, "Shadow", "dropShadow", this.embellish.shadowEnabled);
							AppContext.instance.getUndoManager().postEdit(undoActivity);
						}

						if (dialog.isShadowEnabled()) {
							// The old colour components, offset, blur and opacity go into one
							// PropertyEdit before the dialog's values overwrite them.
							Color saveColor = this.embellish.shadow.getShadowColor();
							undoActivity = new PropertyEdit(this.embellish, "Shadow", "shadowred", saveColor.getRed());
							undoActivity.addInt("shadowgreen", saveColor.getGreen());
							undoActivity.addInt("shadowblue", saveColor.getBlue());
							Point saveOffset = this.embellish.shadow.getOffset();
							undoActivity.addInt("offsetx", saveOffset.x);
							undoActivity.addInt("offsety", saveOffset.y);
							undoActivity.addDouble("blur", this.embellish.shadow.getBlur());
							undoActivity.addDouble("shadowopacity", this.embellish.shadow.getOpacity());
							AppContext.instance.getUndoManager().postEdit(undoActivity);
							this.embellish.shadow.setShadowColor(dialog.getShadowColor());
							this.embellish.shadow.setOffset(dialog.getOffset());
							this.embellish.shadow.setBlur(dialog.getBlur());
							this.embellish.shadow.setOpacity(dialog.getShadowOpacity());
							this.embellish.setShadow(true);
						} else {
							this.embellish.setShadow(false);
						}

						Rectangle rect = this.embellish.getBounds();
						// The shadow is sized to the current bounds whether it was turned on or
						// off.
						this.embellish.setShadowSize(rect.width, rect.height);
						this.embellish.getPage().dirty = true;
						AppContext.instance.getDocument().refresh();
						// Album scope applies the settings from the page's parent instead of the
						// page itself, then redraws the canvas and shows the section dialog.
						if (dialog.isOnThisPage() || dialog.isInThisAlbum()) {
							Page page = this.embellish.getPage();
							if (dialog.isInThisAlbum()) {
								page = page.getParent();
							}

							AppContext.instance.getProjectController().applyShadows(EmbellishObject.class, page, dialog.getShadowColor(), dialog.getOffset(),
									dialog.isShadowEnabled(), dialog.getBlur(), dialog.getShadowOpacity());
							if (dialog.isInThisAlbum()) {
								AppContext.instance.getCanvas().redraw();
								AppContext.instance.getPalette().showSectionDialog(page);
							}
						}

						AppContext.instance.markDirty();
					}

					dialog.dispose();
				}
				// Shadow and properties return here, skipping the shared dirty marking and refresh
				// at the end.
				return;
			} else if (source == this.propertiesButton) {
				projectController.editObjectProperties(this.embellish);
				return;
			} else if (source == this.resetButton) {
				// A single PropertiesEdit is posted before any attribute changes, so one undo step
				// covers the whole reset.
				PropertiesEdit frameUpdate = new PropertiesEdit(this.embellish);
				AppContext.instance.getUndoManager().postEdit(frameUpdate);
				this.embellish.setRotation(0);
				this.embellish.setOpacity(100.0F);
				this.embellish.removeAttribute("mirror");
				this.embellish.removeAttribute("flip");
				this.embellish.removeAttribute("rotation");
				this.embellish.removeAttribute("imageopacity");
				this.embellish.setShadow(false);
				Album project = ProjectFiles.findProject(this.embellish.getPage());
				String projectName = project.folder.getPath();
				String imageFile;
				// With a high-resolution file, the scaled image is centred in a
				// PageLayout.scaledWidth by 600 area. For example, width 800 and a 400 by 300
				// image give x 200 and y 150. If reading the size fails, the error is reported and
				// the bounds stay as they were.
				if ((imageFile = this.embellish.getString("hiresFileName")) != null) {
					try {
						Dimension imageSize = ThumbnailCache.getImageSize(projectName + File.separator + imageFile);
						int width = (int) (imageSize.width * ThumbnailCache.scaleForDisplay(0));
						int height = (int) (imageSize.height * ThumbnailCache.scaleForDisplay(0));
						this.embellish.setImageBounds(new Rectangle((PageLayout.scaledWidth - width) / 2, (600 - height) / 2, width, height));
					} catch (Exception e) {
						ErrorReporter.report(e, "An error was encountered while trying to reset the image.\nCould not get the image size.");
					}
				}

				this.embellish.fitToImage();
				this.embellish.updateSelectionBounds(this.embellish.getBounds());
				showStamp(this.embellish);
			} else if (source == this.rotateLeftButton) {
				// The new angle is worked out from the slider value, not the model, and wraps to
				// stay within -180 to 180. For example, 170 gives 80, and -120 goes to -210, which
				// wraps to 150.
				int rotateLeftDegree = this.rotationSlider.getValue();
				AppContext.instance.getUndoManager().postEdit(new RotateEdit(this.embellish, rotateLeftDegree));
				rotateLeftDegree -= 90;
				if (rotateLeftDegree < -180) {
					rotateLeftDegree += 360;
				}

				this.embellish.setRotation(rotateLeftDegree);
				showStamp(this.embellish);
			} else if (source == this.rotateRightButton) {
				// Rotating right wraps the other way: 120 goes to 210, which wraps to -150.
				int rotateRightDegree = this.rotationSlider.getValue();
				AppContext.instance.getUndoManager().postEdit(new RotateEdit(this.embellish, rotateRightDegree));
				rotateRightDegree += 90;
				if (rotateRightDegree > 180) {
					rotateRightDegree -= 360;
				}

				this.embellish.setRotation(rotateRightDegree);
				showStamp(this.embellish);
			} else if (source == this.deleteButton) {
				projectController.refreshCanvas();
			} else if (command.equals(this.mirrorButton.getActionCommand())) {
				PropertyEdit mirrorUpdate = new PropertyEdit(this.embellish, "Horizontal Flip", "mirror", this.embellish.getBoolean("mirror"));
				AppContext.instance.getUndoManager().postEdit(mirrorUpdate);
				this.embellish.putBoolean("mirror", !this.embellish.getBoolean("mirror"));
			} else if (command.equals(this.flipButton.getActionCommand())) {
				PropertyEdit flipUpdate = new PropertyEdit(this.embellish, "Vertical Flip", "flip", this.embellish.getBoolean("flip"));
				AppContext.instance.getUndoManager().postEdit(flipUpdate);
				this.embellish.putBoolean("flip", !this.embellish.getBoolean("flip"));
			}

			// Reset, rotate, delete, mirror and flip all finish here by marking the document and
			// the page dirty and refreshing the view.
			AppContext.instance.markDirty();
			this.embellish.getPage().dirty = true;
			AppContext.instance.getDocument().refresh();
		}
	}

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampListener#onStampChanged(com.gallarel.model.Page)
	 */
	public void onStampChanged(Page currentPage) {
		// A page change passes a null item, which disables the item controls but keeps the last
		// embellish reference.
		this.acceptStamp((Item) null);
	}

	protected JButton helpButton = new JButton();
	protected JButton shadowButton = new JButton();
	protected JButton mirrorButton = new JButton();
	protected JButton flipButton = new JButton();
	protected JButton rotateLeftButton = new JButton();
	protected JButton rotateRightButton = new JButton();
	protected JSlider rotationSlider = new JSlider();
	protected JSlider opacitySlider = new JSlider();
	protected JButton propertiesButton = new JButton();
	protected JButton resetButton = new JButton();
	protected JButton deleteButton = new JButton();
	/**
	 * The last accepted embellishment; every button action works on it.
	 */
	public EmbellishObject embellish;
	public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	/**
	 * True only while showStamp fills the controls.
	 */
	public boolean updating = false;
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;
}
