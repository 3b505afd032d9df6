/*
 * Chooses the view that lays out and paints each element of the editor's document: text runs,
 * paragraphs, components and icons get the standard Swing views, while the section element, which
 * holds the whole text, becomes a vertical ZoomedBoxView.
 */
package com.gallarel.model;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views for the on-canvas text editor: the styled-text views, with the whole text in a
 * ZoomedBoxView so it follows the canvas zoom.
 */
final class TextViewFactory implements ViewFactory {

	private final StyledEditorKit kit;

	TextViewFactory(StyledEditorKit kit) {
		this.kit = kit;
	}

	public View create(Element element) {
		String kind = element.getName();
		if (AbstractDocument.ContentElementName.equals(kind))
			return new LabelView(element);
		if (AbstractDocument.ParagraphElementName.equals(kind))
			return new ParagraphView(element);
		if (AbstractDocument.SectionElementName.equals(kind))
			return new ZoomedBoxView(element, View.Y_AXIS);
		if (StyleConstants.ComponentElementName.equals(kind))
			return new ComponentView(element);
		if (StyleConstants.IconElementName.equals(kind))
			return new IconView(element);
		// Any other element name falls back to a text-run view, so create never returns null.
		return new LabelView(element);
	}
}
