/*
 * Lets a spinner whose model holds Integer values be shown and typed as decimal Floats. The owning
 * PrintSetupDialog supplies the number format and both conversions: toSpinnerFloat turns the
 * model's Integer into the Float the text field shows, and toThousandths turns a typed Float back.
 * stateChanged copies model changes into the field, and propertyChange copies committed field
 * values into the model.
 */
package com.gallarel.dialogs;

import java.beans.PropertyChangeEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

final class FloatSpinnerEditor extends JSpinner.NumberEditor {
    private PrintSetupDialog owner;

    public FloatSpinnerEditor(PrintSetupDialog owner, JSpinner spinner) {
        // The formatter that this pattern sets up is replaced just below by a factory built on the
        // owner's format.
        super(spinner,"#0.00#\"");
        this.owner = owner;
        SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
        NumberFormatter formatter = new SpinnerNumberFormatter(owner, model, owner.format);
        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        JFormattedTextField ftf = getTextField();
        ftf.setFormatterFactory(factory);
        try {
            // The column count fits the longer of the formatted model bounds, so either bound
            // shows unclipped; a ParseException only leaves the default width.
            String maxString = formatter.valueToString(owner.toSpinnerFloat((Integer)model.getMinimum()));
            String minString = formatter.valueToString(owner.toSpinnerFloat((Integer)model.getMaximum()));
            ftf.setColumns(Math.max(maxString.length(), minString.length()));
        } catch (ParseException e) {
            // nop
        }
        ftf.setValue(owner.toSpinnerFloat((Integer)spinner.getValue()));
    }

    public final void stateChanged(ChangeEvent e) {
        JSpinner spinner = (JSpinner)e.getSource();
        getTextField().setValue(owner.toSpinnerFloat((Integer)spinner.getValue()));
    }

    public final void propertyChange(PropertyChangeEvent e) {
        JSpinner spinner = getSpinner();
        if (spinner == null) {
            // Indicates we aren't installed anywhere.
            return;
        }
        Object source = e.getSource();
        String propName = e.getPropertyName();
        if ((source instanceof JFormattedTextField) &&
            "value".equals(propName)) {
            // Kept so that a value the model refuses can be put back into the field.
            Float lastValue = owner.toSpinnerFloat((Integer)spinner.getValue());
            try {
                // When setValue throws, the field is reset to lastValue so that field and model
                // show the same number.
                spinner.setValue(owner.toThousandths(
                        (Float)getTextField().getValue()));
            } catch (IllegalArgumentException iae) {
                PrintSetupDialog.LOG.debug(iae);
                try {
                    ((JFormattedTextField)source).setValue(lastValue);
                } catch (IllegalArgumentException iae2) {
                    // nop
                }
            }
        }
    }
}
