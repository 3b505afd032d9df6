package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Ruler units combo of the Preferences grid tab (0 pixels, 1 inches, 2 millimetres): the ruler size
 * spinners are off for pixels and are switched between inch and millimetre ranges otherwise.
 */
final class RulerUnitsListener implements ActionListener {
    private static final double MM_PER_INCH = 25.4;
    private PreferencesDialog dialog;

    RulerUnitsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        int index = dialog.rulerUnitsCombo.getSelectedIndex();
        boolean sized = index == 1 || index == 2;
        dialog.horizontalSpinner.setEnabled(sized);
        dialog.verticalSpinner.setEnabled(sized);
        if (!sized) {
            return;
        }
        // Inch ranges never exceed 20, millimetre ranges always do.
        boolean metric = ((Number) dialog.horizontalModel.getMaximum()).doubleValue() > 20;
        if (index == 2 && !metric) {
            dialog.horizontalModel = convert(dialog.horizontalSpinner, dialog.horizontalModel, MM_PER_INCH, 1.0);
            dialog.verticalModel = convert(dialog.verticalSpinner, dialog.verticalModel, MM_PER_INCH, 1.0);
        }
        else if (index == 1 && metric) {
            dialog.horizontalModel = convert(dialog.horizontalSpinner, dialog.horizontalModel, 1 / MM_PER_INCH, 0.1);
            dialog.verticalModel = convert(dialog.verticalSpinner, dialog.verticalModel, 1 / MM_PER_INCH, 0.1);
        }
    }

    /** Scales a spinner's range and value by factor, rounded to one decimal. */
    private static SpinnerNumberModel convert(JSpinner spinner, SpinnerNumberModel model, double factor, double step) {
        double min = round(((Number) model.getMinimum()).doubleValue() * factor);
        double max = round(((Number) model.getMaximum()).doubleValue() * factor);
        double value = round(((Number) model.getValue()).doubleValue() * factor);
        value = Math.max(min, Math.min(max, value));
        SpinnerNumberModel converted = new SpinnerNumberModel(value, min, max, step);
        spinner.setModel(converted);
        return converted;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
