package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Paints its own label, HTML description and icon instead of using the standard button look, and
 * never fires an ActionEvent.
 */
public final class TaskButton extends JButton {
	/** The size of this compenent. */
	private Dimension preferredSize;

	/** The icon image displayed to the left of the label. */
	private BufferedImage icon;

	// The area used by the text and icon of this button.
	Rectangle bounds;

	/**
	 * Grows from 0 toward 1 while the enlarged ghost icon shows. It must stay at or below 1,
	 * because paintComponent turns (1 - highlightLevel) * 0.7 into an alpha, and AlphaComposite
	 * rejects a negative alpha.
	 */
	float highlightLevel;

	float fadeLevel;

	// The differences between the highlight and the normal text color components.
	int redDelta;

	int greenDelta;

	int blueDelta;

	// The current color of the text that needs to be drawn based upon the highlighting/fading.
	int currentRed;

	/**
	 * Each current component must stay within 0-255, because paintComponent builds a Color from
	 * them and Color rejects values outside that range.
	 */
	int currentGreen;

	int currentBlue;

	/** The text the button will display. */
	private final String label;

	/** The default text color. */
	@InjectedResource(key = "TaskButton.categoryColor")
	Color categoryColor;

	/** The font of the main button text. */
	@InjectedResource(key = "TaskButton.categoryFont")
	private Font categoryFont;

	/**
	 * The highlighted state of the color of the text on this button. This color is seen if the mouse is over the
	 * button.
	 */
	@InjectedResource(key = "TaskButton.categoryHighlightColor")
	private Color categoryHighlightColor;

	/** The font of the button description under the label. */
	@InjectedResource(key = "TaskButton.categorySmallFont")
	private Font categorySmallFont;

	/** The color of the shadow of the button text. */
	@InjectedResource(key = "TaskButton.shadowColor")
	private Color shadowColor;

	/** The opacity of the shadow of the button text. (Range is 0-1). */
	@InjectedResource(key = "TaskButton.shadowOpacity")
	private float shadowOpacity;

	/** The offset of the shadow of the button text. */
	private float shadowOffsetX, shadowOffsetY;

	/**
	 * In degrees. 0 points right and 90 points down, since screen y grows downward.
	 */
	@InjectedResource(key = "TaskButton.shadowDirection")
	private double shadowDirection;

	/**
	 * Length of the shadow offset along shadowDirection. For example, distance 2 at 45 degrees
	 * gives an offset of about (1.41, 1.41).
	 */
	@InjectedResource(key = "TaskButton.shadowDistance")
	private float shadowDistance;

	/**
	 * Alpha for the description text. It must be within 0-1 or AlphaComposite throws.
	 */
	@InjectedResource(key = "TaskButton.categorySmallOpacity")
	private float categorySmallOpacity;

	/**
	 * Read in the constructor, so it must be injected before use or construction fails.
	 */
	@InjectedResource(key = "TaskButton.borderInsets")
	private Insets borderInsets;

	/**
	 * When true, the icon is replaced by its reflected version and is centred vertically instead
	 * of placed 5 pixels below the top inset.
	 */
	@InjectedResource(key = "TaskButton.showReflection")
	private boolean showReflection;

	@InjectedResource(key = "TaskButton.showGhostingAnimation")
	private boolean showGhostingAnimation;

	// Set to true to show highlight larger animation, otherwise false.
	@InjectedResource(key = "TaskButton.showHighlightAnimation")
	private boolean showHighlightAnimation;

	/** Used to display HTML in this button. */
	private View htmlView;

	/**
	 * Draw the shadow text below the main text.
	 */
	@InjectedResource(key = "TaskButton.drawShadow")
	private boolean drawShadow;

