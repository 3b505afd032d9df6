package com.gallarel.dialogs;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.gallarel.c.undo.ImageEffectEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ImageTransform;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

/**
 * Crop window for a photo: shows the whole source image, lets the user drag out the area to
 * keep (on typed pages a frame of fixed proportions that can be moved) and applies it to the
 * photo as a crop transform with an undo edit.
 */
@SuppressWarnings("serial")
public class CropDialog extends JDialog {

	private static final int MAX_VIEW_WIDTH = 640;
	private static final int MAX_VIEW_HEIGHT = 480;

	/** Text shown over the image while no area is selected. */
	static final class Overlay {
		boolean visible = true;
	}

	ImageObject picture;
	Page page;
	BufferedImage image;
	/** View pixels per image pixel. */
	double scale = 1.0;

	/** Selected area in view coordinates, or null for the whole image. */
	Rectangle selection;
	boolean fullFrame = true;
	/** On typed pages the selection keeps its size and proportions and can only be moved. */
	boolean sizeFixed = false;
	boolean moved = false;
	int startX, startY, endX, endY;
	int fixedWidth, fixedHeight;
	double aspectRatio = 0;
	final Overlay overlay = new Overlay();

	/** The panel the image is drawn in, exactly the size of the scaled image. */
	JPanel canvas;
	/** The panel repainted after changes. */
	JPanel view;

	/** True once a crop was applied to the photo. */
	public boolean changed = false;

	private Rectangle initialSelection;
	private int dragOffsetX, dragOffsetY;
	private boolean dragMove;

	public CropDialog(Frame owner) {
		super(owner, Messages.get("AppName"), true);
		canvas = new CropCanvas();
		view = canvas;
		CropMouseHandler mouse = new CropMouseHandler();
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);

		JPanel center = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		center.add(canvas);

