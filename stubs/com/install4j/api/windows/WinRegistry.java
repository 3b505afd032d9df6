// Stand-in for the install4j runtime API (not served by any registry): Windows registry access.
// The stand-in has no registry to read, so it answers as for a machine without the key: null.
package com.install4j.api.windows;

public final class WinRegistry {
    private WinRegistry() {
    }

    public static Object getValue(RegistryRoot root, String key, String valueName) {
        return null;
    }
}
