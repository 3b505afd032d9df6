package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SaveAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.framework.ui.EdgeBorder;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.RepaintManager;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * The dialog is its own ActionListener: every control registered with addActionListener(this) is
 * dispatched in actionPerformed by comparing the event's action command with literal or localized
 * strings.
 */
public class PrintSetupDialog extends BaseDialog implements ActionListener {

	/**
	 * Sizes are given in inches, because 25400 is the micrometres-per-inch unit MediaSize uses, so
	 * this one stores 4 x 6 in. Constructing a MediaSize with a name also registers it, so
	 * MediaSize.findMedia and getMediaSizeForName can return these sizes later.
	 */
	private static MediaSize SIZE_4X6 = new MediaSize(4,6,25400,MediaSizes.SIZE_4X6);
	private static MediaSize SIZE_3X5 = new MediaSize(3,5,25400,MediaSizes.SIZE_3X5);
	private static MediaSize SIZE_5X8 = new MediaSize(5,8,25400,MediaSizes.SIZE_5X8);

	static {
		// created only so that MediaSize knows the 5x7 size
		new MediaSize(5,7,25400,MediaSizes.SIZE_5X7);
	}

	/**
	 * Square sizes from 12 down to 3 inches fill the metric-mode list; building them also
	 * registers them with MediaSize, like the sizes above.
	 */
	private static MediaSize SIZE_12 = new MediaSize(12,12,25400,MediaSizes.SIZE_12X12);
	private static MediaSize SIZE_10 = new MediaSize(10,10,25400,MediaSizes.SIZE_10X10);
	private static MediaSize SIZE_8 = new MediaSize(8,8,25400,MediaSizes.SIZE_8X8);
	private static MediaSize SIZE_6 = new MediaSize(6,6,25400,MediaSizes.SIZE_6X6);
	private static MediaSize SIZE_5 = new MediaSize(5,5,25400,MediaSizes.SIZE_5X5);
	private static MediaSize SIZE_4 = new MediaSize(4,4,25400,MediaSizes.SIZE_4X4);
	private static MediaSize SIZE_3 = new MediaSize(3,3,25400,MediaSizes.SIZE_3X3);
	
	/**
	 * Stays -1 until the dialog closes through actionPerformed, which sets 0 when Print is
	 * accepted with a valid page selection and 2 on Cancel outside step 1; callers read it after
	 * the modal dialog returns.
	 */
	public int result = -1;

	/**
	 * Current wizard step; the constructor sets it to 2 to match buttonPanel(2). Cancel only hides
	 * the dialog directly when this is not 1.
	 */
	int step;

	private JLabel paperWidthLabel;
	private JLabel paperHeightLabel;
	JPanel buttonPanel;
	JPanel qualityPanel;
	JPanel mainPanel;
	PageChooser previewPanel;
	JPanel setupPanel;
	DialogHeader header;
	ButtonGroup modeGroup;
	ButtonGroup orientationGroup;
	private JLabel paperSizeLabel;
	JLabel customWidthLabel;
	JLabel customHeightLabel;
	JSpinner customWidthSpinner;
	JSpinner customHeightSpinner;
	private JButton nextButton;
	private JButton setupButton;
	PreviewCanvas previewCanvas;
	JComboBox standardSizeCombo;
	JCheckBox cropCheckBox;
	JSpinner verticalSpacingSpinner;
	JSpinner horizontalSpacingSpinner;
	JComboBox imageCountCombo;
	JComboBox layoutCombo;
	JSpinner leftMarginSpinner;
	JSpinner rightMarginSpinner;
	JSpinner topMarginSpinner;
	JSpinner bottomMarginSpinner;
	JLabel leftLabel;
	JLabel rightLabel;
	JLabel topLabel;
	JLabel bottomLabel;
	JComboBox qualityCombo;
	JRadioButton landscapeRadio;
	JRadioButton portraitRadio;
	JPanel cardPanel;
	FloatSlider thumbnailSlider;
	
	/**
	 * The listeners are kept in fields so the very same instance can be removed and re-added
	 * around programmatic updates; a fresh instance would not match the removeChangeListener or
	 * removeActionListener call.
	 */
	MarginSpinnerListener spinnerListener = new MarginSpinnerListener(this);
	ImageSpaceChangeListener spacingListener = new ImageSpaceChangeListener(this);
	ImageCountHandler imageCountListener = new ImageCountHandler(this);
	private ActionInvoker standardSizeListener = new ActionInvoker(this);
	MarginChangeHandler marginListener = new MarginChangeHandler(this);
	
	/**
	 * Spinner bounds and steps in inches, held as Float so that they match the Float values the
	 * size and spacing spinners hold and that getImageSize and updateCustomSizes cast back.
	 * MARGIN_STEP becomes 10 once converted to thousandths for the integer margin spinners.
	 */
	private final static Float ZERO = new Float(0f);
	private final static Float MIN_SIZE_STEP = new Float(0.25f);
	private final static Float SPACING_STEP = new Float(.125f);
	private final static Float MARGIN_STEP = new Float(0.01f);

	/**
	 * The first entry is a label for the full printable area, not a MediaSize. Every size loop
	 * starts at index 1, and getImageSize tests instanceof MediaSize, so that entry is never read
	 * as a size. The remaining entries run from largest to smallest, which fixImageSize relies on
	 * when it scans forward for a smaller size.
	 */
	private final static Object[] STANDARD_SIZES_US = new Object[] {
		Messages.get("dialog.print.option.image.full"),				
		MediaSize.NA.NA_8X10,
		SIZE_5X8,		
		MediaSize.NA.NA_5X7,
		SIZE_4X6,
		SIZE_3X5
	};
	private final static Object[] STANDARD_SIZES_METRIC = new Object[] {
		Messages.get("dialog.print.option.image.full"),				
		SIZE_12,
		SIZE_10,
		SIZE_8,
		SIZE_6,
		SIZE_5,
		SIZE_4,
		SIZE_3
	};
	

	/**
	 * The last option selects custom layout. In that layout countImagesFit and getImageSize take
	 * the space left over after the margin spinners instead of using the printable area.
	 */
	private final static String[] CENTER_OPTIONS = new String[] {
		Messages.get("dialog.print.center.page"),
		Messages.get("dialog.print.center.vertical"),
		Messages.get("dialog.print.center.horizontal"),
		Messages.get("dialog.print.center.custom")
	};

	/**
	 * Ordered draft to best. The constructor preselects an entry by matching PageLayout.getDpi()
	 * against 72, 150, 220 and 300; any other dpi leaves the combo on its first entry.
	 */
	private final static String[] QUALITY_NAMES = new String[] {
		Messages.get("dialog.print.quality.draft"),
		Messages.get("dialog.print.quality.good"),
		Messages.get("dialog.print.quality.better"),
		Messages.get("dialog.print.quality.best")
	};

	/**
	 * Pattern #0.00#" gives at least one integer digit, two or three decimals and a literal inch
	 * mark, so 4.5 prints as 4.50" and 0.3333 as 0.333". toThousandths relies on the mark being
	 * exactly one trailing character.
	 */
	DecimalFormat format = new DecimalFormat("#0.00#\"");
	ButtonAdapter imageRenderer;
	/**
	 * Shared by all dialog instances and the static entry points; null until configurePageFormat
	 * first runs.
	 */
	static PrinterJob printerJob;
	static PageFormat pageFormat;
	/**
	 * Set by invalidatePageFormat and cleared only at the end of a full rebuild in
	 * configurePageFormat.
	 */
	private static boolean pageFormatStale = false;

	/**
	 * Used as preferred, minimum and maximum size of the preview column, so pack() lays out a
	 * fixed 460 x 460 area whatever the canvas inside it does.
	 */
	private static final Dimension PREVIEW_MAX_SIZE = new Dimension(460,460);
	static Logger LOG = Logger.getLogger(PrintSetupDialog.class);
	
	/**
	 * Filled by ResourceInjector in the constructor, before buildSetupPanel uses it as the
	 * thumbnail slider's foreground.
	 */
	@InjectedResource(key="common.textColor")
	private Color textColor;
	
	/**
	 * The order of steps matters: the page format is set up first because updatePaperLabels,
	 * updateStandardSizes and updateMarginSpinners all read pageFormat. Any Throwable during
	 * construction is handed to ErrorReporter, and the dialog is left as far as it got.
	 */
	public PrintSetupDialog(Frame frame) {
	
		super(frame,Messages.get("AppName"),true);
		try {
			// Must run before any widget is built, since several builders below read the shared
			// pageFormat and printerJob.
			PrintSetupDialog.configurePageFormat();		
			ResourceInjector.get().inject(this);
			
			String headerText = Messages.get("dialog.print.header.pages");
			
			LOG.debug("Creating header...");
			
			header = new DialogHeader(
				Messages.get("dialog.print.title.pages"),
				headerText,
				new ImageIcon(getClass().getResource("/images/dlg/printer.png")));
	
			getContentPane().add(header,BorderLayout.NORTH);
	
			// create buttons panel
	
			buttonPanel = buttonPanel(2);
			// buttonPanel(2) also creates nextButton and setupButton, which ButtonAdapter needs on
			// the next line, so the panel has to be built first.
			getContentPane().add(buttonPanel,BorderLayout.SOUTH);
			
			// Receives the Next and Setup buttons; the same object is passed to PageChooser and
			// later renders the preview thumbnails in createPreviewImage.
			imageRenderer = new ButtonAdapter(nextButton, setupButton);
			// Both buttons start disabled.
			imageRenderer.setButtonsEnabled(false);
	
			// the working panel
	
			mainPanel = new JPanel(new BorderLayout());
			
			// the quality panel
			JPanel qPanel;
			{
				// Two-column grid with a 25 px gap: paper details on the left, print quality on
				// the right.
				JPanel p = qPanel = new JPanel();
				p.setBorder(BorderFactory.createEmptyBorder(0,7,10,7));
				GridLayout gridLayout = new GridLayout(1,2);
				gridLayout.setHgap(25);
				p.setLayout(gridLayout);

				// the paper label panel

				JPanel p1 = new JPanel(new GridBagLayout());
				p1.setBorder(BorderFactory.createTitledBorder(Messages.get("dialog.print.label.paper")));

				JLabel jl;
				GridBagConstraints constraints;

				jl = new JLabel(Messages.get("dialog.print.label.papersize"));
				constraints = new GridBagConstraints();
				constraints.anchor = GridBagConstraints.WEST;
				constraints.insets = new Insets(0,3,5,5);
				p1.add(jl,constraints);
				// Filled with the media name by updatePaperLabels.
				paperSizeLabel = new JLabel();
				{
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 1;
					gbc.gridy = 0;
					gbc.gridwidth = 3;
					gbc.insets = new Insets(0,0,5,0);
					gbc.anchor = GridBagConstraints.WEST;	
					gbc.weightx = 0.5;		
					p1.add(paperSizeLabel,gbc);
				}
				{
					Box dp = Box.createHorizontalBox();
					dp.add(new JLabel(Messages.get("dialog.print.label.width")));
					dp.add(Box.createHorizontalStrut(5));
					paperWidthLabel = new JLabel();
					dp.add(paperWidthLabel);
					dp.add(Box.createHorizontalStrut(15));
					dp.add(new JLabel(Messages.get("dialog.print.label.height")));
					dp.add(Box.createHorizontalStrut(5));
					paperHeightLabel = new JLabel();
					dp.add(paperHeightLabel);

					// Called only after both width and height labels exist, because
					// updatePaperLabels writes to paperSizeLabel, paperWidthLabel and
					// paperHeightLabel.
					updatePaperLabels();

					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = 2;
					gbc.anchor = GridBagConstraints.SOUTHWEST;
					gbc.gridwidth = 2;
					gbc.weightx = 0.5;
					gbc.insets = new Insets(0,3,0,0);
					p1.add(dp,gbc);
				}

				// the quality panel

				JPanel p2 = new JPanel(new GridBagLayout());
				p2.setBorder(BorderFactory.createTitledBorder("Print Quality"));

				GridBagConstraints gbc;
				jl = new JLabel("Quality:");
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(0,3,0,5);
				p2.add(jl,gbc);

				qualityCombo = new JComboBox(QUALITY_NAMES);
				// There is no default case, so a dpi outside the four listed values keeps the
				// first entry.
				switch (PageLayout.getDpi()) {
					case 72: qualityCombo.setSelectedItem(Messages.get("dialog.print.quality.draft")); break;
					case 150: qualityCombo.setSelectedItem(Messages.get("dialog.print.quality.good")); break;
					case 220: qualityCombo.setSelectedItem(Messages.get("dialog.print.quality.better")); break;
					case 300: qualityCombo.setSelectedItem(Messages.get("dialog.print.quality.best")); break;
				}
				// The action is installed after the preselection, so setting the initial item does
				// not trigger QualityComboAction.
				qualityCombo.setAction(new QualityComboAction(this));
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.ipadx = 10;
				gbc.weightx = 0.5;
				gbc.anchor = GridBagConstraints.WEST;
				p2.add(qualityCombo,gbc);

				p.add(p1);
				p.add(p2);
			}
			qualityPanel = qPanel;
			mainPanel.add(qualityPanel,BorderLayout.SOUTH);
	
			// Only mainPanel (page chooser plus quality panel) is added to the content pane at
			// this point.
			previewPanel = new PageChooser(imageRenderer);
			previewPanel.addPropertyChangeListener(new ListStateListener(this));
			mainPanel.add(previewPanel,BorderLayout.CENTER);
	
			// Panel containing rest of controls

			setupPanel = buildSetupPanel();
	   		// setupPanel, built on the line above, is stored but not placed in the window here.
	   		getContentPane().add(mainPanel,BorderLayout.CENTER);
	   		
	   		// Matches the step used for the button panel, so Cancel hides the dialog right away.
	   		step = 2;
	  		
	   		// pack() sizes the window from the fixed preview column and the panels, then the
	   		// window is centred on its owner and locked at that size.
	   		pack();
			setLocationRelativeTo(getParent());
			setResizable(false);
		}
		catch (Throwable e) {
			
			ErrorReporter.report(e);
		}
	}
	
