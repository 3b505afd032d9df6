/*
 * Shows the owner's progress dialog with a message naming the last element of the owner's path,
 * then has the owner refresh its list on the thread that runs this task.
 */
package com.gallarel.dialogs;

import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

final class AddStampsTask implements Runnable {
    private ListModelSource owner;

    AddStampsTask(final ListModelSource owner) {
		this.owner=owner;
	}

	public final void run() {
        owner.progressDialog.setMessage(AppUtil.fillPlaceholder(Messages.getString("dialog.Stamps.AddingMsg"), FileUtils.displayName(FileUtils.lastPathElement(owner.getPath()))));
        owner.progressDialog.showProgress();
        owner.refreshList();
    }
}
