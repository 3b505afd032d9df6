/*
 * Change listener for a FloatSlider in the print setup dialog. Once the user releases the slider,
 * it copies the slider's value into both custom size spinners, rebuilds the image count choices,
 * selects the last choice and redraws the preview.
 */
package com.gallarel.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener {
    private PrintSetupDialog owner;

    SliderChangeListener(PrintSetupDialog dialog) {
        owner = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        FloatSlider slider = (FloatSlider) e.getSource();
        // Values produced while dragging are skipped, so the update runs once with the final
        // value.
        if (!slider.getValueIsAdjusting()) {
            slider.setToolTipText(String.valueOf(slider.getFloatValue()));
            // Margin listeners are detached while the spinners are set by code, so those changes
            // do not trigger the margin handlers; they are reattached at the end.
            owner.detachMarginListeners();
            owner.customWidthSpinner.setValue(slider.getFloatValue());
            owner.customHeightSpinner.setValue(slider.getFloatValue());
            owner.horizontalSpacingSpinner.setEnabled(true);
            owner.verticalSpacingSpinner.setEnabled(true);
            owner.updateImageCountCombo();
            if (owner.imageCountCombo.getItemCount() > 1) {
                owner.horizontalSpacingSpinner.setEnabled(true);
                owner.verticalSpacingSpinner.setEnabled(true);
            }

            // The image count listener is removed so selecting the last entry does not fire it,
            // and the preview is then redrawn directly.
            owner.imageCountCombo.removeActionListener(owner.imageCountListener);
            // With an empty combo the index is -1, which clears the selection.
            owner.imageCountCombo.setSelectedIndex(owner.imageCountCombo.getItemCount() - 1);
            owner.updatePreview();
            owner.imageCountCombo.addActionListener(owner.imageCountListener);
            owner.attachMarginListeners();
        }
    }
}
