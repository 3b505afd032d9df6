/*
 * Reads and writes page templates as XML. fromElement builds a PageTemplate under a parent page
 * from a JDOM element, and toElement writes it back as a pageTemplate element. The two loaders
 * parse a file with SAXBuilder into either a PageTemplate or a Page2, returning null on any
 * failure.
 */
package com.gallarel.model;

import java.io.File;
import java.util.Random;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PageTemplate extends Page {

	static {
		new Random();
	}
	
	/**************************************************************************
	 * CONSTRUCTOR Creates a new PageTemplate with no parent.
	 *************************************************************************/
	public PageTemplate() {
		super();	
	}
	
	/**
	 * Used only by fromElement. Outside code creates parentless templates through the public
	 * constructor.
	 */
	private PageTemplate(Page bookIn) {
		super(bookIn);
	}
	
	public static PageTemplate fromElement(Element el, Page parent) {
		PageTemplate temp = new PageTemplate(parent);
		// readElement fills the new template's contents from the element.
		Page.readElement(el, temp);
		return temp;
	}
	
	@Override
	public final Element toElement(boolean stripPrivate) {
		return super.createElement("pageTemplate", stripPrivate);
	}

	public static PageTemplate loadFromFile(File templateFile) {
		PageTemplate newTemplate = null;
		try {
			// Create the template object from file
			SAXBuilder bookBuilder = new SAXBuilder();
			// Turning off external general and parameter entities stops the parser from pulling in
			// outside content that the XML refers to.
			bookBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bookBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = bookBuilder.build(templateFile);
			Element root = doc.getRootElement();
			// Templates loaded from a file have no parent page.
			newTemplate = fromElement(root, null);
		} catch (Exception ex) {
			// Any failure, such as a missing file or malformed XML, is printed, and null is
			// returned, so callers must check the result.
			ex.printStackTrace();
		}
		return newTemplate;
	}

	
	/**
	 * Same parsing steps as loadFromFile, but the root element is read as a Page2.
	 */
	public static Page2 loadUnitFromFile(File templateFile) {
		Page2 newUnit = null;
		try {
			// Create the unit object from file
			SAXBuilder bookBuilder = new SAXBuilder();
			bookBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bookBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = bookBuilder.build(templateFile);
			Element root = doc.getRootElement();
			newUnit = Page2.fromElement(root, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newUnit;
	}

}
