// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): SSH connection parameters.
package com.jscape.inet.ssh.util;

public class SshParameters {
    private final String host;
    private final String username;
    private final String password;

    public SshParameters(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
