package com.gallarel.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Makes a component's window behave modally without blocking the caller: while visible, every
 * other showing window gets a glass pane that swallows mouse and key input (with the wait cursor
 * when asked for).
 */
public final class ModalHelper {

	private final Component owner;
	private final boolean waitCursor;
	private final Map<RootPaneContainer, Component> savedGlassPanes = new HashMap<RootPaneContainer, Component>();

	private ModalHelper(Component owner, boolean waitCursor) {
		this.owner = owner;
		this.waitCursor = waitCursor;
	}

	public static ModalHelper create(Component owner, boolean waitCursor) {
		return new ModalHelper(owner, waitCursor);
	}

	/** Blocks (true) or frees (false) the other windows; may be called from any thread. */
	public void setVisible(final boolean visible) {
		Runnable r = new Runnable() {
			public void run() {
				if (visible) {
					block();
				} else {
					unblock();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private void block() {
		Window own = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		if (owner instanceof Window) {
			own = (Window) owner;
		}
		for (Window w : Window.getWindows()) {
			if (w == own || !w.isShowing() || !(w instanceof RootPaneContainer)
					|| savedGlassPanes.containsKey(w)) {
				continue;
			}
			RootPaneContainer rpc = (RootPaneContainer) w;
			savedGlassPanes.put(rpc, rpc.getGlassPane());
			JComponent glass = new JPanel();
			glass.setOpaque(false);
			glass.addMouseListener(new MouseAdapter() {
			});
			glass.addMouseMotionListener(new MouseAdapter() {
			});
			glass.addKeyListener(new KeyAdapter() {
			});
			glass.setFocusable(true);
			if (waitCursor) {
				glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			rpc.setGlassPane(glass);
			glass.setVisible(true);
		}
	}

	private void unblock() {
		for (Map.Entry<RootPaneContainer, Component> e : savedGlassPanes.entrySet()) {
			e.getKey().getGlassPane().setVisible(false);
			e.getKey().setGlassPane(e.getValue());
		}
		savedGlassPanes.clear();
	}
}
