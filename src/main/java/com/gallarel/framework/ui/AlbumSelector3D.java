/*
 * A Swing panel that shows album covers as a row of scaled, fading thumbnails, with a title label
 * for one chosen item. addAlbum scales each image to the thumbnail width, adds a reflection if
 * configured, and appends to four parallel lists that stay in step under the albumImages lock.
 * startAnimation centers on the middle album and starts a timer. paintComponent rebuilds the
 * sorted slot array through computeSlots whenever layoutDirty is set, draws each slot, and then
 * draws the label for labelIndex from an image built lazily and cached in reflectionImages. The
 * mouse and resize helpers share the package-private fields (slots, scrollPosition, scale, paused,
 * labelIndex) and use the static access methods to mark the layout dirty, hit-test slots and map
 * pointer position.
 */
package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

import com.gallarel.anim.Smoother;
import com.gallarel.util.FileUtils;

public final class AlbumSelector3D extends JPanel {
    // styles
    @InjectedResource(key = "AlbumSelector3D.itemSize")
    private int itemSize;
    /**
     * Multiplies thumbHeight to give the preferred height; widthScale does the same for the
     * preferred width.
     */
    @InjectedResource(key = "AlbumSelector3D.heightScale")
    private float heightScale;
    @InjectedResource(key = "AlbumSelector3D.widthScale")
    private float widthScale;

    /**
     * Set from itemSize in the constructor; addAlbum rescales any image whose width differs from
     * this value.
     */
    int thumbWidth;
    /**
     * Five thirds of itemSize, used for preferred size and label placement but not for scaling
     * images; e.g. itemSize 150 gives 250, and bottomMargin becomes 62.
     */
    int thumbHeight;
    private int bottomMargin;

    // public model
    private List albumTitles = Collections.synchronizedList(new ArrayList());
    /**
     * Index i in albumTitles, albumImages, reflectionImages and labelPoints always refers to the
     * same album, because addAlbum appends to all four together under this list's lock, which
     * computeSlots also holds while reading.
     */
    private List albumImages = Collections.synchronizedList(new ArrayList());
    // a parallel set of images, used for displaying the label and reflections
    private List reflectionImages = Collections.synchronizedList(new ArrayList());
    /**
     * Each point starts at the origin and receives the label position the first time that album's
     * label image is built in paintComponent.
     */
    private List labelPoints = Collections.synchronizedList(new ArrayList());
    /**
     * -1 means no label is drawn; any other value indexes the parallel lists, so it must be below
     * their size.
     */
    int labelIndex = -1;
    /**
     * Set only by startAnimation; together with animTimer it gates all painting.
     */
    private boolean animating = false;

    Timer animTimer = null;

    float frameOffset = 0.0f;
    /**
     * Used as an AlphaComposite alpha for the label, so it must stay within 0..1 or getInstance
     * throws.
     */
    float textAlpha = 0.0f;

    // private model
    private int centerIndex = -1;
    /**
     * getSelectedTitle returns null while this is negative.
     */
    int selectedIndex = -1;
    private double scrollVelocity = 0.0f;
    /**
     * Added to every item's offset from the center; computeSlots turns the result into a
     * horizontal shift of position times half the width.
     */
    double scrollPosition = 0.0f;
    /**
     * Multiplies the eased alpha in the size growth; at 0 every cover is drawn at 0.9 of its size.
     */
    double scale = 0.0f;
    /**
     * Each step away from the center item adds 0.3 to position, which is 0.15 of the panel width.
     */
    private double spacing = 0.3;
    /**
     * Its evaluate result, capped at 1, becomes each slot's opacity and growth factor; the
     * constructor replaces this 0.5 factor with 0.08.
     */
    private Smoother easing = new Smoother(0.5f);
    boolean layoutDirty = true;
    /**
     * Sorted output of computeSlots, null until the first paint after startAnimation; access$1100
     * checks for null, but access$700 and hitSlot need it built.
     */
    DropCandidate[] slots;

