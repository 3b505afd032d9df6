/*
 * A dimming layer over the main frame's layered pane. setVisible(true) installs a global key
 * listener, follows the pane's resizes and adds the overlay at popupLayer; setVisible(false)
 * undoes these three, repaints the pane and returns focus to the main frame. While shown, Escape
 * either starts the fade animator, which gets a HideOnEndAdapter target, or hides the overlay at
 * once, and key events from the main frame's window are consumed. Painting fills the clip area
 * with the background color at half opacity.
 */
package com.gallarel.framework.ui;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;

import com.gallarel.framework.AppContext;

public class ModalOverlay extends JComponent implements AWTEventListener, ComponentListener {

	private AlphaComposite overlayComposite = null;

	private Animator animator = null;

	private JLayeredPane layeredPane;

	static {
		Logger.getLogger(ModalOverlay.class);
	}

	/**
	 * The layer used whenever an overlay is added; as a public static field, a change applies to
	 * every overlay added afterwards.
	 */
	public static Integer popupLayer = JLayeredPane.POPUP_LAYER;

	public ModalOverlay() {
		super();

		// AppContext.projectWindow and its main frame must already exist when an overlay is
		// constructed.
		layeredPane = AppContext.projectWindow.getMainFrame().getLayeredPane();
		
		setBackground(Color.black);

		addMouseListener(new ItemMouseAdapter(ModalOverlay.this));

		addKeyListener(new ItemKeyAdapter(ModalOverlay.this));

		// The initial bounds match the pane as sized now; componentResized keeps the size in step
		// afterwards.
		setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
		
	}

	public final void setFadeAnimator(final Animator animator) {
		this.animator = animator;
		this.animator.addTarget(new HideOnEndAdapter(ModalOverlay.this));
	}

	@Override
	public void setVisible(final boolean visible) {

		if (visible) {

			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

			this.layeredPane.addComponentListener(this);

			layeredPane.add(this, popupLayer);

		} else {

			Toolkit.getDefaultToolkit().removeAWTEventListener(this);

			layeredPane.removeComponentListener(this);

			layeredPane.remove(this);
			layeredPane.repaint();

			// Focus returns to the main frame because the overlay that held the key listeners is
			// gone.
			AppContext.projectWindow.getMainFrame().requestFocusInWindow();
		}

		super.setVisible(visible);

	}

	@Override
	protected void paintComponent(final Graphics g) {

		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;

		final Rectangle clipRect = g.getClipBounds();

		// Built once on first paint and reused for every later paint.
		if (overlayComposite == null) {
			overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		}

		final Composite oldComposite = g2.getComposite();
		g2.setComposite(overlayComposite);

		g2.setColor(getBackground());
		// Only the clip region is filled, so a black background at 0.5 darkens just the area being
		// repainted.
		g2.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		g2.setComposite(oldComposite);

	}

	public void eventDispatched(final AWTEvent event) {

		final boolean isComponent = (event.getSource() instanceof Component);
		// hide it on esc and swallow key events aimed at this window

		if (event instanceof KeyEvent && isComponent) {

			final KeyEvent keyEvent = (KeyEvent) event;

			// Only KEY_PRESSED acts, so the matching release does nothing; an animator already
			// running is left alone.
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE && keyEvent.getID() == KeyEvent.KEY_PRESSED) {

				if (this.animator != null) {

					if (!this.animator.isRunning()) {
						this.animator.start();
					}

				} else {
					this.setVisible(false);
				}

			}

			// Any key event from the layered pane's window, Escape included, is consumed; events
			// from other windows pass through.
			final Window eventWindow = event.getSource() instanceof Window ? (Window) event.getSource()
					: SwingUtilities.getWindowAncestor((Component) event.getSource());
			final Window layeredPaneWindow = SwingUtilities.getWindowAncestor(this.layeredPane);

			if (eventWindow.equals(layeredPaneWindow)) {
				keyEvent.consume();
			}

		}

	}

	public void componentResized(final ComponentEvent e) {
		setSize(e.getComponent().getWidth(), e.getComponent().getHeight());
	}

	public void componentMoved(final ComponentEvent e) {
	}

	public void componentShown(final ComponentEvent e) {
	}

	public void componentHidden(final ComponentEvent e) {
	}
}
