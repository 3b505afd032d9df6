// Stand-in for the NetBeans Wizard library (not served by any registry): shows a wizard.
package org.netbeans.api.wizard;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import javax.swing.Action;
import org.netbeans.spi.wizard.Wizard;

public final class WizardDisplayer {
    private WizardDisplayer() {
    }

    /**
     * Adds a panel to the container that shows the wizard's pages one after another, with Back,
     * Next, Finish and Cancel buttons (and Help when an action is given). The initial properties
     * are copied into the wizard's data first.
     */
    public static void installInContainer(Container container, Object layoutConstraint, Wizard wizard,
            Action help, Map initialProperties, WizardResultReceiver receiver) {
        try {
            Method display = Wizard.class.getDeclaredMethod("createDisplay", Action.class, Map.class,
                    WizardResultReceiver.class);
            display.setAccessible(true);
            container.add((Component) display.invoke(wizard, help, initialProperties, receiver), layoutConstraint);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