	/**
	 * Rebuilds the shared job and format only when they are stale or missing. It starts from the
	 * printer's default page, applies the saved orientation (or landscape when size mode is 0 and
	 * none is saved), overrides paper size and imageable area from saved project properties, then
	 * selects the saved printer by name and validates. The job name is refreshed on every call,
	 * even when nothing is rebuilt.
	 */
	private static void configurePageFormat() {
		
		if (pageFormatStale || printerJob == null) {

			printerJob = PrinterJob.getPrinterJob();
			PageFormat pf = pageFormat = printerJob.defaultPage();
		
			ProjectController c = AppContext.instance.getProjectController();
			// Expects an open project; every saved value below is read from its properties.
			Album project = c.project;
			Paper paper = pf.getPaper();
		
			// A saved orientation always wins; the size-mode default is only used when the project
			// never stored one.
			if (project.getProperty("printOrientation") != null) {
				
				int orientation = project.getIntProperty("printOrientation");
				if (pf.getOrientation() != orientation)
					pf.setOrientation(orientation);
			}
			else if (PageLayout.getSizeMode() == 0) {
				
				pf.setOrientation(PageFormat.LANDSCAPE);
			}

			// Paper size (w, h) and imageable area (x, y, iw, ih) in points. Each is taken from
			// the saved property when present, and from the default Paper otherwise; parseDouble
			// throws on a malformed saved value.
			double w,h,x,y,iw,ih;

			String paperWidth = project.getProperty("paperWidth");
			if (paperWidth != null)
				w = Double.parseDouble(paperWidth);
			else
				w = paper.getWidth();

			String paperHeight = project.getProperty("paperHeight");
			if (paperHeight != null)
				h = Double.parseDouble(paperHeight);
			else
				h = paper.getHeight();

			String printableX = project.getProperty("printableX");
			if (printableX != null)
				x = Double.parseDouble(printableX);
			else
				x = paper.getImageableX();
			
			String printableY = project.getProperty("printableY");
			if (printableY != null)
				y = Double.parseDouble(printableY);
			else
				y = paper.getImageableY();
			
			String printableWidth = project.getProperty("printableWidth");
			if (printableWidth != null)
				iw = Double.parseDouble(printableWidth);
			else
				iw = paper.getImageableWidth();

			String printableHeight = project.getProperty("printableHeight");
			if (printableHeight != null)
				ih = Double.parseDouble(printableHeight);
			else
				ih = paper.getImageableHeight();

			// in points
			if (w < iw) w *= 72f;
			// A saved paper dimension smaller than the matching imageable dimension is taken as
			// inches and scaled to points: a saved width of 8.5 against an imageable width of 540
			// becomes 612, and a height of 11 against 720 becomes 792.
			if (h < ih) h *= 72f;

			// PageFormat.getPaper returns a copy, so the changes only take effect through the
			// setPaper call below.
			paper.setSize(w,h);
			paper.setImageableArea(x,y,iw,ih);
			pf.setPaper(paper);

			if (LOG.isDebugEnabled()) {
				LOG.debug("Paper width: "+paper.getWidth());		
				LOG.debug("Paper height: "+paper.getHeight());		
		
				LOG.debug("Paper imageable x: "+paper.getImageableX());		
				LOG.debug("Paper imageable y: "+paper.getImageableY());		

				LOG.debug("Paper imageable width: "+paper.getImageableWidth());		
				LOG.debug("Paper imageable height: "+paper.getImageableHeight());		
	
				LOG.debug("Paper orientation: "+pf.getOrientation());				
			}
			
			// setPrintService and validatePage can throw PrinterException; it is logged and the
			// job keeps whatever service it had.
			try {

				// set printer name

				String printerName = null;
				if (AppContext.instance != null) {
					
					printerName = AppContext.instance.getProjectController().project.getProperty("printerName");
				}
					
				// The printer is matched by exact name equality and the first match wins;
				// validatePage then fits pageFormat to that printer's limits. With no match, the
				// default service stays.
				if (printerName != null) {
		
					PrintService[] services = PrinterJob.lookupPrintServices();
					for (PrintService service : services) {
			
						if (service.getName().compareTo(printerName) == 0) {
				
							printerJob.setPrintService(service);
							pageFormat = printerJob.validatePage(pageFormat);
							break;
						}
					}		
				}
			}
	
			catch (PrinterException e) {
				
				ErrorReporter.log(e);		 
			}

			// Cleared only after a complete rebuild, so an exception above, such as a bad saved
			// number, leaves the format marked stale for the next call.
			PrintSetupDialog.pageFormatStale = false;
		}
		
		// Runs on every call, so the job name always follows the base name of the currently open
		// project file.
		StringBuilder titleBuf = new StringBuilder(Messages.get("AppName"));
		titleBuf.append(" - ");
		titleBuf.append(FileUtils.baseName(AppContext.instance.getProjectController().projectFile.getName()));
		printerJob.setJobName(titleBuf.toString());
	}

