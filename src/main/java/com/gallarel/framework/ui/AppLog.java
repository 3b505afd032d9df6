package com.gallarel.framework.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

import com.gallarel.util.DragEvent;
import com.gallarel.util.EditTool;

/**
 * Selection handles of one item on the canvas: draws its outline and resize handles, lets the user
 * drag a handle to resize or drag inside the bounds to move, shows the new outline while dragging
 * and, on release, notifies its observers (the canvas) with a DragEvent holding the result.
 * Handle types: 8 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5 bottom, 6 bottom-left,
 * 7 left.
 */
public class AppLog extends Observable {
	static Logger log = Logger.getLogger(AppLog.class);
	private static final int HANDLE_SIZE = 6;

	/** One resize handle: its centre and its type (1 to 8). */
	static final class Handle {
		final Point point;
		final int type;

		Handle(Point point, int type) {
			this.point = point;
			this.type = type;
		}

		Rectangle area() {
			return new Rectangle(point.x - HANDLE_SIZE / 2 - 1, point.y - HANDLE_SIZE / 2 - 1,
					HANDLE_SIZE + 2, HANDLE_SIZE + 2);
		}
	}

	/**
	 * The component the handles work on, with the few look-ups the mouse handler needs.
	 */
	final class Surface {
		JComponent component;

		Surface(JComponent component) {
			this.component = component;
		}

		/** The point, kept inside the component. */
		Point pick(Point p) {
			return new Point(Math.max(0, Math.min(p.x, component.getWidth())),
					Math.max(0, Math.min(p.y, component.getHeight())));
		}

		/** The bounds of the given component; for the selected component, the item bounds. */
		Rectangle pick(Component c) {
			if (c == component)
				return new Rectangle(bounds);
			return c == null ? null : c.getBounds();
		}

		Component getSelectedComponent() {
			return component;
		}

		Graphics getGraphics() {
			return component.getGraphics();
		}

		void add(Component c, int index) {
			component.add(c, index);
		}

		void remove(Component c) {
			component.remove(c);
			component.repaint();
		}
	}

	/**
	 * Outline shown while dragging, from the anchor set by moveTo to the current pointer.
	 */
	static final class Outline extends JComponent {
		boolean keepAspect;
		boolean snapping;
		Point anchor = new Point();
		/** 0 when moving, else the handle type. */
		int mode;
		Rectangle start = new Rectangle();
		double ratio;
		Rectangle result;

