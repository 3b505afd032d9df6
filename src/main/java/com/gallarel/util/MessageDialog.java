package com.gallarel.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A message dialog with  "don't ask again" capability.  User
 * selects this in the dialog to suppress the message in the future.
 *  You create this dialog by passing in the name of the message
 * and a key, which will be checked agains the Preferences settings.
 * <p/>
 * Since this is a blocking dialog, if it is to be shown, the result
 * can be read from the suppressed field once the constructor returns.
 *
 */


public final class MessageDialog extends JDialog {


    private JLabel messageLabel = new JLabel();
    JCheckBox dontShowCheckBox = new JCheckBox();


    public boolean suppressed = false; // true when the message is not to be shown again
    String preferenceKey;  // this is the keyname to check


    /**
     * Returns only after the user closes the dialog, because it is modal. When the stored
     * preference already suppresses it, it returns at once without building or showing anything.
     */
    public MessageDialog(Frame parent, String message, String preferenceKey) {
        super(parent);
        this.preferenceKey = preferenceKey;

        //create from a frame
        String val;
        //get the preference key, and see if the the preference has already been set
        if ((val = Preferences2.getInstance().getValue(this.preferenceKey)) != null) {
            //if the user has set the preferences to not show, just set the way they want.
            if (!val.equals(Boolean.FALSE.toString())) {
                // Any stored value other than "false" counts as suppressed, so a missing key or
                // "false" shows the dialog.
                this.suppressed = true;
                // On this path the dialog is never laid out or made visible; callers read
                // suppressed and skip it.
                return;
            }
        }

        try {
            layoutComponents();
            messageLabel.setText(message);
            pack();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //center on parent
        setLocationRelativeTo(parent);
        //finally show it
        setVisible(true);
    }


    /**
     * Owner is another dialog, for use while one is already open; the suppression check must stay
     * identical to the Frame constructor.
     */
    public MessageDialog(Dialog parent, String message, String preferenceKey) {
        super(parent);

        this.preferenceKey = preferenceKey;

        //create from another dialog  (when one is already open)
        String val;
        //get the preference key, and see if the the preference has already been set
        if ((val = Preferences2.getInstance().getValue(this.preferenceKey)) != null) {
            //if the user has set the preferences to not show, just set the way they want.
            if (!val.equals(Boolean.FALSE.toString())) {
                this.suppressed = true;
                return;
            }
        }

        try {
            layoutComponents();
            messageLabel.setText(message);
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //center on parent
        setLocationRelativeTo(parent);

        //finally show it
        setVisible(true);
    }


    private void layoutComponents() {
        JButton cancelButton = new JButton();
        JButton okButton = new JButton();
        // Modal must be set here, before the constructor calls setVisible, so that call blocks
        // until the dialog closes and suppressed can be read afterwards.
        this.setModal(true);
        this.setResizable(false);
        this.getRootPane().setDefaultButton(okButton);

        // getResource returns null if the image is not on the classpath, and ImageIcon then
        // throws; the constructor's catch prints it.
        JLabel iconLabel = new JLabel(new ImageIcon(this.getClass().getResource("/images/messageicon.png")));
        dontShowCheckBox.setText(Messages.getString("MsgDontShow"));
        dontShowCheckBox.setFocusable(false);

        okButton.setText(Messages.getString("OK"));
        okButton.addActionListener(new OkListener(this));

        cancelButton.setText(Messages.getString("Cancel"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new CloseListener(this));

        new DefaultButtonBinder(this);

        this.getContentPane().setLayout(new GridBagLayout());

        this.getContentPane().add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 15, 10, 10), 0, 0));

        // Spans columns 1 to 3, above the checkbox, Cancel and OK row.
        this.getContentPane().add(messageLabel, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 20, 20));


        // Only the checkbox has horizontal weight, so it takes the extra width and Cancel and OK
        // stay at the right edge.
        this.getContentPane().add(dontShowCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 20, 0));
        this.getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        this.getContentPane().add(okButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));


    }


}
