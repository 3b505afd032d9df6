/*
 * Entry point that starts the editor by passing the program arguments to AppContext under the name
 * Application.
 */
import com.gallarel.editor.MainFrame;
import com.gallarel.framework.AppContext;

/***********************************************************************
* Application.java -
* <p>Main class for the Yearbook Editor
***********************************************************************/
public final class Application extends MainFrame {

    public static void main(String[] argv) {
        AppContext.start("Application", argv);
    }
}
