package com.gallarel.framework.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.Animator;

final class SlidingPanel extends JLayeredPane implements PropertyChangeListener {

	/**
	 * The animation driver for transitions
	 */
	private Animator animator;
	
	/**
	 * Old value when property changed event received
	 */
	int oldValue;
	
	/**
	 * New value when property changed event received
	 */
	int newValue;
	
	/**
	 * Owner panel
	 */
	private ResourcesPanel owner;
	
	/**
	 * Create a new sliding panel.
	 */
	public SlidingPanel(ResourcesPanel owner) {
		this.owner = owner;
		// A 500 ms transition. 0.2 and 0.4 are the fractions spent speeding up and slowing down,
		// that is 100 ms and 200 ms.
		animator = new Animator(500, new CrossFadeAdapter(this));
		animator.setAcceleration(0.2f);
		animator.setDeceleration(0.4f);
	}
	
	@Override
	public final void add(java.awt.Component comp, Object constraints) {
		// Any String constraint is accepted, but its value is ignored. The layer is the buttons
		// panel's component count minus one, so three buttons gives layer 2. Other constraints
		// throw.
		if(constraints instanceof String) {
			// the constraint is the layer
			super.add(comp, Integer.valueOf(owner.buttonsPanel.getComponentCount() - 1));
		} else {
			// not supported
			throw new IllegalArgumentException("unknown constraint");
		}
	}

	/**
	 * Notification when we switch gallery/screen.
	 */
	public final void propertyChange(PropertyChangeEvent evt) {
		// check for gallery change
		if(evt.getPropertyName().contentEquals(ResourcesPanel.galleryChangedEvent)) {
			// let's see what we got here...
			oldValue = (Integer) evt.getOldValue();
			newValue = (Integer) evt.getNewValue();
			
			// do the panel switch
			if(animator.isRunning()) {
				animator.stop();
			}
			
			animator.start();
		}
	}
	
	@Override
	public final void doLayout() {
		// Every child fills the whole panel; the layers decide the stacking.
		synchronized (getTreeLock()) {
			int w = getWidth();
			int h = getHeight();

			// normal size
			Component[] children = getComponents();
			for(Component c : children) {
				c.setBounds(0, 0, w, h);
			}
		}
	}
}
