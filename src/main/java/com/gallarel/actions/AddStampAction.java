/*
 * Provides a menu and toolbar action that opens a stamp picker dialog, plus a static routine that
 * places a single stamp image on the page or section selected in the navigator. addStamp copies
 * the image file into the project's objects folder and places the stamp at the given rectangle or
 * a default one. It then adds the stamp to the page with one AddEdit for undo and selects it.
 * Nothing happens without a selection or when a Category has no selected section.
 */
package com.gallarel.actions;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.dialogs.ListModelSource;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.StampObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class AddStampAction extends BaseAction {
    @InjectedResource(key = "TB_addStamp")
    private ImageIcon largeIcon;
    @InjectedResource(key = "MB_addStamp")
    private ImageIcon smallIcon;

    /**
     * Created on the first perform and reused on later calls.
     */
    private ListModelSource stampDialog;

    public AddStampAction() {
        super(Messages.get("Item_AddStamp"));
        ResourceInjector resInjector = ResourceInjector.get("images");
        resInjector.inject(this);
        this.putValue(SHORT_DESCRIPTION, Messages.get("TT_newStamp"));
        this.putValue(Action.LARGE_ICON_KEY, largeIcon);  //toolbar button
        this.putValue(SMALL_ICON, smallIcon); //menu item
    }

    @Override
    public final int perform() {
        if (stampDialog == null) {
            stampDialog = new ListModelSource(AppContext.window.getMainFrame(), Messages.get("AppName"), false);
        }

        stampDialog.setVisible(true);
        return 0;
    }

    public static void addStamp(Rectangle boundsINCHES, String fileNamePath) {
        ProjectWindow window = AppContext.window;
        ProjectController projectState = AppContext.window.getProjectState();
        ProjNodeTransferable selection = window.getNavigator().getSelection();
        if (selection != null) {
            Page page = selection.getNode();
            if (page instanceof Category) {
                page = PageCanvas.getSelectedSection((Category) page);
            }
            if (page != null) {
                StampObject st = new StampObject(page);
                // A null rectangle gives a default placement that is half the page's scaled width
                // and 300 high, starting at y = 150. Setting x to a quarter of the scaled width
                // centres it horizontally, so a scaled width of 800 yields (200, 150, 400, 300).
                if (boundsINCHES != null) {
                    st.setPlacement(boundsINCHES);
                } else {
                    int width = PageLayout.scaledWidth / 2;
                    int height = 150 * 2;
                    boundsINCHES = new Rectangle(width / 2, 150, width, height);
                    st.setPlacement(boundsINCHES);
                }

                File source = new File(fileNamePath);
                // Unlike embellishments, the file is copied as is rather than converted to PNG,
                // and the stored fileName is the name of the target built by uniqueFilePath.
                File targetFile = new File(FileUtils.uniqueFilePath(projectState.project.files.getObjectsDir(), FileUtils.getFileName(fileNamePath)));
                FileUtils.copyFile(source, targetFile);

                String fileName = targetFile.getName();
                if (fileName != null) {
                    st.setProperty("fileName", fileName);
                    st.setProperty("originalFile", fileNamePath);
                    // fitToImage runs only after the bounds are set and the file name is known.
                    st.fitToImage();
                    page.addItem(st);
                    // An initialize failure is only reported: the stamp stays on the page and its
                    // undo edit is still posted, so undo can remove it.
                    try {
                        st.initialize(window.getCanvas());
                    } catch (Throwable t) {
                        ErrorReporter.report(t, "Unable to initialize stamp object");
                    }
                    AddEdit nextEdit = new AddEdit(page, st);
                    AppContext.window.getEditSupport().postEdit(nextEdit);
                    window.getCanvas().selectOnly(st);
                    window.getSettings().setDocument(st);
                    window.flush();
                    window.refresh();
                }
                AppContext.window.refreshLayout();
                page.modified = true;
                AppContext.window.getCanvas().setPage(page);
            }
        }
    }
}