	/**
	 * Constructor that accepts a label, and icon image to be displayed.
	 */
	public TaskButton(final String label, final String title, final BufferedImage icon) {
		// Inject the resources into this object.
		ResourceInjector.get().inject(this);

		this.preferredSize = new Dimension(0, 0);

		this.highlightLevel = 0;
		this.fadeLevel = 0;
		this.label = label;
		// The icon must be non-null, because its width and height are read below and on every
		// paint.
		this.icon = (showReflection ? ImageReflector.createReflection(icon) : icon);
		// A null title becomes an empty description. The label has no such guard: it must be
		// non-empty, because paintComponent builds a TextLayout from it.
		this.htmlView = BasicHTML.createHTMLView(this, title == null ? "" : title);

		// Worked example: direction 90 and distance 3 give offsets (0, 3), so the shadow sits 3
		// pixels straight below the text.
		final double radians = Math.toRadians(shadowDirection);
		shadowOffsetX = (float) Math.cos(radians) * shadowDistance;
		shadowOffsetY = (float) Math.sin(radians) * shadowDistance;

		// The border must be set before getInsets() is read below, because the insets come from
		// it.
		setBorder(BorderFactory.createEmptyBorder(borderInsets.top, borderInsets.left, borderInsets.bottom,
				borderInsets.right));

		// Disable the border painting, but leave the content area filled (with a transparent color).
		setOpaque(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorderPainted(false);

		// Create the bounds of the entire button area. This is used for updating the label and stuff.
		Insets insets = getInsets();

		// Perform some calculations to determine the preferred size. This is based upon the height of the label,
		// the width of the label, and the height of the icon. We want to find the largest of everything and that will
		// be the preferred size.

		// First calculate the width and height of the text in the label.
		FontMetrics f = getFontMetrics(categoryFont);
		// Despite the names, width1 and width3 hold heights. width1 is one line of the main font
		// plus its leading.
		int width1 = (int) (f.getMaxCharBounds(getGraphics()).getHeight()) + f.getLeading();
		int width2 = SwingUtilities.computeStringWidth(f, label);

		// Now the Width and height of the title text.
		f = getFontMetrics(categorySmallFont);
		// One line of each font stacked, giving the height taken before the HTML description
		// starts.
		int width3 = width1 + (int) (f.getMaxCharBounds(getGraphics()).getHeight());
		int width4 = Math.round(htmlView.getPreferredSpan(View.X_AXIS));

		// Now we have the widest width and the height of the text.
		int width = Math.max(width2, width4) + this.icon.getWidth() + 10; // Add ten so there's a bit of blank space.
		int height = (int) (width3 + htmlView.getPreferredSpan(View.Y_AXIS));

		// Create the bounds of the actual area used to set the text and icon.
		this.bounds = new Rectangle(insets.left, insets.top, width, height);
		ButtonLayout.register(this, bounds);

		// Now the preferred size is the max of the text height and the icon height. The width is calculated above.
		int imageHeight = this.icon.getHeight();
		int maxHeight = Math.max(height, imageHeight);
		// Example: text height 40, icon 64 and insets of 5 on every side give a preferred size of
		// width + 10 by 74.
		preferredSize = new Dimension(width + insets.left + insets.right, maxHeight + insets.top + insets.bottom);

		currentRed = categoryColor.getRed();
		currentGreen = categoryColor.getGreen();
		currentBlue = categoryColor.getBlue();

		// The deltas can be negative when the highlight colour is darker than the normal colour.
		redDelta = (int) (categoryHighlightColor.getRed() - categoryColor.getRed());
		greenDelta = (int) (categoryHighlightColor.getGreen() - categoryColor.getGreen());
		blueDelta = (int) (categoryHighlightColor.getBlue() - categoryColor.getBlue());

		if (showGhostingAnimation) {
			Animator fadeOut = new Animator(450, new AnimationFadeListener(this));
			MouseTrigger.addTrigger(this, fadeOut, MouseTriggerEvent.ENTER);
		}

		if (showHighlightAnimation) {
			// Entering the button starts one 450 ms animator and leaving it starts another.
			Animator highlightIn = new Animator(450, new FadeTiming(this, true));
			Animator highlightOut = new Animator(450, new FadeTiming(this, false));

			MouseTrigger.addTrigger(this, highlightIn, MouseTriggerEvent.ENTER);
			MouseTrigger.addTrigger(this, highlightOut, MouseTriggerEvent.EXIT);
		}

		addMouseListener(new ButtonMouseListener(this));
	}

	/**
	 * do not fire ActionEvent from the parent's processMouseEvent()
	 */
	@Override
	protected final void fireActionPerformed(final ActionEvent e) {
		// Do nothing here.
	}

	/**
	 * Method to return the <code>Font</code> of the main and sub text labels.
	 * 
	 * @return The <code>Font</code> of this object.
	 */
	@Override
	public final Font getFont() {
		// Returns the description font, not the label font. The label is painted with categoryFont
		// set directly on the graphics.
		return categorySmallFont;
	}

	/**
	 * Method to return the <code>categoryColor</code> of this object.
	 * 
	 * @return * The <code>categoryColor</code> of this object.
	 */
	@Override
	public final Color getForeground() {
		// Always returns the base colour. The colour actually painted comes from the current
		// components, which follow the highlight.
		return categoryColor;
	}

	/**
	 * Method to override the getMinimumSize of this object. This call is a proxy to getPreferredSize of this object.
	 * 
	 * @return The minimum <code>Dimension</code> of this object.
	 */
	@Override
	public final Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts cannot shrink this button.
		return getPreferredSize();
	}

