package com.gallarel.dialogs;

import java.awt.Frame;

/**
 * Prompt built from a picture or text and up to two button labels: subclasses lay out the content in
 * buildContent; the dialog is then sized and centred on its owner.
 */
public abstract class TextDialog extends RegisterDialog {

    protected TextDialog(Frame owner, String content, String label1, String label2) {
        super(owner);
        buildContent(content, label1, label2);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Lays out the content and the buttons labelled label1 (accept) and label2 (close); a null label means no button. */
    protected abstract void buildContent(String content, String label1, String label2);
}
