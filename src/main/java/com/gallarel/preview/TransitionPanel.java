/*
 * Animates the change from one page image to the next. The current page lives in an offscreen ARGB
 * buffer, fromImage. The next page is supplied with setToImage, and start records a start time and
 * schedules a RepaintTask on a Timer, repeating at the calibrated frame delay. While running, each
 * paint turns elapsed time over duration into a progress value from 0 to 1 and draws the effect
 * chosen by setTransition. stop copies the next page into the buffer, so it is what idle painting
 * shows afterwards, and a menu overlay is drawn at the bottom unless the listener is detached.
 */
package com.gallarel.preview;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.Timer;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * The TransitionPanel handles the transition between two pages.
 */
public class TransitionPanel extends JComponent {

    private PreviewPanel listener;
    private Dimension size;
    /**
     * fromImage is the page shown when idle and the "old" page during a transition; bufferGraphics
     * draws into it and lives as long as the image.
     */
    private BufferedImage fromImage, toImage;
    private Graphics2D bufferGraphics;
    private long frameDelay = 0;
    /**
     * Both are set by start and reset to -1 by stop; paintComponent divides the elapsed
     * milliseconds by duration to get progress.
     */
    long startTime, duration;
    private long defaultDuration = 600;
    private boolean running = false;
    /**
     * Selects the case in paintTransition; setTransition never stores 12, and values outside 0 to
     * 15 fall back to the fade.
     */
    private int transitionType;
    private Timer timer = new Timer();
    private Random random = new Random();
    /**
     * Used for horizontal slides
     */
    private int[] offsets = new int[600];
    /**
     * Bounding square of a circle centred on the page whose radius is half the page diagonal, so
     * the circle reaches every corner; for a 400 by 600 page the radius is about 360.6 and the
     * square starts near (-160.6, -60.6).
     */
    private Rectangle2D circleBounds;
    /**
     * Loaded lazily on first paint; while loading fails it stays null and loading is retried on
     * each paint.
     */
    private BufferedImage menuOverlay = null;
    private static Logger logger = Logger.getLogger(TransitionPanel.class.getName());

