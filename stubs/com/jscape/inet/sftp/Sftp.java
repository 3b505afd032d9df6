// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): an SFTP session.
// Keeps the session state (remote and local directory, listeners), but has no transport yet:
// connect(), makeDir() and mupload() fail with an SftpException.
package com.jscape.inet.sftp;

import com.jscape.inet.sftp.events.SftpDisconnectedEvent;
import com.jscape.inet.sftp.events.SftpListener;
import com.jscape.inet.ssh.util.SshParameters;
import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sftp {
    private static final String UNAVAILABLE = "SFTP transfer not available";

    private final SshParameters parameters;
    private final List<SftpListener> listeners = new CopyOnWriteArrayList<>();
    private String dir = "";
    private File localDir = new File(System.getProperty("user.dir"));
    private boolean connected;

    public Sftp(SshParameters parameters) {
        this.parameters = parameters;
    }

    public void addSftpListener(SftpListener listener) {
        listeners.add(listener);
    }

    public void removeSftpListener(SftpListener listener) {
        listeners.remove(listener);
    }

    public void connect() throws SftpException {
        throw new SftpException(UNAVAILABLE + " (" + parameters.getHost() + ")");
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            SftpDisconnectedEvent event = new SftpDisconnectedEvent(this);
            for (SftpListener listener : listeners) {
                listener.disconnected(event);
            }
        }
    }

    /** The current remote directory; empty until a session is open. */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) throws SftpException {
        this.dir = dir;
    }

    public void makeDir(String dir) throws SftpException {
        throw new SftpException(UNAVAILABLE);
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    public void mupload(Enumeration files) throws SftpException {
        throw new SftpException(UNAVAILABLE);
    }
}
