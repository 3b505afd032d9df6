// Stand-in for QuickTime for Java (not served by any registry): makes components for movies and images.
// An image component paints the importer's decoded image scaled to the component;
// a movie component paints nothing, as stand-in movies play nothing.
package quicktime.app.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JComponent;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.MovieController;

public final class QTFactory {
    private QTFactory() {
    }

    public static QTComponent makeQTComponent(GraphicsImporter importer) {
        View view = new View(null);
        view.setImage(importer);
        return view;
    }

    public static QTComponent makeQTComponent(MovieController controller) {
        return new View(controller);
    }

    private static final class View extends JComponent implements QTComponent {
        private final MovieController controller;
        private Image image;

        View(MovieController controller) {
            this.controller = controller;
        }

        public Component asComponent() {
            return this;
        }

        public MovieController getMovieController() {
            return controller;
        }

        public void setImage(GraphicsImporter importer) {
            image = importer == null ? null : importer.getImage();
            repaint();
        }

        /** The size the code gave the component (a movie's picture and its controller). */
        @Override
        public Dimension getPreferredSize() {
            return isPreferredSizeSet() || getWidth() == 0 ? super.getPreferredSize() : getSize();
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (image != null) {
                g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
            }
        }
    }
}
