/*
 * Chooses which sub-wizard follows the step named stepName: photoWizard when the setting
 * PhotoRadioButton is Boolean.TRUE, and otherWizard when it is false or missing. For any other
 * step getWizardForStep returns null, so no branch is added there.
 */
package com.gallarel.actions;

import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;

final class PhotoBranchController extends WizardBranchController
{
	private String stepName;
	private Wizard photoWizard;
	private Wizard otherWizard;

	public PhotoBranchController(PhotobookWizardAction act, WizardPage[] pages, String stepName, Wizard photoWizard, Wizard otherWizard)
	{
		super(pages);
		this.stepName = stepName;
		this.photoWizard = photoWizard;
		this.otherWizard = otherWizard;
	}
	
    public final Wizard getWizardForStep(String stepId, Map settings)
    {
    	// select the sub wizard based on selection from the 1st page
    	if (stepName.contentEquals(stepId))
    	{
    		Object b = settings.get("PhotoRadioButton");
    		if (Boolean.TRUE.equals(b))
    			return photoWizard;
    		return otherWizard;
    	}
    	return null;
	}
}
