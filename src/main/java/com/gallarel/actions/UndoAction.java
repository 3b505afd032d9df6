/*
 * Undoes the last edit through the window's undo manager, bound to the platform's menu shortcut
 * key plus Z. It then lays out and flushes the window so the view shows the restored state.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class UndoAction extends BaseAction {
    @InjectedResource(key = "TB_undo")
    private ImageIcon largeIcon;
    @InjectedResource(key = "MB_undo")
    private ImageIcon smallIcon;

    public UndoAction() {
        super(Messages.get("Item_Undo"));
        ResourceInjector resInjector = ResourceInjector.get("images");
        resInjector.inject(this);
        // getMenuShortcutKeyMask picks the platform's usual command modifier, and the true
        // argument makes the shortcut fire on key release rather than key press.
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
        this.putValue(SHORT_DESCRIPTION, Messages.get("TT_undo"));
        this.putValue(Action.LARGE_ICON_KEY, largeIcon);  //toolbar button
        this.putValue(SMALL_ICON, smallIcon); //menu item
    }

    @Override
    public final int perform() {
        ProjectWindow window = AppContext.window;
        window.getUndoManager().undo();
        window.relayout();
        window.flush();
        return 0;
    }

}
