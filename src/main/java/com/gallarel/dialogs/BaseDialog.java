package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import com.gallarel.editor2.DocumentXmlWriter;
import com.gallarel.editor2.StyledDocumentLoader;
import com.gallarel.model.Album;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.SpellCheckDialog;

/**
 * Base of the styled text dialog: holds the text pane, the font, size, style, alignment and
 * colour controls that the subclass lays out in buildUi, loads an existing text file of the
 * album and, on OK, saves the styled text as a new .srw file in the album's temp folder.
 */
@SuppressWarnings("serial")
public abstract class BaseDialog extends JDialog {

	/** Four rows of twelve palette colours, each a 24-bit RGB value. */
	final int[][] paletteColors = {
		{0xffffff, 0xe6e6e6, 0xcccccc, 0xb3b3b3, 0x999999, 0x888888, 0x777777, 0x666666, 0x4c4c4c, 0x333333, 0x191919, 0x0},
		{0xff66cc, 0xff66ff, 0xff0080, 0xff00ff, 0x800040, 0x800080, 0x80, 0x400080, 0xff, 0x8000ff, 0x6666ff, 0xcc66ff},
		{0x66ccff, 0x66ffff, 0x80ff, 0xffff, 0x4080, 0x8080, 0x8000, 0x8040, 0xff00, 0xff80, 0x66ff66, 0x66ffcc},
		{0xccff66, 0xffff66, 0x80ff00, 0xffff00, 0x408000, 0x808000, 0x800000, 0x804000, 0xff0000, 0xff8000, 0xff6666, 0xffcc66},
	};

	final Album album;
	/** Name of the text file in the album's temp folder the dialog was opened with, or null. */
	final String sourceFileName;

	final ShadowTextPane textArea;
	/** The text component the caret listeners work on; the same pane as textArea. */
	final JTextPane textComponent;
	final JList fontList = new JList(new DefaultListModel());
	final JComboBox sizeCombo = new JComboBox();
	final JCheckBox boldCheck = new JCheckBox();
	final JCheckBox underlineCheck = new JCheckBox();
	final JCheckBox italicCheck = new JCheckBox();
	final JRadioButton leftRadio = new JRadioButton();
	final JRadioButton centerRadio = new JRadioButton();
	final JRadioButton rightRadio = new JRadioButton();
	final JRadioButton fullRadio = new JRadioButton();
	final JButton moreColorsButton = new JButton();
	final JButton okButton = new JButton();
	final JButton cancelButton = new JButton();
	PaletteButton paletteButton;
	/** The component the palette is drawn in; the palette button once buildUi has run. */
	javax.swing.JComponent palettePanel;

	SpellCheckDialog spellDialog;

	/** Colour of new text. */
	Color color = Color.black;
	/** Colour picked from the palette, applied by updateSelectedColor. */
	Color selectedColor = Color.black;

	Style defaultStyle;
	Style plainStyle;
	Style boldStyle;
	Style underlineStyle;
	Style italicsStyle;
	Style leftStyle;
	Style centerStyle;
	Style rightStyle;
	Style fullStyle;

	/** True while the controls are being set from the text, so their listeners do not edit it. */
	boolean updating = false;

	/** Set by OK once the text was saved. */
	public boolean confirmed = false;
	/** Same as confirmed. */
	public boolean approved = false;
	private File savedFile;

	public BaseDialog(Frame owner, Album album) {
		this(owner, null, album);
	}

	/**
	 * @param fileName name of an existing text file in the album's temp folder to edit, or null
	 *            for new text
	 */
	public BaseDialog(Frame owner, String fileName, Album album) {
		super(owner, true);
		this.album = album;
		this.sourceFileName = fileName;
		textArea = new ShadowTextPane(this);
		textComponent = textArea;
		buildUi();
		palettePanel = paletteButton;
		if (fileName != null)
			loadText(fileName);
	}

	/** Lays out the controls and registers their listeners. */
	protected abstract void buildUi();

	/** Fills the font list with every font family of the system. */
	protected void buildFullUi() {
		fillFontList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}

	/** Fills the font list with the logical fonts only, which are easy to read. */
	protected void buildCompactUi() {
		fillFontList(new String[] { "Serif", "SansSerif", "Monospaced", "Dialog", "DialogInput" });
	}

	private void fillFontList(String[] names) {
		DefaultListModel model = (DefaultListModel) fontList.getModel();
		model.clear();
		for (int i = 0; i < names.length; i++)
			model.addElement(names[i]);
	}

