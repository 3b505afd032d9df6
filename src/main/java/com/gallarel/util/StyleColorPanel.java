package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.basic.BasicButtonUI;

import com.gallarel.model.GroupObject;
import com.gallarel.model.ModelObject;
import com.gallarel.model.Page2;

/**
 * A color chooser tab with the colors already used on a page (every "...color" setting of the
 * page and of its objects, groups included), so a color can be matched; a swatch click selects it.
 */
public final class StyleColorPanel extends AbstractColorChooserPanel implements ActionListener {

	private final Set<Color> colors = new LinkedHashSet<Color>();

	public StyleColorPanel(Page2 page) {
		collect(page);
		collect(page.items);
	}

	private void collect(List items) {
		for (Object o : items) {
			collect((ModelObject) o);
			if (o instanceof GroupObject) {
				collect(((GroupObject) o).children);
			}
		}
	}

	// Every setting whose name contains "color" and that holds a number is a color.
	private void collect(ModelObject object) {
		for (Enumeration e = object.propertyNames(); e.hasMoreElements();) {
			String key = String.valueOf(e.nextElement());
			if (key.toLowerCase().indexOf("color") >= 0) {
				try {
					colors.add(new Color(Integer.parseInt(object.getProperty(key).trim())));
				} catch (RuntimeException ex) {
					// not a number: not a color value
				}
			}
		}
	}

	@Override
	protected void buildChooser() {
		setLayout(new BorderLayout(0, 30));
		JPanel panel = new JPanel(new GridLayout(0, 10, 3, 3));
		BasicButtonUI ui = new BasicButtonUI();
		Dimension size = new Dimension(30, 30);
		for (Color c : colors) {
			JButton button = new JButton();
			button.setUI(ui);
			button.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			button.setBackground(c);
			button.setPreferredSize(size);
			button.setContentAreaFilled(false);
			button.setFocusable(false);
			button.setOpaque(true);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.addActionListener(this);
			panel.add(button);
		}
		add(new JLabel(getDisplayName()), BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		getColorSelectionModel().setSelectedColor(((JButton) e.getSource()).getBackground());
	}

	@Override
	public void updateChooser() {
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("PageColors");
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}
