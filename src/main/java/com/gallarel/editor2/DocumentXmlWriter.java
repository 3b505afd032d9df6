/*
 * Serializes a Swing styled document to an XML file with JDOM. The root element holds one
 * paragraph element for each non-empty Swing paragraph, and each paragraph holds a content element
 * for each of its text runs. Paragraphs carry their alignment and, when the EditTextOnCanvas flag
 * was set at construction, their line spacing; runs carry font family, size, style, name,
 * underline and RGB colour. writeToFile rebuilds the root and document on every call, so one
 * writer can be reused, and I/O failures are logged.
 */
package com.gallarel.editor2;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public final class DocumentXmlWriter {
    private Element root;
    private Document document;
    /**
     * Read once from the feature flags in the constructor; later changes to the flag do not affect
     * this writer.
     */
    private boolean lineSpacingEnabled = false;
    
    public DocumentXmlWriter() {
        super();
        FeatureFlags flags = FeatureFlags.getInstance();
        lineSpacingEnabled = flags.get("EditTextOnCanvas");
    }
    
    /**
     * Builds the whole JDOM tree in memory first, then writes it with a one-space indent and new
     * lines turned on.
     */
    public final void writeToFile(DefaultStyledDocument document, String filename) {
        this.root = new Element ("document");
        this.document = new Document (root);
        javax.swing.text.Element rootElement = document.getDefaultRootElement();
        addParagraphs (document, this.root);
        try {
            File file = new File(filename);
            XMLOutputter outputter = new XMLOutputter(" ", true);
            FileOutputStream os = new FileOutputStream(file);
            try {
                outputter.output(this.document, os);
            }
            finally {
                // Closing in finally releases the stream even if output fails, and an IOException
                // from either step still reaches the catch below.
                os.close();
            }
        }
        catch (IOException e) {
            ErrorReporter.logError(e.toString());
        }
    }
    
    /**
     * Walks the Swing element tree two levels deep: each child of the default root is a paragraph,
     * and each child of a paragraph is a character run whose text and attributes become a content
     * element.
     */
    private void addParagraphs(DefaultStyledDocument document, Element docElement) {
        javax.swing.text.Element root = document.getDefaultRootElement();
        for (int i=0; i<root.getElementCount(); i++) {
            javax.swing.text.Element paragraph = root.getElement(i);
            int start = paragraph.getStartOffset();
            int end = paragraph.getEndOffset();
            // A paragraph whose start and end offsets are equal holds no characters and is not
            // written.
            if (end==start)
                continue;
            Element paragraphElement = new Element("paragraph");
            writeAttributes(paragraphElement, paragraph.getAttributes(),
                document);
            for (int j=0; j<paragraph.getElementCount(); j++) {
                javax.swing.text.Element piece = paragraph.getElement(j);
                start = piece.getStartOffset();
                end = piece.getEndOffset();
                int len = end-start;
                AttributeSet attrs = piece.getAttributes();
                try {
                    String text = document.getText(start, len);
                    // Only the text before the first newline is kept, which drops a paragraph's
                    // closing newline from its last run; e.g. "Hi\n" becomes "Hi", and a run that
                    // is just "\n" gives n==0 and is skipped.
                    int n = text.indexOf("\n");
                    if (n>0)
                        text = text.substring(0,n);
                    // skip empty runs and single undefined characters
                    if (  n==0
                      || (  len==1
                         && !Character.isDefined(text.charAt(0))))
                        continue;
                    if (text!=null) {
                        Element content = new Element("content");
                        content.setText(text);
                        writeAttributes(content, attrs, document);
                        paragraphElement.addContent(content);
                    }
                }
                catch (BadLocationException e) {
                    ErrorReporter.logError(e.toString());
                }
            }
            docElement.addContent(paragraphElement);
        }
    }
    
    /**
     * Picks the attributes by the JDOM element's name: "paragraph" gets alignment and optional
     * line spacing, and any other element is treated as a character run.
     */
    private void writeAttributes(Element element, AttributeSet attrs,
        DefaultStyledDocument document) {
        if (element.getName().equals("paragraph")) {
            // StyleConstants.getAlignment returns ALIGN_LEFT when no alignment is set, so
            // paragraphs without one are written as LEFT.
            int align = StyleConstants.getAlignment(attrs);
            if (align==StyleConstants.ALIGN_CENTER)
                element.setAttribute("align", "CENTER");
            if (align==StyleConstants.ALIGN_LEFT)
                element.setAttribute("align", "LEFT");
            if (align==StyleConstants.ALIGN_RIGHT)
                element.setAttribute("align", "RIGHT");
            if (align==StyleConstants.ALIGN_JUSTIFIED)
                element.setAttribute("align", "JUSTIFIED");
            if (lineSpacingEnabled) {
                float lineSpace = StyleConstants.getLineSpacing(attrs);
                element.setAttribute("linespacing", Float.toString(lineSpace));
            }
        }
        else {
            // Font and colour are resolved through the document's style context, so runs without
            // an explicit font or colour still get concrete values.
            Color color = document.getForeground(attrs);
            Font font = document.getFont(attrs);
            boolean underline = StyleConstants.isUnderline(attrs);
            element.setAttribute("fontFamily", font.getFamily());
            element.setAttribute("fontsize", Integer.toString(font.getSize()));
            // fontstyle is the numeric java.awt.Font style mask, e.g. 3 for bold plus italic,
            // which StyledDocumentLoader turns back into bold and italic flags.
            element.setAttribute("fontstyle", Integer.toString(font.getStyle()));
            element.setAttribute("fontname", font.getName());
            // underline is written only when true; a missing attribute means not underlined.
            if (underline)
                element.setAttribute("underline", "true");
            element.setAttribute("colorRed", Integer.toString(color.getRed()));
            element.setAttribute("colorGreen", Integer.toString(color.getGreen()));
            element.setAttribute("colorBlue", Integer.toString(color.getBlue()));
        }
    }
}
