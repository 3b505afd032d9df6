package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;

/**
 * Listener that drives a DragOverlay while dragging: it updates the status bar, the selection, the
 * rotation angle or end point, and where further drag events are dispatched.
 */
public final class DragMotionListener extends MouseMotionAdapter {

		/**
		 * The super overlay for this listener
		 */
		private DragOverlay overlay;

		/**
		 * Create a mouse motion listener attached to a real overlay.
		 * @param overlay
		 */
		public DragMotionListener(DragOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void mouseDragged(MouseEvent e) {
			if(overlay.dragSource==null) {
				// not dragging
				return;
			}
			
			// right and middle button drags are ignored
			if(e.getModifiers()==MouseEvent.BUTTON2_MASK||e.getModifiers()==MouseEvent.BUTTON3_MASK||e.getModifiers()==(MouseEvent.BUTTON2_MASK|MouseEvent.CTRL_MASK)) {
				return;
			}

			Point gp = e.getPoint();
			// gp is the event point shifted by the overlay offset; getPoint returns a new Point,
			// so the event itself is not changed.
			gp.translate(overlay.offset.x, overlay.offset.y);

			// update status bar
			if(overlay.moving) {
				// we should honour the shift key, if pressed.
				if(e.isShiftDown()) {
					// The axis is chosen once per shift press, from the start-to-anchor distance.
					// Equal distances leave it unset, so it is tried again on the next event.
					// Example: start (10,5), anchor (40,8) gives dx 30, dy 3, so horizontal.
					if(overlay.lockAxis==Orientation.none) {
						// the first time we set it determines the axis
						int dx = Math.abs(overlay.startPoint.x - overlay.anchor.x);
						int dy = Math.abs(overlay.startPoint.y - overlay.anchor.y);
						
						if(dx>dy) {
							// controlled horizontal drag
							overlay.lockAxis = Orientation.horizontal;
						} else if(dy>dx) {
							// controlled vertical drag
							overlay.lockAxis = Orientation.vertical;
						}
					}

					if(overlay.lockAxis==Orientation.vertical) {
						// only move up and down
						gp.x = overlay.anchor.x;
					} else if(overlay.lockAxis==Orientation.horizontal) {
						// only move left and right
						gp.y = overlay.anchor.y;
					}
				} else {
					// Releasing shift clears the lock, so the next shift press picks the axis
					// again.
					overlay.lockAxis = Orientation.none;
				}
				
				AppContext.current.getStatusLabel().setText("X:" + gp.x + " Y:" + gp.y);
			} else {
				// Absolute values keep width and height positive when dragging up or left.
				final int w = Math.abs(overlay.endPoint.x - overlay.startPoint.x);
				final int h = Math.abs(overlay.endPoint.y - overlay.startPoint.y);
				AppContext.current.getStatusLabel().setText("W:" + w + " H:" + h);				
			}
			
			if(overlay.target!=null) {
				// update the selection area
				overlay.dragLayer.updateSelection(gp);
				
				// check shift for constrained movements
				overlay.adjustPoint(gp);

				// update selected items to show selection changes in real time
				overlay.dragLayer.finishSelection(gp);
			}
			
			if(overlay.isActive()) {
				// Start equal to end marks the first rotation step, when the rotation base is set
				// up.
				if(overlay.startPoint.equals(overlay.endPoint)) {
					// first segment of rotation
					overlay.moveTo(gp);
					overlay.beginRotation();
					overlay.setStartPoint(e.getPoint());
				}

				final double newAngle = overlay.computeAngle(gp);
				// The angle is relative to startAngle and rounded to whole degrees. Values past
				// 180 or -180 are moved by a full turn of 360.
				overlay.angle = (int) Math.round(newAngle - overlay.startAngle);
				if(overlay.angle>180) {
					overlay.subtractFromAngle(360);
				} else if(overlay.angle<-180) {
					overlay.addToAngle(360);
				}
				overlay.angleListener.onAngleChanged(overlay.angle);
				overlay.angleLabel.setText("" + overlay.angle);
			} else {
				// only updated end point
				overlay.moveTo(gp);
			}

			overlay.refresh();
			
			// check if we should dispatch drags to the page or to drag layer
			Component editor = overlay.hoverComponent;
			
			// A PageCanvas, or a point outside the hover component's bounds, sends events to
			// dragLayer. Otherwise they go to the hover component.
			Component newTarget = (editor instanceof PageCanvas) || !overlay.hoverComponent.getBounds().contains(e.getPoint()) ? overlay.dragLayer : overlay.hoverComponent;
			
			overlay.setDispatchTarget(newTarget);

			if(overlay.moving) {
				// This uses the raw event point, not the offset gp.
				overlay.finishMove(e.getPoint());
			}
		}
	}
