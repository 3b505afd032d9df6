/*
 * Modal settings dialog for preview playback: a spinner sets the slide interval in seconds, and
 * two checkboxes control narration and movie playback, all placed with absolute bounds. Callers
 * fill it with setValues and show it with open, which blocks until the dialog is hidden. They then
 * read accepted and the getters. Intervals pass in and out in milliseconds while the spinner shows
 * whole seconds. clearReferences drops the controls, so it must come after the last read.
 */
package com.gallarel.preview;

import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public final class PreviewSettingsDialog extends JDialog
{
   private JButton okButton = new JButton();
   private JSpinner intervalSpinner;
   private JCheckBox narrationCheckBox = new JCheckBox();
   private JCheckBox moviesCheckBox = new JCheckBox();

   public boolean accepted = false;


   private PreviewSettingsDialog(Frame frame, String title, boolean modal)
   {
      // The dialog is created non-modal here whatever the modal argument says; jbInit makes it
      // modal.
      super(frame, title, false);

      try
      {
         jbInit();
      }
      catch (Exception exception)
      {
         ErrorReporter.reportException(exception);
      }
   }


   public PreviewSettingsDialog(Frame frame)
   {
      this(frame, "", false);
   }


   /**
    * returns the dialog's current size as its preferred size
    * @return Dimension
    */
   public Dimension getPreferredSize()
   {
      // Returning the current size makes pack() in jbInit keep the 482 by 276 size set there,
      // instead of computing one from the null layout.
      return getSize();
   }


   public void open()
   {
      // Reset on each open so an earlier acceptance does not carry over.
      accepted = false;
      // Because the dialog is modal, this call blocks until the dialog is hidden.
      super.setVisible(true);
   }


   public void setValues(int interval, boolean useNarration, boolean useMovies)
   {
      // The interval arrives in milliseconds and is truncated to whole seconds: 7500 shows 7, and
      // getInterval later returns 7000.
      intervalSpinner.setValue(new Integer(interval / 1000));
      narrationCheckBox.setSelected(useNarration);
      moviesCheckBox.setSelected(useMovies);
   }


   public boolean isNarrationEnabled()
   {
      return narrationCheckBox.isSelected();
   }


   public boolean isMoviesEnabled()
   {
      return moviesCheckBox.isSelected();
   }


   public int getInterval()
   {
      // OK takes no focus, so a number typed into the spinner is committed here
      try
      {
         intervalSpinner.commitEdit();
      } catch (java.text.ParseException e)
      {
      }
      // If the typed text did not parse, the exception was ignored and the spinner still holds its
      // last valid value.
      Integer i = (Integer) intervalSpinner.getValue();
      return i.intValue() * 1000;
   }


   public void clearReferences()
   {
      // After this, setValues and the getters throw NullPointerException, so it must be the last
      // call on the dialog.
      narrationCheckBox = null;
      moviesCheckBox = null;
      intervalSpinner = null;
   }


   private void jbInit()
   {
      getContentPane().setBackground(Color.black);
      setForeground(Color.white);
      setModal(true);
      setResizable(false);
      setSize(new Dimension(482, 276));
      // With a null layout, every component below is placed by its own setBounds.
      getContentPane().setLayout(null);
      new DefaultButtonBinder(this, okButton);

      JPanel containerPanel = new JPanel();
      JLabel titleLabel = new JLabel();
      CompoundBorder panelBorder = BorderFactory.createCompoundBorder(
            new EtchedBorder(EtchedBorder.RAISED, Color.white,  new Color(165, 163, 151)),
                  BorderFactory.createEmptyBorder(5, 5, 5, 5));

      containerPanel.setBackground(Color.black);
      containerPanel.setBorder(panelBorder);
      containerPanel.setBounds(new Rectangle(20, 50, 437, 125));
      containerPanel.setLayout(null);

      titleLabel.setBackground(Color.black);
      titleLabel.setFont(new java.awt.Font("SansSerif", Font.BOLD, 16));
      titleLabel.setForeground(Color.white);
      titleLabel.setText(Messages.getString("PreviewSettingsTitle"));
      titleLabel.setBounds(new Rectangle(20, 20, 165, 24));

      okButton.setText(Messages.getString("OK"));
      okButton.setFocusable(false);
      okButton.setBounds(new Rectangle(389, 193, 80, 28));
      okButton.addActionListener(new OkActionListener(this));

      JLabel intervalLabel = new JLabel();
      intervalLabel.setBackground(Color.white);
      intervalLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      intervalLabel.setForeground(Color.white);
      intervalLabel.setText(Messages.getString("SelectInterval"));
      intervalLabel.setBounds(new Rectangle(54, 14, 150, 22));

      // The interval is in seconds: default 5, from 2 to 10 in steps of 1.
      intervalSpinner = new JSpinner(new SpinnerNumberModel(5, 2, 10, 1));
      intervalSpinner.setBounds(new Rectangle(225, 15, 49, 24));

      narrationCheckBox.setBackground(Color.black);
      narrationCheckBox.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      narrationCheckBox.setForeground(Color.white);
      narrationCheckBox.setText("Automatically Play Page Narration");
      narrationCheckBox.setBounds(new Rectangle(54, 52, 300, 22));
      // Both options start selected until setValues overrides them.
      narrationCheckBox.setSelected(true);
      narrationCheckBox.setFocusable(false);

      moviesCheckBox.setBackground(Color.black);
      moviesCheckBox.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      moviesCheckBox.setForeground(Color.white);
      moviesCheckBox.setText("Automatically Play Movies");
      moviesCheckBox.setBounds(new Rectangle(54, 84, 300, 22));
      moviesCheckBox.setSelected(true);
      moviesCheckBox.setFocusable(false);

      containerPanel.add(intervalSpinner, null);
      containerPanel.add(intervalLabel, null);
      containerPanel.add(narrationCheckBox, null);
      containerPanel.add(moviesCheckBox, null);

      getContentPane().add(okButton, null);
      getContentPane().add(titleLabel, null);
      getContentPane().add(containerPanel, null);

      pack();
   }
}
