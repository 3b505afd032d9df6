// Stand-in for the install4j runtime API (not served by any registry): notification of files passed to a second start of the program.
package com.install4j.api.launcher;

public final class StartupNotification {
    private StartupNotification() {
    }

    public interface Listener {
        void startupPerformed(String parameters);
    }
}
