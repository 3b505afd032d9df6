package com.gallarel.model;

import java.io.File;

/**
 * What an album has as a project on disk: its folders (ProjectFiles, under several names that all
 * refer to the same object) and the album folder itself. Album is the one kind of project.
 */
public abstract class Project extends Page {

	/** The album's folders. The other names refer to the same object. */
	public ProjectFiles projectFiles;
	public ProjectFiles files;
	public ProjectFiles storage;
	public ProjectFiles project;
	public ProjectFiles preferences;
	public ProjectFiles directory;

	/** The album's objects folder (page images, pictures, sounds, videos). */
	public File folder;
	public File location;

	protected Project() {
		super();
	}

	/** Sets the folders object under all its names. */
	public final void setProjectFiles(ProjectFiles pf) {
		projectFiles = files = storage = project = preferences = directory = pf;
	}
}
