/*
 * Reads the file name from a non-null Open Document event by reflection and passes it to the
 * inherited handler method on its target as the OPEN request type.
 */
package com.gallarel.framework;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Responds to Mac OS X Open Document events.
 */
final class MacFileOpenHandler extends Registry
{
	MacFileOpenHandler(String proxySignature,
					   Object target, Method handler) {
		super(proxySignature, target, handler);
	}

	@Override
	public final boolean handle(Object event) {
		try {
			if (event != null) {
			    Class applicationClass = event.getClass();
				// getDeclaredMethod finds only methods declared on the event's own class, so an
				// inherited getFilename is not found; the exception is caught and printed.
				Method getFilename = applicationClass.getDeclaredMethod("getFilename", (Class[])null);
				String filename = (String)getFilename.invoke(event, (Object[])null);
				File file = new File(filename);
				method.invoke(target, new Object[] {OSXAdapter.OSX_REQUEST_TYPE.OPEN, file});
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