    // mouse listeners
    private final MouseListener pressListener;
    private final MouseMotionListener dragListener;
    private final MouseMotionListener moveListener;
    private final MouseListener releaseListener;
    // text shadow offsets, calculated from shadow distance and angle
    private float shadowOffsetX;
    private float shadowOffsetY;
    // state
    boolean paused = true;
    @InjectedResource(key = "AlbumSelector3D.textFont")
    private Font textFont;
    @InjectedResource(key = "AlbumSelector3D.textColor")
    private Color textColor;
    @InjectedResource(key = "AlbumSelector3D.shadowOpacity")
    private float shadowOpacity;
    @InjectedResource(key = "AlbumSelector3D.shadowColor")
    private Color shadowColor;
    @InjectedResource(key = "AlbumSelector3D.shadowDistance")
    private int shadowDistance; // in pixels
    @InjectedResource(key = "AlbumSelector3D.shadowDirection")
    private int shadowDirection; // in degrees
    /**
     * When set, album images in addAlbum and label images in paintComponent both pass through
     * ImageReflector.
     */
    @InjectedResource(key = "AlbumSelector3D.showReflection")
    private boolean showReflection;

    public AlbumSelector3D() {
        // Injection has to run first, because itemSize and the shadow settings read below are
        // filled in only here.
        ResourceInjector.get().inject(this);

        thumbWidth = itemSize;
        // For example, itemSize 150 yields a 150 by 250 thumbnail frame.
        thumbHeight = (int) (itemSize * 5.0 / 3.0); // 5:3 aspect ratio for
                                                    // fake 3d
        bottomMargin = (int) (thumbHeight / 4.0);

        this.setLayout(new GridBagLayout());
        easing.setFactor(0.08);

        layoutDirty = true;
        this.repaint();

        AlbumSelector3D self = AlbumSelector3D.this;
        // Degrees become an x/y offset, e.g. direction 45 at distance 4 gives about 2.83 pixels on
        // each axis.
        double shadowAngle = Math.toRadians(shadowDirection);
        self.shadowOffsetX = (float) Math.cos(shadowAngle) * self.shadowDistance;
        self.shadowOffsetY = (float) Math.sin(shadowAngle) * self.shadowDistance;

        this.addComponentListener(new ResizeAdapter(this));

        // All four listeners are kept in final fields; two are registered as mouse listeners and
        // two as motion listeners below.
        this.pressListener = new AlbumPressListener(this);
        this.dragListener = new CursorTracker(this);
        this.moveListener = new AlbumMoveListener(this);
        this.releaseListener = new HoverAdapter(this);

        AlbumSelector3D self1 = AlbumSelector3D.this;

        self1.addMouseListener(self1.pressListener);
        self1.addMouseMotionListener(self1.dragListener);
        self1.addMouseMotionListener(self1.moveListener);
        self1.addMouseListener(self1.releaseListener);
    }

    // new public api
    public final void addSelectionListener(final ActionListener listener) {
        this.listenerList.add(ActionListener.class, listener);
    }

