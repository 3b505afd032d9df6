// Stand-in for the NetBeans Wizard library (not served by any registry): the panel that displays a wizard.
// Shows one page at a time beside a list of the steps. Back, Next and Finish ask the page's
// nav hooks; Next and Finish are enabled only while validateContents reports no problem, and
// Finish only on the last step.
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import org.netbeans.api.wizard.WizardResultReceiver;

final class WizardPanel extends JPanel {
    private final Wizard wizard;
    private final WizardResultReceiver receiver;
    private final JPanel sidebar = new Sidebar();
    private final JLabel heading = new JLabel();
    private final JPanel content = new JPanel(new BorderLayout());
    private final JLabel problem = new JLabel(" ");
    private final JButton back = new JButton("< Back");
    private final JButton next = new JButton("Next >");
    private final JButton finish = new JButton("Finish");
    private final JButton cancel = new JButton("Cancel");
    private final Deque<WizardPage> history = new ArrayDeque<>();
    private final Set<WizardPage> shown = new HashSet<>();
    private List<WizardPage> steps;
    private WizardPage current;
    private boolean updating;

    @SuppressWarnings("unchecked")
    WizardPanel(Wizard wizard, Action help, Map initialProperties, WizardResultReceiver receiver) {
        super(new BorderLayout());
        this.wizard = wizard;
        this.receiver = receiver;
        if (initialProperties != null) {
            wizard.data.putAll(initialProperties);
        }
        wizard.panel = this;
        steps = wizard.steps(wizard.data);

        Dimension size = new Dimension(560, 380);
        for (WizardPage page : steps) {
            Dimension extent = extent(page);
            size.width = Math.max(size.width, extent.width);
            size.height = Math.max(size.height, extent.height);
        }
        content.setPreferredSize(size);
        heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize2D() + 2f));
        heading.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        problem.setForeground(new Color(0xB00000));

        JPanel main = new JPanel(new BorderLayout());
        main.setBorder(BorderFactory.createEmptyBorder(10, 12, 6, 12));
        main.add(heading, BorderLayout.NORTH);
        main.add(content, BorderLayout.CENTER);
        main.add(problem, BorderLayout.SOUTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (help != null) {
            buttons.add(new JButton(help));
            buttons.add(Box.createHorizontalStrut(20));
        }
        for (JButton button : new JButton[] {back, next, finish, cancel}) {
            buttons.add(button);
        }
        back.addActionListener(e -> back());
        next.addActionListener(e -> next());
        finish.addActionListener(e -> finish());
        cancel.addActionListener(e -> cancel(null));
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);

        add(sidebar, BorderLayout.WEST);
        add(main, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        show(steps.get(0));
    }

    /** Re-checks the current page after a change on the given page. */
    void update(WizardPage page, Component source, Object event) {
        if (updating || page != current) {
            return;
        }
        updating = true;
        try {
            steps = wizard.steps(wizard.data);
            String text = current.validateContents(source, event);
            boolean last = steps.indexOf(current) == steps.size() - 1;
            problem.setText(text == null ? " " : text);
            back.setEnabled(!history.isEmpty());
            next.setEnabled(text == null && !last);
            finish.setEnabled(text == null && last);
            listSteps();
        } finally {
            updating = false;
        }
    }

    void cancel(Map settings) {
        wizard.panel = null;
        if (receiver != null) {
            receiver.cancelled(settings != null ? settings : wizard.data);
        }
    }

    private void next() {
        if (ask(() -> current.allowNext(current.stepId(), wizard.data, wizard))) {
            steps = wizard.steps(wizard.data);
            int index = steps.indexOf(current) + 1;
            if (index > 0 && index < steps.size()) {
                history.push(current);
                show(steps.get(index));
            }
        }
    }

    private void back() {
        if (!history.isEmpty() && ask(() -> current.allowBack(current.stepId(), wizard.data, wizard))) {
            show(history.pop());
        }
    }

    private void finish() {
        if (ask(() -> current.allowFinish(current.stepId(), wizard.data, wizard))) {
            wizard.panel = null;
            if (receiver != null) {
                receiver.finished(wizard.data);
            }
        }
    }

    /** Runs a nav hook (after a fresh validation) and tells whether to proceed. */
    private boolean ask(Supplier<WizardPanelNavResult> hook) {
        if (wizard.busy || current.validateContents(null, null) != null) {
            return false;
        }
        wizard.busy = true;
        try {
            return hook.get() == WizardPanelNavResult.PROCEED;
        } finally {
            wizard.busy = false;
        }
    }

    private void show(WizardPage page) {
        if (current != null) {
            content.remove(current);
        }
        page.wizard = wizard;
        current = page;
        content.add(page, BorderLayout.CENTER);
        heading.setText(page.description());
        page.watch(page);
        if (!shown.add(page)) {
            page.recycle();
        }
        page.renderingPage();
        update(page, null, null);
        content.revalidate();
        content.repaint();
    }

    private void listSteps() {
        sidebar.removeAll();
        JLabel title = new JLabel("Steps");
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        title.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        sidebar.add(title);
        for (int i = 0; i < steps.size(); i++) {
            WizardPage page = steps.get(i);
            JLabel label = new JLabel((i + 1) + ". " + page.description());
            label.setFont(label.getFont().deriveFont(page == current ? Font.BOLD : Font.PLAIN));
            label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            sidebar.add(label);
        }
        sidebar.revalidate();
        sidebar.repaint();
    }

    /** The page's preferred size; for a page without a layout, the extent of its children. */
    private static Dimension extent(JComponent page) {
        if (page.getLayout() != null) {
            return page.getPreferredSize();
        }
        Dimension size = new Dimension();
        for (Component child : page.getComponents()) {
            size.width = Math.max(size.width, child.getX() + child.getWidth() + 10);
            size.height = Math.max(size.height, child.getY() + child.getHeight() + 10);
        }
        return size;
    }

    /** The step list, over the image in UIManager "wizard.sidebar.image" when there is one. */
    private static final class Sidebar extends JPanel {
        Sidebar() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            Object image = UIManager.get("wizard.sidebar.image");
            if (image instanceof Image) {
                size.width = Math.max(size.width, ((Image) image).getWidth(null));
            }
            size.width = Math.max(size.width, 180);
            return size;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Object image = UIManager.get("wizard.sidebar.image");
            if (image instanceof Image) {
                g.drawImage((Image) image, 0, 0, this);
            }
        }
    }
}
