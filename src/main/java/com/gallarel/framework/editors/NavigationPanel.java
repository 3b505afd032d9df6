/*
 * Maps each of ten buttons to a project controller request and enables them all together while a
 * page is shown. actionPerformed compares the event source against the protected button fields by
 * identity. The help button runs PrintAction, and every other button calls showExportDialog with
 * its own fixed integer code. Unlike the editor panels, this one injects no resources and ignores
 * whether the page is locked.
 */
package com.gallarel.framework.editors;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.PrintAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of buttons that dispatch to the project controller. The buttons are
 * only enabled while a page is shown.
 * 
 */
public abstract class NavigationPanel extends JPanel implements StampListener, ActionListener {

	/**
	 * Create a new navigation panel.
	 */
	public NavigationPanel() {
		// Subclasses lay out the buttons here, before their own field initializers run. A failure
		// is reported rather than rethrown.
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Initialize the components for the panel.
	 */
	protected abstract void initComponents();

	/**
	 * Dispatch events to their intended recipients.
	 * @param ae The ActionEvent to be acted upon.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		ProjectController controller = AppContext.instance.getProjectController();
		// An event from any other source does nothing.
		if (source == this.helpButton) {
			ActionFactory.getAction(PrintAction.class).perform();
		} else if (source == this.newPageButton) {
			// The integer passed to showExportDialog is the only thing that differs between these
			// buttons; the codes are fixed here.
			controller.showExportDialog(13);
		} else if (source == this.pageListButton) {
			controller.showExportDialog(2);
		} else if (source == this.settingsButton) {
			controller.showExportDialog(3);
		} else if (source == this.editButton) {
			controller.showExportDialog(5);
		} else if (source == this.previewButton) {
			controller.showExportDialog(10);
		} else if (source == this.importButton) {
			controller.showExportDialog(4);
		} else if (source == this.exportButton) {
			controller.showExportDialog(14);
		} else if (source == this.optionsButton) {
			controller.showExportDialog(15);
		} else if (source == this.exitButton) {
			controller.showExportDialog(12);
		}

	}

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampListener#onStampChanged(com.gallarel.model.Page)
	 */
	public final void onStampChanged(Page newPage) {
		// Only a null page disables the buttons; a locked page still enables all ten.
		boolean enabled = newPage != null;
		this.helpButton.setEnabled(enabled);
		this.newPageButton.setEnabled(enabled);
		this.pageListButton.setEnabled(enabled);
		this.settingsButton.setEnabled(enabled);
		this.editButton.setEnabled(enabled);
		this.previewButton.setEnabled(enabled);
		this.importButton.setEnabled(enabled);
		this.exportButton.setEnabled(enabled);
		this.optionsButton.setEnabled(enabled);
		this.exitButton.setEnabled(enabled);
	}

	protected JButton helpButton = new JButton();
	protected JButton newPageButton = new JButton();
	protected JButton settingsButton = new JButton();
	protected JButton editButton = new JButton();
	protected JButton exportButton = new JButton();
	protected JButton pageListButton = new JButton();
	protected JButton previewButton = new JButton();
	protected JButton exitButton = new JButton();
	protected JButton importButton = new JButton();
	protected JButton optionsButton = new JButton();
}
