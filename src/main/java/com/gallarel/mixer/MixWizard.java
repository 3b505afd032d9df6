/*
 * Abstract wizard dialog that takes the user from choosing a theme, through an optional page
 * arrangement, image choice and naming, to building a new album. Subclasses lay out the cards in
 * buildUi. handleStep and goBack move through one shared CardLayout and keep stepIndex in step
 * with the card shown, moving two cards when an optional step is skipped. The last forward step
 * starts a ProjectWorker. createAlbum copies theme pages into the new project, fills their empty
 * image slots through copyImages, and saves. The cancelled and imagesCopied fields are shared by
 * those two methods and are reset at the start of each build.
 */
package com.gallarel.mixer;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.SaveAction;
import com.gallarel.actions.ZoomMenuAction;
import com.gallarel.framework.App;
import com.gallarel.framework.MainWindow;
import com.gallarel.framework.PageTableOps;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.Page2;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;

public abstract class MixWizard extends BaseDialog implements StepHandler {
   protected JPanel contentPanel;
   protected JPanel buttonPanel = new JPanel();
   protected JPanel leftPanel = new JPanel();
   protected JPanel cardPanel = new JPanel();
   protected JLabel titleLabel = new JLabel();
   protected CardLayout cardLayout = new CardLayout();
   protected JButton nextButton = new JButton();
   protected JButton finishButton = new JButton();
   protected JLabel leftThumbLabel = new JLabel();
   protected JLabel rightThumbLabel = new JLabel();
   protected JLabel albumThumbLabel = new JLabel();
   protected JLabel resultThumbLabel = new JLabel();
   protected ImageIcon readyIcon;
   protected ImageIcon emptyIcon;
   protected ImageIcon warningIcon;
   protected ThemeListPanel themePanel;
   protected MixPagesPanel pageArrangement = new MixPagesPanel();
   protected InitializingPanel initPanel;
   protected MixImagesPanel imageChooser = new MixImagesPanel();
   protected ProjectNamePanel albumNamePanel;
   protected ProgressPanel progressPanel = new ProgressPanel();
   /**
    * Current step, from 1 for the theme card to 6 for the progress card. Any change to the card
    * order must keep handleStep and goBack moving this and the CardLayout together.
    */
   private int stepIndex = 1;
   private Album project;
   private ProjectFiles projectWriter;
   /**
    * Stop flag for the page loop in createAlbum and the slot loop in copyImages. It is set true
    * both when the build ends normally and on error.
    */
   private boolean cancelled;
   protected LoadingGlassPane workerResult;
   /**
    * Images chosen for the album, read at the start of createAlbum only when the image option is
    * selected. copyImages reads them in order.
    */
   private ImageEntry[] selectedImages;
   /**
    * Index of the next image in selectedImages to place. It keeps counting across pages, so each
    * page continues where the previous one stopped.
    */
   private int imagesCopied = 0;
   protected String themeName;

   /**
    * The UI is built right away; DialogLauncher is posted to the event queue, so it runs after the
    * constructor returns.
    */
   public MixWizard(Frame frame) {
      super(frame);
      this.setupDialog();
      this.scheduleInit();
   }

   public MixWizard(Frame frame, String themeName) {
      super(frame);
      this.themeName = themeName;
      this.setupDialog();
      this.scheduleInit();
   }

   /**
    * The name panel is created before buildUi, so the subclass's layout code can use it. A failure
    * in buildUi or pack is reported rather than thrown, so construction carries on.
    */
   private void setupDialog() {
      this.albumNamePanel = new ProjectNamePanel(this);

      try {
         // 2 is DISPOSE_ON_CLOSE.
         this.setDefaultCloseOperation(2);
         this.buildUi();
         this.pack();
      } catch (Exception e) {
         ErrorReporter.report(e);
      }

      new DefaultButtonBinder(this, this.finishButton);
   }

   private void scheduleInit() {
      SwingUtilities.invokeLater(new DialogLauncher(this));
   }

