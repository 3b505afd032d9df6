package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Action used to handle the mode settings for maximizing / minimizing
 * Canvas window.
 * 
 */

public class RestoreCanvasAction extends BaseAction
{
	private String lastCommand;
	
	public RestoreCanvasAction()
	{
		this(Messages.translate("Item_RestoreCanvas"));
	}
	
	private RestoreCanvasAction(String text)
	{
		super(text);
	}
	
	/**
	 * Stored before forwarding, since perform reads lastCommand.
	 */
	public void actionPerformed(ActionEvent e)
	{
		//store the command
		this.lastCommand = e.getActionCommand();
		//process the command
		super.actionPerformed(e);
	}
	
	/**
	 * Only runs when a command was stored; without one it does nothing.
	 */
	public final int perform()
	{
		//handle setting actions if field is not null
		if(lastCommand != null)
		{
			ProjectWindow window = AppContext.window;
			//get a handle to the selected internal frame
			JInternalFrame frame = (JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, window.getCanvas());
			//get a handle to the selected frame
			if(frame != null)
			{
				try
				{
					// Any command other than the translated Item_MaximizeCanvas label restores the
					// frame.
					if(this.lastCommand.equals( Messages.translate("Item_MaximizeCanvas")) )
						frame.setMaximum(true);
					//otherwise, restore the frame
					else frame.setMaximum(false);
				}
				catch(PropertyVetoException e){ErrorReporter.report(e);}
			}
			//switch the view (MainWindow.setMenuEnabled) and keep the choice
			if(this.lastCommand.equals(Messages.translate("Item_MaximizeCanvas")))
				window.setMenuEnabled(true);
			else window.setMenuEnabled(false);
			
			//reset the setting
			this.lastCommand = null;
		}
		
		return 0;
	}
	
}
