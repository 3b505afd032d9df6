// Stand-in for the Wintertree SSCE spelling engine (commercial, not served by any registry): walks the words of a text.
// A word is a run of letters and digits, with apostrophes allowed between them ("don't").
// cursor is the offset of the current word and subWordLength its length; a length of 0 means
// the current word has not been located yet, and the next call finds it at or after cursor.
// Words are edited in theString itself.
package com.wintertree.ssce;

public class StringWordParser {
    public StringBuffer theString;
    public int cursor;
    public int subWordLength;

    /**
     * @param startAtVeryBeginning true when the text starts at a word boundary; false when it
     *        continues a word from before it, so a word fragment at offset 0 is skipped
     */
    public StringWordParser(String text, boolean startAtVeryBeginning) {
        theString = new StringBuffer(text);
        if (!startAtVeryBeginning) {
            while (cursor < theString.length() && isWordChar(cursor)) {
                cursor++;
            }
        }
    }

    public boolean hasMoreElements() {
        return locate();
    }

    /** The current word, or null when there are no more words. */
    public String getWord() {
        return locate() ? theString.substring(cursor, cursor + subWordLength) : null;
    }

    /** Moves past the current word. */
    public void nextWord() {
        if (locate()) {
            cursor += subWordLength;
            subWordLength = 0;
        }
    }

    public void replaceWord(String newWord) {
        if (locate()) {
            theString.replace(cursor, cursor + subWordLength, newWord);
            subWordLength = newWord.length();
        }
    }

    /** Inserts text at an offset; the current word keeps its place. */
    public void insertText(int pos, String text) {
        theString.insert(pos, text);
        if (pos < cursor) {
            cursor += text.length();
        } else if (pos < cursor + subWordLength) {
            subWordLength = 0;
        }
    }

    /** Deletes len characters at the cursor. */
    public void deleteText(int len) {
        theString.delete(cursor, Math.min(theString.length(), cursor + len));
        subWordLength = 0;
    }

    private boolean locate() {
        if (subWordLength > 0) {
            return true;
        }
        int length = theString.length();
        while (cursor < length && !isWordChar(cursor)) {
            cursor++;
        }
        int end = cursor;
        while (end < length && (isWordChar(end)
                || theString.charAt(end) == '\'' && end + 1 < length && isWordChar(end + 1))) {
            end++;
        }
        subWordLength = end - cursor;
        return subWordLength > 0;
    }

    private boolean isWordChar(int index) {
        return Character.isLetterOrDigit(theString.charAt(index));
    }
}
