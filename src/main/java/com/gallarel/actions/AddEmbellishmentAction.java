/*
 * Provides a menu and toolbar action that shows an embellishment picker, plus a static routine
 * that places one or more copies of an image on the page or section selected in the navigator.
 * addEmbellishment writes a PNG of the image into the project's objects folder, sizes the first
 * copy from the image's display-scaled size, and stacks each later copy 10 units down and right of
 * the one before. All copies are gathered into one AddEdit, so a single undo removes them
 * together, and the last copy ends up selected and shown in the settings panel. Afterwards the
 * page is marked modified and redrawn, and an EMBELLISHMENT_ADDED event is fired.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.dialogs.EmbellishmentDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.events.EventType;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.EventDispatcher;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class AddEmbellishmentAction extends BaseAction {
    @InjectedResource(key = "TB_addEmbellishment")
    private ImageIcon largeIcon;
    @InjectedResource(key = "MB_addEmbellishment")
    private ImageIcon smallIcon;

    /**
     * Created on the first perform and reused after that; closeDialog disposes it and clears the
     * field so the next perform builds a fresh dialog.
     */
    private EmbellishmentDialog embellishDialog;

    public AddEmbellishmentAction() {
        super(Messages.get("Item_AddEmbellishment"));
        ResourceInjector resInjector = ResourceInjector.get("images");
        // Injection must run before the putValue calls below, which read the two icon fields it
        // fills from the "images" resources.
        resInjector.inject(this);
        this.putValue(SHORT_DESCRIPTION, Messages.get("TT_addEmbellishment"));
        this.putValue(Action.LARGE_ICON_KEY, largeIcon);  //toolbar button
        this.putValue(SMALL_ICON, smallIcon); //menu item
    }

    @Override
    public final int perform() {
        if (embellishDialog == null) {
            embellishDialog = new EmbellishmentDialog(AppContext.window.getMainFrame(), Messages.get("AppName"), false);
        }

        embellishDialog.setVisible(true);
        return 0;
    }

    public final void closeDialog() {
        if (embellishDialog != null) {
            embellishDialog.dispose();
            embellishDialog = null;
        }
    }

    /**
     * Does nothing when the navigator has no selection or when a Category has no selected section.
     * With numToAdd of zero or less no object is created, yet the PNG is still written and
     * copyImageToAlbum receives an empty array.
     */
    public static void addEmbellishment(String fileNamePath, int numToAdd, Point centerPoint) {
        ProjectWindow window = AppContext.window;
        ProjectController projectState = AppContext.window.getProjectState();

        ProjNodeTransferable selection = window.getNavigator().getSelection();
        if (selection != null) {
            Page page = selection.getNode();
            if (page instanceof Category) {
                page = PageCanvas.getSelectedSection((Category) page);
            }
            if (page != null) {
                File image = new File(fileNamePath);
                String fileName = null;
                //first copy the image into 'objects' dir
                File targetFile = new File(FileUtils.resolve(projectState.project.files.getObjectsDir(), FileUtils.getFileName(fileNamePath)));
                try {
                    fileName = ThumbnailCache.createPngThumbnail(image.getAbsolutePath(), targetFile.getAbsolutePath());
                } catch (Throwable t) {
                    ErrorReporter.report(t, "Unable to copy embellishment to album objects folder.");
                }
                if (fileName != null) {
                    Rectangle boundsINCHES = null;
                    Dimension originalSize;
                    int width, height;
                    AddEdit addEdit = null;
                    ArrayList items = new ArrayList();
                    boolean addSuccess = true;
                    for (int i = 0; i < numToAdd; i++) {
                        EmbellishObject em = new EmbellishObject(page);
                        em.setProperty("fileName", fileName);
                        em.setProperty("originalFile", fileNamePath);
                        items.add(em);
                        // Only the first copy is sized and positioned from the image; every later
                        // copy reuses boundsINCHES.
                        if (boundsINCHES == null) {
                            try {
                                originalSize = ThumbnailCache.getImageSize(image.getAbsolutePath());
                                width = (int) (originalSize.width * ThumbnailCache.scaleForDisplay(0));
                                height = (int) (originalSize.height * ThumbnailCache.scaleForDisplay(0));
                                double ratio = (double) width / (double) height;
                                // Example: a 10 x 20 display size gives ratio 0.5; height 20 is
                                // under 30, so width becomes 30 and height round(30 / 0.5) = 60. A
                                // size whose larger side is already 30 or more is kept as is.
                                int minSize = 30;
                                // the smaller side is raised to the minimum size, keeping the aspect ratio
                                if (width < height) {
                                    if (height < minSize) {
                                        width = minSize;
                                        height = (int) Math.round((double) width / ratio);
                                    }
                                } else {
                                    if (width < minSize) {
                                        height = minSize;
                                        width = (int) Math.round((double) height * ratio);
                                    }
                                }
                                if (log.isDebugEnabled()) {
                                    log.debug("Embellishment original size: " + originalSize);
                                    log.debug("Embellishment scaled size: " + new Dimension(width, height));
                                }
                                // Without a click point the copy is centred horizontally across
                                // PageLayout.scaledWidth and vertically within a height of 600;
                                // for example, a 60-high copy starts at y = (600 - 60) / 2 = 270.
                                if (centerPoint == null) {
                                    int centeredX = (PageLayout.scaledWidth - width) / 2; //center of page
                                    int centeredY = (600 - height) / 2;
                                    boundsINCHES = new Rectangle(centeredX, centeredY, width, height);
                                } else {
                                    // A click at (200, 150) with a 30 x 60 copy gives a top-left
                                    // corner of (185, 120).
                                    boundsINCHES = new Rectangle(centerPoint.x - width / 2, centerPoint.y - height / 2, width, height); //point clicked
                                }
                                em.setPlacement(boundsINCHES);
                                // The bounds are read back from the object, so later copies are
                                // offset from the placement it actually holds rather than from the
                                // rectangle built above.
                                boundsINCHES = em.getBounds();
                            } catch (Exception e) {
                                // A sizing failure ends the loop before this object reaches the
                                // page or any edit, and addSuccess false skips the album copy.
                                ErrorReporter.report(e, "An error was encountered adding embellishment(s) to the page.");
                                addSuccess = false;
                                break;
                            }
                        } else {
                            // Each later copy moves 10 right and 10 down from the previous one:
                            // with the first at (185, 120), the second lands at (195, 130) and the
                            // third at (205, 140).
                            boundsINCHES.x += 10;
                            boundsINCHES.y += 10;
                            em.setPlacement(boundsINCHES);
                        }
                        // The object joins the page before initialize. If initialize fails the
                        // loop ends, and the edit posted then covers every object on the page.
                        page.addItem(em);
                        try {
                            em.initialize(window.getCanvas());
                        } catch (Throwable t) {
                            ErrorReporter.report(t, "Error initializing embellishment object. Could not not embellishment image.");
                            if (addEdit == null) {
                                addEdit = new AddEdit(page, em);
                            } else {
                                addEdit.addItem(em);
                            }
                            // Posting here, before the break, is the only way the copies placed so
                            // far get an undo entry when initialize fails.
                            AppContext.window.getEditSupport().postEdit(addEdit);
                            break;
                        }
                        // The first copy starts the edit and later copies join it. A failed first
                        // copy is handled instead by the addEdit == null branch above.
                        if (i == 0) {
                            addEdit = new AddEdit(page, em);
                        } else {
                            addEdit.addItem(em);
                        }
                        // Posting, selection and the settings update happen once, after the last
                        // requested copy.
                        if (i == (numToAdd - 1)) {
                            AppContext.window.getEditSupport().postEdit(addEdit);
                            window.getCanvas().selectOnly(em);
                            window.getSettings().setDocument(em);
                        }
                    }

                    // The image is copied to the album for the objects placed on the page, unless
                    // sizing the first copy failed.
                    if (addSuccess) {
                        // The flush runs before the album copy. items holds every object created,
                        // including one whose initialize failed.
                        window.flush();
                        Item[] itemz = (Item[]) items.toArray(new Item[items.size()]);
                        projectState.copyImageToAlbum(image, fileName, itemz);
                    }
                }
                // These steps run even when the PNG could not be written. The event that follows
                // passes the image's parent folder as its filter.
                page.modified = true;
                AppContext.window.refreshLayout();
                AppContext.window.getCanvas().setPage(page);
                ((EventDispatcher) AppContext.window).fireEventWithFilter(EventType.EMBELLISHMENT_ADDED, image.getParentFile().getAbsolutePath(), null);
            }
        }
    }
}