	/**
	 * Shows page setup dialog
	 */	
	public static boolean showPageSetup() {
		
		// Rebuilds the shared format first if needed, so the platform page dialog always opens on
		// the project's settings.
		PageFormat pg;
		if (pageFormatStale || printerJob == null)
			PrintSetupDialog.configurePageFormat();
		
		// pageDialog returns the same object when the user cancels and a new PageFormat when the
		// user accepts, so an identity check detects acceptance. The new format is validated
		// against the printer and saved to the project, and true is returned.
		if ((pg = printerJob.pageDialog(pageFormat)) != pageFormat) {
			
			pageFormat = pg;
			pageFormat = printerJob.validatePage(pageFormat);
			PrintSetupDialog.savePrintSettings();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Opens the printer chooser on the current service. A result of 0 means it was accepted. Only
	 * a non-null service that differs from the current one is applied, validated against the
	 * shared format and saved, and the chooser is disposed on every path.
	 */
	public static void choosePrinter() {
		
		if (pageFormatStale || printerJob == null)
			configurePageFormat();
		
		PrinterSetupDialog d = new PrinterSetupDialog(AppContext.instance.getFrame(),true);
		d.setLocation(50,50);
		d.setSelectedPrintService(printerJob.getPrintService());
		d.setVisible(true);

		// Any other result leaves the job and format unchanged.
		if (d.result == 0) {

			PrintService printService = d.getSelectedPrintService();
			if (printService != null && !printService.equals(printerJob.getPrintService())) {

				try {
					printerJob.setPrintService(printService);
					pageFormat = printerJob.validatePage(pageFormat);
					PrintSetupDialog.savePrintSettings();
				} catch (PrinterException e) {
					ErrorReporter.log(e);
				}
			}
		}
		d.dispose();
	}

	/**
	 * Only marks the shared format stale; the rebuild happens lazily in the next
	 * configurePageFormat, showPageSetup or choosePrinter call.
	 */
	public static void invalidatePageFormat(boolean keepPrinter) {
	
		PrintSetupDialog.pageFormatStale = true;		
	}
	
	/**
	 * Branches are tested in order and the first matching command wins. Commands are literal
	 * strings for navigation and localized message strings otherwise, so a control must set its
	 * command from the same Messages key that is compared here.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(Messages.get("Cancel"))) {

			// Outside step 1, Cancel hides the dialog with result 2. In step 1, Cancel starts
			// CancelTask on a new thread and returns without hiding the dialog here.
			if (step != 1) {
					result = 2;
						setVisible(false);
						return;
			}
			else {
				
				new Thread(new CancelTask(this)).start();
				return;
			}
		}
		else if (e.getActionCommand().equals("Pages")) {

			// Navigation commands are the literal strings set by buttonPanel; goToStep posts the
			// switch to the event queue, so it runs after this handler returns.
			goToStep(2);
			return;
		}
		else if (e.getActionCommand().equals("Printer")) {

			goToStep(0);
			return;
		}
		else if (e.getActionCommand().equals("Summary")) {

			goToStep(3);			
			return;
		}
		else if (e.getActionCommand().equals("Welcome")) {

			goToStep(4);			
			return;
		}
		else if (e.getActionCommand().equals(Messages.get("Print"))) {

			// Print is accepted only when the page chooser reports a valid selection; otherwise
			// control falls out of the chain and the dialog stays open.
			if (previewPanel.hasValidSelection()) {
				
				this.result = 0;				
				setVisible(false);
				return;
			}
		}
		else if (e.getActionCommand().equals(Messages.get("dialog.print.button.setup"))) {

			// The Setup button moves to step 1.
			goToStep(1);
		}
		else if (e.getActionCommand().equals(Messages.get("dialog.print.button.printer"))) {

			choosePrinter();
		}
		else if (e.getActionCommand().equals(
				Messages.get("dialog.print.radio.landscape"))) {
				
			// Changing orientation swaps what the shared PageFormat reports as width and height,
			// so the margin spinners are recomputed from it. The preview canvas swaps its
			// preferred width and height and its parent is repainted at once, before step 1 is
			// shown again.
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			updateMarginSpinners();
			RepaintManager repaintManager = RepaintManager.currentManager(previewCanvas);
			// Swapping the preferred dimensions turns, for example, a 310 x 400 canvas into 400 x
			// 310 without recomputing previewSize.
			previewCanvas.setSize(new Dimension(previewCanvas.getPreferredSize().height, previewCanvas.getPreferredSize().width));		
			repaintManager.markCompletelyDirty((JComponent)previewCanvas.getParent());
			repaintManager.paintDirtyRegions();
			goToStep(1);
		}
		else if (e.getActionCommand().equals(
				Messages.get("dialog.print.radio.portrait"))) {
				
			// Same sequence as landscape: update the format, recompute margins, swap the canvas
			// dimensions, repaint and re-show step 1.
			pageFormat.setOrientation(PageFormat.PORTRAIT);
			updateMarginSpinners();
			RepaintManager repaintManager = RepaintManager.currentManager(previewCanvas);
			previewCanvas.setSize(new Dimension(previewCanvas.getPreferredSize().height, previewCanvas.getPreferredSize().width));					
			repaintManager.markCompletelyDirty((JComponent)previewCanvas.getParent());
			repaintManager.paintDirtyRegions();
			goToStep(1);
		}
		else if (e.getActionCommand().equals(
				Messages.get("dialog.print.radio.standard"))) {
				
			// Standard mode enables the size combo and greys out the custom width and height. The
			// size list is then rebuilt against the current printable area.
			standardSizeCombo.setEnabled(true);
			customWidthLabel.setEnabled(false);
			customWidthSpinner.setEnabled(false);
			customHeightLabel.setEnabled(false);
			customHeightSpinner.setEnabled(false);
			
			updateStandardSizes();
			
			// Reset image count changes
			
			imageCountCombo.removeActionListener(this.imageCountListener);
			// The listener is detached so that resetting to one image per page does not fire
			// imageCountListener; refreshPreview below recounts and redraws.
			imageCountCombo.setSelectedIndex(0);
			imageCountCombo.addActionListener(this.imageCountListener);

			refreshPreview();
		}
		else if (e.getActionCommand().equals(
				Messages.get("dialog.print.radio.custom"))) {
				
			// Custom mode enables the width and height spinners; updateCustomSizes then caps them
			// at the printable area before the image count is reset and the preview refreshed.
			standardSizeCombo.setEnabled(false);
			customWidthLabel.setEnabled(true);
			customWidthSpinner.setEnabled(true);
			customHeightLabel.setEnabled(true);
			customHeightSpinner.setEnabled(true);
			updateCustomSizes();
	
			// Reset image count changes
			imageCountCombo.removeActionListener(this.imageCountListener);
			imageCountCombo.setSelectedIndex(0);
			imageCountCombo.addActionListener(this.imageCountListener);
	
			refreshPreview();
		}
		else if (e.getActionCommand().equals(
				Messages.get("dialog.print.checkbox.crop"))) {
				
			// The crop setting only affects how thumbnails are rendered, so the counts are not
			// recomputed and only the preview is redrawn.
			updatePreview();
		}
		else if (e.getActionCommand().equals(Messages.get("Item_PrintSetup"))) {
			
	    	// This is the command of step 2's left button whatever its label says; the preview
	    	// worker is started on mainPanel.
	    	PreviewWorker pw = new PreviewWorker(this,this.mainPanel);
	    	pw.start();
		}
	}
	
	/**
	 * Removes spinnerListener from the custom width and height spinners. It is always paired with
	 * attachMarginListeners, because JSpinner keeps duplicate listeners: an extra attach would
	 * fire the handler twice, and a missing attach would silence it.
	 */
	final void detachMarginListeners() {
		
		customWidthSpinner.removeChangeListener(spinnerListener);
		customHeightSpinner.removeChangeListener(spinnerListener);
	}
	
	/**
	 * Re-adds spinnerListener to both custom size spinners after a programmatic change.
	 */
	final void attachMarginListeners() {
		
		customWidthSpinner.addChangeListener(spinnerListener);
		customHeightSpinner.addChangeListener(spinnerListener);
	}
	
	/**
	 * Rebuilds the standard-size combo from the US or metric list, dropping every size that does
	 * not fit the printable area, then restores the earlier selection, clamped to the shorter
	 * list. Index 0, the full-page entry, is never removed.
	 */
	final void updateStandardSizes() {
		
		int currentSizeIndex = standardSizeCombo.getSelectedIndex();
		
		MediaPrintableArea pageImageable = getPrintableArea();
		float pageWidth = pageImageable.getWidth(MediaPrintableArea.INCH);
		float pageHeight = pageImageable.getHeight(MediaPrintableArea.INCH);
		
		// The Paper's imageable area is always in portrait terms, so its width and height are
		// swapped to describe the page as it is laid out in landscape.
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			
			pageWidth = pageImageable.getHeight(MediaPrintableArea.INCH);
			pageHeight = pageImageable.getWidth(MediaPrintableArea.INCH);
		}
		
		LOG.debug(new Float(pageWidth));
		LOG.debug(new Float(pageHeight));
		
		DefaultComboBoxModel m;
		if (PageLayout.getSizeMode() == 1)
			m = new DefaultComboBoxModel(STANDARD_SIZES_METRIC);
		else
			m = new DefaultComboBoxModel(STANDARD_SIZES_US);

		// The loop skips the label at index 0. After a removal, x is decremented so the next
		// element, which has shifted down into slot x, is still checked.
		for (int x = 1; x < m.getSize(); x++) {
			
			MediaSize current = (MediaSize)(m.getElementAt(x));

			LOG.debug("Checking if standard media size "+current.toString(
							MediaPrintableArea.INCH, "in.")+" will fit in print area...");
			
			// Remove items that are too big

			if (PageLayout.getSizeMode() == 0) {

				// In size mode 0 the size's X is compared with the page height and its Y with the
				// page width, so US sizes are tested lying sideways. For a landscape letter page
				// with a 10 x 7.5 in printable area, 8x10 is dropped (8 > 7.5) and 5x8 is kept (5
				// ≤ 7.5 and 8 ≤ 10).
				if (current.getX(MediaPrintableArea.INCH) > pageHeight ||
					current.getY(MediaPrintableArea.INCH) > pageWidth) {
					
					LOG.debug("It will not, removing from standard size list...");
					m.removeElementAt(x--);
				}
			}
			else {

				// Other size modes compare X with the width and Y with the height directly.
				if (current.getX(MediaPrintableArea.INCH) > pageWidth ||
					current.getY(MediaPrintableArea.INCH) > pageHeight) {
					
					LOG.debug("It will not, removing from standard size list...");
					m.removeElementAt(x--);
				}
			}
		}
		
		standardSizeCombo.setModel(m);
		LOG.debug("size combo count: "+m.getSize());
		
		// The selection is only restored when a real size had been chosen; index 0 stays at the
		// model's default. If entry 4 was selected and the new list has 3 entries, entry 2 is
		// selected.
		if (currentSizeIndex > 0) {
			
			if (currentSizeIndex < m.getSize())
				standardSizeCombo.setSelectedIndex(currentSizeIndex);
			else
				standardSizeCombo.setSelectedIndex(m.getSize()-1);
		}
	}
	
	/**
	 * Caps the custom width and height spinners at the printable area, adjusted for orientation.
	 * Each value is lowered to its new maximum when it exceeds it, and set to the maximum whenever
	 * its spinner is disabled, so while standard mode is active the custom values track the full
	 * printable size.
	 */
	final void updateCustomSizes() {
		
		MediaPrintableArea pageImageable = getPrintableArea();
			
		float pageWidth = pageImageable.getWidth(MediaPrintableArea.INCH);
		float pageHeight = pageImageable.getHeight(MediaPrintableArea.INCH);
		
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			
			pageWidth = pageImageable.getHeight(MediaPrintableArea.INCH);
			pageHeight = pageImageable.getWidth(MediaPrintableArea.INCH);
		}
		
		detachMarginListeners();
		SpinnerNumberModel wm = (SpinnerNumberModel)
			customWidthSpinner.getModel();

		SpinnerNumberModel hm = (SpinnerNumberModel)
			customHeightSpinner.getModel();

		Float width = new Float(pageWidth);
		Float height = new Float(pageHeight);

		// Set max value

		wm.setMaximum(width);
		
		// setMaximum does not change the current value, so an existing value above the new limit
		// is set explicitly; otherwise the model would hold an out-of-range value.
		if (((Float)wm.getValue()).compareTo(width) > 0 ||
			!customWidthSpinner.isEnabled()) {
				
			wm.setValue(width);
		}


		hm.setMaximum(height);
		
		if (((Float)hm.getValue()).compareTo(height) > 0 ||
			!customHeightSpinner.isEnabled())
			
			hm.setValue(height);

		attachMarginListeners();
	}

	/**
	 * Converts the paper size from points to inches and asks MediaSize.findMedia for the closest
	 * named size among those registered, including the custom sizes above. For example, 612 x 792
	 * points is 8.5 x 11 in and matches letter. Returns null when findMedia finds no name.
	 */
	private MediaSize currentMediaSize() {
		
		Paper paper = pageFormat.getPaper();
		float ww = (float) paper.getWidth();
		float width = ww / 72f;
		float hh = (float) paper.getHeight();
		float height = hh / 72f;
		LOG.debug("Paper width: " + (float)pageFormat.getPaper().getWidth()+
				" height: " + (float)pageFormat.getPaper().getHeight());
		
		MediaSizeName sizeName = MediaSize.findMedia(width, height,
			MediaSize.INCH);
		
		if (sizeName != null)
			return MediaSize.getMediaSizeForName(sizeName);
		
		return null;
	}

	/**
	 * Counts images across (orientation 0) or down (any other value). Custom layout uses the paper
	 * size minus both margins; other layouts use the printable area. In landscape, paper and
	 * printable dimensions are swapped first. Spacing only counts while its spinner is enabled.
	 */
	int countImagesFit(int orientation) {

		MediaSize current = currentMediaSize();
		MediaPrintableArea area = getPrintableArea();
		float width = current.getX(MediaPrintableArea.INCH);
		float height = current.getY(MediaPrintableArea.INCH);		
		float printableWidth = area.getWidth(MediaPrintableArea.INCH);
		float printableHeight = area.getHeight(MediaPrintableArea.INCH);
		// The media size and printable area are both in portrait terms, so they are swapped
		// together to describe the landscape page.
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			width = (float) current.getY(MediaPrintableArea.INCH);
			height = (float) current.getX(MediaPrintableArea.INCH);		
			printableWidth = area.getHeight(MediaPrintableArea.INCH);
			printableHeight = area.getWidth(MediaPrintableArea.INCH);
		}
		
		// Image size in inches, from the standard combo, the custom spinners or the page itself,
		// as chosen by getImageSize.
		float[] imageSize = getImageSize();
		int retval;
		
		// Width
		
