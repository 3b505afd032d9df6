/*
 * Builds a modal image picker with a header at the top, a file chooser limited to image formats in
 * the centre, a two-column thumbnail table on the right and a row of buttons at the bottom. The
 * dialog registers itself as listener on the chooser and on each button, so their events reach its
 * inherited handlers, while the table model and cell renderer are given this dialog to read from.
 * addEntry later swaps the header's title, text and icon and re-packs the window.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

@SuppressWarnings("serial")
public final class ImageChooserDialog extends FileChooserBaseDialog {
    private DialogHeader preview;

    public ImageChooserDialog(Frame owner, String title, boolean singleSelect, boolean resetFilter) {
        super(owner, title, singleSelect, resetFilter);
    }

    public ImageChooserDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public ImageChooserDialog(JDialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Creates every component, packs the window last and then forbids resizing; the start folder
     * comes from the single-image or the multi-image path stored in the preferences, chosen by
     * singleSelect.
     */
    @Override
	protected final void initComponents() {
        setModal(true);
        preview = new DialogHeader(title, text, new ImageIcon(getClass().getResource("/images/dlg/camera.png")));
        getContentPane().add(preview, BorderLayout.NORTH);

        icon = new ImageIcon(getClass().getResource("/images/dlg/images.png")); //$NON-NLS-1$
        File currentFolder;
        if (singleSelect) {
            currentFolder = new File(Preferences2.getInstance().singleImagePath);
        } else {
            currentFolder = new File(Preferences2.getInstance().multiImagePath);
        }

		currentFolder = FileUtils.findExisting(currentFolder);
        fileChooser = new JFileChooser(currentFolder);
        // With the accept-all filter off, the user can only switch between the image filters
        // below; each addChoosableFileFilter call also makes the new filter the active one, so the
        // combined all-formats filter added last is selected at start.
        fileChooser.setAcceptAllFileFilterUsed(false);

        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"jpeg", "jpg", "jpe"}, "JPEG (*.jpeg; *.jpg; *.jpe)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"jp2"}, "JPEG 2000 (*.jp2)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"png"}, "PNG (*.png)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"bmp", "dib"}, "Bitmap (*.bmp; *.dib)"));
        // The separate QuickTime entry appears only when QuickTime support is reported; the
        // combined entry below lists those extensions either way.
        if (AppUtil.hasQuickTime()) {
            fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"qtif", "qti"}, "QuickTime (*.qtif; *.qti)"));
        }
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"tif", "tiff"}, "TIFF (*.tif; *.tiff)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"gif"}, "CompuServe GIF (*.gif)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"psd"}, "Photoshop (*.psd)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"pntg", "pnt", "mac"}, "MacPaint (*.pntg; *.pnt; *.mac)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"pict", "pic", "pct"}, "PICT File (*.pict; *.pic; *.pct)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"tga", "targa"}, "Targa (*.tga; *.targa)"));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(AppUtil.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe," + "pntg,pnt,mac,tga,targa"), Messages.getString("AllImageFormats")));

        // The chooser's own approve and cancel buttons are hidden because the OK and Cancel
        // buttons at the bottom of this dialog take their place.
        fileChooser.setControlButtonsAreShown(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setMultiSelectionEnabled(!singleSelect);
        fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fileChooser.addActionListener(this);
        fileChooser.addPropertyChangeListener(this);

        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(199, 385));
        scrollPane.getViewport().setBackground(Color.WHITE);
        // Two fixed 90-pixel columns with rows 86 pixels high form a thumbnail grid two cells wide
        // inside the 199-pixel-wide scroll pane.
        table.setModel(new ImageTableModel2(this));
        table.setCellSelectionEnabled(false);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(2, 2));
        table.setTableHeader(null);
        table.setRowHeight(86);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        tablePanel.add(countLabel, BorderLayout.SOUTH);
        ((DefaultTableModel)table.getModel()).setColumnCount(2);
        ((DefaultTableModel)table.getModel()).setRowCount(0);
        TableColumnModel tcm = table.getColumnModel();
        TableColumn col;
        // Column Setup
        for (int i = 0; i < 2; i++) {
            col = tcm.getColumn(i);
            col.setMinWidth(90);
            col.setMaxWidth(90);
            col.setPreferredWidth(90);
        }
        table.addMouseListener(new FileTableClickListener(this));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // When the stored path names a file rather than a folder, that file is preselected in the
        // chooser before the selection count is computed.
        if (!currentFolder.isDirectory()) {
            fileChooser.setSelectedFile(currentFolder);
        }
        countSelected();

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));

        selectAllButton.setText(Messages.getString("SelectAllBtn"));
        selectAllButton.setFocusable(false);
        selectAllButton.addActionListener(this);
        clearButton.setText(Messages.getString("DeselectAllBtn"));
        clearButton.setFocusable(false);
        clearButton.addActionListener(this);
        cancelButton.setText(Messages.getString("Cancel"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(this);
        okButton.setText(Messages.getString("OK"));
        okButton.setFocusable(false);
        okButton.addActionListener(this);
        bottomPanel.add(selectAllButton);
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(clearButton);
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(cancelButton);
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(okButton);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        new DefaultButtonBinder(this, okButton);
        scrollPane.getViewport().add(table, null);
        getContentPane().add(fileChooser, BorderLayout.CENTER);
        getContentPane().add(tablePanel, BorderLayout.EAST);
        // The renderer is registered for the ImageIcon column class, so it applies only to columns
        // whose model reports that class.
        table.setDefaultRenderer(ImageIcon.class, new ImageCellRenderer2(this));

        pack();
        setResizable(false);
    }

    /**
     * Sets the header's title, text and icon
     */
	@Override
	public final void addEntry(final String aText, final String aFileName, final Icon newIcon) {
        preview.setHeaderTitle(aText);
        text = aFileName;
        preview.setHeaderText(aFileName);
        preview.setHeaderIcon(newIcon);
        pack();
    }
}
