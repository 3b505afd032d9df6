// Stand-in for the NetBeans Wizard library (not served by any registry): receives the outcome of a displayed wizard.
package org.netbeans.api.wizard;

import java.util.Map;

public interface WizardResultReceiver {
    /** Called on Finish; the result is the wizard's data map. */
    void finished(Object result);

    void cancelled(Map settings);
}
