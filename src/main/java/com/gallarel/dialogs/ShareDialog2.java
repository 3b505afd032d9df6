/*
 * Abstract dialog for choosing how a project is shared. A group of top-level toggle buttons
 * selects a card in cardPanel by action command, some cards carry a second radio group, and OK
 * turns the combined choice into the numeric selectedOption before hiding the dialog. Subclasses
 * create every widget in initComponents, while this class implements the action, item and
 * hyperlink handling for them. selectShareOption preselects a choice from the same codes, and
 * getTimeoutMillis and isPreviewSelected expose further settings once the dialog is hidden.
 */
package com.gallarel.dialogs;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.FormSubmitEvent;

import org.apache.log4j.Logger;

import com.gallarel.actions.BaseAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.editor2.UrlLauncher;

/**
 * Serves as its own listener, so actionPerformed tells events apart by their source component.
 */
public abstract class ShareDialog2 extends BaseDialog implements ActionListener, ItemListener, HyperlinkListener {
    protected JRadioButton printRadio;
    protected JRadioButton cdOptionRadio;
    protected JRadioButton professionalRadio;
    protected JRadioButton dvdRadio;
    protected JRadioButton bookRadio;
    protected JRadioButton movieRadio;
    protected JRadioButton iPodRadio;
    protected JRadioButton exportRadio;
    protected ButtonGroup professionalGroup;
    protected ButtonGroup cdGroup;
    protected ButtonGroup movieGroup;
    protected ButtonGroup dvdGroup;
    protected JComboBox movieCombo;
    protected JComboBox webCombo;
    protected JComboBox durationCombo;
    protected JRadioButton cardRadio;
    protected JRadioButton previewRadio;
    protected JButton closeButton;
    protected JButton okButton;
    protected ButtonGroup shareGroup;
    protected JPanel cardPanel;
    /**
     * Result code: 0 until OK sets it; 1 print, 2 or 7 CD, 3 or 6 professional, 4 or 8 DVD, 5
     * book, 9, 10 or 11 movie, 12 iPod, 13 export, 14 card, 15 calendar.
     */
    public int selectedOption;
    /**
     * Created before initComponents runs, so it already exists while that method executes.
     */
    protected ToggleHoverCursorListener hoverListener;
    static Logger logger;

