// Stand-in for the install4j runtime API (not served by any registry): the roots of the Windows registry.
package com.install4j.api.windows;

public enum RegistryRoot {
    HKEY_LOCAL_MACHINE
}
