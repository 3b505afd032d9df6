/*
 * Runs a modal, word-by-word spelling review over the leaf texts of an XML element tree. check
 * walks the tree depth-first, and checkText moves a word parser through each text. For a word the
 * session does not know, checkText calls ask, which fills the dialog and blocks in
 * setVisible(true) until a button handler calls choose to store the action and hide the dialog.
 * The ignored-word set and the change map last for one run, from open to the next open, and are
 * shared by every text checked in between. Edits are written back into the element once its text
 * is done or the user stops.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.jdom.Element;

import com.gallarel.framework.AppContext;
import com.gallarel.util.Messages;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.StringWordParser;

/**
 * Spelling checker dialog for the text objects of an album. check(Element) walks the text of a text
 * object's style document and stops at each word not in the dictionary, letting the user change it
 * (once or everywhere), ignore it (once or everywhere), add it to the user dictionary, skip to the next
 * text, or stop.
 */
public final class SpellChecker extends JDialog {
    /** check(Element) results: nothing changed, text changed, user stopped. */
    private static final int UNCHANGED = 0;
    /**
     * CHANGED and STOPPED are separate bits so check can OR them, and 3 means the text changed and
     * the user stopped.
     */
    private static final int CHANGED = 1;
    private static final int STOPPED = 2;

    /**
     * Action codes stored by choose and read by checkText after ask returns; CLOSE is also the
     * preset value, so a return without a button choice stops the check.
     */
    private static final int CHANGE = 1;
    private static final int CHANGE_ALL = 2;
    private static final int IGNORE = 3;
    private static final int IGNORE_ALL = 4;
    private static final int ADD = 5;
    private static final int NEXT = 6;
    private static final int CLOSE = 7;

    JList suggestionList;
    DefaultListModel suggestionModel = new DefaultListModel();
    JTextField replacementField = new JTextField(20);
    private JTextField problemField = new JTextField(20);
    private JTextArea contextArea = new JTextArea(3, 30);

    JButton checkButton = new JButton(Messages.get("SpellCheckBtn"));
    JButton nextButton = new JButton(Messages.get("SpellNextTextBtn"));
    JButton changeButton = new JButton(Messages.get("SpellChangeBtn"));
    JButton changeAllButton = new JButton(Messages.get("SpellChangeAllBtn"));
    JButton ignoreButton = new JButton(Messages.get("SpellIgnoreBtn"));
    JButton ignoreAllButton = new JButton(Messages.get("SpellIgnoreAllBtn"));
    JButton addButton = new JButton(Messages.get("Add"));
    JButton closeButton = new JButton(Messages.get("Close"));
    JButton helpButton = new JButton(Messages.get("HelpSystem"));

    private PropSpellingSession session;
    /**
     * Keys of both collections are lower-cased with Locale.ROOT, so a choice made for "Teh" also
     * covers "teh" and "TEH"; only open empties them.
     */
    private Set ignoredWords = new HashSet();
    private Map changedWords = new HashMap();
    /**
     * Choice from the last prompt, written by choose while ask is blocked in setVisible(true).
     */
    private int action;

