package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The view of a video object on the editing canvas: a dark box at the object's place showing the
 * movie's file name. It is placed over the canvas in canvas (zoomed) coordinates.
 */
final class MoviePlayer {

	private String path;
	private PageCanvas canvas;
	private JLabel view;
	private Rectangle bounds = new Rectangle();

	/** Sets the movie file shown. */
	final void load(String moviePath) {
		path = moviePath;
		if (view != null)
			view.setText(new File(path).getName());
	}

	/** Puts the view on the canvas over the page rectangle. */
	final void show(PageCanvas panel, Rectangle rect) {
		dispose();
		canvas = panel;
		view = new JLabel(path == null ? "" : new File(path).getName(), SwingConstants.CENTER);
		view.setOpaque(true);
		view.setBackground(Color.BLACK);
		view.setForeground(Color.WHITE);
		canvas.add(view);
		setBounds(rect.x, rect.y, rect.width, rect.height);
		view.setVisible(true);
	}

	/** Moves the view to the page rectangle. */
	final void setBounds(int x, int y, int w, int h) {
		bounds = new Rectangle(x, y, w, h);
		if (view != null && canvas != null)
			view.setBounds(canvas.scaleRect(new Rectangle(bounds)));
	}

	/** Takes the view off the canvas. */
	final void dispose() {
		if (view != null && canvas != null) {
			canvas.remove(view);
			canvas.repaint();
		}
		view = null;
	}
}
