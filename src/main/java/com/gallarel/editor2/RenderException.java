package com.gallarel.editor2;

/**
 * Raised while rendering a page for export or print; the message "canceled" marks a user cancel.
 */
public class RenderException extends RuntimeException {

	public RenderException(String message) {
		super(message);
	}
}
