package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * Dialog showing a report (album errors, page errors, videos) as HTML or plain text, with a button
 * that saves the report to a file and a Close button.
 */
public final class ReportDialog extends JDialog {
    private JEditorPane reportPane = new JEditorPane();

    public ReportDialog(Frame owner) {
        super(owner, true);
        reportPane.setEditable(false);
        JScrollPane scroll = new JScrollPane(reportPane);
        scroll.setPreferredSize(new Dimension(500, 400));

        JButton saveButton = new JButton(Messages.getString("Save"));
        saveButton.addActionListener(new CommandListener(this));
        JButton closeButton = new JButton(Messages.getString("Close"));
        closeButton.addActionListener(new HideListener(this));

        Box buttons = Box.createHorizontalBox();
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        buttons.add(saveButton);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(closeButton);

        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    /** Shows the report as plain text (HTML when it starts with an html tag). */
    public final void setContent(String text) {
        // the album check hands its HTML report here
        reportPane.setContentType(text.startsWith("<html") ? "text/html" : "text/plain");
        reportPane.setText(text);
        reportPane.setCaretPosition(0);
    }

    /** Shows the report as HTML. */
    public final void setHtml(String html) {
        reportPane.setContentType("text/html");
        reportPane.setText(html);
        reportPane.setCaretPosition(0);
    }

    /** Centres the dialog on its owner and shows it. */
    public final void showDialog() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** Asks for a file and writes the report text into it. */
    final void runReport() {
        boolean html = "text/html".equals(reportPane.getContentType());
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(getTitle() + (html ? ".html" : ".txt")));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Writer out = null;
        try {
            out = new FileWriter(chooser.getSelectedFile());
            out.write(reportPane.getText());
            out.close();
        }
        catch (IOException e) {
            ErrorReporter.report(e, "Unable to save the report.", this);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
