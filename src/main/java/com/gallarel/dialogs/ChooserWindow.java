package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

/**
 * Window for placing the picture that fills a text box's letters: shows the picture behind the
 * text outline, with everything outside the letters dimmed, and lets the user drag it (or nudge
 * it with the arrow keys). On OK the new position and size are stored in the text object as the
 * xOffset/yOffset/wOffset/hOffset properties.
 */
@SuppressWarnings("serial")
public class ChooserWindow extends JDialog {

	/** Space shown around the text box, so the picture can be seen where it spills over. */
	private static final int MARGIN = 40;

	/** The text outline the picture shows through, in canvas coordinates. */
	static final class WorkShape {
		private final Shape shape;

		WorkShape(Shape shape) {
			this.shape = shape;
		}

		Shape getShape() {
			return shape;
		}
	}

	/** Fill options of the text, applied to the text object on OK. */
	final class FillOptions {
		final Map<String, Boolean> values = new HashMap<String, Boolean>();

		void setOption(String name, boolean value) {
			values.put(name, Boolean.valueOf(value));
		}

		/** Reads the picture at the given path, or null when it cannot be read. */
		BufferedImage createPreview(String path) {
			if (path == null || !new File(path).exists())
				return null;
			return ThumbnailCache.readImage(path, 2);
		}
	}

	/** Flags about the page the text object is on. */
	static final class PageConfig {
		boolean pageImageChanged = false;
	}

	/** The text object's fill properties; removing one takes it off the text object at once. */
	final class FillSettings {
		private final PageConfig config = new PageConfig();

		void remove(Object key) {
			textObject.removeProperty((String) key);
		}

		void setModified(boolean modified) {
			textObject.setModified(modified);
		}

		PageConfig getConfig() {
			return config;
		}
	}

	final TextObject textObject;
	final FillOptions options = new FillOptions();
	final FillSettings settings = new FillSettings();
	final WorkShape workShape;
	/** Where the picture is drawn, in canvas coordinates. */
	final Rectangle bounds;
	/** Picture position moved by the arrow keys; followed by bounds when the canvas paints. */
	final Point p;
	private final Point lastP;
	boolean dragging = false;
	Point dragOffset = new Point();
	BufferedImage image;
	/** Path of the fill picture. */
	String previewSource;
	/** The picture re-read from previewSource. */
	BufferedImage previewResult;
	/** Set when OK closed the window. */
	public boolean confirmed = false;

	final JCheckBox outlineCheckBox = new JCheckBox(Messages.get("TextFillOutlineLbl"));
	final JCheckBox rotateCheckBox = new JCheckBox(Messages.get("TextFillEdgesLbl"));
	final CropOverlay canvas;
	/** The picture's place with no offsets, in canvas coordinates. */
	private final Rectangle base;

	public ChooserWindow(Frame owner, TextObject textObject) {
		super(owner, Messages.get("AppName"), true);
		this.textObject = textObject;

		Album album = ProjectFiles.findProject(textObject.getPage());
		previewSource = new File(album.files.getObjectsDir(),
				textObject.getProperty("textImageFile")).getAbsolutePath();
		image = options.createPreview(previewSource);
		previewResult = image;

		Rectangle box = textObject.getBounds();
		Shape outline = textObject.getTextOutline();
		workShape = new WorkShape(AffineTransform.getTranslateInstance(MARGIN, MARGIN)
				.createTransformedShape(outline));

		Rectangle fit = image != null ? textObject.fitRectToImage(image) : new Rectangle(box);
		base = new Rectangle(fit.x - box.x + MARGIN, fit.y - box.y + MARGIN, fit.width, fit.height);
		bounds = new Rectangle(base.x + textObject.getInt("xOffset"),
				base.y + textObject.getInt("yOffset"),
				base.width + textObject.getInt("wOffset"),
				base.height + textObject.getInt("hOffset"));
		p = bounds.getLocation();
		lastP = new Point(p);

		canvas = new CropOverlay(this);
		canvas.setOpaque(false);
		canvas.setFocusable(true);
		canvas.setPreferredSize(new Dimension(box.width + 2 * MARGIN, box.height + 2 * MARGIN));
		// The holder paints before the overlay, so it brings bounds and image up to date with the
		// arrow keys and a re-read picture.
		JPanel holder = new JPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				syncFromKeys();
			}
		};
		holder.add(canvas, BorderLayout.CENTER);

		outlineCheckBox.setSelected(textObject.getBoolean("outlineText"));
		outlineCheckBox.addActionListener(new OutlineToggleListener(this));
		rotateCheckBox.addActionListener(new ActionRouteListener(this));
		rotateCheckBox.setActionCommand("Repaint");

		JButton reloadButton = new JButton(Messages.get("TextFillReloadBtn"));
		reloadButton.addActionListener(new RefreshPreviewListener(this));
		JButton fitButton = new JButton(Messages.get("FitBtn"));
		fitButton.setActionCommand("Fit");
		fitButton.addActionListener(new ActionDelegateListener(this));
		JButton removeButton = new JButton(Messages.get("TextFillRemoveBtn"));
		removeButton.addActionListener(new ResetOffsetsListener(this));
		JButton cancelButton = new JButton(Messages.get("Cancel"));
		cancelButton.addActionListener(new CancelCloseListener(this));
		JButton okButton = new JButton(Messages.get("OK"));
		okButton.addActionListener(new ConfirmCloseListener(this));
		getRootPane().setDefaultButton(okButton);

		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(outlineCheckBox);
		options.add(rotateCheckBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(reloadButton);
		buttons.add(fitButton);
		buttons.add(removeButton);
		buttons.add(cancelButton);
		buttons.add(okButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(options, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(Messages.get("TextFillHint")),
				BorderLayout.NORTH);
		getContentPane().add(holder, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}

	/** Moves bounds by the arrow-key nudges since the last paint and takes a re-read picture. */
	private void syncFromKeys() {
		if (p.x != lastP.x || p.y != lastP.y) {
			bounds.translate(p.x - lastP.x, p.y - lastP.y);
		}
		p.setLocation(bounds.getLocation());
		lastP.setLocation(p);
		if (previewResult != null && previewResult != image)
			image = previewResult;
	}

	/** Puts the picture back where it sits with no offsets. */
	void resetSelection(Object source) {
		bounds.setBounds(base);
		p.setLocation(bounds.getLocation());
		lastP.setLocation(p);
		canvas.repaint();
	}

	/** Handles the window's buttons by action command. */
	void routeAction(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("Fit".equals(cmd)) {
			resetSelection(e.getSource());
		} else if ("OK".equals(cmd)) {
			confirmed = true;
			setVisible(false);
		} else if ("Cancel".equals(cmd)) {
			setVisible(false);
		}
		canvas.repaint();
	}

	void handleAction(ActionEvent e) {
		routeAction(e);
	}

	void forwardAction(ActionEvent e) {
		routeAction(e);
	}

	/** Stores the picture's place and the fill options in the text object. */
	public void applyChanges() {
		syncFromKeys();
		textObject.setInt("xOffset", bounds.x - base.x);
		textObject.setInt("yOffset", bounds.y - base.y);
		textObject.setInt("wOffset", bounds.width - base.width);
		textObject.setInt("hOffset", bounds.height - base.height);
		Boolean outline = options.values.get("outlineText");
		if (outline != null)
			textObject.setProperty("outlineText", outline.booleanValue());
		textObject.setUpToDate(false);
	}
}
