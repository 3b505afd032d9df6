// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): the listener for session and transfer events.
package com.jscape.inet.sftp.events;

public interface SftpListener {
    void connected(SftpConnectedEvent event);

    void disconnected(SftpDisconnectedEvent event);

    void upload(SftpUploadEvent event);

    void progress(SftpProgressEvent event);
}
