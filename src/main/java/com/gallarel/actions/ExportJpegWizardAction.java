/*
 * Runs a four-step wizard (page selection, quality, output location, summary) to export project
 * pages as JPEG images, then hands the result map to an AlbumExporter task. The wizard reports
 * back through finished and cancelled, which store or clear wizardResult and hide the dialog.
 * perform reads that field afterwards and adds fixed settings and the PageOrder array before
 * starting the export. The static helpers confirmMissingFonts, confirmSave and getSelectedPages
 * are shared with GreetingCardWizardAction.
 */
package com.gallarel.actions;

import com.blogofbug.utility.ImageUtilities;
import com.gallarel.editor2.AlbumExporter;
import com.gallarel.editor2.ExportType;
import com.gallarel.export.wizard.OutputLocationPage;
import com.gallarel.export.wizard.PageSelectionPage;
import com.gallarel.export.wizard.QualityPage;
import com.gallarel.export.wizard.SummaryPage;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.netbeans.api.wizard.WizardResultReceiver;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Export JPEG images wizard.
 */
public class ExportJpegWizardAction extends BaseAction implements WizardResultReceiver
{

	/**
	 * Size of the off-screen sidebar panel, injected from the default resource set rather than the
	 * images set.
	 */
	@InjectedResource(key = "ExportWizard.leftPanelSize") private Dimension leftPanelSize;
	/**
	 * Set by finished and cleared by cancelled. perform reads it once the dialog is hidden and
	 * passes this same map to the exporter.
	 */
	private Map wizardResult;
	private JDialog wizardDialog;

	public ExportJpegWizardAction()
	{
		super("Export JPEG Wizard");
		ResourceInjector.get().inject(this);

		// The sidebar image lives in UIManager, so it is rendered only when no wizard action has
		// installed it yet.
		if (UIManager.get("wizard.sidebar.image") == null)
		{
			installSidebarImage();
		}
	}

	@Override
	public final int perform()
	{
		if (!confirmMissingFonts()) 
			return 0;

		ProjectWindow wnd = AppContext.window;
		if (wnd.getProjectState().dirty)
			wnd.getPalette().clearPages();

		if (!confirmSave()) 
			return 0;			

		//
		// Invoke the wizard
		//
		PageSelectionPage page1 = new PageSelectionPage(ExportType.JPEG);
		QualityPage page2 = new QualityPage();
		OutputLocationPage page3 = new OutputLocationPage(ExportType.JPEG);
		SummaryPage page4 = new SummaryPage(ExportType.JPEG);
		WizardPage[] wps = new WizardPage[] {page1, page2, page3, page4};

		String title = (String)getValue(Action.NAME);
		Wizard wizard = WizardPage.createWizard(title, wps);
		wizardDialog = PhotobookWizardAction.createDialog(wizard, this);
		// perform reads wizardResult right after this call, so it depends on finished or cancelled
		// having run by then.
		wizardDialog.setVisible(true);

		// If null, there is no result, so do nothing
		if (wizardResult != null)
		{		
			JFrame frame = AppContext.window.getMainFrame();	

			File dir = (File)wizardResult.get("OutputDir");
			if (!dir.exists()) {
				log.debug("Creating jpeg output dir: " + dir.getAbsolutePath());
				dir.mkdirs();
			}

			// copy defaults
			wizardResult.put("zip", false);
			wizardResult.put("ExportType", ExportType.JPEG);
			// Fixed settings for every JPEG export: no zip archive and compression 0.8.
			wizardResult.put("Compression", 0.8f);

			// set the order of pages to export
			wizardResult.put("PageOrder", getSelectedPages(wizardResult));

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

	/**
	 * Install the sidebar image that the wizard uses.
	 */
	public void installSidebarImage() 
	{
		// Renders an off-screen panel, painted with the collection model's painter 1 at
		// leftPanelSize, to an image and stores it under the UIManager key that the constructors
		// test.
		JXPanel leftPanel = new JXPanel();
		leftPanel.setBackgroundPainter(AppContext.window.getCollectionModel().getPainter(1));
		leftPanel.setSize(leftPanelSize);

		Image sidebarImage = ImageUtilities.renderComponentToImage(leftPanel);
		UIManager.put("wizard.sidebar.image", sidebarImage);
	}
	
	/**
	 * Reads the keys Page 1, Page 2 and so on in order, stops at the first missing key, and keeps
	 * the numbers whose value is Boolean.TRUE. For example, Page 1 true, Page 2 false, Page 3 true
	 * and no Page 4 gives {1, 3}. A gap ends the scan: if Page 2 is absent, Page 3 is never read.
	 */
	public static int[] getSelectedPages(Map wizardResult) 
	{
		// collect the numbers of the selected pages
		ArrayList tempPages = new ArrayList();
		int pageIndex = 0;
		Object pageVal = wizardResult.get("Page " + (++pageIndex));
		while (pageVal != null) {
			if (pageVal.equals(Boolean.TRUE)) {
				// pageIndex is autoboxed to Integer here, and the copy loop below unboxes it.
				tempPages.add(pageIndex);
			}
			pageVal = wizardResult.get("Page " + (++pageIndex));
		}
		
		// copy results to the target
		int[] pages = new int[tempPages.size()];
		for (int i = 0; i < tempPages.size(); i++) {
			pages[i] = ((Integer)tempPages.get(i)).intValue();
		}
		return pages;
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

	
	/*
	 * Verify that all fonts loaded in the current project can be matched with available fonts on the system.
	 */
	protected static boolean confirmMissingFonts()
	{
		ProjectController cont = AppContext.window.getProjectState();		
		Vector fonts = cont.collectMissingFonts(cont.project, null);
		// A null vector means no fonts are missing. Otherwise the names are joined with ", " into
		// the message placeholder, for example A, B.
		if (fonts != null)
		{
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < fonts.size(); ++i)
			{
				if (buf.length() > 0) buf.append(", ");
				buf.append(fonts.get(i));
			}
			int ans = JOptionPane.showConfirmDialog(AppContext.window.getMainFrame(),
					AppUtil.fillPlaceholder(Messages.getString("Export_MissingFontsMsg"), buf.toString()), "", JOptionPane.YES_NO_OPTION);
			// Only No or Cancel stops the export; Yes lets it continue.
			if (ans == JOptionPane.NO_OPTION || ans == JOptionPane.CANCEL_OPTION) return false;
		}
		return true;
	}

	/*
	 * confirm user save project changes
	 */
	protected static boolean confirmSave()
	{
		int ans;
		ProjectController proj = AppContext.window.getProjectState();
		// Asks only for a project that has a file and unsaved changes. Yes saves first, No
		// continues without saving, Cancel or closing the dialog aborts.
		if (proj.projectFile != null && proj.dirty)
		{
			ans = JOptionPane.showConfirmDialog(AppContext.window.getMainFrame(), Messages.getString("SaveCompile"), Messages.getString("SaveTitle"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (ans == JOptionPane.YES_OPTION)
				ActionFactory.getAction(SaveAction.class).perform();
			if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION)
				return false;
		}
		return true;
	}
}
