// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): an SFTP session.
// Hands the transfer on to Apache MINA SSHD's SFTP client. The host may carry a port
// ("host:port"); without one the SSH port 22 is used.
package com.jscape.inet.sftp;

import com.jscape.inet.sftp.events.SftpConnectedEvent;
import com.jscape.inet.sftp.events.SftpDisconnectedEvent;
import com.jscape.inet.sftp.events.SftpListener;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.sftp.events.SftpUploadEvent;
import com.jscape.inet.ssh.util.SshParameters;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

public class Sftp {
    private static final long TIMEOUT = 30000;

    private final SshParameters parameters;
    private final List<SftpListener> listeners = new CopyOnWriteArrayList<>();
    private String dir = "";
    private File localDir = new File(System.getProperty("user.dir"));
    private boolean connected;
    private SshClient client;
    private ClientSession session;
    private SftpClient sftp;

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
        String host = parameters.getHost();
        int port = 22;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        try {
            client = SshClient.setUpDefaultClient();
            client.start();
            session = client.connect(parameters.getUsername(), host, port).verify(TIMEOUT).getSession();
            session.addPasswordIdentity(parameters.getPassword());
            session.auth().verify(TIMEOUT);
            sftp = SftpClientFactory.instance().createSftpClient(session);
            dir = sftp.canonicalPath(".");
        } catch (IOException | RuntimeException e) {
            close();
            throw new SftpException("Cannot connect to " + parameters.getHost() + ": " + e.getMessage(), e);
        }
        connected = true;
        SftpConnectedEvent event = new SftpConnectedEvent(this);
        for (SftpListener listener : listeners) {
            listener.connected(event);
        }
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            close();
            SftpDisconnectedEvent event = new SftpDisconnectedEvent(this);
            for (SftpListener listener : listeners) {
                listener.disconnected(event);
            }
        }
    }

    private void close() {
        try {
            if (sftp != null) {
                sftp.close();
            }
            if (session != null) {
                session.close();
            }
            if (client != null) {
                client.stop();
            }
        } catch (IOException e) {
            // closing anyway
        }
        sftp = null;
        session = null;
        client = null;
    }

    private SftpClient open() throws SftpException {
        if (sftp == null) {
            throw new SftpException("Not connected");
        }
        return sftp;
    }

    private String resolve(String path) {
        return path.startsWith("/") ? path : (dir.endsWith("/") ? dir : dir + "/") + path;
    }

    /** The current remote directory; empty until a session is open. */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) throws SftpException {
        try {
            this.dir = open().canonicalPath(resolve(dir));
        } catch (IOException e) {
            throw new SftpException("Cannot change to " + dir + ": " + e.getMessage(), e);
        }
    }

    /** Makes the directory under the current one; one that already exists is kept. */
    public void makeDir(String dir) throws SftpException {
        String path = resolve(dir);
        try {
            open().mkdir(path);
        } catch (IOException e) {
            try {
                if (open().stat(path).isDirectory()) {
                    return;
                }
            } catch (IOException e2) {
                // reported below
            }
            throw new SftpException("Cannot make " + path + ": " + e.getMessage(), e);
        }
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    /** Uploads each named file of the local directory into the current remote directory. */
    public void mupload(Enumeration files) throws SftpException {
        SftpClient c = open();
        while (files.hasMoreElements()) {
            String name = String.valueOf(files.nextElement());
            File file = new File(localDir, name);
            long sent = 0;
            try (InputStream in = Files.newInputStream(file.toPath());
                    OutputStream out = c.write(resolve(file.getName()))) {
                byte[] buffer = new byte[32768];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    sent += n;
                    SftpProgressEvent event = new SftpProgressEvent(this, name, sent);
                    for (SftpListener listener : listeners) {
                        listener.progress(event);
                    }
                }
            } catch (IOException e) {
                throw new SftpException("Cannot upload " + file + ": " + e.getMessage(), e);
            }
            SftpUploadEvent event = new SftpUploadEvent(this, name);
            for (SftpListener listener : listeners) {
                listener.upload(event);
            }
        }
    }
}
