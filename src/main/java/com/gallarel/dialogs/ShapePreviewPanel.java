/*
 * Draws an interactive drop-shadow preview for a shadow dialog and lets the user drag the shadow
 * to set its offset. paintComponent picks a mode from the dialog's objectType: an image for types
 * 1 and 4, a shape for type 3, and a sample word otherwise. Each mode blurs a silhouette into the
 * dialog's cachedImage and recomputes the shape and shadow bounds while imageStale is set. It then
 * draws the shadow under the object at the dialog's opacity and writes the offset back to the
 * dialog and its label. Painting sets shapeBounds and shadowBounds; the mouse handlers then move
 * shadowBounds, and clampOffset keeps it within 25 pixels of the shape.
 */
package com.gallarel.dialogs;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.ImageObserver;
import java.awt.image.Kernel;

import javax.swing.JPanel;

import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

final class ShapePreviewPanel extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * Outline of the sample text placed at the panel's center. It is set only while imageStale is
     * true in text mode, and it is used on every text paint.
     */
    private Shape outlineShape;
    private TextLayout textLayout;
    /**
     * Difference between the shadow's top-left corner and the mouse press point. It is added to
     * later mouse positions so the shadow keeps its grip point.
     */
    private Point dragOffset;
    /**
     * Where the shadow is drawn, in panel pixels. Its displacement from shapeBounds is the offset
     * reported to the dialog.
     */
    Rectangle shadowBounds;
    /**
     * Set only during a drag; only the text preview draws the shadow's outline rectangle from it.
     */
    private boolean showBorder;
    private boolean dragging;
    private ShadowDialog owner;
    /**
     * Image drawn in the image modes; while it is null those modes paint only the white
     * background.
     */
    BufferedImage previewImage;
    /**
     * Bounds of the object as drawn, which anchor both the offset and the clamp zone.
     */
    private Rectangle shapeBounds;

    public ShapePreviewPanel(ShadowDialog owner) {
        super();
        this.owner = owner;
        this.dragOffset = new Point();
        this.showBorder = false;
        this.dragging = false;
        this.previewImage = null;
        // The sample word is laid out once, in 80-point Arial with an identity render context, and
        // reused for every text-mode paint.
        this.textLayout = new TextLayout("TeXt", new Font("Arial", Font.PLAIN, 80), new FontRenderContext((AffineTransform) null, false, false));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(new ArrowKeyNudger(this, owner));
    }

    public final void paintComponent(Graphics g) {
        Graphics2D canvas;
        (canvas = (Graphics2D) g).setColor(Color.white);
        // The whole panel is filled white on each paint, so the previous frame's shadow is not
        // left behind after a move.
        canvas.fillRect(0, 0, this.getWidth(), this.getHeight());
        // types 1 and 4 preview the image, type 3 a shape, anything else a text sample
        if (this.owner.objectType == 1) {
            if (this.previewImage != null) {
                int width,
                 max,
                 strength,
                 i,
                 x,
                 y;
                int wDiff,
                 hDiff;
                // Centers the image. For a 300-pixel-wide panel and a 200-pixel image, x is (300 -
                // 200) / 2 = 50.
                x = ((width = this.getWidth()) - this.previewImage.getWidth()) / 2;
                y = ((max = this.getHeight()) - this.previewImage.getHeight()) / 2;
                // The blurred shadow is built only while none is cached and is reused on later
                // repaints. A new color or blur shows only once cachedImage is null again.
                if (this.owner.cachedImage == null) {
                    // A 20-pixel margin on every side gives the blur room, because ConvolveOp's
                    // default edge handling zero-fills pixels the kernel cannot fully cover.
                    wDiff = this.previewImage.getWidth() + 40;
                    hDiff = this.previewImage.getHeight() + 40;
                    BufferedImage origImageInt;
                    Graphics2D g2d = (Graphics2D) (origImageInt = new BufferedImage(wDiff, hDiff, BufferedImage.TYPE_INT_ARGB_PRE)).getGraphics();
                    g2d.setColor(this.owner.shadowColor);
                    g2d.fillRect(20, 20, this.previewImage.getWidth(), this.previewImage.getHeight());
                    // Box blur of strength by strength pixels. A blurRadius of 0.05 gives strength
                    // 5 and 25 weights of 1/25 each, so each output pixel is the average of its
                    // neighborhood.
                    strength = (int) ((double) this.owner.blurRadius * 100.0D);
                    float[] blurKernel = new float[strength * strength];

                    for (i = 0; i < blurKernel.length; ++i) {
                        blurKernel[i] = 1.0F / (float) blurKernel.length;
                    }

                    Kernel kernel = new Kernel(strength, strength, blurKernel);
                    ConvolveOp op = new ConvolveOp(kernel);
                    this.owner.cachedImage = op.filter(origImageInt, (BufferedImage) null);
                }

                // Bounds are rebuilt only when the dialog marks the preview stale. shadowBounds
                // starts at the dialog's stored offset from the image position, then the stale
                // flag is cleared.
                if (this.owner.imageStale) {
                    this.shapeBounds = new Rectangle(x, y, this.previewImage.getWidth(), this.previewImage.getHeight());
                    this.shadowBounds = new Rectangle(this.shapeBounds.x + this.owner.offset.x, this.shapeBounds.y + this.owner.offset.y, this.previewImage.getWidth(), this.previewImage.getHeight());
                    this.owner.setImageStale(false);
                }

                Composite oldcomp = canvas.getComposite();
                // Rule 3 is AlphaComposite.SRC_OVER, so the shadow blends at the dialog's opacity.
                // The old composite is restored before the image itself is drawn on top.
                canvas.setComposite(AlphaComposite.getInstance(3, this.owner.opacity));
                // The offset is derived back from the bounds on every paint; this is how mouse
                // moves reach the dialog. For example, a shadow at x 108 beside an image at x 100
                // sets offset.x to 8.
                this.owner.offset.x = -(this.shapeBounds.x - this.shadowBounds.x);
                this.owner.offset.y = -(this.shapeBounds.y - this.shadowBounds.y);
                if (this.owner.shadowEnabled) {
                    // Drawn 20 pixels up and left and 40 pixels larger, matching the margin around
                    // the silhouette in the cached image.
                    canvas.drawImage(this.owner.cachedImage, this.shadowBounds.x - 20, this.shadowBounds.y - 20, this.shadowBounds.width + 40, this.shadowBounds.height + 40, (ImageObserver) null);
                }

                canvas.setComposite(oldcomp);
                canvas.drawImage(this.previewImage, x, y, (ImageObserver) null);
                // The label's placeholders are filled with the x and y offsets.
                this.owner.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"), String.valueOf(this.owner.offset.x), String.valueOf(this.owner.offset.y)));
            }
        } else if (this.owner.objectType == 4) {
            if (this.previewImage != null) {
                int width,
                 max,
                 strength,
                 x,
                 y;
                x = ((width = this.getWidth()) - this.previewImage.getWidth()) / 2;
                y = ((max = this.getHeight()) - this.previewImage.getHeight()) / 2;
                if (this.owner.cachedImage == null) {
                    // Here the blur comes from the dialog's shadow renderer, sized by the same
                    // blur-times-100 value and set to full opacity. The dialog's opacity is
                    // applied later through the composite.
                    strength = (int) (100.0F * this.owner.getBlur());
                    this.owner.shadowRenderer.setSize(strength);
                    this.owner.shadowRenderer.setOpacity(1.0F);
                    this.owner.shadowRenderer.setColor(this.owner.getShadowColor());
                    this.owner.cachedImage = this.owner.shadowRenderer.createShadow(this.previewImage);
                }

                if (this.owner.imageStale) {
                    this.shapeBounds = new Rectangle(x, y, this.previewImage.getWidth(), this.previewImage.getHeight());
                    this.shadowBounds = new Rectangle(this.shapeBounds.x + this.owner.offset.x, this.shapeBounds.y + this.owner.offset.y, this.previewImage.getWidth(), this.previewImage.getHeight());
                    this.owner.setImageStale(false);
                }

                Composite oldcomp = canvas.getComposite();
                canvas.setComposite(AlphaComposite.getInstance(3, this.owner.opacity));
                this.owner.offset.x = -(this.shapeBounds.x - this.shadowBounds.x);
                this.owner.offset.y = -(this.shapeBounds.y - this.shadowBounds.y);
                if (this.owner.shadowEnabled) {
                    // Shifts the shadow up and left by the blur size given to setSize and draws it
                    // at its own size, aligning the renderer's output with shadowBounds.
                    canvas.drawImage(this.owner.cachedImage, this.shadowBounds.x - (int) (this.owner.getBlur() * 100.0F), this.shadowBounds.y - (int) (this.owner.getBlur() * 100.0F), this.owner.cachedImage.getWidth(), this.owner.cachedImage.getHeight(), (ImageObserver) null);
                }

                canvas.setComposite(oldcomp);
                canvas.drawImage(this.previewImage, x, y, (ImageObserver) null);
                this.owner.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"), String.valueOf(this.owner.offset.x), String.valueOf(this.owner.offset.y)));
            }
        } else if (this.owner.objectType == 3) {
            this.paintShapeShadow(canvas);
        } else {
            this.paintTextShadow(canvas);
        }
    }

    /**
     * Shape mode: fits the dialog's shadowObject to the panel, then paints its blurred silhouette
     * under a red fill of its outline.
     */
    private void paintShapeShadow(Graphics2D canvas) {
        Rectangle baseBounds;
        if (this.owner.imageStale) {
            baseBounds = this.owner.shadowObject.getBounds();
            // Scales to fill 75% of the panel on the tighter axis. A 400 by 300 panel and a 200 by
            // 100 shape give ratios 1.5 and 2.25; 1.5 is used, so the shape becomes 300 by 150
            // placed at (50, 75).
            float w_r = (float) this.getWidth() * 0.75F / (float) baseBounds.width;
            float h_r = (float) this.getHeight() * 0.75F / (float) baseBounds.height;
            float s_r = Math.min(w_r, h_r);
            int x = (this.getWidth() - (int) (s_r * (float) baseBounds.width)) / 2;
            int y = (this.getHeight() - (int) (s_r * (float) baseBounds.height)) / 2;
            this.shapeBounds = new Rectangle(x, y, (int) (s_r * (float) baseBounds.width), (int) (s_r * (float) baseBounds.height));
            // The shadow object is given these panel bounds before its outline is read below.
            this.owner.shadowObject.adjustBounds(this.shapeBounds);
            this.owner.shadowObject.setFlag("shadow", false);
            this.shadowBounds = new Rectangle(this.shapeBounds.x + this.owner.offset.x, this.shapeBounds.y + this.owner.offset.y, this.shapeBounds.width, this.shapeBounds.height);
            this.owner.setImageStale(false);
        }

        Shape outline = this.owner.shadowObject.getShape();
        if (this.owner.cachedImage == null) {
            int width = this.getWidth();
            int boxHeight = this.getHeight();
            BufferedImage shadowImage;
            // The silhouette image is panel-sized and filled at the outline's own position with no
            // margin, so drawing it at just the offset puts the shadow in place.
            Graphics2D g2d = (Graphics2D) (shadowImage = new BufferedImage(width, boxHeight, BufferedImage.TYPE_INT_ARGB_PRE)).getGraphics();
            g2d.setColor(this.owner.shadowColor);
            g2d.fill(outline);
            int strength = (int) ((double) this.owner.blurRadius * 100.0D);
            float[] blurKernel = new float[strength * strength];

            for (int i = 0; i < blurKernel.length; ++i) {
                blurKernel[i] = 1.0F / (float) blurKernel.length;
            }

            Kernel kernel = new Kernel(strength, strength, blurKernel);
            ConvolveOp op = new ConvolveOp(kernel);
            this.owner.cachedImage = op.filter(shadowImage, (BufferedImage) null);
        }

        Composite oldcomp = canvas.getComposite();
        canvas.setComposite(AlphaComposite.getInstance(3, this.owner.opacity));
        this.owner.offset.x = -(this.shapeBounds.x - this.shadowBounds.x);
        this.owner.offset.y = -(this.shapeBounds.y - this.shadowBounds.y);
        if (this.owner.shadowEnabled) {
            canvas.drawImage(this.owner.cachedImage, this.owner.offset.x, this.owner.offset.y, (ImageObserver) null);
        }

        canvas.setComposite(oldcomp);
        // The shape itself is shown as a plain red fill of its outline, over the shadow.
        canvas.setPaint(Color.red);
        canvas.fill(outline);
        this.owner.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"), String.valueOf(this.owner.offset.x), String.valueOf(this.owner.offset.y)));
    }

    /**
     * Text mode: previews the shadow of the sample word with a fixed 6 by 6 blur that does not
     * depend on the dialog's blur radius.
     */
    private void paintTextShadow(Graphics2D canvas) {
        BufferedImage origImageInt;
        Rectangle baseBounds = this.textLayout.getOutline((AffineTransform) null).getBounds();
        Shape outline = this.textLayout.getOutline((AffineTransform) null);
        Rectangle bounds = outline.getBounds();
        if (this.owner.cachedImage == null) {
            // The silhouette is centered in an image 24 pixels larger each way, leaving a 12-pixel
            // margin that the draw call later subtracts.
            int width = bounds.width + 24;
            int boxHeight = bounds.height + 24;
            Graphics2D g2d = (Graphics2D) (origImageInt = new BufferedImage(width, boxHeight, BufferedImage.TYPE_INT_ARGB_PRE)).getGraphics();
            width = origImageInt.getWidth();
            boxHeight = origImageInt.getHeight();
            g2d.setColor(this.owner.shadowColor);
            g2d.translate(-bounds.x + (width - bounds.width) / 2, -bounds.y + (boxHeight - bounds.height) / 2);
            g2d.fill(outline);
            float[] blurKernel = new float[36];

            for (int i = 0; i < blurKernel.length; ++i) {
                blurKernel[i] = 1.0F / (float) blurKernel.length;
            }

            // 6 by 6 box blur: 36 weights of 1/36 each.
            Kernel kernel = new Kernel(6, 6, blurKernel);
            ConvolveOp op = new ConvolveOp(kernel);
            this.owner.cachedImage = op.filter(origImageInt, (BufferedImage) null);
        }

        if (this.owner.imageStale) {
            // Centers the word horizontally. Glyph outlines at the origin lie above the baseline,
            // with negative y, so the vertical shift adds the text height to bring the word down
            // into the panel.
            AffineTransform transform;
            (transform = new AffineTransform()).translate(((double) this.getWidth() - baseBounds.getWidth()) / 2.0D - 1.0D, ((double) this.getHeight() - baseBounds.getHeight()) / 2.0D + (double) baseBounds.height);
            this.outlineShape = this.textLayout.getOutline(transform);
            this.shapeBounds = this.outlineShape.getBounds().getBounds();
            // shadowBounds takes the size of the outline at the origin and its position from the
            // dialog's stored offset.
            this.shadowBounds = new Rectangle(this.outlineShape.getBounds().x + this.owner.offset.x, this.outlineShape.getBounds().y + this.owner.offset.y, (int) baseBounds.getWidth(), (int) baseBounds.getHeight());
            this.owner.setImageStale(false);
        }

        bounds = this.outlineShape.getBounds();
        Composite oldcomp = canvas.getComposite();
        canvas.setComposite(AlphaComposite.getInstance(3, this.owner.opacity));
        if (this.owner.shadowEnabled) {
            // Subtracts the 12-pixel margin so the silhouette lines up with shadowBounds.
            canvas.drawImage(this.owner.cachedImage, this.shadowBounds.x - 12, this.shadowBounds.y - 12, (ImageObserver) null);
        }

        canvas.setComposite(oldcomp);
        canvas.setColor(Color.red);
        canvas.fill(this.outlineShape);
        // Unlike the other modes, the offset is computed after drawing, from the placed outline's
        // bounds.
        this.owner.offset.x = -(bounds.x - this.shadowBounds.x);
        this.owner.offset.y = -(bounds.y - this.shadowBounds.y);
        this.owner.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"), String.valueOf(this.owner.offset.x), String.valueOf(this.owner.offset.y)));
        // The shadow's outline rectangle appears only while a drag is in progress.
        if (this.showBorder) {
            canvas.setColor(Color.black);
            canvas.drawRect(this.shadowBounds.x, this.shadowBounds.y, this.shadowBounds.width, this.shadowBounds.height);
        }

    }

    /**
     * Records the grip point. With the shadow at (110, 90) and a press at (150, 120), dragOffset
     * is (-40, -30), and translating the press point by it lands back on (110, 90), so a press
     * alone does not move the shadow. The press also turns the shadow on and shows the drag
     * border.
     */
    public final void mousePressed(MouseEvent e) {
        Point loc = e.getPoint();
        this.dragOffset.x = this.shadowBounds.x - loc.x;
        this.dragOffset.y = this.shadowBounds.y - loc.y;
        loc.translate(this.dragOffset.x, this.dragOffset.y);
        this.shadowBounds.x = loc.x;
        this.shadowBounds.y = loc.y;
        this.owner.enableShadow(true);
        this.clampOffset();
        this.showBorder = true;
        this.dragging = true;
        this.repaint();
    }

    public final void mouseDragged(MouseEvent e) {
        Point loc;
        // With that dragOffset, a drag to (160, 125) puts the shadow at (120, 95), so it follows
        // the mouse by the distance moved. The result is clamped and repainted even when no drag
        // started here.
        if (this.dragging) {
            (loc = e.getPoint()).translate(this.dragOffset.x, this.dragOffset.y);
            this.shadowBounds.x = loc.x;
            this.shadowBounds.y = loc.y;
        }

        this.clampOffset();
        this.repaint();
    }

    /**
     * Applies the final position, ends the drag and hides the border, then clamps and repaints.
     */
    public final void mouseReleased(MouseEvent e) {
        Point loc;
        if (this.dragging) {
            (loc = e.getPoint()).translate(this.dragOffset.x, this.dragOffset.y);
            this.shadowBounds.x = loc.x;
            this.shadowBounds.y = loc.y;
            this.dragging = false;
            this.showBorder = false;
        }

        this.clampOffset();
        this.repaint();
    }

    /**
     * Empty handlers that the mouse listener interfaces require.
     */
    public final void mouseMoved(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseClicked(MouseEvent e) {
    }

    /**
     * Keeps the shadow's top-left corner within 25 pixels of the shape's on each axis, so offsets
     * run from -25 to 25. For example, with the shape at x 100, a drag to 140 is pulled back to
     * 125.
     */
    public final void clampOffset() {
        Rectangle clampZone = this.shapeBounds;
        if (this.shadowBounds.x < clampZone.x - 25) {
            this.shadowBounds.x = clampZone.x - 25;
        }

        if (this.shadowBounds.x > clampZone.x + 25) {
            this.shadowBounds.x = clampZone.x + 25;
        }

        if (this.shadowBounds.y < clampZone.y - 25) {
            this.shadowBounds.y = clampZone.y - 25;
        }

        if (this.shadowBounds.y > clampZone.y + 25) {
            this.shadowBounds.y = clampZone.y + 25;
        }

    }
}
