/*
 * Shows a confirm dialog over the project window on its own thread and acts on the answer: save
 * then close, close without saving, or leave everything as it is on cancel or when the dialog is
 * closed. After a save or a discard it hides the main frame, closes the QuickTime helper and,
 * unless built with canExit false, ends the JVM.
 */
package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.SaveAction;
import com.gallarel.util.InitQuicktime;

import javax.swing.JOptionPane;

public final class ConfirmDialogThread extends Thread {
	private String title;

	private String message;
	
	private ProjectWindow parent;
	
	private boolean exitOnClose = true;
	
	private int optionType = JOptionPane.YES_NO_CANCEL_OPTION;

	public ConfirmDialogThread(final ProjectWindow parent, final String title,
			final String message) {
		this(parent, title, message, true);
	}
	
	public ConfirmDialogThread(final ProjectWindow parent, final String title,
			final String message, final boolean canExit) {
		this.title = title;
		this.parent = parent;
		this.message = message;
		this.exitOnClose = canExit;
	}
	
	public final void setOptionType(final int option) {
		optionType = option;
	}
	
	@Override
	public final void run() {
		 final int code = JOptionPane.showConfirmDialog(parent.getMainFrame(),
            message,
            title,
            optionType);
		 parent.clearSelection();
		 // OK_OPTION and YES_OPTION share the value 0, so Yes in the default YES_NO_CANCEL dialog
		 // lands here.
		 if (code == JOptionPane.OK_OPTION) {
			 // save project and exit
           ActionFactory.getAction(SaveAction.class).perform();                     	 
         ActionFactory.getAction(CloseAction.class).perform();           
		 } 
		 // The dirty flag is cleared before CloseAction runs, so the project is closed as clean
		 // and its changes are dropped.
		 if (code == JOptionPane.NO_OPTION) {
			 // exit without saving
			 parent.getProjectState().dirty = false;
         ActionFactory.getAction(CloseAction.class).perform();
		 }
		 // Closing the dialog window returns CLOSED_OPTION (-1), which is treated
		 // like cancel: the frame stays visible and nothing exits.
		 if (code != JOptionPane.CANCEL_OPTION && code != JOptionPane.CLOSED_OPTION) {
			 parent.getMainFrame().setVisible(false);           
			 InitQuicktime.close();
			 if (this.exitOnClose) {
				 System.exit(0);
			 }
		 }

	}
	
}
