/*
 * Declares what a workspace view offers: setters that hand it an item or a page section, getters
 * for its editor callback, object panel handler, stamp selection handler and stamp properties, and
 * the Swing panel it shows.
 */
package com.gallarel.framework;

import com.gallarel.framework.editors.EditorCallback;
import com.gallarel.framework.editors.ObjectPanelHandler;
import com.gallarel.framework.editors.StampProperties;
import com.gallarel.framework.editors.StampSelectionHandler;
import com.gallarel.model.Item;
import com.gallarel.model.Page;

import javax.swing.JPanel;

public interface WorkspaceView {

    void setDocument(Item document);
    void setDocumentView(Item document);
    void setSectionView(Page section);
	EditorCallback getToolbar();
	ObjectPanelHandler getUndoStack();
    StampSelectionHandler getWindowManager();
    StampProperties getSelectionModel();
    JPanel getPanel();


}
