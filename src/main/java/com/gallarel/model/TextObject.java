/*
 * Shows a page item's styled text, loaded from an XML file into a Swing DefaultStyledDocument, and
 * lets the user edit it in place. attach reads the optional texture image and the document.
 * buildParagraphs then turns each non-empty paragraph into a TextRun with one run per styled
 * fragment, and records font families not found among the installed fonts. paint and print call
 * resetLayout and pass each paragraph to a drawer chosen by its alignment; the drawers wrap lines
 * at wrapWidth, share the drawPoint cursor and firstLine flag so paragraphs stack downward, and
 * set overflow when a line passes bottomLimit. setEditing swaps in a StyledTextPane and, on
 * leaving, writes changed text to the temp directory behind an undo edit, while validate reports
 * problems to a FixReport.
 */
package com.gallarel.model;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.TextStyleController;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.Handles;
import com.gallarel.preview.MovieManager;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.editor2.DocumentXmlWriter;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.StrokedTextOutline;
import com.gallarel.editor2.StyledDocumentLoader;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.AttributedString;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * attach must run before paint, print, getTextOutline or growToFitText, because those read
 * segments, wrapWidth and bottomLimit, which attach sets.
 */
public class TextObject extends Item {

	/**
	 * These codes are compared with TextRun.alignment and equal the Swing StyleConstants values
	 * ALIGN_CENTER, ALIGN_RIGHT and ALIGN_JUSTIFIED. Any other value, including ALIGN_LEFT (0),
	 * falls through to left-aligned drawing.
	 */
	private final static int CENTER = 1;
	private final static int RIGHT = 2;
	private final static int JUSTIFY = 3;

	/**
	 * Static, so it is shared by every instance: buildParagraphs appends each family it sees once,
	 * and nothing in this class removes entries.
	 */
	public static Vector fontFamilies = new Vector ();

	/**
	 * Layout cursor for one paint. y accumulates over all lines of all paragraphs, and x is
	 * recomputed for each line by the drawers.
	 */
	private Point2D.Float drawPoint = null;

	private boolean paragraphPending = false;
	/**
	 * Width passed to LineBreakMeasurer.nextLayout: box width minus a 3 pixel margin on each side,
	 * or the full width when that would be zero or less.
	 */
	private float wrapWidth;
	/**
	 * Extra pixels added above every line except the first one drawn in a paint; taken from
	 * "leading" or from ten times the document's line spacing.
	 */
	private int lineSpacing = 0;
	/**
	 * Cleared after the first line of a paint, not per paragraph, so only the very first line of
	 * the box skips lineSpacing.
	 */
	private boolean firstLine = true;
	/**
	 * Page y of the box bottom; a line whose descent ends below this sets overflow.
	 */
	private int bottomLimit;
	private float textBottom;	// y value at the bottom of the text
	private boolean overflow;	// has text flowed out of text box?
	/**
	 * When set, each line's glyph outline is filled with this image instead of the text color.
	 */
	private BufferedImage textureImage = null;
	/**
	 * Cached shadow. Setting it to null, as attach, resize, reset and clearShadow do, makes the
	 * next paint or print rebuild it from the text outline.
	 */
	private BufferedImage shadowImage = null;
	/**
	 * Rebuilt by every buildParagraphs call and read by validate.
	 */
	private Vector missingFonts;

	/**
	 * Null means paint shows the placeholder box instead of text.
	 */
	DefaultStyledDocument document;
	StyledTextPane editor;
	/**
	 * One entry per non-empty paragraph, in document order, drawn top to bottom.
	 */
	private Vector segments;			// instances of TextRun

	/**
	 * Nothing is loaded here; document, segments and layout bounds are filled in by attach.
	 */
	public TextObject (Page page) {
		super (page);
	}

	/* Loads the texture image and the styled document, and
	 * sets up the layout bounds of the text box.
	 */
	@Override
	public final void attach (JPanel _canvas) {

		// Stored before the early return, so even a cached object paints and edits on the latest
		// canvas.
		canvas = (PageCanvas) _canvas;

		// An initialized, clean object keeps its document, segments and layout, so repeated attach
		// calls cost nothing until the object becomes dirty.
		if (initialized && !isDirty ())
			return;

		// The texture is looked up fresh on every load, so removing textImageFile also removes the
		// texture.
		textureImage = null;		// reset background texture

		String filename = getString ("textImageFile");

		// if textImageFile is set, then we load background image
		// to draw text with.
		if (filename != null) {
			if (textureImage == null) {
				File imgFile = null;

				if (filename != null) {
					// Texture files are looked up only in the project's objects directory,
					// whatever the dirty state.
					ProjectFiles files = ProjectFiles.findProject(page).files;
					String dir = files.getObjectsDir ();
					imgFile = new File (dir, filename);
				}

				// A missing texture file is not an error; the text is then drawn in its own
				// colors.
				if (imgFile != null && imgFile.exists ())
					textureImage = ThumbnailCache.readImage (
							imgFile.getAbsolutePath (),
							2);
				else
					textureImage = null;
			}
		} else
			textureImage = null;		// filename is null -- so no texture!

		// Dropped so the shadow is regenerated from the text loaded below.
		shadowImage = null;

		// With this flag a read-only JTextPane mirrors the document. isOverflowing then measures
		// it, and the line spacing is read from the document rather than the "leading" property.
		useTextPane = FeatureFlags.getInstance ().get ("EditTextOnCanvas");
		if (useTextPane) {
			editorPane = new JTextPane ();
			editorPane.setMargin (new Insets (3, 3, 1, 3));
			editorPane.setEditable (false);
			editorPane.setOpaque (false);
		}

		// build up the document
		segments = new Vector ();

		String dirname = null;
		ProjectFiles files = ProjectFiles.findProject (page).files;

		// Dirty objects read from the temp directory, where saveDocument writes edited text; clean
		// ones read from the objects directory.
		if (isDirty ())
			dirname = files.getTempDir ();
		else
			dirname = files.getObjectsDir ();

		filename = getString ("fileName");

		if (filename != null) {
			File xmlfile = new File (dirname, filename);

			// A missing XML file leaves document unchanged, which on a first attach means null and
			// the placeholder box.
			if (xmlfile.exists ()) {
				try {
					SAXBuilder builder = new SAXBuilder ();
					FileInputStream stream = new FileInputStream (xmlfile);
					Document jdomdoc;
					// The finally block closes the stream even when parsing throws.
					try {
						jdomdoc = builder.build (stream);
					} finally {
						stream.close ();
					}

					StyledDocumentLoader loader = new StyledDocumentLoader ();
					loader.loadDocument (jdomdoc);

					document = loader.getDocument ();
					// The document is taken from the loader before release is called.
					loader.release ();

					// The Swing "i18n" document property is set only in text pane mode.
					if (useTextPane)
						document.putProperty ("i18n", Boolean.TRUE);

				} catch (IOException e) {
					System.err.println ("Error in TextObject - reading in Document file");
					e.printStackTrace ();

				} catch (JDOMException e) {
					ErrorReporter.report (e);
				}
			}

			if (document != null) {
				if (useTextPane) {
					Float lineSpacing = new Float (0);

					// Example: leading 40 gives LineSpacing 4.0 on every paragraph, and paint
					// multiplies by 10 to get back 40. The drawn spacing therefore matches the
					// "leading" value in both modes.
					if (getString ("leading") != null) {

						int twips = getInt ("leading");
						lineSpacing = new Float ((float) twips / 10f);

						SimpleAttributeSet attr = new SimpleAttributeSet ();
						attr.addAttribute (StyleConstants.LineSpacing, lineSpacing);
						// replace is false, so LineSpacing is merged into each paragraph's
						// existing attributes over the whole text.
						document.setParagraphAttributes (0, document.getLength (), attr, false);

					}
				}

				// Segments are built before the pane receives the document, so drawing and the
				// pane see the same paragraphs.
				buildParagraphs (document.getDefaultRootElement ());

				if (useTextPane)
					editorPane.setStyledDocument (document);

			} // end document != null
		} // end fileName != null

		// initialize text bounds
		Rectangle r = getBounds ();

		// A negative size is replaced by 100 both in the rectangle and in the stored property.
		// Example: width -1 becomes 100 and wrapWidth 94.
		if (r.width < 0) {
			setString ("width", "100");
			r.width = 100;
		}

		if (r.height < 0) {
			setString ("height", "100");
			r.height = 100;
		}

		// Example: width 4 gives -2, which is not positive, so wrapping uses the full 4 pixels.
		wrapWidth = r.width - 6;	// 3 pixel margin on each side
		if (wrapWidth <= 0)
			wrapWidth = r.width;

		bottomLimit = (int) r.y + r.height;
		// Stays false until a paint measures the lines again.
		overflow = false;
		initialized = true;
	}


