/*
 * Modal progress dialog that validates an album. The constructor sizes the bar by counting the
 * album's items. display centers the window, starts an AlbumCheckTask and then blocks in
 * setVisible while the task calls checkItems on its own thread. checkItems fills problems and
 * requiredFixFound, which the task reads afterwards to build its report.
 */
package com.gallarel.util;

import com.gallarel.model.Album;
import com.gallarel.model.Page;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class ErrorCheckDialog extends JDialog {
 
	Album album = null;
	AbstractTask checkTask;
	int maxProgress = 0;
	int progress;
	JProgressBar progressBar = new JProgressBar();
	private JLabel titleLabel = new JLabel();
	ArrayList problems = new ArrayList();
	private JLabel statusLabel = new JLabel();
	Frame owner;
	boolean requiredFixFound = false;
	
	private ErrorCheckDialog(Frame frame) {

		super(frame);

		owner = frame;

		try {
			// With the layout set to null, each label and the bar are placed by the bounds set
			// below.
			getContentPane().setLayout(null);
			this.setSize(new Dimension(328, 101));
			this.setModal(true);
			this.setResizable(false);
			this.setTitle("Check for Errors");
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setText("Checking Album for Errors");
			titleLabel.setBounds(new Rectangle(21, 0, 284, 38));
			progressBar.setBounds(new Rectangle(37, 31, 258, 20));
			statusLabel.setBounds(new Rectangle(97, 54, 119, 22));
			this.getContentPane().add(titleLabel, null);
			this.getContentPane().add(progressBar, null);
			this.getContentPane().add(statusLabel, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	public ErrorCheckDialog(Frame frame, Album album) {
		this(frame);
		this.album = album;
		this.maxProgress = AppUtil.countItems(album);
	}
	
  public final void display() {

		// Get the size of the screen
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		// Lifts the dialog above center by an eighth of the spare height, dropped when under 10.
		// On a screen 800 high, a 101-high dialog gives 87, so y = 349 - 87 = 262.
		int co = (dim.height - abounds.height) / 8;
		if (co < 10) co = 0;

		// Center the dialog in the middle of the screen.
		setLocation(
				(dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2 - co);
		
		// Started before setVisible because the modal dialog blocks that call until it is hidden.
		checkTask = new AlbumCheckTask(this);
		checkTask.start();
		super.setVisible(true);
	}
	
	/**
	 * Depth-first: validates an active page, then its children. Inactive pages and everything
	 * below them are skipped and not counted.
	 */
	final void checkItems(Page page) {
		if (page.isActive()) {
			Iterator iterator = page.children.iterator();
			try {
				FixReport fixReport = page.validate();
				if (fixReport != null) {
					problems.add(fixReport);
					if (fixReport.hasRequiredFixes()) {
						requiredFixFound = true;
					}
				}
				progress++;
				SwingUtilities.invokeLater(new ProgressUpdate(this, progress));
				// A short pause per item lets the progress updates posted to the event thread
				// show.
				Thread.sleep(10);
			}
			catch (InterruptedException ex) {
				ErrorReporter.report(ex.toString());
			}
			while (iterator.hasNext()) {
				Page child = (Page) iterator.next();
				checkItems(child);
			}
		}
	}
}
