/*
 * Shows or hides the page rulers from a toolbar toggle or a menu radio item. actionPerformed reads
 * the new state from whichever control fired and sets every registered ButtonModel to match, so
 * all controls agree. It then applies the state to the window or its layout state and stores it in
 * the ShowRuler preference. perform does nothing, since all the work happens in actionPerformed.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class ShowRulerAction extends BaseAction {
    /**
     * Filled by addButtonModel; every model is set to the new state on each action.
     */
    private ArrayList buttonModels;

    @InjectedResource(key = "TB_ruler")
    private ImageIcon largeIcon;
    @InjectedResource(key = "MB_ruler")
    private ImageIcon smallIcon;

    public ShowRulerAction() {
        this(Messages.get("Item_ShowRuler"));
    }

    private ShowRulerAction(String name) {
        super(name);
        ResourceInjector resInjector = ResourceInjector.get("images");
        resInjector.inject(this);
        this.putValue(SHORT_DESCRIPTION, Messages.get("TT_rulerShow"));
        this.putValue(Action.LARGE_ICON_KEY, largeIcon);  //toolbar button
        this.putValue(SMALL_ICON, smallIcon); //menu item
        buttonModels = new ArrayList();
    }

    public final void addButtonModel(ButtonModel model) {
        buttonModels.add(model);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An event from any other kind of source leaves this false, which hides the rulers.
        boolean rulersOn = false;

        Object src = e.getSource();
        if (src instanceof JToggleButton) {
            JToggleButton tb = (JToggleButton) src;
            rulersOn = tb.isSelected();
        } else if (src instanceof JRadioButtonMenuItem) {
            ProjectWindow window = AppContext.window;
            JRadioButtonMenuItem rbMenuItem = (JRadioButtonMenuItem) src;

            rulersOn = rbMenuItem.isSelected();
            if (rulersOn) {
                // When switched from the menu, the ruler toggle's fill is set to match the new
                // state.
                window.getRulerToggle().setContentAreaFilled(true);
                window.getRulerToggle().setOpaque(false);
            } else {
                window.getRulerToggle().setContentAreaFilled(false);
            }
        }
        for (Iterator itr = buttonModels.iterator(); itr.hasNext(); ) {
            ButtonModel model = (ButtonModel) itr.next();
            model.setSelected(rulersOn);
        }

        ProjectWindow window = AppContext.window;
        // isCanvasMaximized() decides whether the window or its layout state receives the new visibility.
        if (window.isCanvasMaximized()) {
            window.setRulersVisible(rulersOn);
        } else {
            window.getLayoutState().setRulersVisible(rulersOn);
        }

        // Stored as the string "true" or "false".
        Preferences2.getInstance().set("ShowRuler", String.valueOf(rulersOn));

    }

    @Override
    public final int perform() {
        // Returns 0 without doing anything; ruler switching is handled in actionPerformed.
        return 0;
    }
}
