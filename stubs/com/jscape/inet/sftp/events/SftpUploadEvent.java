// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): the event sent when a file upload completes.
package com.jscape.inet.sftp.events;

import java.util.EventObject;

public class SftpUploadEvent extends EventObject {
    private final String filename;

    public SftpUploadEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
