/*
 * Animates drag-to-reorder inside a JList. beginDrag records each cell's bounds in cellPositions.
 * dragOver updates dropIndex. A daemon Timer runs RepaintTask about every 41 ms; it calls
 * animateCells, which moves each stored position toward the target that getAdjustedBounds computes
 * from dragIndex and dropIndex. paint draws every cell except the dragged one at its stored
 * position by clipping and translating the list's own painting. endDrag rekeys the stored
 * positions to the new order and hands the move to the subclass's moveItem. The drag methods,
 * paint and the timer task all lock this instance, so the shared indexes and map are never changed
 * mid-step.
 */
package com.gallarel.framework;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;

import com.gallarel.util.ListBaseHandler;

public abstract class ReorderableList extends ListBaseHandler
{
   /**
    * One daemon Timer is shared by every instance, so all lists' repaint tasks run on the same
    * background thread and none of them keeps the JVM alive.
    */
   private static Timer timer = new Timer(true);  // daemon thread
   private RepaintTask task;
   /**
    * Target slot of the current drag, or -1 when none; together with dragIndex it decides the
    * layout that getAdjustedBounds returns.
    */
   private int dropIndex = -1;
   /**
    * Index of the cell picked up in this list, or -1 when the drag came from elsewhere or no drag
    * is active.
    */
   private int dragIndex = -1;
   public boolean vertical = false;

   JList list;
   /**
    * Maps each cell index to the rectangle that animateCells last moved it to; only its x and y
    * are used when painting.
    */
   Map cellPositions = new TreeMap();
   private DragImage dragImage;
   private Point pressPoint;

   public ReorderableList(JList list)
   {
      super(list);

      this.list = list;
      this.task = new RepaintTask(this);

      timer.schedule(task, 41, 41);       // ~24 fps
   }

   protected abstract void moveItem(int from, int to);

   public final synchronized void beginDrag(Point pt)
   {
      // make sure we have the right bounds
      Rectangle bounds = this.list.getBounds();
      setArea(bounds);

      // Both indexes are cleared before positions are captured so getAdjustedBounds returns plain
      // cell bounds, which gives the animation its resting start.
      this.dragIndex = -1;
      this.dropIndex = -1;
      this.pressPoint = pt;

      // calc cell positions
      int total = this.list.getModel().getSize();
      for (int i=0; i<total; i++)
      {
         this.cellPositions.put(new Integer(i), getAdjustedBounds(i));
      }

      // begin intra-list drag
      this.dragIndex = indexAt(pt, true);
      this.dropIndex = this.dragIndex;

      this.dragImage = new DragImage(this, this.dragIndex, this.pressPoint);
   }
   
   public final synchronized void endDrag(Point pt)
   {
      int from = indexAt(pt, true);
      int index = this.dragIndex;

      // dragImage is only created by beginDrag, so endDrag must follow a beginDrag.
      this.dragImage.close();
      this.dragImage = null;

      this.dropIndex = -1;
      this.dragIndex = -1;

      // Stored positions are rekeyed so each cell keeps its current screen spot under its new
      // index and then slides into place: dragging 1 to 3 gives copy {3=pos1, 1=pos2, 2=pos3}, and
      // dragging 3 to 1 gives {1=pos3, 2=pos1, 3=pos2}.
      if (from != -1 && from != index)
      {
         Map copy = new TreeMap();
         copy.put(new Integer(from), this.cellPositions.get(new Integer(index)));
         for (int i=index; ++i<=from;)
            copy.put(new Integer(i - 1), this.cellPositions.get(new Integer(i)));
         for (int i=from; i<index; ++i)
            copy.put(new Integer(i + 1), this.cellPositions.get(new Integer(i)));
         this.cellPositions.putAll(copy);

         moveItem(index, from);
      }

      if (from != -1)
      {
         // Listeners are detached while the dropped item is selected, so that selection raises no
         // listener callbacks, and are then reattached in their original order.
         ListSelectionListener [] listeners = this.list.getListSelectionListeners();
         for (ListSelectionListener listener: listeners)
            this.list.removeListSelectionListener(listener);

         this.list.setSelectedIndex(from);

         for (ListSelectionListener listener: listeners)
            this.list.addListSelectionListener(listener);
      }
   }

   private int indexAt(Point pt, boolean animation)
   {
      int from = 0;

      // Pinning the cross-axis coordinate to 1 makes the lookup depend only on the position along
      // the list; this writes into the caller's Point.
      if (this.vertical)
      {
         pt.x = 1;
      }
      else
      {
         pt.y = 1;
      }

      from = this.list.locationToIndex(pt);

      int cnt = this.list.getModel().getSize();
      // Outside animation, a point beyond the last cell's far edge maps to cnt, an append slot:
      // with 5 cells it returns 5.
      if (!animation && cnt > 0)
      {
         Rectangle rect = this.list.getCellBounds(cnt - 1, cnt - 1);
         if (this.vertical)
         {
            if (from == cnt - 1 && pt.y > rect.y + rect.height)
               from = cnt;
         }
         else
         {
            if (from == cnt - 1 && pt.x > rect.x + rect.width)
               from = cnt;
         }
      }

      return from;
   }

