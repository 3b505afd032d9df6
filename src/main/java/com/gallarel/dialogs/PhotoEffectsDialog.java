/*
 * Shows a modal picker of sixteen image filters beside a live preview and applies the chosen
 * filter to a photo. The constructor lays out the dialog through jbInit and then points the
 * preview at the photo's image, which becomes the working image. Clicking a toggle stores an
 * effect id and renders a filtered copy into the preview only. Apply filters the working image for
 * real, updates the photo, posts an undo edit, clears the toggles and refreshes the application
 * views. OK or Cancel drop the image references and hide the dialog, after which getSelectedEffect
 * reports a pending effect only if OK was pressed.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import com.gallarel.c.undo.ImageEffectEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.effects.FilterDispatcher;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ImagePreview;
import com.gallarel.util.Messages;

/**
 * "Photo Effects" dialog.
 */
public final class PhotoEffectsDialog extends JDialog implements ActionListener {

	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	/**
	 * Package-private, unlike the other two buttons, so other classes in this package can reach
	 * it.
	 */
	JButton applyButton = new JButton();

	/**
	 * Displays either the working image or a filtered trial copy of it; it starts out sharing the
	 * same BufferedImage reference as image.
	 */
	private ImagePreview preview = new ImagePreview();

	/**
	 * Each toggle maps to one effect id in actionPerformed and belongs to effectGroup, so at most
	 * one is selected at a time.
	 */
	private JToggleButton blackWhiteToggle = new JToggleButton();
	private JToggleButton sepiaToggle = new JToggleButton();
	private JToggleButton blueToggle = new JToggleButton();
	private JToggleButton redToggle = new JToggleButton();
	private JToggleButton brightenToggle = new JToggleButton();
	private JToggleButton darkenToggle = new JToggleButton();
	private JToggleButton mirrorToggle = new JToggleButton();
	private JToggleButton flipToggle = new JToggleButton();
	private JToggleButton blurToggle = new JToggleButton();
	private JToggleButton sharpenToggle = new JToggleButton();
	private JToggleButton negativeToggle = new JToggleButton();
	private JToggleButton gammaToggle = new JToggleButton();
	private JToggleButton embossToggle = new JToggleButton();
	private JToggleButton sketchToggle = new JToggleButton();
	private JToggleButton impressionistToggle = new JToggleButton();
	private JToggleButton fishEyeToggle = new JToggleButton();

	/**
	 * Belongs to effectGroup but is never added to any container here, so it is invisible;
	 * selecting it deselects every effect toggle.
	 */
	private JRadioButton noEffectRadio = new JRadioButton();

	private ButtonGroup effectGroup;

	/**
	 * The working image: starts as the photo's image, is replaced by each applied result and is
	 * set to null when the dialog closes.
	 */
	private BufferedImage image;
	/**
	 * Effect id chosen by the last toggle click; -1 means nothing is pending, and Apply resets it
	 * to -1.
	 */
	private int selectedEffect = -1;
	/**
	 * Set only by the OK button; gates what getSelectedEffect returns.
	 */
	private boolean confirmed = false;

	/**
	 * Model object that receives applied effects and the undo edits posted for them.
	 */
	private ImageObject photo;

	private FilterDispatcher effectEngine;

