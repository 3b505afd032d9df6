/*
 * Runs a five-step wizard that collects calendar export settings and then starts an AlbumExporter
 * with them. perform shows the wizard dialog. The WizardResultReceiver callbacks store the result
 * map in options, or null on cancel, and hide the dialog. perform then reads options, adds fixed
 * export settings and a page order, and starts the export. The constructor makes sure the wizard
 * sidebar image is installed, using the JPEG export action to do so.
 */
package com.gallarel.actions;

import com.gallarel.export.wizard.CalendarTypePage;
import com.gallarel.export.wizard.OutputLocationPage;
import com.gallarel.export.wizard.PageOrderPage2;
import com.gallarel.export.wizard.PageSelectionPage;
import com.gallarel.export.wizard.SummaryPage;
import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.WizardPage;

public class CalendarWizardAction extends BaseAction implements WizardResultReceiver {
    /**
     * Holds the last wizard result; finished sets it and cancelled clears it.
     */
    private Map options;
    private JDialog dialog;

    public CalendarWizardAction() {
        this("Calendar Wizard");
    }

    private CalendarWizardAction(String name) {
        super(name);
        // Because of the UIManager check, the sidebar image is installed only when nothing has put
        // it there yet.
        if (UIManager.get("wizard.sidebar.image") == null) {
            ExportJpegWizardAction jpegWizard = (ExportJpegWizardAction) ActionFactory.getAction(ExportJpegWizardAction.class);
            jpegWizard.installSidebarImage();
        }
    }

    @Override
    public final int perform() {
        // The wizard opens only after both the missing-fonts check and the save prompt return
        // true. A dirty project first has its palette pages cleared.
        if (ExportJpegWizardAction.confirmMissingFonts()) {
            if (AppContext.window.getProjectState().dirty) {
                AppContext.window.getPalette().clearPages();
            }
            if (ExportJpegWizardAction.confirmSave()) {
                PageSelectionPage selectPage = new PageSelectionPage(ExportType.CALENDAR);

                CalendarTypePage typePage = new CalendarTypePage();
                PageOrderPage2 orderPage = new PageOrderPage2();
                OutputLocationPage outputPage = new OutputLocationPage(ExportType.CALENDAR);
                SummaryPage summaryPage = new SummaryPage(ExportType.CALENDAR);

                dialog = PhotobookWizardAction.createDialog(
                        WizardPage.createWizard((String) getValue(NAME), new WizardPage[]{
                                selectPage, typePage, orderPage, outputPage, summaryPage
                        }),
                        this);

                dialog.setVisible(true);

                // options is read as soon as setVisible returns. A null value means the wizard was
                // cancelled, and no export starts.
                if (options != null) {
                    JFrame owner = AppContext.window.getMainFrame();
                    String notifyURL = Messages.get("dialog.share.option.calendar.url.upload");

                    File outputDir = (File) options.get("OutputDir");
                    if (!outputDir.exists()) {
                        log.debug("Creating calendar output dir: " + outputDir.getAbsolutePath());
                        outputDir.mkdirs();
                    }
                    // These fixed values overwrite anything the wizard stored under the same keys.
                    options.put("zip", false);
                    options.put("URL", notifyURL);
                    options.put("ExportType", ExportType.CALENDAR);
                    options.put("Quality", 300);
                    options.put("Compression", 0.75f);
                    PhotobookWizardAction photobookWizardAction = (PhotobookWizardAction) ActionFactory.getAction(PhotobookWizardAction.class);
                    // The page order is computed from the options map as filled so far and then
                    // stored under "PageOrder".
                    int[] pageOrder = photobookWizardAction.pageOrder(options);
                    options.put("PageOrder", pageOrder);
                    if (log.isDebugEnabled()) {
                        Set keys = options.keySet();
                        Iterator itr = keys.iterator();
                        while (itr.hasNext()) {
                            String key = (String) itr.next();
                            Object val = options.get(key);
                            log.debug("Key: " + key + " = " + val);
                        }
                    }
                    // The canvas selection is cleared before the exporter starts.
                    AppContext.window.getCanvas().selectOnly((Item) null);

                    AlbumExporter exporter = new AlbumExporter(owner, options);

                    exporter.start();
                }
                // The dialog is disposed whether or not an export was started.
                dialog.dispose();
            }
        }
        return 0;
    }

    /**
     * Hides the dialog after storing the result, so perform can continue with it.
     */
    public void finished(Object o) {
        options = (Map) o;
        dialog.setVisible(false);
    }

    public void cancelled(Map map) {
        dialog.setVisible(false);
        options = null;
    }
}
