/*
 * Runs a three-step wizard (page selection, output location, summary) for greeting card export and
 * starts an AlbumExporter with the result. It follows the same flow as ExportJpegWizardAction but
 * has no quality page. It calls that class's static confirmMissingFonts, confirmSave and
 * getSelectedPages. When no sidebar image exists yet, it uses the JPEG action's instance to
 * install one. finished and cancelled store or clear wizardResult and hide the dialog so that
 * perform can read the result.
 */
package com.gallarel.actions;

import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.export.wizard.OutputLocationPage;
import com.gallarel.export.wizard.PageSelectionPage;
import com.gallarel.export.wizard.SummaryPage;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Greeting card export wizard.
 */
public class GreetingCardWizardAction extends BaseAction implements WizardResultReceiver
{
	private Map wizardResult;
	private JDialog wizardDialog;

	public GreetingCardWizardAction()
	{
		this("Greeting Card Wizard");
	}

	private GreetingCardWizardAction(String title)
	{
		super(title);

		if (UIManager.get("wizard.sidebar.image") == null)
		{
			// The image is rendered through the JPEG action's instance from ActionFactory, because
			// installSidebarImage is an instance method that uses that action's injected panel
			// size.
			ExportJpegWizardAction act = (ExportJpegWizardAction)ActionFactory.getAction(ExportJpegWizardAction.class);
			act.installSidebarImage();
		}
	}

	@Override
	public final int perform()
	{
		if (!ExportJpegWizardAction.confirmMissingFonts()) 
			return 0;

		ProjectWindow wnd = AppContext.window;
		if (wnd.getProjectState().dirty)
			wnd.getPalette().clearPages();

		if (!ExportJpegWizardAction.confirmSave()) 
			return 0;			

		//
		// Invoke the wizard
		//
		PageSelectionPage page1 = new PageSelectionPage(ExportType.GREETINGCARD);
		OutputLocationPage page3 = new OutputLocationPage(ExportType.GREETINGCARD);
		SummaryPage page4 = new SummaryPage(ExportType.GREETINGCARD);
		WizardPage[] wps = new WizardPage[] {page1, page3, page4};

		String title = (String)getValue(Action.NAME);
		Wizard wizard = WizardPage.createWizard(title, wps);
		wizardDialog = PhotobookWizardAction.createDialog(wizard, this);
		// perform reads wizardResult right after this returns, relying on finished or cancelled
		// having set it.
		wizardDialog.setVisible(true);

		// If null, there is no result, so do nothing
		if (wizardResult != null)
		{		
			JFrame frame = AppContext.window.getMainFrame();	

			// The upload address is read from the messages file and stored in the result map under
			// URL.
			String destUrl = Messages.getString("dialog.share.option.card.url.upload");
			
			File dir = (File)wizardResult.get("OutputDir");
			if (!dir.exists()) {
				log.debug("Creating greeting card output dir: " + dir.getAbsolutePath());
				dir.mkdirs();
			}

			// copy defaults			
			wizardResult.put("zip", false);
			wizardResult.put("URL", destUrl);
			wizardResult.put("ExportType", ExportType.GREETINGCARD);
			// With no quality page shown, quality is fixed at 200 here, and compression is 0.75
			// rather than the JPEG wizard's 0.8.
			wizardResult.put("Quality", 200);
			wizardResult.put("Compression", 0.75f);

			// set the order of pages to export
			ActionFactory.getAction(ExportJpegWizardAction.class);
			// PageOrder holds the 1-based numbers of the pages ticked on the selection page, in
			// the order getSelectedPages reads them.
			wizardResult.put("PageOrder", ExportJpegWizardAction.getSelectedPages(wizardResult));
			
			// debugging tool
			if (log.isDebugEnabled()) {
				Set keys = wizardResult.keySet();
				String key;
				for (Iterator i = keys.iterator(); i.hasNext(); ) {
					key = (String)i.next();
					Object obj = wizardResult.get(key);
					log.debug("Key: " + key + " = " + obj);
				}
			}

			// deselect all items
			AppContext.window.getCanvas().selectOnly((Item) null);

			AlbumExporter task = new AlbumExporter(frame, wizardResult);
			task.start();

		}

		wizardDialog.dispose();

		return 0;
	}

	/*---------------------------------------------------------------------
	 * WizardResultReceiver methods.
	 */
	public void finished(Object result)
	{
		// get a reference to the wizard result, and close the dialog
		wizardResult = (Map)result;
		wizardDialog.setVisible(false);
	}

	public void cancelled(Map settings)
	{
		wizardDialog.setVisible(false);
		wizardResult = null;
	}
}
