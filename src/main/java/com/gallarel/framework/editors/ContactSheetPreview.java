package com.gallarel.framework.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SpellCheckAction;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorCheckDialog;
import com.gallarel.util.ErrorReporter;

/**
 * Base of the check-album panel: checks one page (chosen by its number) for problems, analyzes
 * the whole album, or starts the spelling check. Enabled while an album is open. Subclasses lay
 * the controls out in initComponents().
 */
public abstract class ContactSheetPreview extends JPanel implements StampListener, ActionListener,
		FocusListener {
	protected JButton checkPageButton = new JButton();
	protected JButton analyzeButton = new JButton();
	protected JButton spellButton = new JButton();
	/** Number (from 1) of the page that Check Page checks. */
	public JFormattedTextField pageField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;

	public ContactSheetPreview() {
		ResourceInjector.get().inject(true, new Object[] { this });
		pageField.setValue(Integer.valueOf(1));
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/** Lays out the controls and attaches their listeners. */
	protected abstract void initComponents();

	public void onStampChanged(Page page) {
		boolean open = AppContext.instance.getProjectController().project != null;
		checkPageButton.setEnabled(open);
		analyzeButton.setEnabled(open);
		spellButton.setEnabled(open);
		pageField.setEnabled(open);
		if (open) {
			int index = AppContext.instance.getPageStrip().getList().getSelectedIndex();
			if (index >= 0)
				pageField.setValue(Integer.valueOf(index + 1));
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		ProjectController pc = AppContext.instance.getProjectController();
		if (pc.project == null)
			return;
		if (source == checkPageButton || source == pageField) {
			JList pages = AppContext.instance.getPageStrip().getList();
			// the button takes no focus, so the typed number is committed here
			commitPage();
			Object v = pageField.getValue();
			int index = v instanceof Number ? ((Number) v).intValue() - 1 : -1;
			if (index >= 0 && index < pages.getModel().getSize()) {
				pages.setSelectedIndex(index);
				pages.ensureIndexIsVisible(index);
			}
			pc.showErrorLog();
		} else if (source == analyzeButton) {
			new ErrorCheckDialog(AppContext.instance.getMainFrame(), pc.project).display();
		} else if (source == spellButton) {
			ActionFactory.getAction(SpellCheckAction.class).perform();
		}
	}

	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(new SelectAllOnFocusWorker(this, e));
	}

	public void focusLost(FocusEvent e) {
		commitPage();
		Component c = e.getOppositeComponent();
		if (c != null && !(c instanceof JFormattedTextField))
			AppContext.instance.getFocusTarget().requestFocus();
	}

	private void commitPage() {
		try {
			pageField.commitEdit();
		} catch (ParseException ex) {
			// The field keeps its last valid value.
		}
	}
}
