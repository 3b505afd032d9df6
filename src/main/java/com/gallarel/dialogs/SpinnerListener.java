package com.gallarel.dialogs;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ruler size spinners of the Preferences grid tab: keeps the horizontal and vertical ruler sizes in
 * the page's proportion (the ratio of the two spinner ranges), so changing one adjusts the other.
 */
final class SpinnerListener implements ChangeListener {
    private PreferencesDialog dialog;
    private boolean updating;

    SpinnerListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        if (updating) {
            return;
        }
        SpinnerNumberModel h = (SpinnerNumberModel) dialog.horizontalSpinner.getModel();
        SpinnerNumberModel v = (SpinnerNumberModel) dialog.verticalSpinner.getModel();
        double ratio = ((Number) v.getMaximum()).doubleValue() / ((Number) h.getMaximum()).doubleValue();
        updating = true;
        try {
            if (e.getSource() == dialog.horizontalSpinner) {
                set(v, ((Number) h.getValue()).doubleValue() * ratio);
            }
            else if (e.getSource() == dialog.verticalSpinner) {
                set(h, ((Number) v.getValue()).doubleValue() / ratio);
            }
        }
        finally {
            updating = false;
        }
    }

    private static void set(SpinnerNumberModel model, double value) {
        double min = ((Number) model.getMinimum()).doubleValue();
        double max = ((Number) model.getMaximum()).doubleValue();
        value = Math.round(value * 10) / 10.0;
        model.setValue(Double.valueOf(Math.max(min, Math.min(max, value))));
    }
}
