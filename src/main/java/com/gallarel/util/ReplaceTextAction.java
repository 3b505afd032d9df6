/*
 * Replaces a stored range in a SpellCheckDialog's text component with the triggering event's
 * command text, keeping the replaced text's character style.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

final class ReplaceTextAction extends AbstractAction {

    private int length;
    private int offset;
    private SpellCheckDialog editor;

    public ReplaceTextAction(SpellCheckDialog editor, String replaceText, int start, int length) {
        super(replaceText);
        this.editor = editor;
        this.offset = start;
        this.length = length;
    }

    public final void actionPerformed(ActionEvent event) {
        editor.moveToOffset(offset);

        //get the style of the text being replaced, so the new text keeps it
        AttributeSet attributeSet = null;
        if (editor.textComponent.getDocument() instanceof StyledDocument) {
            // The attributes are read before the removal, while the element at offset still
            // belongs to the word being replaced.
            attributeSet = ((StyledDocument) editor.textComponent.getDocument()).getCharacterElement(this.offset).getAttributes();
        }

        try {
            // Removing and then inserting at the same offset puts the new word where the old one
            // began, e.g. offset 10 and length 3 drop characters 10 to 12. A bad range skips the
            // replacement silently.
            editor.textComponent.getDocument().remove(offset, length);
            editor.textComponent.getDocument().insertString(offset, event.getActionCommand(), attributeSet);
        } catch (BadLocationException e) {
            //ignore
        }
    }

}
