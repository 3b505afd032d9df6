// Stand-in for the print service's web server and SFTP server (the vendor's service can't be had):
// an HTTPS job endpoint that hands out a job id, an SFTP host and a user and password for it, and
// an SFTP server (Apache MINA SSHD) that stores what each job uploads under <store>/<user>/.
// Start: java -cp <classes and jars> printservice.PrintServiceServer [store-dir [https-port [sftp-port]]]
// (it serves until the process is stopped, e.g. with Ctrl-C)
// The HTTPS certificate is made with keytool into <store>/server.p12; <store>/trust.p12 holds the
// certificate for clients (-Djavax.net.ssl.trustStore=<store>/trust.p12, password "changeit").
package printservice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class PrintServiceServer {
    public static final String PASSWORD = "changeit";

    private final File store;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final AtomicInteger jobs = new AtomicInteger();
    private final VirtualFileSystemFactory files;
    private volatile boolean noJobs;
    private ServerSocket https;
    private SshServer sftp;

    public PrintServiceServer(File store) {
        this.store = store;
        files = new VirtualFileSystemFactory(store.toPath());
    }

    public static void main(String[] args) throws Exception {
        File store = new File(args.length > 0 ? args[0] : "printservice-store");
        PrintServiceServer server = new PrintServiceServer(store);
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8443,
                args.length > 2 ? Integer.parseInt(args[2]) : 2222);
        System.out.println("Print service on https://127.0.0.1:" + server.httpsPort()
                + " (SFTP port " + server.sftpPort() + "), uploads in " + store.getAbsolutePath());
        System.out.println("Start the editor with -Djavax.net.ssl.trustStore=" + server.trustStore()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }

    /** The trust store holding the HTTPS certificate. */
    public File trustStore() {
        return new File(store, "trust.p12");
    }

    public int httpsPort() {
        return https.getLocalPort();
    }

    public int sftpPort() {
        return sftp.getPort();
    }

    /** While set, a job request gets an empty reply, as from a service that has no job to give. */
    public void setNoJobs(boolean noJobs) {
        this.noJobs = noJobs;
    }

    /** The number of jobs handed out so far; job n belongs to user n. */
    public int jobCount() {
        return jobs.get();
    }

    /** The folder holding what the job's user uploaded. */
    public File uploads(String user) {
        return new File(store, user);
    }

    public void start(int httpsPort, int sftpPort) throws Exception {
        store.mkdirs();
        File keys = new File(store, "server.p12");
        if (!keys.exists()) {
            keytool("-genkeypair", "-alias", "printservice", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD);
            File cert = new File(store, "server.cer");
            keytool("-exportcert", "-alias", "printservice", "-keystore", keys.getPath(),
                    "-storepass", PASSWORD, "-file", cert.getPath());
            trustStore().delete();
            keytool("-importcert", "-noprompt", "-alias", "printservice", "-file", cert.getPath(),
                    "-storetype", "PKCS12", "-keystore", trustStore().getPath(), "-storepass", PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(sftpPort);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(store, "hostkey.ser").toPath()));
        sftp.setPasswordAuthenticator((user, password, session) -> password.equals(passwords.get(user)));
        sftp.setSubsystemFactories(java.util.List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(files);
        sftp.start();

        https = tls.getServerSocketFactory().createServerSocket(httpsPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "printservice-https");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        https.close();
        sftp.stop(true);
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private void serve() {
        while (!https.isClosed()) {
            try (Socket s = https.accept()) {
                s.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String request = in.readLine();
                for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
                    // headers are not needed
                }
                respond(s.getOutputStream(), request == null ? "" : request);
            } catch (IOException e) {
                if (!https.isClosed()) {
                    System.err.println("printservice: " + e);
                }
            }
        }
    }

    /** GET /jobid: a new job; its reply lines are job id, SFTP host, user and password. */
    private void respond(OutputStream out, String request) throws IOException {
        String[] parts = request.split(" ");
        String path = parts.length > 1 ? parts[1] : "";
        String status = "404 Not Found";
        String body = "";
        String cookie = "";
        if (parts[0].equals("GET") && path.startsWith("/jobid") && noJobs) {
            status = "200 OK";
        } else if (parts[0].equals("GET") && path.startsWith("/jobid")) {
            int n = jobs.incrementAndGet();
            String job = "job" + n;
            String user = "user" + n;
            String password = UUID.randomUUID().toString();
            passwords.put(user, password);
            File home = uploads(user);
            home.mkdirs();
            files.setUserHomeDir(user, home.toPath());
            status = "200 OK";
            body = job + "\n127.0.0.1:" + sftpPort() + "\n" + user + "\n" + password + "\n";
            cookie = "Set-Cookie: PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; path=/\r\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\n" + cookie + "Content-Type: text/plain\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
