/*
 * Turns a non-null About event into a reflective call of the inherited handler method on its
 * target, passing the ABOUT request type and no file.
 */
package com.gallarel.framework;

import java.lang.reflect.Method;

/**
 * Responds to Mac OS X About menu.
 */
final class MacAboutHandler extends Registry
{
	MacAboutHandler(String proxySignature,
					   Object target, Method handler) {
		super(proxySignature, target, handler);
	}

	@Override
	public final boolean handle(Object event) {
		try {
			if (event != null) {
				method.invoke(target, new Object[] {OSXAdapter.OSX_REQUEST_TYPE.ABOUT, null});
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the call threw; the exception is only printed.
		return true;
	}
}