    public TransitionPanel() {
        size = new Dimension(PageLayout.scaledWidth, 600);
        fromImage = new BufferedImage(PageLayout.scaledWidth, 600, BufferedImage.TYPE_INT_ARGB);
        bufferGraphics = (Graphics2D) fromImage.getGraphics();
        transitionType = 1;
        // Half-diagonal radius so the circle and arc clips in paintTransition can cover the whole
        // page at full progress.
        double radius = Math.sqrt(Math.pow(size.width / 2.0, 2.0) + Math.pow(size.height / 2.0, 2.0));
        double x = (size.width / 2.0) - (radius);
        double y = (size.height / 2.0) - (radius);
        circleBounds = new Rectangle2D.Double(x, y, radius * 2.0, radius * 2.0);
        try {
            setLayout(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after fromImage and bufferGraphics exist, because the calibration paints this
        // component.
        calibrateFrameDelay();
    }

    public final void setTransition(int transition) {
        // 12 picks a random transition different from the current one
        if (transition == 12) {
            // Draws from 1 to 15; a draw equal to the current type, or a draw of 12 itself, leads
            // to another random pick. The stored type therefore differs from the current one and
            // is never 12.
            transition = random.nextInt(15) + 1;
            if (transition == this.transitionType) {
                transition = 12;
            }
        }
        if (transition == 12) {
            setTransition(transition);
        } else {
            this.transitionType = transition;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Transition: " + transitionType);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }

    public final void setListener(PreviewPanel listener) {
        this.listener = listener;
    }

    public final void setToImage(BufferedImage image) {
        toImage = image;
    }

    public final void drawToBuffer(BufferedImage image) {
        bufferGraphics.drawImage(image, 0, 0, null);
    }

    /**
     * Times 20 idle paints of fromImage into a scratch image and uses the average plus 10% as the
     * timer period; for example 44 ms in total gives 2.2 * 1.1 = 2.42, truncated to 2 ms.
     */
    private void calibrateFrameDelay() {
        // test render time
        BufferedImage img = new BufferedImage(PageLayout.scaledWidth, 600, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        long startTest = 0;
        long testTime = 0;
        for (int tempI = 0; tempI < 20; tempI++) {
            startTest = System.currentTimeMillis();
            paintComponent(g);
            testTime += (System.currentTimeMillis() - startTest);
        }
        frameDelay = (long) ((float) testTime / 20.0f * 1.1f); // add 10% for latency
        // Timer.schedule rejects a period of zero or less, so very fast paints are clamped to 1
        // ms.
        if (frameDelay <= 0) {
            frameDelay = 1;
        }
        g.dispose();

    }

    public final void start() {
        RepaintTask repainter = new RepaintTask(this);
        // The duration is reset on every start, so each transition lasts defaultDuration
        // milliseconds.
        duration = defaultDuration;
        startTime = System.currentTimeMillis();
        running = true;
        // A new RepaintTask is scheduled for each start with no initial delay.
        timer.schedule(repainter, 0, frameDelay);
    }

    public final void stop() {
        if (running) {
            startTime = -1;
            duration = -1;
            running = false;
            if (toImage != null) {
                // The finished page is copied into fromImage, so idle painting keeps showing the
                // new page after running is cleared.
                bufferGraphics.drawImage(toImage, 0, 0, null);
            }

            toImage = null;
        }
    }

    @Override
    public void paintComponent(Graphics grfx) {
        Graphics2D g2d = (Graphics2D) grfx;
        if (running) {
            // For example, 300 ms after start with a 600 ms duration gives 0.5; values past 1 are
            // clamped in paintTransition.
            float progress = ((float) (System.currentTimeMillis() - startTime)) / ((float) duration);
            paintTransition(g2d, progress);
        } else {
            // paint the existing component graphics
            g2d.drawImage(fromImage, 0, 0, PageLayout.scaledWidth, 600, null);
        }
        if (menuOverlay == null) {
            try {
                menuOverlay = ThumbnailCache.readImageFromUrlScaled(getClass().getResource("/images/book/MenuShow.png"), 2, false);
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
        }
        // The overlay is drawn when there is no listener or when the listener is not detached,
        // anchored to the component's bottom-left corner.
        if (menuOverlay != null && (listener == null || (listener != null ? !listener.detached : false))) {
            int height = (int) menuOverlay.getHeight();
            g2d.drawImage(menuOverlay, 0, getHeight() - height, null);
        }
    }

    public final void paintTransition(Graphics2D g2d, float progress) {
        // Clamping keeps the pixel offsets inside the page and keeps the alpha passed to
        // AlphaComposite in the range 0 to 1, which it requires.
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (progress < 0) {
            progress = 0;
        }
        switch (transitionType) {
            case 0:
                g2d.drawImage(toImage, 0, 0, null);
                // Type 0 is a cut: the new page is drawn once and the transition ends on the first
                // frame.
                stop();
                break;
            case 1:
                paintFade(g2d, progress);
                break;
            case 2:
                // Interlaced slide
                g2d.drawImage(fromImage, 0, 0, null);
                int offset2 = (int) ((float) (PageLayout.scaledWidth) * progress);
                for (int tempI = 0; tempI < offsets.length; tempI += 2) {
                    // Even rows get a negative offset from -width to 0, and odd rows get its
                    // mirror, so the new page slides in from both sides. With width 400 and
                    // progress 0.25, the even rows sit at -300 and the odd rows at +300.
                    offsets[tempI] = Math.min(0, offset2 - PageLayout.scaledWidth);
                    if (tempI + 1 < offsets.length) {
                        offsets[tempI + 1] = Math.max(0, -offsets[tempI]);
                    }
                }
                Insets insets = getInsets();
                int w = PageLayout.scaledWidth;
                int h = 0;
                // Each of the 600 rows of toImage is copied as a one-pixel strip at its row's
                // offset; offsets has one entry per row of the 600-pixel page height.
                for (int tempI = 0; tempI < offsets.length; tempI++) {
                    int x = insets.left + offsets[tempI];
                    h = tempI;
                    int y = insets.top + h;
                    g2d.drawImage(toImage, x, y, x + w, y + 1, 0, h, w, h + 1, null);
                }
                break;
            case 3:
                // straight up
                int offset3 = (int) ((1.0f - progress) * 600.0f);
                g2d.drawImage(fromImage, 0, 0, null);
                g2d.drawImage(toImage, 0, offset3, PageLayout.scaledWidth, 600, 0,
                        offset3, PageLayout.scaledWidth, 600, null);
                break;
            case 4:
                // straight down
                float progress4 = progress;
                // Reveals rows 0 to offset4 of the new page, so the band grows downward from the
                // top.
                int offset4 = (int) ((progress4) * 600.0f);
                g2d.drawImage(fromImage, 0, 0, null);
                g2d.drawImage(toImage, 0, 0, PageLayout.scaledWidth, offset4, 0, 0, PageLayout.scaledWidth,
                        offset4, null);
                break;
            case 5:
                //Right
                float progress5 = progress;
                // Reveals the left strip of the new page, growing to the right; case 6 mirrors
                // this from the right edge.
                int offset5 = (int) ((progress5) * PageLayout.scaledWidth);
                g2d.drawImage(fromImage, 0, 0, null);
                g2d.drawImage(toImage, 0, 0, offset5, 600, 0, 0, offset5, 600, null);
                break;
            case 6:
                //Left
                float progress6 = progress;
                int offset6 = (int) ((1.0f - progress6) * PageLayout.scaledWidth);
                g2d.drawImage(fromImage, 0, 0, null);
                g2d.drawImage(toImage, offset6, 0, PageLayout.scaledWidth, 600,
                        offset6, 0, PageLayout.scaledWidth, 600, null);
                break;
            case 7:
                //Circle In
                g2d.drawImage(fromImage, 0, 0, null);
                // The ellipse scales from zero to circleBounds, centred on the page, and the new
                // page is drawn only inside it.
                int width = (int) (progress * circleBounds.getWidth());
                int height = (int) (progress * circleBounds.getHeight());
                // x, y, w and h declared in earlier cases are reused by the later cases because
                // all the cases share one scope.
                int x = (int) (PageLayout.scaledWidth / 2 - width / 2);
                int y = (int) ((600) / 2 - height / 2);
                Ellipse2D ellipse = new Ellipse2D.Double(x, y, width, height);
                g2d.clip(new Area(ellipse));
                g2d.drawImage(toImage, 0, 0, null);
                break;
            case 8:
                //Circle Clockwise
                g2d.drawImage(fromImage, 0, 0, null);
                // Starts at 90 degrees (the top) and sweeps a negative extent, which in Arc2D runs
                // clockwise; a full 360-degree pie covers the page.
                Arc2D.Double arc = new Arc2D.Double(circleBounds, 90.0, -(progress * 360.0), Arc2D.PIE);
                g2d.clip(new Area(arc));
                g2d.drawImage(toImage, 0, 0, null);
                break;
            case 9:
                // Diagonal wipe
                // paint the new component graphics;
                GeneralPath polygon = new GeneralPath();
                // The polygon is the area still showing the old page. In the first half it cuts
                // away a growing top-left triangle; at progress 0.25, topX is half the width and
                // leftY is 300.
                if (progress <= 0.5f) {
                    float progress_ = progress * 2.0f;
                    float topX = progress_ * PageLayout.scaledWidth;
                    float leftY = progress_ * 600.0f;
                    polygon.moveTo(topX, 0.0f);
                    polygon.lineTo(PageLayout.scaledWidth, 0.0f);
                    polygon.lineTo(PageLayout.scaledWidth, 600.0f);
                    polygon.lineTo(0.0f, 600.0f);
                    polygon.lineTo(0.0f, leftY);
                    polygon.closePath();
                } else {
                    // In the second half only a bottom-right triangle of the old page remains; at
                    // progress 0.75 its corners are (width, 300), (width, 600) and (width/2, 600).
                    float progress_ = (progress - 0.5f) * 2.0f;
                    float rightY = progress_ * 600.0f;
                    float bottomX = progress_ * PageLayout.scaledWidth;
                    polygon.moveTo(PageLayout.scaledWidth, rightY);
                    polygon.lineTo(PageLayout.scaledWidth, 600.0f);
                    polygon.lineTo(bottomX, 600.0f);
                    polygon.closePath();
                }
                g2d.drawImage(toImage, 0, 0, null);
                // The new page is drawn first, without a clip, and the old page is then drawn only
                // inside the polygon.
                g2d.clip(new Area(polygon));
                // paint the old component graphics inside the clip
                g2d.drawImage(fromImage, 0, 0, null);
                break;
            case 10:
                // In
                w = (int) ((1 - progress) * (float) PageLayout.scaledWidth);
                h = (int) ((1 - progress) * 600.0f);
                x = (PageLayout.scaledWidth / 2) - (w / 2);
                y = (600 / 2) - (h / 2);
                // paint the new component graphics
                g2d.drawImage(toImage, 0, 0, null);
                // paint the old component graphics at the offset
                g2d.drawImage(fromImage, x, y, w, h, null);
                break;
            case 11:
                // Out
                w = (int) ((float) PageLayout.scaledWidth * progress);
                h = (int) ((float) 600 * progress);
                x = (PageLayout.scaledWidth / 2) - (w / 2);
                y = (600 / 2) - (h / 2);
                // paint the new component graphics
                g2d.drawImage(fromImage, 0, 0, null);
                g2d.drawImage(toImage, x, y, w, h, null);
                break;
            case 13:
                //Circle Out
                g2d.drawImage(toImage, 0, 0, null);
                // The old page stays visible inside a circle that shrinks from circleBounds to
                // nothing, with the new page around it.
                width = (int) ((1.0f - progress) * circleBounds.getWidth());
                height = (int) ((1.0f - progress) * circleBounds.getHeight());
                x = (int) (PageLayout.scaledWidth / 2 - width / 2);
                y = (int) (600 / 2 - height / 2);
                ellipse = new Ellipse2D.Double(x, y, width, height);
                g2d.clip(new Area(ellipse));
                g2d.drawImage(fromImage, 0, 0, null);
                break;
            case 14:
                // Clockwise chord
                g2d.drawImage(fromImage, 0, 0, null);
                // A CHORD arc joins the arc's end points with a straight line, so the revealed
                // shape differs from case 8's pie until the sweep is complete.
                arc = new Arc2D.Double(circleBounds, 90.0, -(progress * 360.0), Arc2D.CHORD);
                g2d.clip(new Area(arc));
                g2d.drawImage(toImage, 0, 0, null);
                break;
            case 15:
                // Counterclockwise chord
                g2d.drawImage(fromImage, 0, 0, null);
                // A positive extent sweeps counterclockwise from the top.
                arc = new Arc2D.Double(circleBounds, 90.0, (progress * 360.0), Arc2D.CHORD);
                g2d.clip(new Area(arc));
                g2d.drawImage(toImage, 0, 0, null);
                break;
            default:
                paintFade(g2d, progress);
                break;
        }
    }


    /**
     * Releases the references.
     */
    public final void release() {
        // A cancelled Timer cannot schedule again, so start must not be called after release.
        timer.cancel();
        bufferGraphics.dispose();
        fromImage = null;
        toImage = null;
        listener = null;
        random = null;
    }

    /**
     * This method paints a transition while the state is "fading"
     */
    private void paintFade(Graphics2D g2d, float progress) {
        // paint the existing component graphics
        g2d.drawImage(fromImage, 0, 0, null);
        // paint the other component's graphics on top with fading.
        Composite aC = g2d.getComposite();
        // progress is the opacity of the new page, so it fades in linearly over the old one; the
        // saved composite is restored so later drawing, such as the menu overlay, is opaque.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, progress));
        if (toImage != null) {
            g2d.drawImage(toImage, 0, 0, null);
        }
        g2d.setComposite(aC);
    }
}
