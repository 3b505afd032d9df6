package com.gallarel.dialogs;

import org.apache.log4j.Logger;

/**
 * Shared log4j logger of the dialogs package, for classes that log without a logger of their own.
 */
final class DialogLogger {
	static final Logger logger = Logger.getLogger("com.gallarel.dialogs");

	private DialogLogger() {
	}
}
