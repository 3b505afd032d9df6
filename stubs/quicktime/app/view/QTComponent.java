// Stand-in for QuickTime for Java (not served by any registry): a component that shows a movie or an image.
package quicktime.app.view;

import java.awt.Component;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.MovieController;

public interface QTComponent {
    Component asComponent();

    MovieController getMovieController();

    void setImage(GraphicsImporter importer);
}
