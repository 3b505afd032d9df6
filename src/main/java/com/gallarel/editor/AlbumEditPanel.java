/*
 * Builds the album editor's tool sidebar as a scrolling vertical stack of collapsible task panes,
 * each wrapping one tool panel. buildUi first injects its colour resources and writes them into
 * UIManager. It then switches temporarily to the Mac OS X SwingX addon, so the container and panes
 * take that look. It also stores each tool panel in the field inherited from AbstractEditPanel.
 * When an item is selected, showObjectPane collapses every pane, opens the one that matches the
 * item's type, and passes the item on to the superclass. collapseOtherPanes lets other classes in
 * the package close every pane but one.
 */
package com.gallarel.editor;

import com.gallarel.editor.controls.BackgroundPanel;
import com.gallarel.editor.controls.CheckAlbumPanel;
import com.gallarel.editor.controls.LinkOptionsPanel;
import com.gallarel.editor.controls.MusicPanel;
import com.gallarel.editor.controls.PhotoBoxPanel;
import com.gallarel.editor.controls.PhotoToolPanel;
import com.gallarel.editor.controls.PropertiesPanel;
import com.gallarel.editor.controls.RotationControls;
import com.gallarel.editor.controls.ShapeToolPanel;
import com.gallarel.editor.controls.SharePanel;
import com.gallarel.editor.controls.StampToolPanel;
import com.gallarel.framework.AbstractEditPanel;
import com.gallarel.framework.ui.ListScroller;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;
import org.jdesktop.swingx.plaf.macosx.MacOSXLookAndFeelAddons;

/**
 * Edit panel holding one collapsible task pane per kind of tool; the pane
 * matching the selected object is expanded.
 */
public class AlbumEditPanel extends AbstractEditPanel
{
	private static final Logger log = Logger.getLogger(AlbumEditPanel.class);

	/**
	 * References are kept only for the panes that showObjectPane opens by item type; the other
	 * panes are added to the container but not stored.
	 */
	private JXTaskPane photosPane;
	private JXTaskPane embellishmentsPane;
	private JXTaskPane textPane;
	private JXTaskPane shapesPane;
	private JXTaskPane stampsPane;
	private JXTaskPane linkPane;
	private ListScroller scrollPane;
	/**
	 * Package-private so the static collapseOtherPanes can reach it; it holds only JXTaskPane
	 * children, which the casts in this class rely on.
	 */
	JXTaskPaneContainer taskPaneContainer;

	/**
	 * These colours are filled by the resource injector at the start of buildUi and copied into
	 * UIManager there; they are null before that.
	 */
	@InjectedResource(key="AlbumEditPanel.containerBackground")
	private Color containerBackground;
	@InjectedResource(key="AlbumEditPanel.titleForeground")
	private Color titleForeground;
	@InjectedResource(key="AlbumEditPanel.titleOver")
	private Color titleOver;
	@InjectedResource(key="AlbumEditPanel.titleBackgroundGradientStart")
	private Color titleGradientStart;
	@InjectedResource(key="AlbumEditPanel.titleBackgroundGradientEnd")
	private Color titleGradientEnd;
	@InjectedResource(key="AlbumEditPanel.panelBackground")
	private Color panelBackground;


