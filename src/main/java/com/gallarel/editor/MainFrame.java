/*
 * Builds the album editor's main window on top of MainWindow. createMenus fills the menu bar and
 * calls updateMenus for the File menu. createContent lays out the toolbar from createToolBar, the
 * resource tabs, the scrolling page canvas with rulers, the page strip with its music bar and the
 * right-hand control panel. Menu items and toolbar buttons either wrap action objects fetched from
 * ActionFactory by class, or register the frame itself as listener, and the frame's
 * actionPerformed then tells them apart by action command. Feature flags and stored preferences
 * (recent albums, ruler visibility, canvas maximized) are read once while the parts are built, and
 * createMenus has to run before createContent because it creates the desktop pane that
 * createContent may show.
 */
package com.gallarel.editor;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddEmbellishmentAction;
import com.gallarel.actions.AddLinkAction;
import com.gallarel.actions.AddMusicAction;
import com.gallarel.actions.AddSectionAction;
import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.actions.AddTextAction;
import com.gallarel.actions.AddVideoAction;
import com.gallarel.actions.AlignMenuAction;
import com.gallarel.actions.BackgroundColorAction;
import com.gallarel.actions.BackgroundPictureAction;
import com.gallarel.editor.actions.ClearAction;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.CopyAction;
import com.gallarel.actions.CutAction;
import com.gallarel.actions.DeleteAlbumAction;
import com.gallarel.editor.actions.DuplicatePageAction;
import com.gallarel.actions.FindAlbumsAction;
import com.gallarel.actions.ForwardAction;
import com.gallarel.editor.actions.HelpAction;
import com.gallarel.actions.LayerOrderAction;
import com.gallarel.actions.NewAction;
import com.gallarel.actions.NewPageAction;
import com.gallarel.actions.OpenAction;
import com.gallarel.actions.PasteAction;
import com.gallarel.actions.PlayAction;
import com.gallarel.actions.PreviewAction;
import com.gallarel.actions.PrintAction;
import com.gallarel.editor.actions.RedoAction;
import com.gallarel.actions.RenameAlbumAction;
import com.gallarel.actions.RestoreCanvasAction;
import com.gallarel.actions.SaveAction;
import com.gallarel.actions.SendBackwardAction;
import com.gallarel.actions.SendToBackAction;
import com.gallarel.actions.ShowRulerAction;
import com.gallarel.actions.SpellCheckAction;
import com.gallarel.actions.ToFrontAction;
import com.gallarel.actions.UndoAction;
import com.gallarel.actions.ZoomMenuAction;
import com.gallarel.dialogs.DialogFactory;
import com.gallarel.dialogs.DialogFactoryImpl;
import com.gallarel.dialogs.StartingPointDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.AppDesktopPane;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.FillGauge;
import com.gallarel.framework.MainWindow;
import com.gallarel.framework.MusicBarPanel;
import com.gallarel.framework.PageTable;
import com.gallarel.framework.ui.AlbumContentsPanel;
import com.gallarel.framework.ui.AlignedPanel;
import com.gallarel.framework.ui.ContentsView;
import com.gallarel.framework.ui.DockSide;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ListScroller;
import com.gallarel.framework.ui.PhotoGalleryPanel;
import com.gallarel.framework.ui.ResourcesPanel;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.framework.ui.ThinScrollBarUI;
import com.gallarel.framework.ui.WindowMenu;
import com.gallarel.preview.DefaultToolbarBuilder;
import com.gallarel.preview.ToolbarBuilder;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Main application window.
 */
public class MainFrame extends MainWindow {

    static {
        Logger.getLogger(MainFrame.class);
    }


	/**
	 * Starting-point dialog that may sit over the frame. Within this class it is only read and
	 * cleared, by saveProject, which hides it and drops the reference, so a second call finds null
	 * and does nothing.
	 */
	StartingPointDialog overlay;

	/**
	 * Add Image icon.
	 */
	@InjectedResource(key="RG_addImage")
    ImageIcon addImageIcon;
    
    /**
     * Add Embellishment icon.
     */
    @InjectedResource(key="RG_addEmbellishment")
    ImageIcon addEmbellishmentIcon;
    
    /**
     * Add Shape icon.
     */
    @InjectedResource(key="RG_addShape")
    ImageIcon addShapeIcon;
    
    /**
     * Photo Layout icon.
     */
    @InjectedResource(key="RG_photoLayout")
    ImageIcon photoLayoutIcon;
    
    /**
     * Add Stamp icon.
     */
    @InjectedResource(key="RG_addStamp")
    ImageIcon addStampIcon;
    
	/**
	 * Contents icon.
	 */
	@InjectedResource(key="RG_contents")
    ImageIcon contentsIcon;
	
    /**
     * Builds the menu bar and its menus.
     */
    @Override
  public final void createMenus()
    {
        // Create our own menus.
        menuBar = new JMenuBar();
        // All eight top-level menus are created before any is filled, because updateMenus, called
        // next, writes into fileMenu and the blocks below add items to the others. The menus
        // appear left to right in the order they are added to menuBar.
        fileMenu = new JMenu(Messages.getString("Menu.File"));
        // setName gives a component a name separate from its visible title, so the two can change
        // independently; viewMenu and checkAlbumMenu are the two top-level menus left unnamed.
        fileMenu.setName(Messages.getString("frame.main.menu.file.name"));
        editMenu = new JMenu(Messages.getString("Menu.Edit"));
        editMenu.setName(Messages.getString("frame.main.menu.edit.name"));
        arrangeMenu = new JMenu(Messages.getString("Menu.Arrange"));
        arrangeMenu.setName(Messages.getString("frame.main.menu.arrange.name"));
        insertMenu = new JMenu(Messages.getString("Menu.Insert"));
        insertMenu.setName(Messages.getString("frame.main.menu.insert.name"));
        viewMenu = new JMenu(Messages.getString("Menu.View"));
        checkAlbumMenu = new JMenu(Messages.getString("Menu.CheckAlbum"));
        finalizeMenu = new JMenu(Messages.getString("Menu.Finalize"));
        finalizeMenu.setName(Messages.getString("frame.main.menu.finalize.name"));
        helpMenu = new JMenu(Messages.getString("Menu.Help"));
        helpMenu.setName(Messages.getString("frame.main.menu.help.name"));
        
        // Populate the File menu.
        updateMenus();

        // File menu        
        menuBar.add(fileMenu);

        // Edit menu
        {
            // Menu shortcut modifier from the toolkit: the Control mask on Windows and Linux, the
            // Command (meta) mask on macOS, so the accelerators built with it follow the platform
            // convention without per-platform code.
            int shortcutMask = toolkit.getMenuShortcutKeyMask();
            // The three flags are read once, while the Edit menu is built, and nothing in this
            // class rebuilds the menu, so a flag changed after createMenus does not change which
            // items appear.
            FeatureFlags ff = FeatureFlags.getInstance();
            boolean objectLocking 
                = ff.get("EnableObjectLocking");
            boolean multiSection
                = ff.get("SupportMultiSection");
            boolean findReplace
                = ff.get("EnableFindReplace");
                
            // An item built from an Action takes its text, icon, enabled state and accelerator
            // from that action and invokes it directly, so it needs no listener here.
            // createToolBar asks ActionFactory for several of the same action classes again for
            // the toolbar buttons.
            undoItem = new JMenuItem(ActionFactory.getAction(UndoAction.class));
            editMenu.add(undoItem);
    
            // Redo command
            redoItem = new JMenuItem(ActionFactory.getAction(RedoAction.class));
            editMenu.add(redoItem);

            editMenu.addSeparator();

            // Cut target
            cutItem = new JMenuItem(ActionFactory.getAction(CutAction.class));
            editMenu.add(cutItem);

            // Copy target
            copyItem = new JMenuItem(ActionFactory.getAction(CopyAction.class));
            editMenu.add(copyItem);

            // Paste target
            pasteItem = new JMenuItem(ActionFactory.getAction(PasteAction.class));
            editMenu.add(pasteItem);

            // Clear
            clearItem = new JMenuItem(ActionFactory.getAction(ClearAction.class));
            editMenu.add(clearItem);

            // Clear (Delete key)
            deleteKeyItem = new JMenuItem(Messages.getString("Item_Clear"));
            // JMenu.add returns the item, so it can be enabled in the same statement. This item
            // has no explicit command, so it reports its own text, the Item_Clear string, as its
            // action command to the frame's listener.
            editMenu.add(deleteKeyItem).setEnabled(true);
            deleteKeyItem.addActionListener(this);
            // Plain Delete with no modifier. The two-argument getKeyStroke fires on key press,
            // unlike the shortcuts further down, which pass onKeyRelease true.
            deleteKeyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));


