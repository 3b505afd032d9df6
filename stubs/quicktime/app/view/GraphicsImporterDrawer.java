// Stand-in for QuickTime for Java (not served by any registry): draws an importer's image.
package quicktime.app.view;

import java.awt.image.BufferedImage;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;

public class GraphicsImporterDrawer {
    private final GraphicsImporter importer;

    public GraphicsImporterDrawer(GraphicsImporter importer) {
        this.importer = importer;
    }

    public QDRect getDisplayBounds() {
        return importer.getDestRect();
    }

    BufferedImage getImage() {
        return importer.getImage();
    }
}
