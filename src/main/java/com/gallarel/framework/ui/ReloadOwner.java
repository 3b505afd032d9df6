package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Splash window built from a picture, with a status line, a progress bar and text that can be
 * drawn onto the picture. The setters may be called from any thread.
 */
public final class ReloadOwner extends JComponent {
	private BufferedImage image;
	private JWindow window;
	private Rectangle progressBounds;
	private int progress;
	private boolean busy;
	private String status = "";

	private ReloadOwner(BufferedImage image) {
		this.image = image;
		window = new JWindow();
		window.getContentPane().add(this);
		window.setSize(image.getWidth(), image.getHeight());
		window.setLocationRelativeTo(null);
		setOpaque(true);
	}

	/**
	 * Makes a splash window of the picture's size, centred on the screen, and shows it.
	 */
	public static ReloadOwner fromImage(BufferedImage image) {
		ReloadOwner splash = new ReloadOwner(image);
		splash.window.setVisible(true);
		return splash;
	}

	public Window getWindow() {
		return window;
	}

	public void setProgressBounds(Rectangle r) {
		progressBounds = new Rectangle(r);
	}

	/** Sets the progress, in percent, and shows the bar. */
	public synchronized void setProgress(int percent) {
		progress = Math.max(0, Math.min(100, percent));
		SwingUtilities.invokeLater(new ReloadTask(this));
	}

	void setBusy(boolean busy) {
		this.busy = busy;
		repaint();
	}

	/** Shows the status text, from any thread. */
	public void setStatusText(String text) {
		if (SwingUtilities.isEventDispatchThread()) {
			// Start-up work on the event thread would hold back a queued update, so the text is
			// painted at once.
			showStatus(text);
			paintImmediately(0, 0, getWidth(), getHeight());
		} else {
			SwingUtilities.invokeLater(new StatusUpdateTask(this, text));
		}
	}

	/** Same as setStatusText. */
	public void setStatus(String text) {
		setStatusText(text);
	}

	synchronized void showStatus(String text) {
		status = text == null ? "" : text;
		// Each status step moves the bar on a little.
		if (busy && progress < 95)
			progress += 7;
		repaint();
	}

	@Override
	public void setLocation(int x, int y) {
		window.setLocation(x, y);
	}

	/** Ends the progress part: the bar is shown full. */
	public synchronized void close() {
		progress = 100;
		SwingUtilities.invokeLater(new ReloadTaskAlt(this));
	}

	@Override
	public void setVisible(boolean visible) {
		if (window != null)
			window.setVisible(visible);
		super.setVisible(visible);
	}

	/** Draws text onto the picture at x, y. */
	public void drawText(String text, int x, int y) {
		if (text == null)
			return;
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.setFont(new Font("Dialog", Font.BOLD, 12));
		g.drawString(text, x, y);
		g.dispose();
		repaint();
	}

	/** Closes the window and lets go of the picture. */
	@Override
	public void finalize() {
		if (window != null)
			window.dispose();
		window = null;
		image = null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(image, 0, 0, null);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(new Font("Dialog", Font.PLAIN, 11));
		int textY = getHeight() - 10;
		if (progressBounds != null && busy) {
			Rectangle r = progressBounds;
			g2.setColor(new Color(0, 0, 0, 90));
			g2.fillRect(r.x, r.y, r.width, r.height);
			g2.setColor(new Color(255, 255, 255, 200));
			g2.fillRect(r.x + 1, r.y + 1, (r.width - 2) * progress / 100, r.height - 2);
			textY = r.y - 4;
		}
		g2.setColor(progressBounds != null ? Color.white : Color.darkGray);
		g2.drawString(status, progressBounds != null ? progressBounds.x : 10, textY);
	}
}
