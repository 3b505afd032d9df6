/*
 * Entry point that passes the program arguments to ViewerLauncher.startViewer under the name
 * Viewer.
 */
import com.gallarel.framework.ViewerLauncher;
import com.gallarel.preview.BaseViewer;

public class Viewer extends BaseViewer {
	public Viewer() {}
	
    static public void main(String[] argv) {
        ViewerLauncher.startViewer("Viewer", argv);
    }
}
