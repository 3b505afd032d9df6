// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): a listener that ignores every event.
package com.jscape.inet.sftp.events;

public class SftpAdapter implements SftpListener {
    public void connected(SftpConnectedEvent event) {
    }

    public void disconnected(SftpDisconnectedEvent event) {
    }

    public void upload(SftpUploadEvent event) {
    }

    public void progress(SftpProgressEvent event) {
    }
}
