/*
 * Edits the text of a TextObject in place on the page canvas as a Swing text pane. Formatting
 * flows both ways through the shared selection model from the application settings. Reading the
 * characters at the caret copies their font, size, color, style flags and alignment into that
 * model. The apply methods push its values onto the selection, or onto the input attributes for
 * the next typed text when nothing is selected. In that model the mirror, flip and locked flags
 * stand for bold, underline and italic; the label stands for font size, the name for font family,
 * the rotation for alignment and the opacity for line spacing. The pane's bounds are scaled by the
 * canvas, and the border turns red when the text outgrows them.
 */
package com.gallarel.model;

import com.gallarel.dialogs.SpellChecker;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.StampProperties;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.SpellCheckDialog;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class StyledTextPane
extends JTextPane
{
   /**
    * The text object being edited; its canvas, stored document, bounds and modified flag are used
    * here.
    */
   TextObject model;
   /**
    * Spell checking dialog bound to this pane, with a session built from the spell checker's
    * properties.
    */
   SpellCheckDialog spellChecker;
   private PaddedLineBorder border;
   /**
    * Mouse position read by isPointOutside and setCursor; it starts at (0,0).
    */
   Point mousePoint = new Point();
   /**
    * The named styles below all inherit from the default style, and each sets one attribute, so
    * applying one with replace set to false changes only that attribute.
    */
   private Style defaultStyle;
   private Style plainStyle;
   private Style boldStyle;
   private Style underlineStyle;
   private Style italicStyle;
   private Style leftStyle;
   private Style centerStyle;
   private Style rightStyle;
   private Style fullStyle;

   public StyledTextPane(TextObject form)
   {
      setEditorKit(new TextEditorKit());
      model = form;
      model.canvas.addComponentListener(new ResizeListener(this));
      // A document stored in the text object is used when present; otherwise an empty document
      // gets the selection model's default attributes.
      DefaultStyledDocument document = this.model.loadDocument();
      if (document != null)
         setStyledDocument(model.loadDocument());
      else
      {
         setStyledDocument(new DefaultStyledDocument());
         applyDefaultAttributes();
      }
      // The "i18n" document property switches Swing to its bidirectional-aware text layout.
      getDocument().putProperty("i18n", Boolean.TRUE);
      StyledTextPane self = this;
      self.border = new PaddedLineBorder(self, Color.DARK_GRAY);
      self.setBorder(self.border);
      // Bounds come from the text object and go through the overridden setBounds, which scales
      // them.
      self.setBounds(self.model.getBounds());
      self.setOpaque(false);
      // A null selected-text color leaves selected characters in their own foreground color.
      self.setSelectedTextColor(null);
      Properties properties = SpellChecker.getProperties();
      PropSpellingSession session = new PropSpellingSession(properties);
      self.spellChecker = new SpellCheckDialog(self, session);
      self.addKeyListener(new KeyHandler(self));
      self.addMouseListener(new ClickHandler(self));
      self.addMouseMotionListener(new DragHandler(self));
      self = this;
      defaultStyle = StyleContext.getDefaultStyleContext().getStyle("default");
      self.plainStyle = self.addStyle("plain", self.defaultStyle);
      // Plain clears all three flags, so it can reset a selection before bold, underline or italic
      // are reapplied.
      StyleConstants.setBold(self.plainStyle, false);
      StyleConstants.setUnderline(self.plainStyle, false);
      StyleConstants.setItalic(self.plainStyle, false);
      self.boldStyle = self.addStyle("bold", self.defaultStyle);
      StyleConstants.setBold(self.boldStyle, true);
      self.underlineStyle = self.addStyle("underline", self.defaultStyle);
      StyleConstants.setUnderline(self.underlineStyle, true);
      self.italicStyle = self.addStyle("italics", self.defaultStyle);
      StyleConstants.setItalic(self.italicStyle, true);
      self.leftStyle = self.addStyle("left", self.defaultStyle);
      StyleConstants.setAlignment(self.leftStyle, StyleConstants.ALIGN_LEFT);
      self.centerStyle = self.addStyle("center", self.defaultStyle);
      StyleConstants.setAlignment(self.centerStyle, StyleConstants.ALIGN_CENTER);
      self.rightStyle = self.addStyle("right", self.defaultStyle);
      StyleConstants.setAlignment(self.rightStyle, StyleConstants.ALIGN_RIGHT);
      self.fullStyle = self.addStyle("full", self.defaultStyle);
      StyleConstants.setAlignment(self.fullStyle, StyleConstants.ALIGN_JUSTIFIED);
   }

   final void applyDefaultAttributes()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      String property = stampProperties.getLabel();
      // The label is parsed as the font size, so a non-numeric label throws NumberFormatException
      // here.
      getInputAttributes().addAttribute(StyleConstants.FontSize, Integer.parseInt(property));
      property = stampProperties.getName();
      if (property != null)
         getInputAttributes().addAttribute(StyleConstants.FontFamily, property);
      // Flags that are off add nothing to the input attributes.
      if (stampProperties.isMirror())
         getInputAttributes().addAttribute(StyleConstants.Bold, true);
      if (stampProperties.isFlip())
         getInputAttributes().addAttribute(StyleConstants.Underline, true);
      if (stampProperties.isLocked())
         getInputAttributes().addAttribute(StyleConstants.Italic, true);
      getInputAttributes().addAttribute(StyleConstants.Foreground, stampProperties.getColor());
      getInputAttributes().addAttribute(StyleConstants.Alignment, stampProperties.getRotation());
      // Line spacing from the model's opacity is applied to every paragraph of the document.
      setLineSpacing(stampProperties.getOpacity());
   }

   @Override
   public void setBounds(Rectangle rectangle)
   {
      // The rectangle passes through the canvas's scaleRect, so the pane follows the current zoom.
      super.setBounds(AppContext.instance.getCanvas().scaleRect(rectangle));
   }

   final boolean isPointOutside()
   {
      // The border band counts as outside: with a width of 200 and a right inset of 5, any x of
      // 195 or more is outside; a null mousePoint counts as inside.
      boolean pointOutside = false;
      Insets insets = getInsets();
      if (mousePoint != null && (mousePoint.x <= insets.left || mousePoint.x >= getWidth() - insets.right ||
                                   mousePoint.y <= insets.top || mousePoint.y >= getHeight() - insets.bottom))
         pointOutside = true;
      return pointOutside;
   }

   @Override
   public void setCursor(Cursor cursor)
   {
      // Text and null cursors pass through unchanged.
      if (cursor == null || cursor.getType() == Cursor.TEXT_CURSOR)
         super.setCursor(cursor);
      else if (cursor.getType() == Cursor.MOVE_CURSOR || cursor.getType() == Cursor.DEFAULT_CURSOR)
      {
         // Move and default cursors become a text cursor while the mouse is within the insets and
         // above the bottom of the laid-out text; below the text or on the border, the requested
         // cursor is kept.
         if (!isPointOutside() && mousePoint.y <= getPreferredSize().height)
            super.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
         else
            super.setCursor(cursor);
      }
      else
         super.setCursor(cursor);
   }

   @Override
   public void paintBorder(Graphics graphics)
   {
      // Red marks text whose preferred height exceeds the pane's height, that is, content that
      // does not fit.
      border.setLineColor(getPreferredSize().height > getHeight() ? Color.RED : Color.DARK_GRAY);
      super.paintBorder(graphics);
   }

   @Override
   public void paintComponent(Graphics graphics)
   {
      // A white wash at alpha 127 out of 255 half-veils whatever lies behind the pane before Swing
      // paints the text over it.
      graphics.setColor(new Color(0xff, 0xff, 0xff, 127));
      graphics.fillRect(0, 0, getWidth(), getHeight());
      super.paintComponent(graphics);
   }

   @Override
   public void repaint(int x, int y, int width, int height)
   {
      // Any partial repaint request is widened to the whole pane.
      super.repaint(0, 0, getWidth(), getHeight());
   }

   final void readAttributesAtCaret()
   {
      // At the end of the text, the input attributes are reset from the selection model instead of
      // reading any characters.
      if (getCaretPosition() == getText().length())
      {
         applyDefaultAttributes();
         return;
      }
      StyledDocument document = (StyledDocument)getDocument();
      // The character before the selection end is read: a selection end of 5 reads offset 4, and
      // offset 0 reads the first character.
      int index = getSelectionEnd();
      if (index > 0)
         index--;
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      AttributeSet element = document.getCharacterElement(index).getAttributes();
      Object alignment = element.getAttribute(StyleConstants.Alignment);
      // Center maps to rotation 1, right to 2, and any other or missing alignment to 0.
      if (alignment != null)
      {
         if (((Integer)alignment).intValue() == StyleConstants.ALIGN_CENTER)
            stampProperties.setRotation(1);
         else if (((Integer)alignment).intValue() == StyleConstants.ALIGN_RIGHT)
            stampProperties.setRotation(2);
         else
            stampProperties.setRotation(0);
      }
      else
         stampProperties.setRotation(0);
      Boolean bold = (Boolean)element.getAttribute(StyleConstants.Bold);
      // Missing style flags read as false.
      stampProperties.setMirror(bold != null && bold.booleanValue());
      Boolean underline = (Boolean)element.getAttribute(StyleConstants.Underline);
      stampProperties.setFlip(underline != null && underline.booleanValue());
      Boolean italic = (Boolean)element.getAttribute(StyleConstants.Italic);
      stampProperties.setLocked(italic != null && italic.booleanValue());
      Object family = element.getAttribute(StyleConstants.FontFamily);
      // Family, size and color are written only when present and different, so absent attributes
      // leave the model's values alone.
      if (family != null && !stampProperties.getName().equals(family.toString()))
         stampProperties.setName(family.toString());
      Object fontSize = element.getAttribute(StyleConstants.FontSize);
      if (fontSize != null && !stampProperties.getLabel().equals(fontSize.toString()))
         stampProperties.setLabel(fontSize.toString());
      Object color = element.getAttribute(StyleConstants.Foreground);
      if (color != null && !stampProperties.getColor().equals((Color)color))
         stampProperties.setColor((Color)color);
   }

   public final void applyCharacterStyles()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      Caret caret = getCaret();
      caret.setSelectionVisible(true);
      int selectionStart = getSelectionStart();
      int length = getSelectionEnd() - selectionStart;
      if (length > 0)
      {
         StyledDocument document = (StyledDocument)getDocument();
         // Plain is applied first to clear bold, underline and italic over the range; then each
         // flag that is on is added back.
         document.setCharacterAttributes(selectionStart, length, plainStyle, false);
         if (stampProperties.isMirror())
            document.setCharacterAttributes(selectionStart, length, boldStyle, false);
         if (stampProperties.isFlip())
            document.setCharacterAttributes(selectionStart, length, underlineStyle, false);
         if (stampProperties.isLocked())
            document.setCharacterAttributes(selectionStart, length, italicStyle, false);
      }
      else
      {
         // With no selection, the flags set the input attributes, so they take effect on the next
         // typed text.
         getInputAttributes().addAttribute(StyleConstants.Bold, stampProperties.isMirror());
         getInputAttributes().addAttribute(StyleConstants.Underline, stampProperties.isFlip());
         getInputAttributes().addAttribute(StyleConstants.Italic, stampProperties.isLocked());
      }
   }

   public final void applyFontStyle()
   {
      applyCharacterStyles();
   }

   public final void applyColor()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      Color color = stampProperties.getColor();
      StyledDocument document = (StyledDocument)getDocument();
      int selectionStart = getSelectionStart();
      int length = getSelectionEnd() - selectionStart;
      if (length > 0)
      {
         // One style per color is cached under the color's toString name, such as
         // java.awt.Color[r=255,g=0,b=0], and reused on later calls.
         Style style = getStyle(color.toString());
         if (style == null)
         {
            style = addStyle(color.toString(), defaultStyle);
            StyleConstants.setForeground(style, color);
         }
         document.setCharacterAttributes(selectionStart, length, style, false);
      }
      else
      {
         getInputAttributes().addAttribute(StyleConstants.Foreground, color);
      }
   }

   public final void applyAlignment()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      Caret caret = getCaret();
      caret.setSelectionVisible(true);
      StyledDocument document = (StyledDocument)getDocument();
      int selectionStart = getSelectionStart();
      int length = getSelectionEnd() - selectionStart;
      // Rotation 1 centers, 2 right-aligns, 3 justifies and any other value left-aligns; paragraph
      // attributes reach every paragraph the selection touches, or the caret's paragraph when the
      // selection is empty.
      switch (stampProperties.getRotation())
      {
         case 1:
            document.setParagraphAttributes(selectionStart, length, centerStyle, false);
            break;

         case 2:
            document.setParagraphAttributes(selectionStart, length, rightStyle, false);
            break;

         case 3:
            document.setParagraphAttributes(selectionStart, length, fullStyle, false);
            break;

         default:
            document.setParagraphAttributes(selectionStart, length, leftStyle, false);
            break;
      }
   }

   public final void applyFontFamily()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      Caret caret = getCaret();
      caret.setSelectionVisible(true);
      int selectionStart = getSelectionStart();
      int length = getSelectionEnd() - selectionStart;
      String family = stampProperties.getName();
      // A null family leaves both the selection and the input attributes unchanged.
      if (length > 0)
      {
         StyledDocument document = (StyledDocument)getDocument();
         if (family != null)
         {
            // Family styles are cached under the family name itself.
            Style style = getStyle(family);
            if (style == null)
            {
               style = addStyle(family, defaultStyle);
               StyleConstants.setFontFamily(style, family);
            }
            document.setCharacterAttributes(selectionStart, length, style, false);
         }
      }
      else
      {
         if (family != null)
            getInputAttributes().addAttribute(StyleConstants.FontFamily, family);
      }
   }

   public final void applyFontSize()
   {
      StampProperties stampProperties = AppContext.instance.getSettings().getSelectionModel();
      Caret caret = getCaret();
      caret.setSelectionVisible(true);
      int selectionStart = getSelectionStart();
      int length = getSelectionEnd() - selectionStart;
      try
      {
         Integer size = Integer.valueOf(stampProperties.getLabel());
         // Sizes from 4 to 600 inclusive are accepted; for anything else, such as 700, the label
         // is set back to the size at the selection start and nothing is changed.
         if (size.intValue() < 4 || size.intValue() > 600)
         {
            StyledDocument document = (StyledDocument)getDocument();
            AttributeSet element = document.getCharacterElement(selectionStart).getAttributes();
            Object font_size = element.getAttribute(StyleConstants.FontSize);
            if (font_size != null)
               stampProperties.setLabel(font_size.toString());
            return;
         }
         if (length > 0)
         {
            StyledDocument document = (StyledDocument)getDocument();
            int value = size.intValue();
            // Size styles are cached by name, such as "size12" for 12.
            Style style = getStyle("size" + value);
            if (style == null)
            {
               style = addStyle("size" + value, defaultStyle);
               StyleConstants.setFontSize(style, value);
            }
            document.setCharacterAttributes(selectionStart, length, style, false);
         }
         else
         {
            getInputAttributes().addAttribute(StyleConstants.FontSize, size);
         }
      }
      catch (NumberFormatException e)
      {
         // A non-numeric label such as "12pt" shows a message and is reported, without changing
         // the text.
         JOptionPane.showMessageDialog(this, "The Text Size box will only accept numeric values.");
         ErrorReporter.report(e);
      }
   }

   public final void setLineSpacing(float f)
   {
      // Spacing applies to all paragraphs from offset 0 to the document length, not just to the
      // selection.
      StyledDocument document = getStyledDocument();
      SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.LineSpacing, f);
      document.setParagraphAttributes(0, document.getLength(), attr, false);
   }

   /**
    * Key events only trigger a re-read of the attributes at the caret; the event itself is not
    * inspected.
    */
   void updateFromKey(KeyEvent event)
   {
      readAttributesAtCaret();
   }

   // Typing over a selection that covers the whole text starts over with the default attributes.
   void replaceAllOnType(KeyEvent event)
   {
      // Only defined characters typed without Meta or Ctrl count, so shortcuts such as Ctrl+C keep
      // the selection.
      if (getSelectedText() != null && getSelectedText().length() > 0
            && getText().length() == getSelectedText().length() && Character.isDefined(event.getKeyChar())
            && !event.isMetaDown() && !event.isControlDown())
      {
         setText("");
         applyDefaultAttributes();
      }
      // Every call marks the model modified, whether or not the text was cleared.
      model.modified = true;
   }

   /**
    * As with keys, a mouse event just refreshes the selection model from the caret.
    */
   void updateFromMouse(MouseEvent event)
   {
      readAttributesAtCaret();
   }

   static
   {
      Logger.getLogger(StyledTextPane.class);
   }
}