	/**
	 * Method to override the getPreferredSize of this object. This object is composed of the <code>MAX</code> size for
	 * the text label, and the size of the icon if this object is an Iconic type.
	 * 
	 * @return * The preferred <code>Dimension</code> of this object
	 */
	@Override
	public final Dimension getPreferredSize() {
		// Returns the stored object itself, so a caller that modifies it changes this button's
		// preferred and minimum size.
		return preferredSize;
	}

	/**
	 * Override the superclass <code>paintComponent</code> object and paint the label and icon in the button area. This
	 * updates the fade and highlight levels and then paints it on this button.
	 * 
	 * @param graphics * The base <code>Graphics</code> object of the component.
	 */
	@Override
	protected final void paintComponent(final Graphics graphics) {
		// If this button is not visible, don't paint it.
		if (!isVisible()) {
			return;
		}

		Graphics2D g2 = (Graphics2D) graphics;

		/** The HIGH quality render hints. */
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		graphics.setFont(categoryFont);

		// First paint the label.
		Insets insets = getInsets();

		final FontRenderContext f = g2.getFontRenderContext();

		/** The layout for the main title text. */
		final TextLayout loverlay = new TextLayout(label, categoryFont, f);

		// Same 10-pixel gap between icon and text that the constructor added to the width.
		float xOffset = 10 + icon.getWidth();
		float boundsXOffset = xOffset + insets.left;
		// Baseline is 4 pixels plus ascent minus descent below the top inset. Example: ascent 14
		// and descent 4 give 14 + insets.top.
		float boundsYOffset = (4 + loverlay.getAscent() - loverlay.getDescent()) + insets.top;

		// TextLayout.draw uses the graphics' current colour, so the colour must be set before each
		// draw.
		graphics.setColor(shadowColor);

		// Draw the shadow.
		Composite saveComposite = g2.getComposite();
		if (drawShadow) { // Only draw the shadow of the text if specified in the properties file.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowOpacity));
			loverlay.draw(g2, boundsXOffset + shadowOffsetX, boundsYOffset + shadowOffsetY);
			// The composite is restored before the main text so that the text is drawn fully
			// opaque.
			g2.setComposite(saveComposite);
		}

		graphics.setColor(new Color(currentRed, currentGreen, currentBlue));

		loverlay.draw(g2, boundsXOffset, boundsYOffset);

		// Now translate the graphics down and paint the text there.
		boundsYOffset += loverlay.getDescent();

		// Save the composite and reset it after the small text is drawn. This allows the small text to be mostly
		// transparent.
		saveComposite = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, categorySmallOpacity));

		// Draw the description below the label.

		// This point will always be TOP-LEFT since this button does not modify that.
		g2.translate(boundsXOffset, boundsYOffset);
		// Painted at its preferred size from the translated origin. The matching translate back
		// keeps the icon coordinates below unaffected.
		htmlView.paint(g2, new Rectangle(0, 0, (int) htmlView.getPreferredSpan(View.X_AXIS), (int) htmlView
				.getPreferredSpan(View.Y_AXIS)));
		g2.translate(-boundsXOffset, -boundsYOffset);

		// Reset the composite for the image paint.
		g2.setComposite(saveComposite);

		// Next paint the image at the middle left position.
		g2 = (Graphics2D) graphics;

		// The next area is done for graphics animation. Draw the graphics bigger and fade it out depending upon the
		// animation tregger.
		Insets insetsOhBeMyInsets = getInsets();

		// Example: level 0.5 draws the icon at 1.25 times its size with alpha 0.35. At level 1 the
		// copy is twice the size and invisible.
		if (highlightLevel > 0) {
			int iconWidth = (int) (icon.getWidth() * (1.0 + (highlightLevel / 2.0)));
			int iconHeight = (int) (icon.getHeight() * (1.0 + (highlightLevel / 2.0)));
			saveComposite = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (1 - highlightLevel) * .7f));

			// The enlarged copy is centred horizontally on the icon's normal spot and vertically
			// on the button's height.
			g2.drawImage(icon, insetsOhBeMyInsets.left + ((icon.getWidth() - iconWidth) / 2), insetsOhBeMyInsets.top
					+ ((getHeight() - iconHeight) / 2), iconWidth, iconHeight, null);

			g2.setComposite(saveComposite);
		}

		// Draw what ever icon is assigned to this button.
		int yPos = insetsOhBeMyInsets.top;
		if (showReflection) {
			yPos += (getHeight() - icon.getHeight()) / 2;
		} else {
			yPos += 5;
		}
		g2.drawImage(icon, null, insetsOhBeMyInsets.left, yPos);
	}
}
