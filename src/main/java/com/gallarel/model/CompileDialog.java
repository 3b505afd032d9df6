package com.gallarel.model;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal progress window of an album compile for the Viewer. Run on its own thread, it renders each
 * page into its own page image, writes the album XML to outputName, packs it with the album's
 * media into the compiled zip next to it (ProjectFiles.compressProject) and closes. Cancel stops
 * the copying.
 */
final class CompileDialog extends JDialog implements Runnable {

	Album project;
	String outputName;
	ProjectFiles projectFiles;
	private final JLabel status = new JLabel(" ");

	CompileDialog() {
		super(com.gallarel.framework.AppContext.instance.getMainFrame(), true);
		setTitle(Messages.getString("Compile"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(status, BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		JButton cancel = new JButton(Messages.getString("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProjectFiles.cancelled = true;
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(400, 130);
	}

	/** Shows what is being done. */
	final void setStatus(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				status.setText(text);
			}
		});
	}

	public void run() {
		ProjectFiles.cancelled = false;
		ProjectFiles.aborted = false;
		ProjectFiles.compiledCount = 0;
		try {
			File xmlFile = new File(outputName);
			renderPages(project);
			ProjectFiles.savePlain(project, xmlFile);
			File zip = ProjectFiles.compressProject(project, projectFiles, xmlFile);
			if (ProjectFiles.cancelled) {
				ProjectFiles.aborted = true;
				if (zip != null)
					zip.delete();
			} else if (zip != null) {
				ProjectFiles.compiledCount = countPages(project);
			}
		} catch (Throwable t) {
			ErrorReporter.report(t);
		} finally {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(false);
				}
			});
		}
	}

	/**
	 * Renders each page below the node with the exporting canvas (ProjectFiles.taskRunner) into a
	 * page image of its own in the objects folder and names it as the page's pageimage, which the
	 * player shows in place of the page's objects.
	 */
	private void renderPages(Page p) throws Exception {
		for (java.util.Iterator i = p.children.iterator(); i.hasNext() && !ProjectFiles.cancelled;) {
			final Page page = (Page) i.next();
			if (page instanceof Page2) {
				final File image = new File(FileUtils.uniqueFilePath(projectFiles.getObjectsDir(), "b.png"));
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						ProjectFiles.taskRunner.setPage(page);
						ThumbnailCache.saveThumbnailPng(ProjectFiles.taskRunner.getBuffer(), image.getPath());
						ProjectFiles.taskRunner.clearPage();
					}
				});
				page.setProperty("pageimage", image.getName());
			}
			renderPages(page);
		}
	}

	/** Counts the pages below the node. */
	private static int countPages(Page p) {
		int n = p instanceof Page2 ? 1 : 0;
		for (java.util.Iterator i = p.children.iterator(); i.hasNext();)
			n += countPages((Page) i.next());
		return n;
	}
}
