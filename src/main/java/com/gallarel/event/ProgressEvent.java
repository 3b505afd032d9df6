package com.gallarel.event;

import com.gallarel.net.CancelEvent;

/**
 * Cancel event sent to progress listeners when a long operation is cancelled; the source is the
 * dialog that was cancelled.
 */
public class ProgressEvent extends CancelEvent {

	public ProgressEvent(Object source) {
		super(source);
	}
}