    /**
     * Notifies every registered selection listener with one shared ACTION_PERFORMED event whose
     * command is "album_selected".
     */
    protected final void fireAlbumSelected() {
        AlbumSelector3D self1 = AlbumSelector3D.this;
        ActionEvent actionEvent = new ActionEvent((Object) self1,
                ActionEvent.ACTION_PERFORMED, "album_selected");
        final Object[] listenerList = self1.listenerList
                .getListenerList();
        // The listener array holds class/listener pairs; walking it backwards two at a time
        // notifies the listener added last first.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ActionListener.class) {
                ((ActionListener) listenerList[i + 1])
                        .actionPerformed(actionEvent);
            }
        }
    }

    public final String getSelectedTitle() {
        return (selectedIndex < 0) ? null : (String) albumTitles.get(selectedIndex);
    }

    // public api
    public final boolean addAlbum(final String title, final URL url) {
        BufferedImage image;
        try {
            // An unreadable URL makes the method return false; no list is touched in that case.
            image = GraphicsUtilities.loadCompatibleImage(url);
        } catch (IOException ioe) {
            return false;
        }
        return addAlbum(title, image);
    }

    /**
     * Returns false for a null title and otherwise always true; image must be non-null, because
     * its width is read at once.
     */
    public final boolean addAlbum(final String title,
            final BufferedImage image) {

        if (title == null) {
            return false;
        }
        BufferedImage temp = image;
        // Wider images go through createThumbnail, while narrower ones are scaled up by hand to
        // exactly thumbWidth with their aspect kept; e.g. 100x60 at thumbWidth 150 becomes 150x90,
        // and Math.max keeps the height at least 1.
        if (temp.getWidth() > thumbWidth) {
            temp = GraphicsUtilities.createThumbnail(temp, thumbWidth);
        } else if (temp.getWidth() < thumbWidth) {
            final int scaledHeight = Math.max(1, temp.getHeight() * thumbWidth / temp.getWidth());
            final BufferedImage scaled = new BufferedImage(thumbWidth, scaledHeight,
                    BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g2 = scaled.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(temp, 0, 0, thumbWidth, scaledHeight, null);
            g2.dispose();
            temp = scaled;
        }
        if (showReflection) {
            temp = ImageReflector.createReflection(temp);
        }
        // Appending all four entries in one locked block gives the new album the same index in
        // every list.
        synchronized (albumImages) {
            albumTitles.add(title);
            albumImages.add(temp);
            // null marks the label image as not yet built; paintComponent fills it on first use.
            reflectionImages.add(null);
            labelPoints.add(new Point2D.Double());
        }
        
        return true;
    }

    public final void startAnimation() {
        // center on the middle item
        final int n = (albumImages.size() - 1) / 2;
        AlbumSelector3D self = AlbumSelector3D.this;
        self.centerIndex = n;
        // The delay is 33 ms (1000/30 in integer arithmetic).
        self.animTimer = new Timer(1000 / 30, new FadeTimerListener(self));
        self.animTimer.start();
        self.animating = true;
        layoutDirty = true;
        this.repaint();
    }

    @Override
    public final Dimension getPreferredSize() {
        // For example, thumbWidth 150 with widthScale 4 gives a preferred width of 600.
        return new Dimension((int) (thumbWidth * widthScale),
                (int) (thumbHeight * heightScale));
    }

    @Override
    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    @Override
    public final boolean isOpaque() {
        // Reporting non-opaque makes Swing paint the parent behind the covers.
        return false;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    protected final void paintComponent(final Graphics graphics) {

        // quick out of view
        if (!this.isVisible()) {
            return;
        }
        // quick out if not animating
        if (!animating && animTimer == null) {
            return;
        }
        // draw scaled covers
        final Insets margin = getInsets();
        final int x = margin.left;
        // The top is raised by bottomMargin, so covers sit higher than the insets alone would
        // place them.
        final int y = margin.top - bottomMargin;
        final int w = this.getWidth() - margin.left - margin.right;
        final int h = this.getHeight() - margin.top - margin.bottom;
        final Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Saved so the per-slot and label composites can be undone at the end.
        final Composite oldComposite = g.getComposite();
        // recompute slot positions
        if (layoutDirty) {
            this.slots = computeSlots(x, y, w, h);
            layoutDirty = false;
        }
        final DropCandidate[] array = this.slots;
        Graphics2D g2d = g;
        AlbumSelector3D self = AlbumSelector3D.this;
        DropCandidate[] array2 = array;
        // Slots are drawn in sorted order so later ones overlap earlier ones; each uses its own
        // alpha, and getLayer is passed as the drawn height.
        for (int length = array.length, j = 0; j < length; ++j) {
            final DropCandidate candidate = array2[j];
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    (float) candidate.getAlpha()));
            g2d.drawImage((Image) self.albumImages.get(candidate.getIndex()),
                    (int) candidate.getX(), (int) candidate.getY(),
                    candidate.getWidth(), candidate.getLayer(), null);
        }
        // render label
        if (this.slots.length > 0) {
            Graphics2D g2now = g;
            AlbumSelector3D self2 = AlbumSelector3D.this;
            if (labelIndex != -1) {
                final Composite oldComposite2 = g2now.getComposite();
                AlphaComposite alphaComposite = null;
                alphaComposite = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, self2.textAlpha);
                g2now.setComposite(alphaComposite);
                final Point2D p = (Point2D) self2.labelPoints.get(self2.labelIndex);
                BufferedImage img = (BufferedImage) self2.reflectionImages
                        .get(self2.labelIndex);
                // built once per album and cached afterwards
                if (img == null) {
                    // build text image, create buffered image, render image
                    final FontRenderContext frc = g2now
                            .getFontRenderContext();
                    final String title = (String) self2.albumTitles
                            .get(self2.labelIndex);
                    final String fileName = FileUtils.getFileName(title);
                    final String initCapName = FileUtils
                            .toInitCaps(fileName);
                    final TextLayout layout = new TextLayout(initCapName,
                            self2.textFont, frc);
                    final Rectangle2D bounds = layout.getBounds();
                    // The text is padded 6 pixels per side and drawn at x 6, with descent plus 4
                    // added to the height; e.g. bounds of 100 by 14 with descent 3 give a 112 by
                    // 21 image.
                    final double width = bounds.getWidth() + 12.0f;
                    final double height = bounds.getHeight()
                            + layout.getDescent() + 4.0f;
                    // calculate position of label, saving it for hit testing
                    // and painting
                    p.setLocation(
                            (self2.getWidth() - width) / 2.0f,
                            (self2.getHeight() + self2.thumbHeight * 0.95 + bounds
                                    .getHeight()) / 2.0 - self2.bottomMargin);

                    // The image size is truncated from the doubles above; the label point is set
                    // only on this first build, from the panel size at that moment.
                    img = new BufferedImage((int) width, (int) height,
                            BufferedImage.TYPE_INT_ARGB);
                    final Graphics2D g2hid = img.createGraphics();
                    final Composite savedComposite = g2hid.getComposite();
                    // The shadow is drawn first at shadowOpacity and shifted by the precomputed
                    // offsets; the composite is then restored, and the text is drawn unshifted on
                    // top.
                    g2hid.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, self2.shadowOpacity));
                    g2hid.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    g2hid.setColor(self2.shadowColor);
                    layout.draw(g2hid, 6.0f + self2.shadowOffsetX,
                            layout.getAscent() + self2.shadowOffsetY);
                    g2hid.setComposite(savedComposite);
                    g2hid.setColor(self2.textColor);
                    layout.draw(g2hid, 6.0f, layout.getAscent());
                    g2hid.dispose();
                    // The cached entry already includes the reflection when enabled, so later
                    // paints simply reuse it.
                    if (self2.showReflection) {
                        self2.reflectionImages
                                .set(self2.labelIndex, ImageReflector
                                        .createReflection(img));
                    } else { // don't show reflection
                        self2.reflectionImages
                                .set(self2.labelIndex, img);
                    }
                }
                // Drawn at the saved point under the textAlpha composite, which is restored
                // straight after.
                g2now.drawImage(img, (int) p.getX(), (int) p.getY(), null);
                g2now.setComposite(oldComposite2);
            }
        }
        // restore saved composite
        g.setComposite(oldComposite);
    }

    /**
     * Builds one DropCandidate per album from position = (i - centerIndex) * spacing +
     * scrollPosition. Alpha comes from easing capped at 1, or is 0 when paused, and the size is
     * scaled by 0.9 + 0.7 * alpha * scale. Items sized zero or fully off either side are skipped,
     * and the rest are sorted for layering.
     */
    private DropCandidate[] computeSlots(final int x, final int y,
            final int w, final int h) {
        // compute slots
        final List slots = new LinkedList();
        synchronized (albumImages) {
            for (int i = 0; i < albumImages.size(); ++i) {
                // offset from the center item
                final int index = i - this.centerIndex;
                final double positionStart = index * this.spacing;
                double position = positionStart + this.scrollPosition;
                // offscreen pre-clip test
                if (this.centerIndex + index < 0
                        || this.centerIndex + index >= this.albumImages
                                .size()) {
                    continue;
                }
                final BufferedImage mappedImage = (BufferedImage) this.albumImages
                        .get(this.centerIndex + index);
                final int width = this.thumbWidth;
                // The height comes from the stored image, which includes the reflection when one
                // was added.
                final int height = mappedImage.getHeight();
                // calculate alpha
                double alpha = this.easing.evaluate(this.scrollPosition
                        + positionStart);
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
                // no scaling while paused
                if (this.paused) {
                    alpha = 0;
                }
                // calculate new size
                final int iw = (int) (width * (0.9 + 0.7 * alpha
                        * this.scale));
                final int ih = (int) (height * (0.9 + 0.7 * alpha
                        * this.scale));
                // skip zero-sized images
                if (iw == 0 || ih == 0) {
                    continue;
                }
                // Centered, then shifted by position times half the width; e.g. w 600, iw 240 and
                // position 0.3 give xx = x + 180 + 90. yy uses half the item height, e.g. h 400
                // and ih 300 give y + 125.
                double xx = x + (w - iw) / 2.0;
                final double yy = y + (h - ih / 2.0) / 2.0;
                xx += position * (w / 2.0);
                // more clipping
                if (xx >= w || xx < -iw) {
                    continue;
                }
                final DropCandidate slot = new DropCandidate(this,
                        this.centerIndex + index, xx, yy, iw, ih, position,
                        alpha);
                slots.add(slot);
            }
        }
        // sort the images for proper layering
        final DropCandidate[] array = (DropCandidate[]) slots
                .toArray(new DropCandidate[slots.size()]);
        // Arrays.sort uses DropCandidate's natural ordering, and that order decides which cover is
        // painted on top.
        Arrays.sort(array);
        return array;
    }

    /**
     * Sets layoutDirty so the next paintComponent rebuilds slots; always returns true.
     */
    static boolean access$500(final AlbumSelector3D selector, final boolean dirty) {
        selector.layoutDirty = true;
        return true;
    }

    /**
     * Marks the layout for rebuilding on the next paint.
     */
    static void updateLayout(final AlbumSelector3D selector, final boolean dirty) {
        access$500(selector, dirty);
    }

    /**
     * The slot under the point, or null; slots must already be built.
     */
    final DropCandidate hitSlot(final int x, final int y) {
        return access$700(this, x, y);
    }

    /**
     * Returns the last slot in paint order whose hit box contains the point, or null. slots must
     * already be built.
     */
    static DropCandidate access$700(final AlbumSelector3D selector, final int x, final int y) {
        final DropCandidate[] candidates = selector.slots;
        // Scanning from the end checks the cover painted last, the topmost one, first.
        for (int j = candidates.length - 1; j >= 0; --j) {
            final DropCandidate candidate = candidates[j];
            // only the upper three quarters of an item are hit-tested
            final Rectangle hitBox = new Rectangle((int) candidate.getX(),
                    (int) candidate.getY(), candidate.getWidth(),
                    (int) (candidate.getLayer() * 3.0 / 4.0));
            // For example, a slot at y 50 with layer 200 has a hit box of height 150, so it
            // matches y from 50 to 199.
            if (hitBox.contains(x, y)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns 0.5 at the leftmost cover's center down to -0.5 at the rightmost. Returns 0 before
     * any layout exists or when the leftmost and rightmost centers coincide.
     */
    static double access$1100(final AlbumSelector3D selector, final MouseEvent event) {
        if (selector.slots == null) {
            return 0.0;
        }
        // left starts at the panel width and right at 0, so a slot at negative x can become the
        // left edge but never the right one.
        double left = selector.getWidth();
        final DropCandidate[] candidates = selector.slots;
        for (int length = candidates.length, j = 0; j < length; ++j) {
            final DropCandidate candidate = candidates[j];
            if (candidate.getX() < left) {
                left = candidate.getX();
            }
        }
        // Centers are taken as x plus half of thumbWidth, not half of each slot's drawn width.
        final double start = left + selector.thumbWidth / 2.0;
        double right = 0.0;
        final DropCandidate[] candidates2 = selector.slots;
        for (int length = candidates2.length, j = 0; j < length; ++j) {
            final DropCandidate candidate = candidates2[j];
            if (candidate.getX() > right) {
                right = candidate.getX();
            }
        }
        final double end = right + selector.thumbWidth / 2.0;
        final double span = end - start;
        if (span == 0.0) {
            return 0.0;
        }
        // For example, with start 100 and end 500 (span 400), mouse x 100 gives 0.5, 300 gives 0
        // and 500 gives -0.5.
        int mouseX = event.getX();
        if (mouseX < start) {
            mouseX = (int) start;
        } else if (mouseX > end) {
            mouseX = (int) end;
        }
        // maps the clamped pointer position to the range 0.5 .. -0.5
        return (span / 2.0 + start - mouseX) / span;
    }
}
