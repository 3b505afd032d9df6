// Stand-in for the install4j runtime API (not served by any registry): launches the installer's helper applications.
// No install4j installation (and so no updater) is present: every launch tells the callback that the
// application exited with code 1 and fails with an IOException saying no updater is installed.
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
        // the "updater" ends at once with a failure code, as a missing launcher would
        if (callback != null) {
            callback.exited(1);
        }
        throw new IOException("No updater installed (application id " + applicationId + ")");
    }
}
