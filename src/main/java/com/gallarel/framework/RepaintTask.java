/*
 * Runs on the shared timer thread each tick; locking the owner stops animateCells from
 * interleaving with the owner's synchronized drag and paint methods.
 */
package com.gallarel.framework;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
   private ReorderableList owner;

   RepaintTask(ReorderableList owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      synchronized (owner)
      {
         // repaint only while cells are still moving
         if (owner.animateCells())
            owner.repaintArea();
      }
   }
}
