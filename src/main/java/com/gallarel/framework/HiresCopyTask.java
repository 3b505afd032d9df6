/*
 * Copies one source image into the project's objects folder in a worker thread and stores the
 * copied file's name as the "hiresFileName" property of each given item. The copy is made once,
 * while the first item is handled, and every later item reuses that name. For background items, a
 * single-entry alias registered for the source path is registered again with the copied name.
 */
package com.gallarel.framework;

import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Item;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AbstractTask;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;

import java.io.File;

/**
 * Copy a file to the album objects folder and set object's hires filename
 * property. This is done in a worker thread.
 */
public final class HiresCopyTask extends AbstractTask {

   private File sourceFile;
   private Item [] objects;
   private ProjectController owner;

   public HiresCopyTask(ProjectController owner,File sourceFile, Item [] objects) {
      super();
      this.owner = owner;
      this.sourceFile = sourceFile;
      this.objects = objects;
   }

   /**
    * Copies file to objects dir in album
    */
   @Override
   public Object doInBackground() {
      String hiresfile = null;
      ProjectController.log.debug("Preparing to copy hires files in worker thread...");
      for(int i=0;i<objects.length;i++) {
        // hiresfile is null only until the first pass, so with three items the file is copied once
        // and all three share one copy; an empty array copies nothing and sets nothing.
        if(hiresfile == null) {
          File destinationFile = new File(FileUtils.uniquePath(owner.projectStorage.getObjectsDir(), FileUtils.cleanFileName(sourceFile.getName())));
          ProjectController.log.debug("Copying " + sourceFile.getAbsolutePath() + " to objects dir...");
          FileUtils.copyFile(sourceFile, destinationFile, false);
          hiresfile = destinationFile.getName();
        }
        ProjectController.log.debug("Done copying.");
        if (hiresfile != null) {
           ProjectController.log.debug("Setting object hiresname property value to " + hiresfile);
           objects[i].setProperty("hiresFileName", hiresfile);
           if(objects[i] instanceof BackgroundObject) {
             String address = sourceFile.getPath();
             String alias = ProjectFiles.getAlias(address);
             ProjectController.log.debug("Background: " + sourceFile.getName() + ", use local: " + alias);
             if(alias != null) {
               String [] addrs = AppUtil.splitList(alias);
               // Aliases that are absent or that list more than one address are left unchanged.
               if(addrs.length==1) {
                 ProjectFiles.removeAlias(address);
                 ProjectFiles.putAlias(address, addrs[0], hiresfile);
	       }
             }
           }
        }
      }
      return null;
   }

}
