/*
 * Builds a panel, with fixed pixel positions, that offers two choices: a new radio button that
 * starts selected and the inherited radioButton, each followed by a read-only, transparent HTML
 * explanation. A ButtonGroup joins the two so that only one can be selected, and the inherited
 * checkBox sits below them, hidden and disabled. initComponents expects radioButton and checkBox
 * to exist before it runs: it reads radioButton's font first and only configures both, never
 * creating them.
 */
package com.gallarel.mixer;

import com.gallarel.util.Messages;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

public final class MixFlowPanel extends InitializingPanel {

    @Override
    void initComponents() {
        this.setLayout(null);
        // The fonts set below all take this font's name and size and change only the style, bold
        // for the options and plain for the explanations.
        Font controlFont =radioButton.getFont();
        JRadioButton aRadioButton = new JRadioButton();
        aRadioButton.setText(Messages.getString("Mix_NoFlowOption"));
          aRadioButton.setBounds(new Rectangle(35, 50, 300, 20));
          aRadioButton.setRequestFocusEnabled(false);
          aRadioButton.setFocusable(false);
          aRadioButton.setFont(new Font(controlFont.getName(),Font.BOLD,controlFont.getSize()));
          aRadioButton.setSelected(true);
          // Each radio button gets its own listener, and each listener is given this panel.
          aRadioButton.addActionListener(new CheckboxSyncListener(this));
        JEditorPane noFlowMsg = new JEditorPane();
        noFlowMsg.setOpaque(false);
        noFlowMsg.setEditable(false);
        noFlowMsg.setContentType("text/html");
        noFlowMsg.setText(Messages.getString("Mix_NoFlowExplain"));
          noFlowMsg.setBounds(new Rectangle(60, 75, 300, 60));
          noFlowMsg.setFont(new Font(controlFont.getName(),Font.PLAIN,controlFont.getSize()));

          // The inherited radioButton is configured here but never created, so it must already
          // exist when this method runs.
          radioButton.setText(Messages.getString("Mix_FlowOption"));
        radioButton.setBounds(new Rectangle(35, 114, 250, 20));
        radioButton.setRequestFocusEnabled(false);
        radioButton.setFocusable(false);
        radioButton.setFont(new Font(controlFont.getName(),Font.BOLD,controlFont.getSize()));
          radioButton.addActionListener(new CheckboxEnableListener(this));

        JEditorPane flowMsg = new JEditorPane();
        flowMsg.setOpaque(false);
        flowMsg.setEditable(false);
        flowMsg.setContentType("text/html");
        flowMsg.setText(Messages.getString("Mix_FlowExplain"));
        flowMsg.setBounds(new Rectangle(60, 139, 300, 40));
        flowMsg.setFont(new Font(controlFont.getName(),Font.PLAIN,controlFont.getSize()));

        checkBox.setText(Messages.getString("Mix_FillInBlueBoxes"));
        checkBox.setBounds(new Rectangle(60, 180, 360, 20));
        checkBox.setFocusable(false);
          // The checkbox starts hidden and disabled, and nothing in this method shows or enables
          // it.
          checkBox.setVisible(false);
          checkBox.setEnabled(false);

        // Putting both radio buttons in one group makes them exclusive, so selecting either one
        // clears the other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(radioButton);
        bg.add(aRadioButton);

        this.add(radioButton);
        this.add(flowMsg);
        this.add(aRadioButton);
        this.add(noFlowMsg);
        this.add(checkBox);

    }

}
