/*
 * Builds a progress window with a caller-supplied top panel, a current-task bar, an overall bar, a
 * collapsible text log, and Show and Cancel buttons. The progress setters are synchronized and
 * only queue small task objects with SwingUtilities.invokeLater, so worker threads can call them
 * while the bars change on the event thread; the getters read the bars directly. Cancel notifies
 * registered listeners, raises the cancelled flag and hides the window, while the other button
 * toggles the log and resizes the dialog.
 */
package com.gallarel.dialogs;

import com.gallarel.net.CancelEvent;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.ModalHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

public final class ProgressDialog2 extends JDialog implements ProgressListener,ActionListener {

    JTextArea outputArea;
    JProgressBar currentProgressBar;
    JProgressBar overallProgressBar;
    JLabel currentLabel;
    JLabel overallLabel;
    /**
     * Filled through addListener and notified only when Cancel is pressed.
     */
    private EventListenerList listeners = new EventListenerList();
    private Process process;
    /**
     * Volatile so a worker thread polling isCancelled sees the flag set by the Cancel click on the
     * event thread.
     */
    private volatile boolean cancelled = false;

    
    public ProgressDialog2(Frame parent,
			String title,
			JPanel top,
			boolean paramBoolean)
{

		super(parent, title, paramBoolean);
		this.topPanel = top;
		// The title-bar close does nothing, so the window stays until Cancel is pressed or code
		// hides it.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
        ProgressDialog2 progressDialog;
        JPanel main;
        GridBagConstraints constraints;
        JButton showButton, cancelButton;
        Box box;
        Box buttonBox;
        progressDialog = this;
        // Any failure while building is reported and swallowed, which can leave a partly built
        // dialog whose bars or panels are still null.
        try
        {
	        getContentPane().add(progressDialog.topPanel,
	            "North");
	        main = new JPanel(new GridBagLayout());
	        // The label is anchored with 16, which is SOUTHWEST, so it sits at the bottom-left of
	        // its cell just above its bar.
	        progressDialog.currentLabel = new JLabel(Messages.getString("dialog.progress.label.current"));
	        (constraints = new GridBagConstraints()).anchor = 16;
	        constraints.insets = new Insets(10, 11, 2, 0);
	        main.add(progressDialog.currentLabel, constraints);
	        progressDialog.currentProgressBar = new JProgressBar(0, 100);
	        (constraints = new GridBagConstraints()).gridx = 0;
	        constraints.gridy = 1;
	        // fill 2 is HORIZONTAL and anchor 18 is NORTHWEST, so the bar stretches across the
	        // width; weightx 0.5 lets the column take extra width.
	        constraints.fill = 2;
	        constraints.anchor = 18;
	        constraints.weightx = 0.5D;
	        constraints.insets = new Insets(0, 10, 10, 10);
	        main.add(progressDialog.currentProgressBar, constraints);
	        progressDialog.overallLabel = new JLabel(Messages.getString("dialog.progress.label.overall"));
	        (constraints = new GridBagConstraints()).gridx = 0;
	        constraints.gridy = 2;
	        constraints.anchor = 16;
	        constraints.insets = new Insets(0, 11, 2, 0);
	        main.add(progressDialog.overallLabel, constraints);
	        // The overall bar runs from 0 to 200, while the current bar runs from 0 to 100, so
	        // callers must use the matching scale.
	        progressDialog.overallProgressBar = new JProgressBar(0, 200);
	        (constraints = new GridBagConstraints()).gridx = 0;
	        constraints.gridy = 3;
	        constraints.fill = 2;
	        constraints.anchor = 18;
	        constraints.weightx = 0.5D;
	        constraints.insets = new Insets(0, 10, 10, 10);
	        main.add(progressDialog.overallProgressBar, constraints);
	        progressDialog.outputArea = new JTextArea();
	        // The log takes the panel background colour "control" and is not editable, so it reads
	        // as a status area rather than an input field.
	        progressDialog.outputArea.setBackground(UIManager.getColor("control"));
	        progressDialog.outputArea.setMargin(new Insets(3, 3, 3, 3));
	        progressDialog.outputArea.setEditable(false);
	        JScrollPane scrollpane = new JScrollPane(progressDialog.outputArea);
	        // Fixing the viewport at 450 by 100 gives the log a stable preferred height, which the
	        // Show/Hide resizing relies on.
	        scrollpane.getViewport().setPreferredSize(new Dimension(450, 100));
	        JLabel statusLabel = new JLabel(Messages.getString("dialog.progress.label.status"));
	        (box = Box.createHorizontalBox()).setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
	        box.add(statusLabel);
	        box.add(Box.createHorizontalGlue());
	        progressDialog.detailPanel = new JPanel(new BorderLayout());
	        progressDialog.detailPanel.add(scrollpane, "Center");
	        progressDialog.detailPanel.add(box, "North");
	        // The log starts hidden; in row 5 it uses fill 1 (BOTH) and weighty 0.5, so it takes
	        // the vertical space once shown.
	        progressDialog.detailPanel.setVisible(false);
	        (constraints = new GridBagConstraints()).gridx = 0;
	        constraints.gridy = 5;
	        constraints.fill = 1;
	        constraints.anchor = 18;
	        constraints.weighty = 0.5D;
	        constraints.insets = new Insets(0, 10, 10, 10);
	        main.add(progressDialog.detailPanel, constraints);
	        progressDialog.getContentPane().add(main, "Center");
	        (buttonBox = Box.createHorizontalBox()).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
	        (showButton = new JButton(Messages.getString("dialog.progress.show"))).addActionListener(progressDialog);
	        buttonBox.add(Box.createHorizontalStrut(10));
	        buttonBox.add(showButton);
	        buttonBox.add(Box.createHorizontalGlue());
	        (cancelButton = new JButton(Messages.getString("Cancel"))).addActionListener(progressDialog);
	        // Cancel and the Show button share actionPerformed, which tells them apart by their
	        // action command.
	        buttonBox.add(cancelButton);
	        buttonBox.add(Box.createHorizontalStrut(10));
	        progressDialog.getContentPane().add(buttonBox, "South");
	        // The packed size is captured once and widened to at least 500 pixels, e.g. 430
	        // becomes 500; actionPerformed later changes its height in place.
	        progressDialog.preferredSize = progressDialog.getContentPane().getPreferredSize();
	        progressDialog.preferredSize.width = Math.max(500, progressDialog.preferredSize.width);
	        progressDialog.getContentPane().setPreferredSize(progressDialog.preferredSize);
	        progressDialog.pack();
	        progressDialog.setLocationRelativeTo(progressDialog.getOwner());
	        // Only a modeless dialog gets a ModalHelper, which setVisible keeps in step with the
	        // window.
	        if(!progressDialog.isModal())
	            progressDialog.modalHelper = ModalHelper.create(progressDialog.getContentPane(), true);
    	}
        catch(Throwable throwable)
        {
            ErrorReporter.report(throwable);
        }	
	}

