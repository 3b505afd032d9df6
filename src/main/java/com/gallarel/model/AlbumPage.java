package com.gallarel.model;

/**
 * A page of the album that is shown and printed (Page2 is the one kind), as opposed to sections
 * and templates.
 */
public abstract class AlbumPage extends Page {

	protected AlbumPage() {
		super();
	}

	protected AlbumPage(String name) {
		super(name);
	}

	protected AlbumPage(String name, Page parent, boolean undoable) {
		super(name, parent, undoable);
	}

	protected AlbumPage(Page parent) {
		super(parent);
	}

	/** A copy of the page with copies of its objects. */
	public abstract Page2 copy();

	/** Releases the buffer of the renderer shared by all pages. */
	public static void releaseRenderer() {
		Page2.releaseRenderer();
	}
}
