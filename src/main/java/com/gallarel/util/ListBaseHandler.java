package com.gallarel.util;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Paints over a component (a list) without taking its mouse events: a transparent layer in the
 * window's drag layer covers the component, and subclasses paint on it in the component's
 * coordinates. The area is the part that repaintArea refreshes.
 */
public abstract class ListBaseHandler {

	private final JComponent component;
	private final Overlay overlay = new Overlay();
	private Rectangle area = new Rectangle();

	public ListBaseHandler(JComponent component) {
		this.component = component;
		component.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				attach();
			}
		});
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				attach();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				attach();
			}
		});
		component.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			@Override
			public void ancestorMoved(HierarchyEvent e) {
				attach();
			}

			@Override
			public void ancestorResized(HierarchyEvent e) {
				attach();
			}
		});
		attach();
	}

	/** Paints the overlay; g is in the component's coordinates. */
	public abstract void paint(Graphics g);

	public JComponent getComponent() {
		return component;
	}

	public Rectangle getArea() {
		return area;
	}

	public void setArea(Rectangle area) {
		this.area = new Rectangle(area);
		repaintArea();
	}

	/** Repaints the overlay; may be called from any thread. */
	public void repaintArea() {
		overlay.repaint();
	}

	// Puts the overlay into the window's layered pane over the component's visible part.
	private void attach() {
		JRootPane root = SwingUtilities.getRootPane(component);
		if (root == null || !component.isShowing()) {
			Container parent = overlay.getParent();
			if (parent != null) {
				Rectangle old = overlay.getBounds();
				parent.remove(overlay);
				parent.repaint(old.x, old.y, old.width, old.height);
			}
			return;
		}
		JLayeredPane layers = root.getLayeredPane();
		if (overlay.getParent() != layers) {
			if (overlay.getParent() != null) {
				overlay.getParent().remove(overlay);
			}
			layers.add(overlay, JLayeredPane.DRAG_LAYER);
		}
		Rectangle visible = component.getVisibleRect();
		overlay.setBounds(SwingUtilities.convertRectangle(component, visible, layers));
		overlay.origin = new Point(-visible.x, -visible.y);
	}

	private final class Overlay extends JComponent {

		Point origin = new Point();

		Overlay() {
			setOpaque(false);
		}

		@Override
		public boolean contains(int x, int y) {
			return false;
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics pen = g.create();
			try {
				pen.translate(origin.x, origin.y);
				ListBaseHandler.this.paint(pen);
			} finally {
				pen.dispose();
			}
		}
	}
}
