package com.gallarel.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Base class for actions.
 */
public abstract class BaseAction extends AbstractAction {
	/**
	 * Shared by all actions in this package.
	 */
	static Logger log = Logger.getLogger(BaseAction.class);

	public BaseAction(String name) {
		super(name);
	}

	/**
	 * An action that is run from the Swing thread.
	 * 
	 * @see ActionRunner
	 */
	abstract public int perform();

	/**
	 * Create a new event runner to delay the invocation of this event. We
	 * invoke the event only after the current Swing event has been processed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Subclasses that need the event must save it before calling this, because perform()
		// receives none.
		SwingUtilities.invokeLater(new ActionRunner(this));
	}
}