    public ShareDialog2(Frame parent) {
        super(parent, Messages.getString("AppName"), true);
        // 1 is WindowConstants.HIDE_ON_CLOSE, so closing the window hides the dialog instead of
        // disposing it.
        this.setDefaultCloseOperation(1);

        // Any Throwable from building the widgets is reported and the constructor still finishes,
        // possibly leaving widget fields null.
        try {
            this.hoverListener = new ToggleHoverCursorListener(this);
            this.initComponents();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        // Set after initComponents, so any value assigned during construction is overwritten with
        // 0.
        this.selectedOption = 0;
    }

    /**
     * Must assign every button, group, combo and cardPanel that the handlers here read.
     */
    protected abstract void initComponents();

    public abstract BaseAction buildDocument();

    /**
     * Only some codes have a top-level button: 2 and 7 both pick the CD option and 3 and 6 the
     * professional option, without choosing a sub-option, while 1, 8, 9 and 11 map to nothing and
     * leave the dialog unchanged.
     */
    public final void selectShareOption(int option) {
        String command = null;
        switch (option) {
            case 2:
            case 7:
                command = Messages.getString("dialog.share.option.cd");
                break;
            case 3:
            case 6:
                command = Messages.getString("dialog.share.option.professional");
                break;
            case 4:
                command = Messages.getString("dialog.share.option.dvd");
                break;
            case 5:
                command = Messages.getString("dialog.share.option.book");
                break;
            case 10:
                command = Messages.getString("dialog.share.option.movie");
                break;
            case 12:
                command = Messages.getString("dialog.share.option.iPod");
                break;
            case 13:
                command = Messages.getString("dialog.share.option.export");
                break;
            case 14:
                command = Messages.getString("dialog.share.option.card");
                break;
            case 15:
                command = Messages.getString("dialog.share.option.calendar");
        }

        if (command != null) {
            Enumeration E = this.shareGroup.getElements();
            boolean found = false;

            // Stops at the first button whose action command matches.
            while (!found && E.hasMoreElements()) {
                JToggleButton b = (JToggleButton) E.nextElement();
                if (b.getActionCommand().equals(command)) {
                    b.setSelected(true);
                    b.requestFocus(true);
                    // setSelected does not fire an action event, so a synthetic one is sent
                    // through the toggle-button branch to show the matching card.
                    this.actionPerformed(new ActionEvent(b, 0, command));
                    found = true;
                }
            }

        }
    }

    public void actionPerformed(ActionEvent event) {
        String command;
        if (event.getSource() == this.okButton) {
            // A top-level option must be selected before OK is pressed, since the selected model's
            // command is read at once.
            ButtonModel buttonmodel = this.shareGroup.getSelection();
            command = buttonmodel.getActionCommand();
            if (command.equals(Messages.getString("dialog.share.option.print"))) {
                this.selectedOption = 1;
            } else if (command.equals(Messages.getString("dialog.share.option.cd"))) {
                ButtonModel subModel1 = this.cdGroup.getSelection();
                if (subModel1 == null) {
                    // Message type 2 is JOptionPane.WARNING_MESSAGE; returning here keeps the
                    // dialog open and selectedOption unchanged.
                    JOptionPane.showMessageDialog(this, "Please select either " + Messages.getString("dialog.share.option.cd.burn") + " or " + Messages.getString("dialog.share.option.cd.iso") + ".", "No Selection Made", 2);
                    return;
                }

                command = subModel1.getActionCommand();
                if (command.equals(Messages.getString("dialog.share.option.cd.burn"))) {
                    this.selectedOption = 2;
                } else {
                    this.selectedOption = 7;
                }
            } else if (command.equals(Messages.getString("dialog.share.option.professional"))) {
                ButtonModel subModel1 = this.professionalGroup.getSelection();
                if (subModel1 == null) {
                    JOptionPane.showMessageDialog(this, "Please select either " + Messages.getString("dialog.share.option.professional.memorymixer") + " or " + Messages.getString("dialog.share.option.professional.local") + ".", "No Selection Made", 2);
                    return;
                }

                command = subModel1.getActionCommand();
                // The order is inverted compared with the CD case: the memorymixer sub-option
                // gives 6 and any other gives 3.
                if (command.equals(Messages.getString("dialog.share.option.professional.memorymixer"))) {
                    this.selectedOption = 6;
                } else {
                    this.selectedOption = 3;
                }
            } else if (command.equals(Messages.getString("dialog.share.option.book"))) {
                this.selectedOption = 5;
            } else if (command.equals(Messages.getString("dialog.share.option.movie"))) {
                ButtonModel subModel1 = this.movieGroup.getSelection();
                if (subModel1 == null) {
                    JOptionPane.showMessageDialog(this, "Please select one of the movie output options.", "No Selection Made", 2);
                    return;
                }

                command = subModel1.getActionCommand();
                // High gives 9, web 11 and iPod 12; any other movie sub-option gives 10.
                if (command.equals(Messages.getString("dialog.share.option.movie.high"))) {
                    this.selectedOption = 9;
                } else if (command.equals(Messages.getString("dialog.share.option.movie.web"))) {
                    this.selectedOption = 11;
                } else if (command.equals(Messages.getString("dialog.share.option.movie.iPod"))) {
                    this.selectedOption = 12;
                } else {
                    this.selectedOption = 10;
                }
            } else if (command.equals(Messages.getString("dialog.share.option.iPod"))) {
                // Same code as the movie card's iPod sub-option, so the two choices are
                // indistinguishable to callers.
                this.selectedOption = 12;
            } else if (command.equals(Messages.getString("dialog.share.option.export"))) {
                this.selectedOption = 13;
            } else if (command.equals(Messages.getString("dialog.share.option.dvd"))) {
                ButtonModel subModel1 = this.dvdGroup.getSelection();
                if (subModel1 == null) {
                    JOptionPane.showMessageDialog(this, "Please select either " + Messages.getString("dialog.share.option.dvd.burn") + " or " + Messages.getString("dialog.share.option.dvd.iso") + ".", "No Selection Made", 2);
                    return;
                }

                command = subModel1.getActionCommand();
                if (command.equals(Messages.getString("dialog.share.option.dvd.burn"))) {
                    this.selectedOption = 4;
                } else {
                    this.selectedOption = 8;
                }
            } else if (command.equals(Messages.getString("dialog.share.option.card"))) {
                this.selectedOption = 14;
            } else if (command.equals(Messages.getString("dialog.share.option.calendar"))) {
                // A command that matches none of these leaves selectedOption unchanged, yet the
                // dialog is still hidden below.
                this.selectedOption = 15;
            }

            this.setVisible(false);
        }

        // The OK event falls through to here too, but the OK button is neither a toggle button nor
        // a combo, so none of the branches below applies to it.
        if (event.getSource() == this.closeButton) {
            this.setVisible(false);
        } else {
            CardLayout c;
            // The card is looked up by the toggle's action command; CardLayout.show ignores a name
            // that has no card, so toggles without a matching card change nothing.
            if (event.getSource() instanceof JToggleButton) {
                c = (CardLayout) this.cardPanel.getLayout();
                c.show(this.cardPanel, event.getActionCommand());
            } else if (event.getSource() == this.movieCombo) {
                // The three combos are kept on the same index, which assumes they list matching
                // entries; an index beyond a combo's item count makes setSelectedIndex throw
                // IllegalArgumentException.
                this.durationCombo.setSelectedIndex(this.movieCombo.getSelectedIndex());
                this.webCombo.setSelectedIndex(this.movieCombo.getSelectedIndex());
            } else if (event.getSource() == this.durationCombo) {
                this.movieCombo.setSelectedIndex(this.durationCombo.getSelectedIndex());
                this.webCombo.setSelectedIndex(this.durationCombo.getSelectedIndex());
            } else if (event.getSource() == this.webCombo) {
                this.durationCombo.setSelectedIndex(this.webCombo.getSelectedIndex());
                this.movieCombo.setSelectedIndex(this.webCombo.getSelectedIndex());
            }
        }

    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // An HTML form submission picks which share menu entry to activate from the encoded form
        // data, where "+" stands for a space.
        if (evt instanceof FormSubmitEvent) {
            JMenu shareMenu = AppContext.instance.getShareMenu();
            FormSubmitEvent frmEvent = (FormSubmitEvent) evt;
            String data = frmEvent.getData().toString();
            if (data.endsWith("Large+Photobook")) {
                // Queued on the event thread, so it runs after this handler has hidden the dialog.
                SwingUtilities.invokeLater(new MenuFirstItemSelector(this, shareMenu));
            } else {
                SwingUtilities.invokeLater(new SelectFirstMenuItem(this, shareMenu));
            }

            this.setVisible(false);
        } else if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            UrlLauncher.openUrl(evt.getURL().toString());
        }

    }

    /**
     * Clears a button's border once it is deselected; a selected button's border is left as it is.
     */
    public void itemStateChanged(ItemEvent e) {
        JToggleButton b = (JToggleButton) e.getSource();
        if (!b.isSelected()) {
            b.setBorderPainted(false);
        }

    }

    /**
     * The duration combo's index counts from 2 seconds: index 0 gives 2000, index 3 gives 5000,
     * and no selection (-1) falls back to 5000.
     */
    public final int getTimeoutMillis() {
        int millis = 5000;
        int seconds = this.durationCombo.getSelectedIndex();
        if (seconds >= 0) {
            millis = (seconds + 2) * 1000;
        }

        return millis;
    }

    public final boolean isPreviewSelected() {
        // previewRadio must have been created by initComponents.
        return this.previewRadio.isSelected();
    }

    static {
        logger = Logger.getLogger(ShareDialog2.class);
    }
}
