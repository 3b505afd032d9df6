// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): an SFTP failure.
package com.jscape.inet.sftp;

public class SftpException extends Exception {
    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }
}
