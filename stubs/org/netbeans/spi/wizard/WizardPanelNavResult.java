// Stand-in for the NetBeans Wizard library (not served by any registry): a page's answer to a navigation request.
package org.netbeans.spi.wizard;

public enum WizardPanelNavResult {
    PROCEED,
    REMAIN_ON_PAGE
}