   public final synchronized void dragOver(Point pt)
   {
      getComponent().requestFocus();

      this.list.clearSelection();

      // A dragIndex of -1 means the drag entered from outside, so the past-end append slot is
      // allowed.
      int index = indexAt(pt, this.dragIndex != -1);   // dragging between or dragging out from?
      setDropIndex(index);

      if (this.dragImage != null)
         this.dragImage.moveTo(pt);
   }

   public final synchronized void setDropIndex(int value)
   {
      // Repaints only on an actual change, so repeated dragOver calls over the same slot cost
      // nothing.
      if (value != this.dropIndex)
      {
         this.dropIndex = value;
         repaintArea();
      }
   }

   private Rectangle getAdjustedBounds(int index)
   {
      Rectangle bounds = this.list.getCellBounds(index, index);

      // Target layout for a drag within the list: with vertical 20-px cells, dragging 1 to 3 moves
      // cells 2 and 3 up by 20 and puts cell 1 at cell 3's y.
      if (this.dragIndex != -1)      // drag started in this list?
      {
         Rectangle local, initial;
         if (index > this.dragIndex)
         {
            if (index <= this.dropIndex)
            {
               local = this.list.getCellBounds(this.dragIndex, this.dragIndex);
               if (this.vertical)
                  bounds.y -= local.height;
               else
                  bounds.x -= local.width;
            }
         }
         else if (index < this.dragIndex)
         {
            if (index >= this.dropIndex)
            {
               local = this.list.getCellBounds(this.dragIndex, this.dragIndex);
               if (this.vertical)
                  bounds.y += local.height;
               else
                  bounds.x += local.width;
            }
         }
         else // index == this.dragIndex
         {
            initial = this.list.getCellBounds(this.dropIndex, this.dropIndex);
            if (initial != null)
            {
               if (this.vertical)
                  bounds.y = initial.y;
               else
                  bounds.x = initial.x;
            }
         }
      }
      else
      {
         // For a drag from outside, cells after dropIndex shift by one renderer component's size
         // to open a gap; the renderer is asked to render an empty string.
         if (this.dropIndex != -1)
         {
            if (index > this.dropIndex)
            {
               ListCellRenderer renderer = this.list.getCellRenderer();
               Component stamp = renderer.getListCellRendererComponent(this.list, "",
                  this.dropIndex, false, false);
               if (this.vertical)
                  bounds.y += stamp.getHeight();
               else
                  bounds.x += stamp.getWidth();
            }
         }
      }

      return bounds;
   }

   private Rectangle getDisplayBounds(int index)
   {
      // Size comes from the target layout and position from the animated snapshot; with no
      // snapshot entry the target rectangle is used as it is.
      Rectangle animation = getAdjustedBounds(index);
      Rectangle mental = (Rectangle) this.cellPositions.get(new Integer(index));

      if (animation != null && mental != null)
      {
         animation.x = mental.x;
         animation.y = mental.y;
      }

      return animation;
   }

   @Override
   public final synchronized void paint(Graphics g)
   {
      if (this.dragIndex == -1)         // are we dragging in the same list?
      {
         return;
      }

      // turn off buffering
      boolean buffered = this.list.isDoubleBuffered();
      this.list.setDoubleBuffered(false);

      try
      {
         // get background rectangle
         Rectangle area = getArea();

         // blank it out
         g.setColor(this.list.getBackground());
         g.fillRect(area.x, area.y, area.width, area.height);

         // paint each cell
         int count = this.list.getModel().getSize();
         for (int i=0; i<count; i++)
         {
            if (i == this.dragIndex)   // skip drag index while dragging intra-list
               continue;

            Rectangle bounds = getDisplayBounds(i);
            // Each cell gets a Graphics clipped to its animated bounds, then translated along the
            // axis by the cell's real offset, so the list's own painting of that row lands inside
            // the clip.
            Graphics pen = g.create(bounds.x, bounds.y, bounds.width, bounds.height);

            Rectangle anchor = this.list.getCellBounds(i, i);
            if (this.vertical)
               ((Graphics2D) pen).translate(0, -anchor.y);
            else
               ((Graphics2D) pen).translate(-anchor.x, 0);

            this.list.paint(pen);
            pen.dispose();
         }
      }
      finally
      {
         this.list.setDoubleBuffered(buffered);
      }
   }

   /**
    * Moves each stored position halfway toward its target per call and snaps once the half rounds
    * to 0; from 40 px away it steps 20, 10, 5, 2, 1, 1 and then snaps. It returns true if any cell
    * moved, which is the repaint condition.
    */
   boolean animateCells()
   {
      boolean flag = false;
      Set indexes = this.cellPositions.keySet();
      for (Integer value : (Set<Integer>) indexes)
      {
         int index = value.intValue();

         Rectangle animation = getDisplayBounds(index);
         Rectangle constraint = getAdjustedBounds(index);
         if (animation != null && constraint != null)
         {
            if (animation.x != constraint.x || animation.y != constraint.y)
            {
               int dx = (constraint.x - animation.x)/2;
               int dy = (constraint.y - animation.y)/2;
               if (dx == 0)
               {
                  animation.x = constraint.x;
               }
               else
               {
                  animation.x += dx;
               }
               if (dy == 0)
               {
                  animation.y = constraint.y;
               }
               else
               {
                  animation.y += dy;
               }
               this.cellPositions.put(value, animation);
               flag = true;
            }
         }
      }

      return flag;
   }
}
