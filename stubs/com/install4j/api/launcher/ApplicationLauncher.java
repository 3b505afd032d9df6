// Stand-in for the install4j runtime API (not served by any registry): launches the installer's helper applications.
// No install4j installation (and so no updater) is present: every launch fails with an IOException.
package com.install4j.api.launcher;

import java.io.IOException;

public final class ApplicationLauncher {
    private ApplicationLauncher() {
    }

    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    public static void launchApplication(String applicationId, String[] arguments, boolean blocking,
            Callback callback) throws IOException {
        throw new IOException("No updater installed (application id " + applicationId + ")");
    }
}