            editMenu.addSeparator();

            // Show Editor
            showEditorItem = new JMenuItem(Messages.getString("Item_Editor"));
            editMenu.add(showEditorItem).setEnabled(true);
            showEditorItem.addActionListener(this);

            // Delete, sent as the Clear command
            deleteItem = new JMenuItem(Messages.getString("Item_Delete"));
            // Setting the command to the Item_Clear string gives this item the same action command
            // as the Delete-key item above, so a listener that switches on the command sees one
            // value for both, even though they show different labels.
            deleteItem.setActionCommand(Messages.getString("Item_Clear"));
            editMenu.add(deleteItem).setEnabled(true);
            deleteItem.addActionListener(this);


            // The lock and unlock items are created and wired to the frame whatever
            // EnableObjectLocking says, but they reach the menu only when the flag is on, so the
            // fields are never null even when the items are hidden.
            lockObjectItem = new JMenuItem(Messages.getString("Item_LockObj"));
            lockObjectItem.addActionListener(this);


            unlockObjectsItem = new JMenuItem(Messages.getString("Item_UnlockObjs"));
            unlockObjectsItem.addActionListener(this);


            if (objectLocking) {
                editMenu.add(lockObjectItem).setEnabled(true);
                editMenu.add(unlockObjectsItem).setEnabled(true);
            }
            
            // The explicit command equals the item's text, which is also what JMenuItem would
            // report by default; the page, album and album-shape property items below follow the
            // same pattern.
            deleteShadowItem = new JMenuItem(Messages.getString("Item_DeleteShadow"));
            deleteShadowItem.setActionCommand(Messages.getString("Item_DeleteShadow"));
            editMenu.add(deleteShadowItem).setEnabled(true);
            deleteShadowItem.addActionListener(this);

            editMenu.addSeparator();
            deletePageItem = new JMenuItem(Messages.getString("Item_DeletePage"));
            editMenu.add(deletePageItem).setEnabled(true);
            deletePageItem.addActionListener(this);
            
            // Delete Category (multi-section albums only)
            deleteCategoryItem = new JMenuItem(Messages.getString("Item_DeleteCategory"));
            // Delete Category is added to the menu only for multi-section albums, yet its listener
            // is attached in either case.
            if (multiSection) {
                editMenu.add(deleteCategoryItem).setEnabled(true);
            }
            deleteCategoryItem.addActionListener(this);

            editMenu.addSeparator();

