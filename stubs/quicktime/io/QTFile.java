// Stand-in for QuickTime for Java (not served by any registry): a file handed to QuickTime.
package quicktime.io;

import java.io.File;

public class QTFile extends File {
    public QTFile(File file) {
        super(file.getPath());
    }

    public QTFile(String path) {
        super(path);
    }
}
