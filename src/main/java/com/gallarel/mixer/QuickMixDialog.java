/*
 * A concrete MixWizard whose buildUi creates its panels and lays out a gradient background. A
 * fixed left column holds four step labels, and the right side holds the title, the card stack and
 * a row of two buttons. The colour fields are filled by the Fuse resource injector from their keys
 * at the start of buildUi, before the gradient panel reads them. A LoadingGlassPane is installed
 * as the glass pane and kept in workerResult.
 */
package com.gallarel.mixer;

import com.gallarel.framework.ui.GradientPanel;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public final class QuickMixDialog extends MixWizard {
   @InjectedResource(
      key = "QuickMixDlg.gradientStart"
   )
   protected Color gradientStart;
   @InjectedResource(
      key = "QuickMixDlg.gradientEnd"
   )
   protected Color gradientEnd;
   /** The album layout options step. */
   protected MixFlowPanel customizeOptions;

   public QuickMixDialog(Frame owner, String title) {
      super(owner, title);
   }

   @Override
   protected final void buildUi() {
      // Must run first, because the gradient panel below is built from the injected colours.
      ResourceInjector.get().inject(new Object[]{this});
      this.themePanel = new CustomPagesPanel();
      // One MixFlowPanel serves both as initPanel and as the options card.
      this.initPanel = this.customizeOptions = new MixFlowPanel();
      this.contentPanel = new GradientPanel(this.gradientStart, this.gradientEnd, 0);
      this.setTitle(Messages.get("Mix_QM_Title"));
      this.setSize(730, 470);
      this.setResizable(false);
      this.setModal(true);
      // DialogLauncher starts this overlay when no themes are counted.
      this.workerResult = new LoadingGlassPane(Messages.get("Mix_BuildingListMsg"), 14);
      this.setGlassPane(this.workerResult);
      BorderLayout contentLayout = new BorderLayout();
      BorderLayout leftLayout = new BorderLayout();
      Border titleBorder = BorderFactory.createEmptyBorder(10, 0, 10, 0);
      Font baseFont = this.titleLabel.getFont();
      // Style 1 is Font.BOLD.
      Font titleFont = new Font(baseFont.getName(), 1, 14);
      this.contentPanel.setLayout(contentLayout);
      this.buttonPanel.setPreferredSize(new Dimension(180, 10));
      // With a null layout, the step labels show only because each one gets explicit bounds below.
      this.buttonPanel.setLayout(null);
      this.buttonPanel.setOpaque(false);
      this.leftPanel.setLayout(leftLayout);
      this.leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
      this.leftPanel.setOpaque(false);
      this.titleLabel.setBorder(titleBorder);
      this.titleLabel.setFont(titleFont);
      this.titleLabel.setText(Messages.get("Mix_Theme"));
      // Here nextButton acts as the Back button and starts disabled; finishButton, labelled
      // Continue, moves the wizard forward.
      this.nextButton.setText(Messages.get("GoBack"));
      this.nextButton.setOpaque(false);
      this.nextButton.setEnabled(false);
      this.nextButton.addActionListener(new BackActionListener(this));
      this.finishButton.setText(Messages.get("Continue"));
      this.finishButton.setOpaque(false);
      this.finishButton.addActionListener(new NextButtonListener(this));
      this.cardPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10), BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2)));
      this.cardPanel.setLayout(this.cardLayout);
      this.cardPanel.setOpaque(false);
      this.themePanel.button.addActionListener(new NextActionListener(this));
      this.readyIcon = new ImageIcon(this.getClass().getResource("/images/dlg/checkmark.png"));
      this.emptyIcon = new ImageIcon(this.getClass().getResource("/images/dlg/rightarrow.png"));
      this.warningIcon = new ImageIcon(this.getClass().getResource("/images/dlg/22spacer.png"));
      // Style 0 is Font.PLAIN. The step labels sit 31 pixels apart, starting at y 78.
      Font stepFont = new Font(this.leftThumbLabel.getFont().getName(), 0, 11);
      this.leftThumbLabel.setText(Messages.get("Mix_Theme"));
      this.leftThumbLabel.setBounds(9, 78, 170, 21);
      // The first step starts with the arrow icon and the others with the spacer icon.
      this.leftThumbLabel.setIcon(this.emptyIcon);
      this.leftThumbLabel.setFont(stepFont);
      this.rightThumbLabel.setText(Messages.get("Mix_Images"));
      this.rightThumbLabel.setBounds(9, 109, 170, 21);
      this.rightThumbLabel.setIcon(this.warningIcon);
      this.rightThumbLabel.setFont(stepFont);
      this.albumThumbLabel.setText(Messages.get("Mix_AlbumName"));
      this.albumThumbLabel.setBounds(9, 140, 170, 21);
      this.albumThumbLabel.setIcon(this.warningIcon);
      this.albumThumbLabel.setFont(stepFont);
      this.resultThumbLabel.setText(Messages.get("Mix_Finish"));
      this.resultThumbLabel.setBounds(9, 171, 170, 21);
      this.resultThumbLabel.setIcon(this.warningIcon);
      this.resultThumbLabel.setFont(stepFont);
      this.getContentPane().add(this.contentPanel);
      // BorderLayout gives the West panel its preferred width of 180 and stretches its height, so
      // the 10 in its preferred size has no effect.
      this.contentPanel.add(this.buttonPanel, "West");
      this.buttonPanel.add(this.leftThumbLabel);
      this.buttonPanel.add(this.rightThumbLabel);
      this.buttonPanel.add(this.albumThumbLabel);
      this.buttonPanel.add(this.resultThumbLabel);
      this.contentPanel.add(this.leftPanel, "Center");
      // Glue pushes the buttons to the right, with 10-pixel gaps around them.
      Box buttonBox = Box.createVerticalBox();
      Box buttonRow = Box.createHorizontalBox();
      buttonBox.add(Box.createVerticalStrut(10));
      buttonBox.add(buttonRow);
      buttonBox.add(Box.createVerticalStrut(10));
      buttonRow.add(Box.createHorizontalGlue());
      buttonRow.add(this.nextButton);
      buttonRow.add(Box.createHorizontalStrut(10));
      buttonRow.add(this.finishButton);
      buttonRow.add(Box.createHorizontalStrut(10));
      this.leftPanel.add(this.titleLabel, "North");
      this.leftPanel.add(this.cardPanel, "Center");
      this.leftPanel.add(buttonBox, "South");
      // CardLayout.next walks the cards in the order they are added, so this order is the wizard's
      // page order; the names allow direct show calls.
      this.cardPanel.add(this.themePanel, "themePanel");
      this.cardPanel.add(this.pageArrangement, "themeOrganizePanel");
      this.cardPanel.add(this.customizeOptions, "optionsPanel");
      this.cardPanel.add(this.imageChooser, "imageOrgPanel");
      this.cardPanel.add(this.albumNamePanel, "projNamePanel");
      this.cardPanel.add(this.progressPanel, "finishPanel");
   }
}
