/*
 * Holds one span of a TextObject's text with its document offsets, and builds an AttributedString
 * carrying font, color and underline for drawing it. Newlines become spaces, so the string keeps
 * the text's length and offsets still line up. Fonts and colors are resolved through the owner's
 * document, which must be set before attributes are applied or printed.
 */
package com.gallarel.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

final class TextRun
{
   /**
    * Document offset of the run's first character; the range methods subtract it to get string
    * indices.
    */
   int start;
   private int end;
   int alignment;
   AttributedString attributed;
   /**
    * This is the same object as attributed, so both names refer to one string.
    */
   AttributedString styledText;
   AttributeSet attributes;
   String text;
   TextObject owner;

   private TextRun(TextObject owner, String text, int start, int end, byte unused)
   {
      this.owner = owner;
      this.text = text;
      this.start = start;
      this.end = end;
      // The replacement keeps the length, so a document offset minus start indexes this string
      // directly.
      attributed = new AttributedString(text.replace('\n', ' '));
      styledText = attributed;
   }

   @Override
   public final String toString()
   {
      StringBuffer buffer = new StringBuffer("TextDocument\n");
      buffer.append("String Length[" + text.length() + "]: " + text + "\n");
      buffer.append("\tOffset are [" + start + "," + end + "]\n");
      buffer.append("\t");
      if (attributes != null)
      {
         // Font and color are shown only after attributes have been applied.
         Font font = owner.document.getFont(attributes);
         Color color = owner.document.getForeground(attributes);
         buffer.append("\tFont is " + font.toString() + "\n");
         buffer.append("\tColor is " + color.toString() + "\n");
         buffer.append("\tAlignment is " + alignment + "\n");
      }
      return buffer.toString();
   }

   TextRun(TextObject owner, String text, int start, int end)
   {
      this(owner, text, start, end, (byte)0);
   }

   // Applies font, color and alignment of the given attributes to the whole run.
   void applyAttributes(AttributeSet set)
   {
      // AttributedString rejects whole-string attributes on an empty string, so empty runs keep no
      // attributes.
      if (text.length() != 0)
      {
         attributes = set;
         Color color = owner.document.getForeground(set);
         Font font = owner.document.getFont(set);
         attributed.addAttribute(TextAttribute.FONT, font);
         attributed.addAttribute(TextAttribute.FOREGROUND, color);
         alignment = StyleConstants.getAlignment(set);
      }
   }

   void setParagraphAttributes(AttributeSet set)
   {
      applyAttributes(set);
   }

   void addRun(AttributeSet set, int from, int to)
   {
      applyRangeAttributes(set, from, to);
   }

   void setAlignment(int alignment)
   {
      this.alignment = alignment;
   }

   // Applies the given attributes to a document range, relative to the run's start.
   void applyRangeAttributes(AttributeSet set, int from, int to)
   {
      Font font = owner.document.getFont(set);
      Color color = owner.document.getForeground(set);
      // Indices are relative to the run: with a start of 10, the range 12 to 15 covers indices 2
      // to 5; a range outside the run's text makes AttributedString throw.
      attributed.addAttribute(TextAttribute.FONT, font, from - start, to - start);
      attributed.addAttribute(TextAttribute.FOREGROUND, color, from - start, to - start);
      if (StyleConstants.isUnderline(set))
         attributed.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, from - start, to - start);
   }

   AttributedString getAttributed()
   {
      return attributed;
   }

   String getText()
   {
      return text;
   }
}