		if (orientation == 0) {
			
			float hSpace = 0;
			if (horizontalSpacingSpinner.isEnabled())
				hSpace = ((Float)horizontalSpacingSpinner.getValue()).floatValue();
			
			LOG.debug("Horizontal spacing: "+hSpace);
									
			// In custom layout the space available is the paper width less the left and right
			// margins; for example, 8.5 in less 0.25 + 0.25 leaves 8.0 in.
			if (layoutCombo.getSelectedItem() == Messages.get("dialog.print.center.custom")) {

				float h_margin = getMargin(2)+
					getMargin(4);

				int fullCount = (int)((width - h_margin) / imageSize[0]);
				float correctedHSpace = hSpace;
				
				// When more than two images fit without spacing, the spacing used per image is
				// reduced by hSpace/(fullCount-1). Example: width 7.5, image 2, spacing 0.5 gives
				// fullCount 3, corrected spacing 0.5 - 0.25 = 0.25, and (int)(7.5 / 2.25) = 3
				// images.
				if (fullCount > 2)
					correctedHSpace = hSpace -
						((float)hSpace / ((float)fullCount-1f));
				
				retval = (int)((width - h_margin) / (imageSize[0] + correctedHSpace));

				LOG.debug(
					"Calculating horizontal images with paper width: "+width+
						" - margin width: "+h_margin+
					" / image width: "+imageSize[0]+
					" + horizontal space: "+hSpace);				
			}
			else {
				
				// Same calculation against the printable width; with fullCount at 2 or less the
				// full spacing is used unchanged.
				int fullCount = (int)(printableWidth / imageSize[0]);
				float correctedHSpace = hSpace;
				
				if (fullCount > 2)
					correctedHSpace = hSpace -
						((float)hSpace / ((float)fullCount-1f));
				
				retval = (int)(printableWidth / (imageSize[0] + correctedHSpace));

				LOG.debug(
					"Calculating horizontal images with paper width: "+printableWidth+
					", image width: "+imageSize[0]+
					" + horizontal space: "+hSpace);
			}

			LOG.debug("Horizontal images: "+retval);			
		}
		else {
			
			// Vertical count, mirroring the horizontal one with the vertical spacing spinner, the
			// top and bottom margins and the image height.
			float vSpace = 0;
			if (verticalSpacingSpinner.isEnabled())
				vSpace = ((Float)verticalSpacingSpinner.getValue()).floatValue();
			
			LOG.debug("Vertical spacing: "+vSpace);
									
			// In custom layout the space available is the paper height less the top and bottom
			// margins.
			if (layoutCombo.getSelectedItem() == Messages.get("dialog.print.center.custom")) {

				float v_margin = getMargin(1) +
					getMargin(3);

				int fullCount = (int)((height - v_margin) / imageSize[1]);
				float correctedVSpace = vSpace;
				
				if (fullCount > 2)
					correctedVSpace = vSpace -
					((float)vSpace / ((float)fullCount-1f));
				
				retval = (int)((height - v_margin) / (imageSize[1] + correctedVSpace));

				LOG.debug(
					"Calculating vertical images with paper height: "+height+
						" - margin height: "+v_margin+
					" / image height: "+imageSize[1]+" + vertical space: "+vSpace);
			}
			else {
				
				int fullCount = (int)(printableHeight / imageSize[1]);
				float correctedVSpace = vSpace;
				
				if (fullCount > 2)
					correctedVSpace = vSpace -
					((float)vSpace / ((float)fullCount-1f));
				
				retval = (int)(printableHeight / (imageSize[1] + correctedVSpace));

				LOG.debug(
					"Calculating vertical images with paper height: "+printableHeight+
					", image height: "+imageSize[1]+" + vertical space: "+vSpace);
			}

			LOG.debug("Vertical images: "+retval);			
		}
		return retval;
	}
	
	/**
	 * Posts a GoToStepTask to the Swing event queue, so the step change runs after the current
	 * event is handled; callers cannot rely on it having happened when this returns.
	 */
	final void goToStep(int pageIndex) {
		
		SwingUtilities.invokeLater(new GoToStepTask(this,pageIndex));
	}
	
	/**
	 * Show warning and fix image size if there is no image size that will work
	 * with the current paper size and orientation.
	 */
	
	final void fixImageSize() {

		// This first message is shown when standard mode has nothing left but the full-page entry;
		// otherwise the current settings are adjusted.
		if (standardSizeCombo.isEnabled() && standardSizeCombo.getItemCount() == 1) {

			JOptionPane.showMessageDialog(this,
				"There are no standard image sizes that will work with the current margins and paper orientation. You must use a custom image size.", 
				"Warning", JOptionPane.WARNING_MESSAGE);
		}
		else {

			JOptionPane.showMessageDialog(this,
				"The current image settings will not work with this paper orientation. The image settings will be adjusted.", 
				"Warning", JOptionPane.WARNING_MESSAGE);
		}

		// The imageable size from PageFormat is already orientation-adjusted. It is turned into
		// inches and its short edge taken: 540 x 720 points gives 7.5 x 10 in, so the short edge
		// is 7.5.
		float width = (float)pageFormat.getImageableWidth();
		float widthInches = width / 72f;

		float height = (float)pageFormat.getImageableHeight();
		float heightInches = height / 72f;
		
		LOG.debug("Printable width "+widthInches+" and height "+heightInches);
		
		float shortEdge = widthInches <= heightInches ? widthInches : heightInches;
		
		if (standardSizeCombo.isEnabled()) {
			
			MediaSize size = null;
			// The scan starts after the current selection, where only smaller sizes follow, and
			// stops at the first size whose Y is under the short edge. If none qualifies, size
			// ends as the last entry. If the current selection is already the last entry, the loop
			// does not run and size stays null, leaving the selection unchanged.
			for (int x = standardSizeCombo.getSelectedIndex()+1; x < standardSizeCombo.getItemCount(); x++) {

				size = (MediaSize)standardSizeCombo.getItemAt(x);

				LOG.debug("Checking current media "+size.toString(MediaPrintableArea.INCH, "in."));
				LOG.debug("Checking if "+size.getY(MediaPrintableArea.INCH)+" is < "+shortEdge);
				if (size.getY(MediaPrintableArea.INCH) < shortEdge) {
					
					LOG.debug("It is...");
					break;
				}				
			}
			
			// The combo's listener is detached while the new size is selected, so the change does
			// not run the standard-size action in the middle of this adjustment.
			if (size != null) {
				
				standardSizeCombo.removeActionListener(standardSizeListener);
				standardSizeCombo.setSelectedItem(size);
				standardSizeCombo.addActionListener(standardSizeListener);
			}
		}
		else {

			// Custom mode: in size mode 0 the custom height is clamped to the printable width; in
			// other modes the custom width is clamped to the printable height.
			detachMarginListeners();
			if (PageLayout.getSizeMode() == 0) {

				if (((Float)customHeightSpinner.getValue()).floatValue() > widthInches)
					customHeightSpinner.setValue(new Float(widthInches));
			}
			else {
				if (((Float)customWidthSpinner.getValue()).floatValue() > heightInches)
					customWidthSpinner.setValue(new Float(heightInches));
			}
			attachMarginListeners();
		}

		// Spacing is reset to zero and disabled, with spacingListener detached so the reset does
		// not trigger a recount.
		verticalSpacingSpinner.removeChangeListener(spacingListener);
		horizontalSpacingSpinner.removeChangeListener(spacingListener);
		verticalSpacingSpinner.setValue(ZERO);
		horizontalSpacingSpinner.setValue(ZERO);
		verticalSpacingSpinner.addChangeListener(spacingListener);
		horizontalSpacingSpinner.addChangeListener(spacingListener);
		verticalSpacingSpinner.setEnabled(false);
		horizontalSpacingSpinner.setEnabled(false);	
		
		// One image per page is the safe starting point; updateImageCountCombo below rebuilds the
		// choices for the adjusted size.
		imageCountCombo.removeActionListener(imageCountListener);
		imageCountCombo.setSelectedIndex(0);
		imageCountCombo.addActionListener(imageCountListener);

		// If even the adjusted size fits zero images across or down, updateImageCountCombo throws
		// IllegalArgumentException.
		try {
			
			updateImageCountCombo();			
		}
		catch (IllegalArgumentException e) {

			// Falls back to custom mode by clicking its radio, which runs the custom branch of
			// actionPerformed as a real click would. Every button in the group is checked, but
			// only the custom one is clicked.
			Enumeration<AbstractButton> e2 = modeGroup.getElements();
			while (e2.hasMoreElements()) {
				
				AbstractButton button = e2.nextElement();
				if (button.getActionCommand().contentEquals(Messages.get("dialog.print.radio.custom")))
					button.doClick();
			}
		}
	}
	
	/**
	 * Shows the closest named paper with its width and height in inches, or a blank name and zeros
	 * when currentMediaSize finds none.
	 */
	final void updatePaperLabels() {

		String labelKey = null;
		MediaSize mediaSize = currentMediaSize();

		if (mediaSize != null) {

			try {
				// The media name is used as a message key. If the lookup throws, labelKey stays
				// null and the MediaSize's own inch description is shown instead.
				labelKey = Messages.get(mediaSize.getMediaSizeName().toString());
			}
			catch (Throwable t) {
			}
			paperSizeLabel.setText(labelKey!=null ? labelKey
				: mediaSize.toString(MediaPrintableArea.INCH, ""));
			paperWidthLabel.setText(format.format(mediaSize.getX(MediaSize.INCH)));			
			paperHeightLabel.setText(format.format(mediaSize.getY(MediaSize.INCH)));
		}
		else {
			
			paperSizeLabel.setText("");
			paperWidthLabel.setText("0");			
			paperHeightLabel.setText("0");			
		}
	}

	/**
	 * Recomputes the four margin spinners' ranges and values, in thousandths of an inch, from the
	 * shared format, whose getters already reflect orientation. Values are the current margins,
	 * maximums are the far edges of the imageable area, and minimums are the printer's hardware
	 * margins.
	 */
	final void updateMarginSpinners() {

		float pageWidth = (float) pageFormat.getWidth();
		Integer paperPtWidth = toThousandths(pageWidth/72f);		
			
		float pageHeight = (float) pageFormat.getHeight();
		Integer paperPtHeight = toThousandths(pageHeight/72f);
	
		// set default margins
		float pageImageableWidth = (float) pageFormat.getImageableWidth();
		Integer paperImageableWidth = toThousandths(pageImageableWidth/72f);
			
		float pageImageableHeight = (float) pageFormat.getImageableHeight();
		Integer paperImageableHeight = toThousandths(pageImageableHeight/72f);

		float pageImageableX = (float) pageFormat.getImageableX();
		Integer paperImageableX = toThousandths(pageImageableX/72f);
			
		float pageImageableY = (float) pageFormat.getImageableY();
		Integer paperImageableY = toThousandths(pageImageableY/72f);

		// Set minimum margin width spinners 
		
		PageFormat printedFormat = printerJob.defaultPage(pageFormat);
		Paper paper = printedFormat.getPaper();
		
		// getPaper returns a copy, so the widened area only takes effect through setPaper on the
		// next line.
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());		
		printedFormat.setPaper(paper);
		
		PageFormat adjustedFormat = printerJob.validatePage(printedFormat);

		// remove listeners

		topMarginSpinner.removeChangeListener(marginListener);
		leftMarginSpinner.removeChangeListener(marginListener);
		bottomMarginSpinner.removeChangeListener(marginListener);
		rightMarginSpinner.removeChangeListener(marginListener);
				
		// update spinner for top margin

		SpinnerNumberModel tmm = (SpinnerNumberModel) topMarginSpinner.getModel();
		SpinnerNumberModel lmm = (SpinnerNumberModel) leftMarginSpinner.getModel();
		SpinnerNumberModel bmm = (SpinnerNumberModel) bottomMarginSpinner.getModel();
		SpinnerNumberModel rmm = (SpinnerNumberModel) rightMarginSpinner.getModel();

		// Far edges of the imageable area. With x = 250 and width 8000 thousandths, marginMaxWidth
		// is 8250.
		int marginMaxWidth = paperImageableWidth.intValue() + paperImageableX.intValue();		
		LOG.debug("Margin width max "+marginMaxWidth);
		int marginMaxHeight = paperImageableHeight.intValue() + paperImageableY.intValue();		
		LOG.debug("Margin height max "+marginMaxHeight);

		// Top and left values are the imageable origin; their minimums come from the validated
		// full-sheet page.
		float minPadTop = (float) adjustedFormat.getImageableY();
		tmm.setMinimum(toThousandths(minPadTop/72f));
		tmm.setMaximum(new Integer(marginMaxHeight));
		tmm.setValue(paperImageableY);

		float minPadLeft = (float) adjustedFormat.getImageableX();		
		lmm.setMinimum(toThousandths(minPadLeft/72f));
		lmm.setMaximum(new Integer(marginMaxWidth));
		lmm.setValue(paperImageableX);

		// Bottom minimum is the paper height left below the printer's reachable area, in points
		// before conversion.
		float minPadBottom = (float)
			(adjustedFormat.getHeight() -
			(adjustedFormat.getImageableY()+adjustedFormat.getImageableHeight()));
			
		bmm.setMinimum(toThousandths(minPadBottom/72f));
		bmm.setMaximum(new Integer(marginMaxHeight));
		// Bottom value is the paper height minus the imageable bottom edge: 11000 - (250 + 10500)
		// = 250. The right value below follows the same rule, 8500 - 8250 = 250.
		bmm.setValue(new Integer(paperPtHeight.intValue() - marginMaxHeight));
			
		float minPadRight = (float)
			(adjustedFormat.getWidth() -
			(adjustedFormat.getImageableX()+adjustedFormat.getImageableWidth()));
			
		rmm.setMinimum(toThousandths(minPadRight/72f));
		rmm.setMaximum(new Integer(marginMaxWidth));
		rmm.setValue(new Integer(paperPtWidth.intValue() - marginMaxWidth));

		// add listeners

		topMarginSpinner.addChangeListener(marginListener);
		leftMarginSpinner.addChangeListener(marginListener);
		bottomMarginSpinner.addChangeListener(marginListener);
		rightMarginSpinner.addChangeListener(marginListener);
	} 
		
	/**
	 * Converts thousandths of an inch to a Float by building the decimal text by hand, with the
	 * remainder zero-padded to three digits. 1250 becomes "1.250" (1.25) and 1005 becomes "1.005".
	 */
	static Float toSpinnerFloat(Integer thousandths) {
	
		// Negative input gives a negative remainder, the built string does not parse, and ZERO is
		// returned.
		String whole = String.valueOf(thousandths.intValue() / 1000);
		String frac = String.valueOf(thousandths.intValue() % 1000);
		if (thousandths.intValue() % 1000 < 10)
			frac = "00"+frac;
		else if (thousandths.intValue() % 1000 < 100)
			frac = "0"+frac;

		String floatString = whole+"."+frac;

		if (LOG.isDebugEnabled()) {

			LOG.debug("Converting "+thousandths+" to float "+floatString);
		}
	
		// Any unparsable string falls back to ZERO instead of propagating the exception.
		try {

			return Float.valueOf(floatString);
		}
		catch (NumberFormatException e) {
			return ZERO;
		}
	}
	
	/**
	 * Converts inches to integer thousandths by formatting with the shared DecimalFormat, so at
	 * most three decimals remain. The trailing inch mark is stripped, the locale's decimal
	 * separator and minus sign are replaced with '.' and '-' so Float.valueOf can parse the text,
	 * and the product with 1000 is truncated. For example, 8.5 becomes 8.50" then 8500, and 0.3333
	 * becomes 0.333" then 333.
	 */
	Integer toThousandths(float f) {

		String text = format.format(f);
		Float t = Float.valueOf(text.substring(0, text.length() - 1)
				.replace(format.getDecimalFormatSymbols().getDecimalSeparator(), '.')
				.replace(format.getDecimalFormatSymbols().getMinusSign(), '-'));
		Integer pts = new Integer((int) (t.floatValue() * 1000f));
	
		if (LOG.isDebugEnabled()) {

			LOG.debug("Converting float " + f + " to Integer " + pts);
		}
	
		return pts;
	}

	/**
	 * Preview height is fixed at 400 px and the width follows the paper's aspect ratio. Letter
	 * gives 8.5 / 11 × 400 ≈ 309.1, which Dimension.setSize(double, double) rounds up to 310;
	 * landscape swaps this to 400 x 310.
	 */
	private Dimension previewSize() {
		
		Dimension dimension = new Dimension();
		MediaSize mediaSize = currentMediaSize();
		float width = mediaSize.getX(MediaSize.INCH);
		float height = mediaSize.getY(MediaSize.INCH);
		// Uses portrait paper dimensions; orientation is applied only after the scaled size is
		// computed.
		float hw = width / height;
		float calcWidth = hw * 400;
		dimension.setSize(calcWidth, 400);
		
		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE)
			dimension.setSize(400, calcWidth);
		
		LOG.debug("Preview size width: " + dimension.getWidth());
		LOG.debug("Preview size height: " + dimension.getHeight());
	
		return dimension;
	}
	
	/**
	 * Counts the images in the last, possibly partial, row. With 7 images and 3 per row, ceil(7/3)
	 * = 3 rows and 7 - 2 × 3 = 1 image is left for the last row.
	 */
	final int lastRowCount() {

		int imageCount = getImageCount();
		LOG.debug("Number of images to display: "+imageCount);
		
		int imagesPerRow = countImagesFit(0);
		LOG.debug("Images per row: "+imagesPerRow);

		int maxRows = 0;	
		if (imagesPerRow > 0)
			maxRows = (int) Math.ceil((double)imageCount / (double)imagesPerRow);
			
		LOG.debug("Number of rows: "+maxRows);		
	
		// When everything fits in one row, or nothing fits across (maxRows 0), the whole image
		// count is returned.
		int retval = imageCount;
		if (imageCount > imagesPerRow)
			retval = imageCount - ((maxRows-1) * imagesPerRow);
	
		LOG.debug("Number of images in last row: "+retval);
		
		return retval;	
	}
	
	/**
	 * Number of rows, ceil(images / per row); 0 when no image fits across.
	 */
	final int rowCount() {

		int imagesPerRow = countImagesFit(0);	
		int maxRows = 0;
		if (imagesPerRow > 0)
			maxRows = (int)Math.ceil((double)getImageCount() / (double)imagesPerRow);
			
		return maxRows;	
	}
	
	/**
	 * Gathers every measurement the contact-sheet preview needs into a map and launches
	 * ContactSheetPreview on the content pane. The keys mix units: image sizes and margins are
	 * inches, printable and paper values are points from the orientation-aware PageFormat,
	 * previewSize is pixels, and the counts are plain integers.
	 */
	final void updatePreview() {
		
		getImageSize();
		Container parent = getContentPane();
		// The map is raw, so values go in autoboxed as Float, Integer or Dimension and the preview
		// must cast them back to those types.
		HashMap map = new HashMap();
		map.put("previewSize",previewSize());
		float[] imageSize = getImageSize();
		map.put("imageWidth",imageSize[0]);
		map.put("imageHeight",imageSize[1]);
		map.put("printableWidth",(float)pageFormat.getImageableWidth());
		map.put("printableHeight",(float)pageFormat.getImageableHeight());
		map.put("printableX",(float)pageFormat.getImageableX());
		map.put("printableY",(float)pageFormat.getImageableY());
		map.put("paperWidth",(float)pageFormat.getWidth());
		map.put("paperHeight",(float)pageFormat.getHeight());
		map.put("previewSize",previewSize());
		map.put("hSpaceSpinner",horizontalSpacingSpinner.getValue());
		map.put("vSpaceSpinner",verticalSpacingSpinner.getValue());
		map.put("imagesPerPage",getImageCount());
		map.put("imagesPerRow",countImagesFit(0));
		map.put("numRows",rowCount());
		map.put("lastRowCount",lastRowCount());
		map.put("layoutCombo",layoutCombo.getSelectedItem());
		map.put("marginTop",getMargin(1));
		map.put("marginBottom",getMargin(3));
		map.put("marginLeft",getMargin(2));
		map.put("marginRight",getMargin(4));
		
		// The preview receives the content pane as its parent together with a snapshot of the
		// current settings.
		ContactSheetPreview worker = new ContactSheetPreview(this,parent,map);
    	worker.launch();
	}
	
	/**
	 * Refills the image-count combo with 1..n, where n is the images fitting across times down,
	 * capped at the number of selected pages. The previous choice is restored, or lowered to n
	 * when it no longer fits. Spacing is disabled, and reset to zero when needed, whenever only
	 * one image per page remains.
	 */
	final void updateImageCountCombo() {
		
		Integer currentNumber = (Integer)imageCountCombo.getSelectedItem();
		
		LOG.debug("Current # of images: "+currentNumber);
	
		int h = countImagesFit(0);
	
		LOG.debug("h count "+h);
	
		int v = countImagesFit(1);
	
		LOG.debug("v count "+v);
	
		int n = h * v;
	
		LOG.debug("total images "+n);
	
		// No image fits across or down. refreshPreview and fixImageSize catch this exception and
		// change the settings.
		if (n == 0)
			throw new IllegalArgumentException();
	
		// With 3 across by 2 down but only 4 pages selected, n is 4.
		int[] selectedPages = previewPanel.getSelectedPages();
		if (n > selectedPages.length)
			n = selectedPages.length;
	
		imageCountCombo.removeAllItems();
		for (int x = 1; x <= n; x++) {
			
			Integer i = new Integer(x);
			imageCountCombo.addItem(i);
		}
		
		imageCountCombo.removeActionListener(imageCountListener);
		// A previous choice above n is lowered to n: 6 with a new n of 4 selects 4. The listener
		// is detached so these selections do not fire imageCountListener.
		if (currentNumber.intValue() > 1 && n < currentNumber.intValue()) {
			
			imageCountCombo.setSelectedItem(new Integer(n));
		}
		else {
			
			imageCountCombo.setSelectedItem(currentNumber);
		}
		imageCountCombo.addActionListener(imageCountListener);

		// One image per page makes spacing meaningless, so both spinners are disabled. Their
		// values are zeroed only when the count actually dropped from more than one, with
		// spacingListener detached during the reset.
		if (imageCountCombo.getSelectedIndex() == 0) {

			if (currentNumber.intValue() > 1) {
	
				horizontalSpacingSpinner.removeChangeListener(spacingListener);
				verticalSpacingSpinner.removeChangeListener(spacingListener);
				horizontalSpacingSpinner.setValue(ZERO);
				verticalSpacingSpinner.setValue(ZERO);
				horizontalSpacingSpinner.addChangeListener(spacingListener);
				verticalSpacingSpinner.addChangeListener(spacingListener);
			}
			verticalSpacingSpinner.setEnabled(false);
			horizontalSpacingSpinner.setEnabled(false);	
		}
		else {

			verticalSpacingSpinner.setEnabled(true);
			horizontalSpacingSpinner.setEnabled(true);		
		}
	}

	/**
	 * Builds the bottom button row for a step. nextButton and setupButton are created once and
	 * reused, only their text and command changing; back, cancel and printer buttons are new on
	 * each call. Step 1 shows only Cancel and OK, step 2 has its own layout, and steps 0, 3 and 4
	 * share the back, cancel, next row at the end.
	 */
	final JPanel buttonPanel(int step) {

		JButton backButton;
		JButton cancelButton;
		JButton printerButton;
		JButton closeButton;

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));

		Border normalBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(1,0,0,0,UIManager.getColor("controlShadow")),		
			BorderFactory.createEmptyBorder(10,10,10,10));

		p.setBorder(normalBorder);

		// The null check keeps one listener registration on the shared Next button across repeated
		// calls.
		if (nextButton == null) {
			nextButton = new JButton();
			nextButton.addActionListener(this);
			new DefaultButtonBinder(this);
		}

		nextButton.setText(Messages.get("Next") + " >");

		backButton = new JButton("< " + Messages.get("Back"));
		backButton.addActionListener(this);

		cancelButton = new JButton(Messages.get("Cancel"));
		cancelButton.addActionListener(this);

		if (setupButton == null) {

			setupButton = new JButton(Messages.get("dialog.print.button.setup"));
			setupButton.setAlignmentX(0.0F);
			setupButton.addActionListener(this);
		}

		printerButton = new JButton(Messages.get("dialog.print.button.printer"));
		printerButton.addActionListener(this);

		// Each case only sets texts and commands; actionPerformed decides behaviour from the
		// command, not from the label.
		switch (step) {

			case 0:

				backButton.setEnabled(true);
				backButton.setActionCommand("Welcome");
				nextButton.setActionCommand("Pages");
				break;

			case 1:

				// OK in step 1 uses the "Pages" command, which returns to step 2.
				closeButton = new JButton(Messages.get("OK"));
				closeButton.setActionCommand("Pages");
				AppUtil.equalizeSizes(
					new JComponent[] {
						closeButton,
						cancelButton
				});
				closeButton.addActionListener(this);

				p.add(Box.createHorizontalGlue());
				p.add(cancelButton);
				p.add(Box.createHorizontalStrut(5));
				p.add(closeButton);

				return p;

			case 2:

				nextButton.setText(Messages.get("OK"));
				nextButton.setActionCommand(Messages.get("Print"));

				backButton.setEnabled(true);

				// The back button's label depends on AppUtil.usesPageSetup, but its command below
				// is always Item_PrintSetup, which actionPerformed maps to the preview worker.
				if (AppUtil.usesPageSetup()) {
					
					backButton.setText(Messages.get("Item_PageSetup"));
				}
				else {
					
					backButton.setText(Messages.get("Item_PrintSetup"));				
				}

				// A separate printer button is only added when page setup is in use.
				backButton.setActionCommand(Messages.get("Item_PrintSetup"));	
				
				p.add(backButton);
				if (AppUtil.usesPageSetup()) {
					p.add(Box.createHorizontalStrut(5));				
					p.add(printerButton);
				}

				AppUtil.equalizeSizes(
					new JComponent[]{backButton, printerButton, setupButton});
				AppUtil.equalizeSizes(new JComponent[] { cancelButton, nextButton });

				p.add(Box.createHorizontalGlue());
				p.add(setupButton);
				p.add(Box.createHorizontalStrut(5));
				p.add(cancelButton);
				p.add(Box.createHorizontalStrut(5));
				p.add(nextButton);
				return p;

			case 3:

				nextButton.setActionCommand(Messages.get("Print"));
				backButton.setActionCommand("Pages");
				nextButton.setText(Messages.get("Print"));
				break;

			case 4:

				backButton.setEnabled(false);
				nextButton.setActionCommand("Printer");
				break;

		}

		p.add(Box.createHorizontalGlue());
		p.add(backButton);
		p.add(Box.createHorizontalStrut(15));
		p.add(cancelButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(nextButton);
		return p;
	}

	/**
	 * Bold section heading on an opaque strip slightly brighter than the look-and-feel's
	 * activeCaptionBorder colour; buildSetupPanel also reuses this font for the margin labels.
	 */
	private static JLabel createSectionLabel(String text) {
		JLabel l = new JLabel(text);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setBackground(UIManager.getColor("activeCaptionBorder").brighter());
		l.setOpaque(true);
		l.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 2));
		return l;
	}
	
	/**
	 * Builds the "setup" and "contact" cards on the left and the fixed-size preview column on the
	 * right, wiring every listener. updateStandardSizes, updateMarginSpinners and updatePreview
	 * are called only once the widgets they read exist; updatePreview comes last because
	 * getImageSize, countImagesFit and getMargin read almost every control built here.
	 */
	final JPanel buildSetupPanel() {
		
		JPanel compositePanel = new JPanel(new BorderLayout());		
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label;
		GridBagConstraints constraints;
		// f holds the bold section-label font, later reused for the four margin labels.
		Font f = (label = createSectionLabel(Messages.get("dialog.print.label.step1"))).getFont();
		
		// A single focus listener is shared by every spinner text field in the panel.
		QuoteFocusListener focusListener = new QuoteFocusListener(this);

		///// Step 1
		
		constraints = new GridBagConstraints();
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,0,5,0);
		panel.add(label,constraints);

		// image size options

		modeGroup = new ButtonGroup();

		JRadioButton radio = new JRadioButton(Messages.get("dialog.print.radio.standard"));
		radio.setActionCommand(Messages.get("dialog.print.radio.standard"));
		modeGroup.add(radio);
		modeGroup.setSelected(radio.getModel(),true);
		radio.addActionListener(this);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,1,0);
		panel.add(radio,constraints);

		// standard sizes

		standardSizeCombo = PageLayout.getSizeMode() == 1 ? new JComboBox(STANDARD_SIZES_METRIC) : new JComboBox(STANDARD_SIZES_US);

		// The combo starts with the full list for the size mode and is filtered against the
		// printable area before its action is installed, so the initial filtering does not trigger
		// standardSizeListener.
		updateStandardSizes();
		standardSizeCombo.setRenderer(new PaperSizeRenderer(this));
		standardSizeCombo.setAction(standardSizeListener);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,5,1,0);
		panel.add(standardSizeCombo,constraints);

		// standard size info

		label = new JLabel(Messages.get("dialog.print.label.info"));
		Font infoFont = label.getFont();
		label.setFont(infoFont.deriveFont(infoFont.getSize2D() - 1));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,50,5,0);
		panel.add(label,constraints);

		// custom size

		radio = new JRadioButton(Messages.get("dialog.print.radio.custom"));
		radio.setActionCommand(Messages.get("dialog.print.radio.custom"));
		modeGroup.add(radio);
		radio.addActionListener(this);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,8,0);
		panel.add(radio,constraints);

		JPanel customPanel = new JPanel(new GridBagLayout());
		customWidthLabel = new JLabel(Messages.get("dialog.print.label.width"));
		customWidthLabel.setEnabled(false);
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.EAST;
		cc.insets = new Insets(0,0,0,5);
		customPanel.add(customWidthLabel,cc);

		// width spinner

		Float minSize = new Float(0.25);
		// Custom size spinners range from 0.25 in to the 12 in of SIZE_12 in 0.25 in steps and
		// start at the maximum. They hold Float values because updateCustomSizes and getImageSize
		// cast them to Float.
		Float maxWidth = new Float(SIZE_12.getX(MediaSize.INCH));
		customWidthSpinner = new JSpinner(new SpinnerNumberModel(
			maxWidth,minSize,maxWidth,MIN_SIZE_STEP));
		JSpinner.NumberEditor wne = new JSpinner.NumberEditor(
			customWidthSpinner,"#0.00#\"");
		customWidthSpinner.setEditor(wne);
		customWidthSpinner.addChangeListener(spinnerListener);
		// Disabled until the custom radio is chosen; updateCustomSizes treats a disabled spinner
		// as one that tracks its maximum.
		customWidthSpinner.setEnabled(false);
		wne.getTextField().addFocusListener(focusListener);
		wne.getTextField().addKeyListener(new WidthKeyListener(this));

		cc = new GridBagConstraints();
		cc.gridx = 1;
		cc.gridy = 0;
		cc.ipadx = 10;
		cc.anchor = GridBagConstraints.WEST;
		cc.insets = new Insets(0,0,0,10);		
		customPanel.add(customWidthSpinner,cc);

		// height spinner

		customHeightLabel = new JLabel(Messages.get("dialog.print.label.height"));
		customHeightLabel.setEnabled(false);
		cc = new GridBagConstraints();
		cc.gridx = 2;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.EAST;
		cc.insets = new Insets(0,0,0,5);
		customPanel.add(customHeightLabel,cc);

		Float maxHeight = new Float(SIZE_12.getY(MediaSize.INCH));
		customHeightSpinner = new JSpinner(new SpinnerNumberModel(
			maxHeight,minSize,maxHeight,MIN_SIZE_STEP));
		JSpinner.NumberEditor hne = new JSpinner.NumberEditor(
			customHeightSpinner,"#0.00#\"");
		customHeightSpinner.setEditor(hne);
		customHeightSpinner.addChangeListener(spinnerListener);
		customHeightSpinner.setEnabled(false);
		hne.getTextField().addFocusListener(focusListener);
		hne.getTextField().addKeyListener(new HeightKeyListener(this));

		cc = new GridBagConstraints();
		cc.gridx = 3;
		cc.gridy = 0;
		cc.ipadx = 10;
		cc.anchor = GridBagConstraints.WEST;
		customPanel.add(customHeightSpinner,cc);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.insets = new Insets(0,0,8,0);
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(customPanel, constraints);

		cropCheckBox = new JCheckBox(Messages.get("dialog.print.checkbox.crop"));
		cropCheckBox.addActionListener(this);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,20,0);
		panel.add(cropCheckBox,constraints);

		///// Step 2 Label

		label = createSectionLabel(Messages.get("dialog.print.label.step2"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,5,0);
		panel.add(label,constraints);

		// orientation

		orientationGroup = new ButtonGroup();
		landscapeRadio = new JRadioButton(Messages.get("dialog.print.radio.landscape"));
		landscapeRadio.addActionListener(this);
		orientationGroup.add(landscapeRadio);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,20,0);
		panel.add(landscapeRadio,constraints);

		portraitRadio = new JRadioButton(
			Messages.get("dialog.print.radio.portrait"));
		portraitRadio.addActionListener(this);
		orientationGroup.add(portraitRadio);
		// Portrait is selected by default and replaced by landscape just below when the shared
		// format is already landscape.
		orientationGroup.setSelected(portraitRadio.getModel(),true);

		// Determine which radio button for orientation should be active.

		if (pageFormat.getOrientation() == PageFormat.LANDSCAPE)
			orientationGroup.setSelected(landscapeRadio.getModel(),true);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 6;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,20,0);
		panel.add(portraitRadio,constraints);

		///// Step 3 Label

		label = createSectionLabel(Messages.get("dialog.print.label.step3"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 7;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,5,0);
		panel.add(label,constraints);

		// Starts with a single choice; updateImageCountCombo later fills in the counts that fit.
		imageCountCombo = new JComboBox(new Integer[] { new Integer(1) });
		imageCountCombo.setAction(imageCountListener);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 8;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,5,0);
		panel.add(imageCountCombo,constraints);

		final JButton contactButton = new JButton("Contact Sheet");
		// At this point radio refers to the custom-size radio, which is the one handed to
		// ContactSheetListener.
		contactButton.addActionListener(
				new ContactSheetListener(this, radio));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 8;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0,10,5,15);
		panel.add(contactButton,constraints);

		JPanel spacingPanel = new JPanel(new GridBagLayout());
		JLabel tl = new JLabel(Messages.get("dialog.print.space.vertical"));
		GridBagConstraints tlc = new GridBagConstraints();
		tlc.gridx = 1;
		tlc.gridy = 0;
		tlc.anchor = GridBagConstraints.WEST;
		tlc.insets = new Insets(0,0,5,0);
		spacingPanel.add(tl,tlc);
		// Spacing spinners run from 0 to the 12 in maximum in 1/8 in steps and hold Float values,
		// as countImagesFit expects.
		verticalSpacingSpinner = new JSpinner(new SpinnerNumberModel(
			ZERO, ZERO, maxHeight, SPACING_STEP));
		JSpinner.NumberEditor vsne = new JSpinner.NumberEditor(
			verticalSpacingSpinner,"#0.00#\"");
		verticalSpacingSpinner.setEditor(vsne);
		verticalSpacingSpinner.addChangeListener(spacingListener);		
		vsne.getTextField().addFocusListener(focusListener);
		vsne.getTextField().addKeyListener(new ScaleEnterListener(this));

		tlc = new GridBagConstraints();
		tlc.gridx = 0;
		tlc.gridy = 0;
		tlc.anchor = GridBagConstraints.EAST;
		tlc.insets = new Insets(0,0,5,5);
		spacingPanel.add(verticalSpacingSpinner,tlc);
		
		tl = new JLabel(Messages.get("dialog.print.space.horizontal"));
		tlc = new GridBagConstraints();
		tlc.gridx = 1;
		tlc.gridy = 1;
		tlc.anchor = GridBagConstraints.WEST;
		spacingPanel.add(tl,tlc);
		horizontalSpacingSpinner = new JSpinner(new SpinnerNumberModel(
			ZERO, ZERO, maxWidth, SPACING_STEP));
		JSpinner.NumberEditor hsne = new JSpinner.NumberEditor(
			horizontalSpacingSpinner,"#0.00#\"");
		horizontalSpacingSpinner.setEditor(hsne);
		horizontalSpacingSpinner.addChangeListener(spacingListener);
		hsne.getTextField().addFocusListener(focusListener);
		hsne.getTextField().addKeyListener(new SpinnerEnterListener(this));
		
		tlc = new GridBagConstraints();
		tlc.gridx = 0;
		tlc.gridy = 1;
		tlc.anchor = GridBagConstraints.EAST;
		tlc.insets = new Insets(0,0,0,5);
		spacingPanel.add(horizontalSpacingSpinner,tlc);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 9;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,25,20,0);
		panel.add(spacingPanel,constraints);
		
		final JLabel marginLabel = createSectionLabel(Messages
			.get("dialog.print.label.step4"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 10;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,5,0);
		panel.add(marginLabel,constraints);

		layoutCombo = new JComboBox(CENTER_OPTIONS);

		// Changing the layout goes through LayoutComboAction; countImagesFit and getImageSize read
		// the selected option directly.
		layoutCombo.setAction(new LayoutComboAction(this));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 11;
		constraints.gridwidth = 2;		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,5,0);
		panel.add(layoutCombo,constraints);

		JPanel marginPanel = new JPanel(new GridBagLayout());
		leftLabel = new JLabel(Messages.get("Item_Left"));
		leftLabel.setFont(f);
		leftLabel.setEnabled(false);
		GridBagConstraints cc2 = new GridBagConstraints();
		cc2.gridx = 0;
		cc2.gridy = 0;
		cc2.insets = new Insets(0,0,0,2);
		marginPanel.add(leftLabel,cc2);
		// Margin spinners hold Integer thousandths: range 0 to 12000, step 10 (0.01 in), shown
		// through FloatSpinnerEditor. These are placeholder bounds that updateMarginSpinners
		// replaces below. The spinners and labels start disabled, and getMargin then reads the
		// minimum instead of the value.
		Integer maxMarginWidth = toThousandths((float)maxWidth.floatValue());
		leftMarginSpinner = new JSpinner();
		SpinnerNumberModel lmm = (SpinnerNumberModel)leftMarginSpinner.getModel();
		lmm.setMinimum(toThousandths(ZERO.floatValue()));
		lmm.setMaximum(maxMarginWidth);
		lmm.setValue(toThousandths(ZERO.floatValue()));
		lmm.setStepSize(toThousandths(MARGIN_STEP.floatValue()));
		FloatSpinnerEditor lne = new FloatSpinnerEditor(
			this, leftMarginSpinner);
		leftMarginSpinner.setEditor(lne);
		leftMarginSpinner.addChangeListener(marginListener);
		leftMarginSpinner.setEnabled(false);
		lne.getTextField().addFocusListener(focusListener);
		lne.getTextField().addKeyListener(new MarginEnterListener(this));

		cc2 = new GridBagConstraints();
		cc2.gridx = 1;
		cc2.gridy = 0;
		marginPanel.add(leftMarginSpinner,cc2);
		rightMarginSpinner = new JSpinner();
		SpinnerNumberModel rmm = (SpinnerNumberModel)rightMarginSpinner.getModel();
		rmm.setMinimum(toThousandths(ZERO.floatValue()));
		rmm.setMaximum(maxMarginWidth);
		rmm.setValue(toThousandths(ZERO.floatValue()));
		rmm.setStepSize(toThousandths(MARGIN_STEP.floatValue()));
		FloatSpinnerEditor rne2 = new FloatSpinnerEditor(
			this, rightMarginSpinner);
		rightMarginSpinner.setEditor(rne2);
		rightMarginSpinner.addChangeListener(marginListener);
		rightMarginSpinner.setEnabled(false);
		rne2.getTextField().addFocusListener(focusListener);
		rne2.getTextField().addKeyListener(new SpacingEnterListener(this));

		cc2 = new GridBagConstraints();
		cc2.gridx = 3;
		cc2.gridy = 0;
		marginPanel.add(rightMarginSpinner,cc2);
		rightLabel = new JLabel(Messages.get("Item_Right"));
		rightLabel.setFont(f);
		rightLabel.setEnabled(false);

		cc2 = new GridBagConstraints();
		cc2.gridx = 4;
		cc2.gridy = 0;
		cc2.anchor = GridBagConstraints.WEST;
		cc2.insets = new Insets(0,4,0,0);
		marginPanel.add(rightLabel,cc2);

		JPanel marginVSpinners = new JPanel(new GridBagLayout());
		topMarginSpinner = new JSpinner();
		SpinnerNumberModel tmm = (SpinnerNumberModel)topMarginSpinner.getModel();
		tmm.setMinimum(toThousandths(ZERO.floatValue()));
		tmm.setMaximum(maxMarginWidth);
		tmm.setValue(toThousandths(ZERO.floatValue()));
		tmm.setStepSize(toThousandths(MARGIN_STEP.floatValue()));
		FloatSpinnerEditor tne = new FloatSpinnerEditor(this, topMarginSpinner);
		topMarginSpinner.setEditor(tne);
		topMarginSpinner.addChangeListener(marginListener);
		topMarginSpinner.setEnabled(false);
		tne.getTextField().addFocusListener(focusListener);
		tne.getTextField().addKeyListener(new PaddingEnterListener(this));

		cc2 = new GridBagConstraints();
		cc2.gridx = 0;
		cc2.gridy = 1;
		cc2.insets = new Insets(0,0,5,0);
		marginVSpinners.add(topMarginSpinner,cc2);
		topLabel = new JLabel(Messages.get("Item_Top"));
		topLabel.setFont(f);
		topLabel.setEnabled(false);

		cc2 = new GridBagConstraints();
		cc2.gridx = 0;
		cc2.gridy = 0;
		cc2.insets = new Insets(0,0,2,0);
		marginVSpinners.add(topLabel,cc2);
		bottomMarginSpinner = new JSpinner();
		SpinnerNumberModel bmm = (SpinnerNumberModel)bottomMarginSpinner.getModel();
		bmm.setMinimum(toThousandths(ZERO.floatValue()));
		bmm.setMaximum(maxMarginWidth);
		bmm.setValue(toThousandths(ZERO.floatValue()));
		bmm.setStepSize(toThousandths(MARGIN_STEP.floatValue()));
		FloatSpinnerEditor bne = new FloatSpinnerEditor(this,bottomMarginSpinner);
		bottomMarginSpinner.setEditor(bne);
		bottomMarginSpinner.addChangeListener(marginListener);
		bottomMarginSpinner.setEnabled(false);
		bne.getTextField().addFocusListener(focusListener);
		bne.getTextField().addKeyListener(new EnterKeyListener2(this));

		cc2 = new GridBagConstraints();
		cc2.gridx = 0;
		cc2.gridy = 2;
		marginVSpinners.add(bottomMarginSpinner,cc2);
		bottomLabel = new JLabel(Messages.get("Item_Bottom"));
		bottomLabel.setFont(f);
		bottomLabel.setEnabled(false);

		cc2 = new GridBagConstraints();
		cc2.gridx = 0;
		cc2.gridy = 3;
		cc2.insets = new Insets(2,0,0,0);		
		marginVSpinners.add(bottomLabel,cc2);

		cc2 = new GridBagConstraints();
		cc2.gridx = 2;
		cc2.gridy = 0;
		cc2.insets = new Insets(0,5,0,5);
		marginPanel.add(marginVSpinners,cc2);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 12;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,30,5,0);
		panel.add(marginPanel,constraints);
		
		// Runs only after all four margin spinners exist, replacing their placeholder ranges with
		// ones derived from the shared format and printer.
		this.updateMarginSpinners();

		// alignment panel
		
		JPanel alignmentPanel = new JPanel(new GridBagLayout());
		// The alignment panel is built with every control disabled and is then hidden.
		JCheckBox gutter = new JCheckBox(Messages.get("dialog.print.checkbox.gutter"));
		gutter.setEnabled(false);
		GridBagConstraints cc3 = new GridBagConstraints();
		cc3.gridx = 0;
		cc3.gridy = 0;
		cc3.anchor = GridBagConstraints.WEST;
		cc3.insets = new Insets(3,0,5,5);
		alignmentPanel.add(gutter,cc3);
		alignmentPanel.setVisible(false);

		JSpinner gutter2 = new JSpinner();
		gutter2.setEnabled(false);

		cc3 = new GridBagConstraints();
		cc3.gridx = 1;
		cc3.gridy = 0;
		cc3.ipadx = 20;
		cc3.anchor = GridBagConstraints.WEST;
		cc3.insets = new Insets(0,0,5,5);
		alignmentPanel.add(gutter2,cc3);

		JLabel gutter3 = new JLabel(Messages.get("dialog.print.label.inch"));
		gutter3.setEnabled(false);

		cc3 = new GridBagConstraints();
		cc3.gridx = 2;
		cc3.gridy = 0;
		cc3.anchor = GridBagConstraints.WEST;
		cc3.insets = new Insets(0,0,5,0);
		alignmentPanel.add(gutter3,cc3);

		JRadioButton facingRight = new JRadioButton(Messages.get("dialog.print.radio.facing.right"));
		facingRight.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		facingRight.setEnabled(false);
		facingRight.setMargin(new Insets(0,0,0,0));
		cc3 = new GridBagConstraints();
		cc3.gridx = 0;
		cc3.gridy = 1;
		cc3.gridwidth = 3;
		cc3.anchor = GridBagConstraints.WEST;
		cc3.insets = new Insets(0,10,5,0);
		alignmentPanel.add(facingRight,cc3);

		JRadioButton facingLeft = new JRadioButton(Messages.get("dialog.print.radio.facing.left"));
		facingLeft.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		facingLeft.setEnabled(false);
		facingLeft.setMargin(new Insets(0,0,0,0));
		cc3 = new GridBagConstraints();
		cc3.gridx = 0;
		cc3.gridy = 2;
		cc3.gridwidth = 3;
		cc3.anchor = GridBagConstraints.WEST;
		cc3.insets = new Insets(0,10,0,0);
		alignmentPanel.add(facingLeft,cc3);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 13;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(0,30,0,0);
		panel.add(alignmentPanel,constraints);

		// CardLayout shows the first card added, so "setup" is visible until something switches to
		// "contact".
		cardPanel = new JPanel(new CardLayout());
		cardPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,0,0,1,
					UIManager.getColor("controlShadow")),
			BorderFactory.createEmptyBorder(10,15,10,15)));
		cardPanel.add(panel,"setup");

		JPanel cp = new JPanel(new GridBagLayout());
		JLabel thumbSizeLabel = createSectionLabel("Thumbnail Size");
		constraints = new GridBagConstraints();
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,0,5,0);
		cp.add(thumbSizeLabel,constraints);

		JLabel sl = new JLabel("Size: ");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.insets = new Insets(0,10,0,0);
		cp.add(sl,constraints);

		// Thumbnail sizes run from 1.5 to 4 inches. The label table places 1.5 in at slider
		// position 150 up to 4.0 in at 400, and ticks every 50 positions with snapping give
		// half-inch steps.
		thumbnailSlider = new FloatSlider(this,1.5F,4F,1.5F);
		thumbnailSlider.setMajorTickSpacing(50);
		thumbnailSlider.setPaintTicks(true);
		thumbnailSlider.setSnapToTicks(true);
		Hashtable t = new Hashtable();
		t.put(new Integer(400), new JLabel("4.0\""));
		t.put(new Integer(350), new JLabel("3.5\""));		
		t.put(new Integer(300), new JLabel("3.0\""));	
		t.put(new Integer(250), new JLabel("2.5\""));		
		t.put(new Integer(200), new JLabel("2.0\""));
		t.put(new Integer(150), new JLabel("1.5\""));
		thumbnailSlider.setLabelTable(t);
		thumbnailSlider.setPaintLabels(true);
		thumbnailSlider.setForeground(textColor);
		
		thumbnailSlider.addChangeListener(new SliderChangeListener(this));

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		cp.add(thumbnailSlider,constraints);

		// This is a local button distinct from the nextButton field; SetupPageListener handles
		// leaving the contact card.
		JButton nextButton = new JButton("Back",
			new ImageIcon(getClass().getResource(
			"/images/dlg/leftarrow.png")));
	
		nextButton.addActionListener(new SetupPageListener(this));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 2;
		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(20,0,0,0);
		cp.add(nextButton,constraints);

		cardPanel.add(cp,"contact");

		compositePanel.add(cardPanel,BorderLayout.WEST);

		// This local previewPanel shadows the PageChooser field of the same name; it only holds
		// the canvas in the fixed-size column.
		JPanel previewPanel = new JPanel();
		previewPanel.setLayout(new BoxLayout(previewPanel,BoxLayout.Y_AXIS));
		previewPanel.setPreferredSize(PREVIEW_MAX_SIZE);
		previewPanel.setMinimumSize(PREVIEW_MAX_SIZE);
		previewPanel.setMaximumSize(PREVIEW_MAX_SIZE);
		previewPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,1,0,0,Color.WHITE),
			BorderFactory.createEmptyBorder(30,15,30,15)));

		// Wrapped in a panel with a drop shadow; PanelSizeSyncListener receives the wrapper
		// whenever the canvas component changes.
		previewCanvas = new PreviewCanvas(this, null);
		previewCanvas.setBorder(BorderFactory.createLineBorder(
			UIManager.getColor("controlShadow"),1));
		previewCanvas.setBackground(Color.WHITE);
		
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.setBorder(new DropShadowBorder());
		wrapper.add(previewCanvas,BorderLayout.CENTER);
		
		previewCanvas.addComponentListener(new PanelSizeSyncListener(this, wrapper));

		previewPanel.add(Box.createVerticalGlue());
		previewPanel.add(wrapper);
		previewPanel.add(Box.createVerticalGlue());
		compositePanel.add(previewPanel,BorderLayout.CENTER);
		
		// The first preview is drawn once every control the measurement methods read has been
		// created.
		updatePreview();		
		return compositePanel;
	}

	/**
	 * Returns the margin for side 1 top, 2 left, 3 bottom or 4 right, in inches. An enabled
	 * spinner gives its value; a disabled one gives its minimum, the printer's hardware margin set
	 * by updateMarginSpinners; any other side gives 0. A disabled top spinner with minimum 250
	 * yields 0.25.
	 */
	final float getMargin(int i) {

		float margin = 0f;

		switch (i) {

			case 1:

				if (topMarginSpinner.isEnabled())
					margin = toSpinnerFloat((Integer)topMarginSpinner.getValue()).floatValue();
				else
					margin = toSpinnerFloat(
							(Integer)((SpinnerNumberModel)topMarginSpinner.getModel())
								.getMinimum()).floatValue();

				LOG.debug("Top margin " + margin);
			
				break;

			case 2:

				if (leftMarginSpinner.isEnabled())
					margin = toSpinnerFloat((Integer)leftMarginSpinner.getValue()).floatValue();
				else

					margin = toSpinnerFloat(
							(Integer)((SpinnerNumberModel)leftMarginSpinner.getModel())
								.getMinimum()).floatValue();

					LOG.debug("Left margin " + margin);
			
				break;

			case 3:

				if (bottomMarginSpinner.isEnabled())
					margin = toSpinnerFloat((Integer)bottomMarginSpinner.getValue()).floatValue();
				else

					margin = toSpinnerFloat(
							(Integer)((SpinnerNumberModel)bottomMarginSpinner.getModel())
							.getMinimum()).floatValue();

					LOG.debug("Bottom margin " + margin);
			
				break;

			case 4:

				if (rightMarginSpinner.isEnabled())					
					margin = toSpinnerFloat((Integer)rightMarginSpinner.getValue()).floatValue();
				else
					margin = toSpinnerFloat(
							(Integer)((SpinnerNumberModel)rightMarginSpinner.getModel())
							.getMinimum()).floatValue();

					LOG.debug("Right margin " + margin);
			
				break;
		}
	
		return margin;
	}

	/**
	 * 
	 * @return float[2] zero based index ordered width, height
	 */	
	public final float[] getImageSize() {
		
		float retval[] = new float[2];		
		
		// Defaults to the printable area in inches, in the Paper's portrait terms.
		MediaPrintableArea area = getPrintableArea();		
		retval[0] = area.getWidth(MediaPrintableArea.INCH);
		retval[1] = area.getHeight(MediaPrintableArea.INCH);
		
		if (standardSizeCombo.isEnabled()) {
		
			Object item = standardSizeCombo.getSelectedItem();
			// A standard MediaSize entry gives its own X and Y.
			if (item instanceof MediaSize) {
				
				MediaSize media = (MediaSize)item;	
				retval[0] = media.getX(MediaPrintableArea.INCH);
				retval[1] = media.getY(MediaPrintableArea.INCH);
			}
			else {			

				// Full-page entry with custom layout: paper size minus the margin spinner values,
				// swapped for landscape. For landscape letter (11 x 8.5) with 0.5 in on every side
				// this gives 10 x 7.5. It returns early, so the size-mode 0 swap below does not
				// apply.
				if (layoutCombo.getSelectedItem() == Messages.get("dialog.print.center.custom")) {
			
					MediaSize size = currentMediaSize();					
					float ww = (float) size.getX(MediaSize.INCH);
					float hh = (float) size.getY(MediaSize.INCH);

					if ((PageLayout.getSizeMode() == 0 || 
						PageLayout.getSizeMode() == 1) &&	pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
				
						ww = (float) size.getY(MediaSize.INCH);					
						hh = (float) size.getX(MediaSize.INCH);						
					}
					
					float widthMargins = 
						toSpinnerFloat((Integer) leftMarginSpinner.getValue()).floatValue() +
						toSpinnerFloat((Integer) rightMarginSpinner.getValue()).floatValue();

					float heightMargins = 
						toSpinnerFloat((Integer)topMarginSpinner.getValue()).floatValue() +
			 			toSpinnerFloat((Integer)bottomMarginSpinner.getValue()).floatValue();
					
					LOG.debug("h margin: "+widthMargins);
					LOG.debug("v margin: "+heightMargins);
							
					retval[0] = ww - widthMargins;
					retval[1] = hh - heightMargins;
					
					return retval;			
				}
				else if (
						PageLayout.getSizeMode() == 1 &&
						pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
							
					// Metric mode in landscape turns the printable area sideways before the final
					// size-mode check.
					retval[0] = area.getHeight(MediaPrintableArea.INCH);
					retval[1] = area.getWidth(MediaPrintableArea.INCH);									
				}
			}			
			// In size mode 0 every standard result has width and height swapped, so a 4x6 entry
			// lays out 6 wide by 4 tall. This matches updateStandardSizes, which in that mode
			// tests a size's X against the page height.
			if (PageLayout.getSizeMode() == 0) {
				
				float swap = retval[0];
				retval[0] = retval[1];
				retval[1] = swap;
			}
		} 
		else {
		
			// Custom mode uses the spinner values as entered, with no orientation or size-mode
			// swap.
			retval[0] = ((Float)customWidthSpinner.getValue()).floatValue();
			retval[1] = ((Float)customHeightSpinner.getValue()).floatValue();
		}
		
		LOG.debug("image width: " + retval[0]);
		LOG.debug("image height: " + retval[1]);
				
		return retval;
	}
	
	public final int getImageCount() {

		// With nothing selected, one image per page is assumed.
		Object selected = imageCountCombo.getSelectedItem();

		if (selected!=null)
			return ((Integer)selected).intValue();
		else
			return 1;
	}
	
	public final boolean isCropped() {
		
		return cropCheckBox.isSelected();
	}
	
	/**
	 * Opens the platform print dialog; on acceptance the settings are saved to the project and
	 * PrintRunner is started with the application frame. Cancelling does nothing.
	 */
	public final void startPrint() {

		if (printerJob.printDialog()) {

			PrintSetupDialog.savePrintSettings();
			PrintRunner task = new PrintRunner(this, AppContext.instance.getFrame());
			task.start();
		}
	}
	
	final MediaPrintableArea getPrintableArea() {

		// Paper is not rotated by orientation, so this area is always in portrait terms and
		// callers swap it themselves for landscape. Imageable values 36, 36, 540, 720 points give
		// 0.5, 0.5, 7.5, 10 in.
		Paper paper = pageFormat.getPaper();
		float ix = (float)paper.getImageableX();
		float iy = (float)paper.getImageableY();
		float iw = (float)paper.getImageableWidth();
		float ih = (float)paper.getImageableHeight();
		MediaPrintableArea retval = new MediaPrintableArea(
			ix/72f, iy/72f, iw/72f, ih/72f, MediaPrintableArea.INCH);
		
		LOG.debug("Printable area "+retval.toString(MediaPrintableArea.INCH,"in."));
		
		return retval;
	}
	
	/**
	 * Recounts the images per page; if nothing fits, fixImageSize adjusts the size and counts
	 * first. The preview is redrawn in either case.
	 */
	final void refreshPreview() {
		
		try {
			
			updateImageCountCombo();
		}
		catch (IllegalArgumentException e) {
			
			fixImageSize();
		}
		
		updatePreview();
	}

	/**
	 * Writes the printer name, orientation, paper size and imageable area (in points) to project
	 * properties, the same keys configurePageFormat reads back. SaveAction then runs only when the
	 * project controller's dirty flag is false.
	 */
	private static void savePrintSettings() {
		
		ProjectController c = AppContext.instance.getProjectController();
		Album p = c.project;
		
		// Requires the job to have a print service, since its name is read directly.
		p.setProperty("printerName", printerJob.getPrintService().getName());
		p.setProperty("printOrientation", pageFormat.getOrientation());
		Paper paper = pageFormat.getPaper();
		p.setProperty("paperWidth", paper.getWidth());
		p.setProperty("paperHeight", paper.getHeight());
		p.setProperty("printableX", paper.getImageableX());
		p.setProperty("printableY", paper.getImageableY());
		p.setProperty("printableWidth", paper.getImageableWidth());
		p.setProperty("printableHeight", paper.getImageableHeight());

		if (!c.dirty) {

			ActionFactory.getAction(SaveAction.class).perform();
		}
	}

	// Helpers used by the dialog's listener and worker classes

	static void goToPagesStep(PrintSetupDialog dialog, int step) {

		// Moves to the pages step (2).
		dialog.goToStep(2);
	}

	/**
	 * Selects the radio matching the shared format's orientation; anything other than PORTRAIT
	 * selects landscape. The dialog is removed as action listener on both radios while the
	 * selection changes.
	 */
	static void syncOrientationRadios(PrintSetupDialog dialog) {

		dialog.landscapeRadio.removeActionListener(dialog);
		dialog.portraitRadio.removeActionListener(dialog);
		if (pageFormat.getOrientation() == PageFormat.PORTRAIT)
			dialog.orientationGroup.setSelected(dialog.portraitRadio.getModel(), true);
		else
			dialog.orientationGroup.setSelected(dialog.landscapeRadio.getModel(), true);
		dialog.landscapeRadio.addActionListener(dialog);
		dialog.portraitRadio.addActionListener(dialog);
	}

	static JPanel getExtraPanel(PrintSetupDialog dialog) {

		return null;
	}

	/**
	 * Thin wrapper: 1250 thousandths becomes 1.25 through toSpinnerFloat.
	 */
	static Float thousandthsToFloat(PrintSetupDialog dialog, Integer thousandths) {

		return toSpinnerFloat(thousandths);
	}

	/**
	 * Points to inches at 72 points per inch: 36 points is 0.5 in.
	 */
	static float pointsToInches(PrintSetupDialog dialog, float points) {

		return points / 72f;
	}

	/**
	 * Margin of the current page format for a side
	 * (1 top, 2 left, 3 bottom, 4 right), in thousandths of an inch.
	 */
	static Integer defaultMargin(PrintSetupDialog dialog, int side) {

		Integer margin = 0;
		// Every value is converted to thousandths. For letter with imageable area 36, 36, 540, 720
		// points this gives paper 8500 x 11000 and imageable 500, 500, 7500, 10000.
		Integer paperWidth = dialog.toThousandths((float) pageFormat.getWidth() / 72f);
		Integer paperHeight = dialog.toThousandths((float) pageFormat.getHeight() / 72f);
		Integer imageableWidth = dialog.toThousandths((float) pageFormat.getImageableWidth() / 72f);
		Integer imageableHeight = dialog.toThousandths((float) pageFormat.getImageableHeight() / 72f);
		Integer imageableX = dialog.toThousandths((float) pageFormat.getImageableX() / 72f);
		Integer imageableY = dialog.toThousandths((float) pageFormat.getImageableY() / 72f);
		// Far edges of the imageable area: 500 + 7500 = 8000 across and 500 + 10000 = 10500 down,
		// so the right and bottom margins are 500 each. Any side other than 1 to 4 returns 0.
		int rightEdge = imageableX.intValue() + imageableWidth.intValue();
		int bottomEdge = imageableY.intValue() + imageableHeight.intValue();

		switch (side) {

			case 1:
				margin = imageableY;
				break;

			case 2:
				margin = imageableX;
				break;

			case 3:
				margin = paperHeight.intValue() - bottomEdge;
				break;

			case 4:
				margin = paperWidth.intValue() - rightEdge;
				break;
		}

		return margin;
	}

	/**
	 * Inches to points: 0.5 in is 36 points.
	 */
	static float inchesToPoints(PrintSetupDialog dialog, float inches) {

		return inches * 72f;
	}

	/**
	 * Delegates to the horizontal count of countImagesFit.
	 */
	static int imagesPerRow(PrintSetupDialog dialog, int orientation) {

		return dialog.countImagesFit(0);
	}

	/**
	 * Wrapper around toThousandths: 8.5 becomes 8500.
	 */
	static Integer floatToThousandths(PrintSetupDialog dialog, float value) {

		return dialog.toThousandths(value);
	}

	/**
	 * Builds one preview thumbnail as a centred JLabel placed at the given bounds with a one-pixel
	 * edge border. Its icon comes from the shared ButtonAdapter at the bounds' size.
	 */
	static JLabel createPreviewImage(PrintSetupDialog dialog, Rectangle bounds, Dimension previewSize, int index) {

		LOG.debug("Creating image with bounds " + bounds);
		LOG.debug("Preview size: " + previewSize);

		JLabel label = new JLabel();
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setBorder(new EdgeBorder(EdgeBorder.DEFAULT, 1,
			UIManager.getColor("controlShadow")));
		label.setBounds(bounds);

		ImageIcon icon;
		// Uncropped images pass a null crop area to createIcon.
		if (!dialog.cropCheckBox.isSelected()) {

			icon = dialog.imageRenderer.createIcon(index, bounds.width, bounds.height, null);
		}
		else {

			// With cropping on, the crop area comes from ThumbnailCache.fitRectangle applied to
			// the label bounds and a reference size PageLayout.scaledWidth wide and 600 high.
			Rectangle cropArea = ThumbnailCache.fitRectangle(label.getBounds(),
				new Dimension(PageLayout.scaledWidth, 600));
			icon = dialog.imageRenderer.createIcon(index, bounds.width, bounds.height, cropArea);
		}
		label.setIcon(icon);
		return label;
	}
}
