package com.gallarel.actions;

import com.gallarel.dialogs.FilePickerDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Page;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Action that lets the user pick a sound file, copies it into the project
 * directory and sets it as the looping background sound of the current page.
 * 
 */

public class AddMusicAction extends BaseAction
{
	@InjectedResource(key = "TB_addMusic")
	private ImageIcon toolbarIcon;
	
	@InjectedResource(key = "MB_addMusic")
	private ImageIcon menuIcon;

	public AddMusicAction()
	{
		super(Messages.translate("Item_AddMusic"));
		
			ResourceInjector resources = ResourceInjector.get("images");
     		resources.inject(this);
    		
    		putValue(SHORT_DESCRIPTION, Messages.translate("TT_newMusic")); 
    		putValue(Action.LARGE_ICON_KEY, toolbarIcon); 
    		putValue(Action.SMALL_ICON, menuIcon);
	}
	
	public final int perform()
	{
		ProjectWindow main = AppContext.window;
		ProjectController project_state = main.getProjectState();
		// Extensions are comma separated with no dots.
		FilePickerDialog dialog = new FilePickerDialog(main.getMainFrame(),
				Messages.translate("FilePreview"),
				Preferences2.getInstance().lastDirectory, "au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp");
                
		dialog.setLocationRelativeTo(null);
		// isConfirmed is read right after this call, so the picker has to block until it is
		// closed.
		dialog.setVisible(true);
		
		//see if the confirm button was pressed or cancel was pressed
       	if(dialog.isConfirmed())
       	{	
			//update the last used directory
			Preferences2.getInstance().lastDirectory = dialog.getSelectedPath();
			//obtain the path of the incoming file
			String incoming = new String(dialog.getSelectedPath());
			
			//create a file from the incoming path
			File file = new File(incoming);
			//get current page
			Page page = main.getCanvas().getCurrentPage();
				
			//create a location for the file in the project directory
			File safe_file = new File(FileUtils.uniqueFilePath(
				project_state.project.location.getPath(), FileUtils.sanitizeName(incoming)));
			//now copy the incoming file to the album directory
			FileUtils.copy(file, safe_file);
			//add the file as the background sound
			page.setString("backgroundSound", safe_file.getName());
			page.setString("backgroundSoundName", file.getName());
			//indicate that sound should loop
			page.putBoolean("loop", true);
			//apply the page to the settings
			main.getSettings().setSectionView(page);
			//post changes to canvas
			main.getController().refresh();
			
			// redraw canvas with layout changes
			main.refreshLayout();
		}
		// Disposed whether the user confirmed or cancelled.
		dialog.dispose();
		
		return 0;
	}
	
}
