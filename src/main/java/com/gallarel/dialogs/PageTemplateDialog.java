/*
 * Modal dialog for picking a page template for a new page. It lists the page entries of the
 * project's theme, or the image files in a template folder chosen by page size mode when no theme
 * folder exists or the caller asks for photo layouts. The constructor settles photoMode and
 * templateDir, and jbInit builds the layout and then calls loadTemplates, which fills the list and
 * sets a selection. updatePreview shows the chosen item's image, and getSelectedTemplate turns the
 * selection into a Page2. blankPageOffset reserves index 0 for a blank page entry, and every list
 * index is shifted by it before it is used to find a template.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.PageTemplate;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImagePreview;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Dialog that displays a list of page templates defined by the current theme,
 * or if no theme is available or this dialog is called to select a photo layout
 * a list of the available photo layouts.
 */
public final class PageTemplateDialog extends JDialog {
    /**
     * Holds strings: the optional blank entry at index 0, then template titles or image base
     * names.
     */
    JList templateList = new JList();
    private ImagePreview previewPanel = new ImagePreview();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Folder that layouts or the theme are read from, set by the constructor before jbInit needs
     * it.
     */
    private String templateDir = null;

    /**
     * Label that shows the page number
     */
    public JLabel pageNumberLabel = new JLabel();

    /**
     * Template set loaded from the current theme
     */
    private Album templateSet = null;

    /**
     * Is this dialog being called to select a photo layout?
     */
    boolean photoMode = false;

    /**
     * Has the dialog closed successfully?
     */
    public boolean confirmed = false;
    
    /** 0 to disable blank page option **/
    private int blankPageOffset = 1;

