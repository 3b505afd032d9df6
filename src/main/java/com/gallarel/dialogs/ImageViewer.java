package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.WindowConstants;

import com.gallarel.model.ImageObject;
import com.gallarel.util.Messages;

/**
 * Preview of a photo just placed in an image box: shows the picture with zoom in, zoom out and
 * fit, and lets the user keep it (OK) or not (Close).
 */
@SuppressWarnings("serial")
public class ImageViewer extends JDialog {

	/** Tool id of the hand tool, which scrolls the picture by dragging. */
	static final int PAN_TOOL = 21;

	private static final double ZOOM_STEP = 1.25;

	/** Set when OK closed the viewer. */
	public boolean approved = false;

	ImageObject picture;
	BufferedImage image;
	final ImagePanel imagePanel = new ImagePanel();
	/** The panel's tool handling. */
	final ImagePanel editor = imagePanel;
	/** The panel's zoom handling. */
	final ImagePanel zoomController = imagePanel;
	final JScrollPane scrollPane;
	/** Tools chosen, most recent on top. */
	final Stack history = new Stack();
	/** Zoom steps taken, most recent on top. */
	final Stack undoStack = new Stack();

	public ImageViewer(Frame owner, ImageObject picture, Rectangle frameBounds) {
		super(owner, Messages.get("AppName"), true);
		this.picture = picture;
		this.image = picture.image;

		scrollPane = new JScrollPane(imagePanel);
		scrollPane.getViewport().setBackground(Color.darkGray);
		Dimension viewSize = new Dimension(600, 450);
		if (frameBounds != null && frameBounds.width > 0 && frameBounds.height > 0) {
			// The viewer opens with the proportions of the photo's box on the page.
			double ratio = (double) frameBounds.width / frameBounds.height;
			viewSize = ratio >= 600.0 / 450.0 ? new Dimension(600, (int) (600 / ratio))
					: new Dimension((int) (450 * ratio), 450);
			viewSize.width = Math.max(viewSize.width, 200);
			viewSize.height = Math.max(viewSize.height, 150);
		}
		scrollPane.setPreferredSize(viewSize);

		JButton zoomInButton = new JButton(Messages.get("Img_ZoomIn"));
		zoomInButton.addActionListener(new ZoomInListener(this));
		JButton zoomOutButton = new JButton(Messages.get("Img_ZoomOut"));
		zoomOutButton.addActionListener(new ZoomOutListener(this));
		JButton fitButton = new JButton(Messages.get("FitBtn"));
		fitButton.addActionListener(new FitListener(this));
		JButton handButton = new JButton(Messages.get("HandBtn"));
		handButton.addActionListener(new CommandListener2(this));
		JButton closeButton = new JButton(Messages.get("Cancel"));
		closeButton.addActionListener(new CloseListener(this));
		JButton okButton = new JButton(Messages.get("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approved = true;
				setVisible(false);
			}
		});
		getRootPane().setDefaultButton(okButton);

		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tools.add(zoomInButton);
		tools.add(zoomOutButton);
		tools.add(fitButton);
		tools.add(handButton);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(okButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(tools, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);

		String name = picture.getProperty("originalFile");
		JLabel title = new JLabel(name == null ? "" : name);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(title, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseListener2(this));
		pack();
		fit();
	}

	/** Scales the picture so all of it shows in the window. */
	void fit() {
		if (image == null)
			return;
		Dimension view = scrollPane.getViewport().getExtentSize();
		if (view.width <= 0 || view.height <= 0)
			view = scrollPane.getPreferredSize();
		double scale = Math.min((double) view.width / image.getWidth(),
				(double) view.height / image.getHeight());
		imagePanel.setScale(scale);
	}

	/** Re-reads the picture from the photo object and redraws it. */
	void refresh() {
		image = picture.image;
		imagePanel.revalidate();
		imagePanel.repaint();
	}

	/** Closes the viewer without keeping the photo. */
	void close() {
		approved = false;
		setVisible(false);
	}

	/** Lets go of the picture once the viewer is no longer needed. */
	public void cleanup() {
		image = null;
		history.clear();
		undoStack.clear();
	}

	/** Draws the picture at the current zoom; with the hand tool, dragging scrolls it. */
	final class ImagePanel extends JPanel {
		private double scale = 1.0;
		private int tool = 0;
		private Point dragStart;
		private Rectangle viewRect = new Rectangle();

		ImagePanel() {
			setBackground(Color.darkGray);
			MouseAdapter hand = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					dragStart = e.getPoint();
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					if (tool != PAN_TOOL || dragStart == null)
						return;
					JViewport vp = scrollPane.getViewport();
					Point p = vp.getViewPosition();
					p.translate(dragStart.x - e.getX(), dragStart.y - e.getY());
					p.x = Math.max(0, Math.min(p.x, getWidth() - vp.getWidth()));
					p.y = Math.max(0, Math.min(p.y, getHeight() - vp.getHeight()));
					vp.setViewPosition(p);
				}
			};
			addMouseListener(hand);
			addMouseMotionListener(hand);
		}

		void setTool(int tool) {
			this.tool = tool;
			setCursor(tool == PAN_TOOL ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)
					: Cursor.getDefaultCursor());
		}

		/** Sets the zoom as a percentage of the picture's own size. */
		void setZoom(int percent) {
			setScale(percent / 100.0);
		}

		void zoomIn() {
			setScale(scale * ZOOM_STEP);
		}

		void zoomOut() {
			setScale(scale / ZOOM_STEP);
		}

		/**
		 * Changes the zoom keeping the centre of the visible area in place; the area to show
		 * afterwards is given by getViewRect.
		 */
		void setScale(double newScale) {
			if (image == null)
				return;
			newScale = Math.max(0.02, Math.min(newScale, 8.0));
			JViewport vp = scrollPane.getViewport();
			Rectangle visible = vp.getViewRect();
			double cx = (visible.x + visible.width / 2.0) / scale;
			double cy = (visible.y + visible.height / 2.0) / scale;
			scale = newScale;
			Dimension size = new Dimension((int) Math.ceil(image.getWidth() * scale),
					(int) Math.ceil(image.getHeight() * scale));
			setPreferredSize(size);
			setSize(size);
			int x = (int) (cx * scale - visible.width / 2.0);
			int y = (int) (cy * scale - visible.height / 2.0);
			x = Math.max(0, Math.min(x, size.width - visible.width));
			y = Math.max(0, Math.min(y, size.height - visible.height));
			viewRect = new Rectangle(x, y, visible.width, visible.height);
			revalidate();
			repaint();
		}

		/** The area of the panel to bring into view after the last zoom. */
		Rectangle getViewRect() {
			return new Rectangle(viewRect);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image == null)
				return;
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, 0, 0, (int) (image.getWidth() * scale),
					(int) (image.getHeight() * scale), null);
		}
	}
}
