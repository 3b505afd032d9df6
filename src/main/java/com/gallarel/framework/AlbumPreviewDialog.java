/*
 * Shows a modal progress dialog while the owner's page strip thumbnails are brought up to date on
 * a worker thread. open centres the dialog, starts a ProgressTask built on it and then shows it.
 * rebuildAlbum takes one of two paths. Without fullRebuild, it flags unmarked pages as missing and
 * refreshes their thumbnails. With fullRebuild, it empties pageModel and refills it from the
 * section's children, loading each page image from the objects directory. Progress reaches the bar
 * through ProgressUpdate runnables queued on the event thread.
 */
package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.AbstractTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.PageLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

final class AlbumPreviewDialog extends JDialog
{
    JProgressBar progressBar;
    AbstractTask worker;
    /**
     * Chooses the path in rebuildAlbum. Only the three-argument constructor sets it, so the
     * two-argument form does the quick missing-image pass.
     */
    private boolean fullRebuild = false;
    private PageTable owner;

    AlbumPreviewDialog(PageTable owner, Frame parentFrame)
    {
        super(parentFrame);
        this.progressBar = new JProgressBar();
        this.owner = owner;
        try
        {
            final AlbumPreviewDialog dlg = this;
            dlg.setTitle("Rebuilding album preview");
            dlg.setModal(true);
            dlg.setResizable(false);
            // The window close button does nothing, so the dialog must be hidden from code while
            // the worker is changing the page model.
            dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            java.awt.Dimension dime;
            dlg.progressBar.setPreferredSize(dime = 
                new Dimension(300, 20));
            dlg.progressBar.setMinimumSize(dime);
            dlg.progressBar.setMaximumSize(dime);
            dlg.progressBar.setStringPainted(true);
            JPanel mainPanel;
            (mainPanel = new JPanel()).setBorder(new EmptyBorder(5, 5, 5, 5));
            mainPanel.add(dlg.progressBar);
            dlg.getContentPane().add(mainPanel);
            pack();
        }
        catch(Exception exM)
        {
            ErrorReporter.report(exM.toString());
        }
    }

