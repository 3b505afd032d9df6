/*
 * Groups page items so they move, paint, select, print and save as one unit. Children are taken
 * off their page's item list when added, and they are put back at the group's position when
 * removed. Moving the group shifts every child by the same offset. Selecting creates an overlay
 * bound to the canvas and deselecting disposes it, while attach and detach gate child attachment
 * through the attached flag. Copying rebuilds children by reflection, and serialization nests each
 * child's XML under a "group" element.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.util.FixReport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

public class GroupObject extends Item
{
   /**
    * Holds the grouped items in drawing order; every loop casts the elements to Item, so only Item
    * instances may be stored.
    */
   public List children = new ArrayList();
   /** The members under another name: the same list. */
   public List members = children;

   public GroupObject(Page page)
   {
      super(page);
   }

   @Override
   public final void attach(JPanel pageCanvas)
   {
      // The canvas reference is refreshed on every call, even when already attached, but children
      // are attached only on the first call after construction or after detach.
      canvas = (PageCanvas)pageCanvas;
      if (attached)
         return;
      for (Item child: (List<Item>)children)
         child.attach(pageCanvas);
      attached = true;
   }

   @Override
   public final void paint(Graphics graphics)
   {
      for (Iterator iterator = children.iterator(); iterator.hasNext();)
      {
         Item child = (Item)iterator.next();
         // The group's lock state is pushed into each child before it paints, so children draw
         // locked or unlocked along with their group.
         child.locked = locked;
         child.paint(graphics);
      }

      // The selection outline and overlay are drawn after the children so they sit on top of them.
      if (!locked && isSelected())
      {
         Rectangle rect = getBounds();
         graphics.setColor(Color.darkGray);
         graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
         overlay.draw(graphics);
      }
   }

   public final void registerTexts(PageCanvas pageCanvas)
   {
      // Walks nested groups recursively and registers each LinkItem with the canvas; any other
      // item type is skipped.
      for (Item child: (List<Item>)children)
      {
         if (child instanceof GroupObject)
            ((GroupObject)child).registerTexts(pageCanvas);
         else if (child instanceof LinkItem)
            pageCanvas.drawLinkObject((LinkItem)child);
      }
   }

   public final void addChild(Item child)
   {
      // The child is taken off its page's item list so that it is held only by the group; a child
      // not on that list gives index -1 and nothing is removed.
      Page childPage = child.getPage();
      int index = childPage.items.indexOf(child);
      if (index >= 0)
         childPage.removeAt(index);
      child.setSelected(false);
      children.add(child);
      // The repaint area covers the child alone until the group has a "startX" attribute; after
      // that it is the union of the group's bounds and the child's outline, or the child's bounds
      // when it has no outline.
      Rectangle rect = null;
      if (getAttribute("startX") != null)
         rect = getBounds();
      if (rect == null)
      {
         if (child.getOutline() != null)
            rect = child.getOutline().getBounds();
         else
            rect = child.getBounds();
      }
      else if (child.getOutline() != null)
         rect.add(child.getOutline().getBounds());
      else
         rect.add(child.getBounds());
      repaintArea(rect);
   }

   public final void add(Item child)
   {
      addChild(child);
   }

   public final void removeChild(Item child)
   {
      children.remove(child);
      // The child is reinserted at the group's own index in the page's item list, so it lands
      // where the group sits in that list.
      int index = page.items.indexOf(this);
      page.insertItem(child, index);
   }

   @Override
   public final void setBounds(Rectangle rect)
   {
      // Only the top-left offset is used: bounds at (10,20) and rect at (15,18) give an offset of
      // (5,-2), which moves the group and all its children; rect's width and height reach only the
      // overlay.
      Rectangle bounds = getBounds();
      int offsetX = rect.x - bounds.x;
      int offsetY = rect.y - bounds.y;
      Point p = getLocation();
      p.translate(offsetX, offsetY);
      setLocation(p);
      if (overlay != null)
      {
         overlay.update();
         overlay.setBounds(rect);
      }
   }

   @Override
   public final void setLocation(Point point)
   {
      // currentPos ends up equal to point, and the offset is kept to shift the children; moving
      // from (100,50) to (120,40) shifts every child by (20,-10).
      Point currentPos = getLocation();
      int offsetX = point.x - currentPos.x;
      int offsetY = point.y - currentPos.y;
      currentPos.translate(offsetX, offsetY);
      super.setLocation(currentPos);
      for (Item item: (List<Item>)children)
      {
         Point itemPos = item.getLocation();
         itemPos.translate(offsetX, offsetY);
         item.setLocation(itemPos);
         // Shape children, and the shape of image children, have their shadow caches cleared after
         // each move.
         if (item instanceof ShapeObject)
            ((ShapeObject)item).clearShadowCache();
         else if (item instanceof ImageObject)
            ((ImageObject)item).getShapeObject().clearShadowCache();
      }
      AppContext.instance.refresh();
   }

   @Override
   public final void setDepth(int depth)
   {
   }

   @Override
   public final void detach()
   {
      // Children are deactivated and attached is reset, so the next attach call attaches them
      // again.
      for (Item child: (List<Item>)children)
         child.deactivate();
      setSelected(false);
      attached = false;
   }

   public final void copyChildrenTo(GroupObject groupObject) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      // Each child's concrete class must expose a public constructor taking a Page; otherwise
      // NoSuchMethodException propagates, and copies already added stay in the target group.
      Object[] objects = children.toArray();
      Class[] aClass = {
         Page.class
      };
      Object[] objects1 = {
         groupObject.page
      };
      for (int i = 0; i < objects.length; i++)
      {
         Item original = (Item)objects[i];
         Class implClass = original.getClass();
         Constructor constructor = implClass.getConstructor(aClass);
         // Copies are built for the target group's page, not the source group's page.
         Item copy = (Item)constructor.newInstance(objects1);
         original.copyTo(copy);
         copy.modified = original.modified;
         groupObject.children.add(copy);
         // Nested groups are copied recursively after copyTo, so their children are rebuilt the
         // same way.
         if (original instanceof GroupObject)
            ((GroupObject)original).copyChildrenTo((GroupObject)copy);
      }
   }

   @Override
   public final void setSelected(boolean selected)
   {
      // Locked groups ignore selection changes, and repeating the current state does nothing, so
      // the overlay is created or disposed only on a real change.
      if (isLocked() || isSelected() == selected)
         return;
      super.setSelected(selected);
      if (selected)
      {
         if (overlay == null)
         {
            // The overlay starts with the group's bounds at the moment of selection and reports to
            // the canvas as its observer.
            overlay = new AppLog(canvas, getBounds());
            overlay.addObserver(canvas);
         }
      }
      else
      if (overlay != null)
      {
         // Observers are removed before disposal and the field is nulled, so a later selection
         // builds a fresh overlay.
         overlay.deleteObservers();
         overlay.dispose();
         overlay = null;
      }
   }

   @Override
   public final Element toElement(boolean checkModified)
   {
      Element root = super.createElement("group");
      for (Item item: (List<Item>)children)
      {
         // Children that return null produce no XML and are left out of the group element.
         Element child = item.toXml(checkModified);
         if (child != null)
            root.addContent(child);
      }

      return root;
   }

   @Override
   public final boolean validate(FixReport fixReport)
   {
      boolean matchFound = false;
      // Every child is checked even after a match, so hasMatch runs on all of them; an empty group
      // returns false.
      for (Item item: (List<Item>)children)
         if (item.hasMatch(fixReport))
            matchFound = true;
      return matchFound;
   }

   @Override
   public final void print(Graphics graphics)
   {
      // Groups marked "multimediaObject" print nothing; any other group prints each child's
      // content in list order.
      if (hasAttribute("multimediaObject"))
         return;
      for (Item child: (List<Item>)children)
         child.paintContent(graphics);
   }
}
