/*
 * Shows a modal wait window with a message, a progress bar and a Cancel button while start() runs
 * a Callback on a separate worker thread. When the task ends, the worker reports any Throwable and
 * queues the close on the event thread, which sets finished and disposes the dialog. The progress,
 * maximum, indeterminate and message setters may be called from any thread: off the event thread
 * they queue a runnable, and on it they change the widgets at once. Cancel sends a CancelEvent to
 * the registered ItemSelectionListeners and hides the dialog, but does not stop the worker.
 */
package com.gallarel.dialogs;

import com.gallarel.net.CancelEvent;
import com.gallarel.util.Callback;
import com.gallarel.util.ErrorReporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class ProgressDialog extends JDialog implements ProgressListener, ActionListener {
	JProgressBar progressBar;
	private JLabel messageLabel;
	private EventListenerList listenerList;
	private boolean finished;
	
	private static Logger logger = Logger.getLogger(ProgressDialog.class);
	private Process process;
	private Callback task;

	/**
	 * Modal wait window for a job: shows the message and a progress bar (running until a value is
	 * set) with a Cancel button. start() runs task.perform() on a worker thread while it shows.
	 */
	public ProgressDialog(Callback task, String message, String title) {
		// With no active window, getActiveWindow returns null, so the dialog has no owner and
		// setLocationRelativeTo(getOwner()) centres it on the screen.
		super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title,
				JDialog.ModalityType.APPLICATION_MODAL);
		this.task = task;
		listenerList = new EventListenerList();
		// The title-bar close button is ignored, so the window hides only through Cancel or at the
		// end of the task.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		messageLabel = new JLabel();
		showMessage(message);
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(300, progressBar.getPreferredSize().height));
		JButton cancelButton = new JButton(com.gallarel.util.Messages.getString("Cancel"));
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(cancelButton);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Runs the job and returns when it is done (or cancelled); the dialog shows meanwhile.
	 */
	public final void start() {
		// Catching Throwable reports every failure and still reaches the finally block that queues
		// the close.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					task.perform();
				} catch (Throwable t) {
					ErrorReporter.report(t);
				} finally {
					// Queued after the show, so the modal dialog always closes.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished = true;
							setVisible(false);
							dispose();
						}
					});
				}
			}
		}, "ProgressDialog");
		// On the event thread, setVisible(true) blocks in a modal loop that keeps dispatching
		// events, so the close runnable queued by the worker can run and end the wait. The worker
		// is started first so that it runs during that loop.
		if (SwingUtilities.isEventDispatchThread()) {
			worker.start();
			setVisible(true);
			return;
		}
		// Off the event thread, the show is queued and this thread waits on join, so start()
		// returns once perform() ends, possibly just before the queued close has hidden the
		// dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// An interrupted caller stops waiting, restores its interrupt flag and returns while
			// the task may still be running.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Must run on the event thread; setProgress calls it directly there and otherwise hands the
	 * value to a ProgressValueRunnable. For example, -1 restarts the running animation, then 40
	 * turns it off and shows 40 on the bar's default 0 to 100 range.
	 */
	final void updateProgress(int progressValue) {

		if (progressValue < 0) {
			// a negative value means the progress is unknown
			progressBar.setIndeterminate(true);
		} else {
			if (progressBar.isIndeterminate())
				progressBar.setIndeterminate(false);
			
			progressBar.setValue(progressValue);
		}
	}

	private void showMessage(String message) {
		// Wrapping in html lets the label wrap long text, and any markup inside message is
		// rendered rather than shown literally.
		messageLabel.setText("<html>" + message + "</html>");
	}

	/**
	 * Each listener gets its own CancelEvent before finished is set; the window is only hidden
	 * here, not disposed.
	 */
	public void actionPerformed(ActionEvent e) {
		ItemSelectionListener listeners[] = this.listenerList
		.getListeners(ItemSelectionListener.class);

		for (int i = 0; i < listeners.length; i++) {
			((ItemSelectionListener) listeners[i]).onSelect(new CancelEvent(this));
		}
		
		finished = true;
	
		this.setVisible(false);
	}

	/**
	 * True after Cancel, or after the worker's close runnable has run.
	 */
	public final boolean isFinished() {
		return finished;
	}

	public final void addListener(ItemSelectionListener l) {
		this.listenerList.add(ItemSelectionListener.class, l);
	}
	
	public final void setProcess(Process process)
	{
		this.process = process;
	}

	/**
	 * Gets a value indicating the associated Process with the progress
	 * dialog.
	 */
	public final Process getProcess()
	{
		return this.process;
	}

	public final void setRestartText(String text) {
	}
	
	/**
	 * Callable from any thread; the value ends up in updateProgress, so negative values mean
	 * unknown progress.
	 */
	public final void setProgress(int value) {

		final int progress = value;
		
		if (!SwingUtilities.isEventDispatchThread()) {

			Runnable doWork = new ProgressValueRunnable(this, progress);
			SwingUtilities.invokeLater(doWork);

		}
		else
		{
			
			updateProgress(progress);
	
		}
		
	}

	public final void setStepCount(int value) {
	}

	public final void setMessage(String message) {

		final String msg = message;
		
		if (!SwingUtilities.isEventDispatchThread()) {

			Runnable doWork = new StatusUpdateRunnable(this, msg);
			SwingUtilities.invokeLater(doWork);

		}
		else
		{

			showMessage(msg);
	
		}

	}

	public final int getProgress() {
		return progressBar.getValue();
	}

	public final int getCurrentValue() {
		return progressBar.getValue();
	}

	public final int getMaximum2() {
		return progressBar.getMaximum();
	}
	
	public final void setMaximum2(int value) {
		final int max = value;
		
		if (!SwingUtilities.isEventDispatchThread()) {

			Runnable doWork = new MaximumUpdateRunnable(this, max);
			SwingUtilities.invokeLater(doWork);

		}
		else
		{
				progressBar.setMaximum(max);
	
		}
	}
	
	public final int getMaxValue() {
		return progressBar.getMaximum();
	}
	

	public final void setStepSize(int i) {

	}


	public final JDialog getDialog() {
		return this;
	}

	public final void setIndeterminate2(boolean indeterminate) {
		
		final boolean ind = indeterminate;
		
		if (!SwingUtilities.isEventDispatchThread()) {

			Runnable doWork = new IndeterminateUpdateRunnable(this, ind);
			SwingUtilities.invokeLater(doWork);

		}
		else
		{
			progressBar.setIndeterminate(ind);
	
		}
	}


	/**
	 * Only the message is shown; details is not used.
	 */
	public final void setStatus(final String message, final String details) {
		
		setMessage(message);
	
    }
}
