/*
 * Shows the files of the album's objects folder in a read-only table in a modal dialog and lets
 * the user copy, delete or clean them up. The files array and the table rows share indices:
 * refresh rebuilds both from one sorted listing, and with no row sorter set the selected row
 * numbers index straight into files. Each action that alters the folder ends with refresh, so rows
 * and files stay matched.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

/**
 * Browser of the album's objects folder (the photos, text and other files the album is made of):
 * lists the files with size and date, copies chosen files to another folder, deletes chosen files and
 * removes the files no page uses. changed tells the caller that the folder was changed; directory is
 * the last folder copied to.
 */
public final class ProjectBrowser extends JDialog {
    /** Folder last copied to, or null. */
    public String directory;
    /** True once a file of the album was deleted. */
    public boolean changed = false;

    private ProjectFiles storage;
    private ProjectWindow app;
    private DefaultTableModel model;
    private JTable table;
    private File[] files = new File[0];

    public ProjectBrowser(Frame owner, ProjectFiles storage, ProjectWindow app) {
        super(owner, Messages.getString("AppName"), true);
        this.storage = storage;
        this.app = app;

        // No cell is editable, so the table serves only for choosing rows.
        model = new DefaultTableModel(new Object[] {Messages.getString("FileNameCol"), Messages.getString("Size"), Messages.getString("FileModifiedCol")}, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(model);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(480, 320));

        JButton copyButton = new JButton(Messages.getString("CopyToBtn"));
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copySelected();
            }
        });
        JButton deleteButton = new JButton(Messages.getString("Item_Delete"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelected();
            }
        });
        JButton cleanButton = new JButton(Messages.getString("RemoveUnusedBtn"));
        cleanButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeUnused();
            }
        });
        JButton closeButton = new JButton(Messages.getString("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        Box buttons = Box.createHorizontalBox();
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        buttons.add(copyButton);
        buttons.add(Box.createHorizontalStrut(6));
        buttons.add(deleteButton);
        buttons.add(Box.createHorizontalStrut(6));
        buttons.add(cleanButton);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(closeButton);

        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        refresh();
        pack();
    }

    private File objectsFolder() {
        return new File(String.valueOf(storage.getObjectsDir()));
    }

    /** Lists the files of the objects folder again. */
    private void refresh() {
        // listFiles gives null when the folder is missing or cannot be read; that shows an empty
        // table instead of failing.
        File[] listed = objectsFolder().listFiles();
        files = listed != null ? listed : new File[0];
        // Sorting by path keeps the rows in name order within the one folder.
        Arrays.sort(files);
        model.setRowCount(0);
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (int i = 0; i < files.length; i++) {
            // Sizes round up to whole kilobytes: 0 bytes shows 0 KB, 1 to 1024 bytes 1 KB, 1025
            // bytes 2 KB.
            model.addRow(new Object[] {files[i].getName(), (files[i].length() + 1023) / 1024 + " KB",
                    format.format(new Date(files[i].lastModified()))});
        }
    }

    private void copySelected() {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        // Opens at the last folder copied to; while directory is null the chooser uses its default
        // folder.
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(this, Messages.getString("Item_Copy")) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        // The folder is remembered before copying, so it is kept even when a copy fails.
        directory = target.getAbsolutePath();
        // The first failing copy ends the loop; files copied before it stay, and one message
        // reports the failure.
        try {
            for (int i = 0; i < rows.length; i++) {
                FileUtils.copyFile(files[rows[i]], new File(target, files[rows[i]].getName()));
            }
        }
        catch (Exception e) {
            ErrorReporter.report(e, Messages.getString("CopyFilesFailedMsg"), this);
        }
    }

    private void deleteSelected() {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        // The message gets the number of chosen files filled in.
        int answer = JOptionPane.showConfirmDialog(this,
                AppUtil.fillPlaceholder(Messages.getString("DeleteFilesMsg"), String.valueOf(rows.length)),
                Messages.getString("AppName"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            // changed is set only by a delete that succeeded; a file that could not be deleted
            // gives no message and shows up again after refresh.
            if (files[rows[i]].delete()) {
                changed = true;
            }
        }
        refresh();
    }

    private void removeUnused() {
        // Runs without asking and sets changed whether or not any file was removed; the main
        // window is repainted once the table is listed again.
        storage.removeAllUnusedObjects();
        changed = true;
        refresh();
        app.getMainFrame().repaint();
    }
}