	/**
	 * Builds a vector of TextRun objects, consisting of one per paragraph.
	 */
	private void buildParagraphs (Element root) {

		// binarySearch with a case-insensitive comparator expects the array sorted in that same
		// order; with any other order, installed fonts may be reported as missing.
		String fonts[] = AppUtil.getFontNames();	// returns sorted font names

		// The reused vector is cleared so only the current document's fonts are reported.
		if (missingFonts != null)
			missingFonts.clear ();
		else
			missingFonts = new Vector ();

		IgnoreCaseOrder order = new IgnoreCaseOrder (this);

		// Each child of the root is a paragraph; empty ones are skipped, and so are ones whose
		// text cannot be read.
		for (int i = 0; i < root.getElementCount (); i++) {
			Element paraElement = root.getElement (i);

			int start = paraElement.getStartOffset ();
			int end = paraElement.getEndOffset ();

			if (start == end)
				continue;

			String text = getTextRange (start, end - start);

			if (text == null)
				continue;

			// The paragraph keeps its document offsets so runs can be placed by their own start
			// and end offsets.
			TextRun para = new TextRun (this, text, start, end);

			// Root attributes are applied first as defaults, then the paragraph's own attributes
			// are applied on top.
			AttributeSet attr = root.getAttributes ();
			int alignment = StyleConstants.getAlignment (attr);
			para.setParagraphAttributes (attr);
			para.setAlignment (alignment);

			// paragraph attributes, then one run per child element
			attr = paraElement.getAttributes ();
			alignment = StyleConstants.getAlignment (attr);
			para.setParagraphAttributes (attr);

			// Each child element of the paragraph is one styled fragment and becomes a run over
			// its offsets.
			for (int j = 0; j < paraElement.getElementCount (); j++) {
				Element runElement = paraElement.getElement (j);
				start = runElement.getStartOffset ();
				end = runElement.getEndOffset ();

				if (start == end)
					continue;

				attr = runElement.getAttributes ();
				para.addRun (attr, start, end);

				// collect list of font families used
				String family = StyleConstants.getFontFamily (attr);
				if (!fontFamilies.contains (family))
					fontFamilies.addElement (family);

				// warn user about any font that appears to be missing
				if (fonts != null) {
					// A negative result means no installed font matches regardless of case. Each
					// family is recorded once, and one family named in the code is never reported.
					int result = Arrays.binarySearch (fonts, family, order);
					if (result < 0 && !missingFonts.contains (family))
						// MS Sans Serif is never reported
						if (!family.equals ("MS Sans Serif"))
							missingFonts.addElement (family);
				}
			}

			segments.add (para);
		}
	}


	/**
	 * Loads the document on demand through loadDocument, which reads the temp directory, and
	 * returns null on a bad offset. Example: for a 4-character document, getTextRange(0, 10) reads
	 * min(10, 5) = 5 characters, because element end offsets can reach one past getLength.
	 */
	private String getTextRange (int start, int length) {
		String text = null;

		try {
			if (document == null)
				document = loadDocument ();

			if (document != null) {

				int count = Math.min (length,
					document.getLength() + 1 - start);

				text = document.getText (start, count);
			}
		} catch (BadLocationException e) {

			System.err.println ("Error geting text from document in TextObject [" +
					start + "," + length + "] on: " +
					getPage ().getName ());
		}

		return text;
	}


	/**
	 * Player export gets no element; the editor format is built by the superclass under the tag
	 * "text".
	 */
	@Override
	public final org.jdom.Element toElement (boolean forPlayer) {

		if (forPlayer)
			return null;

		return super.createElement ("text");
	}


