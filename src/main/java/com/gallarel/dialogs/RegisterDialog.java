package com.gallarel.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

import com.gallarel.util.Messages;

/**
 * Modal prompt that asks the user to accept an offer such as online registration. confirmed tells
 * whether the user accepted.
 */
public abstract class RegisterDialog extends JDialog {
    /** Set when the user accepts; stays false when the dialog is closed any other way. */
    public boolean confirmed = false;

    protected RegisterDialog(Frame owner) {
        super(owner, Messages.getString("AppName"), true);
    }
}
