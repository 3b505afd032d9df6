package com.gallarel.framework;

import com.gallarel.model.Album;
import com.gallarel.preview.PlaybackHost;
import com.gallarel.preview.PreviewPanel;
import com.gallarel.preview.ToolbarBuilder;

/**
 * An EditorHost is a container for an editor pane.
 *
 */
public interface EditorHost {

	/**
	 * Push the editor's contents into the album.
	 */
	public void saveState();

	/**
     * Refreshes the host.
	 */
	public void refresh();

	/**
	 * Checks to see whether the editor is open.
	 * @return boolean true if the editor is currently open
	 */
	public boolean isOpen(String id);

	/**
	 * Return the album of the host.
	 * @return Album the current album
	 */
	public Album getProject();

	/**
	 * Used to obtain the GUI used to display this editor.
	 * @return PreviewPanel editor panel
	 */
	public PreviewPanel getFrame();

	/**
	 * Used to obtain the GUI used to manage the editor's
	 * state.
	 * @return PlaybackHost settings
	 */
	public PlaybackHost getSettings();

	/**
	 * Returns a ToolbarBuilder. Callers should go by the return type rather than the accessor's
	 * name.
	 */
	public ToolbarBuilder getDocument();
}
