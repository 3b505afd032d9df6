/*
 * Builds a wizard page offering two mutually exclusive calendar layouts, two pages per month or
 * one page per month, each with a radio button, a sample image and an explanation. The constructor
 * places every component at fixed pixel positions, and validateContents reports an error only
 * while neither button is selected. Two pages per month starts selected.
 */
package com.gallarel.export.wizard;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.netbeans.spi.wizard.WizardPage;

public final class CalendarTypePage extends WizardPage {
	private JRadioButton twoPageButton = new JRadioButton();
	private JRadioButton onePageButton = new JRadioButton();
	
	public CalendarTypePage() {
		try {
			// Any failure while building, such as a missing image resource, is only printed, and
			// the page is then left empty because every add happens at the end of jbInit.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// With a null layout nothing is sized or moved automatically, so every component needs
		// explicit bounds or it stays at zero size and never shows.
		this.setLayout(null);
		
		JLabel prompt = new JLabel();
		prompt.setText("Choose your calendar type:");
		prompt.setBounds(new Rectangle(10, 10, 365, 22));
		
		twoPageButton.setText("Two Pages Per Month");
		twoPageButton.setBounds(new Rectangle(10, 59, 216, 22));
		// The wizard library stores a named component's value in the wizard data under that name,
		// so renaming a button changes its key.
		twoPageButton.setName("Calendar_2PageOption");
		twoPageButton.setFocusable(false);
		twoPageButton.setSelected(true);

		// getResource returns null when the image is not on the classpath, and the ImageIcon
		// constructor then throws, which lands in the constructor's catch.
		Icon calendarimg = new ImageIcon(getClass().getResource("/images/dlg/calendar2page.png"));
		
		JLabel calendarimglabel = new JLabel(calendarimg);
		calendarimglabel.setBounds(new Rectangle(341, 45, 66, 128));

		JLabel detail = new JLabel();
		detail.setText(
				"<html><font size=\"-1\">" +
				"These calendars typically have two pages for each month: a page of designs and photos " +
				"and a calendar grid for that month. When displayed, the binding is between the two pages" +
				" for that month.</html>");
		detail.setBounds(new Rectangle(40, 87, 300, 60));
		detail.setVerticalAlignment(JLabel.TOP);
		
		onePageButton.setText("One Page Per Month");
		onePageButton.setBounds(new Rectangle(10, 209, 189, 22));
		onePageButton.setName("Calendar_1PageOption");
		onePageButton.setFocusable(false);

		Icon calendar1pageimg = new ImageIcon(getClass().getResource("/images/dlg/calendar1page.png"));
		
		JLabel calendar1pageimglabel = new JLabel(calendar1pageimg);
		calendar1pageimglabel.setBounds(new Rectangle(341, 209, 66, 70));
		
		JLabel detail1page = new JLabel();
		detail1page.setText(
				"<html><font size=\"-1\">" +
				"These calendars typically have one page for each month. The page consists of designs, " +
				"photos, and a calendar grid for that month. When displayed, the binding is at the top " +
				"of the page for that month.</html>");
		detail1page.setBounds(new Rectangle(40, 237, 300, 60));
		detail1page.setVerticalAlignment(JLabel.TOP);
		
		// The group keeps at most one button selected; with the first one preselected, clicking
		// can switch the choice but cannot clear it.
		ButtonGroup tppbg = new ButtonGroup();
		tppbg.add(twoPageButton);
		tppbg.add(onePageButton);
		
		this.add(prompt);
		this.add(twoPageButton);
		this.add(onePageButton);
		this.add(detail);
		this.add(detail1page);
		this.add(calendarimglabel);
		this.add(calendar1pageimglabel);
	}
	
	/**
	 * Returning null lets the wizard continue, while a returned string is shown as the problem and
	 * blocks moving on.
	 */
	protected final String validateContents(Component component, Object event) {
		if (twoPageButton.isSelected() || onePageButton.isSelected()) {
			return null;
		} else {
			return "Choose one of the calendar types above.";
		}
	}
	
	public static String getDescription() {
		return "Calendar Type";
	}

}
