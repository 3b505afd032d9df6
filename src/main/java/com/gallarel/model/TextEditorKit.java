/*
 * Gives styled text panes a TextViewFactory as their view factory, built anew on each call.
 */
package com.gallarel.model;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public final class TextEditorKit
   extends StyledEditorKit
{
   @Override
   public final ViewFactory getViewFactory()
   {
      return new TextViewFactory(this);
   }
}
