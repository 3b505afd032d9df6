/*
 * Checks the rules page objects rely on, mostly apart from the editor's windows. A styled document
 * is written by DocumentXmlWriter, read back through a JDOM SAXBuilder and StyledDocumentLoader,
 * and compared run by run for font family, size, bold, italic, underline, colour and paragraph
 * alignment. outline builds a ShapeObject on a new, unattached Page with a 100 x 80 box at the
 * origin, so contains() on its shape shows where each type code draws. Entries 0 to 12 of the
 * shape list, except 11, must survive unmapShapeType followed by mapShapeType. LinkItem.validate
 * is run with a FixReport on a new album's page for web, page and file targets.
 */
package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import com.gallarel.editor2.DocumentXmlWriter;
import com.gallarel.editor2.StyledDocumentLoader;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.FixReport;

/** The rules the page objects rest on: text style files, shape outlines, link targets. */
class ObjectRulesTest {

	@Test
	void textStyleSurvivesXmlRoundTrip() throws Exception {
		// Two runs are inserted: "plain " covers offsets 0 to 5 and "styled" 6 to 11.
		DefaultStyledDocument doc = new DefaultStyledDocument();
		SimpleAttributeSet plain = new SimpleAttributeSet();
		StyleConstants.setFontFamily(plain, "Serif");
		StyleConstants.setFontSize(plain, 14);
		SimpleAttributeSet styled = new SimpleAttributeSet();
		StyleConstants.setFontFamily(styled, "Monospaced");
		StyleConstants.setFontSize(styled, 30);
		StyleConstants.setBold(styled, true);
		StyleConstants.setItalic(styled, true);
		StyleConstants.setUnderline(styled, true);
		StyleConstants.setForeground(styled, new Color(200, 30, 60));
		doc.insertString(0, "plain ", plain);
		doc.insertString(6, "styled", styled);
		SimpleAttributeSet right = new SimpleAttributeSet();
		StyleConstants.setAlignment(right, StyleConstants.ALIGN_RIGHT);
		// Right alignment is applied to every paragraph; false merges it with the existing
		// paragraph attributes instead of replacing them.
		doc.setParagraphAttributes(0, doc.getLength(), right, false);

		File file = new File(tempDir("style"), "t.srw");
		new DocumentXmlWriter().writeToFile(doc, file.getPath());
		StyledDocumentLoader loader = new StyledDocumentLoader();
		try (FileInputStream in = new FileInputStream(file)) {
			// The file is parsed into a JDOM document first; the loader builds its styled document
			// from that.
			loader.loadDocument(new SAXBuilder().build(in));
		}
		DefaultStyledDocument back = loader.getDocument();

		// The text is trimmed, so whitespace the round trip adds at either end does not fail the
		// check.
		assertEquals("plain styled", back.getText(0, back.getLength()).trim());
		// Offset 1 lies inside "plain ", offset 8 inside "styled".
		AttributeSet a = back.getCharacterElement(1).getAttributes();
		assertEquals("Serif", StyleConstants.getFontFamily(a));
		assertEquals(14, StyleConstants.getFontSize(a));
		assertFalse(StyleConstants.isBold(a));
		AttributeSet b = back.getCharacterElement(8).getAttributes();
		assertEquals("Monospaced", StyleConstants.getFontFamily(b));
		assertEquals(30, StyleConstants.getFontSize(b));
		assertTrue(StyleConstants.isBold(b) && StyleConstants.isItalic(b) && StyleConstants.isUnderline(b));
		assertEquals(new Color(200, 30, 60), StyleConstants.getForeground(b));
		assertEquals(StyleConstants.ALIGN_RIGHT, StyleConstants.getAlignment(back.getParagraphElement(0).getAttributes()));
	}

	/** A shape of the type code in a 100 x 80 box at (0, 0). */
	private static Shape outline(int type) {
		// A Page built by name alone is enough to hold the shape; no album or editor is involved.
		ShapeObject shape = new ShapeObject(new Page("p"));
		shape.setBounds(new Rectangle(0, 0, 100, 80));
		shape.setInt("type", type);
		return shape.getShape();
	}

	@Test
	void shapeOutlineFollowsTypeCode() {
		// In the 100 x 80 box, (2, 2) is a corner: type 4 covers it, while the oval of type 0
		// misses it but still reaches x 95 on the middle row.
		assertTrue(outline(4).contains(2, 2), "rectangle fills its corners");
		assertFalse(outline(0).contains(2, 2), "oval leaves its corners");
		assertTrue(outline(0).contains(95, 40), "oval spans the width");
		// A circle in a 100 x 80 box has diameter 80 centred across, so it spans x 10 to 90: x 5
		// is outside, x 15 inside.
		assertFalse(outline(13).contains(5, 40), "circle is centred: diameter 80 starts at x 10");
		assertTrue(outline(13).contains(15, 40));
		// The frame's centre (50, 40) is outside its shape, while (5, 40) near the edge is inside.
		assertFalse(outline(12).contains(50, 40), "picture frame is hollow");
		assertTrue(outline(12).contains(5, 40));
		// Type 3's apex sits at the top centre, so the top-left point (3, 3) is outside; type 8
		// covers the bottom-left corner but not the top-right.
		assertFalse(outline(3).contains(3, 3), "triangle has its apex at the top centre");
		assertTrue(outline(8).contains(3, 75), "right triangle has its square corner bottom left");
		assertFalse(outline(8).contains(95, 5));
		// Each list index from 0 to 12 except 11 must map to a type code and back to the same
		// index.
		for (int index = 0; index <= 12; index++)
			if (index != 11)
				assertEquals(index, ShapeObject.mapShapeType(ShapeObject.unmapShapeType(index)), "shape list entry " + index);
	}

	@Test
	void linkTargetKindsAreChecked() throws Exception {
		newAlbum("Link rules");
		// The links are built and validated on the event thread.
		edt(() -> {
			Page page = ObjectsKit.page();
			LinkItem web = new LinkItem(page);
			web.setInt("type", 1);
			web.setString("link", "http://example.org/");
			FixReport report = new FixReport();
			assertTrue(web.validate(report));
			// A valid web link leaves no required fixes in the report.
			assertFalse(report.hasRequiredFixes());

			LinkItem toPage = new LinkItem(page);
			toPage.setInt("type", 2);
			toPage.setString("link", page.getAttribute("id"));
			assertTrue(toPage.validate(new FixReport()), "link to a page of the album");
			// An id naming no page of the album makes validate fail and adds a required fix.
			toPage.setString("link", "no-such-page");
			report = new FixReport();
			assertFalse(toPage.validate(report));
			assertTrue(report.hasRequiredFixes());

			LinkItem file = new LinkItem(page);
			file.setInt("type", 4);
			// A file link whose fileName has no file behind it fails validation.
			file.setString("fileName", "missing.pdf");
			assertFalse(file.validate(new FixReport()), "file link without its file");
			return null;
		});
	}
}
