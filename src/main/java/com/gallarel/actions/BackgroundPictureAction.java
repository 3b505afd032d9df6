/*
 * Lets the user choose an image and makes it the background of the page shown on the canvas.
 * perform reuses the page's background object or creates one, then shows a file chooser. Once a
 * file is accepted, it writes a PNG of the image into the album's objects folder and copies the
 * source into the album. The old background settings are recorded for undo before the object is
 * switched to image mode (type 2, untiled) and the canvas is re-rendered. The chooser is disposed
 * whether or not a file was accepted.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.EditorCallback;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.io.File;

public class BackgroundPictureAction extends BaseAction {

    public BackgroundPictureAction() {
        this(Messages.get("Item_BackgroundPicture"));
    }

    private BackgroundPictureAction(String name) {
        super(name);
    }

    @Override
    public final int perform() {
        PropertyEdit undoEdit = null;
        boolean addedBG = false;
        Page page = AppContext.window.getCanvas().getCurrentPage();
        BackgroundObject gbkg = page.getBackground();
        // A newly created background joins the page, with its own AddEdit, only if a file is
        // accepted; on cancel it is dropped.
        if (gbkg == null) {
            gbkg = new BackgroundObject(page);
            addedBG = true;
        }
        FileChooserBaseDialog oBackPict = AppContext.window.getExporter().createFileChooser(AppContext.window.getMainFrame(),
                "Choose Background Image", true, true);
        oBackPict.setLocationRelativeTo(AppContext.window.getMainFrame());
        oBackPict.setVisible(true);

        if (oBackPict.accepted) {
            if (addedBG) {
                page.addItem(gbkg);
                AppContext.window.getUndoSupport().postEdit(new AddEdit(page, gbkg));
            }
            // Only the first selected item is used.
            String sFileName = oBackPict.getSelectedItems()[0].getPath();
            log.debug("Filename: " + sFileName);
            File source = new File(sFileName);
            // The target folder comes from the album found by the background's alias.
            Album album = ProjectFiles.getAlias(gbkg.getAlias());
            File targetFile = new File(FileUtils.resolve(album.files.getObjectsDir(), FileUtils.getFileName(sFileName)));
            String fileName = null;
            // If the PNG is written but copyImageToAlbum throws, fileName is already set and the
            // background is still switched to the new image.
            try {
                fileName = ThumbnailCache.createPngThumbnail(source.getAbsolutePath(), targetFile.getAbsolutePath());
                AppContext.window.getProjectState().copyImageToAlbum(source, sFileName, new Item[]{gbkg});
            } catch (Throwable t) {
                ErrorReporter.report(t, "Error copying image for background to album objects folder.");
            }
            if (fileName != null) {
                Preferences2.getInstance().lastImagePath = sFileName;
                // For an existing background the previous state is captured: a type 1 background
                // keeps its type and fill colour, and any other keeps its file name and
                // high-resolution file name. A new background needs no PropertyEdit because its
                // AddEdit already covers it.
                if (!addedBG) {
                    int type = gbkg.getInt("type");
                    if (type == 1) {
                        undoEdit = new PropertyEdit(gbkg, "Background Setting", "type", type);
                        undoEdit.addInt("fillColor", gbkg.getInt("fillColor"));
                    } else {
                        String oldBG = gbkg.getProperty("fileName");
                        undoEdit = new PropertyEdit(gbkg, "Background Setting", "fileName", oldBG);
                        undoEdit.addString("hiresFileName", gbkg.getProperty("hiresFileName"));
                    }
                }
                if (undoEdit != null) {
                    AppContext.window.getUndoSupport().postEdit(undoEdit);
                }
                EditorCallback pe = AppContext.window.getSettings().getToolbar();
                pe.onIndexChanged(100);
                // Fill, opacity and tiling values are cleared so that none of the former settings
                // remain once the type becomes 2.
                gbkg.removeProperty("fillColor");
                gbkg.removeProperty("imageopacity");
                gbkg.removeProperty("tileBackground");
                gbkg.setInt("type", 2);
                gbkg.setProperty("fileName", fileName);
                gbkg.setProperty("originalFile", sFileName);
                //background image not tiled
                gbkg.setTiled(false);
                ((Page2) page).modified = true;
                AppContext.window.refreshLayout();
                AppContext.window.getCanvas().render();
            }
        }
        oBackPict.dispose();
        return 0;
    }
}
