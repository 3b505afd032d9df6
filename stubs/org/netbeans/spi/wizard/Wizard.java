// Stand-in for the NetBeans Wizard library (not served by any registry): a sequence of wizard pages sharing one data map.
package org.netbeans.spi.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JComponent;
import org.netbeans.api.wizard.WizardResultReceiver;

public class Wizard {
    final Map<Object, Object> data = new HashMap<>();
    private final String title;
    private final WizardPage[] pages;
    private final WizardBranchController branches;
    WizardPanel panel;
    boolean busy;

    Wizard(String title, WizardPage[] pages, WizardBranchController branches) {
        this.title = title;
        this.pages = pages.clone();
        this.branches = branches;
        for (WizardPage page : this.pages) {
            page.wizard = this;
        }
    }

    /** The title, or null for an untitled wizard. */
    public String getTitle() {
        return title;
    }

    /** True while a page's navigation hook is running. */
    public boolean isBusy() {
        return busy;
    }

    /** Cancels a displayed wizard (reporting the given settings, or the data when null). */
    public boolean cancel(Map settings) {
        if (busy) {
            return false;
        }
        if (panel != null) {
            panel.cancel(settings);
        }
        return true;
    }

    /** The display panel (for WizardDisplayer, which reaches it reflectively: not part of the API). */
    JComponent createDisplay(Action help, Map initialProperties, WizardResultReceiver receiver) {
        return new WizardPanel(this, help, initialProperties, receiver);
    }

    /** The steps as the given data now stands. */
    List<WizardPage> steps(Map<Object, Object> data) {
        List<WizardPage> steps = new ArrayList<>();
        for (WizardPage page : pages) {
            steps.add(page);
            Wizard next = branches == null ? null : branches.getWizardForStep(page.stepId(), data);
            if (next != null) {
                steps.addAll(next.steps(data));
                break;
            }
        }
        return steps;
    }
}
