/*
 * Keeps the zoom buttons in one ButtonGroup and applies whichever one is selected. The fit entry
 * switches the window to variable zoom, and any other action command is parsed as a fixed scale
 * factor. selectZoom and getSelectedZoom let other code set or read the selection by action
 * command.
 */
package com.gallarel.actions;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ZoomMode;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

public class ZoomMenuAction extends BaseAction 
{
	/**
	 * Buttons join through addZoomButton; a ButtonGroup keeps at most one of them selected at a
	 * time.
	 */
	private ButtonGroup zoomGroup = new ButtonGroup();
	
	public ZoomMenuAction()
	{
		this(Messages.getString("Item_ZoomCanvas"));
	}
    
    private ZoomMenuAction(String name) 
    {
       super(name);
    }

    public final void addZoomButton(AbstractButton b)
    {
    	zoomGroup.add(b);
    }
    
    /**
     * User selected a zoom factor
     */
    @Override
    public final int perform() 
    {
		PageCanvas canvas = AppContext.window.getCanvas();

		String cmd = zoomGroup.getSelection().getActionCommand();
		// Compared with the localized Item_ZoomFit text, so the fit button's command has to be
		// exactly that string.
		if (cmd.compareTo(Messages.getString("Item_ZoomFit")) == 0)
		{
			// auto fit - set the zoom mode and let event handler handle it
			AppContext.window.handleEvent(ZoomMode.VARIABLE);
		}
		else
		{
			// fixed zoom factor
			Double factor = Double.parseDouble(cmd);
			// The parsed command, for example 1.5, becomes the same scale on both axes;
			// non-numeric text throws NumberFormatException in the line above.
			canvas.setScale(factor, factor);
			
			// set the zoom mode and let event handler handle it
			AppContext.window.handleEvent(ZoomMode.FIXED);
			
			// update rulers
			Dimension sz = canvas.getSize();
			// The rulers take the canvas size read after setScale and the mode change.
			RulerPanel ruler = AppContext.window.getPageView(SwingConstants.HORIZONTAL);
			ruler.setLength(sz.width);
			ruler = AppContext.window.getPageView(SwingConstants.VERTICAL);
			ruler.setLength(sz.height);
		}
		log.debug("Selected zoom " + zoomGroup.getSelection().getActionCommand());
        return 0;
    }
    
    public final String getSelectedZoom() 
    {
    	return zoomGroup.getSelection().getActionCommand();
    }
    
    public final void selectZoom(String mode) 
    {
        Enumeration buttonsEnum = zoomGroup.getElements();
        ArrayList buttons = Collections.list(buttonsEnum);
        Iterator iter = buttons.iterator();
        while (iter.hasNext()) {
        	AbstractButton b = (AbstractButton)iter.next();
        	// Stops at the first button whose command matches; if none matches, the selection
        	// stays as it was.
        	if (b.getActionCommand().equals(mode)) {
        		zoomGroup.setSelected(b.getModel(), true);
        		break;
        	}
        }
    }
}
