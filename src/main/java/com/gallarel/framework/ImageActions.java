/*
 * Handles the editor's image commands for one picture box at a time, dispatching on the action
 * command string to rotate, shadow, matte, crop, zoom, reset, replace, red-eye, effect and shape
 * operations. The picture is shared state set through setPicture on the single instance, so it
 * must be set before an event arrives. Most branches post an undo edit that captures the old
 * values before changing the picture, then refresh the application. After any command the
 * picture's page is marked modified and the canvas repainted.
 */
package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.commands.actions.NewImageAction;
import com.gallarel.c.undo.ImageEffectEdit;
import com.gallarel.c.undo.MoveEdit;
import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.dialogs.CropDialog;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.dialogs.ObjectSettingsDialog;
import com.gallarel.dialogs.PhotoEffectsDialog;
import com.gallarel.dialogs.PhotoMatDialog;
import com.gallarel.dialogs.RedEyeDialog;
import com.gallarel.dialogs.ShadowDialog;
import com.gallarel.dialogs.ShapeChooserDialog;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ImageTransform;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.effects.FilterDispatcher;
import com.gallarel.model.effects.FlipEffect;
import com.gallarel.model.effects.MirrorEffect;
import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ImageActions implements ActionListener {

	/**
	 * Single shared listener; the private constructor stops other instances, so all callers share
	 * one picture field.
	 */
	public static final ImageActions INSTANCE = new ImageActions();

	

	/**
	 * Passed to the effects dialog that chooseEffect opens.
	 */
	private FilterDispatcher effects = new FilterDispatcher();

	private static Logger logger = Logger.getLogger(ImageActions.class);

	/**
	 * Target of every command; most branches dereference it without a null check, so setPicture
	 * must run first.
	 */
	private ImageObject picture;

	private ImageActions() {
	}

	public final void setPicture(final ImageObject picture) {
		this.picture = picture;
	}

	@Override
	public void actionPerformed(final ActionEvent evt)  {
		final String cmd = evt.getActionCommand();

		// Rotate Left passes 20 and Rotate Right passes 21; rotatePicture remaps the crop
		// rectangle by these same two values.
		if (cmd.equals("Rotate Left")) {
			rotate(20);
		} else if (cmd.equals("Rotate Right")) {
			rotate(21);
		} else if (cmd.equals("Shadow")) {
			// The selection is remembered before the modal dialog opens and restored after it
			// closes.
			final boolean wasSelected = picture.isSelected();
			AppContext.instance.getMainFrame().getRootPane()
					.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ShadowDialog dlg = new ShadowDialog(AppContext.instance.getMainFrame(), picture);
			dlg.setObjectType(1);
			// Existing shadow settings seed the dialog only when the shadow is on. Otherwise
			// defaults come from preferences, where opacity and blur are stored as whole
			// percentages (e.g. "65" becomes 0.65f), the colour as an int RGB and the offset as
			// separate x and y. The fallbacks are 0.65, 0.07, black and (3, 4).
			if (picture.shadowSettings != null && picture.dropShadow) {
				dlg.setShadowColor(picture.shadowSettings.getColor());
				dlg.setOffset(picture.shadowSettings.getOffset());
				dlg.setBlur(picture.shadowSettings.getBlur());
				dlg.setShadowOpacity(picture.shadowSettings.getOpacity());
			} else {
				String shadowOp = Preferences2.getInstance().getProperty(
						"shadowopacity");
				if (shadowOp != null) {
					int opacity = Integer.valueOf(shadowOp).intValue();
					dlg.setShadowOpacity((float) opacity / 100.0f);
				} else
					dlg.setShadowOpacity(0.65f);
				String str = Preferences2.getInstance().getProperty(
						"blur");
				if (str != null) {
					int blurVal = Integer.valueOf(str).intValue();
					dlg.setBlur((float) blurVal / 100.0f);
				} else
					dlg.setBlur(0.07f);
				str = Preferences2.getInstance().getProperty(
						"shadow");
				if (str != null) {
					int rgb = Integer.valueOf(str).intValue();
					dlg.setShadowColor(new Color(rgb));
				} else
					dlg.setShadowColor(Color.BLACK);
				Point p = new Point(3, 4);
				str = Preferences2.getInstance().getProperty(
						"offsetx");
				if (str != null)
					p.x = Integer.valueOf(str).intValue();
				str = Preferences2.getInstance().getProperty(
						"offsety");
				if (str != null)
					p.y = Integer.valueOf(str).intValue();
				dlg.setOffset(p);
			}
			dlg.enableShadow(true);
			AppContext.instance.getMainFrame().getRootPane()
					.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dlg.setVisible(true);
			if (wasSelected)
				picture.setSelected(true);
			// The undo edit is built from the current values before the dialog's values are copied
			// in, so undo restores the previous shadow. pe stays null when the shadow was off and
			// stays off.
			if (dlg.applied) {
				PropertyEdit pe = null;
				if (dlg.isShadowEnabled() != picture.dropShadow)
					pe = new PropertyEdit(picture, "Shadow",
							"dropShadow", picture.dropShadow);
				if (dlg.isShadowEnabled()) {
					Color c = picture.shadowSettings.getColor();
					if (pe == null) {
						pe = new PropertyEdit(picture, "Shadow", "shadowred", c
								.getRed());
					} else
						pe.addInt("shadowred", c.getRed());
					pe.addInt("shadowgreen", c.getGreen());
					pe.addInt("shadowblue", c.getBlue());
					Point pt = picture.shadowSettings.getOffset();
					if (pt != null) {
						pe.addInt("offsetx", pt.x);
						pe.addInt("offsety", pt.y);
					}
					pe.addDouble("blur", picture.shadowSettings.getBlur());
					pe.addDouble("shadowopacity", picture.shadowSettings.getOpacity());
					picture.shadowSettings.setColor(dlg.getShadowColor());
					picture.shadowSettings.setOffset(dlg.getOffset());
					picture.shadowSettings.setBlur(dlg.getBlur());
					picture.shadowSettings.setOpacity(dlg.getShadowOpacity());
					picture.setDropShadow(true);
				} else
					picture.setDropShadow(false);
				if (pe != null)
					AppContext.instance.getUndoManager().postEdit(pe);
				// Page scope applies the dialog's shadow to the picture's page. Album scope swaps
				// p for the album and also refreshes the section dialog and navigator.
				if (dlg.isOnThisPage() || dlg.isInThisAlbum()) {
					Page p = picture.getPage();
					if (dlg.isInThisAlbum())
						p = p.getAlbum();
					AppContext.instance.getProjectState().applyShadows(ImageObject.class, p,
							dlg.getShadowColor(), dlg.getOffset(), dlg
									.isShadowEnabled(), dlg.getBlur(), dlg.getShadowOpacity());
					if (dlg.isInThisAlbum()) {
						AppContext.instance.getPalette().showSectionDialog(p);
						AppContext.instance.getNavigator().update();
					}
				}
				// Setting the size to its current value re-applies it after the shadow change.
				Rectangle r = picture.getPosition();
				picture.setSize(r.width, r.height);
				AppContext.instance.refresh();
			}
			dlg.dispose();
		} else if (cmd.equals("Matte")) {
			applyMatte();
		} else if (cmd.equals("Crop")) {
			if (picture.image != null) {
				CropDialog cropdialog = new CropDialog((Frame) AppContext.instance);
				boolean opened = false;
				try {
					cropdialog.setPicture(picture);
					cropdialog.setVisible(true);
					opened = true;
				} catch (Throwable t) {
					ErrorReporter.report(t,
					"An error was encountered while trying to open the crop window. The operation cannot continue."); //$NON-NLS-1$
				}
				// Refreshes only when the dialog opened without throwing and reports a change.
				if (opened && cropdialog.changed) {
					AppContext.instance.refresh();
				}
			}
		} else if (cmd.equals("Zoom In")) {
			// Zoom In shrinks the crop to 10/11 of its size around the same centre, so less of the
			// image fills the box. For a 110×110 crop at (0, 0) the new size is 100, xDiff is -5
			// and x becomes 5.
			if (picture.image != null) {
				int newWidth = (int) picture.bounds.getWidth();
				int newHeight = (int) picture.bounds.getHeight();
				newWidth = (int) (10.0 * newWidth / 11.0);
				newHeight = (int) (10.0 * newHeight / 11.0);
				int xDiff = newWidth - (int) picture.bounds.getWidth();
				xDiff /= 2;
				int x = picture.bounds.x - xDiff;
				int yDiff = newHeight - (int) picture.bounds.getHeight();
				yDiff /= 2;
				int y = picture.bounds.y - yDiff;
				// Crops under 10 pixels on either side are refused. When the new crop is smaller
				// than the box's on-page size, the zoom goes ahead only if the MessageDialog
				// created here reports suppressed.
				if (newWidth >= 10 && newHeight >= 10) {
					Rectangle origPos = picture.getPosition();
					if ((newWidth >= origPos.width && newHeight >= origPos.height)
							|| new MessageDialog(
									AppContext.instance.getMainFrame(),
									Messages.get("ZoomPixelMsg"),
									"ZoomInKey").suppressed) { //$NON-NLS-1$ //$NON-NLS-2$
						// allow zoom
						ImageTransform t = new ImageTransform(
								30,
								new Rectangle(x, y, newWidth,
										newHeight), origPos);
						// The transform, the undo edit and the crop rectangle are all updated from
						// the same x, y, newWidth and newHeight.
						picture.applyTransform(t);
						AppContext.instance.getUndoManager().postEdit(
								new ImageEffectEdit(picture));
						picture.cropped = true;
						picture.setCropRect(new Rectangle(x, y,
								newWidth, newHeight));
						AppContext.instance.refresh();
					}
				}
			}
		} else if (cmd.equals("Zoom Out")) {
			if (picture.image != null) {
				// Zoom Out grows the crop to 11/10 of its size around the centre, then clamps it
				// to the image: first to non-negative, then shifted left or up so it ends inside.
				int newWidth = (int) picture.bounds.getWidth();
				int newHeight = (int) picture.bounds.getHeight();
				newWidth = (int) (11.0 * newWidth / 10.0);
				newHeight = (int) (11.0 * newHeight / 10.0);
				int xDiff = newWidth - (int) picture.bounds.getWidth();
				xDiff /= 2;
				int x = picture.bounds.x - xDiff;
				int yDiff = newHeight - (int) picture.bounds.getHeight();
				yDiff /= 2;
				int y = picture.bounds.y - yDiff;
				if (x < 0)
					x = 0;
				if (y < 0)
					y = 0;
				if (x + newWidth > picture.image.getWidth())
					x = picture.image.getWidth() - newWidth;
				if (y + newHeight > picture.image.getHeight())
					y = picture.image.getHeight() - newHeight;
				// If the grown crop is still larger than the image, no shift can fit it and the
				// message is shown instead. Example: with an image 105 wide and a crop 100 wide at
				// x 0, newWidth is 110; x is clamped to 0, then shifted to -5, so the check fails.
				if (x < 0
						|| y < 0
						|| x + newWidth > picture.image.getWidth()
						|| y + newHeight > picture.image.getHeight()) {
					new MessageDialog(
							AppContext.instance.getMainFrame(),
							Messages.get("ZoomOutMsg"),
							"ZoomOutKey"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					Rectangle sub = new Rectangle(x, y, newWidth, newHeight);
					ImageTransform t = new ImageTransform(
							30, sub,
							picture.getPosition());
					picture.applyTransform(t);
					AppContext.instance.getUndoManager().postEdit(
							new ImageEffectEdit(picture));
					picture.cropped = true;
					picture.setCropRect(sub);
					AppContext.instance.refresh();
				}
			}
		} else if (cmd.equals("New Image")) {
			ActionFactory.getAction(NewImageAction.class)
					.perform();
		} else if (cmd.equals("Remove")) {
			// Remove only refreshes the canvas here; the page is then marked modified at the end
			// of the method.
			ProjectController gc = AppContext.instance
					.getProjectState();
			gc.refreshCanvas();
		} else if (cmd.equals("Reset")) {
			// An empty box has only rotation and filter to reset. With an image, the
			// PropertiesEdit is posted before any change so undo can restore the properties. Then
			// effects, crop, matte, shadow, opacity, filter and shape type are cleared.
			if (picture.image == null) {
				picture.setRotation(0.0f);
				picture.setFilter(0);
			} else {
				PropertiesEdit pe = new PropertiesEdit(picture);
				AppContext.instance.getUndoManager().postEdit(pe);
				picture.clearEffects();
				picture.setCrop(0, 0, picture.image.getWidth(),
						picture.image.getHeight());
				picture.setMatteEnabled(false);
				picture.setDropShadow(false);
				picture.setImageOpacity(100.0f);
				picture.setFilter(0);
				picture.removeProperty("rotation");
				picture.removeProperty("imageopacity");
				picture.removeProperty("type");
				picture.setDisplayArea(new Rectangle(PageLayout.scaledWidth, 600));
				AppContext.instance.getSettings().setDocument(picture);
				picture.updateImage();
				picture.setPosition(picture.getPosition());
			}
		} else if (cmd.equals("Replace")) {
			FileChooserBaseDialog dialog = AppContext.instance.getDialogFactory().createImageChooser(
					AppContext.instance.getMainFrame(),
					true);
			dialog.setLocationRelativeTo(AppContext.instance.getMainFrame());
			AppContext.instance.getMainFrame().getRootPane()
					.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			dialog.setVisible(true);
			// Only the first selected entry is used.
			ImageEntry[] imageFiles = dialog.getSelectedItems();
			if (dialog.accepted && imageFiles != null) {
				PropertiesEdit pe = new PropertiesEdit(picture);
				AppContext.instance.getUndoManager().postEdit(pe);
				String newImage = imageFiles[0].getPath();
				Preferences2.getInstance().lastImagePath = newImage;
				Project proj = ProjectFiles
						.findProject(picture.getPage());
				// copy to album object folder
				File f = new File(Preferences2.getInstance().lastImagePath);
				// The copy goes into the project folder under the source file's name.
				// createPngThumbnail returns the name actually written, and that name becomes the
				// picture's fileName.
				File dest = new File(FileUtils.join(proj.folder.getPath(),
						FileUtils.getFileName(newImage)));
				String newname = null;
				try {
					newname = ThumbnailCache.createPngThumbnail(f.getAbsolutePath(), dest.getAbsolutePath());
					AppContext.instance.getProjectState().copyImageToAlbum(f, newname,
							new Item[] { picture });
				} catch (Throwable t) {
					ErrorReporter.report(
							t,
							"An error was encountered while copying the image to the album object folder."); //$NON-NLS-1$
				}
				// newname stays null when the copy threw, leaving the picture's file properties
				// unchanged.
				if (newname != null) {
					picture.clearEffects();
					// An empty box has no image to take the crop from.
					if (picture.image != null)
						picture.setCrop(0, 0, picture.image.getWidth(),
								picture.image.getHeight());
					picture.unloadImage();
					picture.setProperty("fileName", newname);
					picture.setProperty("originalFile", newImage);
					picture.loadImage();
					picture.setSelected(true);
					picture.getPage().modified = true;
					AppContext.instance.getCanvas().refresh();
				}
			}
			// The wait cursor set before the chooser is restored after dispose, whether or not a
			// file was accepted.
			dialog.dispose();
			AppContext.instance.getMainFrame().getRootPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else if (cmd.equals("Edit")) {
			ObjectSettingsDialog dialog = new ObjectSettingsDialog(AppContext.instance
					.getMainFrame(), picture);
			dialog.setVisible(true);
		} else if (cmd.equals("Image Effect")) {
			// The effect combo acts as a menu: the chosen item is read, then the box is reset to
			// index 0 so the same item can be picked again.
			JComboBox box = (JComboBox) evt.getSource();
			String item = (String) box.getSelectedItem();
			if (item != null) {
				box.setSelectedIndex(0);
				// Items are matched against localized Messages strings, so the combo's labels must
				// come from the same keys.
				if (item.equals(Messages
						.get("Img_Eff_Flip"))) { //$NON-NLS-1$
					if (picture.image != null) {
						picture
								.addEffect(13);
						AppContext.instance.getUndoManager().postEdit(
								new ImageEffectEdit(picture));
						FlipEffect effect = new FlipEffect();
						BufferedImage biNew = effect.apply(picture.image);
						// A flip moves the crop vertically within the image: cropY becomes height
						// - (cropY + cropHeight). For height 400, cropY 50 and cropHeight 100 it
						// becomes 250. bounds is then rebuilt from the new crop.
						if (picture.cropped) {
							picture.cropY = picture.image.getHeight()
									- (picture.cropY + picture.cropHeight);
							picture.bounds = new Rectangle(
									picture.cropX, picture.cropY,
									picture.cropWidth, picture.cropHeight);
						}
						picture.image = null;
						picture.image = biNew;
					}
				} else if (item.equals(Messages.get("Img_Eff_Mirror"))) { //$NON-NLS-1$
					if (picture.image != null) {
						picture
								.addEffect(12);
						AppContext.instance.getUndoManager().postEdit(
								new ImageEffectEdit(picture));
						MirrorEffect effect = new MirrorEffect();
						BufferedImage biNew = effect.apply(picture.image);
						// Mirror does the same horizontally, using cropX and the image width.
						if (picture.cropped) {
							picture.cropX = picture.image.getWidth()
									- (picture.cropX + picture.cropWidth);
							picture.bounds = new Rectangle(
									picture.cropX, picture.cropY,
									picture.cropWidth, picture.cropHeight);
						}
						picture.image = null;
						picture.image = biNew;
					}
				} else {
					// Each remaining label maps to a filter code. A label with no match keeps 0
					// and opens the effects chooser instead.
					String itemName = item;
					int filterCode = 0;
					if (itemName != null) {
						if (itemName.equals(Messages.get("Img_Eff_Sharp"))) { //$NON-NLS-1$
							filterCode = 1;
						} else if (itemName
								.equals(Messages.get("Img_Eff_Blur"))) { //$NON-NLS-1$
							filterCode = 2;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Neg"))) { //$NON-NLS-1$
							filterCode = 3;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Dark"))) { //$NON-NLS-1$
							filterCode = 4;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Bright"))) { //$NON-NLS-1$
							filterCode = 5;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Gamma"))) { //$NON-NLS-1$
							filterCode = 6;
						} else if (itemName
								.equals(Messages.get("Img_Eff_Emboss"))) { //$NON-NLS-1$
							filterCode = 7;
						} else if (itemName
								.equals(Messages.get("Img_Eff_Sketch"))) { //$NON-NLS-1$
							filterCode = 8;
						} else if (itemName.equals(Messages
								.get("Img_Eff_BW"))) { //$NON-NLS-1$
							filterCode = 9;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Fish"))) { //$NON-NLS-1$
							filterCode = 10;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Paint"))) { //$NON-NLS-1$
							filterCode = 11;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Feather"))) { //$NON-NLS-1$
							filterCode = 14;
						} else if (itemName
								.equals(Messages.get("Img_Eff_Sepia"))) { //$NON-NLS-1$
							filterCode = 15;
						} else if (itemName
								.equals(Messages.get("Img_Eff_Blue"))) { //$NON-NLS-1$
							filterCode = 16;
						} else if (itemName.equals(Messages
								.get("Img_Eff_Red"))) { //$NON-NLS-1$
							filterCode = 17;
						}
					}
					if (picture.image != null) {
						if (filterCode == 0) {
							chooseEffect();
						} else {
							// addEffect and the undo edit come before FilterDispatcher changes the
							// image, the same order chooseEffect uses.
							picture.addEffect(filterCode);
							AppContext.instance.getUndoManager().postEdit(
									new ImageEffectEdit(picture));
							FilterDispatcher.applyToHolder(picture, filterCode);
						}
					}
				}
				AppContext.instance.refresh();
			}
		} else if (cmd.equals("Choose Effect")) {
			chooseEffect();
		} else if (cmd.equals("Redeye")) {
			if (picture.image != null) {
				RedEyeDialog rd = new RedEyeDialog(AppContext.instance
						.getMainFrame(), "Remove Red Eye", picture); //$NON-NLS-1$
				rd.setVisible(true);
				// Result 0 records an undo edit, takes the dialog's image and points the hires file
				// name at the corrected copy. Result -1 only updates the hires file name, with no
				// undo edit.
				if (rd.result == 0) {
					// The old fileName and hiresFileName are captured in one edit before either is
					// overwritten.
					PropertyEdit pe = new PropertyEdit(picture, "Redeye",
							"fileName", picture
									.getProperty("fileName"));
					pe.addString("hiresFileName", picture
							.getProperty("hiresFileName"));
					AppContext.instance.getUndoManager().postEdit(pe);
					if (rd.getFileName() != null)
						picture.setProperty("hiresFileName", rd.getFileName());
					picture.image = rd.getImage();
					picture.redEyeApplied = true;
					picture.updateThumbnail();
					AppContext.instance.refresh();
				} else if (rd.result == -1) {
					String hires = rd.getFileName();
					if (hires != null) {
						logger.debug("Resetting hires filename to " + hires); //$NON-NLS-1$
						picture.setProperty(
								"hiresFileName",
								hires);
						picture.hiresFile.setPath(hires);
					}
				}
				rd.dispose();
			} else
				JOptionPane
						.showMessageDialog(
								AppContext.instance.getMainFrame(),
								"<html>The picture box does not have an image yet. Please fill<br>in the picture box before trying to use the Redeye tool.</html>", //$NON-NLS-1$
								"No Image", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		} else if (cmd.equals("Image Shape")) {
			// The selected index is passed, not the label; changeShape maps it through
			// ShapeObject.unmapShapeType.
			JComboBox box = (JComboBox) evt.getSource();
			String item = (String) box.getSelectedItem();
			if (item != null) {
				changeShape(box.getSelectedIndex());
			}
		} else if (cmd.equals("Choose Shape")) {
			ShapeChooserDialog dlg = new ShapeChooserDialog(AppContext.instance
					.getMainFrame());
			dlg.setLocationRelativeTo(AppContext.instance.getCanvas());
			dlg.setVisible(true);
			int code = dlg.getSelectedShape();
			// -1 means no shape was chosen.
			if (code > -1) {
				changeShape(code);
			}
			dlg.dispose();
		}

		// Runs after every command, including unmatched ones, whenever a picture is set.
		if (picture != null) {
			picture.getPage().modified = true;
			AppContext.instance.getCanvas().refresh();
		}
	}

	/**
	 * Shows the matte dialog and, only when applyToAll is set on close, applies its colour, width
	 * and on/off state to the picture. It then optionally applies them to the picture's page or to
	 * every non-fixed page of its album. Undo edits capture the current matte flag, only when it
	 * changes, and the old colour and width before they are overwritten.
	 */
	private void applyMatte() {
		boolean wasSelected = picture.isSelected();
		PhotoMatDialog dlg = new PhotoMatDialog(AppContext.instance
				.getMainFrame(), picture);
		dlg.setLocationRelativeTo(AppContext.instance.getCanvas());
		dlg.setMatColor(picture.matteSettings.getColor());
		dlg.setMatSize(picture.matteSettings.getWidth());
		dlg.setMatEnabled(true);
		dlg.setVisible(true);
		if (wasSelected)
			picture.setSelected(true);
		if (dlg.applyToAll) {
			if (dlg.isMatEnabled() != picture.matteEnabled)
				AppContext.instance.getUndoManager().postEdit(
						new PropertyEdit(picture, "Matte",
								"matte",
								picture.matteEnabled));
			if (dlg.isMatEnabled()) {
				Color c = picture.matteSettings.getColor();
				PropertyEdit pe = new PropertyEdit(picture,
						"Matte", "mattered", c //$NON-NLS-1$
								.getRed());
				pe.addInt("mattegreen", c.getGreen());
				pe.addInt("matteblue", c.getBlue());
				pe.addInt("mattewidth", picture.matteSettings
						.getWidth());
				AppContext.instance.getUndoManager().postEdit(pe);
				picture.matteSettings.setColor(dlg.getMatColor());
				picture.matteSettings.setWidth(dlg.getMatSize());
				picture.setMatteEnabled(true);
				Rectangle r = picture.getPosition();
				picture.setSize(r.width, r.height);
			} else {
				picture.setMatteEnabled(false);
				Rectangle r = picture.getPosition();
				picture.setSize(r.width, r.height);
			}
			if (dlg.isOnPage()) {
				AppContext.instance.getProjectState()
						.applyMattes(picture.getPage(), dlg.getMatColor(),
								dlg.getMatSize(), dlg.isMatEnabled());
			} else if (dlg.isInAlbum()) {
				Page p = picture.getPage().getAlbum();
				// Album scope skips fixed pages, while page scope passes the one page straight to
				// applyMattes.
				for (Page page : (List<Page>) p.pages) {
					if (!page.isFixed())
						AppContext.instance.getProjectState().applyMattes(page,
								dlg.getMatColor(),
								dlg.getMatSize(),
								dlg.isMatEnabled());
				}
				AppContext.instance.getPalette().showSectionDialog(p);
				AppContext.instance.getNavigator().update();
			}
			AppContext.instance.refresh();
		}
		dlg.dispose();
	}

	/**
	 * Rotates the image through BrowseActionListener.rotate, remaps the crop into the rotated
	 * image's coordinates, swaps the box's width and height, and rebuilds bounds from the crop.
	 * Example with crop x 10, y 20, w 100, h 50 and a rotated image 200 wide and 300 high:
	 * direction 20 gives x 20, y 300 - 10 - 100 = 190, w 50, h 100. Direction 21 gives x 200 - 20
	 * - 50 = 130, y 10, w 50, h 100.
	 */
	public final void rotatePicture(final int direction) {
		if (picture.image != null)
			picture.image = BrowseActionListener.rotate(
					picture.image, direction);
		// inverse order and dimension; 20 rotates left, 21 rotates right
		if (picture.cropped && picture.image != null) {
			if (direction == 20) {
				// width and height are inverse
				int x = picture.cropX;
				int y = picture.cropY;
				int w = picture.cropWidth;
				int h = picture.cropHeight;
				picture.cropX = y;
				picture.cropY = picture.image.getHeight() - x - w;
				picture.cropWidth = h;
				picture.cropHeight = w;
			} else if (direction == 21) {
				// width and height are inverse
				int x = picture.cropX;
				int y = picture.cropY;
				int w = picture.cropWidth;
				int h = picture.cropHeight;
				picture.cropX = picture.image.getWidth() - y - h;
				picture.cropY = x;
				picture.cropWidth = h;
				picture.cropHeight = w;
			}
		} else {
			// Without a crop or without an image, only the stored crop width and height are
			// swapped.
			int w = picture.cropWidth;
			picture.cropWidth = picture.cropHeight;
			picture.cropHeight = w;
		}
		Rectangle rect = picture.getPosition();
		// The position's height and width are passed swapped, turning the box on the page.
		picture.setImageSize((int) rect.getHeight(), (int) rect.getWidth());
		picture.bounds = new Rectangle(picture.cropX, picture.cropY,
				picture.cropWidth, picture.cropHeight);

	}

	/**
	 * Records undo before rotating. An empty box gets a MoveEdit of its current position, since
	 * only its frame turns. A box with an image gets the direction added as an effect plus an
	 * ImageEffectEdit.
	 */
	private void rotate(final int direction) {
		if (picture.image == null) {
			Rectangle r = picture.getPosition();
			AppContext.instance.getUndoManager().postEdit(
					new MoveEdit(picture, r));
		} else {
			picture.addEffect(direction);
			AppContext.instance.getUndoManager().postEdit(
					new ImageEffectEdit(picture));
		}
		rotatePicture(direction);
	}

	/**
	 * Sets the picture's shape type from a chooser index. A missing type property counts as code
	 * 4, and storing 4 removes the property again, so 4 and absence mean the same; index 0 with no
	 * type set returns at once. A type change posts a non-significant undo edit holding the old
	 * code, gives a default of 5 sides when none is set and re-applies the size. Any shape other
	 * than 4 on an uncropped image turns on a crop covering the whole image and makes bounds match
	 * it.
	 */
	private void changeShape(final int code) {
		boolean typeMissing = picture.getProperty("type") == null; //$NON-NLS-1$
		if (typeMissing && code == 0)
			return;
		int newCode = ShapeObject.unmapShapeType(code);
		int current = picture.getIntProperty("type"); //$NON-NLS-1$
		if (typeMissing)
			current = 4;
		if (current != newCode) {
			PropertyEdit pe = new PropertyEdit(picture,
					"Shape Change", "type", current); //$NON-NLS-1$
			pe.setSignificant(false);
			AppContext.instance.getUndoManager().postEdit(pe);
			AppContext.instance.refresh();
			if (picture.getProperty("sides") == null)
				picture.setProperty("sides", 5);
			Rectangle r = picture.getPosition();
			picture.setSize(r.width, r.height);
		}
		picture.setProperty("type", newCode);
		if (newCode == 4) {
			picture.removeProperty("type");
			return;
		}
		
		if (!picture.cropped && picture.image != null) {
			picture.cropped = true;
			picture.cropX = 0;
			picture.cropY = 0;
			picture.cropWidth = picture.image.getWidth();
			picture.cropHeight = picture.image.getHeight();
			picture.bounds.x = 0;
			picture.bounds.y = 0;
			picture.bounds.width = picture.cropWidth;
			picture.bounds.height = picture.cropHeight;
		}
	}

	/**
	 * Does nothing for an empty box. Otherwise it opens the effects dialog, and a selected code
	 * above -1 is recorded as an effect with an undo edit, applied through FilterDispatcher and
	 * followed by a refresh.
	 */
	private void chooseEffect() {
		if (picture.image == null)
			return;
		PhotoEffectsDialog dlg = new PhotoEffectsDialog(
				AppContext.instance.getMainFrame(), picture, effects);
		dlg.setLocationRelativeTo(AppContext.instance.getCanvas());
		dlg.setVisible(true);
		int code = dlg.getSelectedEffect();
		if (code > -1) {
			picture.addEffect(code);
			AppContext.instance.getUndoManager().postEdit(new ImageEffectEdit(picture));
			FilterDispatcher.applyToHolder(picture, code);
			AppContext.instance.refresh();
		}
		dlg.dispose();
	}
}
