/*
 * Builds the SwingX painters, rounded panels, buttons and slider labels shared across the editor
 * UI. All styling comes from colours, insets and roundness values that the resource injector
 * writes into fields when the single instance is built. The border colour is chosen per platform
 * through AppUtil.isWindows. The constructor also reads a fixed list of preference flags through
 * Preferences2. Every button from createButton shares one static mouse listener. The slider
 * helpers fill a label table and later resize its labels to fit their text.
 */
package com.gallarel.editor;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Preferences2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractAreaPainter.Style;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Singleton class to construct panel painters used in the application.
 */
public final class PanelPainters implements ComponentFactory
{
	/**
	 * This instance is created eagerly at class load, so the constructor, with its injection and
	 * flag reads, runs once during class initialization.
	 */
	private static final PanelPainters instance = new PanelPainters();
	@InjectedResource(key="common.gradientStart")
	private Color gradientStart;
	@InjectedResource(key="common.gradientEnd")
	private Color gradientEnd;
	@InjectedResource(key="common.buttonGradientStart")
	private Color buttonGradientStart;
	@InjectedResource(key="common.buttonGradientEnd")
	private Color buttonGradientEnd;
	@InjectedResource(key="common.panelBackground")
	private Color panelBackground;
	@InjectedResource(key="common.borderColorMac")
	private Color borderColorMac;
	@InjectedResource(key="common.borderColor")
	private Color borderColor;
	@InjectedResource(key="common.buttonForeground")
	protected Color buttonForeground;
	@InjectedResource(key="common.buttonOverForeground")
	protected Color buttonOverForeground;
	@InjectedResource(key="controlPanel.gradientStart")
	private Color controlGradientStart;
	@InjectedResource(key="controlPanel.gradientEnd")
	private Color controlGradientEnd;
	@InjectedResource(key="controlPanel.textColor")
	private Color controlTextColor;
	@InjectedResource(key="common.panelRoundness")
	private int panelRoundness;
	@InjectedResource(key="common.toolbarPanelRoundness")
	private int toolbarPanelRoundness;
	@InjectedResource(key="common.buttonRoundness")
	private int buttonRoundness;
	@InjectedResource(key="common.panelInsets")
	private Insets panelInsets;
	@InjectedResource(key="common.roundedPanels")
	private boolean roundedPanels;
	@InjectedResource(key="common.borderWidth")
	private float borderWidth;
	@InjectedResource(key="TreeDialog.contentsGradientStart")
	protected Color treeGradientStart;
	@InjectedResource(key="TreeDialog.contentsGradientEnd")
	protected Color treeGradientEnd;
	@InjectedResource(key="TreeDialog.rulerLabelColor")
	protected Color rulerLabelColor;
	@InjectedResource(key="TreeDialog.statusTextColor")
	protected Color statusTextColor;
	@InjectedResource(key="TreeDialog.chevronGradientStart")
	protected Color chevronGradientStart;
	@InjectedResource(key="TreeDialog.chevronGradientEnd")
	protected Color chevronGradientEnd;
	/**
	 * One listener is shared by every button from createButton. Its initializer runs after
	 * instance's, so it is still null while the constructor runs.
	 */
	private static ButtonHighlightListener mouseHandler = new ButtonHighlightListener();


	private PanelPainters()
	{
		// Injection fills all the @InjectedResource fields before any factory method can use them.
		ResourceInjector.get().inject(new Object[] { this });
		Preferences2 p = Preferences2.getInstance();
      // Each flag in this list is read once when the singleton is built; the return values are not
      // kept here.
      p.readFlag("EditTextOnCanvas");
		p.readFlag("RotateWithMouse");
		p.readFlag("EnableCanvasZoom");
		p.readFlag("EnableFindReplace");
		p.readFlag("EnableObjectLocking");
		p.readFlag("EnableMirrorPage");
		p.readFlag("PreviewTwoPageSpread");
		p.readFlag("DisableBlankNewPage");
		p.readFlag("EnableImportAllSizes");
		p.readFlag("SupportMultiSection");
		p.readFlag("EnableMovieOutput");
		p.readFlag("EnableDVDOutput");
		p.readFlag("EnableAACEncoding");
	}


