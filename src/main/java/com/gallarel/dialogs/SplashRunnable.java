package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.AlphaComposite;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Fade-in of the About dialog: a white veil on the dialog's overlay fades out over about half a second
 * once the dialog is on screen, then is removed.
 */
final class SplashRunnable implements Runnable {
    private static final int STEPS = 15;
    private AboutDialog dialog;
    private volatile float alpha = 1f;

    SplashRunnable(AboutDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        final JComponent veil = new JComponent() {
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
                g2.setColor(Color.white);
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.dispose();
            }
        };
        invoke(new Runnable() {
            public void run() {
                veil.setBounds(0, 0, dialog.overlay.getWidth(), dialog.overlay.getHeight());
                dialog.overlay.add(veil);
            }
        });
        try {
            // The thread starts while the dialog is still being built; wait until it shows.
            for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
                Thread.sleep(25L);
            }
            for (int i = 1; i <= STEPS && dialog.isShowing(); i++) {
                alpha = 1f - i / (float) STEPS;
                invoke(new Runnable() {
                    public void run() {
                        veil.repaint();
                    }
                });
                Thread.sleep(33L);
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        invoke(new Runnable() {
            public void run() {
                dialog.overlay.remove(veil);
                dialog.overlay.repaint();
            }
        });
    }

    private static void invoke(Runnable r) {
        SwingUtilities.invokeLater(r);
    }
}
