// Stand-in for QuickTime for Java (not served by any registry): an image producer for a drawer.
// Scales the decoded image to the requested size at once and serves it through the
// BufferedImage's own producer, so the importer may be disposed afterwards.
package quicktime.app.view;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class QTImageProducer implements ImageProducer {
    private final ImageProducer source;

    public QTImageProducer(GraphicsImporterDrawer drawer, Dimension size) {
        BufferedImage image = drawer.getImage();
        int width = Math.max(1, size.width);
        int height = Math.max(1, size.height);
        if (width != image.getWidth() || height != image.getHeight()) {
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            image = scaled;
        }
        source = image.getSource();
    }

    public void addConsumer(ImageConsumer consumer) {
        source.addConsumer(consumer);
    }

    public boolean isConsumer(ImageConsumer consumer) {
        return source.isConsumer(consumer);
    }

    public void removeConsumer(ImageConsumer consumer) {
        source.removeConsumer(consumer);
    }

    public void startProduction(ImageConsumer consumer) {
        source.startProduction(consumer);
    }

    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        source.requestTopDownLeftRightResend(consumer);
    }
}