	@Override
   protected void buildUi()
   {
		// Injection must run first, because the UIManager entries below read the injected colours.
		ResourceInjector.get().inject(new Object[] { this });

		setLayout(new BorderLayout());
		setOpaque(false);

		// The current addon is saved so it can be put back at the end; the container and every
		// pane are built while the Mac OS X addon is active.
		LookAndFeelAddons addon = LookAndFeelAddons.getAddon();
		LookAndFeelAddons.setAddon(new MacOSXLookAndFeelAddons());
		// These defaults are set before the container and panes exist so their UI delegates read
		// them; they are not reset afterwards and stay in UIManager.
		UIManager.put("TaskPaneContainer.background", containerBackground);
		UIManager.put("TaskPaneContainer.useGradient", Boolean.FALSE);
		UIManager.put("TaskPane.titleForeground", titleForeground);
		UIManager.put("TaskPane.titleOver", titleOver);
		UIManager.put("TaskPane.titleBackgroundGradientStart", titleGradientStart);
		UIManager.put("TaskPane.titleBackgroundGradientEnd", titleGradientEnd);
		UIManager.put("TaskPane.background", panelBackground);

		taskPaneContainer = new JXTaskPaneContainer();
		taskPaneContainer.setOpaque(false);
		// Two pixels of empty space at left and right, none at top and bottom.
		taskPaneContainer.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		((VerticalLayout)taskPaneContainer.getLayout()).setGap(2);

		BackgroundPanel backgroundPanel = new BackgroundPanel();
		// Each tool panel is handed to its inherited field and its pane is appended, so panes
		// appear top to bottom in the order of these steps.
		backgroundObjPanel = backgroundPanel;
		taskPaneContainer.add(createTaskPane(Messages.getString("EditPanel_BackgroundsTab"), "/images/backgrounds.png", backgroundPanel));

		PhotoToolPanel photoToolPanel = new PhotoToolPanel();
		photoObjPanel = photoToolPanel;
		taskPaneContainer.add(photosPane = createTaskPane(Messages.getString("EditPanel_PhotosTab"), "/images/editphoto.png", photoToolPanel));

		PropertiesPanel textPanel = new PropertiesPanel();
		textObjPanel = textPanel;
		taskPaneContainer.add(textPane = createTaskPane(Messages.getString("EditPanel_TextTab"), "/images/titlesjournaling.png", textPanel));

		RotationControls embellishmentPanel = new RotationControls();
		embellishObjPanel = embellishmentPanel;
		taskPaneContainer.add(embellishmentsPane = createTaskPane(Messages.getString("EditPanel_EmbellishmentsTab"), "/images/embellishments.png", embellishmentPanel));

		ShapeToolPanel shapePanel = new ShapeToolPanel();
		shapeObjPanel = shapePanel;
		taskPaneContainer.add(shapesPane = createTaskPane(Messages.getString("EditPanel_ShapesTab"), "/images/shapes.png", shapePanel));

		StampToolPanel stampPanel = new StampToolPanel();
		stampObjPanel = stampPanel;
		taskPaneContainer.add(stampsPane = createTaskPane(Messages.getString("EditPanel_StampsTab"), "/images/embellishments.png", stampPanel));

		LinkOptionsPanel linkPanel = new LinkOptionsPanel();
		linkObjPanel = linkPanel;
		taskPaneContainer.add(linkPane = createTaskPane(Messages.getString("EditPanel_LinkTab"), "/images/videomultimedia.png", linkPanel));

		MusicPanel musicPanel =	new MusicPanel();
		audioPanel = musicPanel;
		taskPaneContainer.add(createTaskPane(Messages.getString("EditPanel_MusicTab"), "/images/musicnarration.png", musicPanel));

		PhotoBoxPanel layoutPanel = new PhotoBoxPanel();
		layoutObjPanel = layoutPanel;
		taskPaneContainer.add(createTaskPane(Messages.getString("EditPanel_LayoutsTab"), "/images/photolayout.png", layoutPanel));

		CheckAlbumPanel checkPanel = new CheckAlbumPanel();
		checkAlbumPanel = checkPanel;
		taskPaneContainer.add(createTaskPane(Messages.getString("EditPanel_CheckAlbumTab"), "/images/checkalbum.png", checkPanel));

		SharePanel sharePanel = new SharePanel();
		shareAlbumPanel = sharePanel;
		taskPaneContainer.add(createTaskPane(Messages.getString("EditPanel_ShareAlbumTab"), "/images/sharealbum.png", sharePanel));

		scrollPane = new ListScroller(taskPaneContainer, 1);
		scrollPane.setOpaque(false);
		add(scrollPane, BorderLayout.CENTER);

		// Restores the addon saved at the start, so components created later use it again.
		LookAndFeelAddons.setAddon(addon);
   }


