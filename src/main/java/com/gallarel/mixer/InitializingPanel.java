/*
 * Base panel whose constructor runs the subclass's initComponents, printing rather than throwing
 * any exception, so a panel can end up partly built.
 */
package com.gallarel.mixer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class InitializingPanel extends JPanel
{
	JRadioButton radioButton = new JRadioButton();
	JCheckBox checkBox = new JCheckBox();
	
	//Construct the panel
	public InitializingPanel()
	{
		try
		{
			// This runs before the subclass's own field initializers.
			initComponents();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//Component initialization
	abstract void initComponents();
	
}