	/**
	 * jbInit runs before photo and image are assigned, so layout code cannot read them. Any
	 * Exception, including one from a null photo or image, is printed and caught, so the
	 * constructor returns normally.
	 */
	public PhotoEffectsDialog(final Frame parent, final ImageObject photo,
			final FilterDispatcher engine) {
		super(parent);
		try {

			jbInit();
			this.photo = photo;
			this.image = photo.image;
			this.effectEngine = engine;
			this.preview.image = image;
			preview.caption = "";
			preview.setFramed(true);
			// Set once from the initial image; Apply replaces the image but does not update this
			// size.
			preview.imageSize = new Dimension(image.getWidth(), image
					.getHeight());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 unless OK closed the dialog. After OK it returns the id of the last toggle
	 * clicked since the last Apply: click Sepia (15), Apply, then Blur (2), then OK gives 2; click
	 * Sepia, Apply, then OK gives -1.
	 */
	public final int getSelectedEffect() {
		if (confirmed) {
			return selectedEffect;
		}
		return -1;
	}

	/**
	 * One handler serves all buttons and toggles, choosing a branch by comparing the event
	 * source's identity against each field.
	 */
	public final void actionPerformed(final ActionEvent e) {

		final Object source = e.getSource();

		// Both buttons release the image references and hide the dialog; because the dialog is
		// modal, hiding it returns control to the code that showed it, which can then call
		// getSelectedEffect.
		if ((source == okButton) || (source == cancelButton)) {
			if (source == okButton) {
				confirmed = true;
			}
			preview.image = null;
			image = null;
			setVisible(false);
			return;
		} else if (source == applyButton) {
			// The filter runs on the event thread, so the wait cursor covers the whole computation
			// and is restored afterwards.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final BufferedImage outputImage = FilterDispatcher.applyToImage(
					image, selectedEffect);
			preview.image = outputImage;
			image = null;
			image = outputImage;
			preview.repaint();
			// Selecting the hidden radio clears whichever toggle was selected, because they share
			// effectGroup; setSelected does not fire an action event, so this handler is not
			// re-entered.
			noEffectRadio.setSelected(true);
			setCursor(Cursor.getDefaultCursor());
			// The photo records the effect, an undo edit for the photo is posted, and the holder
			// is filtered with the same id; all three read selectedEffect, so the reset below must
			// stay after them.
			photo.applyEffect(selectedEffect);
			AppContext.current.getUndoManager()
					.postEdit(new ImageEffectEdit(photo));
			FilterDispatcher.applyToHolder(photo, selectedEffect);
			// Without this reset, a later OK would report an effect that has already been applied.
			selectedEffect = -1;
			AppContext.current.refreshViews();
			AppContext.current.getStatusBar().repaint();

			return;
		// Effect ids understood by FilterDispatcher
		} else if (source == blackWhiteToggle) {
			// Ids assigned here cover 1 to 13 and 15 to 17; no toggle uses 14.
			selectedEffect = 9;
		} else if (source == sepiaToggle) {
			selectedEffect = 15;
		} else if (source == blueToggle) {
			selectedEffect = 16;
		} else if (source == redToggle) {
			selectedEffect = 17;
		} else if (source == brightenToggle) {
			selectedEffect = 5;
		} else if (source == darkenToggle) {
			selectedEffect = 4;
		} else if (source == mirrorToggle) {
			selectedEffect = 12;
		} else if (source == flipToggle) {
			selectedEffect = 13;
		} else if (source == blurToggle) {
			selectedEffect = 2;
		} else if (source == sharpenToggle) {
			selectedEffect = 1;
		} else if (source == negativeToggle) {
			selectedEffect = 3;
		} else if (source == gammaToggle) {
			selectedEffect = 6;
		} else if (source == embossToggle) {
			selectedEffect = 7;
		} else if (source == sketchToggle) {
			selectedEffect = 8;
		} else if (source == impressionistToggle) {
			selectedEffect = 11;
		} else if (source == fishEyeToggle) {
			selectedEffect = 10;
		}

		// Reached only from a toggle branch, since OK, Cancel and Apply return earlier. The trial
		// filter always starts from the working image, so trials do not stack: clicking Blur and
		// then Sepia shows only Sepia applied to the working image.
		if (selectedEffect > 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final BufferedImage outputImage = FilterDispatcher.applyToImage(
					image, selectedEffect);
			preview.image = outputImage;
			preview.repaint();
			setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Builds the layout: a header on the north, an absolutely positioned grid of effect toggles in
	 * the centre, the preview on the east and the button row on the south. The dialog is modal and
	 * not resizable.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(new BorderLayout());
		setModal(true);

		setResizable(false);
		setTitle(Messages.get("Img_Eff_Title"));
		// 10-point font for the captions under the effect icons.
		final Font smallFont = new Font("SansSerif", Font.PLAIN, 10);

		// Header
		final DialogHeader header = new DialogHeader(Messages
				.get("photoEffectsHeaderTitle"), Messages
				.get("photoEffectsHeaderMsg"), new ImageIcon(getClass()
				.getResource("/images/dlg/effect-normal1.png")));

		this.getContentPane().add(header, BorderLayout.NORTH);

		final JPanel effectsPanel = new JPanel();
		// A 10/10/6/10 empty margin sits outside a titled light-gray line border.
		effectsPanel
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEmptyBorder(10, 10, 6, 10),
						new TitledBorder(BorderFactory
								.createLineBorder(Color.lightGray, 1), Messages
								.get("EffectsTitle"))));
		// With a null layout the panel cannot compute a size from its children, so pack relies on
		// this fixed 300x330.
		effectsPanel.setPreferredSize(new Dimension(300, 330));
		// Every child is placed by setBounds in four columns at x 20, 90, 160 and 230 and four
		// rows at y 29, 99, 169 and 239, each step being 70. A toggle is 48x42, and its caption
		// starts 41 pixels below its top: 29 + 41 = 70.
		effectsPanel.setLayout(null);

		// MouseListener for effect toggles
		final MouseListener effectListener = new ToggleHoverListener(this);

		final JPanel previewPanel = new JPanel(new BorderLayout());
		// No left padding here because the effects panel's 10-pixel right margin already separates
		// the two panels.
		previewPanel
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEmptyBorder(10, 0, 24, 10),
						new TitledBorder(BorderFactory.createLineBorder(
								Color.lightGray, 1), Messages.get("Preview"))));

		// As the east component of a BorderLayout, this panel keeps its preferred width of 280
		// while its height follows the centre region.
		previewPanel.setPreferredSize(new Dimension(280, 290));
		previewPanel.add(preview, BorderLayout.CENTER);

		// Row 1
		blackWhiteToggle.setBounds(new Rectangle(20, 29, 48, 42));
		// Each toggle is wired the same way: action events come to this dialog to set the effect
		// id, mouse events go to the shared listener, and border and fill are turned off so only
		// the icon draws.
		blackWhiteToggle.addActionListener(this);
		blackWhiteToggle.addMouseListener(effectListener);
		blackWhiteToggle.setBorderPainted(false);
		blackWhiteToggle.setContentAreaFilled(false);
		blackWhiteToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-bw1.png")));
		blackWhiteToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-bw2.png")));
		// Reusing the pressed icon as the selected icon keeps the chosen effect shown pressed for
		// as long as it stays selected.
		blackWhiteToggle.setSelectedIcon(blackWhiteToggle.getPressedIcon());

		final JLabel bwLbl1 = new JLabel("Black");
		bwLbl1.setBounds(20, 70, 48, 12);
		bwLbl1.setHorizontalAlignment(SwingConstants.CENTER);
		bwLbl1.setVerticalAlignment(SwingConstants.BOTTOM);
		bwLbl1.setFont(smallFont);
		effectsPanel.add(bwLbl1);

		// Two-word captions are split over two 12-pixel lines, with the second at y 82, 12 below
		// the first.
		final JLabel bwLbl2 = new JLabel("& White");
		bwLbl2.setBounds(20, 82, 48, 12);
		bwLbl2.setHorizontalAlignment(SwingConstants.CENTER);
		bwLbl2.setVerticalAlignment(SwingConstants.BOTTOM);
		bwLbl2.setFont(smallFont);
		effectsPanel.add(bwLbl2);

		sepiaToggle.setBounds(new Rectangle(90, 29, 48, 42));
		sepiaToggle.addActionListener(this);
		sepiaToggle.addMouseListener(effectListener);
		sepiaToggle.setBorderPainted(false);
		sepiaToggle.setContentAreaFilled(false);
		sepiaToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sepia1.png")));
		sepiaToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sepia2.png")));
		sepiaToggle.setSelectedIcon(sepiaToggle.getPressedIcon());

		final JLabel sepiaLabel = new JLabel("Sepia");
		sepiaLabel.setBounds(90, 70, 48, 12);
		sepiaLabel.setHorizontalAlignment(SwingConstants.CENTER);
		sepiaLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		sepiaLabel.setFont(smallFont);
		effectsPanel.add(sepiaLabel);

		blueToggle.setBounds(new Rectangle(160, 29, 48, 42));
		blueToggle.addActionListener(this);
		blueToggle.addMouseListener(effectListener);
		blueToggle.setBorderPainted(false);
		blueToggle.setContentAreaFilled(false);
		blueToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-blue1.png")));
		blueToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-blue2.png")));
		blueToggle.setSelectedIcon(blueToggle.getPressedIcon());

		final JLabel blueLabel = new JLabel("Blue");
		blueLabel.setBounds(160, 70, 48, 12);
		blueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		blueLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		blueLabel.setFont(smallFont);
		effectsPanel.add(blueLabel);

		redToggle.setBounds(new Rectangle(230, 29, 48, 42));
		redToggle.addActionListener(this);
		redToggle.addMouseListener(effectListener);
		redToggle.setBorderPainted(false);
		redToggle.setContentAreaFilled(false);
		redToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-red1.png")));
		redToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-red2.png")));
		redToggle.setSelectedIcon(redToggle.getPressedIcon());

		final JLabel redLabel = new JLabel("Red");
		redLabel.setBounds(230, 70, 48, 12);
		redLabel.setHorizontalAlignment(SwingConstants.CENTER);
		redLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		redLabel.setFont(smallFont);
		effectsPanel.add(redLabel);

		// Row 2
		brightenToggle.setBounds(new Rectangle(20, 99, 48, 42));
		brightenToggle.addActionListener(this);
		brightenToggle.addMouseListener(effectListener);
		brightenToggle.setBorderPainted(false);
		brightenToggle.setContentAreaFilled(false);
		brightenToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-brighten1.png")));
		brightenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-brighten2.png")));
		brightenToggle.setSelectedIcon(brightenToggle.getPressedIcon());

		final JLabel brightenLabel = new JLabel("Brighten");
		brightenLabel.setBounds(20, 140, 48, 12);
		brightenLabel.setHorizontalAlignment(SwingConstants.CENTER);
		brightenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		brightenLabel.setFont(smallFont);
		effectsPanel.add(brightenLabel);

		darkenToggle.setBounds(new Rectangle(90, 99, 48, 42));
		darkenToggle.setBorderPainted(false);
		darkenToggle.setContentAreaFilled(false);
		darkenToggle.addActionListener(this);
		darkenToggle.addMouseListener(effectListener);
		darkenToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-darken1.png")));
		darkenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-darken2.png")));
		darkenToggle.setSelectedIcon(darkenToggle.getPressedIcon());

		final JLabel darkenLabel = new JLabel("Darken");
		darkenLabel.setBounds(90, 140, 48, 12);
		darkenLabel.setHorizontalAlignment(SwingConstants.CENTER);
		darkenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		darkenLabel.setFont(smallFont);
		effectsPanel.add(darkenLabel);

		mirrorToggle.setBounds(new Rectangle(160, 99, 48, 42));
		mirrorToggle.setBorderPainted(false);
		mirrorToggle.setContentAreaFilled(false);
		mirrorToggle.addActionListener(this);
		mirrorToggle.addMouseListener(effectListener);
		mirrorToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-mirror1.png")));
		mirrorToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-mirror2.png")));
		mirrorToggle.setSelectedIcon(mirrorToggle.getPressedIcon());

		final JLabel mirrorLabel = new JLabel("Mirror");
		mirrorLabel.setBounds(160, 140, 48, 12);
		mirrorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mirrorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		mirrorLabel.setFont(smallFont);
		effectsPanel.add(mirrorLabel);

		flipToggle.setBounds(new Rectangle(230, 99, 48, 42));
		flipToggle.setBorderPainted(false);
		flipToggle.setContentAreaFilled(false);
		flipToggle.addActionListener(this);
		flipToggle.addMouseListener(effectListener);
		flipToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-flip1.png")));
		flipToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-flip2.png")));
		flipToggle.setSelectedIcon(flipToggle.getPressedIcon());

		final JLabel flipLabel = new JLabel("Flip");
		flipLabel.setBounds(230, 140, 48, 12);
		flipLabel.setHorizontalAlignment(SwingConstants.CENTER);
		flipLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		flipLabel.setFont(smallFont);
		effectsPanel.add(flipLabel);

		// Third row: toggles at y 169, captions at 210.
		blurToggle.setBounds(new Rectangle(20, 169, 48, 42));
		blurToggle.setBorderPainted(false);
		blurToggle.setContentAreaFilled(false);
		blurToggle.addActionListener(this);
		blurToggle.addMouseListener(effectListener);
		blurToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-blur1.png")));
		blurToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-blur2.png")));
		blurToggle.setSelectedIcon(blurToggle.getPressedIcon());

		final JLabel blurLabel = new JLabel("Blur");
		blurLabel.setBounds(20, 210, 48, 12);
		blurLabel.setHorizontalAlignment(SwingConstants.CENTER);
		blurLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		blurLabel.setFont(smallFont);
		effectsPanel.add(blurLabel);

		sharpenToggle.setBounds(new Rectangle(90, 169, 48, 42));
		sharpenToggle.setBorderPainted(false);
		sharpenToggle.setContentAreaFilled(false);
		sharpenToggle.addActionListener(this);
		sharpenToggle.addMouseListener(effectListener);
		sharpenToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sharpen1.png")));
		sharpenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sharpen2.png")));
		sharpenToggle.setSelectedIcon(sharpenToggle.getPressedIcon());

		final JLabel sharpenLabel = new JLabel("Sharpen");
		sharpenLabel.setBounds(90, 210, 48, 12);
		sharpenLabel.setHorizontalAlignment(SwingConstants.CENTER);
		sharpenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		sharpenLabel.setFont(smallFont);
		effectsPanel.add(sharpenLabel);

		negativeToggle.setBounds(new Rectangle(160, 169, 48, 42));
		negativeToggle.setBorderPainted(false);
		negativeToggle.setContentAreaFilled(false);
		negativeToggle.addActionListener(this);
		negativeToggle.addMouseListener(effectListener);
		negativeToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-negative1.png")));
		negativeToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-negative2.png")));
		negativeToggle.setSelectedIcon(negativeToggle.getPressedIcon());

		final JLabel negativeLabel = new JLabel("Negative");
		negativeLabel.setBounds(160, 210, 48, 12);
		negativeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		negativeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		negativeLabel.setFont(smallFont);
		effectsPanel.add(negativeLabel);

		gammaToggle.setBounds(new Rectangle(230, 169, 48, 42));
		gammaToggle.setBorderPainted(false);
		gammaToggle.setContentAreaFilled(false);
		gammaToggle.addActionListener(this);
		gammaToggle.addMouseListener(effectListener);
		gammaToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-gamma1.png")));
		gammaToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-gamma2.png")));
		gammaToggle.setSelectedIcon(gammaToggle.getPressedIcon());

		final JLabel gammaLabel = new JLabel("Gamma");
		gammaLabel.setBounds(230, 210, 48, 12);
		gammaLabel.setHorizontalAlignment(SwingConstants.CENTER);
		gammaLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		gammaLabel.setFont(smallFont);
		effectsPanel.add(gammaLabel);

		final JLabel correctionLabel = new JLabel("Correction");
		// Made 4 pixels wider and shifted 2 left so the longer word fits while staying centred on
		// the gamma column: 228 + 26 = 254 = 230 + 24.
		correctionLabel.setBounds(228, 222, 52, 12);
		correctionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		correctionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		correctionLabel.setFont(smallFont);
		effectsPanel.add(correctionLabel);

		// Fourth row: toggles at y 239, captions at 280; the lowest caption line ends at 292 + 12
		// = 304, inside the panel's 330 preferred height.
		embossToggle.setBounds(new Rectangle(20, 239, 48, 42));
		embossToggle.setBorderPainted(false);
		embossToggle.setContentAreaFilled(false);
		embossToggle.addActionListener(this);
		embossToggle.addMouseListener(effectListener);
		embossToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-emboss1.png")));
		embossToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-emboss2.png")));
		embossToggle.setSelectedIcon(embossToggle.getPressedIcon());

		final JLabel embossLabel = new JLabel("Emboss");
		embossLabel.setBounds(20, 280, 48, 12);
		embossLabel.setHorizontalAlignment(SwingConstants.CENTER);
		embossLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		embossLabel.setFont(smallFont);
		effectsPanel.add(embossLabel);

		sketchToggle.setBounds(new Rectangle(90, 239, 48, 42));
		sketchToggle.setBorderPainted(false);
		sketchToggle.setContentAreaFilled(false);
		sketchToggle.addActionListener(this);
		sketchToggle.addMouseListener(effectListener);
		sketchToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sketch1.png")));
		sketchToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-sketch2.png")));
		sketchToggle.setSelectedIcon(sketchToggle.getPressedIcon());

		final JLabel sketchLabel = new JLabel("Sketch");
		sketchLabel.setBounds(90, 280, 48, 12);
		sketchLabel.setHorizontalAlignment(SwingConstants.CENTER);
		sketchLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		sketchLabel.setFont(smallFont);
		effectsPanel.add(sketchLabel);

		impressionistToggle.setBounds(new Rectangle(160, 239, 48, 42));
		impressionistToggle.setBorderPainted(false);
		impressionistToggle.setContentAreaFilled(false);
		impressionistToggle.addActionListener(this);
		impressionistToggle.addMouseListener(effectListener);
		impressionistToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-impressionist1.png")));
		impressionistToggle.setPressedIcon(new ImageIcon(getClass()
				.getResource("/images/dlg/effect-impressionist2.png")));
		impressionistToggle.setSelectedIcon(impressionistToggle
				.getPressedIcon());

		final JLabel impressionistLabel = new JLabel("Impressionist");
		// Widened to 68 and shifted to x 150 to keep the same centre as the toggle: 150 + 34 = 184
		// = 160 + 24.
		impressionistLabel.setBounds(150, 280, 68, 12);
		impressionistLabel.setHorizontalAlignment(SwingConstants.CENTER);
		impressionistLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		impressionistLabel.setFont(smallFont);
		effectsPanel.add(impressionistLabel);

		final JLabel paintingLabel = new JLabel("Painting");
		paintingLabel.setBounds(160, 292, 48, 12);
		paintingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		paintingLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		paintingLabel.setFont(smallFont);
		effectsPanel.add(paintingLabel);

		fishEyeToggle.setBounds(new Rectangle(230, 239, 48, 42));
		fishEyeToggle.setBorderPainted(false);
		fishEyeToggle.setContentAreaFilled(false);
		fishEyeToggle.addActionListener(this);
		fishEyeToggle.addMouseListener(effectListener);
		fishEyeToggle.setIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-fisheye1.png")));
		fishEyeToggle.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/dlg/effect-fisheye2.png")));
		fishEyeToggle.setSelectedIcon(fishEyeToggle.getPressedIcon());

		final JLabel fishEyeLabel = new JLabel("Fish Eye");
		fishEyeLabel.setBounds(230, 280, 48, 12);
		fishEyeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fishEyeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		fishEyeLabel.setFont(smallFont);
		effectsPanel.add(fishEyeLabel);

		cancelButton.setText(Messages.get("Cancel"));
		cancelButton.addActionListener(this);

		okButton.setText(Messages.get("OK"));
		okButton.addActionListener(this);

		applyButton.setText(Messages.get("Apply"));
		applyButton.addActionListener(this);

		// Only OK and Cancel get equal preferred sizes; Apply keeps its own.
		AppUtil.equalizePreferredSize(new JComponent[] { okButton,
				cancelButton });

		// The group keeps the toggles mutually exclusive, which also lets the hidden radio clear
		// them all at once after Apply.
		effectGroup = new ButtonGroup();
		effectGroup.add(blackWhiteToggle);
		effectGroup.add(sepiaToggle);
		effectGroup.add(blueToggle);
		effectGroup.add(redToggle);
		effectGroup.add(brightenToggle);
		effectGroup.add(darkenToggle);
		effectGroup.add(mirrorToggle);
		effectGroup.add(flipToggle);
		effectGroup.add(blurToggle);
		effectGroup.add(sharpenToggle);
		effectGroup.add(negativeToggle);
		effectGroup.add(gammaToggle);
		effectGroup.add(embossToggle);
		effectGroup.add(sketchToggle);
		effectGroup.add(impressionistToggle);
		effectGroup.add(fishEyeToggle);

		effectGroup.add(noEffectRadio);

		effectsPanel.add(blackWhiteToggle);
		effectsPanel.add(sepiaToggle);
		effectsPanel.add(blueToggle);
		effectsPanel.add(redToggle);
		effectsPanel.add(brightenToggle);
		effectsPanel.add(darkenToggle);
		effectsPanel.add(mirrorToggle);
		effectsPanel.add(flipToggle);
		effectsPanel.add(blurToggle);
		effectsPanel.add(sharpenToggle);
		effectsPanel.add(negativeToggle);
		effectsPanel.add(gammaToggle);
		effectsPanel.add(embossToggle);
		effectsPanel.add(sketchToggle);
		effectsPanel.add(impressionistToggle);
		effectsPanel.add(fishEyeToggle);

		System.out.println(effectsPanel.getHeight());

		// Glue pushes the buttons to the right edge, in the order Cancel, Apply, OK, with 10-pixel
		// struts between them.
		final Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createGlue());
		buttonBox.add(cancelButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(applyButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(okButton);
		buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		getContentPane().add(buttonBox, BorderLayout.SOUTH);
		getContentPane().add(effectsPanel, BorderLayout.CENTER);
		getContentPane().add(previewPanel, BorderLayout.EAST);

		new DefaultButtonBinder(this, okButton);

		// Sizes the dialog from the preferred sizes set above: the 300x330 effects panel, the
		// 280x290 preview, the header and the button row. Since resizing is off, this is the final
		// size.
		pack();

	}

}