		JButton resetViewButton = new JButton(Messages.get("SelectAllBtn"));
		resetViewButton.addActionListener(new ResetViewActionListener(this));
		JButton resetButton = new JButton(Messages.get("ShapeEdit_Reset"));
		resetButton.addActionListener(new ResetActionListener(this));
		JButton cancelButton = new JButton(Messages.get("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JButton applyButton = new JButton(Messages.get("Img_Crop"));
		applyButton.addActionListener(new ApplyActionListener(this));
		getRootPane().setDefaultButton(applyButton);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(resetViewButton);
		buttons.add(resetButton);
		buttons.add(cancelButton);
		buttons.add(applyButton);

		JLabel hint = new JLabel(Messages.get("CropHint"));
		hint.setBorder(BorderFactory.createEmptyBorder(8, 10, 0, 10));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(hint, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Sets the photo to crop and sizes the window for it. */
	public void setPicture(ImageObject picture) {
		this.picture = picture;
		this.page = picture.getPage();
		this.image = picture.image;
		scale = Math.min(1.0, Math.min((double) MAX_VIEW_WIDTH / image.getWidth(),
				(double) MAX_VIEW_HEIGHT / image.getHeight()));
		Dimension size = new Dimension((int) Math.round(image.getWidth() * scale),
				(int) Math.round(image.getHeight() * scale));
		canvas.setPreferredSize(size);

		// The area shown on the page now is the starting selection.
		Rectangle region = picture.bounds;
		if (region != null && region.width > 0 && region.height > 0
				&& (region.width < image.getWidth() || region.height < image.getHeight())) {
			initialSelection = toView(region);
		} else {
			initialSelection = null;
		}
		// Typed pages have frames of fixed proportions: the crop keeps the photo box's shape.
		sizeFixed = page != null && page.getProperty("type") != null;
		if (sizeFixed) {
			Rectangle pos = picture.getPosition();
			aspectRatio = (double) pos.width / (double) pos.height;
			if (initialSelection == null)
				initialSelection = fitAspect(size.width, size.height, aspectRatio);
		}
		reset();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Same as setPicture. */
	public void setImage(ImageObject picture) {
		setPicture(picture);
	}

	/** Largest centred rectangle of the given proportions inside w by h. */
	private static Rectangle fitAspect(int w, int h, double ratio) {
		int fw = w;
		int fh = (int) Math.round(w / ratio);
		if (fh > h) {
			fh = h;
			fw = (int) Math.round(h * ratio);
		}
		return new Rectangle((w - fw) / 2, (h - fh) / 2, fw, fh);
	}

	private Rectangle toView(Rectangle r) {
		return new Rectangle((int) Math.round(r.x * scale), (int) Math.round(r.y * scale),
				(int) Math.round(r.width * scale), (int) Math.round(r.height * scale));
	}

	private Rectangle toImage(Rectangle r) {
		Rectangle result = new Rectangle((int) Math.round(r.x / scale), (int) Math.round(r.y / scale),
				(int) Math.round(r.width / scale), (int) Math.round(r.height / scale));
		return result.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}

	/** Returns to the selection the window opened with. */
	void reset() {
		moved = false;
		if (initialSelection == null) {
			selection = null;
			fullFrame = true;
			overlay.visible = true;
		} else {
			selection = new Rectangle(initialSelection);
			fullFrame = false;
			overlay.visible = false;
			startX = selection.x;
			startY = selection.y;
			endX = selection.x + selection.width;
			endY = selection.y + selection.height;
			fixedWidth = selection.width;
			fixedHeight = selection.height;
		}
		view.repaint();
	}

	/** Crops the photo to the selection and closes the window. */
	void apply() {
		Rectangle region;
		if (selection == null || selection.width < 2 || selection.height < 2)
			region = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		else
			region = toImage(selection);
		if (region.width < 1 || region.height < 1) {
			getToolkit().beep();
			return;
		}
		ImageTransform t = new ImageTransform(30, region, picture.getPosition());
		picture.applyTransform(t);
		AppContext.instance.getUndoManager().postEdit(new ImageEffectEdit(picture));
		picture.cropped = region.width < image.getWidth() || region.height < image.getHeight();
		picture.setCropRect(region);
		changed = true;
		setVisible(false);
	}

	/** Draws the image, dims what lies outside the selection and outlines the selection. */
	private final class CropCanvas extends JPanel {
		CropCanvas() {
			setBackground(Color.white);
			setBorder(BorderFactory.createLineBorder(Color.gray));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image == null)
				return;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.drawImage(image, 0, 0, getWidth(), getHeight(), null);
			if (selection != null) {
				Rectangle s = selection;
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
				g2.setColor(Color.black);
				g2.fillRect(0, 0, getWidth(), s.y);
				g2.fillRect(0, s.y + s.height, getWidth(), getHeight() - s.y - s.height);
				g2.fillRect(0, s.y, s.x, s.height);
				g2.fillRect(s.x + s.width, s.y, getWidth() - s.x - s.width, s.height);
				g2.setComposite(AlphaComposite.SrcOver);
				g2.setColor(Color.white);
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
						new float[] { 4f, 4f }, 0f));
				g2.drawRect(s.x, s.y, s.width - 1, s.height - 1);
			} else if (overlay.visible) {
				g2.setColor(new Color(255, 255, 255, 200));
				g2.fillRect(0, getHeight() - 24, getWidth(), 24);
				g2.setColor(Color.darkGray);
				g2.drawString(Messages.get("CropWholePhoto"), 8, getHeight() - 8);
			}
			g2.dispose();
		}
	}

	/** Drawing a new selection, or moving a fixed-size one. */
	private final class CropMouseHandler extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			int x = clampX(e.getX());
			int y = clampY(e.getY());
			if (selection != null && (sizeFixed || selection.contains(x, y))) {
				dragMove = true;
				dragOffsetX = x - selection.x;
				dragOffsetY = y - selection.y;
				return;
			}
			dragMove = false;
			startX = x;
			startY = y;
			endX = x;
			endY = y;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int x = clampX(e.getX());
			int y = clampY(e.getY());
			if (dragMove) {
				selection.x = Math.max(0, Math.min(x - dragOffsetX, canvas.getWidth() - selection.width));
				selection.y = Math.max(0, Math.min(y - dragOffsetY, canvas.getHeight() - selection.height));
				moved = true;
			} else {
				endX = x;
				endY = y;
				int w = Math.abs(endX - startX);
				int h = Math.abs(endY - startY);
				if (aspectRatio > 0 && sizeFixed) {
					h = (int) Math.round(w / aspectRatio);
				}
				int sx = endX < startX ? startX - w : startX;
				int sy = endY < startY ? startY - h : startY;
				selection = new Rectangle(sx, sy, w, h).intersection(
						new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()));
				fullFrame = false;
				overlay.visible = false;
				fixedWidth = selection.width;
				fixedHeight = selection.height;
			}
			view.repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!dragMove && selection != null && (selection.width < 3 || selection.height < 3)) {
				selection = null;
				fullFrame = true;
				overlay.visible = true;
			}
			dragMove = false;
			view.repaint();
		}

		private int clampX(int x) {
			return Math.max(0, Math.min(x, canvas.getWidth()));
		}

		private int clampY(int y) {
			return Math.max(0, Math.min(y, canvas.getHeight()));
		}
	}
}
