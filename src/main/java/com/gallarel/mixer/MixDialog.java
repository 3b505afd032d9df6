/*
 * Runs a step-by-step wizard that adds pages to the open album from a theme project. handleStep
 * moves a step counter through the cards and, at the import step, starts ImportWorker, whose
 * construct calls importAlbum. importAlbum loads the theme's project file and clears sound,
 * narration and absent-image data from its pages with stripPageProperties. It then copies chosen
 * template pages into the target category, scaling them with scaleObjects and filling empty image
 * slots with importPageImages, and wraps round the templates while images are still being placed.
 * imageFiles, imageIndex, scale and stopRequested are shared by these methods.
 */
package com.gallarel.mixer;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.PageTableOps;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

/**
 * Subclasses must assign themeList, organizeChoice and busyOverlay in buildUi, because handleStep,
 * importAlbum and MixLauncher dereference them and nothing here creates them.
 */
public abstract class MixDialog extends BaseDialog implements StepHandler {
   JPanel cardPanel = new JPanel();
   JLabel titleLabel = new JLabel();
   CardLayout cards = new CardLayout();
   JButton backButton = new JButton();
   JButton nextButton = new JButton();
   JLabel leftPreview = new JLabel();
   JLabel rightPreview = new JLabel();
   JLabel finishPreview = new JLabel();
   /**
    * These are set on the preview labels as the wizard advances; step 4 moves iconLeft onto
    * rightPreview and iconRight onto finishPreview.
    */
   ImageIcon iconLeft;
   ImageIcon iconRight;
   ImageIcon iconSpare;
   ThemeListPanel themeList;
   MixPagesPanel imageOptions = new MixPagesPanel();
   InitializingPanel organizeChoice;
   MixImagesPanel pictureOrganizer = new MixImagesPanel();
   ProgressPanel progressStep = new ProgressPanel();
   /**
    * Current wizard step, starting at 1. handleStep raises it by one for each case that breaks,
    * and by two when a case falls through into the next one.
    */
   int step = 1;
   Album project;
   private ProjectFiles projectStore;
   /**
    * Stop flag for the page loop in importAlbum and for the image loop in importPageImages.
    * importAlbum clears it on entry and sets it again on exit.
    */
   private boolean stopRequested;
   LoadingGlassPane busyOverlay;
   /**
    * Images picked in the organizer. importAlbum takes them only when the organizer option's radio
    * button is selected.
    */
   private ImageEntry[] imageFiles;
   /**
    * Position in imageFiles of the next image to place. Only importPageImages advances it, so it
    * carries over from page to page and across template passes.
    */
   private int imageIndex = 0;
   /**
    * Factor applied to template object bounds: the current scaled page width divided by the
    * theme's canvas width, capped at 1.
    */
   private float scale = 1.0F;

   @Override
   public Dimension getPreferredSize() {
      return new Dimension(730, 480);
   }

