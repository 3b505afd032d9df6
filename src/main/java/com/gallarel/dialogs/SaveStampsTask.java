/*
 * Background job that adds a stamp from the owner's current path and, when that path contains the
 * stamps directory name, stores it as the preferred stamps path; when finished it hides the
 * owner's progress dialog if it is still visible.
 */
package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddStampAction;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Component;

final class SaveStampsTask extends BackgroundTask {
    private ListModelSource owner2;

    SaveStampsTask(final ListModelSource owner22, final Component obj) {
        super(obj);
        owner2 = owner22;
    }

    @Override
    protected final void doInBackground() {
        ActionFactory.getAction(AddStampAction.class);
        AddStampAction.addStamp(null, owner2.getPath());
        if (owner2.getPath().contains(Messages.getString("StampsDir"))) Preferences2.getInstance().stampsPath = owner2.getPath();
    }

    @Override
    protected final void onFinished() {
        if (owner2.progressDialog.isVisible()) owner2.progressDialog.hideProgress();
    }

}