            // Find and Replace
            findReplaceItem = new JMenuItem(Messages.getString("Item_FindReplace"));
            // Ctrl or Cmd+F, firing on key release. A menu accelerator only works while its item
            // is part of the menu bar's hierarchy, so with EnableFindReplace off the shortcut has
            // no effect even though it is set.
            findReplaceItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_F, shortcutMask, true));
            findReplaceItem.addActionListener(this);
            
            // The trailing separator is added only together with the item, so with the flag off
            // there is a single separator above Page Properties rather than two in a row.
            if (findReplace) {
                editMenu.add(findReplaceItem).setEnabled(true);
                editMenu.addSeparator();
            }

            // Page Properties
            pagePropsItem = new JMenuItem(Messages.getString("Item_PageProps"));
            pagePropsItem.setActionCommand(Messages.getString("Item_PageProps"));
            editMenu.add(pagePropsItem).setEnabled(true);
            pagePropsItem.addActionListener(this);
            
            

            // Album Properties
            albumPropsItem = new JMenuItem(Messages.getString("Item_AlbumProps"));
            albumPropsItem.setActionCommand(Messages.getString("Item_AlbumProps"));
            editMenu.add(albumPropsItem).setEnabled(true);
            albumPropsItem.addActionListener(this);

            albumShapeItem = new JMenuItem(Messages.getString("Item_AlbumShape"));
            albumShapeItem.setActionCommand(Messages.getString("Item_AlbumShape"));
            editMenu.add(albumShapeItem).setEnabled(true);
            albumShapeItem.addActionListener(this);
            
            // Preferences
            preferencesItem = new JMenuItem(Messages.getString("Preferences"));
            String osName
                = System.getProperty("os.name");
            // Preferences goes into the Edit menu everywhere but on Mac, whose application menu
            // holds it (PREFS); there the item is built but never added and has no listener.
            if (!osName.startsWith("Mac")) {
                editMenu.addSeparator();
                editMenu.add(preferencesItem);
                preferencesItem.addActionListener(this);
            }

            menuBar.add(editMenu);
        }

        // Arrange menu
        {
            int shortcutMask = toolkit.getMenuShortcutKeyMask();
            
            // Layer
            JMenu layerOrderMenu = new JMenu(ActionFactory.getAction(LayerOrderAction.class));
            arrangeMenu.add(layerOrderMenu);
            // With lightweight popups disabled the submenu opens in its own heavyweight window, so
            // it can appear over heavyweight components in the frame instead of behind them. The
            // top-level menus get the same setting at the end of this method.
            layerOrderMenu.getPopupMenu().setLightWeightPopupEnabled(false);

            // Bring to Front
            toFrontItem = new JMenuItem(ActionFactory.getAction(ToFrontAction.class));
            layerOrderMenu.add(toFrontItem);

            // Send to Back
            sendToBackItem = new JMenuItem(ActionFactory.getAction(SendToBackAction.class));
            layerOrderMenu.add(sendToBackItem);

            layerOrderMenu.addSeparator();

            // Bring Forward
            forwardItem = new JMenuItem(ActionFactory.getAction(ForwardAction.class));
            layerOrderMenu.add(forwardItem);

            // Send Backward
            backwardItem = new JMenuItem(ActionFactory.getAction(SendBackwardAction.class));
            layerOrderMenu.add(backwardItem);

            // The align action both titles the submenu and fills it: populateMenu receives the
            // submenu's popup, so its items come from the action rather than from this method. The
            // cast relies on getAction returning an instance of the requested class.
            AlignMenuAction alignMenuAction
                = (AlignMenuAction)ActionFactory.getAction(
                        AlignMenuAction.class);
            alignMenu = new JMenu(alignMenuAction);
            arrangeMenu.add(alignMenu);
            alignMenuAction.populateMenu(alignMenu.getPopupMenu());

            // Group
            groupItem = new JMenuItem(Messages.getString("Item_Group"));
            // Ctrl or Cmd+G groups; Ungroup adds Shift to the same letter. Both strokes pass
            // onKeyRelease true, so they fire when the key is released.
            groupItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_G, shortcutMask, true));
            arrangeMenu.add(groupItem).setEnabled(true);
            groupItem.addActionListener(this);

            // Ungroup
            ungroupItem = new JMenuItem(Messages.getString("Item_Ungroup"));
            // Adding the masks works like a bitwise OR because the bits differ: on Windows
            // CTRL_MASK 2 plus SHIFT_MASK 1 gives 3, which is Ctrl+Shift+G. Both are the older
            // InputEvent masks, the same kind getMenuShortcutKeyMask returns.
            ungroupItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_G, shortcutMask + InputEvent.SHIFT_MASK, true));
            arrangeMenu.add(ungroupItem).setEnabled(true);
            ungroupItem.addActionListener(this);

            arrangeMenu.addSeparator();

            // Select All Items
            selectAllItem = new JMenuItem(Messages.getString("Item_SelectAll"));
            // Select All uses Ctrl or Cmd+A. Select All Embellishments uses the same mask plus
            // Shift with E, and like the other shortcuts here it fires on release.
            selectAllItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutMask, true));
            arrangeMenu.add(selectAllItem).setEnabled(true);
            selectAllItem.addActionListener(this);
            selectAllEmbellishmentsItem = new JMenuItem(Messages.getString("Item_SelectAllEmbellishments"));
            selectAllEmbellishmentsItem.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_E, shortcutMask + InputEvent.SHIFT_MASK, true));
            arrangeMenu.add(selectAllEmbellishmentsItem).setEnabled(true);
            selectAllEmbellishmentsItem.addActionListener(this);

            arrangeMenu.addSeparator();

            backgroundMenu = new JMenu(Messages.getString("Menu.Background"));
            arrangeMenu.add(backgroundMenu).setEnabled(true);
            backgroundMenu.getPopupMenu().setLightWeightPopupEnabled(false);

            // Background Color
            JMenuItem backgroundColorMenuItem;
            backgroundColorMenuItem
                = new JMenuItem(
                            ActionFactory.getAction(BackgroundColorAction.class));
            backgroundMenu.add(backgroundColorMenuItem);

            // Texture
            textureMenuItem = new JMenuItem(Messages.getString("Item_BackgroundFabric"));
            // Texture and Paper use the Dir_Texture and Dir_Paper strings as commands, and Quick
            // Mix uses the QuickMix string. The frame's listener can therefore tell the three
            // background choices apart without relying on their visible labels.
            backgroundMenu.add(textureMenuItem).addActionListener(this);
            textureMenuItem.setActionCommand(
                    Messages.getString("Dir_Texture"));

            // Paper
            paperMenuItem = new JMenuItem(Messages.getString("Item_BackgroundPaper"));
            backgroundMenu.add(paperMenuItem).addActionListener(this);
            paperMenuItem.setActionCommand(
                    Messages.getString("Dir_Paper"));

            // Quick Mix
            quickMixItem = new JMenuItem(Messages.getString("Item_BackgroundTheme"));
            backgroundMenu.add(quickMixItem).addActionListener(this);
            quickMixItem.setActionCommand(Messages.getString("QuickMix"));

            JMenuItem backgroundPictureMenuItem;
            backgroundPictureMenuItem
                = new JMenuItem(
                            ActionFactory.getAction(BackgroundPictureAction.class));
            backgroundMenu.add(backgroundPictureMenuItem);

            menuBar.add(arrangeMenu);
        }

        // Insert menu
        {
            int shortcutMask = toolkit.getMenuShortcutKeyMask();
            FeatureFlags ff = FeatureFlags.getInstance();
            
            // The section item is always built from AddSectionAction, but it appears only with
            // SupportMultiSection; createToolBar applies the same flag to the section button.
            addSectionItem = new JMenuItem(ActionFactory.getAction(AddSectionAction.class));
            if (ff.get("SupportMultiSection")) {
                insertMenu.add(addSectionItem);
            }

            // Add a New Page
            newPageItem = new JMenuItem(ActionFactory.getAction(NewPageAction.class));
            insertMenu.add(newPageItem);

            // Duplicate an Existing Page
            insertDuplicateItem = new JMenuItem("Insert Duplicate Page");
            // This item and the mirrored one below use fixed English labels instead of Messages
            // strings, so their action commands are those literal texts. They are separate from
            // the DuplicatePageAction item further down.
            insertMenu.add(insertDuplicateItem).setEnabled(true);
            insertDuplicateItem.addActionListener(this);

            // Mirror an Existing Page
            insertMirroredItem = new JMenuItem("Insert Duplicate Page Mirrored");
            // The mirrored item is shown only with EnableMirrorPage, but it is wired to the frame
            // either way.
            if (ff.get("EnableMirrorPage")) {
                insertMenu.add(insertMirroredItem).setEnabled(true);
            }
            insertMirroredItem.addActionListener(this);
            
            insertMenu.addSeparator();

            addQuickMixItem = new JMenuItem(Messages.getString("Item_AddQuickMix"));
            insertMenu.add(addQuickMixItem).setEnabled(true);
            addQuickMixItem.addActionListener(this);

            importPageItem = new JMenuItem(Messages.getString("Item_ImportPage"));
            insertMenu.add(importPageItem).setEnabled(true);
            importPageItem.addActionListener(this);

            insertMenu.addSeparator();

            duplicatePageItem = new JMenuItem(ActionFactory.getAction(DuplicatePageAction.class));
            insertMenu.add(duplicatePageItem);

            addEmbellishmentItem = new JMenuItem(ActionFactory.getAction(AddEmbellishmentAction.class));
            insertMenu.add(addEmbellishmentItem);

            addTextItem = new JMenuItem(ActionFactory.getAction(AddTextAction.class));
            insertMenu.add(addTextItem);

            addVideoItem = new JMenuItem(ActionFactory.getAction(AddVideoAction.class));
            insertMenu.add(addVideoItem);

            addLinkItem = new JMenuItem(ActionFactory.getAction(AddLinkAction.class));
            // Both this item and the toolbar link button give AddLinkAction the one-character
            // command "2".
            addLinkItem.setActionCommand(String.valueOf(2));
            insertMenu.add(addLinkItem);

            // Same pattern as the align submenu: the action titles the menu and populateMenu fills
            // its popup. This submenu's popup keeps the default lightweight setting.
            AddShapeMenuAction shapeMenuAction
                = (AddShapeMenuAction)ActionFactory.getAction(
                                AddShapeMenuAction.class);
            JMenu addShapeMenu 
                = new JMenu(shapeMenuAction);
            shapeMenuAction.populateMenu(addShapeMenu.getPopupMenu());
            insertMenu.add(addShapeMenu);

            addMusicItem = new JMenuItem(ActionFactory.getAction(AddMusicAction.class));
            insertMenu.add(addMusicItem);

            menuBar.add(insertMenu);
        }

        // View menu
        {
            // Preview this Page
            previewItem = new JMenuItem(ActionFactory.getAction(PreviewAction.class));
            viewMenu.add(previewItem);
            // Book preview: the album's pages as a two-page spread in a popup over the window
            viewMenu.add(new JMenuItem(ActionFactory.getAction(PlayAction.class)));


            viewMenu.addSeparator();

            // Temporarily use the check box icon for the radio items.
            Object savedCheckIcon = UIManager.get(
                                    "RadioButtonMenuItem.checkIcon");
            // UIManager defaults are read when a component installs its UI, which for these items
            // happens in their constructors. Radio items created while this key holds the
            // check-box icon therefore look like check boxes. The swap lasts until the restore
            // after the Guides items, so snap-to-grid, show-grid, rulers and the guide sizes get
            // the check icon, while the zoom items created later keep the normal radio indicator.
            UIManager.put("RadioButtonMenuItem.checkIcon",
                                    UIManager.get("CheckBoxMenuItem.checkIcon"));

            // These two items are not in a ButtonGroup, so each click flips only its own state,
            // like a check box.
            snapToGridRadio = new JRadioButtonMenuItem(Messages.getString("Item_SnapToGrid"));
            showGridItem = new JRadioButtonMenuItem(Messages.getString("Item_ShowGrid"));

            // Show Rulers
            ShowRulerAction showRulerAction
                = (ShowRulerAction)ActionFactory.getAction(ShowRulerAction.class);
            // setIcon(null) drops the icon the ruler action would otherwise give this item, and
            // its model is registered with ShowRulerAction, as createToolBar also does for the
            // toolbar ruler toggle. The label is then replaced with the Item_Rulers string.
            showRulersItem = new JRadioButtonMenuItem(showRulerAction);
            showRulersItem.setIcon(null);
            showRulerAction.addButtonModel(showRulersItem.getModel());
            showRulersItem.setText(Messages.getString("Item_Rulers"));
            // The maximize or restore item takes its default text from RestoreCanvasAction; the
            // preference check below decides when that text is replaced.
            maximizeCanvasItem 
                = new JMenuItem(ActionFactory.getAction(RestoreCanvasAction.class));

            // Guides
            guidesMenu = new JMenu(Messages.getString("Item_Guides"));
            viewMenu.add(guidesMenu).setEnabled(true);
            guidesMenu.getPopupMenu().setLightWeightPopupEnabled(false);

            // Large Book
            trimLargeBookItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_LargeBook"));
            guidesMenu.add(trimLargeBookItem).addActionListener(this);
            // Each guide command is the guides menu's localized title, a dot and a fixed suffix:
            // Large, Small, 8x10, 5x7, 4x6, A4, TV or Remove. A handler can match the part after
            // the dot without depending on the item labels. The command is fixed at build time, so
            // later changes to the menu text don't alter it.
            trimLargeBookItem.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("Large").toString());

            // Small Book
            trimSmallBookItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_SmallBook"));
            guidesMenu.add(trimSmallBookItem).addActionListener (this);
            trimSmallBookItem.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("Small").toString());

            // 8x10
            trim8x10Item = new JRadioButtonMenuItem(Messages.getString("Item_Trim_8x10"));
            guidesMenu.add(trim8x10Item).addActionListener (this);
            trim8x10Item.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("8x10").toString());

            // 5x7
            trim5x7Item = new JRadioButtonMenuItem(Messages.getString("Item_Trim_5x7"));
            guidesMenu.add(trim5x7Item).addActionListener (this);
            trim5x7Item.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("5x7").toString());

            // 4x6
            trim4x6Item = new JRadioButtonMenuItem(Messages.getString("Item_Trim_4x6"));
            guidesMenu.add(trim4x6Item).addActionListener (this);
            trim4x6Item.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("4x6").toString());

            // A4
            trimA4Item = new JRadioButtonMenuItem(Messages.getString("Item_Trim_A4"));
            guidesMenu.add(trimA4Item).addActionListener (this);
            trimA4Item.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("A4").toString());

            // TV Safe Area
            trimTvSafeAreaItem = new JRadioButtonMenuItem(Messages.getString("Item_Trim_TVSafeArea"));
            guidesMenu.add(trimTvSafeAreaItem).addActionListener (this);
            trimTvSafeAreaItem.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("TV").toString());

            guidesMenu.addSeparator();

            // Remove guides
            trimRemoveItem = new JMenuItem(Messages.getString("Item_Trim_Remove"));
            guidesMenu.add(trimRemoveItem).addActionListener(this);
            trimRemoveItem.setActionCommand(new StringBuilder().append(guidesMenu.getText())
            .append(".").append("Remove").toString());
            // Restore the radio item icon.
            UIManager.put("RadioButtonMenuItem.checkIcon", savedCheckIcon);

            viewMenu.addSeparator();

            viewMenu.add(snapToGridRadio).setEnabled(true);

            // Initial selection comes from PageCanvas' static fields as they are when the menus
            // are built; createToolBar seeds the grid toggle from the same gridVisible value.
            snapToGridRadio.setSelected(PageCanvas.snapToGrid);
            snapToGridRadio.addActionListener (this);

            viewMenu.add(showGridItem).setEnabled(true);

            showGridItem.setSelected(PageCanvas.gridVisible);
            showGridItem.addActionListener (this);

            viewMenu.addSeparator();

            String showRulerSetting;
            boolean showRuler = false;
            // A missing ShowRuler preference leaves showRuler false, and Boolean.valueOf treats
            // any stored text other than true, ignoring case, as false. createToolBar repeats the
            // same read for the ruler toggle.
            if ((showRulerSetting = Preferences2.getInstance().get("ShowRuler"))
                                 != null) {
                showRuler = Boolean.valueOf(showRulerSetting);
            }
            viewMenu.add(showRulersItem).setEnabled(true);
            showRulersItem.setSelected(showRuler);
            
            viewMenu.add(maximizeCanvasItem);
            String maximizeSetting;
            // Only an explicit false for CanvasMaximized switches the text to Item_MaximizeCanvas.
            // With no stored value the action's own text stays, which matches createContent
            // treating a missing value as maximized.
            if ((maximizeSetting 
                    = Preferences2.getInstance().get("CanvasMaximized"))
                               != null
                        && !Boolean.valueOf(maximizeSetting)) {
                maximizeCanvasItem.setText(
                                    Messages.getString("Item_MaximizeCanvas"));
            }
            
            JMenu zoomMenu
                        = new JMenu(Messages.getString("Item_ZoomCanvas"));
            zoomMenu.getPopupMenu().setLightWeightPopupEnabled(false);
            ZoomMenuAction zoomMenuAction
                = (ZoomMenuAction)ActionFactory.getAction(ZoomMenuAction.class);
            
            JRadioButtonMenuItem zoomMenuButton;
            // All zoom items share one ZoomMenuAction and carry the zoom as their command string:
            // ".75", "1.0", "1.25", "1.5", "2.0", "3.0" and "4.0". addZoomButton registers each
            // item with the action.
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom75"));
            zoomMenuButton.setActionCommand(".75");
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom100"));
            zoomMenuButton.setActionCommand("1.0");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom125"));
            zoomMenuButton.setActionCommand("1.25");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom150"));
            zoomMenuButton.setActionCommand("1.5");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom200"));
            zoomMenuButton.setActionCommand("2.0");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom300"));
            zoomMenuButton.setActionCommand("3.0");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenuButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomMenuButton.setText(Messages.getString("Item_Zoom400"));
            zoomMenuButton.setActionCommand("4.0");
            zoomMenuButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomMenuButton);
            zoomMenu.add(zoomMenuButton);
            
            zoomMenu.addSeparator();
            
            JRadioButtonMenuItem zoomFitButton;
            zoomFitButton = new JRadioButtonMenuItem(zoomMenuAction);
            zoomFitButton.setText(Messages.getString("Item_ZoomFit"));
            // Fit uses the localized Item_ZoomFit text as its command instead of a number, so it
            // stays distinct from the numeric commands.
            zoomFitButton.setActionCommand(Messages.getString("Item_ZoomFit"));
            zoomFitButton.setSelected(true);
            zoomMenuAction.addZoomButton(zoomFitButton);
            zoomMenu.add(zoomFitButton);
            
            // The zoom submenu and its items are built in any case; only with EnableCanvasZoom are
            // the separator and the submenu added to View.
            if (FeatureFlags.getInstance().get("EnableCanvasZoom")) {
                viewMenu.addSeparator();
                viewMenu.add(zoomMenu);
            }
            
            menuBar.add(viewMenu);
        }

    

        // Check menu
        {
            // Check Page
            checkPageItem = new JMenuItem(Messages.getString("Item_Check_Page"));
            checkAlbumMenu.add(checkPageItem);
            checkPageItem.addActionListener (this);
            

            // Analyze
            analyzeItem = new JMenuItem(Messages.getString("Item_Analyze"));
            checkAlbumMenu.add(analyzeItem).setEnabled(true);
            analyzeItem.addActionListener (this);

            // Check Spelling
            spellCheckItem = new JMenuItem(ActionFactory.getAction(SpellCheckAction.class));
            checkAlbumMenu.add(spellCheckItem);

            checkAlbumItem = new JMenuItem(Messages.getString("Item_Check_Album"));

            checkSpellingItem = new JMenuItem(Messages.getString("Item_CheckSpelling"));
            
            // Temporarily use the check box icon for the radio item.
            Object savedCheckIcon = UIManager.get(
                                    "RadioButtonMenuItem.checkIcon");
            // Same icon swap as in the View menu, here covering only the lock-page item, so it
            // shows a check-box indicator.
            UIManager.put("RadioButtonMenuItem.checkIcon",
                                    UIManager.get("CheckBoxMenuItem.checkIcon"));

            lockPageItem = new JRadioButtonMenuItem(Messages.getString("Item_LockPage"));
            // Restore the radio item icon.
            UIManager.put("RadioButtonMenuItem.checkIcon", savedCheckIcon);

            lockPageItem.setActionCommand(Messages.getString("Item_LockPage"));
            checkAlbumMenu.add(lockPageItem).setEnabled(true);

            // The lock item starts unselected on every build, without reading any stored setting;
            // its command equals its text.
            lockPageItem.setSelected(false);
            
            lockPageItem.addActionListener (this);

            menuBar.add(checkAlbumMenu);
        }

        // Finalize menu
        {
            shareMenu = new JMenu(Messages.getString("Item_Share"));

            // Print
            finalizePrintItem = new JMenuItem(ActionFactory.getAction(PrintAction.class));
            // This item and the File menu's print item in updateMenus are both built from
            // PrintAction and get the same component name, so a search by that name finds two
            // components.
            finalizePrintItem.setName(Messages.getString("frame.main.menu.file.item.print.name"));
            finalizeMenu.add(finalizePrintItem);

            // Share: Photo (not added to the menu)
            sharePhotoItem = new JMenuItem(Messages.getString("Item_Share_Photo"));

            // Share: JPEG
            shareJpegItem = new JMenuItem(Messages.getString("Item_Share_Jpeg"));
            finalizeMenu.add(shareJpegItem);
            shareJpegItem.addActionListener(this);

            // Share: Book
            shareBookItem = new JMenuItem(Messages.getString("Item_Share_Book"));
            finalizeMenu.add(shareBookItem);
            shareBookItem.addActionListener(this);

            // Share: Card and Calendar
            shareCardItem = new JMenuItem(Messages.getString("Item_Share_Card"));
            finalizeMenu.add(shareCardItem);
            shareCardItem.addActionListener(this);
            shareCalendarItem = new JMenuItem(Messages.getString("Item_Share_Calendar"));
            finalizeMenu.add(shareCalendarItem);
            shareCalendarItem.addActionListener(this);

            // Share: CD
            shareCdItem = new JMenuItem(Messages.getString("Item_Share_CD"));
            finalizeMenu.add(shareCdItem);
            shareCdItem.addActionListener(this);

            // Movie
            shareMovieItem = new JMenuItem(Messages.getString("Item_Share_Movie"));
            finalizeMenu.add(shareMovieItem);
            shareMovieItem.addActionListener(this);


            // Share: iPod
            shareIpodItem = new JMenuItem(Messages.getString("Item_Share_iPod"));
            finalizeMenu.add(shareIpodItem);
            shareIpodItem.addActionListener(this);

            // Share: DVD
            shareDvdItem = new JMenuItem(Messages.getString("Item_Share_DVD"));
            finalizeMenu.add(shareDvdItem);
            shareDvdItem.addActionListener(this);

            
            menuBar.add(finalizeMenu);
        }

        // Window Menu
        {
            // The Window menu block creates the AppDesktopPane and passes it to WindowMenu.
            // createContent shows desktopPane's view when the canvas is not maximized, so this
            // block has to have run first.
            desktopPane = new AppDesktopPane();
            windowMenu = new WindowMenu(desktopPane);
            menuBar.add(windowMenu);
        }
        
        // Help menu
        {
            // appName becomes the first argument of the website and About patterns through
            // MessageFormat, so a literal apostrophe in those localized strings has to be doubled
            // or it starts a quoted section.
            String appName = Messages.getString("AppName");

            helpItem = new JMenuItem(ActionFactory.getAction(HelpAction.class));
            helpMenu.add(helpItem).setEnabled(true);

            helpMenu.addSeparator();

            // Updates
            updatesItem = new JMenuItem(Messages.getString("Item_Updates"));
            helpMenu.add(updatesItem).setEnabled(true);
            updatesItem.addActionListener (this);

            helpMenu.addSeparator();

            // User Guide
            userGuideItem = new JMenuItem(Messages.getString("Item_UserGuide"));
            helpMenu.add(userGuideItem).setEnabled(true);
            userGuideItem.addActionListener (this);

            helpMenu.addSeparator();


            // Register
            sendBackwardItem = new JMenuItem(Messages.getString("Item_Register"));
            // The registration item is held in sendBackwardItem; the frame's listener receives its
            // Item_Register text as the command.
            helpMenu.add(sendBackwardItem).setEnabled(true);
            sendBackwardItem.addActionListener (this);
            // Web site
            websiteItem = new JMenuItem(MessageFormat.format(Messages.getString("Item_MMWeb"), appName));
            helpMenu.add(websiteItem).setEnabled(true);
            websiteItem.addActionListener (this);


            helpMenu.addSeparator();

            // About
            aboutItem = new JMenuItem(MessageFormat.format(Messages.getString("Item_About"), appName));
            helpMenu.add(aboutItem).setEnabled(true);
            aboutItem.addActionListener (this);

            menuBar.add(helpMenu);
        }
        
        // Once the bar is installed, the eight menus created at the top of the method switch to
        // heavyweight popups; the Window menu keeps its default.
        setJMenuBar(menuBar);

        fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        arrangeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        insertMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        viewMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        checkAlbumMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        finalizeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
}
    
    /**
     * Builds the File menu items.
     */
  public final void updateMenus()
    {
        // Appends the File menu's items to fileMenu and removes nothing, so it expects fileMenu to
        // exist and be empty; createMenus calls it right after creating the menus. Each call
        // appends a full set of items.
        int shortcutMask = toolkit.getMenuShortcutKeyMask();

        // New album
        newProjectItem = new JMenuItem(ActionFactory.getAction(NewAction.class));
        newProjectItem.setName(Messages.getString("frame.main.menu.file.item.new.name"));
        fileMenu.add(newProjectItem);

        // Open album
        openProjectItem = new JMenuItem(ActionFactory.getAction(OpenAction.class));
        openProjectItem.setName(Messages.getString("frame.main.menu.file.item.open.name"));
        fileMenu.add(openProjectItem);
        
        // Open Recent Album
        recentMenu = new JMenu(Messages.getString("Item_Recent"));
        // The Recent submenu is added before it is filled, and like the other menus here its popup
        // is made heavyweight.
        fileMenu.add(recentMenu);
        recentMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // Populate with up to nine existing recent albums.
        int count = 0;
        // Starting from the first Recent value, each pass asks nextValue for the following one.
        // The walk stops on a null or empty value, or once nine existing files are listed.
        JMenuItem item;
        String obsoleteItem = null;
        String value = Preferences2.getInstance().get("Recent");
        // count rises only for files that exist, so missing files don't use up one of the nine
        // slots; entries after the ninth existing file are neither shown nor checked.
        while ((value != null) && (value.length() > 0) && (count < 9)) {
            File f;
            if ((f = new File(value)).exists()) {
                // The label and the component name are the trimmed file name, while the full
                // stored path becomes the action command, which is what the frame's listener
                // receives when the item is chosen.
                item = new JMenuItem(FileUtils.trimName(f.getName()));
                item.setName(FileUtils.trimName(f.getName()));
                item.setActionCommand(value);
                recentMenu.add(item).addActionListener(this);
                // Shortcuts run from Ctrl or Cmd+1 upward: VK_1 plus count gives VK_1 for the
                // first listed album and VK_9 for the ninth, since the digit key codes are
                // consecutive. That is why the list stops at nine. They fire on key release.
                item.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_1 + count,
                                shortcutMask, true));
                count++;
            } else {
                obsoleteItem = value;
            }
            // The next entry is requested while the stale one is still stored, and only afterwards
            // is the stale one removed, so the walk carries on from the entry it just read.
            value = Preferences2.getInstance().nextValue("Recent", value);
            if (obsoleteItem != null) {
                // The album file does not exist, so remove its reference
                // from the list.
                Preferences2.getInstance().remove("Recent", obsoleteItem);
                // Reset so the next pass removes nothing unless it finds another missing file.
                obsoleteItem = null;
            }
        }

        fileMenu.addSeparator();

        // Close Project
        closeProjectItem = new JMenuItem(ActionFactory.getAction(CloseAction.class));
        closeProjectItem.setName(Messages.getString("frame.main.menu.file.item.close.name"));
        fileMenu.add(closeProjectItem);

        fileMenu.addSeparator();
        
        
        // Save Project
        saveProjectItem = new JMenuItem(ActionFactory.getAction(SaveAction.class));
        saveProjectItem.setName(Messages.getString("frame.main.menu.file.item.save.name"));
        fileMenu.add(saveProjectItem);
        
        // SaveAs
        saveAsItem = new JMenuItem(Messages.getString("Item_SaveAs"));
        saveAsItem.setName(Messages.getString("frame.main.menu.file.item.saveAs.name"));
        fileMenu.add(saveAsItem).setEnabled(true);
        saveAsItem.addActionListener (this);
        

        // SaveAuto
        saveAutoPageItem = new JMenuItem(Messages.getString("Item_SaveAutoPage"));
        saveAutoPageItem.setName(Messages.getString("frame.main.menu.file.item.saveAuto.name"));
        fileMenu.add(saveAutoPageItem).setEnabled(true);
        saveAutoPageItem.addActionListener (this);
        

        fileMenu.addSeparator();
        JMenuItem menuItem;
        // The Delete Album item is kept only in a local variable; it is reached through its action
        // and its component name.
        menuItem = new JMenuItem(ActionFactory.getAction(
                                DeleteAlbumAction.class));
        menuItem.setName(Messages.getString("frame.main.menu.file.item.delete.name"));
        fileMenu.add(menuItem);

        renameAlbumItem = new JMenuItem(ActionFactory.getAction(
                            RenameAlbumAction.class));
        renameAlbumItem.setName(Messages.getString("frame.main.menu.file.item.rename.name"));
        fileMenu.add(renameAlbumItem);

        findAlbumsItem = new JMenuItem(ActionFactory.getAction(FindAlbumsAction.class));
        findAlbumsItem.setName(Messages.getString("frame.main.menu.file.item.locate.name"));
        fileMenu.add(findAlbumsItem);

        fileMenu.addSeparator();

        printSetupItem = new JMenuItem(Messages.getString("Item_PrintSetup"));
        printSetupItem.setName(Messages.getString("frame.main.menu.file.item.printSetup.name"));
        fileMenu.add(printSetupItem).setEnabled(true);
        printSetupItem.addActionListener (this);

        // The printer item is built and wired on every platform but appears only on Vista, where
        // Print Setup is also relabelled with the Item_PageSetup text.
        printerItem = new JMenuItem(Messages.getString("dialog.print.button.printer"));

        printerItem.addActionListener (this);

        if (AppUtil.isVista()) {
            printSetupItem.setText(
                    Messages.getString("Item_PageSetup"));
            fileMenu.add(printerItem).setEnabled(true);
        }
        

        // File-menu print item; it shares PrintAction and its component name with the Finalize
        // menu's print item.
        printItem = new JMenuItem(ActionFactory.getAction(PrintAction.class));
        printItem.setName(Messages.getString("frame.main.menu.file.item.print.name"));
        fileMenu.add(printItem);
        
        
        backupItem = new JMenuItem(Messages.getString("Item_Backup"));
        // Backup and Restore are routed by MainWindow.actionPerformed (backupProject, restoreBackup).
        fileMenu.addSeparator();
        // The separator before Backup sets Backup and Restore apart as their own group.
        fileMenu.add(backupItem).addActionListener(this);

        restoreItem = new JMenuItem(Messages.getString("Item_Restore"));
        fileMenu.add(restoreItem).addActionListener(this);

        // Exit is listed and wired only on Windows; on other platforms the item and its name exist
        // but it is not added and has no listener.
        exitItem = new JMenuItem(Messages.getString("Item_Exit"));
        exitItem.setName(Messages.getString("frame.main.menu.file.item.exit.name"));
        if (AppUtil.isWindows()) {
            fileMenu.addSeparator();
            fileMenu.add(exitItem).setEnabled(true);
            exitItem.addActionListener(this);
        }

        
        // On macOS the File popup, with everything added above, is passed to stripPopupIcons; no
        // other menu here gets that call.
        if (AppUtil.isMac()) {
            stripPopupIcons(fileMenu.getPopupMenu());
        }
    }

    /**
     * Creates the content of the frame.
     */
    @Override
  public final void createContent()
    {
        // Reads AppContext.splash, the feature flags, the CanvasMaximized preference and the
        // desktopPane and rulerToggle fields, so splash must be set and createMenus must have run.
        // createToolBar is called partway through. The frame panel uses a BorderLayout with no
        // gaps and a gradient background painter from PanelPainters.
        JXPanel framePanel = new JXPanel();
        
        framePanel.setBackgroundPainter(
                PanelPainters.getInstance()
                        .createGradientBackground(1));
        framePanel.setLayout(new BorderLayout(0, 0));
        boolean multiSection
            = FeatureFlags.getInstance().get("SupportMultiSection");
        
        // Create the rulers.
        columnHeader = new RulerPanel(PageLayout.scaledWidth, SwingConstants.HORIZONTAL);
        // The horizontal ruler is sized to the page's scaled width and the vertical one to a fixed
        // 600; both take the ruler label colour from PanelPainters.
        columnHeader.setColor(PanelPainters.getInstance().rulerLabelColor);
        rowHeader = new RulerPanel(600, SwingConstants.VERTICAL);
        rowHeader.setColor(PanelPainters.getInstance().rulerLabelColor);

        // Create canvas panel (top level graphics editor).        
        AppContext.splash.setStatus(Messages.getString("FB_Canvas"));
        // Create the PageCanvas.
        pageCanvas = getThumbnails();
        // The canvas comes from getThumbnails and gets a component name; it becomes the scroll
        // pane's view only when the canvas is maximized, at the end of this method.
        pageCanvas.setName(Messages.getString("frame.main.panel.projectCanvas.name"));

        // The scroll pane, its viewport and the two header viewports are all non-opaque so the
        // frame's gradient shows through. The header viewports are created empty; the rulers made
        // above are not put into them here.
        canvasScrollPane = new JScrollPane();
        canvasScrollPane.setOpaque(false);
        canvasScrollPane.setBorder(
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
        canvasScrollPane.getViewport().setOpaque(false);
        JViewport cs = new JViewport();
        cs.setOpaque(false);
        canvasScrollPane.setColumnHeader(cs);
        JViewport rs = new JViewport();
        rs.setOpaque(false);
        canvasScrollPane.setRowHeader(rs);
        // Both scroll bars get ThinScrollBarUI instead of the look and feel's default bar.
        canvasScrollPane.getVerticalScrollBar().setUI(new ThinScrollBarUI());
        canvasScrollPane.getHorizontalScrollBar().setUI(new ThinScrollBarUI());

        // The contents tree gets the frame as selection and mouse listener only for multi-section
        // albums, the same flag that decides whether the contents tab is added further down.
        projectTree = new ContentsView();
        if (multiSection) {
            projectTree.addTreeSelectionListener(this);
            projectTree.addMouseListener(this);
            
        }
        
        // Create the right-hand panel.
        AppContext.splash.setStatus(Messages.getString("FB_MixPanel"));
        // Right-hand control panel; its getView result is what goes into the right panel holder
        // further down.
        contextMenuHelper = new AlbumEditPanel();
        
        // Create the status area.
        statusBar = new FillGauge();
        ((Component) statusBar).setName(
                Messages.getString("frame.main.panel.fillGauge.name"));
        // The status label is bold 11-point with 2 pixels of left padding, and it is handed to
        // ResourcesPanel below.
        statusLabel = new JLabel("", SwingConstants.LEFT);
        statusLabel.setFont(
                statusLabel.getFont().deriveFont(Font.BOLD, 11.0F));
        FontMetrics fm;
        int statusFontHeight
            = (fm = statusLabel.getFontMetrics(statusLabel.getFont()))
                    .getHeight();
        statusLabel.setForeground(PanelPainters.getInstance().statusTextColor);
        statusLabel.setName(Messages.getString("frame.main.panel.statusArea.name"));
        statusLabel.setBorder(
                BorderFactory.createEmptyBorder(0, 2, 0, 0));

        // Create the toolbar panel.
        AppContext.splash.setStatus(Messages.getString("FB_Toolbar"));
        // createToolBar runs here, before the ruler block at the end; the panel it returns goes
        // into the frame's NORTH slot.
        bottomPanel = createToolBar();
            
        
        // Create the page table (pagination).
        AppContext.splash.setStatus(Messages.getString("FB_PageTable"));
        // The page table is stored as floatingTools and the music bar as frameManager; the table
        // fills pagePanel and the bar runs along its bottom.
        PageTable pt = new PageTable();
        pt.addMouseListener(this);
        pt.setName(Messages.getString("frame.main.panel.pageTable.name"));
        pt.setOpaque(false);
        floatingTools = pt;
        
        // Create the music bar.
        JPanel pagePanel = new JPanel();
        pagePanel.setOpaque(false);
        MusicBarPanel mbp = new MusicBarPanel();
        frameManager = mbp;

        pagePanel.setLayout(new BorderLayout());
        pagePanel.add(pt, BorderLayout.CENTER);
        pagePanel.add(mbp, BorderLayout.SOUTH);
        
        ListScroller sb = new ListScroller (pagePanel,
                                                SwingConstants.HORIZONTAL);
        sb.setOpaque(false);
        // Strip height is 60 pixels plus the music bar's preferred height, so a bar of 40 gives
        // 100. A preferred width of 720 and a maximum width of 32768 let the strip stretch
        // sideways at that fixed height, and setLimit gets the thumbnail width less 7.
        int stackInset 
            = 60 + mbp.getPreferredSize().height;
        sb.setPreferredSize(new Dimension(720, stackInset));
        sb.setMaximumSize(new Dimension(32768, stackInset));
        sb.setLimit(PageLayout.thumbWidth - 7);

        // CanvasMaximized counts as true when absent, and Boolean.valueOf maps any other stored
        // value except true to false; the flag decides at the end which view the scroll pane
        // shows.
        boolean canvasMax = true;
        String maxSetting;
        if ((maxSetting 
                = Preferences2.getInstance().get("CanvasMaximized"))
                           != null) {
            canvasMax = Boolean.valueOf(maxSetting);
        }
        
        // Add right panel.
        JXPanel rightPanelHolder = new JXPanel(new BorderLayout());
        rightPanelHolder.setOpaque(false);
        rightPanelHolder.setBackgroundPainter(PanelPainters.getInstance()
                        .createPanelBorderPainter());

        
        // Right after the control panel view is added, the holder's preferred size is fixed at
        // that size plus 8 pixels of width. Because the value is then fixed, the header added next
        // does not enlarge it.
        rightPanelHolder.add(contextMenuHelper.getView(), BorderLayout.CENTER);

        
        // Create the right panel header.
        rightPanelHolder.setPreferredSize(new Dimension(
                rightPanelHolder.getPreferredSize().width + 8,
                rightPanelHolder.getPreferredSize().height));
        
        AlignedPanel selectionHeaderPanel
            = new AlignedPanel(new BorderLayout(),
                                    DockSide.TOP);
        
        // The header keeps its own preferred width but a fixed height of 23 pixels.
        selectionHeaderPanel.setPreferredSize(new Dimension(
                selectionHeaderPanel.getPreferredSize().width,
                23));
        rightPanelHolder.add(selectionHeaderPanel, BorderLayout.NORTH);

        
        JLabel editHeader;
        // The header text is the literal Control Panel, in a font decoded from Arial-PLAIN-12,
        // with 4 pixels of left padding.
        selectionHeaderPanel.add(editHeader = new JLabel("Control Panel"),
                                    BorderLayout.CENTER);
        editHeader.setFont(Font.decode("Arial-PLAIN-12"));    
        editHeader.setBorder(
                BorderFactory.createEmptyBorder(0, 4, 0, 0));

        // Create left button panel (Resources).
        PhotoGalleryPanel photoBinPanel 
            = new PhotoGalleryPanel(this, new String());

                
        // Both resource panels share one preferred size: the gallery's own preferred width plus
        // 37, and 600 high. A gallery preferring 200 pixels gives 237 by 600. The gallery's
        // maximum is that width by 32768, so only its height can grow.
        Dimension buttonSize
            = new Dimension(
                    photoBinPanel.getPreferredSize().width
                        + 37,
                    600);
        photoBinPanel.setPreferredSize(buttonSize);
        photoBinPanel.setMaximumSize(
                new Dimension(buttonSize.width,
                                32768));
                
        ResourcesPanel selectorPanel
            = new ResourcesPanel(statusLabel,
                    PanelPainters.getInstance(),
                    2);                
        selectorPanel.setPreferredSize(buttonSize);
        // The tab icons come from the Fuse-injected addImageIcon and contentsIcon fields, which
        // stay null until resource injection has run on this frame. The photos tab is always added
        // first, so selectTab(0) picks it; contents is added only for multi-section albums.
        selectorPanel.addTab(photoBinPanel,
            addImageIcon, "photos", "Click to access photos");
        if (multiSection) {
            AlbumContentsPanel collectionContents
                = new AlbumContentsPanel(this, projectTree);
            selectorPanel.addTab(collectionContents,
                    contentsIcon, "contents", "Click to access album contents");
        }
        selectorPanel.selectTab(0);
        
        
        // Wrap the canvas scroll pane.
        JXPanel canvasPanelHolder = new JXPanel(new BorderLayout());
        canvasPanelHolder.setOpaque(false);
        // The cast relies on createPanelBorderPainter returning a RectanglePainter; the other
        // holders take the same painter without a cast.
        canvasPanelHolder.setBackgroundPainter((RectanglePainter) PanelPainters.getInstance()
                        .createPanelBorderPainter());
        canvasPanelHolder.add(canvasScrollPane, BorderLayout.CENTER);
        
    
        JXPanel pagePanelHolder = new JXPanel(new BorderLayout());
        pagePanelHolder.setOpaque(false);
        pagePanelHolder.setBackgroundPainter(PanelPainters.getInstance()
                        .createPanelBorderPainter());
        pagePanelHolder.add(sb, BorderLayout.CENTER);
        
        // The canvas holder fills the centre and the page strip sits below it, with a 1-pixel
        // vertical gap between them.
        headerPanel = new JPanel(new BorderLayout(0, 1));
        headerPanel.setOpaque(false);
        headerPanel.add(canvasPanelHolder, BorderLayout.CENTER);
        headerPanel.add(pagePanelHolder, BorderLayout.SOUTH);
        
        // Create frame layout.
        Box leftFillPanel = Box.createHorizontalBox();
        // One-pixel struts separate the side panels: one to the left of the resource tabs, and one
        // on each side of the control panel.
        leftFillPanel.add(Box.createHorizontalStrut(1));
        leftFillPanel.add(selectorPanel);

        // Toolbar on top, resource tabs on the left, canvas and page strip in the centre, control
        // panel on the right.
        framePanel.add(bottomPanel, BorderLayout.NORTH);
        framePanel.add(leftFillPanel, BorderLayout.WEST);
        framePanel.add(headerPanel, BorderLayout.CENTER);

        Box rightFillPanel = Box.createHorizontalBox();
        rightFillPanel.add(Box.createHorizontalStrut(1));
        rightFillPanel.add(rightPanelHolder);
        rightFillPanel.add(Box.createHorizontalStrut(1));
        framePanel.add(rightFillPanel, BorderLayout.EAST);
    
        // Make the PageCanvas the main view.
        getContentPane().add(framePanel, BorderLayout.CENTER);
        
        // When maximized the page canvas is the scroll pane's view and the rulers follow the
        // toolbar toggle; otherwise the desktop pane's view is shown and ruler visibility is not
        // touched.
        if (canvasMax) {
            canvasScrollPane.setViewportView(pageCanvas);
            // rulerToggle is set in createToolBar, which runs earlier in this method through
            // createToolBar() above. Moving this block ahead of that call would dereference a null
            // field.
            setRulersVisible(rulerToggle.isSelected());
        } else {
            // desktopPane comes from the Window menu block of createMenus, so this branch needs
            // createMenus to have run first.
            canvasScrollPane.setViewportView(desktopPane.getView());
        }
        
        // project is assigned only as the last step, so it is still unset while the components
        // above are built.
        project = new UpdateAction(this);

    }


    /**
     * Runs the dialog open task for this frame.
     */
    @Override
    public final void showSearch()
    {
        // Passes the frame as both constructor arguments and starts the task; what the task shows
        // and when is up to DialogOpenTask.
        DialogOpenTask login
            = new DialogOpenTask(this, this);
        login.start();
    }
    
    /**
     * Hides and releases the overlay dialog, if any.
     */
    public final void saveProject()
    {
        // Nothing is written here: the overlay dialog is hidden and its reference dropped, and
        // with no overlay the call does nothing.
        if (overlay != null) {
            overlay.setVisible(false);
            overlay = null;
        }
    }
    
    /**
     * Returns panel with toolbar buttons along the top of the application's
     * main frame.
     * 
     * @return Toolbar panel.
     */
    private JPanel createToolBar() 
    {
        // Lays out five button rows in one GridBagLayout row, in columns 0 to 4, each after the
        // first offset by a 1-pixel left inset. A weighted strut in column 5 takes the spare
        // width, so the rows stay packed at the left. It also creates gridToggle and rulerToggle,
        // which createContent reads afterwards.
        JPanel toolBarPanel = new JPanel(new GridBagLayout());
        toolBarPanel.setOpaque(false);
        toolBarPanel.setBorder(
                BorderFactory.createEmptyBorder(0, 1, 1, 0));
        
        GridBagConstraints gbc = new GridBagConstraints();
        // Windows buttons get 2 pixels on every side, other platforms 6 on top and 4 elsewhere;
        // macOS adjusts the value right below.
        Insets buttonMargin 
            = AppUtil.isWindows()
                ?  new Insets(2, 2, 2, 2)
                : new Insets(6, 4, 4, 4);
        
        
        // Column 0: Album actions.
        JXPanel fileRow = createToolRow();
        
        newButton = createToolButton(NewAction.class, buttonMargin);
        fileRow.add(newButton);
        // On macOS the first button's margin is zeroed so the insets read next carry no leftover
        // margin, then set to the target minus those insets so the two add up to 6, 4, 4, 4. With
        // insets of 3 on every side this gives a margin of 3, 1, 1, 1. That margin then replaces
        // buttonMargin for every later button in this method.
        if (AppUtil.isMac()) {
            newButton.setMargin(new Insets(0, 0, 0, 0));
            newButton.setMargin(new Insets(
                    6 - newButton.getInsets().top,        
                    4 - newButton.getInsets().left,
                    4 - newButton.getInsets().bottom,
                    4 - newButton.getInsets().right));
            buttonMargin = newButton.getMargin();
        }
        openButton = createToolButton(OpenAction.class, buttonMargin);
        fileRow.add(openButton);
        saveButton = createToolButton(SaveAction.class, buttonMargin);
        fileRow.add(saveButton);
        previewButton = createToolButton(PreviewAction.class, buttonMargin);
        fileRow.add(previewButton);
        printButton = createToolButton(PrintAction.class, buttonMargin);
        fileRow.add(printButton);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        toolBarPanel.add(fileRow, gbc);
        
        // Column 1: Editing actions. 
        JXPanel editRow = createToolRow();
        cutButton = createToolButton(CutAction.class, buttonMargin);
        editRow.add(cutButton);
        copyButton = createToolButton(CopyAction.class, buttonMargin);
        editRow.add(copyButton);
        pasteButton = createToolButton(PasteAction.class, buttonMargin);
        editRow.add(pasteButton);
        // The toolbar delete button uses ClearAction, the same action as the Edit menu's Clear
        // item.
        deleteButton = createToolButton(ClearAction.class, buttonMargin);
        editRow.add(deleteButton);
        
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.insets = new Insets(0, 1, 0, 0);
        toolBarPanel.add(editRow, gbc);
        
        // Column 2: Spell check, undo and redo actions. 
        JXPanel layoutRow = createToolRow();
        spellCheckButton = 
            createToolButton(SpellCheckAction.class, buttonMargin);
        layoutRow.add(spellCheckButton);
        undoButton = createToolButton(UndoAction.class, buttonMargin);
        layoutRow.add(undoButton);
        redoButton = createToolButton(RedoAction.class, buttonMargin);
        layoutRow.add(redoButton);
        
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 2;
        gbc.insets = new Insets(0, 1, 0, 0);
        toolBarPanel.add(layoutRow, gbc);
        
        // Column 3: Insert Actions. 
        JXPanel insertRow = createToolRow();
        sectionButton 
            = createToolButton(AddSectionAction.class, buttonMargin);
        // The section button is always created but is placed in the row only with
        // SupportMultiSection, matching the Insert menu.
        if (FeatureFlags.getInstance().get("SupportMultiSection")) {
            insertRow.add(sectionButton);
        }
        newPageButton 
            = createToolButton(NewPageAction.class, buttonMargin);
        insertRow.add(newPageButton);
        duplicatePageButton 
            = createToolButton(DuplicatePageAction.class, buttonMargin);
        insertRow.add(duplicatePageButton);
        textButton 
            = createToolButton(AddTextAction.class, buttonMargin);
        insertRow.add(textButton);
        embellishmentButton 
            = createToolButton(AddEmbellishmentAction.class, buttonMargin);
        insertRow.add(embellishmentButton);
        shapeButton 
            = createToolButton(AddShapeMenuAction.class, buttonMargin);
        insertRow.add(shapeButton);
        videoButton
            = createToolButton(AddVideoAction.class, buttonMargin);
        insertRow.add(videoButton);
        linkButton
            = createToolButton(AddLinkAction.class, buttonMargin);
        // Same command "2" as the Insert menu's link item.
        linkButton.setActionCommand(String.valueOf(2));
        insertRow.add(linkButton);
        musicButton
            = createToolButton(AddMusicAction.class, buttonMargin);
        insertRow.add(musicButton);
        
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 3;
        gbc.insets = new Insets(0, 1, 0, 0);
        toolBarPanel.add(insertRow, gbc);        
        
        // Column 4: Canvas display actions. 
        JXPanel viewRow = createToolRow();
        // The layer-order and align buttons use the same action classes that title the Arrange
        // submenus in createMenus.
        layerOrderButton 
            = createToolButton(LayerOrderAction.class, buttonMargin);
        viewRow.add(layerOrderButton);
        alignButton 
            = createToolButton(AlignMenuAction.class, buttonMargin);
        viewRow.add(alignButton);
        
        // Add toggle-like button for grid (show/hide).
        ImageIcon showGridIcon = null;
        // An icon that fails to load is reported and left null, so the toggle is still built, just
        // without that image.
        ImageIcon hideGridIcon = null;
        try {
            showGridIcon = AppUtil.loadIcon("TB_showGrid");
            hideGridIcon = AppUtil.loadIcon("TB_hideGrid");
        } catch (Exception x) {
            ErrorReporter.report(x);
        }
        // The grid toggle is wired to the frame, not to an action. Its command is the
        // Item_ShowGrid string, which is also the default command of the View menu's show-grid
        // item because that item's text is the same string, so both reach the frame's listener as
        // one command.
        gridToggle = new JToggleButton(showGridIcon);
        gridToggle.setSelectedIcon(hideGridIcon);
        gridToggle.setSelected(PageCanvas.gridVisible);
        gridToggle.addActionListener(this);
        gridToggle.setActionCommand(
                Messages.getString("Item_ShowGrid"));
        gridToggle.addMouseListener(this);
        gridToggle.setToolTipText(
                Messages.getString("TT_gridShow"));
        gridToggle.setBorderPainted(false);
        gridToggle.setFocusPainted(false);
        gridToggle.setMargin(buttonMargin);
        gridToggle.setRequestFocusEnabled(false);
        // The content area is painted only for a toggle that starts selected; this sets just the
        // initial look.
        if (!gridToggle.isSelected()) {
            gridToggle.setContentAreaFilled(false);
        }
        viewRow.add(gridToggle);
        
        ShowRulerAction showRulerAction
            = (ShowRulerAction)ActionFactory.getAction(ShowRulerAction.class);
        // hideActionText keeps the action's name off the button. The action's SwingLargeIconKey
        // value, Action.LARGE_ICON_KEY, is then set as the button's icon, and the toggle's model
        // is registered with ShowRulerAction, as the View menu's ruler item was in createMenus.
        rulerToggle = new JToggleButton();
        rulerToggle.putClientProperty("hideActionText", true);
        rulerToggle.setAction(showRulerAction);
        rulerToggle.setIcon(
                (Icon)showRulerAction.getValue("SwingLargeIconKey"));
        showRulerAction.addButtonModel(rulerToggle.getModel());
        // Same ShowRuler read as in createMenus: absent or anything but true means false, and an
        // unselected toggle starts without a filled content area.
        boolean showRuler = false;
        String showRulerSetting;
        if ((showRulerSetting = Preferences2.getInstance().get("ShowRuler"))
                 != null) {
            showRuler = Boolean.valueOf(showRulerSetting);
        }
        rulerToggle.setSelected(showRuler);
        rulerToggle.addMouseListener(this);
        rulerToggle.setBorderPainted(false);
        rulerToggle.setFocusPainted(false);
        rulerToggle.setMargin(buttonMargin);
        rulerToggle.setRequestFocusEnabled(false);
        rulerToggle.setOpaque(false);
        if (!showRuler) {
            rulerToggle.setContentAreaFilled(false);
        }
        
        viewRow.add(rulerToggle);
        helpButton 
            = createToolButton(HelpAction.class, buttonMargin);
        viewRow.add(helpButton);
        
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 4;
        gbc.insets = new Insets(0, 1, 0, 0);
        toolBarPanel.add(viewRow, gbc);
                
        // This strut has weightx 1 and fills horizontally, so it absorbs any extra width of the
        // toolbar.
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        toolBarPanel.add(Box.createHorizontalStrut(1), gbc);
        
        // Branding.
        JXPanel brandingPanel = new JXPanel();
        brandingPanel.setOpaque(false);
        
        // Branding shows only when brandingImage is set: the painter draws the image, the panel's
        // preferred size is the image's size, and the frame listens for mouse events on it under
        // the name Branding. Without an image an empty transparent panel is still added, with the
        // layout's default constraints.
        if (brandingImage != null) {
            brandingPanel.setBackgroundPainter(
                new ImagePainter(brandingImage)
            );
            brandingPanel.setPreferredSize(
                    new Dimension(brandingImage.getWidth(),
                                    brandingImage.getHeight()));
            brandingPanel.addMouseListener(this);
            brandingPanel.setName("Branding");
        }
        toolBarPanel.add(brandingPanel);
        
        return toolBarPanel;
    }
    
    /**
     * Creates a transparent row panel for toolbar buttons.
     * @return Toolbar row panel.
     */
    private static JXPanel createToolRow()
    {
        // Zero gaps in the left-aligned FlowLayout put buttons edge to edge. The row is
        // transparent, PanelPainters' button painter draws its background, and a 1-pixel empty
        // right border separates it from the next row.
        JXPanel toolRowPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolRowPanel.setOpaque(false);
        toolRowPanel.setBackgroundPainter(
                PanelPainters.getInstance().createButtonPainter());
        toolRowPanel.setBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 1));
        return toolRowPanel;
    }
    
    /**
     * Returns the DialogFactory for this application.
     * 
     * @return DialogFactory implementation
     */
    public final DialogFactory getExporter()
    {
        // Returns whatever DialogFactoryImpl.getInstance supplies; the frame keeps no reference of
        // its own.
        return DialogFactoryImpl.getInstance();
    }
       
    /**
     * Returns the ToolbarBuilder for this application.
     * 
     * @return ToolbarBuilder interface implementation
     */
    public final ToolbarBuilder getOptions()
    {
        // Returns whatever DefaultToolbarBuilder.getInstance supplies; nothing is cached in the
        // frame.
        return DefaultToolbarBuilder.getInstance();
    }
    
    /**
     * Returns the ComponentFactory for this application.
     * 
     * @return ComponentFactory implementation
     */
    public final ComponentFactory getCollectionModel()
    {
        // The PanelPainters object, which createContent also uses for painters and colours, is the
        // frame's ComponentFactory.
        return PanelPainters.getInstance();
    }
}