	@Override
	public final void setVisible(boolean paramBoolean) {
		// For a modal dialog modalHelper is null and only the window itself is shown or hidden.
		if (modalHelper != null)
			modalHelper.setVisible(paramBoolean);
		super.setVisible(paramBoolean);
	}

	/**
	 * Like the other setters, this only queues a task and returns at once, so the value appears
	 * once the event thread runs it.
	 */
	public final synchronized void setCurrentProgress(int value) {
		SwingUtilities.invokeLater(new SetSliderValueTask(this, value));
	}

	/**
	 * Routes through showStatus, passing the localized current-task label as the label.
	 */
	public final synchronized void setCurrentTask(String task) {
		showStatus(task, Messages.getString("dialog.progress.label.current"));
	}

	public final synchronized void showStatus(String status, String label) {
		SwingUtilities.invokeLater(new SetStatusTextTask(this, label, status));
	}

	public final synchronized void showOverallStatus(String status, String label) {
		SwingUtilities
				.invokeLater(new SetStatusTextTask2(this, label, status));
	}

	public final synchronized void setCurrentMaximum(int maximum) {
		SwingUtilities.invokeLater(new SetProgressValueTask2(this, maximum));
	}

	/**
	 * Reads the bar on the calling thread, so right after setCurrentProgress it can still return
	 * the old value until the queued task has run.
	 */
	public final synchronized int getCurrentProgress() {
		return currentProgressBar.getValue();
	}

	public final synchronized int getOverallProgress() {
		return overallProgressBar.getValue();
	}

	public final synchronized int getCurrentMaximum() {
		return currentProgressBar.getMaximum();
	}

	public final synchronized void setOverallProgress(int progress) {
		SwingUtilities.invokeLater(new SetProgressMaximumTask2(this, progress));
	}

	/**
	 * This getter, setOverallMaximum, setDetailsVisible and the process accessors are not
	 * synchronized.
	 */
	public final int getOverallMaximum() {
		return overallProgressBar.getMaximum();
	}

	public final void setOverallMaximum(int progress) {
		SwingUtilities.invokeLater(new SetSecondaryMaximumTask(this, progress));
	}

	/**
	 * The text is queued for the log through an AppendTextTask.
	 */
	public final synchronized void setStatusMessage(String paramString) {
		SwingUtilities.invokeLater(new AppendTextTask(this, paramString));
	}

	public final JDialog asDialog() {
		return this;
	}

	public final void setDetailsVisible(boolean paramBoolean) {
		SwingUtilities.invokeLater(new SetIndeterminateTask(this,
				paramBoolean));
	}

	public final void addListener(ItemSelectionListener paramItemSelectionListener) {
		listeners.add(ItemSelectionListener.class, paramItemSelectionListener);
	}

	/**
	 * The process is only stored and returned; nothing in this class starts, waits on or stops it.
	 */
	public final void setProcess(Process paramProcess) {
		process = paramProcess;
	}

	public final Process getProcess() {
		return process;
	}

	public final void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its text, so matching the localized "Cancel"
		// string separates Cancel from the Show/Hide button, whose text changes.
		if (e.getActionCommand().contentEquals(Messages.getString("Cancel"))) {
			ItemSelectionListener listeners2[] = listeners
					.getListeners(ItemSelectionListener.class);
			// Listeners run before cancelled is set, so a listener that calls isCancelled still
			// sees false.
			for (int i = 0; i < listeners2.length; i++)
				listeners2[i].onSelect(new CancelEvent(this));
			cancelled = true;
			// Goes through the overridden setVisible, so a ModalHelper is hidden too.
			setVisible(false);
		} else {
			// Toggles the log, then relabels the button to Hide or Show to match.
			detailPanel.setVisible(!detailPanel.isVisible());
			((JButton) e.getSource()).setText(detailPanel.isVisible() ? Messages
					.getString("dialog.progress.hide") : Messages.getString("dialog.progress.show"));
			// The stored height grows or shrinks by the log's preferred height, e.g. 180 + 120 =
			// 300 when shown and back to 180 when hidden; pack then resizes the window.
			int j = detailPanel.getPreferredSize().height;
			preferredSize.height = detailPanel.isVisible() ? preferredSize.height
					+ j
					: preferredSize.height - j;
			getContentPane().setPreferredSize(preferredSize);
			pack();
		}
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	private ModalHelper modalHelper;
	private JPanel topPanel;
	private JPanel detailPanel;
	private Dimension preferredSize;
}
