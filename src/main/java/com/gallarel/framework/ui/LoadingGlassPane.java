package com.gallarel.framework.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Translucent "please wait" overlay with a turning wheel and a message. Used as a glass pane or
 * placed in a panel. With a worker thread set, showProgress() shows it only if the thread is still
 * busy after a short delay, and it hides itself when the thread ends; start()/stop() show and hide
 * it directly. While shown it swallows mouse clicks.
 */
public class LoadingGlassPane extends JComponent implements MouseListener {
	static Logger logger = Logger.getLogger(LoadingGlassPane.class);

	/** Thread whose work the overlay waits for. */
	Thread worker;
	/** Animation thread (a BusyWorker). */
	volatile Thread busyThread;
	/** Message at the time the overlay was shown; BusyWorker repaints when it changes. */
	String savedState;

	private String message;
	private Font font;
	private int delay;
	/** Wheel position, 0 to 11. */
	int step;

	public LoadingGlassPane(String message, int fontSize) {
		this(message, fontSize, 400);
	}

	/**
	 * @param delay milliseconds showProgress waits before showing the overlay
	 */
	public LoadingGlassPane(String message, int fontSize, int delay) {
		this.message = message;
		this.font = new Font("Dialog", Font.BOLD, fontSize);
		this.delay = delay;
		setOpaque(false);
		setVisible(false);
	}

	public void setMessage(String message) {
		this.message = message;
		repaint();
	}

	public void setThread(Thread worker) {
		this.worker = worker;
	}

	/**
	 * Shows the overlay after the delay if the worker thread is still running then.
	 */
	public void showProgress() {
		Timer t = new Timer(Math.max(1, delay), new DelayedBusyCheck(this));
		t.setRepeats(false);
		t.start();
	}

	/**
	 * Shows the overlay at once and animates it until stop().
	 */
	public void start() {
		worker = null;
		addMouseListener(this);
		setVisible(true);
		savedState = captureState();
		busyThread = new Thread(new BusyWorker(this, false));
		busyThread.start();
	}

	/**
	 * Shows the overlay in place (inside a panel) and animates it until stop().
	 */
	public void startLoading() {
		start();
	}

	public void stop() {
		busyThread = null;
		removeMouseListener(this);
		if (SwingUtilities.isEventDispatchThread())
			setVisible(false);
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(false);
				}
			});
	}

	/**
	 * Stops and forgets the worker thread.
	 */
	public void reset() {
		worker = null;
		stop();
	}

	String captureState() {
		return message;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth();
		int h = getHeight();
		g2.setColor(new Color(255, 255, 255, 150));
		g2.fillRect(0, 0, w, h);

		int cx = w / 2;
		int cy = h / 2 - 20;
		g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < 12; i++) {
			int age = (step - i + 12) % 12;
			g2.setColor(new Color(60, 60, 60, Math.max(30, 220 - age * 18)));
			double a = Math.PI * 2 * i / 12;
			g2.drawLine(cx + (int) (Math.cos(a) * 8), cy + (int) (Math.sin(a) * 8),
					cx + (int) (Math.cos(a) * 15), cy + (int) (Math.sin(a) * 15));
		}
		if (message != null) {
			g2.setFont(font);
			FontMetrics fm = g2.getFontMetrics();
			g2.setColor(Color.darkGray);
			g2.drawString(message, cx - fm.stringWidth(message) / 2, cy + 30 + fm.getAscent());
		}
		g2.dispose();
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	public void mousePressed(MouseEvent e) {
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