	private void loadText(String fileName) {
		File file = new File(album.files.getTempDir(), fileName);
		if (!file.exists())
			return;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				Document doc = new SAXBuilder().build(in);
				StyledDocumentLoader loader = new StyledDocumentLoader();
				loader.loadDocument(doc);
				DefaultStyledDocument document = loader.getDocument();
				loader.release();
				if (document != null)
					textArea.setStyledDocument(document);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ErrorReporter.report(e, Messages.get("StyleReadError"));
		}
	}

	/** Readies the dialog before it is shown: caret at the start and controls matching the text. */
	public void prepare() {
		textArea.setCaretPosition(0);
		okButton.setEnabled(isValidInput());
		updateControls();
		textArea.requestFocusInWindow();
	}

	/** Sets the style, font, size, alignment and colour controls from the text at the caret. */
	void updateControls() {
		updating = true;
		try {
			AttributeSet attrs = textArea.getInputAttributes();
			boldCheck.setSelected(StyleConstants.isBold(attrs));
			italicCheck.setSelected(StyleConstants.isItalic(attrs));
			underlineCheck.setSelected(StyleConstants.isUnderline(attrs));
			String family = StyleConstants.getFontFamily(attrs);
			fontList.setSelectedValue(family, true);
			sizeCombo.getEditor().setItem(String.valueOf(StyleConstants.getFontSize(attrs)));
			color = StyleConstants.getForeground(attrs);
			AttributeSet para = textArea.getParagraphAttributes();
			switch (StyleConstants.getAlignment(para)) {
				case StyleConstants.ALIGN_CENTER:
					centerRadio.setSelected(true);
					break;
				case StyleConstants.ALIGN_RIGHT:
					rightRadio.setSelected(true);
					break;
				case StyleConstants.ALIGN_JUSTIFIED:
					fullRadio.setSelected(true);
					break;
				default:
					leftRadio.setSelected(true);
			}
		} finally {
			updating = false;
		}
	}

	/** Applies character attributes to the selected text, or to new typing without a selection. */
	void applyCharacterAttributes(AttributeSet attrs) {
		if (updating)
			return;
		textArea.setCharacterAttributes(attrs, false);
		textArea.requestFocusInWindow();
	}

	/** Applies a paragraph style (alignment) to the paragraphs of the selection. */
	void applyParagraphStyle(Style style) {
		if (updating)
			return;
		textArea.setParagraphAttributes(style, false);
		textArea.requestFocusInWindow();
	}

	/** Gives the text a colour picked from the palette or the colour chooser. */
	void updateSelectedColor() {
		color = selectedColor;
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, selectedColor);
		applyCharacterAttributes(attrs);
		if (palettePanel != null)
			palettePanel.repaint();
	}

	/** True when the text holds something other than white space. */
	public boolean isValidInput() {
		return textArea.getText().trim().length() > 0;
	}

	/**
	 * Saves the text as a new .srw file in the album's temp folder and marks the dialog approved.
	 * Called by OK.
	 */
	void approve() {
		String name = new File(FileUtils.withExtension(album.files.getTempDir(), ".srw")).getName();
		// New text is also placed in the objects folder, where a new (non-template) text object
		// reads its file; the name must then be free in both folders.
		File objectsCopy = null;
		if (sourceFileName == null) {
			while (new File(album.files.getObjectsDir(), name).exists())
				name = "text" + System.currentTimeMillis() + ".srw";
			objectsCopy = new File(album.files.getObjectsDir(), name);
		}
		File file = new File(album.files.getTempDir(), name);
		new DocumentXmlWriter().writeToFile((DefaultStyledDocument) textArea.getStyledDocument(),
				file.getAbsolutePath());
		if (objectsCopy != null)
			FileUtils.copyFile(file, objectsCopy);
		savedFile = file;
		confirmed = true;
		approved = true;
		setVisible(false);
	}

	/** Closes the dialog without saving. */
	void cancel() {
		confirmed = false;
		approved = false;
		setVisible(false);
	}

	/** Path of the text file saved by OK, or null. */
	public String getFileName() {
		return savedFile == null ? null : savedFile.getAbsolutePath();
	}

	/** Path of the text file saved by OK, used as the text object's file. */
	public String getFillImagePath() {
		return getFileName();
	}

	/** Points the text object at the text file saved by OK. */
	public void applyTo(TextObject textObject) {
		if (savedFile != null)
			textObject.setProperty("fileName", savedFile.getName());
	}
}
