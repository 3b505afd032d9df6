/*
 * Builds a wizard step that offers two mutually exclusive cover choices, with fixed pixel
 * positions for each radio button, its note and its picture. The non-photo choice starts selected,
 * and both buttons share one ButtonGroup, so a choice exists from the first display. Each time the
 * step is shown, it counts the pages marked TRUE under the wizard keys "Page 1", "Page 2" and so
 * on, and warns when more than 100 were chosen. Before the step is left, validateContents requires
 * that one of the buttons is selected.
 */
package com.gallarel.export.wizard;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.netbeans.spi.wizard.WizardPage;

public final class CoverTypePage extends WizardPage implements ActionListener {
    private JLabel titleLabel = new JLabel();
    private JRadioButton nonPhotoButton = new JRadioButton();
    private JRadioButton photoButton = new JRadioButton();
    private JLabel nonPhotoNote = new JLabel();
    private JLabel photoNote = new JLabel();
    private ButtonGroup coverGroup = new ButtonGroup();

    public CoverTypePage() {
        try {
            // With no layout manager, the setBounds calls below are the only sizing, so a
            // component added without bounds has zero size and does not appear.
            this.setLayout(null);
            this.titleLabel.setText("Choose your book cover type:");
            this.titleLabel.setBounds(new Rectangle(10, 10, 365, 22));
            this.nonPhotoButton.setText("Cloth or Leather (Non-photo) Cover");
            this.nonPhotoButton.setBounds(new Rectangle(10, 59, 270, 22));
            this.nonPhotoButton.setName("NonPhotoRadioButton");
            this.nonPhotoButton.setFocusable(false);
            // Preselecting this button means the page opens with a valid choice; the ButtonGroup
            // then lets clicks only move the selection, not clear it.
            this.nonPhotoButton.setSelected(true);

            // If the image resource is missing, getResource yields null and building the icon
            // throws, so the catch below skips every component that is not yet added.
            ImageIcon nonPhotoBookIcon = new ImageIcon(this.getClass().getResource("/images/dlg/book_hardcover.png"));
            JLabel nonPhotoBookLabel = new JLabel(nonPhotoBookIcon);
            nonPhotoBookLabel.setBounds(new Rectangle(343, 50, 170, 140));

            this.nonPhotoNote.setText("<html><font size=\"-1\">All non-photo cover options are hard cover only. The specific cover type and color"
                    + " will be chosen when you place your order on the website. Non-photo covers do not allow for text on"
                    + " the book spine.</html>");
            this.nonPhotoNote.setBounds(new Rectangle(40, 87, 300, 100));
            this.nonPhotoNote.setVerticalAlignment(JLabel.TOP);

            this.photoButton.setText("Photo Cover (a page from your album)");
            this.photoButton.setBounds(new Rectangle(10, 209, 270, 22));
            this.photoButton.setName("PhotoRadioButton");
            this.photoButton.setFocusable(false);

            ImageIcon photoBookIcon = new ImageIcon(this.getClass().getResource("/images/dlg/book_photocover.png"));
            JLabel photoBookLabel = new JLabel(photoBookIcon);
            photoBookLabel.setBounds(new Rectangle(343, 202, 170, 140));

            this.photoNote
                    .setText("<html><font size=\"-1\">Photo covers are, by default, the first and last pages of your album. You can use any pages"
                            + " of your album for the front and back covers by rearranging them in this wizard or by exiting the wizard "
                            + "and making the change in your album.</html>");
            this.photoNote.setBounds(new Rectangle(40, 237, 300, 100));
            this.photoNote.setVerticalAlignment(JLabel.TOP);

            this.nonPhotoButton.addActionListener(this);
            this.photoButton.addActionListener(this);
            // Grouping the buttons makes selecting one deselect the other.
            this.coverGroup.add(this.nonPhotoButton);
            this.coverGroup.add(this.photoButton);
            this.add(this.titleLabel);
            this.add(this.nonPhotoButton);
            this.add(this.photoButton);
            this.add(this.nonPhotoNote);
            this.add(this.photoNote);
            this.add(nonPhotoBookLabel);
            this.add(photoBookLabel);
        }
        catch (Exception e) {
            // A failure is only printed, which leaves the page partly built but still usable by
            // the wizard.
            e.printStackTrace();
        }
    }

    /**
     * Counts chosen pages by reading "Page 1", "Page 2", and so on until the first missing key, so
     * a gap in the numbering ends the count. For example, with Page 1=TRUE, Page 2=FALSE, Page
     * 3=TRUE and no Page 4, the count is 2.
     */
    protected final void renderingPage() {
        Object pageChoice;
        int numPages = 0;
        for (int i = 1; (pageChoice = this.getWizardData("Page " + i++)) != null;) {
            if (pageChoice.equals(Boolean.TRUE)) {
                numPages++;
            }
        }
        // Only 101 or more chosen pages raise the warning, and the warning does not stop the user
        // from moving on.
        if (numPages > 100) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Hardbound books are limited to 100 pages. If you intend to make\n"
                                    + "a hardbound book with this album, please go back and choose\nfewer than 100 pages", "",
                            JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Returns a message while neither button is selected, and null to accept.
     */
    protected final String validateContents(Component panel, Object settings) {
        if (!this.nonPhotoButton.isSelected() && !this.photoButton.isSelected()) {
            return "Choose one of the photobook cover types above.";
        }
        return null;
    }

    public static String getDescription() {
        return "Cover Type";
    }

    /**
     * Nothing is recorded here; validateContents reads the selection straight from the buttons.
     */
    public final void actionPerformed(ActionEvent e) {
    }
}
