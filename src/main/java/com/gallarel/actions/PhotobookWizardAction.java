/*
 * Runs the photobook export. After the font and save checks it shows a modal wizard built from a
 * shared page sequence and two alternative tails. The wizard's settings map arrives through
 * finished or cancelled. perform then adds fixed export settings and the page order and starts an
 * AlbumExporter. The options and dialog fields are shared with the receiver callbacks: the
 * callbacks set options and hide the dialog, which lets the modal setVisible call in perform
 * return.
 */
package com.gallarel.actions;

import com.gallarel.export.wizard.CoverTypePage;
import com.gallarel.export.wizard.OutputLocationPage;
import com.gallarel.export.wizard.PageOrderPage;
import com.gallarel.export.wizard.PageSelectionPage;
import com.gallarel.export.wizard.SpineOptionsPage;
import com.gallarel.export.wizard.SummaryPage;
import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Create an photobook album.
 */

public class PhotobookWizardAction extends BaseAction implements WizardResultReceiver {
	/**
	 * Settings from the last finished wizard, or null after a cancel; perform exports only when
	 * this is not null.
	 */
	private Map options;
	private JDialog dialog;

	public PhotobookWizardAction() {
		this("Photobook Wizard");
	}

	private PhotobookWizardAction(String name) {
		super(name);
		// If the look-and-feel has no sidebar image yet, one is installed through the JPEG export
		// action.
		if (UIManager.get("wizard.sidebar.image") == null) {
			ExportJpegWizardAction exportAction = (ExportJpegWizardAction) ActionFactory
					.getAction(ExportJpegWizardAction.class);
			exportAction.installSidebarImage();
		}
	}

	@Override
	public final int perform() {
		if (ExportJpegWizardAction.confirmMissingFonts()) {
			ProjectWindow app = AppContext.app;
			ProjectController pc = app.getProjectState();

			// With unsaved changes, the palette's pages are cleared before the export.
			if (pc.dirty) {
				AppContext.app.getPalette().clearPages();
			}

			if (ExportJpegWizardAction.confirmSave()) {
				// Create the panels from our page classes
				PageSelectionPage pp1 = new PageSelectionPage(ExportType.PHOTOBOOK);
				CoverTypePage pp2 = new CoverTypePage();

				PageOrderPage pp3 = new PageOrderPage();
				SpineOptionsPage pp4 = new SpineOptionsPage();

				OutputLocationPage pp6 = new OutputLocationPage(ExportType.PHOTOBOOK);
				SummaryPage pp7 = new SummaryPage(ExportType.PHOTOBOOK);

				// PhotoBranchController receives these three shared pages, pp3's class name and
				// both tails below, one with spine options and one without.
				WizardPage[] wizardPages = new WizardPage[] {pp1, pp2, pp3};

				// Create the wizards for each path
				Wizard wizLinear = WizardPage.createWizard(new WizardPage[] {pp4, pp6, pp7});
				Wizard wizShort = WizardPage.createWizard(new WizardPage[] {pp6, pp7});

				PhotoBranchController controller = new PhotoBranchController(this, wizardPages,
						pp3.getClass().getName(), wizLinear, wizShort);

				Wizard wizard = controller.createWizard();

				dialog = createDialog(wizard, this);
				dialog.setTitle((String) getValue(NAME));
				// Modal: this call blocks until finished or cancelled hides the dialog.
				dialog.setVisible(true);

				if (options != null) {
					JFrame frame = AppContext.app.getMainFrame();

					String url = Messages.getString("dialog.share.option.book.url.upload");
					File outdir = (File) options.get("OutputDir");
					// The output folder is created when it does not exist yet.
					if (!outdir.exists()) {
						log.debug("Creating jpeg output dir: " + outdir.getAbsolutePath());
						outdir.mkdirs();
					}
					// The wizard's map is extended in place with fixed export settings before it
					// is handed to the exporter.
					options.put("zip", Boolean.valueOf(false));
					options.put("URL", url);
					options.put("ExportType", ExportType.PHOTOBOOK);
					options.put("Quality", Integer.valueOf(300));
					options.put("Compression", Float.valueOf(0.8f));
					options.put("PageOrder", pageOrder(options));

					if (log.isDebugEnabled()) {
						String[] keys = (String[]) options.keySet().toArray(new String[0]);
						for (int i = 0; i < keys.length; i++) {
							Object value = options.get(keys[i]);
							log.debug("Key: " + keys[i] + " = " + value);
						}
					}
					app.getCanvas().select(null);
					AlbumExporter export = new AlbumExporter(frame, options);
					export.start();
				}

				dialog.dispose();
			}
		}
		return 0;
	}

	/**
	 * Reads the keys "Order:0", "Order:1" and so on up to the first missing index and returns
	 * their values. Each string is parsed as an int, and non-negative numbers are shifted up by
	 * one. Example: Order:0="2", Order:1="-1" and no Order:2 gives [3, -1]; with no Order:0 the
	 * result is empty.
	 */
	public static int[] pageOrder(Map options) {
		boolean done = false;
		int i = 0;
		while (done == false) {
			Object obj = options.get("Order:" + i++);
			if (obj == null) {
				done = true;
			}
		}
		// The post-increment moved i one past the first missing index, so i - 1 is the number of
		// consecutive keys.
		int max = i - 1;

		int[] pageOrder = new int[max];
		for (i = 0; i < max; i++) {
			Object obj = options.get("Order:" + i);
			if (obj != null) {
				int pageNumber = Integer.valueOf((String) obj).intValue();
				if (pageNumber >= 0)
					pageNumber = pageNumber + 1;
				pageOrder[i] = pageNumber;
			}
		}
		return pageOrder;
	}

	public void finished(Object result) {
		options = (Map) result;
		// Hiding the dialog releases the modal setVisible call in perform.
		dialog.setVisible(false);
	}

	public void cancelled(Map settings) {
		dialog.setVisible(false);
		options = null;
	}

	/**
	 * Builds a modal dialog owned by the main frame, with the wizard installed in its center. The
	 * window's close button does nothing by itself; a WizardCloseListener for the wizard is added
	 * instead.
	 */
	public static JDialog createDialog(Wizard wd, WizardResultReceiver rec) {
		BaseDialog dlg = new BaseDialog(AppContext.app.getMainFrame(), true);
		dlg.setTitle(wd.getTitle());
		WizardDisplayer.installInContainer(dlg.getContentPane(), "Center", wd, null, null, rec);
		dlg.pack();
		dlg.setLocationRelativeTo(AppContext.app.getMainFrame());
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WizardCloseListener(wd));
		return dlg;
	}
}