	/**
	 * Returns the singleton's instance.
	 *
	 * @return PanelPainters
	 */
	public static synchronized PanelPainters getInstance()
	{
		return instance;
	}


	/**
	 * Creates a gradient-filled panel painter.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createGradientBackground(int height)
	{
		// The gradient runs over one unit and the painter stretches its paint, so the gradient
		// spans whatever area is painted.
		GradientPaint gp = new GradientPaint(0f, 0f, gradientStart,
                                           0f, 1f, gradientEnd, true);
		RectanglePainter rp = new RectanglePainter(gp, null, 0f, Style.FILLED);
		rp.setCacheable(true);
		rp.setPaintStretched(true);
		return rp;
	}


	/**
	 * Creates a panel painter with a solid border.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createPanelBorderPainter()
	{
		// Insets, roundness, fill and border all come from injected resources; the border colour
		// is borderColor on Windows and borderColorMac elsewhere.
		RectanglePainter pp = new RectanglePainter(panelInsets.top, panelInsets.left,
               panelInsets.bottom, panelInsets.right, panelRoundness, panelRoundness,
               roundedPanels, panelBackground, borderWidth, AppUtil.isWindows() ? borderColor : borderColorMac);
		pp.setCacheable(true);
		return pp;
	}


	/**
	 * Creates a gradient filled button painter.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createButtonPainter()
	{
		// The gradient spans a fixed 40 pixels and is cyclic, so on a taller button it reverses:
		// end colour at y=40, start colour again at y=80.
		GradientPaint gp = new GradientPaint(0f, 0f, buttonGradientStart,
                                           0f, 40f, buttonGradientEnd, true);
		RectanglePainter pp = new RectanglePainter(0, 0, 0 ,0, toolbarPanelRoundness, toolbarPanelRoundness,
				true, gp, borderWidth, AppUtil.isWindows() ? borderColor : borderColorMac);
		pp.setCacheable(true);
		return pp;
	}


	/**
	 * Creates a filled, rectangular panel painter.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createControlPanelPainter(int height)
	{
		// The gradient spans exactly the given height; e.g. height 120 runs from
		// controlGradientStart at the top to controlGradientEnd at y=120. Being cyclic, it
		// reverses below that.
		GradientPaint gp = new GradientPaint(0f, 0f, controlGradientStart,
                                           0f, height*1f, controlGradientEnd, true);
		// Zero insets, zero roundness and zero border width, with the FILLED style, give a plain
		// filled rectangle with no border drawn.
		RectanglePainter pp = new RectanglePainter(0 ,0, 0, 0, 0, 0,
				false, gp, 0f, AppUtil.isWindows() ? borderColor : borderColorMac);
		pp.setStyle(Style.FILLED);
		pp.setCacheable(true);
		return pp;
	}


	/**
	 * Creates a rounded panel painter.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createRoundedPainter(boolean roundRect,
                                               int roundness,
	                                            java.awt.Paint fillPaint,
	                                            java.awt.Paint borderPaint,
	                                            float borderWidth)
	{
		// Unlike the other factories, this painter is stretched but not marked cacheable.
		RectanglePainter pp = new RectanglePainter(0, 0, 0, 0, roundness, roundness,
				roundRect, fillPaint, borderWidth, borderPaint);
		pp.setPaintStretched(true);
		return pp;
	}


	/**
	 * Creates a rounded, filled panel.
	 *
	 * @return JXPanel
	 */
	public JXPanel createRoundedPanel(boolean roundRect,
                                     int roundness,
                                     java.awt.Paint fillPaint,
                                     java.awt.Paint borderPaint,
                                     float borderWidth)
	{
		JXPanel panel = new JXPanel();
		// The panel starts at zero size and non-opaque, so only the painter draws its background
		// once the panel is laid out.
		panel.setSize(0, 0);
		panel.setOpaque(false);
		AbstractPainter ap = createRoundedPainter(roundRect, roundness, fillPaint, borderPaint, borderWidth);
		panel.setBackgroundPainter(ap);
		return panel;
	}


