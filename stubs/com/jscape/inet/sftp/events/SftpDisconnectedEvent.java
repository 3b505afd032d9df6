// Stand-in for the JSCAPE SFTP library (commercial, not served by any registry): the event sent when a session is disconnected.
package com.jscape.inet.sftp.events;

import java.util.EventObject;

public class SftpDisconnectedEvent extends EventObject {
    public SftpDisconnectedEvent(Object source) {
        super(source);
    }
}
