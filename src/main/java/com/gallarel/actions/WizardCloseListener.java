package com.gallarel.actions;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.netbeans.spi.wizard.Wizard;

/**
 * A Window Listener that catches a window closing event and checks if the
 * window is a JDialog, and if so, checks if the Wizard is currently busy.
 * If the Wizard is not busy, a cancel event is invoked and the dialog is
 * hidden and disposed.
 *
 */
final class WizardCloseListener extends WindowAdapter 
{
	private Wizard wizard;
	
        
	/**
	 * Keeps the wizard so a window close can ask it to cancel.
	 */
	WizardCloseListener(Wizard wizard)
        {
            super();
            this.wizard=wizard;
        }
        
	/**
	 * Windows other than JDialog are ignored.
	 */
	public final void windowClosing(WindowEvent evt)
	{
		Window dialog = evt.getWindow();
		if(dialog instanceof JDialog)
		{
			//this test only works if the wizard is not busy
			if(!wizard.isBusy())
			{
				// A false result leaves the dialog open.
				if(wizard.cancel(null))
				{
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		}
	}
        
        
}
