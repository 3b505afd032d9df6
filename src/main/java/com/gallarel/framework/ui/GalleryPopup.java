/*
 * Provides one shared popup per preference key: a styled panel with a title, a content area, a
 * "don't show" checkbox and an OK button, which grows in and shrinks out through two 500 ms
 * animators. getInstance creates the popup on first use and caches it in a static map; callers
 * then set the title, size, location and content before calling setShown(true). Showing is skipped
 * when the preference stored under the key is anything other than missing or "false". The panel,
 * its mouse and key listeners, the title label and the button box are built once in the
 * constructor, after resource injection fills the styling fields.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

public class GalleryPopup {
	/**
	 * This and the other fields without an access modifier are package-visible, so other classes
	 * in this package can read them.
	 */
	Point location;
	JXPanel panel;
	private String title;
	private JXButton okButton;
	private ShadowLabel titleLabel;
	boolean shown = false;
	private JPanel contentPanel;
	String preferenceKey;
	JCheckBox dontShowCheckBox;
	/**
	 * Maps each preference key to its single popup; it is private and only filled by getInstance,
	 * so no entry is ever removed.
	 */
	private static HashMap instances;
	
	/**
	 * The annotated fields are filled by ResourceInjector in the constructor and must be set
	 * before the panel and title label are built from them.
	 */
	@InjectedResource(key="GalleryPanel.popupRoundness")
	protected int roundness;
	@InjectedResource(key="GalleryPanel.popupBackground")
	protected GradientPaint background;
	@InjectedResource(key="GalleryPanel.popupBorderColor")
	protected Color borderColor;
	@InjectedResource(key="GalleryPanel.popupRounded")
	protected boolean rounded;
	@InjectedResource(key="GalleryPanel.popupBorderWidth")
	protected float borderWidth;
	@InjectedResource(key="GalleryPanel.popupTitleTextColor")
	protected Color titleTextColor;
	@InjectedResource(key="GalleryPanel.popupTitleTextHighlight")
	protected Color titleTextHighlight;
	@InjectedResource(key="GalleryPanel.popupTitleFont")
	protected Font titleFont;
	private ResizeAnimation resizer;
	private Animator fadeInAnimator;
	protected Animator fadeOutAnimator;
	
	/**
	 * Starts with an empty title, an EmptyComponent, the origin as location and a zero target
	 * size; the real values come from the setters afterwards.
	 */
	private GalleryPopup(String preferenceKey) {
		this("", new EmptyComponent(), new Point(0,0), new Dimension(0,0), preferenceKey);
	}
	
	private GalleryPopup(String title, JComponent content, Point location, Dimension popupSize, String preferenceKey) {
		this.title = title;
		this.location = location;	
		this.preferenceKey = preferenceKey;
		this.resizer = new ResizeAnimation(this, popupSize);  
		this.fadeInAnimator = new Animator(500, this.resizer);
		this.fadeInAnimator.setAcceleration(0.2f);
		this.fadeInAnimator.setDeceleration(0.4f);
		this.fadeOutAnimator = new Animator(500, new ResizeAnimationAdapter(this));
		// The fade-out runs the adapter backward from fraction 1, so it plays from full size down,
		// while the fade-in plays ResizeAnimation forward toward the target size.
		this.fadeOutAnimator.setStartFraction(1.0f);
		this.fadeOutAnimator.setStartDirection(Animator.Direction.BACKWARD);
		this.fadeOutAnimator.setAcceleration(0.2f);
		this.fadeOutAnimator.setDeceleration(0.3f);
		// Injection must come before createPanel and the title label setup, which read the
		// injected fields; without it they would see 0, null and false.
		ResourceInjector.get().inject(this);
		ComponentFactory factory = AppContext.settings.getComponentFactory();
		this.panel = factory.createPanel(this.rounded, this.roundness, this.background, this.borderColor, this.borderWidth);
		this.panel.setLayout(new BorderLayout());
		this.panel.addMouseListener(new PlaceholderMouseAdapter(this));
		this.panel.addKeyListener(new PlaceholderKeyAdapter(this));
		this.titleLabel = new ShadowLabel(this.title);
		this.titleLabel.setTextColor(this.titleTextColor);
		this.titleLabel.setShadowColor(this.titleTextHighlight);
		this.titleLabel.setFont(this.titleFont);
		this.titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
		this.panel.add(this.titleLabel, BorderLayout.NORTH);
		this.okButton = factory.createButton(Messages.get("OK"));
		this.okButton.addActionListener(new StartTimerListener(this));
		this.dontShowCheckBox = new JCheckBox();
		this.dontShowCheckBox.setOpaque(false);
		this.dontShowCheckBox.setText(Messages.get("MsgDontShow"));
		this.dontShowCheckBox.setFocusable(false);
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonBox.add(this.dontShowCheckBox);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(this.okButton);
		this.panel.add(buttonBox, BorderLayout.SOUTH);
		this.contentPanel = new JPanel(new BorderLayout());
		this.contentPanel.setOpaque(false);
		this.contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		// Placed in NORTH so the content keeps its preferred height while being stretched to the
		// panel width.
		this.contentPanel.add(content, BorderLayout.NORTH);
		this.panel.add(this.contentPanel, BorderLayout.CENTER);
	}
	
	public static GalleryPopup getInstance(String preferenceKey) {
		// The first call for a key builds the popup; every later call with that key returns the
		// same instance.
		if (!GalleryPopup.instances.containsKey(preferenceKey)) {
			GalleryPopup instance = new GalleryPopup(preferenceKey);
			GalleryPopup.instances.put(preferenceKey,instance);
		}
		return (GalleryPopup)GalleryPopup.instances.get(preferenceKey);
	}
	
	public final void setTitle(String title) {
		this.title = title;
		this.titleLabel.setText(this.title);
	}
	
	public final void setPopupSize(Dimension popupSize) {
		// Only stores the new target size on the resize animation; the panel is not resized here.
		ResizeAnimation resizeAnimation = this.resizer;
		ResizeAnimation resizer2 = resizeAnimation;
		Dimension targetDimension = popupSize;
		resizer2.targetSize = targetDimension;
	}
	
	public final void setLocation(Point location) {
		this.location = location;
	}
	
	public final void setContent(JComponent component) {
		// The panel is repainted at once after removal, so the old content is cleared before the
		// new component is added.
		this.contentPanel.removeAll();
		this.panel.paintImmediately(this.panel.getBounds());
		this.contentPanel.add(component, BorderLayout.NORTH);		
	}
	
	@SuppressWarnings("synthetic-access")
	public final void setShown(boolean shown) {		
		if (shown) {
			// Shows only when the stored value is missing or exactly "false"; any other value,
			// such as "true", suppresses the fade-in. Hiding ignores the preference.
			String dontShow = Preferences2.getInstance().get(this.preferenceKey);
			if (dontShow==null || dontShow.equals(Boolean.FALSE.toString()))
				this.fadeInAnimator.start();
		}
		else
			this.fadeOutAnimator.start();
	}
	
	public final boolean isShown() {
		return this.shown;
	}
	
	// Shows or hides every child of the popup panel
	static void setComponentsVisible(GalleryPopup popup, boolean visible) {
		// Only the panel's direct children are toggled, such as the title label, button box and
		// content panel; the panel itself keeps its visibility.
		Component[] components = popup.panel.getComponents();
		int n = components.length;
		for (int i=0; i<n; i++) {
			components[i].setVisible(visible);
		}
	}
	
	static {
		Logger.getLogger(GalleryPopup.class);
		// Creates the shared map when the class loads, so it exists before any getInstance call.
		GalleryPopup.instances = new HashMap();
	}
}
