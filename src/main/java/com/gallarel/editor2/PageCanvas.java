package com.gallarel.editor2;

import com.gallarel.c.undo.MoveEdit;
import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.c.undo.RemoveEdit;
import com.gallarel.c.undo.RotateEdit;
import com.gallarel.dialogs.ProgressListener;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.DragPosition;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LineObject;
import com.gallarel.model.LinkItem;
import com.gallarel.model.MQObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.MovieObject;
import com.gallarel.util.DragEvent;
import com.gallarel.util.EditTool;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FlavorMatcher;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Page image class.
 * <br><br>
 * This class is responsible for rendering the main contents of a page at
 * the current zoom level.
 */
public class PageCanvas extends JPanel implements DropTargetListener,
        Cloneable, Observer {

    /**
     * current page to render.
     */
    private Page currentPage;

    /**
     * Reference to top-level page of current hierarchy.
     */
    private Page rootPage;

    /**
     * Drawn buffer at screen resolution.
     */
    private BufferedImage buffer;

    /**
     * Background color of canvas when no project is open
     */
    @InjectedResource(key = "TreeDialog.noProjectBackground")
    protected Color background = Color.WHITE;
    /**
     * 2D Graphics reference to draw in the buffer.
     */
    private Graphics2D bufferGraphics;

    /**
     * scale to use for the canvas
     */
    Point2D.Double scale = new Point2D.Double(1.0, 1.0);

    /* locked flag of the canvas */
    private boolean locked=false;
    /**
     * true if rendering a blank page
     */
    public boolean blankPage = false;
    /**
     * true if rendering a page in preview mode
     */
    public boolean preview = false;
    /**
     * true if rendering a page for export
     */
    public boolean exporting = false;
    /**
     * highlight link objects that are drawn in preview mode
     */
    public boolean linkHighlight = false;
    /**
     * Number of logical pixels between grid lines.
     */
    public static int gridSize = 18;
    /**
     * flag for grid display
     */
    public static boolean gridVisible = false;
    /**
     * enables or disables the position display while moving objects
     */
    public static boolean snapEnabled = false;
    /**
     * When set, keyboard nudges move the selection by a whole grid step.
     */
    public static boolean snapToGrid = false;
    /**
     * Page shape overlay drawn on the canvas, 0 for none.
     */
    public static int shapeType = 0;

    public DragPosition dragSupport = new DragPosition();

    static Logger logger = Logger.getLogger(PageCanvas.class);

    /**
     * Default minimum size of the canvas.
     */
    private static Dimension canvasSize =  new Dimension((int) Math.round(PageLayout.scaledWidth *
    		0.667), (int) Math.round(600 * 0.667));

    /**
     * Listener that rescales the canvas when its parent is resized.
     */
    private CanvasResizeListener resizer = new CanvasResizeListener(this);

    /**
     * Injects resources, creates the buffer and installs the mouse and
     * drag and drop handlers.
     */
    public PageCanvas() {
        // If injection fails, the no-project background keeps its white default.
        try {
        	ResourceInjector.get().inject(true, new Object[]{this});
        } catch (Exception ex) {
            // resource injection failures are ignored
        }
        // The buffer must exist before any render, because render draws straight into it.
        resetBuffer();
        addMouseMotionListener(new ContactSheetPreview(this));
        // we will handle and receive drag and drop info
        setDropTarget(new DropTarget(this, this));
        setTransferHandler(transferHandler);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a clone shares this canvas's buffer, graphics and scale
        // object.
        return super.clone();
    }

    /**
     * Recreates the buffer, disposing the previous buffer graphics object,
     * and resets the scale and size of the canvas.
     */
    public final void resetBuffer() {
        // The canvas is not opaque, so the parent paints beneath it.
        setOpaque(false);

        if (bufferGraphics != null) {
            disposeBuffer();
        }

        // The buffer is always one page at scale 1.0, scaledWidth by 600 pixels. Zooming happens
        // when it is painted, not here.
        buffer = new BufferedImage(PageLayout.scaledWidth, 600, BufferedImage.TYPE_INT_ARGB);
        bufferGraphics = buffer.createGraphics();
        bufferGraphics.setColor(Color.white);
        bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
        scale = new Point2D.Double(1.0, 1.0);

        Container content;
        // stop rescaling on parent resizes
        if ((content = getParent()) != null) {
            content.removeComponentListener(resizer);
        }

        try {
        	PageCanvas canvas = this;
            canvas.setLayout(null);

            // With the scale back at 1.0, the preferred and maximum sizes equal the full page. The
            // minimum stays at about two thirds of it, for example a height of round(600 * 0.667)
            // = 400.
            canvas.setMinimumSize(canvasSize);
            Dimension maxEdge = canvas.getScaledSize();
            canvas.setMaximumSize(maxEdge);
            canvas.setPreferredSize(maxEdge);
        } catch (Throwable t) {
                ErrorReporter.reportError(t);
        }
    }

    /**
     * Associates the root page of the given page's hierarchy with this canvas.
     *
     * @param page Page whose top-level ancestor becomes the root page
     */
    public final void setRootPage(Page page) {
        this.rootPage = page;
        // Walks up to the top ancestor. A null page leaves the root null.
        while (rootPage != null) {
            if (rootPage.getParent() == null) {
                return;
            }
            rootPage = rootPage.getParent();
        }
    }

    /**
     * Sets the page to render and renders it.
     *
     * @param page Page to render
     */
    public final void setPage(Page page) {
        // A Category is replaced by its selected section, which may be null.
        if (page instanceof Category) {
            page = getSelectedSection((Category)page);
            }

        // The old page is cleared only when the page actually changes. Setting the same page again
        // re-renders it and keeps its selection.
        if (currentPage != null && currentPage != page) {
            clearPage();
        }
        currentPage = page;
        // The root is resolved only while unset, so later pages keep the first root.
        // drawPageContents casts this root to Album.
        if (rootPage == null) {
                setRootPage(page);
        }
        render();
    }

    /**
     * Renders the currently selected page into the buffer.
     */
    public final void render() {
        // clear the old image
        bufferGraphics.setColor(Color.white);
        bufferGraphics.fillRect(0, 0, PageLayout.scaledWidth, 600);

        if (currentPage != null) {
            JRootPane rootPane = null;
            if (AppContext.instance != null) {
            	rootPane = AppContext.instance.getMainFrame().getRootPane();
            }
            if (rootPane != null) {
                rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            // always draw the background first
            BackgroundObject background;
            PageCanvas canvas = this;
            // The page background is painted only when editing an unlocked page normally. It is
            // skipped in preview and blank-page modes and on locked pages.
            if (!preview && !canvas.blankPage && !canvas.currentPage.isLocked() &&
            		(background = canvas.currentPage.getBackground()) != null)
			try {
				background.attach(canvas);
				background.paint(canvas.bufferGraphics);
			} catch (Throwable t) {
				ErrorReporter.reportError(t, "An error was encountered while rendering the background.");
			}

            if (canvas.currentPage instanceof Page2) {
	            // A Page2 shows its stored "pageimage" only when it is locked or shown in preview
	            // or blank mode and that image exists. In every other case its live objects are
	            // drawn.
	            if ((!canvas.currentPage.isLocked() && !canvas.preview && !canvas.blankPage) ||
	                        canvas.currentPage.getProperty("pageimage") == null) {
	                canvas.drawObjects(canvas.currentPage);
	            } else {
	                // draw the stored page image
	                canvas.drawPageContents(canvas.currentPage);
	                }
	            // For a Page2, inherited objects are drawn after its own objects and so appear on
	            // top. Other pages draw inherited objects first, beneath their own.
	            canvas.drawInheritedObjects(canvas.currentPage.getParent(), !canvas.currentPage.hasFlag("masterObjectsOff"),
	                    !canvas.currentPage.hasFlag("sectionObjectsOff"));
            } else {
	            canvas.drawInheritedObjects(canvas.currentPage.getParent(), !canvas.currentPage.hasFlag("masterObjectsOff"),
	                    !canvas.currentPage.hasFlag("sectionObjectsOff"));
		// masters and albums also draw their own objects
	            if (canvas.currentPage.isMaster() || canvas.currentPage instanceof Album) {
	                canvas.drawObjects(canvas.currentPage);
	            }
            }

            // The grid, locked watermark and shape overlay are drawn after all page content so
            // they sit above it. None of them appear in blank, preview or export output.
            if (!canvas.blankPage && !canvas.preview && !canvas.exporting && AppContext.instance != null && gridVisible) {
                // draw the gridlines
                canvas.bufferGraphics.setColor(Color.gray);

                // vertical lines from left to right
                for (int x = gridSize; x < PageLayout.scaledWidth; x += gridSize) {
                    canvas.bufferGraphics.drawLine(x, 0, x, 600);
                }

                // horizontal lines from top to bottom
                for (int y = gridSize; y < 600; y += gridSize) {
                    canvas.bufferGraphics.drawLine(0, y, PageLayout.scaledWidth, y);
                }

                // draw the page center lines last
                int center = (int) Math.round(PageLayout.scaledWidth / 2);
                // Each centre line is two pixels wide: columns center-1 and center, and rows 299
                // and 300 of the 600-pixel height.
                canvas.bufferGraphics.drawLine(center - 1, 0, center - 1,
                        600);
                canvas.bufferGraphics.drawLine(center, 0, center,
                        600);
                canvas.bufferGraphics.drawLine(0, 299, PageLayout.scaledWidth, 299);
                canvas.bufferGraphics.drawLine(0, 300, PageLayout.scaledWidth, 300);
            }

            if (canvas.currentPage.isLocked() && !canvas.blankPage && !canvas.preview && !canvas.exporting) {
                // draw a diagonal watermark on locked pages
                float width = 95;
                int size = 160;
                double angle = 6;

                // The size mode picks the watermark's x offset, font size and tilt. An angle of 6
                // rotates by -PI/6, which is -30 degrees; an angle of 5 rotates by -36 degrees.
                if (PageLayout.getSizeMode() == 2) {
                    width = 40;
                    size = 130;
                    angle = 5;
                } else if (PageLayout.getSizeMode() == 1) {
                    width = 50;
                    size = 150;
                }

                AttributedString wm = new AttributedString(Messages.get("WMRK_LOCKED"));
                Font font = new Font("Serif", Font.BOLD, size);
                wm.addAttribute(TextAttribute.FONT, font);

                canvas.bufferGraphics.setFont(font);
                AffineTransform transform = canvas.bufferGraphics.getTransform();
                // set transparency on the graphics object
                Composite old = canvas.bufferGraphics.getComposite();
                canvas.bufferGraphics.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.25f));
                canvas.bufferGraphics.setColor(Color.YELLOW);
                canvas.bufferGraphics.translate(width, 500);
                canvas.bufferGraphics.rotate(-Math.PI / angle);
                canvas.bufferGraphics.drawString(wm.getIterator(), 0, 0);
                // Both the transform and the composite are restored so later drawing into the
                // buffer is neither rotated nor translucent.
                canvas.bufferGraphics.setTransform(transform);
                canvas.bufferGraphics.setComposite(old);
            }

            // shade the area outside the page shape
            if (!canvas.blankPage && !canvas.preview && !canvas.exporting && shapeType != 0) {
                int width = PageLayout.scaledWidth;
                int height = 600;
                float aspectRatio = 0;
                // Shape types 1 and 2 inset the page by a border on every side, for example a
                // border of 25 trims 50 from both width and height. Type 9 is a fixed rounded
                // rectangle; the remaining types use an aspect ratio.
                if (shapeType == 2) {
                    float border;
                    if (PageLayout.getSizeMode() == 1) {
                        border = 0.041666668F * PageLayout.scaledWidth;
                    } else if (PageLayout.getSizeMode() == 0) {
                        border = 0.03508772F * PageLayout.scaledWidth;
                    } else {
                        border = 27.272728F;
                    }
                    width -= Math.round(border * 2);
                    height = 600 - Math.round(border * 2);
                } else if (shapeType == 1) {
                    float border;
                    if (PageLayout.getSizeMode() == 1) {
                        border = 0.041666668F * PageLayout.scaledWidth;
                    } else if (PageLayout.getSizeMode() == 0) {
                        border = 0.045454547F * PageLayout.scaledWidth;
                    } else {
                        border = 27.272728F;
                    }
                    width -= Math.round(border * 2);
                    height = 600 - Math.round(border * 2);
                } else if (shapeType == 9) {
                    // For type 9, height is round(521.25) = 521 and width is round(521 * 1.33) =
                    // 693.
                    height = Math.round(521.25F);
                    width = Math.round(height * 1.33F);
                } else {
                    if (shapeType == 7) {
                        aspectRatio = 0.66667F;
                    } else if (shapeType == 5) {
                        aspectRatio = 0.8F;
                    } else if (shapeType == 6) {
                        aspectRatio = 0.71429F;
                    } else if (shapeType == 8) {
                        aspectRatio = 0.707F;
                    } else if (shapeType == 10) {
                        aspectRatio = 0.5F;
                    }

                    // draw a proportional shape
                    if (PageLayout.getSizeMode() == 2) {
                        // fill using height
                        width = Math.round(600 * aspectRatio);
                        if (width > PageLayout.scaledWidth) {
                            width = PageLayout.scaledWidth;
                            height = Math.round(width / aspectRatio);
                        }
                    } else {
                        // fill using width
                        height = Math.round(width * aspectRatio);
                        if (height > 600) {
                            height = 600;
                            width = Math.round(600 / aspectRatio);
                        }
                    }
                }

                RectangularShape hole;
                if (shapeType == 9) {
                    hole = new RoundRectangle2D.Double(
                            (PageLayout.scaledWidth - width) / 2,
                            (600 - height) / 2,
                            width, height,
                            50, 50);
                } else {
                    hole = new Rectangle2D.Double(
                            (PageLayout.scaledWidth - width) / 2,
                            (600 - height) / 2,
                            width,
                            height);
                }
                // The shaded frame is the whole page minus the hole. Only shapes without an aspect
                // ratio, types 1, 2 and 9, also get an outline.
                Area frame = new Area(new Rectangle(PageLayout.scaledWidth, 600));
                frame.subtract(new Area(hole));
                canvas.bufferGraphics.setColor(new Color(100, 100, 100, 100));
                canvas.bufferGraphics.fill(frame);
                canvas.bufferGraphics.setColor(new Color(10, 10, 10, 100));
                if (aspectRatio == 0) {
                    canvas.bufferGraphics.draw(hole);
                }

            }
            if (rootPane != null) {
                rootPane.setCursor(Cursor.getDefaultCursor());
            }
        }

        if (blankPage && currentPage == null) {
            bufferGraphics.setColor(Color.BLACK);
            int center = bufferGraphics.getFontMetrics().stringWidth("This page intentionally left blank");
            int centerPage = (PageLayout.scaledWidth - center) / 2;
            bufferGraphics.drawString("This page intentionally left blank", centerPage, 200);

            center = bufferGraphics.getFontMetrics().stringWidth("(inside of cover)");
            centerPage = (PageLayout.scaledWidth - center) / 2;
            bufferGraphics.drawString("(inside of cover)", centerPage, 230);
        }

        repaint();
    }

    private void drawObjects(Page page) {
        List images;
        if ((images = page.items) != null) {
            Iterator iter = images.iterator();
            Item childpage;

            while (iter.hasNext()) {
                if (!((childpage = (Item) iter.next()) instanceof BackgroundObject)) {
                    // Preview mode is reset on each object at every render, so objects drawn for
                    // preview or export do not keep an editing look afterwards.
                    childpage.previewMode = blankPage || preview || exporting;
                    // Each object's failure is reported on its own, so one broken object does not
                    // stop the rest of the page from drawing.
                    try {
						childpage.attach(this);
                        if (childpage instanceof LinkItem && childpage.previewMode) {
                        	((LinkItem)childpage).highlighted = this.linkHighlight;
                        }

						childpage.paint(bufferGraphics);
					} catch (Throwable t) {
						ErrorReporter.reportError(t, "Error drawing page object.");
					}
                }
            }
        }
    }

    /**
     * Draws the stored page image of the page, then the link and group
     * objects of the current page.
     *
     * @param page Page whose page image is drawn
     */
    private void drawPageContents(Page page) {
        String imagename = page.getProperty("pageimage");
        if (imagename != null) {
            // The root page must be an Album with a project, because the image file is resolved
            // against the project's base path. A missing file is skipped silently.
            String imageFilePath = ((Album)rootPage).project.getBasePath();
            File imageFile = new File(imageFilePath, imagename);
            if (imageFile.exists()) {
                try {
                    BufferedImage image = ThumbnailCache.readImageScaled(imageFile.getAbsolutePath(), 2, false);
                    bufferGraphics.drawImage(image, null, null);
                    image.flush();
                } catch (Throwable t) {
                        ErrorReporter.reportError(t);
                }
            }
        }

        // draw the link objects on top of the image
        List images;
        if ((images = currentPage.items) != null) {
            Iterator iter = images.iterator();
            Item childpage;

            // Objects from currentPage are used here, not from page. Group objects are only
            // attached and never painted over the image.
            while (iter.hasNext()) {
                childpage = (Item) iter.next();
                if (childpage instanceof LinkItem) {
                	drawLinkObject((LinkItem)childpage);
                } else if (childpage instanceof GroupObject) {
                    ((GroupObject)childpage).attach(this);
                }

            }
        }
    }

    /**
     * Draws a link object on the page.
     *
     * @param linkObject link object to render
     */
    public final void drawLinkObject(LinkItem linkObject) {
        linkObject.previewMode = blankPage || preview || exporting;
        try {
			linkObject.attach(this);
                        if (linkObject.previewMode) {
							linkObject.highlighted = this.linkHighlight;
						}
			linkObject.paint(bufferGraphics);
		} catch (Throwable t) {
			ErrorReporter.reportError(t, "Unable to draw link page object.");
		}
    }

    /**
     * Draws the inherited objects starting at the top of the page hierarchy.
     *
     * @param page parent page
     * @param showMaster true if we should use master objects
     * @param showSection true if we should use section (parent page) objects
     */
    private void drawInheritedObjects(Page page, boolean showMaster, boolean showSection) {
        if (page == null) return;
        if (page instanceof Album && !showMaster) {
            return;
        }

        // recurse so the ancestors' objects are drawn first
        drawInheritedObjects(page.getParent(), showMaster & !page.hasFlag("masterObjectsOff"),
                showSection & !page.hasFlag("sectionObjectsOff"));

        // A non-master, non-Album page only passes its flags upward and contributes no objects. An
        // Album's objects are drawn even when showSection is false, but the whole call returns
        // early for an Album when showMaster is false.
        if ((page.isMaster() || page instanceof Album) && (showSection || page instanceof Album)) {
            List images;
            if ((images = page.items) != null && images.size() > 0) {
                Iterator i = images.iterator();
                Item child;
                // in preview mode only link objects are drawn
                while (i.hasNext()) {
                    child = (Item) i.next();
                    // Operator precedence makes this three separate skips: non-link objects in
                    // preview mode, any background object, and objects on a non-master page (an
                    // Album) that are not flagged themeElement.
                    if (preview && !(child instanceof LinkItem) || child instanceof BackgroundObject
                            || !page.isMaster() && !child.hasFlag("themeElement")) {
                        continue;
                    }
                    try {
						child.attach(this);
						// Inherited objects are always drawn in preview mode so they never show an
						// editing look on the child page.
						child.previewMode=true;
						if (child instanceof LinkItem) {
							((LinkItem)child).highlighted = this.linkHighlight;
						}
						child.paint(bufferGraphics);
					} catch (Throwable t) {
						ErrorReporter.reportError(t);
					}
                }
            }
        }
    }

    /**
     * Returns the current page.
     *
     * @return current page
     */
    public final Page getCurrentPage() {
            return currentPage;
    }

    /**
     * Sets the current page without rendering it.
     *
     * @param page Page to associate with this canvas
     */
    public final void setCurrentPage(Page page) {
        currentPage = page;
    }

    /**
     * Deselects and detaches the objects of the current page, then clears
     * the current page.
     */
    public final void clearPage() {
        // Objects are deselected and detached before the page reference is dropped. removeAll then
        // clears any child components of the canvas.
        if (currentPage != null) {
            List images;
            if ((images = currentPage.items) != null) {
                Iterator iter = images.iterator();
                Item childpage;

                while (iter.hasNext()) {
                    childpage = (Item) iter.next();
                    childpage.setSelected(false);
                    childpage.detach();
                }
            }
        }
        currentPage = null;
        removeAll();
    }

    /**
     * Asks the objects to paint themselves and draws the buffer.
     *
     * @param graphics the <code>Graphics</code> object to paint to
     */
    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        super.paintComponent(graphics);

        AffineTransform transform = g2d.getTransform();
        // Everything below is drawn in page units and scaled to the zoom. The original transform
        // is restored at the end.
        g2d.scale(scale.x, scale.y);

        if (currentPage != null) {            
            List images = currentPage.items;
            Iterator iter = images.iterator();
            Item childpage;
            while (iter.hasNext()) {
                childpage = (Item) iter.next();
                childpage.paintTo(g2d);
            }
        }

        g2d.drawImage(buffer, null, null);

        Color cMid = UIManager.getColor("controlShadow");
        if (cMid == null) {
        	cMid = Color.GRAY;
        }
        g2d.setColor(cMid);
        // draw a line along the right and bottom edge of the page
        if (buffer != null) {
            // The edge lines sit just past the buffer's right and bottom edges, at the logical
            // width and 600, and are scaled along with it.
            g2d.drawLine((int) buffer.getWidth(), 0, (int) buffer.getWidth(),
                    (int) buffer.getHeight());
            g2d.drawLine(0, (int) buffer.getHeight(), (int) buffer.getWidth(),
                    (int) buffer.getHeight());
        }

        g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // test to see if the page and its ancestors are active
        boolean active = true;
        // A page with no parent always counts as active. The walk checks the page and its
        // ancestors but stops before the top-level page, whose own state is never consulted.
        if (currentPage != null) {
            Page thisPage = currentPage;
            Page parent = thisPage.getParent();
            if (parent != null) {
                active = thisPage.isActive();
                while (parent.getParent() != null) {
                    if (!parent.isActive()) {
                        active = false;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }

        if (!active) {
            AttributedString wm = new AttributedString(Messages.get("WMRK_INACTIVE"));
            Font font = new Font("Serif", Font.BOLD, 80);
            wm.addAttribute(TextAttribute.FONT, font);
            g2d.setFont(font);
            // set transparency on the graphics object
            Composite old = bufferGraphics.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.25f));
            g2d.setColor(Color.RED);
            g2d.drawString(wm.getIterator(), 200, 440);
            g2d.setComposite(old);
        } else if (currentPage == null) {
        	// This branch needs AppContext.instance and a project to be present.
        	if (AppContext.instance.getProject().project == null) {
        		// no project open
        		g2d.setColor(background);
        		g2d.fillRect(0,0,(int)buffer.getWidth(),(int)buffer.getHeight());
        		g2d.setColor(Color.DARK_GRAY);
        		g2d.setFont(new Font("SansSerif",Font.PLAIN,16));
        		FontMetrics fm = g2d.getFontMetrics();
        		int x = (buffer.getWidth()-fm.stringWidth(Messages.get("NoAlbumOpenLine2")))/2,y = buffer.getHeight()/2 - 15;
        		g2d.drawString(Messages.get("NoAlbumOpenLine2"),x,y);
        		g2d.setFont(new Font("SansSerif",Font.BOLD,16));
        		g2d.drawString(Messages.get("NoAlbumOpenLine1"),x,y-fm.getHeight());
        	}
        	
        }
        // restore the original transform
        g2d.setTransform(transform);
    }

    /**
     * Returns the currently rendered buffer.
     *
     * @return BufferedImage where the page is rendered
     */
    public final BufferedImage getBuffer() {
            return buffer;
    }

    /**
     * Disposes the buffer graphics, releases the buffer and detaches the
     * objects of the root page.
     */
    public final void disposeBuffer() {
        // After this call both the buffer and its graphics are null, so render and paintComponent
        // need resetBuffer before they are used again. Only the root page's objects are detached
        // here.
        bufferGraphics.dispose();
        bufferGraphics = null;
        buffer = null;

        Page root = rootPage;
        if (root != null) {
        	List images;
        	if ((images = root.items) != null) {
        		Iterator iter = images.iterator();
        		Item childpage;

        		while (iter.hasNext()) {
        			childpage = (Item) iter.next();
        			childpage.detach();
        		}
        	}
        }
    }

    /**
     * Sizes the canvas for the given zoom mode. In variable mode the scale is
     * fitted to the parent's size and the rulers are updated.
     *
     * @param mode ZoomMode to use for scaling
     */
    public final void applySizeMode(ZoomMode mode) { 
        Dimension maxEdge;

        Container container;
        // This method does nothing while the canvas has no parent, since the fitted scale depends
        // on the parent's size.
        if ((container = getParent()) != null) {
            Dimension d = container.getSize();
            logger.debug("width " + d.getWidth() + ", height " + d.getHeight());
            // The listener is always removed first and re-added only in variable mode. This avoids
            // duplicate registration, and fixed zoom modes stop following parent resizes.
            container.removeComponentListener(resizer);
            if (mode == ZoomMode.VARIABLE) {
               // In variable mode the scale fits the whole page inside the parent while keeping
               // its proportions. A 1000x900 parent and an 800-wide page give min(1.25, 1.5) =
               // 1.25, a scaled size of 1000x750.
               double v1 = d.getHeight() / 600.0;
               double v2 = d.getWidth() / PageLayout.scaledWidth;
               scale.x = scale.y = Math.min(v2, v1);

               setPreferredSize(canvasSize);
               maxEdge = getScaledSize();
               setMaximumSize(maxEdge);
               setSize(maxEdge);

               // now perform the same operation on the rulers
               RulerPanel rulerPanel;
               if ((rulerPanel = AppContext.instance.getRuler(0)) != null) {
                   rulerPanel.setLength(maxEdge.width);
               }
               if ((rulerPanel = AppContext.instance.getRuler(1)) != null) {
                   rulerPanel.setLength(maxEdge.height);
               }
               container.addComponentListener(resizer);
            } else {
               maxEdge = getScaledSize();
               setPreferredSize(maxEdge);
               setSize(maxEdge);
            }

            // update the bounds of the selected objects' sources
            ArrayList selection;
            // Each selected object's source is told its bounds again because the scale has just
            // changed.
            if (!(selection = getSelectedObjects()).isEmpty() && currentPage != null) {
                int size = selection.size();
                for (int i = size - 1; i >= 0; i--) {
                    Item object = (Item) selection.get(i);
                    Rectangle bounds = object.getBounds();
                    object.getSource().updateBounds(bounds);
                }
            }
            render();
       }
    }

    /**
     * Returns the scaled size of this canvas.
     *
     * @return Dimension of the page scaled by the current scale
     */
    final Dimension getScaledSize() {
        return new Dimension((int) Math.round(PageLayout.scaledWidth * scale.x),
                (int) Math.round(600.0 * scale.y));
    }

    /**
     * Applies a move, insert, rotate or resize of the selected objects
     * reported by a drag.
     *
     * @param o Object being observed
     * @param arg the DragEvent
     */
    public void update(Observable o, Object arg) {
        ArrayList swamp;
        if (!(swamp = getSelectedObjects()).isEmpty() && currentPage != null) {
            DragEvent handler = (DragEvent) arg;
            Rectangle dragRect = handler.bounds;
            // This converts the event's own rectangle in place. dragRect and handler.bounds are
            // the same object, so every use of handler.bounds below sees model coordinates.
            unscaleRect(dragRect);
            if (handler.tool == EditTool.MOVE) {
                // For the move tool, bounds.x and bounds.y carry an offset already converted to
                // model units, not a position. A zero offset means nothing moved, so no edit is
                // posted.
                if (handler.bounds.x == 0 && handler.bounds.y == 0) { // ignore
                    return;
                }
                int contentX, contentY;
                contentX = handler.bounds.x;
                contentY = handler.bounds.y;

                MoveEdit edit = null;
                boolean outOfBounds = false; 
                int size = swamp.size();
                for (int i = size - 1; i >= 0; i--) {
                    Item object = (Item) swamp.get(i);
                    Rectangle r = object.getBounds();
                    if (edit == null) {
                        edit = new MoveEdit(object, r);
                    } else {
                        edit.recordBounds(object, r);
                    }
                    r.translate(contentX, contentY);
                    Rectangle check = (Rectangle)r.clone();
                    int angle;
                    // use the bounds of the rotated shape for the canvas check
                    if ((angle = object.getInt("rotation")) != 0) {
                    	AffineTransform at = AffineTransform.getRotateInstance(
                    			Math.toRadians(angle), 
                    			check.x+check.width/2, 
                    			check.y+check.height/2);
                    	        Shape shape = at.createTransformedShape(r);
                    	        check = shape.getBounds();
                    }
                    // Touching the page at all counts as in bounds. Only an object moved entirely
                    // outside the page area sets outOfBounds.
                    if (!check.intersects(new Rectangle(0, 0, PageLayout.scaledWidth, 600))) {
                    	outOfBounds=true;
                    }

                    // Movie and media objects must stay inside MovieObject's bounds and keep their
                    // bottom edge at or above 540. Otherwise this object is left where it is, while
                    // the rest of the selection still moves.
                    if (object instanceof MQObject) {
                        if (MovieObject.isOutOfBounds(r)) {
                             continue;
                        }
						if (r.y + r.height > 540) {
							continue;
						}
                    }

                    if (PageCanvas.snapEnabled) {
                            AppContext.instance.showPosition(r);
                    }

                    object.setBounds(r);
                }

                if (edit != null) {
                    // When something was moved off the page, the edit is handed to
                    // DeferredMoveCheck on the event queue rather than posted now. That lets the
                    // message dialog close first.
                    if (outOfBounds) {
                        JOptionPane.showMessageDialog(AppContext.instance.getMainFrame(), 
                        		Messages.get("ObjectOffCanvasMsg"),
                        		Messages.get("ObjectOffCanvasTitle"),
                        		JOptionPane.INFORMATION_MESSAGE);
                        SwingUtilities.invokeLater(new DeferredMoveCheck(this, edit));
                    } else {
                        AppContext.instance.getUndoManager().postEdit(edit);
                        // update the status line with the selection position
                        Rectangle bounds = getSelectionBounds();
                        AppContext.instance.getStatusBar().setText("X:" + bounds.x + " Y:" + bounds.y);
                    }
                }
            } else if (handler.tool == EditTool.SUCKUP) {
            	Item insert = handler.item;
                // The item is cleared from the event before use, so the same drag event cannot
                // insert twice.
                handler.item = null;
                if (insert != null) {
                	// The undo record holds the target's empty file properties. It must be posted
                	// before the values are copied in below.
                	PropertyEdit pe = new PropertyEdit(insert,
        					"Insert Photo", "fileName", null);
                	pe.addString("originalFile",null);
                	pe.addString("hiresFileName", null);
                	AppContext.instance.getUndoManager().postEdit(pe);

                    // This precondition requires a selected source object; its file properties are
                    // copied into the target and it is then removed from the page.
                    Item parent = getSelectedObject();

                    // copy the image of the selected object into the target
                    insert.setString("fileName", parent.getProperty("fileName"));
                    insert.setString("originalFile", parent.getProperty("originalFile"));
                    insert.setString("hiresFileName", parent.getProperty("hiresFileName"));
                    insert.setTransient(false);
                    insert.setBoolean("templateobj",true);

                    ((ImageObject) insert).fitToImage();
                    selectOnly(insert);

                    // remove the selected source object from the page
                    int index = currentPage.items.indexOf(parent);
                    if (index >= 0) {
                        RemoveEdit edit = null;
                        currentPage.removeItemAt(index);
                        // The index is taken before removal and stored in the edit, so undo can
                        // put the source object back at the same stacking position.
                        edit = new RemoveEdit(currentPage, parent, index);
                        AppContext.instance.getUndoManager().postEdit(edit);
                        parent.detach();
                    }

                    AppContext.instance.getSettings().setDocument(insert);
                    AppContext.instance.refresh();
                } 
            } else if (handler.tool == EditTool.ROTATE) {
                int size = swamp.size();
				boolean found = false;
                for (int i = size - 1; i >= 0 && !found; i--) {
                    Item object = (Item) swamp.get(i);
                    // Only the selected object whose drag source sent this notification is
                    // rotated. The old rotation goes into the undo edit before setRotation
                    // replaces it.
                    if (object.getSource() == o) {
						AppContext.instance.getUndoManager().postEdit(
								new RotateEdit(object, object.getInt("rotation")));
						object.setRotation(handler.angle);
                        AppContext.instance.getSettings().setDocument(object);
                        AppContext.instance.refresh();
						found = true;
                    }
                }
            } else {
				boolean found = false;
                int size = swamp.size();
                for (int i = size - 1; i >= 0 && !found; i--) {
                    Item object = (Item) swamp.get(i);
                    // Any tool other than move, suck-up or rotate is treated as a resize of the
                    // object owning the notifying source. handler.bounds is already in model units
                    // at this point.
                    if (object.getSource() == o) {
                    	AppContext.instance.getUndoManager().postEdit(
                                new MoveEdit(object, object.getBounds()));
                        
                        if (PageCanvas.snapEnabled) {
							AppContext.instance.showPosition(handler.bounds);
						}
						object.setBounds(handler.bounds);
                        if (object instanceof LineObject) {
                            AppContext.instance.getSettings().setDocument(object);
                        }
						found = true;
                    }
                }
            }
            currentPage.dirty = true;

            render();

            swamp.clear();
        }
    }

    /**
     * Returns the section of the category that is selected in the page list,
     * the category itself if multiple sections are supported, or null.
	 *
	 * @param cat Category to find section for
     */
    public static Page getSelectedSection(Category cat) {
		List tabs;
		JList list;
		int tabIndex;
		if ((tabs = cat.sections).size() > 0) {
			if ((tabIndex = ProjectFiles.indexOfPage(cat,
					(list = AppContext.instance.getPageLayout().getList()).getSelectedIndex())) >= 0) {
				return (Page2)tabs.get(tabIndex);
			}
		}
    	String bool;
    	// Without a section selected in the page list, the category itself is returned only when
    	// SupportMultiSection is "true"; otherwise the result is null.
    	if ((bool = Preferences2.getInstance().get("SupportMultiSection")) != null) {
            if (Boolean.valueOf(bool).booleanValue()) {
            	return cat;
            }
    	}
		return null;
	}

	public final Page2 getSection(int index) {
		Page lookupPage;
		List tabs;
        if (currentPage != null) {
			// currentPage's parent is its section (a Category) or the album itself. index is a
			// page-list index, and if indexOfPage maps it to -1, List.get throws.
			lookupPage = (Page)currentPage.getParent();
			if ((tabs = lookupPage.sections).size() > 0) {
				return (Page2)tabs.get(ProjectFiles.indexOfPage(lookupPage, index));
			}
        }
		return null;
	}

    /**
     * Returns the topmost page object at the given point.
     * @param loc Point to look at
	 *
	 * @return Item displayed at point or null if none found
     */
    public final Item getObjectAt(Point loc) {
        Item result = null;
        if (currentPage != null && (currentPage instanceof Page2 || currentPage.isMaster())) {
            List pages;

            if ((pages = currentPage.items) != null) {
                int leg = pages.size();
                boolean match = false;
                // search from the topmost object down
                while (leg > 0 && !match) {
                    // Children later in the list are painted on top, so searching from the end
                    // returns the topmost hit. Pages and master sections are searched; transient and
                    // theme objects are never returned.
                    leg--;
                    result = (Item) pages.get(leg);
                    if (!result.isTransient() &&
                        result.contains(loc) &&
                        !result.hasFlag("themeElement")) {
                        match = true;
                    }
                }
                if (!match) {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first selected object on the current page, or null.
     *
     * @return Item that is selected or null
     */
    public final Item getSelectedObject() {
        if (currentPage != null) {
            List pages;

            if ((pages = currentPage.items) != null) {
                Iterator i = pages.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    if (object.isSelected()) {
                        return object;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns all of the selected objects on the current page.
     *
     * @return ArrayList of selected Items
     */
    public final ArrayList getSelectedObjects() {
        ArrayList set = new ArrayList();

        if (currentPage != null) {
            List pages;

            if ((pages = currentPage.items) != null) {
                Iterator i = pages.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    if (object.isSelected()) {
                        set.add(object);
                    }
                }
            }
        }

        return set;
    }

    /**
     * Returns the number of selected objects.
     *
     * @return number of selected objects on the current page
     */
    public final int countSelected() {
        int count = 0;

        if (currentPage != null) {
            List pages;

            if ((pages = currentPage.items) != null) {
                Iterator i = pages.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    if (object.isSelected()) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Select the single specified object (which can be null) and deselect all the others on the current
     * page.
     *
     * @param swing Object to select (can be null)
     * @return true, if a selection was changed
     */
    public final boolean selectOnly(Item swing) {
    	boolean result = false;

        // When the object is already selected nothing changes: other selected objects stay
        // selected and false is returned. Passing null deselects everything.
        if (currentPage != null &&
            (swing == null || (swing != null && !swing.isSelected()))) {
            List images;

            if ((images = currentPage.items) != null) {
                Iterator i = images.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    if (object.isSelected()) {
						result = true;
					}
                    object.setSelected(false);
                }
            }

            if (swing != null) {
                swing.setSelected(true);
                result = true;
            }
        }

        return result;
    }

    /**
     * Toggles the selection of the object when the control key is down,
     * otherwise selects only that object.
     *
     * @param object Object for method
     * @param controlKey true if the control key is down
     */
    public final boolean toggleSelection(Item object, boolean controlKey) {
        if (controlKey) {

			if (object != null) {
				object.setSelected(!object.isSelected());
			}
			// With the control key down this always reports a change, even for a null object.
			return true;
        }

        return selectOnly(object);
    }

    /**
     * Returns the rectangle that an entire selection is contained in.
     *
     * @return the bounding rectangle of the current selection
     * @see #getSelectedObjects
     */
    public final Rectangle getSelectionBounds() {
        // Returns null when nothing is selected; otherwise it is the union of all selected bounds.
        Rectangle bounds = null;

        if (currentPage != null) {
            List pages;

            if ((pages = currentPage.items) != null) {
                Iterator i = pages.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    if (object.isSelected()) {
                        if (bounds == null) {
                            bounds = object.getBounds();
                        } else {
                            bounds.add(object.getBounds());
                        }
                    }
                }
            }
        }

        return bounds;
    }

    /**
     * Resets selected template objects to their template state, keeping
     * bounds, rotation, shape, shadow and matte settings, and removes the
     * other selected objects.
	 *
	 * @return true if there was a selection
     */
    public final boolean resetSelectedTemplates() {
        boolean result = false;
        ArrayList selection;
        if (!(selection = getSelectedObjects()).isEmpty()) {
            int size;
            if (currentPage != null) {
                Item object;
            	Page thePage = currentPage;
            	RemoveEdit edit = null;
                // The selection is in page order, so walking it backwards removes items from the
                // highest index down. Each index recorded in the RemoveEdit then stays valid when
                // the removals are undone in reverse.
                for (int i = (size = selection.size()) - 1; i >= 0; i--) {
                    object = (Item) selection.get(i);
                    int index;
                    List objects;
                    if ((index = (objects = thePage.items).indexOf(object)) >= 0) {
                    	object.detach();
                    	if (object.hasFlag("templateobj")) {
                        	// The edit snapshots every property before clearProperties wipes them,
                        	// so undo restores the full object. Only the values read below survive
                        	// the reset.
                        	PropertiesEdit edit2 = new PropertiesEdit(object);
                        	AppContext.instance.getUndoManager().postEdit(edit2);
                        	
                        	Rectangle rectangle = object.getBounds();
                        	
							double rotation = object.getDouble("rotation");
                        	// A type of 4 stands for no stored shape. Shape values are restored
                        	// only when a type other than 4 was stored, and zero counts and widths
                        	// are never written back.
                        	int type = 4,sides=0,starDepth=0,corner=0,frame=0;
                        	if(object.getProperty("type")!=null) {
                        		type = object.getInt("type");
                        		sides = object.getInt("sides");
                        		starDepth = object.getInt("starDepth");
                        		corner = object.getInt("cornerRounding");
                        		frame = object.getInt("frameWidth");
                        	}
                        	// these properties might not exist
		           			boolean shadow = object.hasFlag("shadow");
		        			boolean dropShadow = false;
		        			int red=0,green=0,blue=0;
		        			int offx = 0,offy=0;
		        			double opacity = 0.0;
		        			double blur = 0d;
		           			if (shadow) {
		        			dropShadow = object.hasFlag("dropShadow");

		        			red = object.getInt("shadowred");
		        			green = object.getInt("shadowgreen");
		        			blue = object.getInt("shadowblue");

		        			offx = object.getInt("offsetx");
		        			offy = object.getInt("offsety");

		        			opacity = object.getDouble("shadowopacity");
		        			blur = object.getDouble("blur");
		           			}
		        			boolean matte = object.hasFlag("matte");
		        			int mred=0,mgreen=0,mblue=0,mwidth=0;
		           			if (matte) {
		        			mred = object.getInt("mattered");
		        			mgreen = object.getInt("mattegreen");
		        			mblue = object.getInt("matteblue");
		        			mwidth = object.getInt("mattewidth");
		           			}
                        	
                        	object.clearProperties();
                        	object.restoreBounds(rectangle);
                        	// Image objects keep a fractional rotation as a double. Other objects
                        	// get it back truncated to an int, so 12.7 degrees becomes 12.
                        	if (rotation!=0) {
                        		if (object instanceof ImageObject) {
                        			object.setDouble("rotation",rotation);
                        		} else {
                        			object.setInt("rotation",(int)rotation);
                        		}
                        	}
                        	if (type!=4) {
								object.setInt("type", type);
								if (sides>0) {object.setInt("sides",sides);}
								if (starDepth>0) {object.setInt("starDepth",starDepth);}
								if (corner>0) {object.setInt("cornerRounding",corner);}
								if (frame>0) {object.setInt("frameWidth",frame);}
                        	}

                        	if (shadow) {
                        		object.setBoolean("shadow", shadow);
                        		object.setBoolean("dropShadow", dropShadow);
                        		object.setInt("shadowred", red);
                        		object.setInt("shadowgreen", green);
                        		object.setInt("shadowblue", blue);
                        		object.setInt("offsetx", offx);
                        		object.setInt("offsety", offy);
                        		object.setDouble("shadowopacity", opacity);
                        		object.setDouble("blur", blur);              		
                        	}
                        	
                        	if (matte) {
                        		object.setBoolean("matte", matte);
                        		object.setInt("mattered", mred);
                        		object.setInt("mattegreen", mgreen);
                        		object.setInt("matteblue", mblue);
                        		object.setInt("mattewidth", mwidth);
                        	}
                        	
                    	} else {
                            thePage.removeItemAt(index);
                            if (edit == null) {
                                edit =new RemoveEdit(thePage, object, index);
                            } else {
                                edit.recordRemoval(object, index);
                            }
                    	}
                    }
                }
                if (edit != null) {
                    AppContext.instance.getUndoManager().postEdit(edit);
                }
                currentPage.dirty = true;
                render();
            }
            selection.clear();
            result = true;
        }
        return result;
    }

    /**
     * Aligns all the currently selected objects on the current page.
     *
     * @param angle alignment command; the part after the last '.' is matched
     *              against the localized alignment names
     */
    public final void alignSelected(String angle) {
        ArrayList transients;
        if (!(transients = getSelectedObjects()).isEmpty() && currentPage!=null) {
            boolean dirty = false;
            int size = transients.size();
            int index;
            Item insert;
            MoveEdit edit = null;
            Rectangle bounds = getSelectionBounds();
            Rectangle rectangle;
            // Only the text after the last '.' is compared with the localized names; for "Align.X"
            // only "X" is matched.
            String chop = angle.substring(angle.lastIndexOf('.') + 1);

            for (index = size - 1; index >= 0; index--) {
                insert = (Item) transients.get(index);
                rectangle = insert.getBounds();
                if (edit == null) {
                    edit = new MoveEdit(insert, rectangle);
                } else {
                    edit.recordBounds(insert, rectangle);
                }
                // Top, Bottom, Left and Right skip objects that are already aligned. Middle,
                // Center, CenterV and CenterH always move and mark dirty. Once dirty is set it
                // stays set, so every later object in the loop is written back as well.
                if (chop.equals(Messages.get("Item_Top")) && rectangle.y != bounds.y) {
                    rectangle.y = bounds.y;
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_Middle"))) {
					// Middle and Center align to the selection box, for example y 100 and height
					// 200 with an object 50 high gives 100 + 75 = 175. CenterV and CenterH use the
					// page instead, (600 - 50) / 2 = 275.
					rectangle.y = bounds.y + ((bounds.height - rectangle.height) / 2);
					dirty = true;
                } else if (chop.equals(Messages.get("Item_Bottom"))
                        && rectangle.y != (bounds.y + bounds.height) - rectangle.height) {
                    rectangle.y = (bounds.y + bounds.height) - rectangle.height;
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_Left")) && rectangle.x != bounds.x) {
                    rectangle.x = bounds.x;
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_Center"))) {
                    rectangle.x = bounds.x + ((bounds.width - rectangle.width) / 2);
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_Right"))
                        && rectangle.x != (bounds.x + bounds.width) - rectangle.width) {
                    rectangle.x = (bounds.x + bounds.width) - rectangle.width;
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_CenterV"))) {
                    rectangle.y = (600 - rectangle.height) / 2;
                    dirty = true;
                } else if (chop.equals(Messages.get("Item_CenterH"))) {
                    rectangle.x = (PageLayout.scaledWidth - rectangle.width) / 2;
                    dirty = true;
                }
                if (dirty) {
                    insert.setBounds(rectangle);
                    // update the status line with the object position
                    AppContext.instance.getStatusBar().setText("X:" + rectangle.x + " Y:" + rectangle.y);
                }
            }

            // No undo edit is posted when nothing moved, but the page is still marked dirty and
            // re-rendered.
            if (edit != null && dirty) {
                AppContext.instance.getUndoManager().postEdit(edit);
            }
            currentPage.dirty = true;
            transients.clear();

            render();
        }
    }

    /** Selects all objects on the current page that are not theme elements.
     */
    public final void selectEmbellishments() {
        if (currentPage != null) {
            List totalObjects;

            if ((totalObjects = currentPage.items) != null) {
                Iterator i = totalObjects.iterator();
                Item object;
                while (i.hasNext()) {
                    // Non-theme objects are selected without deselecting anything already
                    // selected.
                    if (!(object = (Item) i.next()).hasFlag("themeElement")) {
                        object.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Selects the embellishment objects on the current page and deselects
     * all others.
     */
    public final void selectAll() {
        if (currentPage != null) {
            List images;

            if ((images = currentPage.items) != null) {
                Iterator i = images.iterator();
                Item object;
                while (i.hasNext()) {
                    object = (Item) i.next();
                    // Only EmbellishObject items end up selected; every other object is
                    // deselected.
                    if (!(object instanceof EmbellishObject)) {
						object.setSelected(false);
					} else {
						object.setSelected(true);
					}
                }
            }
        }
    }

    /**
     * Selects all the objects that intersect the given screen rectangle.
     *
     * @param selectionRect Rectangle to select in, in screen coordinates
     */
    public final void selectInRect(Rectangle selectionRect) {
        if (currentPage != null) {
            List pages;

            if ((pages = currentPage.items) != null) {
                Iterator i = pages.iterator();
                Item object;
                // The caller's rectangle is converted to page units in place. Intersecting objects
                // are added to the current selection, and nothing is deselected.
                unscaleRect(selectionRect);
                while (i.hasNext()) {
                    object = (Item) i.next();
                    {
                        if (object.intersects(selectionRect)) {
                            object.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the locked flag.
     *
     * @param b new locked state
     */
    public final void setLocked(boolean b) {
        locked = b;
    }

    /**
     * Passes the canvas bounds on to the application context.
     */
    public static void setCanvasBounds(int w, int h, int x, int y) {
    	AppContext.instance.setCanvasBounds(w, h, x, y);
    }

	/**
	 * Returns the locked flag.
	 *
	 * @return true if we're locked
	 */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Renders a page with its inherited objects to the given graphics,
     * scaled to its clip bounds, reporting progress and honouring
     * cancellation.
     */
    public final void renderPage(Graphics2D graphics, Page2 theTab, ProgressListener progress) {
    	// Cancelling before a page starts raises RenderException. Progress advances once for the
    	// page and once per object drawn.
    	if (progress != null) {
    		if (progress.isCancelled()) {
    			throw new RenderException("canceled");
    		}
    		progress.setStatus(theTab.getPageIndex(),"Rendering: ");
    		progress.setProgress(progress.getProgress()+1);
    	}	
    	
        List images = theTab.items;

        // draw the background object first
        BackgroundObject background;
        // The background prints in the graphics' own coordinates, before the page scale is
        // applied. An error here aborts the whole render.
        if ((background = theTab.getBackground()) != null) {
            try {
                background.attach(this);
                background.print(graphics);
                background.detach();
            } catch (Throwable t) {
                ErrorReporter.reportRenderError(t);
                throw new RenderException("A problem was encountered while trying to render background object.\n" +
                                "The rendering process cannot continue.");
            }
        }

        AffineTransform transform = graphics.getTransform();
        Rectangle clip = graphics.getClipBounds();

        // scale the page coordinates to the clip area
        graphics.scale((double) clip.width / PageLayout.scaledWidth, clip.height / 600.0);

        if (images != null) {
			Iterator iter = images.iterator();
			Item firstObject;
        	// Cancellation is checked before each object and stops the loop quietly. Errors
        	// instead restore the transform and throw.
        	while (iter.hasNext() && !(progress != null && progress.isCancelled()) ) {
        		if (!((firstObject = (Item) iter.next()) instanceof BackgroundObject)) {
        			try {
        				firstObject.attach(this);
        				if (progress != null) {
        					progress.setProgress(progress.getProgress()+1);
        				}

        				// skip image objects without an image
        				if (firstObject instanceof ImageObject) {
        					ImageObject imageObject = ((ImageObject)firstObject);
        					if (imageObject.image == null) {
        						continue;
        					}
        				}
        				firstObject.print(graphics);
        				firstObject.detach();
        			} catch (Throwable t) {
        				ErrorReporter.reportRenderError(t);
        				graphics.setTransform(transform);

        				throw new RenderException("A problem was encountered while trying to render page object\n" +
        						"The rendering process cannot continue.");
        			}
        		}
        	}
        	// Inherited objects come from currentPage's ancestors rather than theTab's, so
        	// currentPage must be set before export. They are drawn only when theTab has a
        	// children list.
        	renderInheritedObjects(graphics, currentPage.getParent(), !currentPage.hasFlag("masterObjectsOff"),
        			!currentPage.hasFlag("sectionObjectsOff"),progress);
        }

        graphics.setTransform(transform);
    }

    /**
     * Renders the inherited objects starting at the top of the page hierarchy.
     *
     * @param page parent page
     * @param showMaster true if we should use master objects
     * @param showSection true if we should use section (parent page) objects
     */
    private void renderInheritedObjects(Graphics2D graphics, Page page, boolean showMaster, boolean showSection,ProgressListener progress) {
        if (page == null){
        	return;
        }
        if (page instanceof Album && !showMaster) {
            return;
        }

        // Flags combine exactly as in drawInheritedObjects, but here any failing object aborts the
        // entire render instead of being skipped.
        renderInheritedObjects(graphics, page.getParent(), showMaster & !page.hasFlag("masterObjectsOff"),
                showSection & !page.hasFlag("sectionObjectsOff"),progress);

        if ((page.isMaster() || page instanceof Album) && (showSection || page instanceof Album)) {
            List images;
            if ((images = page.items) != null) {
                Iterator i = images.iterator();
                Item firstObject;
                while (i.hasNext() && !(progress != null && progress.isCancelled())) {
                    if (!((firstObject = (Item) i.next()) instanceof BackgroundObject)) {
                        try {
                            firstObject.attach(this);
                            if (progress != null) {
                                progress.setProgress(progress.getProgress()+1);
                            }
                            // skip image objects without an image
                            if (firstObject instanceof ImageObject) {
                                    ImageObject imageObject = ((ImageObject)firstObject);
                                if (imageObject.image == null) {
                                        continue;
                                    }
                            }
                            firstObject.print(graphics);
                            firstObject.detach();
                        } catch (Throwable t) {
                            ErrorReporter.reportRenderError(t);
                            throw new RenderException("A problem was encountered while trying to render a section object\n" +
                                    "The rendering process cannot continue.");
                        }
                    }
                }
            }
        }
    }

	private FlavorMatcher transferHandler = new FlavorMatcher();
	
	private Item dragTarget;
	
	/**
	 * Drag entered the canvas. Rejects the drag if its data cannot be imported.
	 * 
	 * @param dtde DropTarget Drag and Drop event received
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		boolean canDrop = this.transferHandler.canImport(this, dtde.getCurrentDataFlavors());
		if (!canDrop) {
		    dtde.rejectDrag();
		}
	}
	
	/**
	 * Drag left the canvas.
	 * 
	 * @param dte DropTarget event received
	 */
	public void dragExit(DropTargetEvent dte) {
		if (this.dragTarget != null) {
			Rectangle zone = dragTarget.getBounds();
			this.render();
			this.repaint(zone.x, zone.y, zone.width, zone.height);			
			dragTarget = null;
		}
	}

	/**
	 * Drag is moving inside the canvas area. If we are over an empty image
	 * object, highlight it in yellow.
	 * 
	 * @param dtde DropTarget Drag and Drop event received
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		// Only empty image objects, those with no fileName, on a master page are drop targets.
		Item dropItem = getObjectAt(unscalePoint(dtde.getLocation()));
		if (dropItem instanceof ImageObject) {
			if (dropItem.getProperty("fileName") == null) {
				Color dropColor = ((ImageObject)dropItem).borderColor;
				((ImageObject)dropItem).borderColor = Color.YELLOW;
				this.render();
				((ImageObject)dropItem).borderColor = dropColor;				
				this.dragTarget = dropItem;
				return;
			}
		}
		// Leaving a target re-renders once to erase its highlight.
		if (this.dragTarget != null) {
			this.render();
			this.dragTarget = null;
		}
	}

	/**
	 * Item is dropped inside the canvas area. Imports into the highlighted
	 * image object if there is one, otherwise at the drop point.
	 * 
	 * @param dtde DropTarget Drag and Drop event received
	 */
	public void drop(DropTargetDropEvent dtde) {
		Point decent = unscalePoint(dtde.getLocation());
		// Drops beyond the page's right or bottom edge are ignored and never accepted.
		if (decent.x < PageLayout.scaledWidth && decent.y < 600 && transferHandler.canImport(
				this, dtde.getCurrentDataFlavors())) {
			dtde.acceptDrop(dtde.getDropAction());
			
			// A drop onto a highlighted empty image fills that object. Otherwise the data is
			// imported at the drop point in page units.
			if (this.dragTarget != null) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (transferHandler.importToItem(this, dragTarget, dtde.getTransferable())) {
					dragTarget = null;
					currentPage.dirty = true;
					dtde.dropComplete(true);	
				}
				this.render();
			} else if (transferHandler.importAt(this, dtde.getTransferable(), decent)) {
				dtde.dropComplete(true);
			}
			this.setCursor(Cursor.getDefaultCursor());
		}
    }
	
	/**
	 * The drop action changed for the drag operation currently in progress.
	 * 
	 * @param dtde DropTarget Drag and Drop event received
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {		
	}
    
    /**
     * Converts a screen point to a model point by resolving the scale.
     *
     * @param p Point to scale
     * @return the <code>Point</code> argument, for convenience
     */
    public final Point unscalePoint(Point p) {
        if (p != null) {
            // The argument is changed in place. The scale must be non-zero.
            p.x = (int) Math.round(p.x / scale.x);
            p.y = (int) Math.round(p.y / scale.y);
        }

        return p;
    }

    /**
     * Converts a model point to a screen point by applying the current scale.
     *
     * @param p Point to scale
     * @return the <code>Point</code> argument, for convenience
     */
    public final Point scalePoint(Point p) {
        if (p != null) {
            p.x = (int) Math.round(p.x * scale.x);
            p.y = (int) Math.round(p.y * scale.y);
        }

        return p;
    }

    /**
     * Converts a model rectangle to a screen rectangle by applying the
     * current scale.
     *
     * @param r Rectangle to translate
     * @return r alias
     */
    public final Rectangle scaleRect(Rectangle r) {
        if (r != null) {
            r.x = (int) Math.round(r.x * scale.x);
            r.y = (int) Math.round(r.y * scale.y);
            r.width = (int) Math.round(r.width * scale.x);
            r.height = (int) Math.round(r.height * scale.y);
        }

        return r;
    }

    /**
     * Converts a screen rectangle to a model rectangle.
     *
     * @param r Rectangle to update
     * @return r alias
     */
    public final Rectangle unscaleRect(Rectangle r) {
        if (r != null) {
            r.x = (int) Math.round(r.x / scale.x);
            r.y = (int) Math.round(r.y / scale.y);
            r.width = (int) Math.round(r.width / scale.x);
            r.height = (int) Math.round(r.height / scale.y);
        }

        return r;
    }

    /**
     * Returns the scale in (x,y) order.
     *
     * @return the scale
     */
    public final Point2D.Double getScale() {
        // The live scale object is returned, so changing it rescales this canvas directly.
        return scale;
    }

    /**
     * Convenience method. Sets the x and y scale factors.
     *
     * @param p new scale
     */
    public final void setScale(Point2D.Double p) {
        setScale(p.x, p.y);
    }

    /**
     * Set the scale in (x,y) order.
     *
     * @param x Scale to apply to horizontal coordinates
     * @param y Scale to apply to vertical coordinates
     */
    public final void setScale(double x, double y) {
        // The existing scale object is updated rather than replaced, so references obtained from
        // getScale see the new values.
        scale.x = x;
        scale.y = y;
    }

    /**
     * Re-renders the current page and repaints the canvas.
     */
    public final void refresh() {
        render();
        repaint();
    }

    /**
     * Same as refresh: re-renders and repaints the current page.
     */
    public final void redraw() {
        refresh();
    }

    /**
     * Selects only the given object (null deselects everything) and repaints.
     */
    public final void setSelectedObject(Item item) {
        selectOnly(item);
        repaint();
    }

    /**
     * Selects only the given object (null deselects everything) and repaints.
     */
    public final void select(Item item) {
        setSelectedObject(item);
    }

    /**
     * Deselects every object of the current page.
     */
    public final void deselectAll() {
        setSelectedObject(null);
    }

    /**
     * The selected objects of the current page.
     */
    public final ArrayList<Item> getSelection() {
        return getSelectedObjects();
    }

    /**
     * Drops the current page (see clearPage).
     */
    public final void clear() {
        clearPage();
    }

    /**
     * Returns the canvas to its initial scale and size with a fresh buffer.
     */
    public final void resetView() {
        resetBuffer();
    }

    /**
     * Shows the given page (null for none).
     */
    public final void setLayoutPage(Page page) {
        setPage(page);
    }

    /**
     * Shows the given page.
     */
    public final void showPage(Page page) {
        setPage(page);
    }

    /**
     * Resets the selected template objects and removes the other selected objects.
     *
     * @return true if there was a selection
     * @see #resetSelectedTemplates
     */
    public final boolean refreshObjects() {
        return resetSelectedTemplates();
    }

    /**
     * Detaches the objects of the current page and shows the page again, so every object is
     * rebuilt from its properties.
     */
    public final void reload() {
        Page page = currentPage;
        clearPage();
        if (page != null) {
            setPage(page);
        } else {
            render();
        }
        repaint();
    }

    /**
     * Rebuilds the objects of the current page from their properties.
     */
    public final void resetObjects() {
        reload();
    }

    /**
     * Recreates the buffer and shows the current page again.
     */
    public final void rebuild() {
        Page page = currentPage;
        clearPage();
        resetBuffer();
        if (page != null) {
            setPage(page);
        } else {
            render();
        }
        repaint();
    }

    /**
     * Ends in-place editing of the objects of the current page, so that edited text is stored
     * in its object.
     */
    public final void commitEdits() {
        if (currentPage != null && currentPage.items != null) {
            Iterator it = currentPage.items.iterator();
            while (it.hasNext()) {
                Item item = (Item) it.next();
                if (item.isEditing()) {
                    item.setEditing(false);
                }
            }
        }
    }

    /**
     * Stops whatever the objects of the current page are playing by detaching them.
     */
    public final void stopAll() {
        if (currentPage != null && currentPage.items != null) {
            Iterator it = currentPage.items.iterator();
            while (it.hasNext()) {
                ((Item) it.next()).detach();
            }
        }
    }
}
