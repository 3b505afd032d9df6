/*
 * On release of the Enter key, reruns the owning print dialog's margin listener with a change
 * event whose source is its bottom-margin spinner.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

final class EnterKeyListener2 extends KeyAdapter {

    private PrintSetupDialog owner;
	
    EnterKeyListener2(PrintSetupDialog owner)
    {
        this.owner=owner;
    }
	
	@Override
	public final void keyReleased(KeyEvent e) {	
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			owner.marginListener.stateChanged( new ChangeEvent(owner.bottomMarginSpinner)  );
	}
	

}