   public MixDialog(Frame owner, Album album) {
      super(owner);
      this.project = album;

      try {
         // The value 2 is WindowConstants.DISPOSE_ON_CLOSE.
         this.setDefaultCloseOperation(2);
         // This runs the subclass's buildUi before the subclass's own field initializers have run,
         // so a subclass field that has an initializer would overwrite whatever buildUi assigned
         // to it.
         this.buildUi();
         this.pack();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Deferred to the event queue so the theme list is filtered or loaded after construction has
      // finished.
      SwingUtilities.invokeLater(new MixLauncher(this));
   }

   abstract void buildUi();

   /**
    * Advances the wizard on each action. Each case shows the next card and the step is raised at
    * the end. A case that doesn't break raises the step itself and falls into the next case, and a
    * failed check returns without changing the step. Example: on step 3 with the radio button
    * unselected, the step becomes 4, case 4 starts the import, and the step ends at 5, so the next
    * click hides the dialog.
    */
   public final void handleStep(ActionEvent evt) {
      switch(this.step) {
      case 1:
         if (!this.themeList.isSelectedTheme()) {
            JOptionPane.showMessageDialog(this, Messages.get("Mix_NoThemeMsg"), "", 2);
            return;
         }

         int shape = this.themeList.getShape();
         // A theme whose shape differs from the album's size mode needs confirmation. The wizard
         // continues only when the dialog's suppressed flag is true; otherwise it stays on step 1.
         if (shape != PageLayout.getSizeMode()) {
            MessageDialog confirm = new MessageDialog(this, Messages.get("Mix_DifferentShapedAlbumMsg"), "addDiffShapeAlbumKey");
            if (!confirm.suppressed) {
               return;
            }
         }

         this.titleLabel.setText(Messages.get("Mix_Arrange"));
         this.cards.next(this.cardPanel);
         this.backButton.setEnabled(true);
         // When the event comes from the theme list's own button, the arrangement card is filled
         // for the chosen theme folder and the wizard stops there. Any other source moves past
         // that card by falling through to step 2.
         if (evt.getSource() == this.themeList.button) {
            this.imageOptions.setThumbnailSize(this.themeList.getShape());
            this.imageOptions.loadFolder(this.themeList.getSelectedPath());
            break;
         }

         ++this.step;
      case 2:
         this.titleLabel.setText(Messages.get("Mix_Images"));
         this.leftPreview.setIcon(this.iconLeft);
         this.rightPreview.setIcon(this.iconRight);
         this.cards.next(this.cardPanel);
         InitializingPanel choice = this.organizeChoice;
         // Without the organizer option the images card is the last input card, so Next becomes
         // Finish.
         if (!choice.radioButton.isSelected()) {
            this.nextButton.setText(Messages.get("Mix_FinishBtn"));
         }
         break;
      case 3:
         this.titleLabel.setText(Messages.get("Mix_Organize"));
         this.cards.next(this.cardPanel);
         choice = this.organizeChoice;
         if (choice.radioButton.isSelected()) {
            this.nextButton.setText(Messages.get("Mix_FinishBtn"));
            // If no photos have been chosen yet, triggers the add-photos button straight away.
            if (this.pictureOrganizer.getCount() == 0) {
               this.pictureOrganizer.addPhotosButton.doClick();
            }
            break;
         }

         // Without the organizer option there is nothing to organize, so control falls into step 4
         // and the import starts.
         ++this.step;
      case 4:
         choice = this.organizeChoice;
         // Refuses to import when the organizer option is on and no files are chosen, unless the
         // main window reports itself busy.
         if (choice.radioButton.isSelected() && this.pictureOrganizer.getFiles().length <= 0 && !AppContext.window.isBusy()) {
            JOptionPane.showMessageDialog(this, Messages.get("Mix_NoPicsMsg"), "", 2);
            return;
         }

         this.titleLabel.setText(Messages.get("Mix_Add_Finish"));
         this.rightPreview.setIcon(this.iconLeft);
         this.finishPreview.setIcon(this.iconRight);
         // Back and Next are disabled while the import runs. Next is relabelled Close for step 5,
         // which only hides the dialog.
         this.backButton.setEnabled(false);
         this.nextButton.setText(Messages.get("Close"));
         this.nextButton.setEnabled(false);
         this.cards.next(this.cardPanel);
         MixDialog dialog = this;
         this.progressStep.progressBar.setValue(0);
         dialog.progressStep.stopButton.setEnabled(true);
         // ImportWorker calls importAlbum, then shows the text it returns on the progress card.
         ImportWorker worker = new ImportWorker(dialog);
         worker.start();
         break;
      case 5:
         this.setVisible(false);
         break;
      default:
         break;
      }

      // Reached by every case that breaks, including step 5 and any step outside 1 to 5.
      ++this.step;
   }

   /**
    * Builds the new pages and returns the status text for ImportWorker. Pages go into the category
    * selected in the navigator, or the parent of a selected page, or else the album's first
    * top-level page. If the theme project fails to load, the error is reported and no page is
    * added, but the dialog still hides and returns the done text.
    */
   final Object importAlbum() {
      this.stopRequested = false;
      this.progressStep.progressBar.setIndeterminate(true);
      int imageCount = 0;
      int photoCount = 0;
      int totalSteps = 0;
      InitializingPanel choice = this.organizeChoice;
      // imageFiles and imageCount are set only when the organizer option is on; otherwise
      // imageCount stays 0.
      if (choice.radioButton.isSelected()) {
         this.imageFiles = this.pictureOrganizer.getItems();
         imageCount = this.imageFiles.length;
      }

      int[] selectedPages = null;
      // selectedPages stays null when the arrangement card has no pages, and is then replaced
      // below by every template index.
      if (this.imageOptions.hasPages()) {
         selectedPages = this.imageOptions.getPageNumbers();
         photoCount = this.imageOptions.getPhotoCount();
      }

      this.projectStore = this.project.projectFiles;
      PageTableOps palette = AppContext.window.getPalette();
      Album album = this.project;
      Page category = (Page)album.pages.get(0);
      ProjNodeTransferable selection;
      if ((selection = AppContext.window.getNavigator().getSelection()) != null) {
         Page node;
         if ((node = selection.getNode()) instanceof Category) {
            category = node;
         } else if (node instanceof Page2) {
            category = node.getParent();
         }
      }

      // Number of pages already in the category, used to number the new pages after them.
      int existingPages = category.children.size();
      Album themeProject = null;
      // The value 3 is Cursor.WAIT_CURSOR.
      this.setCursor(Cursor.getPredefinedCursor(3));
      this.progressStep.statusLabel.setText(Messages.get("Mix_ImportingMsg"));

      try {
         File themeFolder;
         // The theme project file sits in the selected theme folder and is named after that
         // folder, with a .st1 extension.
         File themeProjectFile = new File(themeFolder = new File(this.themeList.getSelectedPath()), themeFolder.getName() + ".st1");
         themeProject = ProjectFiles.loadProject(themeProjectFile);
      } catch (JDOMException e) {
         e.printStackTrace();
         ErrorReporter.report(e);
      } catch (IOException e) {
         e.printStackTrace();
         ErrorReporter.report(e);
      }

      try {
         if (themeProject != null) {
            this.stopRequested = false;
            // set once the template pages have been cycled through and reuse starts
            boolean wrapped = false;
            int themeCanvasWidth = themeProject.getIntProperty("canvasWidth");
            // Example: a scaled width of 600 and a theme canvas 800 wide give 0.75. A canvas 500
            // wide gives 1.2, which is clamped to 1, so templates are shrunk but never enlarged.
            this.scale = (float)PageLayout.scaledWidth / (float)themeCanvasWidth;
            if (this.scale > 1.0F) {
               this.scale = 1.0F;
            }

            Page themeRoot = (Page)themeProject.pages.get(0);
            // Clears the theme pages before any are copied, so each copy starts with empty image
            // slots for importPageImages.
            stripPageProperties(themeRoot);
            List themePages = themeRoot.children;
            int pageCursor = 0;
            if (selectedPages == null) {
               // With no arrangement chosen, every theme page is used once per pass, in its own
               // order.
               selectedPages = new int[themePages.size()];

               for(int i = 0; i < selectedPages.length; ++i) {
                  selectedPages[i] = i;
               }
            }

            // Estimates the page count for the progress bar only. Example: 10 images, no photos
            // and 3 pages give max(3, round(4.0)) = 4. With photos, photoCount / (imageCount -
            // photoCount) is integer division done before rounding, so 4 photos and 10 images add
            // 0.
            if (imageCount != 0 && imageCount > photoCount) {
               if (photoCount == 0) {
                  totalSteps = Math.max(selectedPages.length, Math.round(imageCount / 2.5F));
               } else if (imageCount > photoCount) {
                  totalSteps = selectedPages.length + Math.round(photoCount / (imageCount - photoCount));
               }
            } else {
               totalSteps = selectedPages.length;
            }

            int processedPages = 1;
            this.progressStep.progressBar.setIndeterminate(false);
            // After n pages processedPages is n + 1, so a run that matches the estimate ends
            // exactly at this maximum.
            this.progressStep.progressBar.setMaximum(totalSteps + 1);
            this.progressStep.progressBar.setValue(0);
            InitializingPanel options;
            // When the visible fill option is checked, images go first into the category's
            // existing pages. If that uses every image, no new page is made.
            boolean fillExisting = (options = this.organizeChoice).checkBox.isVisible() && options.checkBox.isSelected();
            if (fillExisting) {
               this.refreshPages();
               if (this.imageIndex >= this.imageFiles.length) {
                  this.stopRequested = true;
               }
            }

            // Value of imageIndex at the start of the current pass over the templates, used to
            // detect a pass that placed no image.
            int passStartIndex = this.imageIndex;
            while(!this.stopRequested) {
               Page2 templatePage;
               Page2 newPage;
               (newPage = (templatePage = (Page2)themePages.get(selectedPages[pageCursor++])).copy()).setName(Messages.get("Page") + " " + (existingPages + processedPages));
               this.progressStep.statusLabel.setText(AppUtil.fillPlaceholder(Messages.get("Mix_CreatingPFbk"), String.valueOf(existingPages + processedPages)));
               this.progressStep.progressBar.setValue(processedPages++);
               this.projectStore.importMedia(newPage, themeProject);
               // The short sleep is where an interrupt can end the import through the
               // InterruptedException handler.
               Thread.sleep(10L);
               category.addChild(newPage);
               newPage.setParent(category);
               newPage.setTemplate(false);
               String pageId = newPage.getProperty("id");
               Hashtable idTable;
               // A copied id the album already knows is replaced with a fresh one before it is
               // registered, so templates reused in later passes don't share ids.
               if ((idTable = this.project.getIdTable()).get(pageId) != null) {
                  pageId = this.project.newId();
                  newPage.setProperty("id", pageId);
               }

               this.project.registerId(pageId);
               newPage.setModified(true);
               newPage.thumbnailStale = true;
               if (this.scale != 1.0F) {
                  this.scaleObjects(newPage);
               }

               InitializingPanel panel;
               if ((panel = this.organizeChoice).radioButton.isSelected()) {
                  this.importPageImages(newPage);
                  // Stops once every image is placed, provided the template list has been used
                  // through at least once. Until then the remaining templates are still added,
                  // without images.
                  if (this.imageIndex >= this.imageFiles.length && (pageCursor >= selectedPages.length || wrapped)) {
                     this.stopRequested = true;
                  }
               }

               // At the end of the template list the loop wraps for another pass only while images
               // are being placed. A pass that placed none stops it, so templates without free
               // slots can't loop forever. Example: 3 templates with 2 slots each and 10 images
               // give pages 1 to 3 holding 6 images, then pages 4 and 5 take the last 4 and the
               // loop stops. Without the organizer option, or with an empty organizer, only one
               // pass is made.
               if (pageCursor >= selectedPages.length) {
                  if ((panel = this.organizeChoice).radioButton.isSelected() && this.pictureOrganizer.getCount() > 0) {
                     if (this.imageIndex == passStartIndex) {
                        this.stopRequested = true;
                     }

                     passStartIndex = this.imageIndex;
                     pageCursor = 0;
                     wrapped = true;
                  } else {
                     this.stopRequested = true;
                  }
               }

               // The page is added to the palette even on the iteration that set the stop flag.
               palette.addPage(newPage);
               Thread.yield();
            }

            this.progressStep.statusLabel.setText(Messages.get("Finishing"));
            this.progressStep.progressBar.setValue(processedPages);
            // The palette's selection listener is detached while index existingPages is selected
            // and then restored, so this selection doesn't notify it.
            palette.getList().removeListSelectionListener(palette.getSelectionListener());
            palette.getList().setSelectedIndex(existingPages);
            palette.getList().addListSelectionListener(palette.getSelectionListener());
            ProjectWindow window;
            // Marks the project dirty unless it already is, then drops all undo history before
            // refreshing the window on the category.
            if (!(window = AppContext.window).isDirty()) {
               window.getProjectState().dirty = true;
            }

            window.getUndoManager().discardAllEdits();
            window.relayout();
            window.getCanvas().showPage(category);
            window.refreshLayout();
         }
      } catch (InterruptedException e) {
         this.stopRequested = true;
         ErrorReporter.warn(Messages.get("Mix_QM_Interrupted"));
      } catch (OutOfMemoryError e) {
         this.stopRequested = true;
         ErrorReporter.report(e, Messages.get("ErrorMemError"), this);
      }

      // Runs on every path, including a failed theme load, and returns the text that ImportWorker
      // shows.
      this.setVisible(false);
      this.setCursor(Cursor.getDefaultCursor());
      this.stopRequested = true;
      return Messages.get("Done");
   }

   /**
    * Multiplies the x, y, width and height of each object by scale and rounds them; for example, x
    * 100 at 0.75 becomes 75. Background objects and group objects keep their bounds.
    */
   private void scaleObjects(Page page) {
      Iterator iterator = page.objects.iterator();

      while(true) {
         Item obj;
         do {
            if (!iterator.hasNext()) {
               return;
            }

            obj = (Item)iterator.next();
         } while(BackgroundObject.class.isInstance(obj));

         if (!GroupObject.class.isInstance(obj)) {
            Rectangle bounds = obj.getBounds();
            bounds.x = Math.round((float)bounds.x * this.scale);
            bounds.y = Math.round((float)bounds.y * this.scale);
            bounds.width = Math.round((float)bounds.width * this.scale);
            bounds.height = Math.round((float)bounds.height * this.scale);
            obj.setBounds(bounds);
         }
      }
   }

   /**
    * Fills the page's free image objects with images from imageFiles, in order, starting at
    * imageIndex. A slot is free when it has no fileName or its file is not in the project's
    * objects folder. Stops when the images run out, when no slot is free, or when the stop flag is
    * set; the page thumbnail is marked stale in every case.
    */
   private void importPageImages(Page2 page) {
      int fileCount = this.imageFiles.length;
      List objects = page.objects;
      int objectCount = objects.size();
      boolean done = false;
      String objectsDir = this.projectStore.getObjectsDir();
      Boolean autoCaptions = false;
      String autoCaptionsValue;
      // The autoCaptions preference is parsed with Boolean.valueOf, so any value other than true
      // (ignoring case) leaves captions off.
      if ((autoCaptionsValue = Preferences2.getInstance().getValue("autoCaptions")) != null) {
         autoCaptions = Boolean.valueOf(autoCaptionsValue);
      }

      while(!this.stopRequested && !done) {
         if (this.imageIndex >= fileCount) {
            done = true;
            break;
         }

         Item target = null;
         ImageEntry entry = this.imageFiles[this.imageIndex];

         // find the first image placeholder that has no usable file yet
         for(int i = 0; i < objectCount && target == null; ++i) {
            Item obj;
            if ((obj = (Item)objects.get(i)) instanceof ImageObject) {
               File existing = null;
               String fileName;
               if ((fileName = obj.getProperty("fileName")) != null) {
                  existing = new File(objectsDir, fileName);
               }

               // Once set below, fileName names the thumbnail just written, so a filled slot is
               // not picked again on the next round.
               if (fileName == null || fileName != null && !existing.exists()) {
                  target = obj;
               }
            }
         }

         if (target == null) {
            done = true;
         } else {
            File source = new File(this.imageFiles[this.imageIndex].getPath());
            this.progressStep.statusLabel.setText(Messages.get("Mix_ImportingLbl") + " " + source.getName());
            Thread.yield();
            // The thumbnail keeps the sanitized source name, while the high-resolution copy below
            // gets a unique path in the same folder.
            File thumbFile = new File(FileUtils.buildPath(this.projectStore.getObjectsDir(), FileUtils.safeName(source.getName())));
            String thumbName = null;

            try {
               // On failure the error is reported and thumbName stays null.
               thumbName = ThumbnailCache.createRotatedThumbnailDefault(source.getAbsolutePath(), thumbFile.getAbsolutePath(), 21, entry.getRotation());
            } catch (Throwable e) {
               ErrorReporter.report(e, "Error copying image to album objects folder.", this);
            }

            File hiresFile = new File(FileUtils.uniqueFilePath(this.projectStore.getObjectsDir(), FileUtils.safeName(source.getName())));
            String hiresName = hiresFile.getName();
            // Unrotated images are copied as is. A failed rotated copy is logged and leaves no
            // high-resolution file name.
            if (entry.getRotation() == 0) {
               FileUtils.copy(source, hiresFile);
            } else {
               try {
                  hiresName = ThumbnailCache.createRotatedThumbnail(source.getAbsolutePath(), hiresFile.getAbsolutePath(), 21, entry.getRotation(), false);
               } catch (Throwable e) {
                  ErrorReporter.logError(e);
                  hiresName = null;
               }
            }

            // Each placed image records its thumbnail, its source path, the templateobj marker and
            // its high-resolution file before the image is reloaded.
            target.setProperty("fileName", thumbName);
            target.setProperty("originalFile", source.getPath());
            target.setProperty("templateobj", true);
            target.setProperty("hiresFileName", hiresName);
            ((ImageObject)target).reloadImage();
            // Advanced even when copying failed, so one bad file doesn't hold up the rest.
            ++this.imageIndex;
            if (autoCaptions) {
               // The caption text is the source file name without its extension.
               AppContext.window.getProjectState().createTextObject(page, target, FileUtils.stripExtension(source.getName()));
            }
         }
      }

      page.thumbnailStale = true;
   }

   /**
    * Fills images into the existing pages of the same target category that importAlbum picks,
    * selecting each page in the palette and saving its thumbnail. The selection listener is
    * detached for the whole walk and reattached at the end. Every child is cast to Page2, so any
    * other page type there throws ClassCastException.
    */
   private void refreshPages() {
      PageTableOps palette;
      (palette = AppContext.window.getPalette()).getList().removeListSelectionListener(palette.getSelectionListener());
      Album album = this.project;
      Page category = (Page)album.pages.get(0);
      ProjNodeTransferable selection;
      if ((selection = AppContext.window.getNavigator().getSelection()) != null) {
         Page node;
         if ((node = selection.getNode()) instanceof Category) {
            category = node;
         } else if (node instanceof Page2) {
            category = node.getParent();
         }
      }

      Iterator iterator = category.children.iterator();

      while(iterator.hasNext()) {
         Page child = (Page)iterator.next();
         this.importPageImages((Page2)child);
         child.thumbnailStale = true;
         JList list = palette.getList();
         list.setSelectedIndex(category.children.indexOf(child));
         palette.saveSelectedThumbnail();
      }

      palette.getList().addListSelectionListener(palette.getSelectionListener());
   }

   /**
    * Prepares theme template pages for copying by removing sound, narration and originalFile data
    * from each page, and originalFile from each object. An image object whose fileName is unset or
    * absent from the theme project's objects folder loses fileName, hiresFileName, sX, sY, sW, sH,
    * imageopacity and SubImage, and becomes an empty slot for importPageImages.
    */
   private static void stripPageProperties(Page root) {
      Iterator pages = root.children.iterator();

      while(true) {
         while(true) {
            if (!pages.hasNext()) {
               return;
            }

            Page page = (Page)pages.next();
            page.setHasSound(false);
            page.removeProperty("backgroundSound");
            page.removeProperty("backgroundSoundName");
            page.removeProperty("loop");
            page.removeProperty("muteMusic");
            page.removeProperty("originalFile");
            page.removeProperty("pageNarration");
            page.removeProperty("narrationOff");
            List objects = page.objects;
            Iterator items = objects.iterator();

            while(items.hasNext()) {
               Item item = (Item)items.next();
               item.removeProperty("originalFile");
               if (item instanceof ImageObject) {
                  boolean missing = true;
                  if (item.getProperty("fileName") != null) {
                     Album owner;
                     // The owning project is looked up from the root page once for each image that
                     // has a file name.
                     String objectsDir = (owner = ProjectFiles.findProject(root)).projectFiles.getObjectsDir();
                     String fileName = item.getProperty("fileName");
                     if (new File(objectsDir, fileName).exists()) {
                        missing = false;
                     }
                  }

                  if (missing) {
                     item.removeProperty("fileName");
                     item.removeProperty("hiresFileName");
                     item.removeProperty("sX");
                     item.removeProperty("sY");
                     item.removeProperty("sW");
                     item.removeProperty("sH");
                     item.removeProperty("imageopacity");
                     item.removeProperty("SubImage");
                  }
               }
            }
         }
      }
   }
}
