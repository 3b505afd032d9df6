/*
 * Shows a modal progress dialog while page images are re-rendered on a worker thread. open centres
 * it, starts a PreviewRebuildWorker built on it and then shows it. rebuildPreviews sizes the bar
 * from PageCounter's count for the album. When that count is positive, rebuildPages walks the
 * album tree depth-first and has the owner render each Page2. When that page is a child of the
 * owner's current section, its strip thumbnail is replaced. The view is refreshed at the end
 * whether or not anything was rebuilt.
 */
package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.PageCounter;
import com.gallarel.util.AbstractTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

final class PreviewRebuildDialog extends JDialog
{
    JProgressBar progressBar;
    AbstractTask worker;
    /**
     * Root of the tree that rebuildPages walks.
     */
    private Page album;
    /**
     * Children visited so far at all levels, sent to the bar as each one finishes.
     */
    private int progress;
    private PageTable owner;

    PreviewRebuildDialog(PageTable owner, Frame parentFrame, Page album)
    {
        super(parentFrame);
        this.progressBar = new JProgressBar();
        this.owner = owner;
        this.album = album;

        try
        {
            final PreviewRebuildDialog dlg = this;
            dlg.setTitle("Rebuilding modified page previews");
            dlg.setModal(true);
            dlg.setResizable(false);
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
     * Always returns null. An error hides the dialog, which ends the modal wait in open.
     */
    final Object rebuildPreviews()
    {
        try
        {
            Page theAlbum = album;
            PreviewRebuildDialog footh2;
            try
            {
                // A short pause. An interrupt during it is ignored and the rebuild goes on.
                Thread.sleep(10L);
            }
            catch(InterruptedException iex)
            {

            }
            // The count is a static field that countMarkedPages adds to, so it is zeroed first. A
            // count of 0 skips the rebuild.
            PageCounter.selectedPageCount = 0;
            PageCounter.countMarkedPages(theAlbum);
            int cntp;
            if((cntp = PageCounter.selectedPageCount) > 0)
            {
                (footh2 = this).progressBar.setMaximum(cntp);
                footh2.progress = 0;
                PageTable.log.debug(cntp + " pages in the project");
                footh2.rebuildPages(theAlbum);
            }
        }
        catch(OutOfMemoryError o1)
        {
            setVisible(false);
            ErrorReporter.report(o1, "Out of memory error!");
        }
        catch(Throwable o2)
        {
            setVisible(false);
            ErrorReporter.report(o2);
        }
        AppContext.window.getProjectState().refreshView();
        return null;
    }

    private void rebuildPages(Page modalPage)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Page modalPage2;
        // Every child is cast to Page. A child of another type throws, and the Throwable handler
        // in rebuildPreviews reports it.
        for(Object o: (modalPage2 = modalPage).children)
        {            
            Page page;
            if((page = (Page)o) instanceof Page2)
            {
                PageTable.log.debug("Updating page image: " + page.getName());
                BufferedImage bufI;
                Page modalPage3;
                int v2;
                // A null render result leaves the thumbnail unchanged.
                bufI = owner.renderPageImage((Page2)page);
                // The model row is the page's index in the current section's children. A page in
                // another section gives -1, so it is rendered but not shown.
                v2 = (modalPage3 = owner.section).children.indexOf(page);
                if(bufI != null && v2 >= 0)
                {
                    PageTable.log.debug("Saved column: " + v2 + ", named: " + page.getName());
                    DefaultListModel modal;
                    // Scaled to PageLayout.thumbWidth by 45 pixels, the same size the album
                    // rebuild uses.
                    ImageIcon ii = new ImageIcon(bufI.getScaledInstance(PageLayout.thumbWidth,
                                                            45, java.awt.Image.SCALE_FAST));
                    ((modal = owner.pageModel)).set(v2, ii);	
                    
                }
            }
            else
            {
                PreviewRebuildDialog pd;
                (pd = this).rebuildPages(page);
            }
            PreviewRebuildDialog footh = this;
            ProgressRunnable orun;
            // progress is raised on the worker thread, and its value is handed to ProgressRunnable
            // for the event thread. Containers count too, so a container holding three pages adds
            // 4.
            SwingUtilities.invokeLater(orun = new ProgressRunnable(footh, ++footh.progress));
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /* Centres the dialog, starts the rebuild worker and shows the modal dialog */
    void open()
    {
        // The worker starts first because setVisible on this modal dialog blocks until the dialog
        // is hidden.
        setLocationRelativeTo(AppContext.window.getCanvas());
        worker = new PreviewRebuildWorker(this);
        worker.start();
        setVisible(true);
    }
}