	@Override
	public final void paint (Graphics g) {

		// The hints are saved here and restored at the end so other items paint with the caller's
		// hints.
		Graphics2D g2d = (Graphics2D) g;

		RenderingHints prevHints = g2d.getRenderingHints ();
		RenderingHints hints = new RenderingHints (
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		Rectangle bounds = getBounds ();

		// While editing, only the handles are drawn; the editor added to the canvas shows the
		// text.
		if (editing) {
			handles.draw (g2d);
			return;
		}

		// Without this reset, drawPoint.y would keep growing across repaints and the text would
		// drift down.
		resetLayout ();

		// The drawers below recompute overflow from this paint's line positions.
		overflow = false;

		Composite composite = null;
		int rotation = getInt ("rotation");

		if (!useTextPane)
			lineSpacing = getInt ("leading");
		else if (document != null) {
			// Only the first paragraph's spacing is used for all lines; multiplying by 10 undoes
			// the division applied in attach.
			Element para = document.getParagraphElement(0);
			AttributeSet attr = para.getAttributes();
			Float val = StyleConstants.getLineSpacing(attr);
			lineSpacing = (int) (10f * val);
		}

		AffineTransform prevTransform = g2d.getTransform ();

		// Rotates about the box center. The rotated outline is kept so validate can test the
		// rotated extent against the page.
		if (rotation != 0) {
			do {
				AffineTransform r = AffineTransform.getRotateInstance (Math.toRadians (rotation),
					bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);

				g2d.transform (r);

				rotatedOutline = new GeneralPath (bounds).createTransformedShape (r);

			} while (false);
		} else
			rotatedOutline = null;

		// An unset property means fully opaque. A value such as 0.5 installs an alpha composite,
		// while values of 1 or more, or below 0, leave drawing opaque.
		float opacity = (float) getDouble ("imageopacity");

		if (getString ("imageopacity") == null)	// opacity not set,
			opacity = (float) 1;	// so opacity is 100% by default

		if (document != null) {

			// Fractional metrics match the FontRenderContext(null, true, true) used for measuring,
			// so drawn line widths agree with the wrap computation.
			hints.put (RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);

			g2d.setRenderingHints (hints);

			if (opacity >= 0 && opacity < 1) {
				composite = g2d.getComposite ();
				g2d.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, opacity));
			}

			// Shaped text replaces paragraph drawing and the shadow completely; state is restored
			// here because this branch returns early.
			if (getString ("shape") != null) {
				drawOutline (g2d);

				g2d.setRenderingHints (prevHints);
				if (composite != null) g2d.setComposite (composite);
				drawSelectionFrame (g2d);

				g2d.setTransform (prevTransform);
				return;
			}

			// The pane is sized to the box so its preferred height, read by isOverflowing,
			// reflects wrapping at the box width.
			if (useTextPane)
				editorPane.setSize (bounds.width, bounds.height);

			// The shadow is built once from the glyph outline and reused until something clears
			// shadowImage.
			if (getBoolean ("shadow")) {
				if (shadowImage == null) {
					Shape glyphs = getTextOutline ();
					createShadow (hints, glyphs);
				}

				drawShadow (g2d);
			}

			Shape clip = g2d.getClip ();
			// Text outside the box is clipped, but overflow is still detected from layout
			// positions. The extra pixel keeps the right and bottom edges inside the clip.
			g2d.setClip (bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);

			// All paragraphs share drawPoint and firstLine, so each starts below the previous one.
			for (int i = 0; i < segments.size (); i++) {
				TextRun para = (TextRun) segments.elementAt (i);

				switch (para.alignment) {

					case CENTER:
						drawCentered (g2d, para.styledText);
						break;
					case RIGHT:
						drawRightAligned (g2d, para.styledText);
						break;
					case JUSTIFY:
						drawJustified (g2d, para.styledText);
						break;
					default:
						drawLeftAligned (g2d, para.styledText);
						break;
				}

				paragraphPending = false;
			}

			g2d.setClip (clip);

		} else {
			g2d.setRenderingHints (hints);

			// Placeholder: a translucent pale box with three centered message lines. The offset
			// comes from the first line only; for example, width 200 and string width 120 give
			// offset 40. Lines sit at center -7, +5 and +17, 12 pixels apart for the 12 point
			// font.
			if (!hidden) {
				// placeholder box when there is no text document
				g2d.setColor (new Color (255, 255, 198, 230));
				g2d.fillRect (
					bounds.x,
					bounds.y,
					bounds.width,
					bounds.height);

				g2d.setColor (Color.black);
				int stringwidth;
				g2d.setFont (new Font ("SansSerif", Font.PLAIN, 12));
				FontMetrics fm = g2d.getFontMetrics ();

				stringwidth = fm.stringWidth (Messages.get ("NoFileLine1"));
				int offset = (bounds.width - stringwidth) / 2;

				g2d.drawString (Messages.get ("NoFileLine1"),
					bounds.x + offset,
					bounds.y + (bounds.height / 2) - 7);
				g2d.drawString (Messages.get ("NoTextLine2"),
					bounds.x + offset,
					bounds.y + (bounds.height / 2) + 5);
				g2d.drawString (Messages.get ("NoFileLine3"),
					bounds.x + offset,
					bounds.y + (bounds.height / 2) + 17);

			}
		}

		// The composite is restored before the frame is drawn, so the frame is opaque but still
		// follows the rotation transform.
		if (composite != null) g2d.setComposite (composite);

		drawSelectionFrame (g2d);

