package com.gallarel.framework;

import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SaveAction;
import com.gallarel.util.Callback;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Callback that saves the current project as a theme and then closes it.
 * 
 */
final class SaveAsTask implements Callback {
  private ProjectController owner;

  /**
   * Any error is reported and shown, and the project is closed in every case, even after a failed
   * save.
   */
  public final void perform() {

    try {
      /* get the old base directory (for copying the project) */
      String oldBaseDir = owner.projectStorage.getBaseDir();
      String newBaseDir;

      /* update project's source path, and setup for final file copy */
      owner.project.setSourcePath(owner.saveTarget.getAbsolutePath());
      owner.project.clearTemp();
      owner.projectStorage = new ProjectFiles(owner.project);

      /* recursively copy all project files to new location */
      newBaseDir = owner.projectStorage.getBaseDir();
      FileUtils.copyTree(oldBaseDir, newBaseDir);
      Thread.yield();

      /* brief pause after the copy */
      try {
        Thread.sleep(50);
      } catch (Exception e) {
      }

      // Update the save location to the new project file
      owner.projectFile = owner.saveTarget;

      /* strip printing information */
      owner.project.removeSetting("paperWidth");
      owner.project.removeSetting("paperHeight");
      owner.project.removeSetting("printableX");
      owner.project.removeSetting("printableY");
      owner.project.removeSetting("printableWidth");
      owner.project.removeSetting("printableHeight");
      owner.project.removeSetting("printerName");
      owner.project.removeSetting("printOrientation");

      /* copy the first page's background image next to the new project file */
      Category cat1 = (Category) owner.project.categories.get(0);
      Page page1 = (Page) cat1.pages.get(0);
      String oldFile = page1.getProperty("pageimage");
      File origFile = new File(owner.projectStorage.getObjectsDir(), oldFile);
      // The copy's name is the target path without its extension plus the image's extension, so it
      // sits beside the project file.
      String newName = owner.saveTarget.getAbsolutePath();
      newName = FileUtils.stripExtension(newName);
      newName = newName + "." + FileUtils.getExtension(oldFile);
      File newFile = new File(newName);
      FileUtils.copyFile(origFile, newFile);

      // Only pages of the first category are cleaned and re-rendered.
      for (Iterator pages = cat1.pages.iterator(); pages.hasNext();) {
        Page page = (Page) pages.next();

        ProjectController.log.debug("Cleaning up page: " + page.getName());

        /* clean up any temp object data (clean up original filenames) */
        page.setMarked(false);
        page.removeProperty("backgroundSound");
        page.removeProperty("backgroundSoundName");
        page.removeProperty("loop");
        page.removeProperty("muteMusic");
        page.removeProperty("originalFile");
        page.removeProperty("pageNarration");
        page.removeProperty("narrationOff");

        /* clean up temp info for each object in the page */
        List list = page.items;
        for (Iterator items = list.iterator(); items.hasNext();) {
          Item item = (Item) items.next();
          if (item instanceof ImageObject) {
            ProjectController.log.debug("Cleaning up image: " + item.getProperty("fileName"));
            item.removeProperty("originalFile");
          } else if ((item instanceof EmbellishObject) || (item instanceof BackgroundObject)) {
            ProjectController.log.debug("Cleaning up other: " + item.getProperty("fileName"));
            item.removeProperty("originalFile");
          } else if (item instanceof LinkItem) {
            ProjectController.log.debug("Cleaning up link: " + item.getProperty("fileName"));
            item.removeProperty("originalFile");

            /* if this is an inline link, strip further information */
            int itemType = item.getIntProperty("type");
            if ((itemType == 5) || (itemType == 3)) {
              item.removeProperty("fileName");
              item.removeProperty("link");
              item.removeProperty("tooltip");
            }
          }
          /* then refresh the item */
          item.refresh();
        }

        /* render the background, save it to disk */
        String objectsDir = owner.projectStorage.getObjectsDir();
        // Each page writes to, and references, its own free name (b.png, b1.png, ...) in the objects directory.
        File whichFile = new File(FileUtils.uniqueFilePath(objectsDir, "b.png"));
        page.setProperty("pageimage", whichFile.getName());
        // The rendering flag brackets the export only.
        page.rendering = true;
        ((Page2) page).exportImage(whichFile.getAbsolutePath(), false);
        page.rendering = false;
      }

      /* pause, then save */
      try {
        Thread.sleep(50);
      } catch (Exception e) {
      }
      ActionFactory.getAction(SaveAction.class).perform();
      try {
        Thread.sleep(50);
      } catch (Exception e) {
      }

      /* remove any files not required from the target directory */
      File baseDir = new File(newBaseDir);
      // Everything in the new base directory is deleted except objects, the project file and the
      // copied image.
      File dirs[] = baseDir.listFiles();
      for (int i = 0; i < dirs.length; i++) {
        if (!dirs[i].getName().equals("objects")) {
          if (!owner.saveTarget.equals(dirs[i]) && !newFile.equals(dirs[i])) {
            if (dirs[i].isDirectory())
              FileUtils.deleteRecursively(dirs[i]);

            // Directories are emptied first because File.delete cannot remove a non-empty
            // directory.
            dirs[i].delete();
          }
        }
      }

    } catch (Exception e) {
      ErrorReporter.reportError(e);
      JOptionPane.showMessageDialog(owner.app.getMainFrame(), Messages.getString("SaveAsThemeError"), Messages
        .getString("Save"), JOptionPane.INFORMATION_MESSAGE);
    }

    /* close the project */
    owner.closeProject();
  }

  SaveAsTask(ProjectController owner) {
    this.owner = owner;
  }
}