    /**
     * Must run off the event thread, because the invokeAndWait call at the end throws an Error
     * when called from it. The Throwable handler would then report that Error. Always returns
     * null.
     */
    final Object rebuildAlbum()
    {
        try
        {
            if(!fullRebuild)
            {
                updateMissingImages();
                // The quick path returns here and skips the listener re-registration at the end,
                // because it never removed the listener.
                AppContext.window.getProjectState().refreshView();
                return null;
            }
            AlbumPreviewDialog dialog = this;
            // The full path starts from an empty model. Model row i is then the i-th Page2 child,
            // since other children are skipped without advancing i.
            dialog.owner.pageModel.removeAllElements();
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Image modalDT = null;
            Page albax;
            List list;
            Page2 modalPage2;
            Iterator modalIt;
            int i = 0;

            list = (albax = dialog.owner.section).children;
            dialog.progressBar.setMaximum(list.size());
            modalIt = list.iterator();
            String objectsDir = dialog.owner.project.preferences.getObjectsDir();
            dialog.owner.pageModel.ensureCapacity(list.size());
            // The owner listens to its own selection. It is detached while rows are added and row
            // 0 is selected, so those changes do not reach its selection handling.
            dialog.owner.removeListSelectionListener(dialog.owner);
            while (modalIt.hasNext())
            {
                Object item;
                if ((item = modalIt.next()) instanceof Page2)
                {
                    modalPage2 = (Page2) item;
                    dialog.owner.pageModel.addElement(modalPage2);

                    String fver;
                    // A page with no pageimage property gets b.jpg in the objects directory as its
                    // image. That path is stored on the page, so later rebuilds resolve the same
                    // file.
                    if((fver = modalPage2.getProperty("pageimage")) == null)
                    {
                        fver = FileUtils.toRelative(FileUtils.join(objectsDir, "b.jpg"));
                        modalPage2.setProperty("pageimage", fver);
                    }

                    File blatest;
                    // The path is resolved against the objects directory. A file that does not
                    // exist leaves modalDT null, and the page is flagged missing below.
                    if ((blatest = new File(objectsDir, fver)).exists())
                        modalDT = Toolkit.getDefaultToolkit().createImage(blatest.getAbsolutePath());

                    if(modalDT == null)
                    {
                        modalPage2.missing = true;
                        dialog.owner.updateThumbnail(i);
                    }
                    else
                    {
                        Image smallImage;
                        // The thumbnail is the loaded image scaled to PageLayout.thumbWidth by 45
                        // pixels. It replaces the Page2 just added at row i.
                        ImageIcon modalTMB = new ImageIcon(smallImage = modalDT.getScaledInstance(PageLayout.thumbWidth, 45, Image.SCALE_FAST));
                        dialog.owner.pageModel.set(i, modalTMB);
                        // Cleared so the next page cannot reuse this image when its own file is
                        // absent.
                        modalDT = null;
                    }
                    i++;
                    // i now counts finished pages and becomes the bar value.
                    dialog.scheduleProgress(i);
                }
            }

            //move to the first page in the list
            dialog.owner.setSelectedIndex(0);
            dialog.owner.addListSelectionListener(dialog.owner);
            // On the event thread, where a page change's SelectionAction also sets the canvas page.
            SwingUtilities.invokeAndWait(() -> AppContext.window.getCanvas().setPage(dialog.owner.section));
            dialog.setCursor(Cursor.getDefaultCursor());
        }
        catch(OutOfMemoryError o1)
        {
            // Hiding the dialog on failure ends the modal wait in open. The listener is still
            // re-added below.
            setVisible(false);
            ErrorReporter.report(o1, "Out of memory error!");
        }
        catch(Throwable o2)
        {
            setVisible(false);
            ErrorReporter.report(o2);
        }
        // Removing before adding leaves exactly one registration, whether the normal path already
        // re-added the listener or an exception skipped that step.
        owner.removeListSelectionListener(owner);
        owner.addListSelectionListener(owner);
        AppContext.window.getProjectState().refreshView();
        return null;
    }

    /* Update previews for just the ones that are pages and have their mark set to unmarked */
    private void updateMissingImages()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Model row n is the n-th Page2 in section order; other items have no row.
        int size = owner.pageModel.size();
        progressBar.setMaximum(size);

        Page page;
        int row = 0;
        // Walks children and model rows together, stopping at whichever ends first. For example,
        // children [Page2 A, Category, Page2 B] give A row 0 and B row 1, because the category
        // advances i but not row.
        for (int i = 0; i < owner.section.children.size() && row < size; ++i)
        {
            Object item = owner.section.children.get(i);
            if (!(item instanceof Page2))
                continue;
            // Only unmarked pages are flagged missing and have their thumbnail refreshed. Every
            // Page2 visited still advances the bar.
            if (!(page = (Page) item).isMarked())
            {
                page.setMarked(false);
                ((Page2)page).missing = true;
                owner.updateThumbnail(row);
            }
            scheduleProgress(++row);
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Queued with invokeLater so the worker thread never touches the progress bar directly.
     */
    private void scheduleProgress(int progress)
    {
        ProgressUpdate run;
        SwingUtilities.invokeLater(run = new ProgressUpdate(this, progress));
    }

    /* Centres the dialog, starts the rebuild worker and shows the modal dialog */
    void open()
    {
        // The worker starts before setVisible because showing a modal dialog blocks this call
        // until the dialog is hidden.
        setLocationRelativeTo(AppContext.window.getCanvas());
        worker = new ProgressTask(this);
        worker.start();
        setVisible(true);
    }

    /**
     * Constructor that sets whether a full rebuild of the page model runs.
     */
    AlbumPreviewDialog(PageTable owner, Frame parentFrame, boolean fullRebuild)
    {
        this(owner, parentFrame);
        this.fullRebuild = fullRebuild;
    }
}
