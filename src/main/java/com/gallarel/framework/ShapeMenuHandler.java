/*
 * Applies popup-menu and combo-box commands to one target ShapeObject: setShape picks the target,
 * and actionPerformed dispatches on the action command string. Most branches read the old property
 * values, post a PropertyEdit or MoveEdit holding them to the application's undo manager, and then
 * write the new values, so undo can restore what was there. Several branches show modal dialogs
 * and act only when the user confirms. Every call, whichever branch runs or none, ends by marking
 * the shape's page dirty and refreshing the page view, so a shape must be set first.
 */
package com.gallarel.framework;

import com.gallarel.dialogs.ColorChooserDialog;
import com.gallarel.dialogs.ImageChooserDialog2;
import com.gallarel.dialogs.PhotoMatDialog;
import com.gallarel.dialogs.ShadowDialog;
import com.gallarel.dialogs.ShapeEditDialog;
import com.gallarel.c.undo.MoveEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public final class ShapeMenuHandler implements ActionListener
{
   /**
    * Single shared instance created in the static block; because the target is held in a field,
    * commands always act on the shape passed most recently to setShape.
    */
   public static final ShapeMenuHandler INSTANCE; 
   private ShapeObject shape;

   static
   {
      INSTANCE = new ShapeMenuHandler();
   }

   private ShapeMenuHandler()
   {
      // private
   }

   /** The shared handler. */
   public static ShapeMenuHandler getInstance()
   {
      return INSTANCE;
   }
   
   /**
    * Must be called before any action arrives, since every branch and the closing refresh
    * dereference this shape.
    */
   public final void setShape(ShapeObject shape)
   {
      this.shape = shape;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();

      // combo is set only when the event comes from a JComboBox; the Shape and Border Style
      // branches read it, so they need that source.
      JComboBox combo = null;
      if (e.getSource() instanceof JComboBox)
         combo = (JComboBox) e.getSource();

      if (command.equals("Shape"))
      {
         int selectedIndex = combo.getSelectedIndex();
         ShapeObject temp = this.shape;
         int shapeType = ShapeObject.unmapShapeType(selectedIndex);
         int oldType = temp.getInt("type");

         // The edit is built before setInt so it captures the old type; it stays null when the
         // type is unchanged, and then nothing is posted.
         PropertyEdit edit = null;
         if (oldType != shapeType)
         {
            edit = new PropertyEdit(temp, "Shape Change", "type", oldType);
         }

         temp.setInt("type", shapeType);
         temp.clearShadowCache();
         // Switching to type 13 forces square bounds by shrinking to the smaller side at the same
         // origin: 120x80 becomes 80x80, and the old width and height are added to the edit for
         // undo. Bounds that are already square only have their handles repositioned.
         if (shapeType == 13)
         {
            if (oldType != shapeType)
            {
               Rectangle bounds = temp.getBounds();
               if (bounds.width != bounds.height)
               {
                  edit.addInt("width", bounds.width);
                  edit.addInt("height", bounds.height);
                  int min = Math.min(bounds.width, bounds.height);
                  temp.setGeometry(bounds.x, bounds.y, min, min);
               }
               else
               {
                  temp.repositionHandles(bounds);
               }
            }
         }
         else
         {
            // Leaving type 13 keeps the bounds and only repositions the handles.
            if (oldType == 13)
            {
               Rectangle bounds = temp.getBounds();
               temp.repositionHandles(bounds);
            }
         }

         if (edit != null)
         {
            AppContext.app.getUndoManager().postEdit(edit);
            AppContext.app.markModified();
         }

         // The settings panel is pointed at the shape whether or not the type changed.
         AppContext.app.getSettings().setDocument(temp);
      }
      else if (command.equals("Zoom In"))
      {
         ShapeObject temp = this.shape;
         Rectangle oldBounds = temp.getBounds();
         // Grows the shape by about 10% around its centre, only while the width is at most
         // PageLayout.scaledWidth and the height at most 600. For example, 100x50 at (10,10)
         // becomes 110x55 at (5,8), because the casts truncate the half-differences.
         if (!(oldBounds.getWidth() > PageLayout.scaledWidth) && !(oldBounds.getHeight() > 600))
         {
            int width = (int) (oldBounds.getWidth() * 11/10);
            int height = (int) (oldBounds.getHeight() * 11/10);
            int x = oldBounds.x - (int) ((width - oldBounds.getWidth())/2);
            int y = oldBounds.y - (int) ((height - oldBounds.getHeight())/2);
            temp.setGeometry(x, y, width, height);
            // MoveEdit receives the bounds saved before setGeometry; this branch does not call
            // markModified.
            AppContext.app.getUndoManager().postEdit(new MoveEdit(temp, oldBounds));
         }
      }
      else if (command.equals("Zoom Out"))
      {
         ShapeObject temp = this.shape;
         Rectangle oldBounds = temp.getBounds();
         // Shrinks by 10/11 around the centre unless either side is already under 30: 110x55 at
         // (5,8) becomes 100x50 at (10,10).
         if (!(oldBounds.getWidth() < 30) && !(oldBounds.getHeight() < 30))
         {
            int width = (int) (oldBounds.getWidth() * 10/11);
            int height = (int) (oldBounds.getHeight()  * 10/11);
            int x = oldBounds.x - (int) ((width - oldBounds.getWidth())/2);
            int y = oldBounds.y - (int) ((height - oldBounds.getHeight())/2);
            temp.setGeometry(x, y, width, height);
            AppContext.app.getUndoManager().postEdit(new MoveEdit(temp, oldBounds));
         }
      }
      else if (command.equals("FILLCOLOR"))
      {
         ShapeObject temp = this.shape;
         int oldColor = temp.getInt("fillColor");

         // The menu items behave as a radio group: every check box in the parent popup is cleared
         // and only the clicked one is set. The item's text then picks the colour, and text that
         // matches no case yields 0.
         JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
         JPopupMenu parent = (JPopupMenu) item.getParent();
         for (int i=0; i<parent.getComponentCount(); i++)
         {
            JComponent component = (JComponent) parent.getComponent(i);
            if (component instanceof JCheckBoxMenuItem)
            {
               JCheckBoxMenuItem temp2 = (JCheckBoxMenuItem) component;
               temp2.setSelected(false);
            }
         }

         item.setSelected(true);
         command = item.getText();
         int color;
         if (command.equals(Messages.get("More")))
         {
            color = chooseColor(oldColor, false);
         }
         else
         {
            if (command.equals("Black"))
            {
               color = Color.black.getRGB();
            }
            else if (command.equals("White"))
            {
               color = Color.white.getRGB();
            }
            else if (command.equals("Blue"))
            {
               color = Color.blue.getRGB();
            }
            else if (command.equals("Cyan"))
            {
               color = Color.cyan.getRGB();
            }
            else if (command.equals("Dark Gray"))
            {
               color = Color.darkGray.getRGB();
            }
            else if (command.equals("Gray"))
            {
               color = Color.gray.getRGB();
            }
            else if (command.equals("Green"))
            {
               color = Color.green.getRGB();
            }
            else if (command.equals("Light Gray"))
            {
               color = Color.lightGray.getRGB();
            }
            else if (command.equals("Magenta"))
            {
               color = Color.magenta.getRGB();
            }
            else if (command.equals("Orange"))
            {
               color = 0xffff8000;
            }
            else if (command.equals("Pink"))
            {
               color = Color.pink.getRGB();
            }
            else if (command.equals("Red"))
            {
               color = Color.red.getRGB();
            }
            else if (command.equals("Yellow"))
            {
               color = Color.yellow.getRGB();
            }
            else
            {
               color = 0;
            }
         }

         // The undo edit stores the old fillColor and, if present, the old fileName, because
         // setting a colour also removes the image fill.
         if (color != oldColor)
         {
            PropertyEdit edit = new PropertyEdit(temp, "Fill Color", "fillColor", oldColor);
            String oldFileName = temp.getString("fileName");
            if (oldFileName != null)
               edit.addString("fileName", oldFileName);
            AppContext.app.getUndoManager().postEdit(edit);
            AppContext.app.markModified();

            // Only the RGB part of the chosen colour is applied and the shape's old alpha is kept:
            // an old 0x80FF0000 with blue 0xFF0000FF gives 0x800000FF.
            int alpha = oldColor & 0xff000000;
            temp.setInt("fillColor", alpha | (color & 0x00ffffff));
            temp.removeProperty("fileName");
         }
      }
      else if (command.equals("NewColor"))
      {
         ShapeObject temp = this.shape;
         int oldColor = temp.getInt("fillColor");
         // chooseColor returns the old value on cancel, so a cancelled dialog posts no edit.
         int color = chooseColor(oldColor, false);
         if (color != oldColor)
         {
            PropertyEdit edit = new PropertyEdit(temp, "Fill Color", "fillColor", oldColor);
            AppContext.app.getUndoManager().postEdit(edit);
            AppContext.app.markModified();

            int alpha = oldColor & 0xff000000;
            temp.setInt("fillColor", alpha | (color & 0x00ffffff));
         }
      }
      else if (command.equals("MatchColor"))
      {
         ShapeObject temp = this.shape;
         int oldColor = temp.getInt("fillColor");
         // Same as NewColor except that the chooser opens in match mode; neither branch touches
         // the fileName property.
         int color = chooseColor(oldColor, true);
         if (color != oldColor)
         {
            AppContext.app.getUndoManager().postEdit(new PropertyEdit(temp, "Fill Color", "fillColor", oldColor));
            AppContext.app.markModified();

            int alpha = oldColor & 0xff000000;
            temp.setInt("fillColor", alpha | (color & 0x00ffffff));
         }
      }
      else if (command.equals("Fill"))
      {
         String fileName = this.shape.getString("fileName");
         // The edit dialog opens only when the shape has an image fill whose file still exists in
         // the album's objects directory; otherwise the command does nothing beyond the final
         // refresh.
         if (fileName != null)
         {
            Album album = ProjectFiles.findProject(this.shape.getPage());
            File file = new File(album.files.getObjectsDir(), fileName);
            if (file.exists())
            {
               ShapeEditDialog dialog = new ShapeEditDialog(AppContext.app.getMainFrame(), this.shape);

               dialog.setLocationRelativeTo(AppContext.app.getPageView());
               dialog.setVisible(true);
               // Changes are applied and the page refreshed only when the dialog was accepted; the
               // dialog is disposed either way.
               if (dialog.accepted)
               {
                  dialog.applyChanges();
                  AppContext.app.markModified();
                  AppContext.app.getPageView().refresh();
               }
               dialog.dispose();
            }
         }
      }
      else if (command.equals("Border Style"))
      {
         int style = 0;
         // Maps combo index 0, 1 and 2 to miter, bevel and round joins; any other index leaves
         // style at 0, which equals BasicStroke.JOIN_MITER.
         switch (combo.getSelectedIndex())
         {
            case 0:
               style = BasicStroke.JOIN_MITER;
               break;
            case 1:
               style = BasicStroke.JOIN_BEVEL;
               break;
            case 2:
               style = BasicStroke.JOIN_ROUND;
               break;
         }
         
         int oldStyle = this.shape.getInt("join");
         // join is written even when unchanged, but an undo edit is posted only on a change; this
         // branch does not call markModified.
         if (oldStyle != style)
         {
            AppContext.app.getUndoManager().postEdit(new PropertyEdit(this.shape,
               "Style Change", "join", oldStyle));
         }
         
         this.shape.setInt("join", style);
      }
      else if (command.equals("PICTURE"))
      {
         JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
         
         // The chooser starts at the last image path saved in preferences and offers the listed
         // extensions.
         ImageChooserDialog2 dialog = new ImageChooserDialog2(AppContext.app.getMainFrame(),
            "Add Image", Preferences2.getInstance().lastImagePath,
            "jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa");
            
         dialog.setLocationRelativeTo(AppContext.app.getPageView());
         dialog.setVisible(true);
         
         boolean accepted = dialog.isApproved();
         if (accepted)
         {
            String path = dialog.getSelectedPath();
            File temp1 = new File(path);
            Album temp2 = ProjectFiles.findProject(this.shape.getPage());
            // The picked image is turned into a PNG in the album's objects directory under the
            // source's base name. Any Throwable there is reported and leaves fileName null, so the
            // shape is left untouched.
            File temp3 = new File(FileUtils.resolve(temp2.files.getObjectsDir(),
               FileUtils.baseName(path)));
            
            String fileName = null;
            
            try
            {
               fileName = ThumbnailCache.createPngThumbnail(temp1.getAbsolutePath(), temp3.getAbsolutePath());
            }
            catch (Throwable t)
            {
               ErrorReporter.report(t, "Unable to load image to place in shape object.");
            }
            
            // On success the path is remembered and an edit holding the old fillColor and fileName
            // is posted. The shape then gets the new fileName and a fillColor made of the old
            // alpha with RGB 0xfefefe.
            if (fileName != null)
            {
               Preferences2.getInstance().lastImagePath = path;

               ShapeObject temp = this.shape;
               int oldFillColor = temp.getInt("fillColor");
               String oldFileName = temp.getString("fileName");
               
               PropertyEdit edit = new PropertyEdit(temp, "Shape Fill", "fillColor", oldFillColor);
               edit.addString("fileName", oldFileName);
               AppContext.app.getUndoManager().postEdit(edit);
               AppContext.app.markModified();
               
               temp.setString("fileName", fileName);
               temp.setInt("fillColor", oldFillColor & 0xff000000 | 0x00fefefe);

               // As with fill colours, the picture item becomes the only checked box in its popup.
               JPopupMenu parent = (JPopupMenu) item.getParent();
               for (int i=0; i<parent.getComponentCount(); i++)
               {
                  JComponent component = (JComponent) parent.getComponent(i);
                  if (component instanceof JCheckBoxMenuItem)
                  {
                     JCheckBoxMenuItem other = (JCheckBoxMenuItem) component;
                     other.setSelected(false);
                  }
               }

               item.setSelected(true);
            }
         }
         else
         {
            // On cancel the check mark is reset to show whether the shape already has an image
            // fill, since clicking a check box item toggles it.
            if (this.shape.getString("fileName") == null)
               item.setSelected(false);
            else
               item.setSelected(true);
         }

         dialog.dispose();
      }
      else if (command.equals("Outline"))
      {
         ShapeObject temp = this.shape;
         if (temp != null)
         {
            // The selection state is recorded before the modal dialog and restored after it closes
            // if it was set.
            boolean selected = temp.isSelected();
            
            PhotoMatDialog dialog = new PhotoMatDialog(AppContext.app.getMainFrame());
            dialog.setLocationRelativeTo(AppContext.app.getPageView());
            
            int matSize = temp.getInt("outlineThickness");
            // A stored thickness of 0 is shown as 2 in the dialog.
            if (matSize == 0)
               matSize = 2;
            dialog.setMatSize(matSize);
            int matColorRGB = temp.getInt("outlineColor");
            dialog.setMatColor(new Color(matColorRGB));
            dialog.showShapeOutline(temp);

            dialog.setVisible(true);
            if (selected)
               temp.setSelected(true);

            // Changes are applied only when the dialog's applyToAll flag is set. The edit records
            // the old thickness and colour read before the writes, and the shadow cache is cleared
            // after the outline changes.
            if (dialog.applyToAll)
            {
               PropertyEdit edit = new PropertyEdit(temp, "Line Change", "outlineThickness", temp.getInt("outlineThickness"));
               edit.addInt("outlineColor", matColorRGB);
               AppContext.app.getUndoManager().postEdit(edit);
               temp.setInt("outlineThickness", dialog.getMatSize());
               temp.setInt("outlineColor", dialog.getMatColor().getRGB());
               temp.clearShadowCache();
               AppContext.app.markModified();
            }
            dialog.dispose();
         }
      }
      else if (command.equals("Shadow"))
      {
         ShapeObject temp = this.shape;
         boolean selected = temp.isSelected();
         // A wait cursor covers building and filling the dialog and is reset just before the modal
         // show.
         AppContext.app.getMainFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         ShadowDialog dialog = new ShadowDialog(AppContext.app.getMainFrame());
         dialog.setObjectType(3);

         dialog.applyShadowTo(temp);
         
         // A shadowed shape seeds the dialog from its own values, with the colour stored as
         // separate red, green and blue ints; otherwise preferences supply the defaults.
         boolean shadowed = temp.getBoolean("shadow");
         if (shadowed)
         {
            int shadowColorRGB = temp.getInt("shadowred");
            int g = temp.getInt("shadowgreen");
            int b = temp.getInt("shadowblue");
            
            float opacity = (float) temp.getDouble("shadowopacity");
            float blur = (float) temp.getDouble("blur");
            int offsetX = temp.getInt("offsetx");
            int offsetY = temp.getInt("offsety");
            
            dialog.setShadowColor(new Color(shadowColorRGB, g, b));
            dialog.setShadowOpacity(opacity);
            dialog.setBlur(blur);
            dialog.setOffset(new Point(offsetX, offsetY));
         }
         else
         {
            // Opacity and blur preferences are integer percentages, so a stored 65 becomes 0.65.
            // Missing values fall back to 0.65 opacity, 0.07 blur, black and an offset of (3, 4).
            String value = Preferences2.getInstance().get("shapeshadowopacity");
            if (value != null)
               dialog.setShadowOpacity(Integer.valueOf(value).intValue()/100.0f);
            else
               dialog.setShadowOpacity(0.65f);
               
            value = Preferences2.getInstance().get("shapeshadowblur");
            if (value != null)
               dialog.setBlur(Integer.valueOf(value).intValue()/100.0f);
            else
               dialog.setBlur(0.07f);
               
            value = Preferences2.getInstance().get("shapeshadowcolor");
            if (value != null)
               dialog.setShadowColor(new Color(Integer.valueOf(value).intValue()));
            else
               dialog.setShadowColor(Color.BLACK);
               
            Point offset = new Point(3, 4);
            value = Preferences2.getInstance().get("shapeshadowoffsetx");
            if (value != null)
               offset.x = Integer.valueOf(value).intValue();
            value = Preferences2.getInstance().get("shapeshadowoffsety");
            if (value != null)
               offset.y = Integer.valueOf(value).intValue();
             
            dialog.setOffset(offset);
         }
         
         dialog.enableShadow(true);

         AppContext.app.getMainFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         dialog.setVisible(true);

         if (selected)
            temp.setSelected(true);

         // Nothing changes unless the dialog reports applied; in that case the page is marked
         // modified whatever the choice.
         if (dialog.applied)
         {
            AppContext.app.markModified();
            if (dialog.isShadowEnabled())
            {
               int r = temp.getInt("shadowred");
               int g = temp.getInt("shadowgreen");
               int b = temp.getInt("shadowblue");

               PropertyEdit edit = null;
               // When the enabled state flips, the edit's primary property is shadow, with
               // shadowred added; otherwise shadowred is primary. The other shadow values, read
               // before the writes, are added either way.
               if (dialog.isShadowEnabled() != shadowed)
               {
                  edit = new PropertyEdit(temp, "Shadow", "shadow", shadowed);
                  edit.addInt("shadowred", r);
               }
               else
               {
                  edit = new PropertyEdit(temp, "Shadow", "shadowred", r);
               }

               edit.addInt("shadowgreen", g);
               edit.addInt("shadowblue", b);

               int ox = temp.getInt("offsetx");
               int oy = temp.getInt("offsety");
               edit.addInt("offsetx", ox);
               edit.addInt("offsety", oy);

               edit.addDouble("shadowopacity", (float) temp.getDouble("shadowopacity"));
               edit.addDouble("blur", (float) temp.getDouble("blur"));

               AppContext.app.getUndoManager().postEdit(edit);
               
               // The colour is split into red, green and blue ints to match how it is read back
               // above.
               temp.setBoolean("shadow", true);
               temp.setFloat("shadowopacity", dialog.getShadowOpacity());
               temp.setFloat("blur", dialog.getBlur());
   
               Color color = dialog.getShadowColor();
               temp.setInt("shadowred", color.getRed());
               temp.setInt("shadowgreen", color.getGreen());
               temp.setInt("shadowblue", color.getBlue());
   
               Point offset = dialog.getOffset();
               temp.setInt("offsetx", offset.x);
               temp.setInt("offsety", offset.y);
               temp.clearShadowCache();
            }
            else
            {
               // Turning the shadow off records an edit only when it was on before; the other
               // shadow values stay stored.
               if (dialog.isShadowEnabled() != shadowed)
               {
                  AppContext.app.getUndoManager().postEdit(new PropertyEdit(temp, "Shadow", "shadow", shadowed));
               }               

               temp.setBoolean("shadow", false);
            }

            // Page or album scope also passes the dialog's settings to the project state's
            // applyShadows, with ShapeObject.class and the shape's page, or its root page for
            // album scope. Album scope then also shows the section dialog and updates the album
            // view.
            if (dialog.isOnThisPage() || dialog.isInThisAlbum())
            {
               Page page = temp.getPage();
               if (dialog.isInThisAlbum())
                  page = page.getRootPage();

               AppContext.app.getProjectState().applyShadows(ShapeObject.class, page, dialog.getShadowColor(),
                                  dialog.getOffset(),
                                  dialog.isShadowEnabled(),
                                  dialog.getBlur(), dialog.getShadowOpacity());
               if (dialog.isInThisAlbum())
               {
                  AppContext.app.getPalette().showSectionDialog(page);
                  AppContext.app.getAlbumView().update();
               }
            }
         }
         dialog.dispose();

         // The shadow cache is cleared on every exit from this branch, whether or not anything was
         // applied.
         temp.clearShadowCache();
      }
      
      // Every command ends here, including one that matches no branch.
      this.shape.getPage().dirty = true;
      AppContext.app.getPageView().refresh();
   }

   /**
    * Shows the modal colour chooser seeded with oldColor and returns the chosen ARGB value, or
    * oldColor when the dialog yields no colour; callers treat that as no change.
    */
   private int chooseColor(int oldColor, boolean matchcolor)
   {
      boolean hasFocus = this.shape.isSelected();

      ColorChooserDialog dialog = new ColorChooserDialog(AppContext.app.getMainFrame(), Messages.get("FillColorTitle"),
         new Color(oldColor), null);

      // Reselects the shape after the chooser is created if it was selected before.
      if (hasFocus)
         this.shape.setSelected(true);

      // In match mode, selectTab is called with the dialog itself before it is shown.
      if (matchcolor)
         dialog.selectTab(dialog);

      dialog.setVisible(true);

      Color chosen = dialog.getColor();
      dialog.dispose();
      if (chosen == null)
         return oldColor;
         
      return chosen.getRGB();
   }
}
