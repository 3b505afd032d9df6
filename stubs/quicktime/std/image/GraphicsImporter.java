// Stand-in for QuickTime for Java (not served by any registry): a still image importer.
// Decodes the file for real with javax.imageio.
package quicktime.std.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;
import quicktime.io.QTFile;
import quicktime.io.QTIOException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;

public class GraphicsImporter {
    private BufferedImage image;
    private QDRect destRect;

    public GraphicsImporter(QTFile file) {
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new QTIOException("Cannot read " + file.getPath() + ": " + e.getMessage());
        }
        if (image == null) {
            throw new StdQTException("No image reader for " + file.getPath());
        }
        destRect = getSourceRect();
    }

    public QDRect getSourceRect() {
        return new QDRect(image().getWidth(), image().getHeight());
    }

    /** The rectangle the image is drawn into; it starts as the source rectangle. */
    public QDRect getDestRect() {
        return destRect;
    }

    public void setDestRect(QDRect rect) {
        destRect = rect;
    }

    /** The decoded image (stand-in accessor for the drawing classes). */
    public BufferedImage getImage() {
        return image();
    }

    public void disposeQTObject() {
        image = null;
    }

    private BufferedImage image() {
        if (image == null) {
            throw new StdQTException("The importer has been disposed");
        }
        return image;
    }
}
