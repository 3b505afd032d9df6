// Stand-in for the NetBeans Wizard library (not served by any registry): a wizard whose later steps depend on the data.
// After each base step the controller is asked for a wizard to continue with; the first
// non-null answer supplies the steps that follow that step.
package org.netbeans.spi.wizard;

import java.util.Map;

public class WizardBranchController {
    private final WizardPage[] basePages;

    public WizardBranchController(WizardPage[] basePages) {
        this.basePages = basePages.clone();
    }

    public Wizard createWizard() {
        return new Wizard(null, basePages, this);
    }

    /** The wizard whose steps follow the given step, or null to stay on the base steps. */
    protected Wizard getWizardForStep(String step, Map data) {
        return null;
    }
}
