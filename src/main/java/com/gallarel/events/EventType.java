package com.gallarel.events;

/**
 * Kinds of album events the main window passes on to its folder listeners.
 */
public enum EventType {
	CLOSED,
	OPENED,
	NEW,
	IMAGE_ADDED,
	EMBELLISHMENT_ADDED
}
