// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): the event sent when a session is connected.
package com.jscape.inet.sftp.events;

import java.util.EventObject;

public class SftpConnectedEvent extends EventObject {
    public SftpConnectedEvent(Object source) {
        super(source);
    }
}