    public SpellChecker(Frame owner) {
        super(owner, Messages.get("Item_CheckSpelling"), true);
        // Closing from the frame goes through close, so it counts as Stop instead of just hiding
        // the modal dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                close();
            }
        });

        problemField.setEditable(false);
        contextArea.setEditable(false);
        contextArea.setLineWrap(true);
        contextArea.setWrapStyleWord(true);
        suggestionList = new JList(suggestionModel);
        suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        suggestionList.addListSelectionListener(new ListSelectionHandler(this));

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0;
        fields.add(new JLabel(Messages.get("SpellNotInDictionaryLbl")), c);
        c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
        fields.add(problemField, c);
        c.gridx = 0; c.gridy = 1; c.fill = GridBagConstraints.NONE; c.weightx = 0;
        fields.add(new JLabel(Messages.get("SpellChangeToLbl")), c);
        c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
        fields.add(replacementField, c);
        c.gridx = 0; c.gridy = 2; c.fill = GridBagConstraints.NONE; c.weightx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        fields.add(new JLabel(Messages.get("SpellSuggestionsLbl")), c);
        c.gridx = 1; c.fill = GridBagConstraints.BOTH; c.weighty = 1;
        fields.add(new JScrollPane(suggestionList), c);
        // The context area spans both columns below the suggestions and gets half as much of the
        // extra height as the suggestion list.
        c.gridx = 0; c.gridy = 3; c.gridwidth = 2; c.weighty = 0.5;
        fields.add(new JScrollPane(contextArea), c);

        JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
        JButton[] all = {changeButton, changeAllButton, ignoreButton, ignoreAllButton, addButton,
                         checkButton, nextButton, helpButton, closeButton};
        // One dispatcher serves all nine buttons, and they are stacked top to bottom in the order
        // of this array.
        ButtonActionDispatcher dispatcher = new ButtonActionDispatcher(this);
        for (int i = 0; i < all.length; i++) {
            all[i].addActionListener(dispatcher);
            buttons.add(all[i]);
        }

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.EAST);
        // Enter in the dialog triggers Change, which applies the replacement field's text to this
        // occurrence only.
        getRootPane().setDefaultButton(changeButton);
        pack();
    }

    /** Settings of the spelling session: the word list and the user's own dictionary file. */
    public static Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty("userDictionary",
                new File(System.getProperty("user.home"), ".gallarel-userdict.txt").getAbsolutePath());
        return properties;
    }

    /** Same settings as getProperties, for the text editors' spelling sessions. */
    public static Properties getSpellingProperties() {
        return getProperties();
    }

    /** Starts a spelling run: a fresh session, no ignored or changed words. */
    public final void open() {
        // A new session for each run; open does not show the dialog, which appears only when ask
        // meets an unknown word.
        session = new PropSpellingSession(getProperties());
        ignoredWords.clear();
        changedWords.clear();
        setLocationRelativeTo(getOwner());
    }

    /** Ends the spelling run and releases the dialog. */
    public final void finalize() {
        // With session null, the next check call starts a new run through open.
        session = null;
        dispose();
    }

    /**
     * Checks the text of a style document. Returns 1 when words were changed in it, 2 when the user
     * stopped the check, 3 when both, 0 otherwise.
     */
    public final int check(Element root) {
        if (session == null) {
            open();
        }
        // A single-cell array lets the recursive calls report edits while their boolean return
        // value reports stopping.
        boolean[] changed = new boolean[1];
        int stopped = checkElement(root, changed) ? UNCHANGED : STOPPED;
        return (changed[0] ? CHANGED : UNCHANGED) | stopped;
    }

    /** Returns false when the user stopped. */
    private boolean checkElement(Element element, boolean[] changed) {
        List children = element.getChildren();
        // Only elements without child elements have their text checked; an element with children
        // is just walked.
        if (children.isEmpty()) {
            return checkText(element, changed);
        }
        for (Iterator i = children.iterator(); i.hasNext();) {
            // A stop in any leaf ends the walk at once, and later siblings go unchecked.
            if (!checkElement((Element) i.next(), changed)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkText(Element element, boolean[] changed) {
        String text = element.getText();
        // A missing or empty text needs no parser and never stops the walk.
        if (text == null || text.length() == 0) {
            return true;
        }
        StringWordParser parser = new StringWordParser(text, true);
        boolean edited = false;
        boolean go = true;
        // go becomes false on Next, which leaves the rest of this text unchecked but still saves
        // its edits below.
        while (go && parser.hasMoreElements()) {
            String word = parser.getWord();
            String key = word.toLowerCase(Locale.ROOT);
            // Change All mappings are applied before the dictionary lookup and without asking; for
            // example, after "teh" was mapped to "the", a later "TEH" becomes "the".
            if (changedWords.containsKey(key)) {
                parser.replaceWord((String) changedWords.get(key));
                edited = true;
                parser.nextWord();
                continue;
            }
            // Words marked Ignore All and words the session accepts are skipped without a prompt.
            if (ignoredWords.contains(key) || session.check(word)) {
                parser.nextWord();
                continue;
            }
            // Blocks until the dialog is hidden; the context is the text as edited so far, and
            // cursor is the word's offset in it.
            ask(parser.theString.toString(), parser.cursor, word);
            switch (action) {
                case CHANGE:
                    parser.replaceWord(replacementField.getText());
                    edited = true;
                    break;
                case CHANGE_ALL:
                    changedWords.put(key, replacementField.getText());
                    parser.replaceWord(replacementField.getText());
                    edited = true;
                    break;
                case IGNORE_ALL:
                    ignoredWords.add(key);
                    break;
                // Add only puts the word in the user dictionary and leaves this occurrence as it
                // is.
                case ADD:
                    session.addUserWord(word);
                    break;
                case NEXT:
                    go = false;
                    break;
                case CLOSE:
                    // Edits made in this text before Stop are still written back.
                    if (edited) {
                        element.setText(parser.theString.toString());
                        changed[0] = true;
                    }
                    return false;
                // Ignore has no case of its own, so like any other code it just moves on to the
                // next word.
                default:
                    break;
            }
            // Every choice except Stop continues with the next word, and for Next the loop then
            // ends on go.
            parser.nextWord();
        }
        // The element is rewritten only if a word was replaced, so an unchanged text leaves
        // changed[0] as it was.
        if (edited) {
            element.setText(parser.theString.toString());
            changed[0] = true;
        }
        return true;
    }

    /** Shows a word not in the dictionary and waits for the user's choice. */
    private void ask(String text, int offset, String word) {
        problemField.setText(word);
        contextArea.setText(text);
        // the word is marked in the context text by a parser over the text area
        com.gallarel.framework.ui.TextAreaWordParser marker = new com.gallarel.framework.ui.TextAreaWordParser(contextArea, true, true);
        marker.cursor = offset;
        marker.highlightWord();
        fillSuggestions(word);
        // The replacement defaults to the first suggestion, or to the word itself when there is
        // none, so Change with no suggestions leaves the text as it was.
        replacementField.setText(suggestionModel.isEmpty() ? word : (String) suggestionModel.getElementAt(0));
        // Preset so that a return without a button choice counts as Stop.
        action = CLOSE;
        // The dialog is modal, so this call returns only after the dialog is hidden again.
        setVisible(true);
    }

    private void fillSuggestions(String word) {
        suggestionModel.clear();
        // Asks the session for suggestions with a limit of 10, after clearing the model so old
        // suggestions never mix in.
        String[] suggestions = session.suggest(word, 10);
        for (int i = 0; i < suggestions.length; i++) {
            suggestionModel.addElement(suggestions[i]);
        }
    }

    private void choose(int choice) {
        // The action is stored before hiding, because hiding releases ask's setVisible(true) and
        // checkText reads action right after.
        action = choice;
        setVisible(false);
    }

    /** Checks the replacement word; if it is not known either, lists suggestions for it. */
    final void check() {
        // A blank or accepted replacement leaves the list as it is; only an unknown replacement
        // refills the list with its own suggestions.
        String word = replacementField.getText().trim();
        if (word.length() > 0 && !session.check(word)) {
            fillSuggestions(word);
        }
    }

    final void next() {
        choose(NEXT);
    }

    final void change() {
        choose(CHANGE);
    }

    final void changeAll() {
        choose(CHANGE_ALL);
    }

    final void ignore() {
        choose(IGNORE);
    }

    final void ignoreAll() {
        choose(IGNORE_ALL);
    }

    final void add() {
        choose(ADD);
    }

    /**
     * Also reached from the frame's close box through the window listener.
     */
    final void close() {
        choose(CLOSE);
    }

    final void help() {
        AppContext.app.showHelp();
    }
}
