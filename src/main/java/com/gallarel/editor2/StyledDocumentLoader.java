/*
 * Rebuilds a Swing styled document from the JDOM XML that DocumentXmlWriter produces. readElement
 * recurses through the tree and gives every element a fresh style built from its attributes.
 * Paragraph elements put a newline before every paragraph but the first, then apply their style as
 * paragraph attributes over the text their children appended; content elements append their text
 * in their own style. lastStyle and firstParagraph carry over across the recursion and are never
 * reset, so a second loadDocument call keeps adding to the same document. The result is read with
 * getDocument, and release drops the document and its style context.
 */
package com.gallarel.editor2;

import com.gallarel.framework.ui.FeatureFlags;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.jdom.Attribute;
import org.jdom.Document;

public final class StyledDocumentLoader {
    private DefaultStyledDocument document;
    private StyleContext styleContext;
    /**
     * Cleared after the first paragraph, so only later paragraphs are preceded by a newline.
     */
    private boolean firstParagraph = true;
    /**
     * Style of the most recent content element; reused for paragraph separators and for the final
     * leaf in loadDocument.
     */
    private Style lastStyle;
    private boolean useLineSpacing = false;
    
    public StyledDocumentLoader() {
        super();
        styleContext = new StyleContext();
        document = new DefaultStyledDocument(styleContext);
        FeatureFlags flags = FeatureFlags.getInstance();
        useLineSpacing = flags.get("EditTextOnCanvas");
    }
    
    public final void loadDocument(Document doc) {
        readElement(doc.getRootElement(),0);
        // The leaf at the document's length holds the trailing newline that a
        // DefaultStyledDocument always keeps; when it is a one-character content leaf, it gets the
        // last run's style in place of its own attributes, so it matches the text before it.
        javax.swing.text.Element lastLeaf = document.getCharacterElement(document.getLength());
        int lastLen = lastLeaf.getEndOffset()-lastLeaf.getStartOffset();
        if (lastLeaf.getName().equals("content") && lastLen==1 && lastStyle!=null) {
            document.setCharacterAttributes(lastLeaf.getStartOffset(), lastLen, lastStyle, true);
        }
    }
    
    private void readElement(org.jdom.Element element, int level) {
        Style currentStyle = null;
        boolean newParagraph = false;
        int paragraphStart = 0;
        String name = element.getName();
        List attrs = element.getAttributes();
        // A null name creates an unnamed style with no parent, one for each element read, the
        // document root included.
        Style style = styleContext.addStyle(null,null);
        int colorRed = 0;
        int colorGreen = 0;
        int colorBlue = 0;
        float lineSpace = 0;
        // Unknown attributes are ignored; numeric values are parsed without checks, so a malformed
        // fontsize, colour or linespacing throws NumberFormatException out of loadDocument.
        for (Iterator i=attrs.iterator(); i.hasNext();) {
            Attribute attr = (Attribute)i.next();
            String attrName = attr.getName();
            String attrVal = attr.getValue();
            if (attrName.equals("fontname")) {
                StyleConstants.setFontFamily(style, attrVal);
            }
            if (attrName.equals("fontstyle")) {
                // Values follow the java.awt.Font style mask: 1 bold, 2 italic, 3 both; any other
                // value sets neither.
                if (attrVal.equals("1"))
                    StyleConstants.setBold(style, true);
                if (attrVal.equals("2"))
                    StyleConstants.setItalic(style, true);
                if (attrVal.equals("3")) {
                    StyleConstants.setItalic(style, true);
                    StyleConstants.setBold(style, true);
                }
            }
            if (attrName.equals("align")) {
                if (attrVal.equals("CENTER"))
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
                if (attrVal.equals("LEFT"))
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
                if (attrVal.equals("RIGHT"))
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
                if (attrVal.equals("JUSTIFIED"))
                    StyleConstants.setAlignment(style, StyleConstants.ALIGN_JUSTIFIED);
            }
            if (attrName.equals("fontsize"))
                StyleConstants.setFontSize(style, Integer.parseInt(attrVal));
            if (attrName.equals("underline"))
                StyleConstants.setUnderline(style, true);
            if (attrName.equals("colorRed"))
                colorRed = Integer.parseInt(attrVal);
            if (attrName.equals("colorGreen"))
                colorGreen = Integer.parseInt(attrVal);
            if (attrName.equals("colorBlue"))
                colorBlue = Integer.parseInt(attrVal);
            if (useLineSpacing) {
                if (attrName.equals("linespacing"))
                    lineSpace = Float.parseFloat(attrVal);
            }
        }
        // Foreground is set on every style, so an element without colour attributes gets black (0,
        // 0, 0).
        StyleConstants.setForeground(style, new Color(colorRed, colorGreen, colorBlue));
        if (useLineSpacing) {
            StyleConstants.setLineSpacing(style, lineSpace);
        }
        currentStyle = style;
        if (name.equals("paragraph")) {
            newParagraph = true;
            // The start is one past the current length, after the separator inserted next; e.g.
            // with 5 characters loaded, the newline lands at offset 5 and the paragraph's text
            // starts at 6.
            paragraphStart = document.getLength()+1;
            if (!firstParagraph) {
                // The separator takes a copy of the previous run's style, or no attributes if no
                // content has been read yet.
                appendText("\n", lastStyle!=null? lastStyle.copyAttributes() : null);
            }
            firstParagraph = false;
        }
        if (name.equals("content")) {
            lastStyle = currentStyle;
            // A copy of the style is inserted, so the text keeps a snapshot of its attributes.
            appendText(element.getText(), currentStyle.copyAttributes());
        }
        // Children are read after this element's own text, so their content follows it in document
        // order.
        for (Iterator i=element.getChildren().iterator(); i.hasNext();) {
            org.jdom.Element child = (org.jdom.Element)i.next();
            readElement(child,level+1);
        }
        if (newParagraph) {
            // The length is taken after all children were appended, so the range covers this
            // paragraph's text; passing false merges these attributes into the existing paragraph
            // attributes rather than replacing them.
            int length = document.getLength()-paragraphStart;
            document.setParagraphAttributes(paragraphStart, length, currentStyle.copyAttributes(), false);
            try {
                document.getText(paragraphStart, length);
            }
            catch (BadLocationException e) {
                // ignored
            }
        }
    }
    
    /**
     * Always inserts at the end of the document; a BadLocationException is only printed to
     * standard error.
     */
    private void appendText(String text, AttributeSet attrs) {
        try {
            document.insertString(document.getLength(), text, attrs);
        }
        catch (BadLocationException e) {
            System.err.println(e.toString());
        }
    }
    
    public final DefaultStyledDocument getDocument() {
        return this.document;
    }
    
    /**
     * After release, getDocument returns null.
     */
    public final void release() {
        styleContext = null;
        document = null;
    }
}
