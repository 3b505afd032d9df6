// Stand-in for the NetBeans Wizard library (not served by any registry): one page of a wizard.
// The page reads and writes the data map of the wizard it is shown in. Once shown, every named
// component on it (toggle button, text component, combo box, list, slider, spinner; file
// choosers are left alone) keeps its value in the data under its name, and each change asks
// validateContents again.
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class WizardPage extends JPanel {
    Wizard wizard;
    private final Map<Object, Object> ownData = new HashMap<>();
    private final Set<Component> watched = Collections.newSetFromMap(new WeakHashMap<>());

    public WizardPage() {
        super(new BorderLayout());
    }

    public static Wizard createWizard(WizardPage[] pages) {
        return createWizard(null, pages);
    }

    public static Wizard createWizard(String title, WizardPage[] pages) {
        return new Wizard(title, pages, null);
    }

    public Object getWizardData(Object key) {
        return data().get(key);
    }

    public void putWizardData(Object key, Object value) {
        data().put(key, value);
        changed(null, null);
    }

    public Map getWizardDataMap() {
        return data();
    }

    /** The problem that keeps the user from going on, or null. */
    protected String validateContents(Component component, Object event) {
        return null;
    }

    /** Called each time the page is about to be shown, after it is added to its parent. */
    protected void renderingPage() {
    }

    /** Called before renderingPage() each time the page is shown again. */
    protected void recycle() {
    }

    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowBack(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    String stepId() {
        return getClass().getName();
    }

    /** The text of the page class's static getDescription(), else the class name. */
    String description() {
        try {
            Method method = getClass().getMethod("getDescription");
            if (Modifier.isStatic(method.getModifiers()) && method.invoke(null) != null) {
                return method.invoke(null).toString();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // fall back to the class name
        }
        return getClass().getSimpleName();
    }

    /** Starts keeping the values of the named components in and below c. */
    void watch(Component c) {
        if (!watched.add(c) || c instanceof JFileChooser) {
            return;
        }
        if (c.getName() != null) {
            if (c instanceof JToggleButton) {
                ((JToggleButton) c).addItemListener(e -> changed(c, e));
            } else if (c instanceof JComboBox) {
                ((JComboBox<?>) c).addItemListener(e -> changed(c, e));
            } else if (c instanceof JList) {
                ((JList<?>) c).addListSelectionListener(e -> changed(c, e));
            } else if (c instanceof JSlider) {
                ((JSlider) c).addChangeListener(e -> changed(c, e));
            } else if (c instanceof JSpinner) {
                ((JSpinner) c).addChangeListener(e -> changed(c, e));
            } else if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        changed(c, e);
                    }

                    public void removeUpdate(DocumentEvent e) {
                        changed(c, e);
                    }

                    public void changedUpdate(DocumentEvent e) {
                        changed(c, e);
                    }
                });
            }
            store(c);
        }
        if (c instanceof Container) {
            ((Container) c).addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    watch(e.getChild());
                    changed(null, null);
                }
            });
            for (Component child : ((Container) c).getComponents()) {
                watch(child);
            }
        }
    }

    private void changed(Component c, Object event) {
        if (c != null) {
            store(c);
        }
        if (wizard != null && wizard.panel != null) {
            wizard.panel.update(this, c, event);
        }
    }

    private Map<Object, Object> data() {
        return wizard == null ? ownData : wizard.data;
    }

    private void store(Component c) {
        Object value;
        if (c instanceof JToggleButton) {
            value = ((JToggleButton) c).isSelected();
        } else if (c instanceof JComboBox) {
            value = ((JComboBox<?>) c).getSelectedItem();
        } else if (c instanceof JList) {
            value = ((JList<?>) c).getSelectedValue();
        } else if (c instanceof JSlider) {
            value = ((JSlider) c).getValue();
        } else if (c instanceof JSpinner) {
            value = ((JSpinner) c).getValue();
        } else if (c instanceof JTextComponent) {
            value = ((JTextComponent) c).getText();
        } else {
            return;
        }
        data().put(c.getName(), value);
    }
}
