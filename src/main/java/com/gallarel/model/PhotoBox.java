package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;

/**
 * An empty picture box added from the photo box panel: a picture without a file yet, into which a
 * photo is dropped. It is saved like any picture.
 */
public class PhotoBox extends ImageObject {

	/** The canvas the box was added on. */
	public PageCanvas editor;

	public PhotoBox(Page page) {
		super(page);
	}
}
