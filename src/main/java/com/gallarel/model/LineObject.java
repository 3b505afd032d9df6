package com.gallarel.model;

import java.awt.Shape;

import org.jdom.Element;

/**
 * A straight line: a shape whose box is the line itself (height 1, turned by its rotation), filled
 * with the fill colour and stroked with the outline thickness.
 */
public class LineObject extends ShapeObject {

	public LineObject(Page page) {
		super(page);
	}

	@Override
	public Shape getShape() {
		return getBounds();
	}

	@Override
	public Element toElement(boolean forCopy) {
		if (forCopy)
			return null;
		return createElement("line");
	}
}
