/*
 * Applies text formatting commands from toolbar buttons, combo boxes and menus to one bound text
 * object, through a single shared instance. bind must supply the object and its styled document
 * before any command can act. Most commands follow one of two paths. When the object is not being
 * edited in place, a style is merged over the whole document, the document is saved back into the
 * object and its cache is invalidated. When it is being edited, the object's editor pane applies
 * the change itself. Either way the object is then flagged changed, its page is flagged modified
 * and the UI is updated. Colour, image fill, shadow and shape commands open dialogs and post undo
 * edits before they change object properties.
 */
package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddTextAction;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.dialogs.ChooserWindow;
import com.gallarel.dialogs.ColorPicker;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.dialogs.ShadowDialog;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.StyledTextPane;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public final class TextStyleController implements ActionListener {
   /**
    * Created eagerly; its constructor registers its styles in the shared default StyleContext, so
    * style names such as "bold" or "left" live in that context.
    */
   public static final TextStyleController INSTANCE = new TextStyleController();

   /**
    * Both stay null until bind is called. Until then actionPerformed ignores every command but
    * "New Text", while setLeading, setLineSpacing and setForeground expect them to be set.
    */
   private TextObject textObject;
   private DefaultStyledDocument styledDocument;

   private StyleContext styleContext;
   private Style defaultStyle;
   /**
    * Each style sets one attribute over the default style. They are applied with replace set to
    * false, which merges them into the existing attributes, so turning bold, italic or underline
    * off needs the explicit "not" styles that set the attribute to false.
    */
   private Style boldStyle;
   private Style notBoldStyle;
   private Style underlineStyle;
   private Style notUnderlineStyle;
   private Style italicStyle;
   private Style notItalicStyle;
   private Style leftStyle;
   private Style centerStyle;
   private Style rightStyle;
   private Style justifiedStyle;
   
   /**
    * While true, actionPerformed returns right after the "New Text" check, skipping even the final
    * canvas refresh. setLeading still stores its value but does not flag changes or refresh.
    */
   public boolean ignoreEvents = false;

   private TextStyleController() {
      styleContext = StyleContext.getDefaultStyleContext();
      defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
      boldStyle = styleContext.addStyle("bold", defaultStyle);
      StyleConstants.setBold(boldStyle, true);
      notBoldStyle = styleContext.addStyle("notbold", defaultStyle);
      StyleConstants.setBold(notBoldStyle, false);
      underlineStyle = styleContext.addStyle("underline", defaultStyle);
      StyleConstants.setUnderline(underlineStyle, true);
      notUnderlineStyle = styleContext.addStyle("notunderline", defaultStyle);
      StyleConstants.setUnderline(notUnderlineStyle, false);
      italicStyle = styleContext.addStyle("italics", defaultStyle);
      StyleConstants.setItalic(italicStyle, true);
      notItalicStyle = styleContext.addStyle("notitalics", defaultStyle);
      StyleConstants.setItalic(notItalicStyle, false);

      leftStyle = styleContext.addStyle("left", defaultStyle);
      StyleConstants.setAlignment(leftStyle, StyleConstants.ALIGN_LEFT);
      centerStyle = styleContext.addStyle("center", defaultStyle);
      StyleConstants.setAlignment(centerStyle, StyleConstants.ALIGN_CENTER);
      rightStyle = styleContext.addStyle("right", defaultStyle);
      StyleConstants.setAlignment(rightStyle, StyleConstants.ALIGN_RIGHT);
      justifiedStyle = styleContext.addStyle("full", defaultStyle);
      StyleConstants.setAlignment(justifiedStyle, StyleConstants.ALIGN_JUSTIFIED);
   }

   /**
    * The document is kept by reference: later non-editing commands modify it and then save it back
    * into this object, so the two must belong together.
    */
   public final void bind(TextObject object, DefaultStyledDocument styledDocument) {
      this.textObject = object;
      this.styledDocument = styledDocument;
   }

   public final void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      // This runs before the ignore and null check, so a new text object can be added with nothing
      // bound; the chain below has no branch for this command, so only the canvas refresh follows.
      if (command.equals("New Text")) {
         ActionFactory.getAction(AddTextAction.class).perform();
      } 

      if (ignoreEvents || textObject == null) {
         return;
      } 
      JComboBox box = null;
      String selectedItem = null;
      boolean val = false;
      // Only combo box sources fill selectedItem and box; the "Font Size" branch reads box
      // directly, so that command must come from a combo box.
      if (event.getSource() instanceof JComboBox) {
         box = (JComboBox) event.getSource();
         selectedItem = (String) box.getSelectedItem();
         AppContext.INSTANCE.updateUi();
      }
      if (command.equals("Text Edit")) {
         AppContext.INSTANCE.getProjectController().editTextObject(textObject);         
      } else if (command.equals("Font Style")) {
         String fontName = selectedItem;
         TextStyleController tsc = this;
         if (!textObject.isEditing()) {
            Style style;
            int last;
            // An empty document or a null font name leaves the text unchanged, yet the object is
            // still flagged changed below.
            if ((last = tsc.styledDocument.getLength()) > 0 && fontName != null) {
               // The style is looked up by font name and, when the document has none, added to the
               // shared context with only the family set, e.g. a style named "Serif" for the Serif
               // family.
               if ((style = tsc.styledDocument.getStyle(fontName)) == null) {
                  style = tsc.styleContext.addStyle(fontName, tsc.defaultStyle);
                  StyleConstants.setFontFamily(style, fontName);
               }
               tsc.styledDocument.setCharacterAttributes(0, last, style, false);
               tsc.textObject.saveDocument(tsc.styledDocument);
               tsc.textObject.setCacheValid(false);
            }
         } else {
            StyledTextPane stp = tsc.textObject.getEditor();
            stp.applyFontFamily();
         }
         tsc.textObject.changed = true;
         tsc.textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
      } else if (command.equals("Font Size")) {
         try {
            // A non-numeric entry lands in the outer catch, which shows a message and logs the
            // error. Sizes outside 4 to 600 are not applied: the box is reset to the size of the
            // first character, so typing 2 over 12-point text shows 12 again and nothing else
            // changes.
            int size = Integer.valueOf((String) box.getSelectedItem()).intValue();
            if (size < 4 || size > 600) {
               AttributeSet attribs = styledDocument.getCharacterElement(0)
                     .getAttributes();
               Object cSize = attribs.getAttribute(StyleConstants.FontSize);
               if (cSize != null) {
                  box.setSelectedItem(cSize.toString());
               }
            } else {
               TextStyleController tsc = this;
               if (!textObject.isEditing()) {
                  Style style;
                  int last;
                  if ((last = tsc.styledDocument.getLength()) > 0) {
                     try {
                        // Size styles are named after their value, so 18 gives "size18"; the style
                        // sets only the font size and merges over the existing attributes.
                        final String styleName = "size" + size;
                        if ((style = tsc.styledDocument.getStyle(styleName)) == null) {
                           style = tsc.styleContext.addStyle(styleName, tsc.defaultStyle);
                           StyleConstants.setFontSize(style, size);
                        }
                        tsc.styledDocument.setCharacterAttributes(0, last, style, false);
                        tsc.textObject.saveDocument(tsc.styledDocument);
                        tsc.textObject.setCacheValid(false);
                        // Focus goes back to the main frame here, while the editing path below
                        // gives it to the editor pane instead.
                        AppContext.INSTANCE.getMainFrame().requestFocus();
                     } catch (NumberFormatException nfe) {
                        Toolkit.getDefaultToolkit().beep();
                     }
                  }
               } else {
                  StyledTextPane pane = null;                  
                  pane = tsc.textObject.getEditor();
                  pane.applyFontSize();
                  pane.requestFocusInWindow();
               }
               tsc.textObject.changed = true;
               tsc.textObject.getPage().modified = true;
               AppContext.INSTANCE.updateUi();
            }
         } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(AppContext.INSTANCE.getMainFrame(), "The Text Size box will only accept numeric values.");
            ErrorReporter.logError(nfe);
         }

      } else if (command.equals("Bold")) {
         // The toggle's new selected state picks either the bold style or the explicit not-bold
         // style; the source must be a JToggleButton. The Italic and Underline branches below
         // follow the same pattern with their own styles, and in editing mode all three leave the
         // work to the editor's applyFontStyle.
         val = ((JToggleButton) event.getSource()).isSelected();
         TextStyleController tsc = this;
         if (!textObject.isEditing()) {
            int last;
            if ((last = tsc.styledDocument.getLength()) > 0) {
               if (val) {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.boldStyle, false);
               } else {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.notBoldStyle, false);
               }
               tsc.textObject.saveDocument(tsc.styledDocument);
               tsc.textObject.setCacheValid(false);
            }
         } else {
            StyledTextPane stp = tsc.textObject.getEditor();
            stp.applyFontStyle();
         }
         tsc.textObject.changed = true;
         tsc.textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
      } else if (command.equals("Italic")) {
         val = ((JToggleButton) event.getSource()).isSelected();
         TextStyleController tsc = this;
         if (!textObject.isEditing()) {
            int last;
            if ((last = tsc.styledDocument.getLength()) > 0) {
               if (val) {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.italicStyle, false);
               } else {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.notItalicStyle, false);
               }
               tsc.textObject.saveDocument(tsc.styledDocument);
               tsc.textObject.setCacheValid(false);
            }
         } else {
            StyledTextPane stp = tsc.textObject.getEditor();
            stp.applyFontStyle();
         }
         tsc.textObject.changed = true;
         tsc.textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
      } else if (command.equals("Underline")) {
         val = ((JToggleButton) event.getSource()).isSelected();
         TextStyleController tsc = this;
         if (!textObject.isEditing()) {
            int last;
            if ((last = tsc.styledDocument.getLength()) > 0) {
               if (val) {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.underlineStyle, false);
               } else {
                  tsc.styledDocument.setCharacterAttributes(0, last, tsc.notUnderlineStyle, false);
               }
               tsc.textObject.saveDocument(tsc.styledDocument);
               tsc.textObject.setCacheValid(false);
            }
         } else {
            StyledTextPane stp = tsc.textObject.getEditor();
            stp.applyFontStyle();
         }
         tsc.textObject.changed = true;
         tsc.textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
      } else if (command.equals("Left")) {
         // No command here sets justified alignment, although setAlignment supports it.
         setAlignment(StyleConstants.ALIGN_LEFT);
      } else if (command.equals("Center")) {
         setAlignment(StyleConstants.ALIGN_CENTER);
      } else if (command.equals("Right")) {
         setAlignment(StyleConstants.ALIGN_RIGHT);
      } else if (command.equals("Color")) {         
         // The check box items of the parent popup act as one group: all are cleared and the
         // clicked item is selected again. The source's parent must be a JPopupMenu.
         JCheckBoxMenuItem item = (JCheckBoxMenuItem) event.getSource();
         JPopupMenu menu = (JPopupMenu) item.getParent();
         for (int i = 0; i < menu.getComponentCount(); i++) {
            JComponent obj = (JComponent) menu.getComponent(i);
            if (obj instanceof JCheckBoxMenuItem) {
               JCheckBoxMenuItem child = (JCheckBoxMenuItem) obj;
               child.setSelected(false);
            }
         }
         item = (JCheckBoxMenuItem) event.getSource();
         item.setSelected(true);

         String name = item.getText();

         // Zero marks "no colour chosen". Every named colour below is opaque, so its packed value
         // has the alpha bits set and is never zero; black, for example, gives -16777216. An
         // unknown label, or a picker that yields no colour, leaves zero and nothing is applied.
         int answer = 0;

         if (name.equals(Messages.getString("More"))) {
            // The picker starts from new Color(0), which is opaque black.
            answer = chooseColor(answer, false);

         } else {

                 if(name.equals("Black"))
                    answer = java.awt.Color.black.getRGB();
                 else if(name.equals("White"))
                    answer = java.awt.Color.white.getRGB();
                 else if(name.equals("Blue"))
                    answer = java.awt.Color.blue.getRGB();
                 else if(name.equals("Cyan"))
                    answer = java.awt.Color.cyan.getRGB();
                 else if(name.equals("Dark Gray"))
                    answer = java.awt.Color.darkGray.getRGB();
                 else if(name.equals("Gray"))
                    answer = java.awt.Color.gray.getRGB();
                 else if(name.equals("Green"))
                    answer = java.awt.Color.green.getRGB();
                 else if(name.equals("Light Gray"))
                    answer = java.awt.Color.lightGray.getRGB();
                 else if(name.equals("Magenta"))
                    answer = java.awt.Color.magenta.getRGB();
                 else if(name.equals("Orange"))
                    answer = -32768; // opaque RGB 255, 128, 0
                 else if(name.equals("Pink"))
                    answer = java.awt.Color.pink.getRGB();
                 else if(name.equals("Red"))
                    answer = java.awt.Color.red.getRGB();
                 else if(name.equals("Yellow"))
                    answer = java.awt.Color.yellow.getRGB();
                 else
                    answer = 0;
               }

               // A solid colour replaces any image fill. The old image name is recorded for undo
               // when one is present, then the image and its four offset properties are removed.
               if (answer != 0) {

                 String textImage;
                 if ((textImage = textObject.getProperty("textImageFile")) != null) {
                    PropertyEdit undo = new PropertyEdit(textObject, "Fill Color", "textImageFile", textImage);                    
                    AppContext.INSTANCE.getUndoSupport().postEdit(undo);
                 }

                 textObject.removeProperty("textImageFile");
                 textObject.removeProperty("xOffset");
                 textObject.removeProperty("yOffset");
                 textObject.removeProperty("wOffset");
                 textObject.removeProperty("hOffset");

                 // new Color(int) ignores the alpha bits, so the applied colour is opaque.
                 Color c = new Color(answer);
                 setForeground(c);
               }

      } else if (command.equals("PICTURE")) {

         String textImageFile;
         // An image fill whose file still exists in the album's objects folder is adjusted in the
         // chooser window; a missing file, or no image fill at all, asks for a new image instead.
         if ((textImageFile = textObject.getProperty("textImageFile")) != null) {
                  Album album = ProjectFiles.findProject(textObject.getPage());
                  File f2;
                  if ((f2 = new File(album.storage.getObjectsDir(),textImageFile)).exists()) {
                      ChooserWindow cw = new ChooserWindow(AppContext.INSTANCE.getMainFrame(),textObject);
                      cw.setLocationRelativeTo(AppContext.INSTANCE.getCanvas());
                      cw.setVisible(true);
                      // Changes are applied only on confirmation, but the stamp is shown and the
                      // window disposed either way.
                      if(cw.confirmed) {
                       cw.applyChanges();
                       textObject.getPage().modified = true;
                                AppContext.INSTANCE.updateUi();
                                     }
                      AppContext.INSTANCE.getEditorPanel().showStamp(textObject);
                      cw.dispose();
               }
               else {
                  chooseImage();
               }
         }
         else {
               chooseImage();
         }
      } else if (command.equals("NewColor") || command.equals("MatchColor")) {

         // The picker starts from the editor panel's current colour, which setForeground keeps in
         // step, and "MatchColor" also asks the picker to select a tab. The result is applied only
         // when it differs, so a picker that yields no colour, or the same colour, changes
         // nothing.
         int currentColor = AppContext.INSTANCE.getEditorPanel().getColor().getRGB();
         int answer = currentColor;
                 answer = chooseColor(currentColor,command.equals("MatchColor"));

               if (answer != currentColor) {
                 Color c = new Color(answer);
                 setForeground(c);
               }

      } else if (command.equals("Shadow")) {
         // A wait cursor covers building the dialog and is reset before the dialog is shown; the
         // results are read as soon as setVisible returns.
         AppContext.INSTANCE.getMainFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         ShadowDialog dialog = new ShadowDialog(AppContext.INSTANCE.getMainFrame());
         dialog.setObjectType(2);
         boolean shadowEnabled;
         // An existing shadow loads its stored values into the dialog. Otherwise preferences
         // supply the defaults: opacity is stored as a percentage, so "65" becomes 0.65, colour as
         // a packed RGB integer, and offsets fall back to (1, 2). With no preferences the dialog
         // gets 0.65 opacity and black.
         if (shadowEnabled = textObject.getBooleanProperty("shadow")) {
            dialog.enableShadow(true);
            int red = textObject.getIntProperty("shadowred");
            int green = textObject.getIntProperty("shadowgreen");
            int blue = textObject.getIntProperty("shadowblue");
            float opacity = (float) textObject.getDoubleProperty("shadowopacity");
            int xOffset = textObject.getIntProperty("offsetx");
            int yOffset = textObject.getIntProperty("offsety");
            dialog.setShadowColor(new Color(red, green, blue));
            dialog.setShadowOpacity(opacity);
            dialog.setOffset(new java.awt.Point(xOffset, yOffset));
         } else {
            String prefs;
            if ((prefs = Preferences2.getInstance().getValue("textshadowopacity")) != null) {
               dialog.setShadowOpacity(Integer.valueOf(prefs).intValue() / 100.0F);
            } else {
               dialog.setShadowOpacity(0.65F);
            }
            if ((prefs = Preferences2.getInstance().getValue("textshadowcolor")) != null) {
               dialog.setShadowColor(new Color(Integer.valueOf(prefs).intValue()));
            } else {
               dialog.setShadowColor(Color.BLACK);
            }
             java.awt.Point offset = new java.awt.Point(1,2);
             if((prefs = Preferences2.getInstance().getValue("textoffsetx")) != null) {
                     offset.x = Integer.valueOf(prefs);
             }
             if((prefs = Preferences2.getInstance().getValue("textoffsety")) != null) {
                      offset.y = Integer.valueOf(prefs);
             }
             dialog.setOffset(offset);
         }
         // In-place editing ends before the dialog opens.
         if (textObject.isEditing()) {
            textObject.setEditing(false);
         }
         dialog.enableShadow(true);
         AppContext.INSTANCE.getMainFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         dialog.setVisible(true);
         if (dialog.applied) {
            // The on/off flag gets its own undo edit only when the dialog toggled it.
            if (dialog.isShadowEnabled() != shadowEnabled) {
               PropertyEdit edit = new PropertyEdit(textObject, "Shadow", "shadow", shadowEnabled);
               AppContext.INSTANCE.getUndoSupport().postEdit(edit);
            }
            if (dialog.isShadowEnabled()) {
               // The old colour, offsets and opacity are read before they are overwritten and are
               // posted as one undo edit; then the dialog's values are written and the object's
               // shadow is cleared.
               int red = textObject.getIntProperty("shadowred");
               int green = textObject.getIntProperty("shadowgreen");
               int blue = textObject.getIntProperty("shadowblue");
               PropertyEdit shadowUndo = new PropertyEdit(textObject, "Shadow", "shadowred", red);
               shadowUndo.addInt("shadowgreen", green);
               shadowUndo.addInt("shadowblue", blue);
               int xOffset = textObject.getIntProperty("offsetx");
               int yOffset = textObject.getIntProperty("offsety");
               shadowUndo.addInt("offsetx", xOffset);
               shadowUndo.addInt("offsety", yOffset);
               shadowUndo.addDouble("shadowopacity", (float) textObject
                     .getDoubleProperty("shadowopacity"));
               AppContext.INSTANCE.getUndoSupport().postEdit(shadowUndo);
               textObject.setProperty("shadow", true);
               textObject.setProperty("shadowopacity", dialog.getShadowOpacity());
               Color c = dialog.getShadowColor();
               textObject.setProperty("shadowred", c.getRed());
               textObject.setProperty("shadowgreen", c.getGreen());
               textObject.setProperty("shadowblue", c.getBlue());
               java.awt.Point p = dialog.getOffset();
               textObject.setProperty("offsetx", p.x);
               textObject.setProperty("offsety", p.y);
               textObject.clearShadow();
            } else {
               textObject.setProperty("shadow", false);
            }
            textObject.changed = true;
            textObject.getPage().modified = true;
            textObject.setCacheValid(false);
            // The dialog can also apply the shadow to the current page or, through its root page,
            // to the whole album; the album case also updates the navigator and shows the section
            // dialog for that root page.
            if (dialog.isOnThisPage() || dialog.isInThisAlbum()) {
               Page page = textObject.getPage();
               if (dialog.isInThisAlbum()) {
                  page = page.getRootPage();
               }
               AppContext.INSTANCE.getProjectState().applyShadows(TextObject.class, page,
                     dialog.getShadowColor(), dialog.getOffset(), dialog
                           .isShadowEnabled(), dialog.getBlur(), dialog
                           .getShadowOpacity());
               if (dialog.isInThisAlbum()) {
                  AppContext.INSTANCE.getNavigator().update();
                  AppContext.INSTANCE.getPalette().showSectionDialog(page);
               }
            }
            AppContext.INSTANCE.updateUi();
         }
         dialog.dispose();
      } else if (command.equals("Shape Edit")) {
         JMenuItem item = (JMenuItem)event.getSource();
         String choice = item.getText();
         // The undo edit holds the old shape, plus the old drawInside flag only when a shape was
         // set. It is posted before the change, even when the label matches none of the choices
         // below.
         String oldShape = textObject.getProperty("shape");
         boolean oldExternal = textObject.getBooleanProperty("drawInside");
         PropertyEdit edit = new PropertyEdit(textObject, "Text shape", "shape", oldShape);
         if( oldShape != null) {
            edit.addBoolean("drawInside", oldExternal);
         }
         AppContext.INSTANCE.getUndoSupport().postEdit(edit);
         // Labels map to properties as follows: over and under use shape 0, outside and inside use
         // shape 4, the under and inside variants add drawInside, and regular text removes both.
         if(choice.equals(Messages.getString("TextOver"))) {
           textObject.setProperty("shape", 0);
           textObject.removeProperty("drawInside");
         }
          else if(choice.equals(Messages.getString("TextUnder"))) {
           textObject.setProperty("shape", 0);
           textObject.setProperty("drawInside", true);
         }
         else if(choice.equals(Messages.getString("TextOutside"))) {
           textObject.setProperty("shape", 4);
           textObject.removeProperty("drawInside");
         }
         else if(choice.equals(Messages.getString("TextInside"))) {
           textObject.setProperty("shape", 4);
           textObject.setProperty("drawInside", true);
         }
         else if(choice.equals(Messages.getString("RegularText"))) {
           textObject.removeProperty("shape");
           textObject.removeProperty("drawInside");
         }
         AppContext.INSTANCE.getEditorPanel().showStamp(textObject);
         textObject.setEditing(false);
         textObject.changed = true;
         textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
      } else if (command.equals("Remove")) {
          ProjectController project = AppContext.INSTANCE.getProjectController();
          // This command only asks the project controller to refresh its canvas.
          project.refreshCanvas();
      }
      // Every command that gets past the early return ends with a canvas refresh.
      AppContext.INSTANCE.getCanvas().refresh();
   }

   /**
    * The value is stored even while ignoreEvents is set; only flagging the change and refreshing
    * are skipped.
    */
   public final void setLeading(int value) {
      textObject.setProperty("leading", value);
      if (!ignoreEvents) {
         textObject.changed = true;
         textObject.getPage().modified = true;
         AppContext.INSTANCE.updateUi();
         AppContext.INSTANCE.getCanvas().refresh();
      }
   }

   public final void setLineSpacing(float value) {
      // Any leading property is dropped whenever line spacing is set, so the two are not both
      // present on the object.
      if (textObject.getProperty("leading") != null) {
         textObject.removeProperty("leading");
      }
      if (!textObject.isEditing()) {
         SimpleAttributeSet attrs = new SimpleAttributeSet();
         attrs.addAttribute(StyleConstants.LineSpacing, value);
         // Spacing is merged as a paragraph attribute over the whole document, e.g. 1.5 on every
         // paragraph.
         styledDocument.setParagraphAttributes(0, styledDocument.getLength(),
               attrs, false);
         textObject.saveDocument(styledDocument);
         textObject.setCacheValid(false);
      } else {
         StyledTextPane stp = textObject.getEditor();
         stp.setLineSpacing(value);
      }
      textObject.changed = true;
      textObject.getPage().modified = true;
      AppContext.INSTANCE.updateUi();
      // The canvas is refreshed here only outside editing mode.
      if (!textObject.isEditing()) {
         AppContext.INSTANCE.getCanvas().refresh();
      }
   }

   /**
    * Any type other than centre, right or justified falls back to left. Unlike the character
    * styles, alignment is applied even to an empty document.
    */
   private void setAlignment(int type) {
      if (!textObject.isEditing()) {
         int last = styledDocument.getLength();
         if (type == StyleConstants.ALIGN_CENTER) {
            styledDocument.setParagraphAttributes(0, last, centerStyle, false);
         } else if (type == StyleConstants.ALIGN_RIGHT) {
            styledDocument.setParagraphAttributes(0, last, rightStyle, false);
         } else if (type == StyleConstants.ALIGN_JUSTIFIED) {
            styledDocument.setParagraphAttributes(0, last, justifiedStyle, false);
         } else {
            styledDocument.setParagraphAttributes(0, last, leftStyle, false);
         }
         textObject.saveDocument(styledDocument);
         textObject.setCacheValid(false);
      } else {
         StyledTextPane stp = textObject.getEditor();
         stp.applyAlignment();
      }
      textObject.changed = true;
      textObject.getPage().modified = true;
     AppContext.INSTANCE.updateUi();
   }

   public final void setForeground(Color color) {
      // The editor panel's colour is updated first, in both modes, so the next "NewColor" picker
      // starts from it.
      AppContext.INSTANCE.getEditorPanel().setColor(color);
      if (!textObject.isEditing()) {
         Style style;
         int last;
         if ((last = styledDocument.getLength()) > 0) {
            // Colour styles are named by Color.toString, e.g. "java.awt.Color[r=255,g=0,b=0]" for
            // red, so each colour has its own style name.
            if ((style = styledDocument.getStyle(color.toString())) == null) {
               style = styleContext.addStyle(color.toString(), defaultStyle);
               StyleConstants.setForeground(style, color);
            }
            styledDocument.setCharacterAttributes(0, last, style, false);
            textObject.saveDocument(styledDocument);
            textObject.setCacheValid(false);
         }
      } else {
         StyledTextPane stp = textObject.getEditor();
         stp.applyColor();
      }
      textObject.changed = true;
      textObject.getPage().modified = true;
      AppContext.INSTANCE.updateUi();
   }

   /**
    * While the picker is open, in-place editing is closed after the selection and caret are saved,
    * and it is reopened afterwards with them restored; the active flag is restored as well.
    * Returns the picked colour's RGB, or the given value when the picker yields no colour.
    */
   private int chooseColor(int answer, boolean tabToSelect) {
      boolean active = textObject.isActive();
      boolean editing = false;
      int selectionStart = 0;
      int selectionEnd = 0;
      int caretPosition = 0;
      if ((editing = textObject.isEditing())) {
         StyledTextPane stp = null;
         stp = textObject.getEditor();
         selectionStart = stp.getSelectionStart();
         selectionEnd = stp.getSelectionEnd();
         caretPosition = stp.getCaretPosition();
         textObject.changed = true;
         textObject.setEditing(false);
         textObject.canvas.refresh();
      }
      ColorPicker picker = new ColorPicker(AppContext.INSTANCE.getMainFrame(),Messages.getString("FillColorTitle"),
            new Color(answer), null);
      if (tabToSelect) {
         picker.selectTab(picker);
      }
      picker.setVisible(true);
      if (active) {
         textObject.setActive(true);
      }
      if (editing) {
         textObject.setEditing(true);
         StyledTextPane stp = null;
         stp = textObject.getEditor();
         // The caret is set before the selection because setCaretPosition collapses any selection
         // to the caret.
         stp.setCaretPosition(caretPosition);
         stp.setSelectionStart(selectionStart);
         stp.setSelectionEnd(selectionEnd);
         textObject.canvas.refresh();
      }
      if (picker.getColor() != null) {
         answer = picker.getColor().getRGB();
      }
      return answer;
   }

   private void chooseImage() {
      FileChooserBaseDialog dialog = AppContext.INSTANCE.getDialogFactory().createImageChooser(
                                                               AppContext.INSTANCE.getMainFrame(),true);
      dialog.setLocationRelativeTo(AppContext.INSTANCE.getMainFrame());
      dialog.setVisible(true);
      ImageEntry[] files = dialog.getSelectedItems();

      if (dialog.accepted && files != null) {
         // Only the first selected entry is used. It is written as a PNG thumbnail under a unique
         // cleaned name in the album's objects folder. If that throws, the error is reported,
         // fileName stays null and the object is left unchanged.
         String selected = files[0].getPath();
         File inFile = new File(selected);
         String fileName = null;
         Album album = ProjectFiles.findProject(textObject.getPage());
         File outFile = new File(FileUtils.uniquePath(album.storage.getObjectsDir(),FileUtils.cleanFileName(selected)));
         try {
            fileName = ThumbnailCache.createPngThumbnail(inFile.getAbsolutePath(),
                  outFile.getAbsolutePath());
         } catch (Throwable t) {
            ErrorReporter
                  .reportError(t,
                        "An error was encountered while copying the image to the album object folder.");
         }
         if (fileName != null) {
            // The chosen path is remembered for the next chooser, and the previous image name,
            // possibly null, goes into the undo edit before the new one is set.
            Preferences2.getInstance().lastImagePath = selected;
            String oldImage = textObject.getProperty("textImageFile");
            PropertyEdit undo = new PropertyEdit(textObject, "Text Image Fill",
                  "textImageFile", oldImage);
            AppContext.INSTANCE.getUndoSupport().postEdit(undo);
            textObject.setProperty("textImageFile", fileName);
            textObject.setCacheValid(false);
            AppContext.INSTANCE.getEditorPanel().showStamp(textObject);
            textObject.getPage().modified = true;
            AppContext.INSTANCE.updateUi();
         }
      }
      // The dialog is disposed whether or not a file was accepted.
      dialog.dispose();
   }

}
