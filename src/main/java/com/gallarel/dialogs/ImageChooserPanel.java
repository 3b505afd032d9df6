package com.gallarel.dialogs;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Panel with a grid of image thumbnails: each cell shows an image entry's thumbnail and name, and
 * a default icon while the thumbnail is not loaded.
 */
@SuppressWarnings("serial")
final class ImageChooserPanel extends JPanel {
	private final Icon defaultIcon = UIManager.getIcon("FileView.fileIcon");
	final JTable table;

	ImageChooserPanel() {
		super(new BorderLayout());
		ImageTableModel model = new ImageTableModel(this);
		model.setColumnCount(2);
		table = new JTable(model);
		table.setDefaultRenderer(javax.swing.ImageIcon.class, new ImageCellRenderer(this));
		table.setTableHeader(null);
		table.setRowHeight(86);
		table.setShowGrid(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Icon shown for an entry whose thumbnail is not loaded yet. */
	Icon getDefaultIcon() {
		return defaultIcon;
	}
}
