/*
 * Runs FindAlbumsAction.searchDirectory on one directory as a BackgroundTask. When it finishes, it
 * stops the finder's progress dialog and, if any project folders were found, lists their absolute
 * paths in a message dialog.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;

import java.awt.Component;
import java.io.File;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Task that searches a directory for projects and reports the locations
 * where projects were found.
 * 
 */

final class ProjectSearchTask extends com.gallarel.util.BackgroundTask
{
	private FindAlbumsAction finder;
	private File file;

	ProjectSearchTask(
		FindAlbumsAction finder,
		Component parent,
		File file)
	{
		super(parent);
		this.finder = finder;
		this.file = file;
	}
	/**
	 * The search returns nothing here; onFinished reads the finder's foundAlbums list and
	 * albumCount instead.
	 */
	protected final void doInBackground()
	{
		finder.searchDirectory(file);
	}
	protected final void onFinished()
	{
		//hide modeless dialog
		finder.progressDialog.stop();
		finder.progressDialog.setSize(0, 0);
		//report results
		BaseAction.log.debug(finder.albumCount + " folders searched.");
		// If no folders were found, the user sees nothing; only the searched count is logged.
		if(finder.foundAlbums.size() > 0)
		{
			BaseAction.log.debug("Found " + finder.foundAlbums.size() +
				" folders with albums.");
			String albums_string = "Projects were found in the following locations:";
			File f;
			for(Iterator iter = finder.foundAlbums.iterator(); iter.hasNext();)
			{
				f = (File)iter.next();
				albums_string += "\n" + f.getAbsolutePath();
			}
			//empty the tracking list
			finder.foundAlbums.clear();
			//show the results
			JOptionPane.showMessageDialog(AppContext.window.getMainFrame(),
				albums_string,
				finder.albumCount + " directories searched", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