   @Override
   public Dimension getPreferredSize() {
      // Fixed size that pack() uses for the dialog.
      return new Dimension(730, 480);
   }

   protected abstract void buildUi();

   /**
    * Advances from the current step. A failed check returns before the trailing increment, so the
    * user stays on the same card. A case that increments stepIndex itself and then falls through
    * ends two steps further on.
    */
   public final void handleStep(ActionEvent event) {
      switch(this.stepIndex) {
      case 1:
         if (!this.themePanel.isSelectedTheme()) {
            JOptionPane.showMessageDialog(this, Messages.get("Mix_NoThemeMsg"), "", 2);
            return;
         }

         this.titleLabel.setText(Messages.get("Mix_Arrange"));
         this.cardLayout.next(this.cardPanel);
         this.nextButton.setEnabled(true);
         // Example: if the theme panel's own button fired at step 1, the arrange card is filled
         // from the theme folder and the step ends at 2. Any other source raises stepIndex to 2,
         // falls into case 2, moves a second card and ends at step 3.
         if (event.getSource() == this.themePanel.button) {
            this.pageArrangement.setThumbnailSize(this.themePanel.getShape());
            this.pageArrangement.loadFolder(this.themePanel.getSelectedPath());
            break;
         } else {
            // no custom arrangement requested: skip the arrange step
            ++this.stepIndex;
         }
      case 2:
         this.titleLabel.setText(Messages.get("Mix_Images"));
         this.leftThumbLabel.setIcon(this.readyIcon);
         this.rightThumbLabel.setIcon(this.emptyIcon);
         this.cardLayout.next(this.cardPanel);
         break;
      case 3:
         this.titleLabel.setText(Messages.get("Mix_Organize"));
         this.cardLayout.next(this.cardPanel);
         // With the image option selected, the dialog stops on this card and, if no image is
         // chosen yet, clicks the add-photos button at once. Otherwise it falls through to naming
         // and ends at step 5.
         if (this.initPanel.radioButton.isSelected()) {
            if (this.imageChooser.getCount() == 0) {
               this.imageChooser.addPhotosButton.doClick();
            }
            break;
         } else {
            ++this.stepIndex;
         }
      case 4:
         this.titleLabel.setText(Messages.get("Mix_AlbumName"));
         this.rightThumbLabel.setIcon(this.readyIcon);
         this.albumThumbLabel.setIcon(this.emptyIcon);
         this.cardLayout.next(this.cardPanel);
         this.albumNamePanel.nameField.requestFocus();
         this.finishButton.setText(Messages.get("Mix_Finish"));
         break;
      case 5:
         // Three checks before building: the location must be an existing directory, the name must
         // have at least two characters, and nothing of that name may already exist there.
         boolean validLocation = false;
         File location = new File(this.albumNamePanel.getProjectLocation());
         if (location.isDirectory() && location.exists()) {
            validLocation = true;
         }

         if (!validLocation) {
            JOptionPane.showMessageDialog(this, Messages.get("Mix_BadLocationMsg"), "", 2);
            return;
         }

         String projectName;
         if ((projectName = this.albumNamePanel.getProjectName()).length() < 2) {
            JOptionPane.showMessageDialog(this, Messages.get("Mix_NoNameMsg"), "", 2);
            return;
         }

         if (new File(this.albumNamePanel.getProjectLocation(), projectName).exists()) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.get("Mix_DuplNameMsg"), projectName), "", 2);
            return;
         }

         this.albumThumbLabel.setIcon(this.readyIcon);
         this.titleLabel.setText(Messages.get("Mix_Finish"));
         this.cardLayout.next(this.cardPanel);
         this.resultThumbLabel.setIcon(this.emptyIcon);
         // Navigation is disabled while the worker runs. The finish button becomes the close
         // button for the last step.
         this.nextButton.setEnabled(false);
         this.finishButton.setText(Messages.get("Close"));
         this.finishButton.setEnabled(false);
         this.progressPanel.progressBar.setValue(0);
         this.progressPanel.stopButton.setEnabled(true);
         // A new worker is created for every run, so a retry after going back starts fresh.
         this.progressPanel.task = new ProjectWorker(this);
         this.progressPanel.task.start();
         break;
      case 6:
         // Step 6 is the progress card, and pressing again only hides the dialog.
         this.setVisible(false);
      }

      ++this.stepIndex;
   }

   /**
    * Moves back one step, mirroring the skips in handleStep. Step 1, step 6 and any other value
    * only decrement stepIndex, without changing the card.
    */
   public final void goBack() {
      switch(this.stepIndex) {
      // Step 2 uses the return-to-theme code after the switch.
      case 2:
         break;
      case 3:
         this.titleLabel.setText(Messages.get("Mix_Arrange"));
         this.leftThumbLabel.setIcon(this.emptyIcon);
         if (this.imageChooser.getCount() <= 0) {
            this.rightThumbLabel.setIcon(this.warningIcon);
         } else {
            this.rightThumbLabel.setIcon(this.readyIcon);
         }

         this.cardLayout.previous(this.cardPanel);
         // With no custom arrangement, the arrange card was skipped on the way forward. Control
         // then drops into the theme code after the switch, which moves a second card back and
         // leaves stepIndex at 1.
         if (!this.pageArrangement.hasPages()) {
            // without a custom arrangement the arrange step is left as well
            --this.stepIndex;
            break;
         }

         --this.stepIndex;
         return;
      case 4:
         this.titleLabel.setText(Messages.get("Mix_Images"));
         this.cardLayout.previous(this.cardPanel);
         --this.stepIndex;
         return;
      case 5:
         this.titleLabel.setText(Messages.get("Mix_Organize"));
         this.finishButton.setText(Messages.get("Continue"));
         this.rightThumbLabel.setIcon(this.emptyIcon);
         if (this.albumNamePanel.getProjectName().length() >= 2) {
            this.albumThumbLabel.setIcon(this.readyIcon);
         } else {
            this.albumThumbLabel.setIcon(this.warningIcon);
         }

         this.cardLayout.previous(this.cardPanel);
         // Without the image option, the organize card was skipped going forward, so two cards are
         // undone here and the step ends at 3.
         if (!this.initPanel.radioButton.isSelected()) {
            --this.stepIndex;
            this.titleLabel.setText(Messages.get("Mix_Images"));
            this.cardLayout.previous(this.cardPanel);
         }

         --this.stepIndex;
         return;
      default:
         --this.stepIndex;
         return;
      }

      // OK/Cancel dialog with a warning icon. Any answer but OK (0), including closing it, keeps
      // the arrangement and the current step.
      if (this.pageArrangement.hasPages() && JOptionPane.showConfirmDialog(this, "Going back will cause the Custom Page Arrangement to be removed.\nDo you still want go back?", "Alert", 2, 2) != 0) {
         return;
      }

      this.titleLabel.setText(Messages.get("Mix_Theme"));
      this.nextButton.setEnabled(false);
      // Clearing the pages here means a later forward pass without the custom button skips the
      // arrange card again.
      this.pageArrangement.clearPages();
      this.cardLayout.previous(this.cardPanel);
      --this.stepIndex;
   }

   /**
    * Builds the album on the calling thread. It returns the "Done" text, or null when the project
    * cannot be created. It creates the project, records the theme, sets the canvas, zoom and
    * rulers for the theme's page shape, loads the theme's .st1 file, copies its pages, saves and
    * hides the dialog. An interrupt deletes the half-made project and offers to go back, start
    * over or cancel.
    */
   final Object createAlbum() {
      this.cancelled = false;
      this.imagesCopied = 0;
      // The bar stays indeterminate until the page total is known, after the theme loads.
      this.progressPanel.progressBar.setIndeterminate(true);
      int imageCount = 0;
      int arrangedCount = 0;
      int totalSteps = 0;
      Album themeProject = null;
      if (this.initPanel.radioButton.isSelected()) {
         this.selectedImages = this.imageChooser.getItems();
         imageCount = this.selectedImages.length;
      }

      // Indexes of theme pages in the user's custom order. null means the theme's own order, which
      // is built below.
      int[] pageOrder = null;
      if (this.pageArrangement.hasPages()) {
         pageOrder = this.pageArrangement.getPageNumbers();
         arrangedCount = this.pageArrangement.getPhotoCount();
      }

      this.progressPanel.statusLabel.setText(Messages.get("Mix_CreatingFbk") + " " + this.albumNamePanel.getProjectName());

      try {
         if (!App.mainWindow.getProjectState().createProject(this.albumNamePanel.getProjectName(), this.albumNamePanel.getProjectLocation())) {
            return null;
         }

         this.project = App.mainWindow.getProjectState().project;
         this.project.setType("Theme");
         this.project.setAttribute("projectTheme", this.themePanel.getSelectedPath());
         this.project.setAttribute("originalTheme", this.themePanel.getSelectedName());
         this.projectWriter = this.project.files;
         PageLayout.setSizeMode(this.themePanel.getShape());
         if (this.themePanel.getShape() == 1) {
            this.project.setFlag("square", true);
         } else if (this.themePanel.getShape() == 2) {
            this.project.setFlag("portrait", true);
         }

         PageTableOps palette;
         (palette = App.mainWindow.getPalette()).getList().setFixedCellWidth(PageLayout.thumbHeight);
         this.project.setAttribute("canvasWidth", PageLayout.scaledWidth);
         App.mainWindow.getCanvas().clear();
         ZoomMenuAction zoomAction;
         if (!(zoomAction = (ZoomMenuAction)ActionFactory.getAction(ZoomMenuAction.class)).getSelectedZoom().equals("1.0")) {
            zoomAction.selectZoom("1.0");
         }

         Page2.releaseRenderer();
         MainWindow mainWindow = App.mainWindow;
         RulerPanel ruler;
         if ((ruler = mainWindow.getPageView(0)) != null) {
            ruler.setLength(PageLayout.scaledWidth);
         }

         if ((ruler = mainWindow.getPageView(1)) != null) {
            ruler.setLength(600);
         }

         Page rootPage = (Page)this.project.pages.get(0);
         // 3 is WAIT_CURSOR; the default cursor is restored after the outer try on every path.
         this.setCursor(Cursor.getPredefinedCursor(3));
         this.progressPanel.statusLabel.setText(Messages.get("Mix_ImportingMsg"));

         // If the theme fails to load, the error is reported and the dialog hidden. themeProject
         // then stays null, so the page loop is skipped and "Done" is still returned.
         try {
            String themePath = this.themePanel.getSelectedPath();
            File themeDir = new File(themePath);
            themeProject = ProjectFiles.loadProject(new File(themeDir, themeDir.getName() + ".st1"));
         } catch (JDOMException e) {
            e.printStackTrace();
            ErrorReporter.report(e);
            this.setVisible(false);
         } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.report(e);
            this.setVisible(false);
         }

         if (themeProject != null) {
            this.cancelled = false;
            boolean wrapped = false;
            Page themeRoot;
            // Theme pages are cleaned before copying, so every copy starts without locks, sounds
            // or narration, and without references to image files missing from the theme.
            stripPageAttributes(themeRoot = (Page)themeProject.pages.get(0));
            List themePages = themeRoot.pageList;
            int pageIndex = 0;
            if (pageOrder == null) {
               pageOrder = new int[themePages.size()];

               for(int i = 0; i < pageOrder.length; ++i) {
                  pageOrder[i] = i;
               }
            }

            // estimate how many pages will be created for the progress bar
            if (imageCount != 0 && imageCount > arrangedCount) {
               if (arrangedCount == 0) {
                  totalSteps = Math.max(pageOrder.length, Math.round((float)imageCount / 2.5F));
               } else if (imageCount > arrangedCount) {
                  totalSteps = pageOrder.length + Math.round(arrangedCount / (imageCount - arrangedCount));
               }
            } else {
               totalSteps = pageOrder.length;
            }

            int progress = 1;
            this.progressPanel.progressBar.setIndeterminate(false);
            this.progressPanel.progressBar.setMaximum(totalSteps + 1);
            this.progressPanel.progressBar.setValue(0);

            // The loop ends only through cancelled or an exception. Trace: 3 theme pages with two
            // empty slots each and 8 images. Pages 1 to 3 take 6 images; the order runs out with
            // images left, so it wraps. Page 4 takes the last 2 and, because wrapped is set, ends
            // the loop with 4 pages.
            while(!this.cancelled) {
               // The page title takes the running page count, which starts at 1 and goes on across
               // wraps.
               Page2 templatePage = (Page2)themePages.get(pageOrder[pageIndex++]);
               Page2 page = templatePage.copy();
               page.setTitle(Messages.get("Page") + " " + progress);
               this.progressPanel.statusLabel.setText(AppUtil.fillPlaceholder(Messages.get("Mix_CreatingPFbk"), String.valueOf(progress)));
               this.progressPanel.progressBar.setValue(progress++);
               this.projectWriter.copyMediaFrom(page, themeProject);
               // A stop request is seen between pages. Thread.sleep also throws
               // InterruptedException, so an interrupt arriving during the pause takes the same
               // path.
               if (Thread.interrupted()) {
                  throw new InterruptedException();
               }

               Thread.sleep(10L);
               rootPage.addPage(page);
               page.setParent(rootPage);
               page.setReady(false);
               // The copy keeps the theme page's id, and a clash with an id already in the project
               // gets a fresh one. Registering the id makes later copies of the same theme page
               // clash and be renumbered too.
               String id = page.getAttribute("id");
               if (this.project.getIds().get(id) != null) {
                  id = this.project.nextId();
                  page.setAttribute("id", id);
               }

               this.project.registerId(id);
               page.setVisible(true);
               page.dirty = true;
               if (this.initPanel.radioButton.isSelected() && this.imageChooser.getCount() > 0) {
                  this.copyImages(page);
                  // Once every image is placed, the loop still runs to the end of the first pass,
                  // so every theme page appears even if the images run out early.
                  if (this.imagesCopied >= this.selectedImages.length && (pageIndex >= pageOrder.length || wrapped)) {
                     this.cancelled = true;
                  }
               }

               if (pageIndex >= pageOrder.length) {
                  // start over with the theme pages while images remain
                  if (this.initPanel.radioButton.isSelected() && this.imageChooser.getCount() > 0) {
                     // A whole pass that placed no image means the pages have no empty slot, and
                     // wrapping would never use up the images.
                     if (this.imagesCopied == 0) {
                        this.cancelled = true;
                     }

                     pageIndex = 0;
                     wrapped = true;
                  } else {
                     this.cancelled = true;
                  }
               }

               palette.addPage(page);
               Thread.yield();
            }

            this.progressPanel.statusLabel.setText(Messages.get("Finishing"));
            this.progressPanel.progressBar.setValue(progress);
            // The selection listener is removed while the first page is selected, so that
            // selection does not fire its handler, and is added back afterwards.
            palette.getList().removeListSelectionListener(palette.getSelectionListener());
            palette.getList().setSelectedIndex(0);
            palette.getList().addListSelectionListener(palette.getSelectionListener());
            if (!mainWindow.isBusy()) {
               mainWindow.refresh();
            }

            App.mainWindow.getCanvas().setPage(rootPage);
            App.mainWindow.relayout();
            this.progressPanel.statusLabel.setText(Messages.get("Mix_Saving"));
            this.progressPanel.progressBar.setValue(this.progressPanel.progressBar.getMaximum());
            PrintSetupDialog.invalidatePageFormat(true);
            ActionFactory.getAction(SaveAction.class).perform();
            this.setVisible(false);
         }
      } catch (InterruptedException e) {
         this.cancelled = true;
         ErrorReporter.warn(Messages.get("Mix_QM_Interrupted"));
         Object[] options = new Object[]{Messages.get("Cancel"), Messages.get("StartOver"), Messages.get("GoBack")};
         int choice = JOptionPane.showOptionDialog(this, Messages.get("Mix_InteruptQry"), "", -1, 3, null, options, options[0]);
         App.mainWindow.getProjectState().dirty = false;
         ActionFactory.getAction(CloseAction.class).perform();
         File projectDir = new File(this.albumNamePanel.getProjectLocation(), this.albumNamePanel.getProjectName());
         FileUtils.deleteTree(projectDir);
         projectDir.delete();
         // Going back returns to the naming card at step 5 with both buttons enabled, so the build
         // can be retried.
         if (choice == 2) {
            --this.stepIndex;
            this.titleLabel.setText(Messages.get("Mix_AlbumName"));
            this.cardLayout.previous(this.cardPanel);
            this.albumThumbLabel.setIcon(this.emptyIcon);
            this.resultThumbLabel.setIcon(this.warningIcon);
            this.nextButton.setEnabled(true);
            this.finishButton.setText(Messages.get("Mix_Finish"));
            this.finishButton.setEnabled(true);
         } else if (choice == 1) {
            // Starting over returns to the first card at step 1, with the name and the theme
            // selection cleared.
            this.stepIndex = 1;
            this.titleLabel.setText(Messages.get("Mix_Theme"));
            this.cardLayout.first(this.cardPanel);
            this.albumThumbLabel.setIcon(this.warningIcon);
            this.rightThumbLabel.setIcon(this.warningIcon);
            this.leftThumbLabel.setIcon(this.emptyIcon);
            this.resultThumbLabel.setIcon(this.warningIcon);
            this.albumNamePanel.reset();
            this.themePanel.clearTableSelection();
            this.nextButton.setEnabled(false);
            this.finishButton.setText(Messages.get("Continue"));
            this.finishButton.setEnabled(true);
         } else {
            this.setVisible(false);
         }
      } catch (OutOfMemoryError e) {
         this.cancelled = true;
         ErrorReporter.showError(e, Messages.get("ErrorMemError"), this);
         this.setVisible(false);
      } catch (Exception e) {
         this.cancelled = true;
         ErrorReporter.report(e);
         this.setVisible(false);
      }

      this.setCursor(Cursor.getDefaultCursor());
      // cancelled ends true on every path that gets here.
      this.cancelled = true;
      return Messages.get("Done");
   }

   /**
    * Fills the empty image slots of one page with the next images, advancing imagesCopied. A slot
    * is an ImageObject with no fileName. The scan starts from the first item for each image and
    * skips filled slots. It stops when the page has no empty slot, all images are placed, or
    * cancelled is set; the page is marked dirty either way.
    */
   private void copyImages(Page2 page) throws InterruptedException {
      int imageTotal = this.selectedImages.length;
      List items = page.items;
      int itemCount = items.size();
      boolean pageFull = false;
      boolean autoCaptions = false;
      String autoCaptionsValue;
      // With no stored preference, captions stay off. Otherwise Boolean.valueOf turns them on only
      // for the text "true", ignoring case.
      if ((autoCaptionsValue = AppPreferences.getInstance().get("autoCaptions")) != null) {
         autoCaptions = Boolean.valueOf(autoCaptionsValue).booleanValue();
      }

      while(!this.cancelled && !pageFull) {
         if (this.imagesCopied < imageTotal) {
            Item target = null;
            ImageEntry entry = this.selectedImages[this.imagesCopied];

            // first image slot on the page that has no file yet
            for(int i = 0; i < itemCount && target == null; ++i) {
               Item candidate;
               if ((candidate = (Item)items.get(i)).getProperty("fileName") == null && candidate instanceof ImageObject) {
                  target = candidate;
               }
            }

            if (target == null) {
               pageFull = true;
            } else {
               File source = new File(this.selectedImages[this.imagesCopied].getPath());
               this.progressPanel.statusLabel.setText(Messages.get("Mix_ImportingLbl") + " " + source.getName());
               if (Thread.interrupted()) {
                  throw new InterruptedException();
               }

               Thread.yield();
               // The thumbnail goes into the objects folder under a safe name, and the returned
               // name becomes fileName. If it fails, the error is shown and fileName stays null.
               File thumbFile = new File(FileUtils.joinPath(this.projectWriter.getObjectsDir(), FileUtils.safeName(source.getName())));
               String fileName = null;

               try {
                  fileName = ThumbnailCache.createRotatedThumbnailDefault(source.getAbsolutePath(), thumbFile.getAbsolutePath(), 21, entry.getRotation());
               } catch (Throwable e) {
                  ErrorReporter.showError(e, "Error copying image to album objects folder.", this);
               }

               // The full-size copy gets its own path from uniqueFilePath in the same folder,
               // separate from the thumbnail's path.
               File hiresFile = new File(FileUtils.uniqueFilePath(this.projectWriter.getObjectsDir(), FileUtils.safeName(source.getName())));
               String hiresName = hiresFile.getName();
               // Unrotated images are copied as they are, and rotated ones are written rotated. If
               // rotation fails a warning is logged and no high-resolution file name is kept.
               if (entry.getRotation() == 0) {
                  FileUtils.copyFile(source, hiresFile);
               } else {
                  try {
                     hiresName = ThumbnailCache.createRotatedThumbnail(source.getAbsolutePath(), hiresFile.getAbsolutePath(), 21, entry.getRotation(), false);
                  } catch (Throwable e) {
                     ErrorReporter.logWarning(e);
                     hiresName = null;
                  }
               }

               target.setProperty("fileName", fileName);
               target.setProperty("originalFile", source.getPath());
               target.setProperty("templateobj", true);
               target.setProperty("hiresFileName", hiresName);
               ((ImageObject)target).refresh();
               ++this.imagesCopied;
               // The caption text is the source file's base name.
               if (autoCaptions) {
                  App.mainWindow.getProjectState().createTextObject(page, target, FileUtils.baseName(source.getName()));
               }
            }
         } else {
            pageFull = true;
         }
      }

      page.dirty = true;
   }

   /**
    * Prepares the theme's pages for copying. It unlocks each page and drops its sound, narration
    * and originalFile properties. For image items whose fileName is missing or names no file in
    * the theme's objects folder, it removes fileName and the related image properties, so
    * copyImages sees them as empty slots.
    */
   private static void stripPageAttributes(Page root) {
      List pages = root.pageList;
      Iterator pageIterator = pages.iterator();

      while(pageIterator.hasNext()) {
         Page page;
         (page = (Page)pageIterator.next()).setLocked(false);
         page.removeProperty("backgroundSound");
         page.removeProperty("backgroundSoundName");
         page.removeProperty("loop");
         page.removeProperty("muteMusic");
         page.removeProperty("originalFile");
         page.removeProperty("pageNarration");
         page.removeProperty("narrationOff");
         List items = page.items;
         Iterator itemIterator = items.iterator();

         while(itemIterator.hasNext()) {
            Item item;
            (item = (Item)itemIterator.next()).removeProperty("originalFile");
            if (item instanceof ImageObject) {
               // keep the image only if its file exists in the theme's objects folder
               boolean clearImage = true;
               if (item.getProperty("fileName") != null) {
                  String objectsDir = ProjectFiles.findProject(root).files.getObjectsDir();
                  String fileName = item.getProperty("fileName");
                  if (new File(objectsDir, fileName).exists()) {
                     clearImage = false;
                  }
               }

               if (clearImage) {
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
