/*
 * Formatter whose minimum and maximum live in the wrapped spinner model, so the formatter and the
 * spinner report the same bounds. The setters pass values through unchanged, while the getters
 * expect Integer bounds in the model and convert them with PrintSetupDialog.toSpinnerFloat; parsed
 * values are Floats.
 */
package com.gallarel.dialogs;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

/**
 * SpinnerNumberModel wrapper for NumberFormatter
 * @see NumberFormatter
 */
final class SpinnerNumberFormatter extends NumberFormatter {
    private final SpinnerNumberModel model;
	private PrintSetupDialog owner;

    SpinnerNumberFormatter(final PrintSetupDialog obj, final SpinnerNumberModel m, final NumberFormat in) {
        super(in);
		owner=obj;
        model = m;
        setValueClass(Float.class);
    }

    @Override
    public void setMinimum(final Comparable min) {
        model.setMinimum(min);
    }

    @Override
    public Comparable getMinimum() {
        return PrintSetupDialog.toSpinnerFloat((Integer) model.getMinimum());
    }

    @Override
    public void setMaximum(final Comparable max) {
        model.setMaximum(max);
    }

    @Override
    public Comparable getMaximum() {
        return PrintSetupDialog.toSpinnerFloat((Integer) model.getMaximum());
    }
}
