/*
 * Lets a component be told to update its display through one refresh call.
 */
package com.gallarel.framework;

public interface Refreshable
{
  void refresh();
}
