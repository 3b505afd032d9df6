package com.gallarel.framework;

import com.gallarel.util.InitQuicktime;

/**
 * Runnable that initializes QuickTime.
 * 
 */
final class QuickTimeInitTask implements Runnable {
  /**
   * Wraps the static init call so it can be passed where a Runnable is expected.
   */
  public final void run() {
    /* initialize QuickTime */
    InitQuicktime.init();
  }
}