	/**
	 * Creates a <code>JXTaskPane</code> with the given text, icon path and panel.
	 *
	 * @param title The title of the task pane.
	 * @param iconPath Classpath resource path of the icon image, or null for no icon.
	 * @param panel Panel content for the task pane, or null.
	 * @return JXTaskPane
	 */
	private JXTaskPane createTaskPane(String title, String iconPath, JPanel panel)
	{
		JXTaskPane taskPane = new JXTaskPane();
		// Each pane reports its expand and collapse animation to a TaskPaneScrollListener bound to
		// this panel.
		taskPane.addPropertyChangeListener("animationState", new TaskPaneScrollListener(this));
		taskPane.setFocusable(false);
		// The 12-point font is derived from the pane's default font and applied after the title
		// and icon are set.
		Font font = taskPane.getFont().deriveFont(12f);
		taskPane.setTitle(title);
		if (iconPath != null)
			taskPane.setIcon(new ImageIcon(getClass().getResource(iconPath)));
		taskPane.setFont(font);
		// Panes start collapsed; showObjectPane later opens at most one of them.
		taskPane.setCollapsed(true);

		// The content pane and its two ancestors are made non-opaque so the container background
		// shows through the pane body.
		JComponent contentPane = (JComponent)taskPane.getContentPane();
		contentPane.setOpaque(false);
		((JComponent)contentPane.getParent()).setOpaque(false);
		((JComponent)(((JComponent)contentPane.getParent()).getParent())).setOpaque(false);
		contentPane.setBorder(BorderFactory.createEmptyBorder());

		if (panel != null)
		{
			panel.setBorder(BorderFactory.createEmptyBorder());
			// The tool panel is wrapped in a GridBagLayout panel with default constraints, which
			// keeps it at its preferred size and centred.
			JXPanel p = new JXPanel(new GridBagLayout());
			// The gradient height is the panel's preferred height at build time, so one sweep
			// covers the panel; e.g. a 120-pixel panel fades from start to end colour over 120
			// pixels.
			AbstractPainter ap = PanelPainters.getInstance().createControlPanelPainter(panel.getPreferredSize().height);
			p.setBackgroundPainter(ap);
			// The border is drawn on the left, bottom and right only, in the TaskPane.borderColor
			// of the addon active at build time.
			p.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, UIManager.getColor("TaskPane.borderColor")));
			p.add(panel, new GridBagConstraints());
			taskPane.add(p);
		}
		return taskPane;
	}


	/**
	 * Displays the appropriate tab based upon which item is selected.
	 */
	@Override
   public void showObjectPane(Item selectedObject)
	{
		// Every pane is collapsed first, so after this call at most the one matching pane is open.
		Component[] components = taskPaneContainer.getComponents();
		for (Component c : components)
		{
			JXTaskPane tp = (JXTaskPane)c;
			tp.setCollapsed(true);
		}

		// Branches are tried in order and the first instanceof match wins, so an object of more
		// than one listed type opens the earlier pane. A null selection matches none and falls
		// through to showDefaultPane.
		if (selectedObject instanceof TextObject)
		{
			if (textPane.isCollapsed())
				textPane.setCollapsed(false);
		}
		else if (selectedObject instanceof ImageObject)
		{
			if (photosPane.isCollapsed())
	         photosPane.setCollapsed(false);
		}
		else if (selectedObject instanceof EmbellishObject)
		{
			if (embellishmentsPane.isCollapsed())
				embellishmentsPane.setCollapsed(false);
		}
		else if (selectedObject instanceof LinkItem)
		{
			if (linkPane.isCollapsed())
				linkPane.setCollapsed(false);
		}
		else if (selectedObject instanceof ShapeObject)
		{
			if (shapesPane.isCollapsed())
				shapesPane.setCollapsed(false);
		}
		else if (selectedObject instanceof StampObject)
		{
			if (stampsPane.isCollapsed())
				stampsPane.setCollapsed(false);
		}
		else
		{
			showDefaultPane();
		}
		// The superclass is called after the panes are set, for every selection including the
		// default case.
		super.showObjectPane(selectedObject);
	}


	/**
	 * Collapses every task pane of the panel except the given one.
	 */
	static void collapseOtherPanes(AlbumEditPanel panel, JXTaskPane expandedPane)
	{
		Component[] components = panel.taskPaneContainer.getComponents();
		for (Component c : components)
		{
			// Panes are compared by identity; passing null, or a pane not in the container,
			// collapses all of them.
			if (c != expandedPane)
				((JXTaskPane)c).setCollapsed(true);
		}
	}
}
