/*
 * Caches action instances in a shared ActionMap keyed by their class, building each one by
 * reflection on first request and returning the cached one afterwards. getAction passes no
 * arguments, so it always takes the no-argument constructor path. Construction errors are reported
 * and yield null.
 */
package com.gallarel.actions;

import com.gallarel.util.ErrorReporter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.swing.ActionMap;

public final class ActionFactory {
	private static ActionMap actions = new ActionMap();
	
	public static BaseAction getAction(Class clazz) {
		return createAction(clazz);
	}
	
	private static BaseAction createAction(Class clazz, Object... args) {
		BaseAction action = null;
		Object object = null;
	
		if (clazz != null) {
			// On a cache hit no construction happens, object stays null, and the put below is
			// skipped.
			action = (BaseAction)actions.get(clazz);
			if (action == null) {
				if (args.length > 0) {
					ArrayList<Class> classes = new ArrayList<Class>();
					for (Object o : args) { classes.add(o.getClass()); }
					
					try {
						Constructor ctor = clazz.getConstructor(classes.toArray(new Class[classes.size()]));
						if (ctor != null) {
							object = ctor.newInstance(args);
						}
					} catch (Throwable inst) {
						ErrorReporter.report(inst);
					}
					
				} else {
					try {
						object = clazz.newInstance();
					} catch (Throwable inst) {
						ErrorReporter.report(inst);
					}
				}
			}
			
			if (object != null && object instanceof BaseAction) {
				action = (BaseAction)object;
				actions.put(clazz, action);
			}
		}

		return action;
	}
}