    /**
     * Create the dialog
     * 
     * @param frame Reference to parent frame
     * @param title Dialog title
     * @param templateName The name of the template folder
     * @param showPhotoLayouts Are we selecting a photo layout?
     */
    private PageTemplateDialog(Frame frame, String title, String templateName, boolean showPhotoLayouts) {
        super(frame, title);
        // photoMode can still be switched on below when the theme folder is missing.
        this.photoMode = showPhotoLayouts;
        try {
            // size mode 1 is square pages, 2 is portrait pages
            if (photoMode) {
                // Example: templateName Layouts with size mode 2 gives
                // <ComponentsDir>/<TemplateDir>/LayoutsPortrait, and any mode other than 1 or 2
                // adds no suffix.
                templateDir = Messages.get("ComponentsDir") + File.separator
                    + Messages.get("TemplateDir") + File.separator + templateName;
                if (PageLayout.getSizeMode() == 1) {
                    templateDir += "Square";
                } else if (PageLayout.getSizeMode() == 2) {
                    templateDir += "Portrait";
                }
            } else {
                //Get the current theme name in the project.xml file, then turn
                //this into a path
                String themePath = AppContext.app.getCurrentAlbum().project.getString("projectTheme");
                templateDir = themePath;
                // test stays null for a null path, but the check below tests templateDir first, so
                // that null is never dereferenced.
                File test = themePath == null ? null : new File(themePath);
                if (templateDir == null || !test.exists() || !test.isDirectory()) {
                    // With no usable theme folder, the dialog falls back to the photo layout list
                    // for the current page size.
                    photoMode = true;
                    templateDir = Messages.get("ComponentsDir") + File.separator
                        + Messages.get("TemplateDir") + File.separator + templateName;
                    if (PageLayout.getSizeMode() == 1) {
                        templateDir += "Square";
                    } else if (PageLayout.getSizeMode() == 2) {
                        templateDir += "Portrait";
                    }
                }
            }
            // jbInit runs last because it reads both photoMode and templateDir.
            jbInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog
     * 
     * @param template_name The name of the template folder
     * @param photoLayouts Are we selecting a photo layout?
     */
    public PageTemplateDialog(Frame owner, String template_name, boolean photoLayouts) {
        // The empty title is replaced by the localized one in jbInit.
        this(owner, "", template_name, photoLayouts);
    }

    /**
     * Standard init method
     */
    private void jbInit() {
        JPanel mainPanel = new JPanel();
        JScrollPane templateScrollPanel = new JScrollPane();
        GridBagLayout grid = new GridBagLayout();
        // Being modal, showing the dialog blocks the caller until it is hidden or closed.
        this.setModal(true);
        this.setSize(new Dimension(440, 436));
        this.setTitle(Messages.get("TemplateSelect"));
        this.addWindowListener(new WindowOpenScrollListener(this));
        // The flag must be read before loadTemplates, which sizes its arrays and maps indices
        // using blankPageOffset.
        if (FeatureFlags.getInstance().get("DisableBlankNewPage")) {
            blankPageOffset = 0;
        }
        mainPanel.setLayout(grid);
        // Preview size is 200 by 150 by default, 150 by 150 for square pages and 150 by 200 for
        // portrait pages.
        int previewWidth = 200;
        int previewHeight = 150;
        if (PageLayout.getSizeMode() == 1) {
            previewWidth = 150;
        } else if (PageLayout.getSizeMode() == 2) {
            previewWidth = 150;
            previewHeight = 200;
        }
        previewPanel.setBackground(Color.WHITE);
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        previewPanel.setPreferredSize(new Dimension(previewWidth, previewHeight));
        previewPanel.setMinimumSize(new Dimension(previewWidth, previewHeight));
        previewPanel.setMaximumSize(new Dimension(previewWidth, previewHeight));
        previewPanel.setSize(previewWidth, previewHeight);
        String previewTitle = photoMode ? "Photo Layout Preview" : "Page Template Preview";
        JPanel previewPaneHolder = new JPanel(new BorderLayout());
        previewPaneHolder.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), previewTitle, TitledBorder.LEFT, TitledBorder.TOP));
        previewPaneHolder.add(previewPanel, BorderLayout.CENTER);
        JLabel selectLabel = new JLabel();
        if (photoMode) {
            selectLabel.setText(Messages.get("SelectTemplateLbl"));
        } else {
            selectLabel.setText("<html><b>Select the page template for the new page</b></html>");
        }
        // This local label is the caption in grid column 0, and the field of the same name is
        // added separately in column 1.
        JLabel pageNumberLabel = new JLabel();
        pageNumberLabel.setText(Messages.get("PageNumberLbl"));
        templateScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        templateScrollPanel.getViewport().add(templateList);
        String templateListTitle = photoMode ? "Available Photo Layouts" : "Available Page Templates";
        JPanel templateListHolder = new JPanel(new BorderLayout());
        templateListHolder.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), templateListTitle, TitledBorder.LEFT, TitledBorder.TOP));
        templateListHolder.add(templateScrollPanel, BorderLayout.CENTER);
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        templateList.addListSelectionListener(new SelectionChangeListener(this));
        okButton.setText(Messages.get("OK"));
        okButton.addActionListener(new TemplateSelectListener(this));
        cancelButton.setText(Messages.get("Cancel"));
        cancelButton.addActionListener(new HideDialogListener(this));
        // OK takes Cancel's preferred size, so both buttons match whatever width the localized
        // Cancel text needs.
        Dimension bs = cancelButton.getPreferredSize();
        okButton.setPreferredSize(bs);
        okButton.setMaximumSize(bs);
        okButton.setMinimumSize(bs);
        new DefaultButtonBinder(this, okButton);
        this.getContentPane().add(mainPanel, null);
        mainPanel.add(previewPaneHolder, new GridBagConstraints(2, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 10, 20, 10), 0, 0));
        mainPanel.add(pageNumberLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 2));
        mainPanel.add(this.pageNumberLabel, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 263, 3));
        mainPanel.add(cancelButton, new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        mainPanel.add(okButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 10, 15), 0, 0));
        mainPanel.add(selectLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 320, 0));
        mainPanel.add(templateListHolder, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 155, 55));

        // Loading comes last, after the list, preview and OK button exist, because loading selects
        // an item and then updates the preview and the button.
        loadTemplates(templateDir);
    }

    /**
     * Load the list box with the available photo layouts in the theme folder
     * selected
     * 
     * @param path Path to theme folder
     */
    private void loadTemplates(String path) {
        File dir = null;
        dir = new File(path);
        // A missing folder leaves the list empty and the preview untouched.
        if (dir.exists() && dir.isDirectory()) {
            String[] files = new String[1];
            if (photoMode) {
                // Only .jpg and .png files are listed, and names are kept without extension, so
                // updatePreview and getSelectedTemplate rebuild paths from them.
                File[] templates = dir.listFiles(new ExtensionFilter(this, ".jpg", ".png"));
                // Example: three layout images with offset 1 give a four slot array, with names in
                // slots 1 to 3 and slot 0 reserved.
                files = new String[templates.length + blankPageOffset];
                
                if (files.length > 0) {
                    // A placeholder fills slot 0 so no slot is null during the sort, and with
                    // offset 0 the loop below overwrites it.
                    files[0] = "  ";
                }
                
	            for (int i = 0; i < templates.length; i++) {
	                files[i + blankPageOffset] = FileUtils.stripExtension(templates[i].getName());
	            }
	            Arrays.sort(files, new CaseInsensitiveComparator(this));
                // Writing the blank entry after the sort keeps it at index 0, where updatePreview
                // and getSelectedTemplate expect it.
                if (blankPageOffset > 0) {
                	files[0] = "0L0P-Blank Page";
                }
            } else {
                File st1 = new File(path);
                // The theme's metadata file sits inside the theme folder and is named after it, so
                // folder X holds X.st1.
                File metaFile = new File(st1, st1.getName() + ".st1");
                try {
                    templateSet = ProjectFiles.loadAlbum(metaFile);
                } catch (Exception e) {
                    // A load failure is reported and leaves templateSet null, so only the blank
                    // entry is listed when enabled.
                    ErrorReporter.report(e, this);
                }
                if (templateSet != null) {
                    // Only the first page of the template album is used; its children are the
                    // templates, listed by title after the blank slot.
                    Page page = (Page) templateSet.pages.get(0);
                    files = new String[page.children.size() + blankPageOffset];
                    Iterator it = page.children.iterator();
                    int ndx = blankPageOffset;
                    while (it.hasNext()) {
                        files[ndx] = ((Page2) it.next()).getTitle();
                        ndx++;
                    }
                }
                if (blankPageOffset > 0) {
                	files[0] = "Blank Page";
                }
            }
            templateList.setListData(files);
            
            //Restore the selection if known
            String lastTemplate = Preferences2.getInstance().get("PageTemplate");
            // A saved template name is restored only in photo mode; otherwise the first entry is
            // selected, which is the blank page when enabled.
            if (lastTemplate != null && photoMode) {
            	templateList.setSelectedValue(lastTemplate, false);
            } else {
            	templateList.setSelectedIndex(0);            	
            }
            
            // Called directly so the preview and OK button match the initial selection.
            updatePreview();
        }
    }

    /**
     * Update the preview panel image and the button state depending on
     * the item selected in the list box
     */
    protected final void updatePreview() {
        String selection = (String) templateList.getSelectedValue();
        String filePath = null;
        if (photoMode) {
            // The .jpg image is preferred and .png is tried only when no .jpg exists; the .png
            // path is used even if that file is missing too.
            filePath = templateDir + File.separator + selection + ".jpg";
            File f = new File(filePath);
            if (!f.exists()) {
                filePath = templateDir + File.separator + selection + ".png";
            }
        } else {
            if (templateSet != null) {
                Page page = (Page) templateSet.pages.get(0);
                Page2 item = null;
                int ndx = templateList.getSelectedIndex();
                // Indices below blankPageOffset are the blank entry and have no image, and with
                // offset 1 list index 3 maps to child 2.
                if (ndx >= blankPageOffset) {
                    item = (Page2) page.children.get(ndx - blankPageOffset);
                    String path = item.getProperty("pageimage");
                    filePath = templateSet.projectFiles.getObjectsDir() + File.separator + path;
                }
            }
        }
        // The wait cursor covers the image load and is restored afterwards even when loading
        // fails, since any Throwable is caught and reported.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // With offset 1 this matches index 0, the blank page, and with offset 0 it matches -1,
            // no selection; either way the preview is cleared.
            if (templateList.getSelectedIndex() == blankPageOffset-1) {
                previewPanel.setImagePath(null);
            } else {
            	previewPanel.setImagePath(filePath);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, this);
        }
        previewPanel.repaint();
        this.setCursor(Cursor.getDefaultCursor());
        // OK is enabled only while some entry is selected.
        okButton.setEnabled(selection != null);
    }

    /**
     * Retrieve the currently selected template object
     */
    public final Page2 getSelectedTemplate() {
        // The blank entry yields a new empty Page2, and with offset 0 this branch also catches
        // index -1, meaning no selection.
        if (templateList.getSelectedIndex() < blankPageOffset) {
            return new Page2();
        }
        Page2 result = null;
        if (photoMode) {
            // A photo layout's definition is the .xml file with the same base name as its preview
            // image.
            String xmlPath = templateDir + File.separator + templateList.getSelectedValue() + ".xml";
            File unitFile = new File(xmlPath);
            result = PageTemplate.loadUnitFromFile(unitFile);
        } else {
            if (templateSet != null) {
                Page page = (Page) templateSet.pages.get(0);
                int ndx = templateList.getSelectedIndex();
                if (ndx >= blankPageOffset) {
                    result = (Page2) page.children.get(ndx - blankPageOffset);
                    // The chosen template page is passed, along with its template album, to
                    // importPage of the current album's project files before being returned.
                    ProjectFiles projectFiles = AppContext.app.getCurrentAlbum().project.projectFiles;
                    projectFiles.importPage(result, templateSet);
                }
            }
        }
        // In theme mode this is null when no template album was loaded.
        return result;
    }
}