	/**
	 * Creates a glossy button painter.
	 *
	 * @return AbstractPainter
	 */
	public AbstractPainter createGlossButtonPainter(int height, int arc)
	{
		GradientPaint gp = new GradientPaint(0f, 0f, buttonGradientStart,
                                           0f, height*1f, buttonGradientEnd, true);
		RectanglePainter pp = new RectanglePainter(0 ,0, 0, 0, arc, arc,
				true, gp, 0f, AppUtil.isWindows() ? borderColor : borderColorMac);
		pp.setPaintStretched(true);
		// The gloss is drawn over the gradient rectangle because the compound painter runs its
		// painters in array order. Caching and clip preservation are set on the compound painter,
		// not on its parts.
		GlossPainter gop = new GlossPainter();
      CompoundPainter cp = new CompoundPainter();
      cp.setCacheable(true);
      cp.setClipPreserved(true);
      cp.setPainters(new Painter[]{pp, gop});
      return cp;

	}


	/**
	 * Creates a standard button.
	 *
	 * @return JXButton
	 */
	public JXButton createButton(String title)
	{
		JXButton btn = new JXButton(title);
		btn.setOpaque(false);
		btn.setFocusPainted(false);
		btn.setForeground(buttonForeground);
		// The gradient height is fixed from the button's preferred height at creation, with
		// buttonRoundness as the corner arc.
		AbstractPainter ap = createGlossButtonPainter(btn.getPreferredSize().height, buttonRoundness);
		btn.setBackgroundPainter(ap);
		btn.addMouseListener(mouseHandler);
		return btn;
	}


	/**
	 * Sets up the label table for a slider.
	 *
	 * @param slider JSlider whose tickmarks and labels are being setup.
	 * @param labelFont Font for the labels.
	 * @param k Step between the values of consecutive labels.
	 */
	public void setSliderLabels(JSlider slider, Font labelFont, int k)
	{
		// This label only supplies font metrics for labelFont; its text does not affect them.
		JLabel t = new JLabel("20");
		t.setFont(labelFont);
		FontMetrics fm = t.getFontMetrics(labelFont);
		int min = slider.getMinimum();
		int max = slider.getMaximum();
		int h = fm.getHeight();

		Hashtable labelTable = new Hashtable();
		int i = min;
		// Labels run from min in steps of k while not past max. For min 0 and max 100, k 25 gives
		// 0, 25, 50, 75, 100, but k 30 gives 0, 30, 60, 90 and no label at 100. k must be
		// positive: with zero, i never grows and the loop does not end.
		while (i <= max)
		{
			JLabel label = new JLabel(String.valueOf(i));
			label.setFont(labelFont);
			// Each label is sized explicitly to its text width and the font height.
			label.setSize(fm.stringWidth(label.getText()), h);
			label.setForeground(controlTextColor);
			labelTable.put(new Integer(i), label);
			i+=k;
		}
		slider.setLabelTable(labelTable);
	}


	/**
	 * Resizes the slider labels to fit their text in their current fonts.
	 */
	public static void resizeSliderLabels(JSlider slider)
	{
		// Every value in the table is cast to JLabel, so the table must hold only labels, as
		// setSliderLabels builds it.
		Dictionary labels = slider.getLabelTable();
		Enumeration en = labels.elements();
		while (en.hasMoreElements())
		{
			JLabel label = (JLabel)en.nextElement();
			Font f = label.getFont();
	      FontMetrics fm = label.getFontMetrics(f);
			Dimension d = label.getSize();
			int w = fm.stringWidth(label.getText());
			int h = fm.getHeight();
			// Only labels whose size differs from their text width and font height are resized,
			// e.g. after their font was changed.
			if (d.height != h || d.width != w)
				label.setSize(w, h);
		}
	}
}