		/** Recomputes the outline for the pointer at p (parent coordinates). */
		void setPosition(Point p) {
			Rectangle r;
			if (mode == 0) {
				r = new Rectangle(p.x, p.y, start.width, start.height);
			} else {
				int x1 = anchor.x, y1 = anchor.y, x2 = p.x, y2 = p.y;
				// Edge handles change one dimension only.
				if (mode == 1 || mode == 5) {
					x1 = start.x;
					x2 = start.x + start.width;
				} else if (mode == 3 || mode == 7) {
					y1 = start.y;
					y2 = start.y + start.height;
				}
				r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
				if ((keepAspect || ratio != 0.0) && start.height > 0 && r.height > 0) {
					double aspect = Math.abs(ratio != 0.0 ? ratio : (double) start.width / start.height);
					if (mode == 1 || mode == 5) {
						r.width = (int) Math.round(r.height * aspect);
					} else {
						int h = (int) Math.round(r.width / aspect);
						if (y2 < y1)
							r.y = y1 - h;
						r.height = h;
					}
				}
			}
			if (snapping) {
				r.x = Math.round(r.x / 5f) * 5;
				r.y = Math.round(r.y / 5f) * 5;
			}
			result = r;
			Container parent = getParent();
			Rectangle old = getBounds();
			setBounds(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
			if (parent != null)
				{ Rectangle u = old.union(getBounds()); parent.repaint(u.x, u.y, u.width, u.height); }
		}

		Rectangle getResult() {
			return result == null ? null : new Rectangle(result);
		}

		void reset() {
			result = null;
			keepAspect = false;
			snapping = false;
			setBounds(0, 0, 0, 0);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.gray);
			Stroke s = g2.getStroke();
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
					new float[] { 3f, 3f }, 0f));
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g2.setStroke(s);
		}
	}

	Surface canvas;
	Rectangle bounds;
	List<Handle> selection = new ArrayList<Handle>();
	Outline overlay = new Outline();
	Handle handle;
	Point dragOrigin;
	boolean resizing;
	boolean moving;
	Graphics graphics;
	double ratio;
	/** Corner handles keep the width/height ratio. */
	boolean keepRatio;
	/** The outline snaps to a 5 pixel grid while moving. */
	boolean snap;
	Point offset = new Point();
	/** The outline of the last finished drag. */
	Rectangle lastValue;
	/** Size label shown in the canvas while resizing. */
	Container parent;
	Component child;
	/** Component whose cursor shows the handle under the pointer. */
	Component frame;
	Orientation orientation = Orientation.none;
	int rotation;
	/** True while the cursor shows one of these handles. */
	private boolean cursorSet;

	/** False: pressing inside the bounds does not start a move (handles still resize). */
	public boolean enabled = true;
	/** False while the handles are idle (a link makes its handles so); it does not stop the mouse. */
	public boolean active = true;
	/** Set by dispose: the handles then ignore the mouse altogether. */
	private boolean disposed;

	private ResizeDragListener pressHandler = new ResizeDragListener(this);
	MouseAdapter mouseHandler = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (disposed)
				return;
			if (!enabled && findHandle(canvas.pick(e.getPoint())) == null)
				return;
			pressHandler.mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			pressHandler.mouseReleased(e);
			if (resizing)
				cursorSet = false;
			resizing = false;
			moving = false;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (overlay.getParent() == null)
				return;
			Point p = e.getPoint();
			p.translate(offset.x, offset.y);
			overlay.setPosition(p);
			if (child instanceof JLabel && overlay.result != null) {
				((JLabel) child).setText(overlay.result.width + " x " + overlay.result.height);
				child.setSize(child.getPreferredSize());
				child.setLocation(e.getX() + 12, e.getY() + 12);
			}
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			if (!disposed)
				updateHover(e.getPoint());
		}
	};

	public AppLog(JComponent canvas, Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
		this.canvas = new Surface(canvas);
		this.frame = canvas;
		listen(canvas);
	}

	private void listen(JComponent c) {
		c.addMouseListener(mouseHandler);
		c.addMouseMotionListener(mouseHandler);
	}

	private void unlisten(JComponent c) {
		c.removeMouseListener(mouseHandler);
		c.removeMouseMotionListener(mouseHandler);
	}

	/**
	 * Moves the handles' mouse handling to another component (e.g. a text editor over the item).
	 */
	public void attach(JComponent component) {
		reset();
		unlisten(canvas.component);
		canvas = new Surface(component);
		frame = component;
		listen(component);
	}

	/** Stops listening to the mouse. */
	public void dispose() {
		disposed = true;
		reset();
		unlisten(canvas.component);
	}

	public void addHandle(Point p, int type) {
		selection.add(new Handle(new Point(p), type));
	}

	public void setHandle(Point p, int type) {
		addHandle(p, type);
	}

	public void clearHandles() {
		selection.clear();
	}

	public void clear() {
		clearHandles();
	}

	/**
	 * Lets the handles follow the bounds again: the eight standard handles are used until handles
	 * are added.
	 */
	public void update() {
		selection.clear();
	}

	/** Ends any drag in progress and removes all handles. */
	public void reset() {
		if (overlay.getParent() != null)
			canvas.remove(overlay);
		if (parent != null && child != null)
			parent.remove(child);
		overlay.reset();
		resizing = false;
		moving = false;
		handle = null;
		orientation = Orientation.none;
		selection.clear();
	}

	public void setBounds(Rectangle r) {
		bounds = new Rectangle(r);
	}

	public void setFrame(Rectangle r) {
		setBounds(r);
	}

	public void updateBounds(Rectangle r) {
		setBounds(r);
	}

	/** Rotation, in degrees, of the drawn outline and handles about the centre. */
	public void setRotation(int degrees) {
		rotation = degrees;
	}

	public void setAngle(int degrees) {
		setRotation(degrees);
	}

	private List<Handle> effectiveHandles() {
		if (!selection.isEmpty())
			return selection;
		List<Handle> list = new ArrayList<Handle>();
		Rectangle r = bounds;
		list.add(new Handle(new Point(r.x, r.y), 8));
		list.add(new Handle(new Point(r.x + r.width / 2, r.y), 1));
		list.add(new Handle(new Point(r.x + r.width, r.y), 2));
		list.add(new Handle(new Point(r.x + r.width, r.y + r.height / 2), 3));
		list.add(new Handle(new Point(r.x + r.width, r.y + r.height), 4));
		list.add(new Handle(new Point(r.x + r.width / 2, r.y + r.height), 5));
		list.add(new Handle(new Point(r.x, r.y + r.height), 6));
		list.add(new Handle(new Point(r.x, r.y + r.height / 2), 7));
		return list;
	}

	/** Draws the outline and the handles. */
	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (rotation != 0)
			g2.rotate(Math.toRadians(rotation), bounds.getCenterX(), bounds.getCenterY());
		g2.setColor(new Color(80, 80, 80, 160));
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		for (Handle h : effectiveHandles()) {
			Rectangle a = new Rectangle(h.point.x - HANDLE_SIZE / 2, h.point.y - HANDLE_SIZE / 2,
					HANDLE_SIZE, HANDLE_SIZE);
			g2.setColor(Color.white);
			g2.fill(a);
			g2.setColor(Color.darkGray);
			g2.draw(a);
		}
		g2.dispose();
	}

	public void paint(Graphics g) {
		draw(g);
	}

	public void drawHandles(Graphics g) {
		draw(g);
	}

	/** The pointer turned back by the rotation, so it can be compared with the handles. */
	private Point unrotate(Point p) {
		if (rotation == 0)
			return p;
		Point q = new Point();
		AffineTransform.getRotateInstance(Math.toRadians(-rotation), bounds.getCenterX(),
				bounds.getCenterY()).transform(p, q);
		return q;
	}

	/** The handle under the point, or null. */
	Handle findHandle(Point p) {
		Point q = unrotate(p);
		for (Handle h : effectiveHandles())
			if (h.area().contains(q))
				return h;
		return null;
	}

	/** Where the drag starts: the handle's centre, or the pressed point. */
	Point findDragOrigin(Point p, Handle h) {
		return h != null ? new Point(h.point) : new Point(p);
	}

	/** Shows the resize or move cursor for what is under the pointer. */
	void updateHover(Point p) {
		if (resizing || moving)
			return;
		Handle h = findHandle(p);
		int cursor = Cursor.DEFAULT_CURSOR;
		if (h != null) {
			switch (h.type) {
			case 8: cursor = Cursor.NW_RESIZE_CURSOR; break;
			case 1: cursor = Cursor.N_RESIZE_CURSOR; break;
			case 2: cursor = Cursor.NE_RESIZE_CURSOR; break;
			case 3: cursor = Cursor.E_RESIZE_CURSOR; break;
			case 4: cursor = Cursor.SE_RESIZE_CURSOR; break;
			case 5: cursor = Cursor.S_RESIZE_CURSOR; break;
			case 6: cursor = Cursor.SW_RESIZE_CURSOR; break;
			case 7: cursor = Cursor.W_RESIZE_CURSOR; break;
			default: break;
			}
			frame.setCursor(Cursor.getPredefinedCursor(cursor));
			cursorSet = true;
		} else if (cursorSet) {
			// Only a cursor these handles set is taken back, so other items' handles keep theirs.
			frame.setCursor(Cursor.getDefaultCursor());
			cursorSet = false;
		}
	}

	void setDragOffset(Point p) {
		offset = p;
	}

	/** Sets the fixed point of the outline: the opposite corner when resizing, the origin when moving. */
	void moveTo(Point p) {
		overlay.anchor = new Point(p);
		overlay.start = new Rectangle(bounds);
		overlay.mode = moving || handle == null ? 0 : handle.type;
		overlay.ratio = ratio;
		overlay.setPosition(moving ? p : (handle != null ? handle.point : p));
		if (resizing) {
			JLabel label = new JLabel();
			label.setOpaque(true);
			label.setBackground(new Color(255, 255, 225));
			label.setFont(label.getFont().deriveFont(10f));
			child = label;
			parent = canvas.component;
			canvas.add(label, 0);
		}
	}

	/**
	 * Tells the observers the result of the drag: the offset for a move, the new bounds for a
	 * resize.
	 */
	void finishResize() {
		Rectangle r = lastValue;
		child = null;
		parent = null;
		if (r == null || (!moving && !resizing))
			return;
		DragEvent event = new DragEvent();
		if (moving) {
			event.tool = EditTool.MOVE;
			event.bounds = new Rectangle(r.x - bounds.x, r.y - bounds.y, 0, 0);
		} else {
			if (r.width < 1 || r.height < 1 || r.equals(bounds))
				return;
			event.tool = EditTool.RESIZE;
			event.bounds = r;
		}
		log.debug("Handles drag finished: " + event.tool + " " + r);
		setChanged();
		notifyObservers(event);
	}
}
