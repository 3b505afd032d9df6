package com.gallarel.net;

import java.util.EventListener;

/**
 * The listener interface for receiving cancel events.
 * @see CancelEvent
 */
public interface CancelListener extends EventListener {
  // no methods at this time
}
