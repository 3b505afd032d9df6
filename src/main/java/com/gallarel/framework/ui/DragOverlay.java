package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Transparent layer over an editing surface that follows a mouse drag (driven by a
 * DragMotionListener): it moves the drag end point, optionally locked to one axis, draws the
 * selection rectangle on its drag layer, or, while rotating, turns an angle around the anchor and
 * reports it to the angle listener and label.
 */
public class DragOverlay extends JComponent {
	/** Told each new angle while rotating. */
	public interface AngleListener {
		void onAngleChanged(int angle);
	}

	/** Draws the selection rectangle from the drag start to the pointer. */
	public final class Layer extends JComponent {
		private Rectangle selection;

		Layer() {
			setOpaque(false);
		}

		public void updateSelection(Point p) {
			selection = new Rectangle(startPoint);
			selection.add(p);
			repaint();
		}

		/** The rectangle as the selection so far. */
		public void finishSelection(Point p) {
			updateSelection(p);
			target = selection;
		}

		@Override
		protected void paintComponent(Graphics g) {
			if (selection != null) {
				g.setColor(Color.gray);
				g.drawRect(selection.x, selection.y, selection.width, selection.height);
			}
		}
	}

	/** The component the drag began on; null while not dragging. */
	Component dragSource;
	/** Added to every pointer position. */
	Point offset = new Point();
	boolean moving;
	Orientation lockAxis = Orientation.none;
	Point startPoint = new Point();
	Point anchor = new Point();
	Point endPoint = new Point();
	/** The selection rectangle when selecting, else null. */
	Object target;
	Layer dragLayer = new Layer();
	int angle;
	double startAngle;
	AngleListener angleListener;
	JLabel angleLabel = new JLabel();
	/** Component under the pointer that drags are passed on to. */
	Component hoverComponent;
	private Component dispatchTarget;
	private boolean rotating;

	public DragOverlay() {
		setOpaque(false);
		addMouseMotionListener(new DragMotionListener(this));
	}

	/** True while rotating. */
	boolean isActive() {
		return rotating;
	}

	void moveTo(Point p) {
		endPoint = new Point(p);
	}

	void setStartPoint(Point p) {
		startPoint = new Point(p);
	}

	/** Starts a rotation from the current end point. */
	void beginRotation() {
		rotating = true;
		startAngle = computeAngle(endPoint);
	}

	/** Angle, in degrees, of the point around the anchor. */
	double computeAngle(Point p) {
		return Math.toDegrees(Math.atan2(p.y - anchor.y, p.x - anchor.x));
	}

	void addToAngle(int degrees) {
		angle += degrees;
	}

	void subtractFromAngle(int degrees) {
		angle -= degrees;
	}

	/** Keeps the point on the locked axis through the anchor. */
	void adjustPoint(Point p) {
		if (lockAxis == Orientation.horizontal)
			p.y = anchor.y;
		else if (lockAxis == Orientation.vertical)
			p.x = anchor.x;
	}

	void setDispatchTarget(Component c) {
		dispatchTarget = c;
	}

	/** Ends a move at the point. */
	void finishMove(Point p) {
		endPoint = new Point(p);
		if (dispatchTarget != null)
			dispatchTarget.repaint();
	}

	void refresh() {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (dragSource == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.gray);
		if (moving || rotating)
			g2.drawLine(anchor.x, anchor.y, endPoint.x, endPoint.y);
	}
}
