/*
 * Turns a non-null Quit event into a reflective call of the inherited handler method on its
 * target, passing the QUIT request type and no file.
 */
package com.gallarel.framework;

import java.lang.reflect.Method;

/**
 * Responds to Mac OS X Quit menu.
 */
final class MacQuitHandler extends Registry
{
	MacQuitHandler(String proxySignature,
					   Object target, Method handler) {
		super(proxySignature, target, handler);
	}

	@Override
	public final boolean handle(Object event) {
		try {
			if (event != null) {
				method.invoke(target, new Object[] {OSXAdapter.OSX_REQUEST_TYPE.QUIT, null});
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Returns false whatever the call did, unlike the About, Open and Preferences handlers.
		return false;
	}
}
