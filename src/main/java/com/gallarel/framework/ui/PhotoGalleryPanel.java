/*
 * Shows a photo folder as a gallery panel. The center holds the folder name, a photo count and a
 * photo list, and the popup holds a loading pane and a vertical preview list in a titled scroll
 * pane. The buildUi override runs from the GalleryPanel constructor, after super.buildUi has
 * injected resources and built centerPanel and popupPanel. Opening reads the preferred photo
 * folder and either points the existing file chooser at it or shows the loading pane and starts
 * DirectoryChooserSetup with this panel.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.ResourceLoader;

import com.gallarel.framework.MainWindow;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

public final class PhotoGalleryPanel extends GalleryPanel {
    PhotoList photoList;
    PhotoList folderList;
    /**
     * Stays null until something assigns it; onOpen uses that null check to choose between reusing
     * the chooser and starting setup.
     */
    JFileChooser fileChooser;
    private JLabel folderLabel;
    /**
     * This initializer runs after buildUi has already read the field while it still held the
     * default 0.
     */
    private int photoCount = 0;
    private JLabel countLabel;
    protected LoadingGlassPane loadingPanel;
    protected JScrollPane scrollPane;
    @InjectedResource(key = "PhotoPanel.selectionColor")
    protected Color selectionColor;
    @InjectedResource(key = "PhotoPanel.countColor")
    protected Color countColor;

    public PhotoGalleryPanel(final ProjectWindow owner, String folder) {
        
        // The folder becomes the panel title; hasFooter is true, so the popup, its buttons and
        // both animators are created, with a 668 by 500 popup size.
        super(owner, folder, true, Messages.get("PhotoGallery.popup.title"), new Dimension(668, 500),
                        Messages.get("PhotoGallery.popup.tooltip"));
        // Sets title to the empty string and shows only the folder prefix; the title label built
        // during buildUi keeps the folder passed in.
        setFolder("");
    }

    // Sized to the photo list's prototype cell.
    @Override
    public final Dimension getPreferredSize() {
        // Requires the photo list's prototype cell value to be a Component, whose preferred size
        // the panel takes.
        return ((Component)this.photoList.getPrototypeCellValue()).getPreferredSize();
    }

    public final String getFolder() {
        // Returns the label text with its prefix, so with prefix P, setFolder("/pics") makes this
        // return P followed by "/pics".
        return folderLabel.getText();
    }

    public final void setFolder(String folder) {
        this.title = folder;
        // A null folder makes concat throw.
        folderLabel.setText(Messages.get("PhotoGallery.folder").concat(title));
    }

    public final void setPhotoCount(int count) {
        this.photoCount = count;
        countLabel.setText(String.valueOf(photoCount));
    }

    /**
     * Fields set here, such as folderLabel and photoList, survive construction only because they
     * have no initializers, which would run after this method and overwrite them.
     */
    @Override
    protected final void buildUi() {
        super.buildUi();

        // Folder name and item count are part of the panel's display content.
        folderLabel = new JLabel();
        folderLabel.setIconTextGap(0);
        folderLabel.setFont(folderLabel.getFont().deriveFont(Font.BOLD));
        folderLabel.setForeground(selectionColor);
        countLabel = new JLabel(String.valueOf(photoCount));
        countLabel.setForeground(countColor);
        Box labels = Box.createHorizontalBox();
        JLabel countPrompt = new JLabel(Messages.get("PhotoGallery.count"));
        countPrompt.setForeground(countColor);
        labels.add(countPrompt);
        labels.add(countLabel);
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
        labelPanel.setOpaque(false);
        labelPanel.add(folderLabel, BorderLayout.NORTH);
        labelPanel.add(labels, BorderLayout.SOUTH);
        centerPanel.add(labelPanel, BorderLayout.NORTH);

        ExtensionFileFilter fileFilter = new ExtensionFileFilter(AppUtil.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"));

        // Photo list.
        this.photoList = new PhotoList(this);

        // Photo list shown in the gallery panel.
        photoList.setOpaque(false);
        photoList.setFileFilter(fileFilter);
        ListScroller photoListScroller = new ListScroller(photoList, 1);
        photoListScroller.setOpaque(false);
        centerPanel.add(photoListScroller, BorderLayout.CENTER);

        // Preview list shown in the popup.
        ExtensionFileFilter folderFileFilter = fileFilter;
        this.folderList = new PhotoList(null, false, false, false);
        folderList.setLayoutOrientation(JList.VERTICAL);
        // Renders a null value at index 0 and uses that component as the prototype, which fixes
        // the cell size before any file is listed.
        folderList.setPrototypeCellValue(folderList.getCellRenderer().getListCellRendererComponent(folderList, null, 0, false, false));
        folderList.setFileFilter(folderFileFilter);
        folderList.setEmptyMessage(Messages.get("PhotoGallery.popup.msg.nophotos"));
        // The current defaults are saved so they can be put back once the scroll pane below
        // exists.
        Border originalScrollPaneOuterBorder = UIManager.getBorder("ScrollPane.border");
        Border originalScrollPaneInnerBorder = UIManager.getBorder("ScrollPane.viewportBorder");

        // Temporarily replace the scroll pane borders when a look and feel is configured.
        ResourceLoader loader = ResourceInjector.get().getLoader();
        String lafClassName = loader.get("common.lafClassName");
        // The defaults are swapped only when a look-and-feel class name is configured, so that the
        // new JScrollPane installs a 2 px empty border and no viewport border.
        if (lafClassName != null) {
            UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder(2, 2, 2, 2));
            UIManager.put("ScrollPane.viewportBorder", BorderFactory.createEmptyBorder());
        }
        scrollPane = new JScrollPane(folderList);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        // Wraps the scroll pane's own border in an empty titled border that shows the preview
        // label in titleTextColor, using the default titled-border font.
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), Messages.get("PhotoGallery.popup.preview.label"), TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), titleTextColor), scrollPane.getBorder()));
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), scrollPane.getBorder()));

        // Size the scroll pane from the cell renderer plus scroll bar and margin.
        Dimension preferredPhotoCellSize = ((DefaultListCellRenderer) folderList.getCellRenderer()).getPreferredSize();
        // Example: a 200 by 150 cell with a 15 px scroll bar gives a 235 by 150 scroll pane.
        scrollPane.setPreferredSize(new Dimension(preferredPhotoCellSize.width + UIManager.getInt("ScrollBar.width") + 20, preferredPhotoCellSize.height));

        // Reset the LAF UIManager values to their originals.
        if (lafClassName != null) {
            UIManager.put("ScrollPane.border", originalScrollPaneOuterBorder);
            UIManager.put("ScrollPane.viewportBorder", originalScrollPaneInnerBorder);
        }

        loadingPanel = new LoadingGlassPane("Building directory list. Please wait...", 14, 0);
        popupPanel.add(loadingPanel, BorderLayout.CENTER);

        ((MainWindow) owner).fireEvent(new ImageDirListener(this));

        action = new ImageDirAction(this);

    }

    @Override
    protected final void onOpen() {

        // The folder is normalized and then selected in an existing chooser; on first open it is
        // computed but not passed on from here.
        File folder = new File(Preferences2.getInstance().photoFolder);
        folder = FileUtils.normalize(folder);
        if (fileChooser != null) {
            fileChooser.setSelectedFile(folder);
        } else {
            // Show the loading panel and set up the file chooser in the background.
            loadingPanel.startLoading();
            DirectoryChooserSetup t = new DirectoryChooserSetup(this);
            t.start();
        }
    }
}
