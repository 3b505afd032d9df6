/*
 * Callback for wizard navigation events; MixWizard implements it to move between steps.
 */
package com.gallarel.mixer;

import java.awt.event.ActionEvent;

public interface StepHandler {
   void handleStep(ActionEvent event);
}