		g2d.setTransform (prevTransform);
		g2d.setRenderingHints (prevHints);
	}


	private void drawSelectionFrame (Graphics2D g2d) {
		Rectangle bounds = getBounds ();

		if (!hidden) {
			// Overflow marker: a 20 by 10 red box centered just under the bottom edge, holding a
			// small plus sign. Example: x 100 and width 200 put it from x 190 to 210.
			if (isOverflowing ()) {
				g2d.setColor (Color.red);
				g2d.drawRect (
					bounds.x + bounds.width / 2 - 10,
					bounds.y + bounds.height,
					20, 10);

				g2d.drawLine (bounds.x + bounds.width / 2 - 2,
					bounds.y + bounds.height + 5,
					bounds.x + bounds.width / 2 + 2,
					bounds.y + bounds.height + 5);

				g2d.drawLine (bounds.x + bounds.width / 2,
					bounds.y + bounds.height + 2,
					bounds.x + bounds.width / 2,
					bounds.y + bounds.height + 7);
			}

			// A selected item outside preview mode gets a full frame, red when overflowing and
			// dark gray otherwise, plus its handles; an unselected overflowing item gets only the
			// red frame.
			if (isActive () && !previewMode) {
				if (isOverflowing ())
					g2d.setColor (Color.red);
				else
					g2d.setColor (Color.darkGray);

				g2d.drawRect (
					bounds.x,
					bounds.y,
					bounds.width,
					bounds.height);

				handles.draw (g2d);

			} else if (isOverflowing ()) {

				g2d.setColor (Color.red);
				g2d.drawRect (
					bounds.x,
					bounds.y,
					bounds.width,
					bounds.height);
			}

		}
	}


	/**
	 * All paragraph text is joined and handed to a StrokedTextOutline set as the Stroke, so
	 * drawing the ellipse or rectangle path below goes through that stroke. The font comes from
	 * item properties, overridden by the first paragraph's styling.
	 */
	private void drawOutline (Graphics2D g2d) {

		Stroke prevStroke = g2d.getStroke ();

		Rectangle bounds = getBounds ();

		String fontFamily = getString ("fontName");

		if (fontFamily == null)
			fontFamily = "Arial";

		int fontStyle = getInt ("fontStyle");
		int fontSize = getInt ("fontSize");

		if (fontSize == 0) fontSize = 12;

		Color fontColor = Color.BLACK;

		double kerning = getDouble ("fontKern");

		String text = "";

		for (int i = 0; i < segments.size (); i++) {
			TextRun para = (TextRun) segments.elementAt (i);
			text += para.text;

			// use font attrs of first paragraph
			if (i == 0) {
				AttributedString as = para.styledText;
				// The font and color are read at the first character of the first paragraph; later
				// paragraphs contribute only their text.
				Font font = (Font) as.getIterator ().getAttribute (TextAttribute.FONT);
				fontFamily = font.getName ();
				fontStyle = font.getStyle ();
				fontSize = font.getSize ();

				fontColor = (Color) as.getIterator ().getAttribute
					(TextAttribute.FOREGROUND);
			}
		}

		Font font = new Font (fontFamily, fontStyle, fontSize);

		StrokedTextOutline shape = new StrokedTextOutline (
			text, font, (float) kerning);

		g2d.setStroke (shape);

		Shape outline;
		int startAngle;
		int arcAngle;

		// Half the font size is used as an inset when drawing outside the path. Example: size 24
		// shrinks the box by 12 on each side.
		int gib = fontSize / 2;

		// Shape 0 is an ellipse starting at its left point. arcAngle -360 runs clockwise on
		// screen, over the top first; drawInside uses +360, counterclockwise, with no inset.
		if (getInt ("shape") == 0) {

			startAngle = 180;
			arcAngle = -360;

			if (getBoolean ("drawInside"))
				arcAngle = 360;

			else
				bounds.grow (-gib, -gib);

			outline = new Arc2D.Double (
				bounds.x,
				bounds.y,
				bounds.width,
				bounds.height,
				startAngle,
				arcAngle,
				Arc2D.OPEN);
		} else {

			// Other shape values use the box as a rectangle. Inside, an explicit path runs down,
			// right, then up, which is counterclockwise on screen. Outside, the inset Rectangle's
			// own path runs clockwise from its top-left corner.
			if (getBoolean ("drawInside")) {

				GeneralPath polygonShape = new GeneralPath ();

				polygonShape.moveTo (bounds.x, bounds.y);
				polygonShape.lineTo (bounds.x, bounds.y + bounds.height);
				polygonShape.lineTo (bounds.x + bounds.width, bounds.y + bounds.height);
				polygonShape.lineTo (bounds.x + bounds.width, bounds.y);
				polygonShape.closePath ();

				outline = polygonShape;

			} else {
				bounds.grow (-gib, -gib);
				outline = bounds;
			}
		}

		g2d.setColor (fontColor);
		g2d.draw (outline);

		// Truncation reported by the stroke sets overflow, so shaped text also gets the overflow
		// marker and the red frame.
		if (shape.isTruncated ())
			overflow = true;

		g2d.setStroke (prevStroke);
	}


	/**
	 * Puts the cursor at the 3 pixel inner margin that matches wrapWidth's margins.
	 */
	private void resetLayout () {
		paragraphPending = false;
		firstLine = true;

		// drawPoint is point to lay out text
		drawPoint = new Point2D.Float (
			getBounds ().x + 3,
			getBounds ().y + 3);
	}


	/**
	 * The right edge sits 3 pixels inside the box and uses the visible advance, so trailing spaces
	 * do not shift the line. Example: x 100, width 200 and advance 50 give x 247.
	 */
	private void drawRightAligned (Graphics g, AttributedString s) {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle pos = null;

		// The texture rectangle is computed once per paragraph and shared by all of its lines.
		if (textureImage != null)
			pos = fitRectToImage (textureImage);

		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer (
			s.getIterator (), new FontRenderContext (null, true, true));

		TextLayout layout;

		while ((layout = lineMeasurer.nextLayout (wrapWidth)) != null) {
			// The ascent is added before drawing to reach the baseline; the descent and leading
			// are added after. y is rounded so lines start on whole pixels.
			drawPoint.y += layout.getAscent () + (firstLine ? 0 : lineSpacing);

			drawPoint.x = (float) getBounds ().x +
				(getBounds ().width - 3) - layout.getVisibleAdvance ();

			if (textureImage != null)
				drawTextureText (g2d, layout, drawPoint, pos);
			else
				layout.draw (g2d, drawPoint.x, drawPoint.y);

			drawPoint.y += layout.getDescent () + layout.getLeading ();
			drawPoint.y = Math.round (drawPoint.y);

			if (drawPoint.y > bottomLimit)
				overflow = true;

			firstLine = false;
		}
	}


	/**
	 * Centers within the full box width, not the inner margins. Example: x 100, width 200 and
	 * advance 50 give x 175.
	 */
	private void drawCentered (Graphics g, AttributedString s) {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle pos = null;

		if (textureImage != null)
			pos = fitRectToImage (textureImage);

		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer (
			s.getIterator (), new FontRenderContext (null, true, true));

		TextLayout layout;

		while ((layout = lineMeasurer.nextLayout (wrapWidth)) != null) {
			drawPoint.y += layout.getAscent () + (firstLine ? 0 : lineSpacing);

			drawPoint.x = (float) getBounds ().x +
				(getBounds ().width - layout.getVisibleAdvance ()) / 2;

			if (textureImage != null)
				drawTextureText (g2d, layout, drawPoint, pos);
			else
				layout.draw (g2d, drawPoint.x, drawPoint.y);

			drawPoint.y += layout.getDescent () + layout.getLeading ();
			drawPoint.y = Math.round (drawPoint.y);

			if (drawPoint.y > bottomLimit)
				overflow = true;

			firstLine = false;
		}
	}


	/**
	 * All lines are collected first so the last one is known. Every other line is stretched to
	 * wrapWidth, while the last keeps its natural width.
	 */
	private void drawJustified (Graphics g, AttributedString s) {

		Graphics2D g2d = (Graphics2D) g;

		Vector layouts = new Vector ();

		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer (
			s.getIterator (), new FontRenderContext (null, true, true));

		TextLayout layout;

		// seek and collect all layouts
		while ((layout = lineMeasurer.nextLayout (wrapWidth)) != null)
			layouts.add (layout);

		for (int i = 0; i < layouts.size (); i++) {
			TextLayout original = (TextLayout) layouts.elementAt (i);

			if (i != layouts.size () - 1)
				layout = original.getJustifiedLayout (wrapWidth);
			else
				layout = original;

			// Line height comes from the unjustified layout's ascent, which justification leaves
			// the same.
			drawPoint.y += original.getAscent () + (firstLine ? 0 : lineSpacing);
			drawPoint.x = getBounds ().x + 3;

			layout.draw (g2d, drawPoint.x, drawPoint.y);

			drawPoint.y += layout.getDescent () + layout.getLeading ();
			drawPoint.y = Math.round (drawPoint.y);

			if (drawPoint.y > bottomLimit)
				overflow = true;

			firstLine = false;

		}
	}


	/**
	 * Each line starts at the inner left margin, 3 pixels inside the box.
	 */
	private void drawLeftAligned (Graphics g, AttributedString s) {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle pos = null;

		if (textureImage != null)
			pos = fitRectToImage (textureImage);

		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer (
			s.getIterator (), new FontRenderContext (null, true, true));

		TextLayout layout;

		while ((layout = lineMeasurer.nextLayout (wrapWidth)) != null) {
			drawPoint.y += layout.getAscent () +
				(firstLine ? 0 : lineSpacing);

			drawPoint.x = (float) (getBounds ().x + 3);

			if (textureImage != null)
				drawTextureText (g2d, layout, drawPoint, pos);
			else
				layout.draw (g2d, drawPoint.x, drawPoint.y);

			drawPoint.y += layout.getDescent () + layout.getLeading ();
			drawPoint.y = Math.round (drawPoint.y);

			if (drawPoint.y > bottomLimit)
				overflow = true;

			firstLine = false;
		}
	}


	/* This method is used to fit the image into the bounds of
	 * the box object while maintaining the image's aspect ratio.
	 * It needs the correct x/y, width and height values.
	 */
	public final Rectangle fitRectToImage (BufferedImage image) {
		// Scales the image to cover the box: it fills the width, or the height if that falls
		// short, and the excess is centered outside the box. Example: box 200x100 at (10,20) with
		// a 400x100 image gives aspect 0.25 and height 50, which is below 100, so the rectangle
		// becomes 400x100 at (-90,20).
		Rectangle obj = getBounds ();
		double aspect = (double) image.getHeight () /
			image.getWidth ();

		// first step thru sets the image width to
		// the width of the object's bounding rect
		int width = obj.width;
		int height = (int) (width * aspect);

		if (height < obj.height) {

			// image must be too wide: change height to that
			// of the object rect, so aspect ratio is constrained..
			height = obj.height;
			width = (int) (height / aspect);
		}

		// center the image over the object
		int x = (obj.width - width) / 2;
		int y = (obj.height - height) / 2;

		x += obj.x;
		y += obj.y;

		Rectangle pos = new Rectangle (x, y, width, height);

		return pos;
	}


	/**
	 * The line outline is placed at the baseline and used as a clip, so the image shows only
	 * inside the glyphs.
	 */
	private void drawTextureText (Graphics2D g2d, TextLayout l,
			Point2D.Float dp, Rectangle pos) {

		Shape outline = l.getOutline (
			AffineTransform.getTranslateInstance (dp.x, dp.y));

		// These four properties shift and resize the fitted image rectangle before it is drawn.
		int xoffset = getInt ("xOffset");
		int yoffset = getInt ("yOffset");
		int woffset = getInt ("wOffset");
		int hoffset = getInt ("hOffset");

		Shape prevClip = g2d.getClip ();
		g2d.clip (outline);
		g2d.drawImage (textureImage,
			pos.x + xoffset,
			pos.y + yoffset,
			pos.width + woffset,
			pos.height + hoffset, null);

		// The clip is restored before the optional black outline is stroked, so the outline is not
		// cut by the glyph clip.
		g2d.setClip (prevClip);
		g2d.setColor (Color.black);

		// check for outline draw flag
		if (getBoolean ("outlineText"))
			g2d.draw (outline);
	}


	/**
	 * editing is true only between setEditing(true) and setEditing(false); editorPane is created
	 * only when the feature flag is on.
	 */
	private boolean useTextPane = false;
	private boolean editing = false;
	private JTextPane editorPane;

	/**
	 * Text pane mode compares the pane's preferred height with the box. Otherwise the flag left by
	 * the last paint, print or drawOutline is returned, so it is stale until the next draw.
	 */
	private boolean isOverflowing () {
		if (useTextPane) {

			/* compute preferred size based on the preferred
			 * size of its internal root view */
			Dimension d = editorPane.getPreferredSize ();
			if (d.height > getBounds ().height) return true;
			return false;
		}
		return overflow;
	}

	/**
	 * The returned value comes only from the superclass hit test.
	 */
	@Override
	public final boolean contains (Point p) {
		boolean result = false;

		result = super.contains (p);

		if (!result)
			getString ("shape");

		return result;
	}


	/**
	 * Editing is ended first because editing mode forces handle rotation to 0.
	 */
	public final void setRotation (int degrees) {
		setInt ("rotation", degrees);

		if (editing)
			setEditing (false);

		if (handles != null)
			handles.setRotation (degrees);
	}


	/**
	 * Locked items ignore selection, and an unchanged state returns early so handles are not
	 * rebuilt.
	 */
	@Override
	public final void setSelected (boolean active) {

		if (isLocked ())
			return;

		if (isActive () == active)
			return;

		super.setSelected (active);

		if (active) {
			// Handles are created once per selection with the current rotation and the canvas as
			// observer, then given their eight positions.
			if (handles == null) {
				int rotation = getInt ("rotation");

				handles = new Handles (canvas, getBounds ());

				if (rotation != 0)
					handles.setRotation (rotation);

				handles.addObserver (canvas);
				handles.enabled = false;
				updateHandles ();
			}

		} else if (handles != null) {

			// Deselecting ends editing first, saving changed text, then grows the box so no text
			// stays hidden before the handles are disposed.
			if (editing)
				setEditing (false);

			// grow box to fit the text
			if (segments != null)
				growToFitText ();

			handles.deleteObservers ();
			handles.dispose ();
			handles = null;
		}

	}


	/**
	 * Applies the same wrap and bottom rules as attach. The shadow is dropped because its image is
	 * sized to the old box.
	 */
	@Override
	public final void resize (Rectangle bounds) {
		setBounds (bounds);

		wrapWidth = bounds.width - 6;
		if (wrapWidth <= 0)
			wrapWidth = bounds.width;

		bottomLimit = (int) bounds.y + bounds.height;
		overflow = false;

		// Handles are cleared and re-added at the new corners and edge midpoints.
		if (handles != null) {
			handles.reset ();
			handles.setBounds (bounds);
			updateHandles ();
		}

		if (editing)
			editor.setBounds (bounds);

		shadowImage = null;

		AppContext ctx = AppContext.INSTANCE;
		ctx.refresh ();
	}


	@Override
	public final void setLocation (Point pos) {

		super.setLocation (pos);

		// The bottom is taken from the stored startY and height after the superclass has moved the
		// item.
		bottomLimit = getInt ("startY") + getInt ("height");
	}


	@Override
	public final void rotate (int degrees) {
		setRotation (degrees);
	}


	/**
	 * Deselects while canvas is still set. Clearing initialized forces the next attach to reload
	 * everything.
	 */
	@Override
	public final void reset () {

		setActive (false);
		segments = null;
		document = null;

		canvas = null;
		drawPoint = null;

		shadowImage = null;

		initialized = false;
	}

	@Override
	public final boolean validate (FixReport fixlist) {
		Rectangle bounds;
		String text;
		String fname;
		boolean valid = true;

		// The file is checked in the same directory attach reads from: temp when dirty, objects
		// otherwise.
		fname = getString ("fileName");

		if (fname != null) {

			ProjectFiles files = ProjectFiles.findProject(page).files;
			String tfile;

			if (isDirty ())
				tfile = files.getTempDir ()
					+ File.separator + fname;
			else
			 	tfile = files.getObjectsDir ()
					+ File.separator + fname;

			if (!MovieManager.fileExists (tfile)) {

				fixlist.addRequiredFix (
					"Text Box: " +
					fname +
					" <font color=\"red\">File does not exist in project folder.</font>");

				valid = false;
			}
		}

		setChanged (false);

		// Up to the first 10 characters label each message.
		text = getTextRange (0, 10);

		// Any exception while loading is reported quietly and added as a required fix.
		try {
			// load image file and force document load....
			initialize (canvas);
		} catch (Exception e) {

			ErrorReporter.reportQuietly (e);

			// can't load the file
			fixlist.addRequiredFix (
				"Text Box: \"" +
				text +
				"...\" <font color=\"red\">Error loading image to" +
				" display inside text box.</font>");

			valid = false;
		}

		// Outside text pane mode this relies on overflow from the last draw.
		if (isOverflowing ()) {

			fixlist.addRequiredFix (
				"Text Box: \"" +
				text +
				"...\" <font color=\"red\">Text exceeds boundary of text box.</font>");

			valid = false;
		}

		// then check font names
		if (missingFonts != null && missingFonts.size () > 0) {
			// Joins names with commas; for example, A and B give "A, B".
			String uiLine = "";
			for (int i=0; i<missingFonts.size (); i++) {
				if (i==0) // First line doesn't have comma
					uiLine += (String) missingFonts.get (i);
				else
					uiLine += ", " + (String) missingFonts.get (i);
			}

			fixlist.addRequiredFix (
				"Text Box: \"" +
				text +
				"...\" <font color=\"red\">Missing font family.</font> (" +
				uiLine +
				")");

			valid = false;
		}


		bounds = getBounds ();

		int rotation = getInt ("rotation");

		// If painting has not stored a rotated outline, one is built here. Example: a 100x20 box
		// rotated 90 degrees gives 20x100 bounds around the same center.
		if (rotatedOutline == null && rotation != 0) {
			AffineTransform r = AffineTransform.getRotateInstance (Math.toRadians (rotation),
					bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			rotatedOutline = new GeneralPath (bounds).createTransformedShape (r);
		}

		if (rotatedOutline != null){
			bounds = rotatedOutline.getBounds();
			log.debug ("Checking rotated text bounds: " + bounds.x + "," +
				bounds.y + "," + bounds.width + "," + bounds.height );
		}

		// Being off the page is only an optional fix and does not change the returned result.
		if (MovieManager.isOutOfBounds (bounds)) {

			fixlist.addOptionalFix (
				"Text Box - \"" +
				text +
				"...\": This object is partly or completely off the page.");
		}

		return valid;
	}


	/* Collects the font families used by the document file
	 * that are not among the installed fonts.
	 */
	public final Vector findMissingFonts (Vector missingFonts) {
		// Parses the file on its own without touching document, segments or missingFonts. It
		// appends to the passed vector, creating one only if a missing family is found, and
		// returns that vector, which may be null.
		Vector missing = missingFonts;

		String dirname;
		ProjectFiles files = ProjectFiles.findProject (page).files;
		if (isDirty ())
			dirname = files.getTempDir ();
		else
			dirname = files.getObjectsDir ();

		String filename = getString ("fileName");

		if (filename != null) {
			File xmlfile = new File (dirname, filename);

			if (xmlfile.exists ()) {
				try {
					SAXBuilder builder = new SAXBuilder ();

					FileInputStream stream = new FileInputStream (xmlfile);

					Document jdomdoc;
					try {
						jdomdoc = builder.build (stream);
					} finally {
						stream.close ();
					}

					StyledDocumentLoader loader = new StyledDocumentLoader ();
					loader.loadDocument (jdomdoc);

					DefaultStyledDocument document = loader.getDocument ();
					loader.release ();

					if (document != null) {
						Element root = document.getDefaultRootElement ();

						String[] fonts = AppUtil.getFontNames();

						IgnoreCaseStringOrder order = new IgnoreCaseStringOrder (this);

						for (int i=0; i<root.getElementCount (); i++) {
							Element paragraph = root.getElement (i);

							int start = paragraph.getStartOffset();
							int end = paragraph.getEndOffset();
							if (start == end)
								continue;	// nothing to process

							String paraText;
							try {
								// The length is clamped as in getTextRange; an unreadable
								// paragraph is skipped. The text is used only for that check.
								paraText = document.getText (start,
									Math.min (end - start, document.getLength () + 1 - start));
							} catch (BadLocationException e) {
								paraText = null;
							}

							if (paraText == null)
								continue;

							for (int j=0; j<paragraph.getElementCount (); j++) {
								Element fragment = paragraph.getElement (j);

								start = fragment.getStartOffset();
								end = fragment.getEndOffset();
								if (start == end)
									continue;	// nothing to do here


								AttributeSet style = fragment.getAttributes ();
								// collect list of font families used
								String family = StyleConstants.getFontFamily (style);
								if (fonts != null) {
									// if the font isn't in the array of system fonts,
									// add it to the vector "missing" if it isn't already there..
									int result = Arrays.binarySearch (fonts, family, order);
									if (result < 0) {

										if (missing == null ||
												!missing.contains (family))
											if (!family.equals ("MS Sans Serif")) {

												if (missing == null)
													missing = new Vector ();

												missing.addElement (family);
											}
									}
								}
							}
						}
					}

				} catch (IOException e) {
					System.err.println ("Error in TextObject - reading in Document file");
					e.printStackTrace ();

				} catch (JDOMException e) {
					ErrorReporter.report (e);
				}
			}
		}

		return missing;
	}


	/**
	 * Adds eight handles at the corners and edge midpoints, going clockwise from top-left:
	 * top-left gets id 8, then top-center 1 through left-middle 7.
	 */
	private void updateHandles () {
		Rectangle bounds = getBounds ();

		handles.addHandle (new Point ((int) bounds.x,
			(int) bounds.y), 8);

		handles.addHandle (new Point (
			(int) bounds.x + bounds.width / 2,
			(int) bounds.y), 1);

		handles.addHandle (new Point (
			(int) bounds.x + bounds.width,
			(int) bounds.y), 2);

		handles.addHandle (new Point (
			(int) bounds.x + bounds.width,
			(int) bounds.y + bounds.height / 2), 3);

		handles.addHandle (new Point (
			(int) bounds.x + bounds.width,
			(int) bounds.y + bounds.height), 4);

		handles.addHandle (new Point (
			(int) bounds.x + bounds.width / 2,
			(int) bounds.y + bounds.height), 5);

		handles.addHandle (new Point (
			(int) bounds.x,
			(int) bounds.y + bounds.height), 6);

		handles.addHandle (new Point (
			(int) bounds.x,
			(int) bounds.y + bounds.height / 2), 7);
	}


	/**
	 * Reads only the temp directory and returns a new document without storing it; callers assign
	 * it. A missing name or file returns null, and read or parse errors are reported with a
	 * message and also return null.
	 */
	public final DefaultStyledDocument loadDocument () {
		DefaultStyledDocument document = null;

		releaseRenderer ();

		String fname = getString ("fileName");

		if (fname == null)
			return null;

		ProjectFiles files = ProjectFiles.findProject (getPage ()).files;

		File xmlfile = new File (files.getTempDir (), fname);

		if (xmlfile.exists ()) {
			String filename = xmlfile.getAbsolutePath ();

			try {
				xmlfile = new File (filename);

				SAXBuilder builder = new SAXBuilder ();
				FileInputStream stream = new FileInputStream (xmlfile);
				Document doc;
				try {
					doc = builder.build (stream);
				} finally {
					stream.close ();
				}

				StyledDocumentLoader loader = new StyledDocumentLoader ();
				loader.loadDocument (doc);

				document = loader.getDocument ();
				loader.release ();

				if (useTextPane)
					document.putProperty ("i18n", Boolean.TRUE);

			} catch (IOException e) {
				ErrorReporter.report (
					e, Messages.get ("StyleReadError"));
			} catch (JDOMException e) {
				ErrorReporter.report (
					e, Messages.get ("StyleReadError"));
			}
		}

		return document;
	}


	public final void saveDocument (DefaultStyledDocument doc) {
		String filename = getString ("fileName");

		// The undo edit captures the current fileName before it is replaced below.
		PropertyEdit edit = new PropertyEdit (
			this, "Style Change", "fileName", filename);

		AppContext ctx = AppContext.INSTANCE;
		ctx.getUndoManager ().postEdit (edit);

		// write the document to a new .srw file in the temp dir
		ProjectFiles files = ProjectFiles.findProject (getPage ()).files;

		// Each save writes a new .srw file in the temp directory, so the previous file stays
		// available to undo.
		File xmlfile = new File (FileUtils.withExtension (
			files.getTempDir (), ".srw"));

		DocumentXmlWriter writer = new DocumentXmlWriter ();
		writer.writeToFile (doc, xmlfile.getAbsolutePath ());

		// only need to write filename back out
		setString ("fileName", xmlfile.getName ());
	}


	/**
	 * Repeats the paint line breaking in box-local coordinates starting at (3,3), treating
	 * justified text as left-aligned and ignoring textures. It uses local copies so the drawPoint
	 * and firstLine fields are left untouched, and records textBottom for growToFitText.
	 */
	public final Shape getTextOutline () {
		float wrapWidth = this.wrapWidth;
		Vector segments = this.segments;
		Point2D.Float drawPoint;

		GeneralPath textShape;
		textShape = new GeneralPath ();

		FontRenderContext frc = new FontRenderContext (
			null, true, true);

		drawPoint = new Point2D.Float (3, 3);
		boolean firstLine = true;

		// no usable width: don't wrap
		if (wrapWidth <= 0)
			wrapWidth = Float.MAX_VALUE;

		for (int i = 0; i < segments.size (); i++) {
			TextRun para = (TextRun) segments.elementAt (i);

			AttributedString s = para.styledText;
			int align = para.alignment;

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer (
				s.getIterator (), frc);

			TextLayout layout;

			while ((layout = lineMeasurer.nextLayout (wrapWidth)) != null) {

				switch (align) {
					case CENTER:
						drawPoint.x = (getBounds ().width - layout.getVisibleAdvance ()) / 2;
						break;
					case RIGHT:
						drawPoint.x = getBounds ().width - 3 - layout.getVisibleAdvance ();
						break;
					default:
						drawPoint.x = 3;
						break;
				}

				drawPoint.y += layout.getAscent () + (firstLine ? 0 : lineSpacing);

				AffineTransform at = new AffineTransform ();
				at.translate (drawPoint.x, drawPoint.y);
				textShape.append (layout.getOutline (at), false);
				drawPoint.y += layout.getDescent () + layout.getLeading ();
				drawPoint.y = Math.round (drawPoint.y);
				firstLine = false;
			}
		}

		// The 3 pixel bottom margin is added so the height matches the top margin.
		textBottom = drawPoint.y + 3;

		return textShape;
	}


	private void createShadow (RenderingHints hints, Shape glyphs) {
		BufferedImage origImage;
		Graphics2D g2d;

		// The image is box-sized because the outline is in box-local coordinates.
		origImage = GraphicsUtilities.createCompatibleTranslucentImage (
			getBounds ().width,
			getBounds ().height);

		g2d = origImage.createGraphics ();
		g2d.setRenderingHints (hints);
		g2d.fill (glyphs);
		g2d.dispose ();

		if (shadowRenderer == null)
			shadowRenderer = new ShadowRenderer ();

		int red = getInt  ("shadowred");
		int green = getInt ("shadowgreen");
		int blue = getInt ("shadowblue");

		// Each channel property must lie in 0 to 255, or the Color constructor throws.
		Color color = new Color (red, green, blue);

		float opacity = (float) getDouble ("shadowopacity");

		shadowRenderer.setColor (color);
		// The shadow has a size of 3, which drawShadow offsets by 3 pixels to line it up with the
		// text.
		shadowRenderer.setSize (3);
		shadowRenderer.setOpacity (opacity);

		shadowImage = shadowRenderer.createShadow (origImage);
	}

	public final void clearShadow () { shadowImage = null; }


	/**
	 * Shadow opacity is reduced by the image's transparency. Example: shadow 0.8 and image 0.6
	 * give 0.8 - 0.4 = 0.4, and results below zero become 0.
	 */
	private void drawShadow (Graphics2D g2d) {
		float opacity = (float) getDouble ("shadowopacity");

		float opacity2 = (float) getDouble ("imageopacity");

		if (opacity2 >= 0 && opacity2 < 1) {
			if (getString ("imageopacity") != null) {
				// subtract imageobject opacity due to its alpha
				opacity -= (1.0f - opacity2);
				if (opacity < 0) opacity = 0;
			}
		}

		Composite oldComp = g2d.getComposite ();

		if (opacity >= 0 && opacity < 1)
			g2d.setComposite (AlphaComposite.getInstance (
				AlphaComposite.SRC_OVER, opacity));

		int offsetX = getInt ("offsetx");
		int offsetY = getInt ("offsety");

		Rectangle bounds = getBounds ();

		Shape prevClip = g2d.getClip ();

		Rectangle clip = (Rectangle) bounds.clone ();

		// A negative offset widens the clip up or left so a shadow moved that way is not cut off;
		// a positive offset stays clipped at the box.
		if (offsetX < 0)
			clip.x = clip.x + offsetX;

		if (offsetY < 0)
			clip.y = clip.y + offsetY;

		if (offsetX < 0)
			clip.width = clip.width - offsetX;

		if (offsetY < 0)
			clip.height = clip.height - offsetY;

		g2d.setClip (clip);

		g2d.drawImage (shadowImage,
			bounds.x - 3 + offsetX,
			bounds.y - 3 + offsetY, null);

		g2d.setClip (prevClip);
		g2d.setComposite (oldComp);
	}


	public final void growToFitText () {
		Rectangle bounds;

		boolean grewDownward = false;

		// First jumps straight to the measured text bottom, which is box-local and compares
		// directly with height.
		if (isOverflowing ()) {
			getTextOutline ();

			bounds = getBounds ();
			if (bounds.height < textBottom) {
				bounds.height = (int) Math.round (textBottom);
				setBoundsAndLayout (bounds);
				grewDownward = true;
			}
		}

		// this code grows the object downward 5 pixels at a time
		// while the text is clipped

		while (isOverflowing ()) {
			bounds = getBounds ();
			bounds.height += 5;

			setBoundsAndLayout (bounds);

			grewDownward = true;
		}

		// text box may now be off the bottom of the page
		// so shift it up to fit the increase...
		// only if grewDownward is true, however...

		bounds = getBounds ();

		if (grewDownward && MovieManager.isOutOfBounds (bounds)) {

			// bottom of the page is at 600

			int bottom = bounds.y + bounds.height;
			int diff = bottom - 600;

			int noBackOffPastTheTop = Math.min (diff, bounds.y);

			if (noBackOffPastTheTop > 0) {
				bounds.y -= noBackOffPastTheTop;
				setBoundsAndLayout (bounds);
			}
		}
	}


	// paints the text without selection decorations

	@Override
	public final void print (Graphics g) {
		// Same drawing as paint, but without the selection frame, handles or placeholder box, and
		// without storing the rotated outline.
		if (getBoolean ("multimediaObject"))
			return;

		Graphics2D g2d = (Graphics2D) g;

		RenderingHints hints;

		AffineTransform prevTransform = g2d.getTransform ();

		resetLayout ();
		overflow = false;

		Rectangle bounds = getBounds ();

		Composite composite = null;

		if (!useTextPane)
			lineSpacing = getInt ("leading");
		else if (document != null) {
			Element para = document.getParagraphElement (0);
			AttributeSet attr = para.getAttributes ();
			Float val = StyleConstants.getLineSpacing (attr);
			lineSpacing = (int) (10f * val);
		}

		int rotation = getInt ("rotation");

		if (rotation != 0) {
			AffineTransform r = AffineTransform.getRotateInstance (Math.toRadians (rotation),
				bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);

			g2d.transform (r);
		}

		float opacity = (float) getDouble ("imageopacity");

		if (getString ("imageopacity") == null)	// opacity not set,
			opacity = (float) 1;	// so opacity is 100% by default

		// Unlike paint, the opacity composite is applied before the document check.
		if (opacity >= 0 && opacity < 1) {
			composite = g2d.getComposite ();
			g2d.setComposite (AlphaComposite
				.getInstance (AlphaComposite.SRC_OVER, opacity));
		}

		// document got loaded; got text inside
		if (document != null) {

			RenderingHints prevHints = g2d.getRenderingHints ();

			hints = new RenderingHints (
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

			hints.put (RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);

			g2d.setRenderingHints (hints);

			// Shaped text returns early, restoring hints, composite and transform here.
			if (getString ("shape") != null) {
				drawOutline (g2d);

				g2d.setRenderingHints (prevHints);
				if (composite != null) g2d.setComposite (composite);

				g2d.setTransform (prevTransform);

				return;
			}

			if (useTextPane)
				editorPane.setSize (bounds.width, bounds.height);

			if (getBoolean ("shadow")) {

				if (shadowImage == null) {
					Shape glyphs = getTextOutline ();
					createShadow (hints, glyphs);
				}

				drawShadow (g2d);
			}

			Shape clip = g.getClip ();
			g.setClip (bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);

			for (int i = 0; i < segments.size (); i++) {
				TextRun para = (TextRun) segments.elementAt (i);

				switch (para.alignment) {

					case CENTER:
						drawCentered (g, para.styledText);
						break;
					case RIGHT:
						drawRightAligned (g, para.styledText);
						break;
					case JUSTIFY:
						drawJustified (g, para.styledText);
						break;
					default:
						drawLeftAligned (g, para.styledText);
						break;
				}

				paragraphPending = false;
			}

			g.setClip (clip);
			g2d.setRenderingHints (prevHints);
		}

		if (composite != null) g2d.setComposite (composite);

		g2d.setTransform (prevTransform);
	}

	/* Editing
	 */

	public final StyledTextPane getEditor () { return editor; }


	/* This method puts the TextObject into editing mode.
	 * So the text can be selected and changed by the user.
	 */
	public final void setEditing (boolean editing) {

		// Entering edit mode turns off rotation handles and moves them into a new editor bound to
		// the style controller. The early return skips the focus change and the editor clearing at
		// the end.
		if (editing) {
			this.editing = true;
			handles.setRotation (0);	// turn rotation handles off

			this.editor = new StyledTextPane (this);
			handles.attach (editor);	// move handles into editor object

			TextStyleController.INSTANCE.bind (this,
				(DefaultStyledDocument) editor.getDocument ());

			canvas.add (editor);

			// The caret reset is queued on the event thread so it runs after the editor has been
			// added to the canvas.
			SwingUtilities.invokeLater (new CaretResetTask (this));

			canvas.render ();

			return;

		} else if (editor != null) {

			// Leaving edit mode takes the editor off the canvas and gives the handles back to the
			// canvas with the stored rotation.
			if (editor != null && canvas != null) {

				canvas.remove (editor);

				if (handles != null) {
					handles.attach (canvas);
					handles.setRotation (getInt ("rotation"));

					TextStyleController.INSTANCE.bind (this, (DefaultStyledDocument)
							editor.getDocument ());
				}
			}

			// Changed non-empty text is saved to a new file. Empty text instead posts an undo edit
			// and drops fileName and document, so the placeholder box is painted.
			if (isDirty ()) {
				if (editor.getText ().length () > 0)
					saveDocument ((DefaultStyledDocument) editor.getStyledDocument ());
				else {
					String filename = getString ("fileName");

					AppContext ctx = AppContext.INSTANCE;
					PropertyEdit pedit = new PropertyEdit (this,
						"Style Change", "fileName", filename);

					ctx.getUndoManager ().postEdit (pedit);

					document = null;
					removeProperty ("fileName");
				}

			getPage ().modified = true;

			AppContext ctx = AppContext.INSTANCE;
			ctx.refresh ();
			}
		}
		// Reached when editing is switched off, even if no editor was active, so focus returns to
		// the main window either way.
		AppContext.INSTANCE.getMainWindow ().requestFocus ();

		editor = null;	// clear editor ref
		this.editing = false;
	}


	public final boolean isEditing () {
		return editing;
	}

	/**
	 * Created on the first shadow build and reused for later ones.
	 */
	private ShadowRenderer shadowRenderer;

}
