package com.gallarel.preview;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;

import javax.swing.BorderFactory;
import javax.swing.Box;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

/**
 * Popup overlay showing a preview of the current book's pages. An open
 * animator zooms the popup in and a close animator shrinks it away. Its
 * look is taken from the GalleryPanel popup resources.
 */
@SuppressWarnings("serial")
public final class BookPreviewPopup extends JXPanel {

	/** The width of the pop-up box */
	private int popupWidth;
	
	/** The height of the pop-up box */
	private int popupHeight;

	/** The animator for the open phase of the popup */
	public Animator openAnimator;

	/** The animator for the close phase of the popup */
	Animator closeAnimator;
	
	/** The close button in the popup (acts like a "cancel") */
	private JXButton closeButton;
	
	/** "Roundness" of popup corners */
	@InjectedResource(key = "GalleryPanel.popupRoundness") private int popupRoundness;

	/** Panel background paint */
	@InjectedResource(key = "GalleryPanel.popupBackground") private GradientPaint popupBackground;

	/** Border color */
	@InjectedResource(key = "GalleryPanel.popupBorderColor") private Color popupBorderColor;

	/** Indicates whether the popup corners are rounded */
	@InjectedResource(key = "GalleryPanel.popupRounded") private boolean popupRounded;

	/** Width of the border around the popup */
	@InjectedResource(key = "GalleryPanel.popupBorderWidth") private float popupBorderWidth;
	
	/** Text color for the title in the header */
	@InjectedResource(key = "GalleryPanel.popupTitleTextColor") protected Color titleColor;

	/** Text highlight for the title in the header */
	@InjectedResource(key = "GalleryPanel.popupTitleTextHighlight") protected Color titleHighlight;
	
	/** Font for the title in the header */
	@InjectedResource(key = "GalleryPanel.popupTitleFont") protected Font titleFont;

	
	/**
	 * Constructor.
	 */
	public BookPreviewPopup() {
		super(new BorderLayout());
		
		// compute the display dimensions for the popup
		popupWidth = AppContext.instance.getMainWindow().getContentPane().getWidth() - 30;
		// The height comes from half the width divided by the page scale. For example, a content
		// pane 1030 wide gives width 1000, and with scale 1.25 the height is 500 / 1.25 = 400.
		popupHeight = (int)((double)((popupWidth / 2)) / PageLayout.getScale());

		// 140 px of window height is kept free. If the popup would be taller, its height is
		// clamped and the width is recomputed from it. For example, a 500 px window with scale
		// 1.25 gives height 360 and width 360 × 1.25 × 2 = 900.
		if ((popupHeight + 140) > AppContext.instance.getMainWindow().getHeight()) {
			popupHeight = AppContext.instance.getMainWindow().getHeight() - 140;
			popupWidth = (int)((double)popupHeight * PageLayout.getScale() * 2);
		}
		BookPreviewPopup self;

		self = this;
		// Injection must come before the injected fields are read below for the painter and the
		// title.
		ResourceInjector.get().inject(new Object[]{self});
		
		// set defaults in the popup
		self.setSize(0,0);
		self.setOpaque(false);

		// set the panel's painters and render hints
		ComponentFactory componentFactory = AppContext.instance.getComponentFactory();
		self.setBackgroundPainter(componentFactory.createBackgroundPainter(
				self.popupRounded, self.popupRoundness, self.popupBackground,
				self.popupBorderColor, self.popupBorderWidth));
		
		ShadowLabel title = new ShadowLabel("Book Preview");
		title.setTextColor(self.titleColor);
		title.setShadowColor(self.titleHighlight);
		title.setFont(self.titleFont);
		title.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
		self.add(title, BorderLayout.NORTH);
		
		// construct the content for the popup window
		Page book;
		Page2 book2;
		// When the current page is a Page2, its parent (the section holding the pages) is previewed.
		if ((book = AppContext.instance.getCanvas().getCurrentPage()) instanceof Page2) {
			book2 = (Page2)book;
			book = book2.getParent();
		}
		
		// create the thumbnail controller for the popup
		Album project = ProjectFiles.findProject(book);
		PageImageProvider provider = new PageImageProvider(self, book);
		// Each image is given half of the width left after 20 px.
		provider.configure(project.folder.getPath(), "", "png", book.children.size() - 1, (popupWidth - 20) / 2, popupHeight);
		provider.setDisplayOptions(10, 10);
		provider.setOpaque(false);
		provider.setFrameDelay(50);
		provider.setBackground(new Color(0, 0, 0, 0));
		provider.setCurrentPage(-1);
		self.add(provider, BorderLayout.CENTER);
		
		// create the display controls
		self.closeButton = componentFactory.createButton("Close");
		self.closeButton.addActionListener(new PreviewOpenListener(self));
		Box b2 = Box.createHorizontalBox();
		b2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
		b2.add(Box.createHorizontalGlue());
		b2.add(self.closeButton);
		self.add(b2, BorderLayout.SOUTH);
		
        // create the animators for zooming the popup in and out
		self.openAnimator = new Animator(500, new FrameZoomAnimation(self, 
				new Dimension(self.popupWidth, self.popupHeight + 80)));
		self.openAnimator.setAcceleration(.2f);
		self.openAnimator.setDeceleration(.4f);
		self.closeAnimator = new Animator(500, new PopupAnimationListener(self));
		// The close animation runs backward from fraction 1, so the listener's fraction falls to 0
		// and the popup shrinks from its current size to nothing.
		self.closeAnimator.setStartFraction(1f);
		self.closeAnimator.setStartDirection(Animator.Direction.BACKWARD);
		self.closeAnimator.setAcceleration(.2f);
		self.closeAnimator.setDeceleration(.3f);

	}

	/**
	 * Allows or prevents closing the popup with its close button (it cannot be closed while it
	 * is opening).
	 */
	public final void setClosable(boolean closable) {
		closeButton.setEnabled(closable);
	}
}
