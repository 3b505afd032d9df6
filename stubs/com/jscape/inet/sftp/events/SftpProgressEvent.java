// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): the event sent as a file transfer progresses.
package com.jscape.inet.sftp.events;

import java.util.EventObject;

public class SftpProgressEvent extends EventObject {
    private final String filename;
    private final long bytes;

    public SftpProgressEvent(Object source, String filename, long bytes) {
        super(source);
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getFilename() {
        return filename;
    }

    /** The number of bytes transferred so far. */
    public long getBytes() {
        return bytes;
    }
}
