package com.gallarel.framework;

import com.gallarel.framework.editors.EditorCallback;
import com.gallarel.framework.editors.LoadableEditor;
import com.gallarel.framework.editors.ObjectPanel;
import com.gallarel.framework.editors.ObjectPanelHandler;
import com.gallarel.framework.editors.StampListener;
import com.gallarel.framework.editors.StampProperties;
import com.gallarel.framework.editors.StampFilter;
import com.gallarel.framework.editors.StampSelectionHandler;
import com.gallarel.framework.editors.StampThumbnailPanel;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.util.PageLayout;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base of the main window's edit panel (the "Control Panel" at the right): the subclass builds
 * one pane per kind of object in buildUi and stores the panes in the fields below; this class
 * passes the selected object or the current page on to the panes.
 */
public abstract class AbstractEditPanel extends JPanel implements WorkspaceView
{
	protected ObjectPanel backgroundObjPanel;
	protected JPanel photoObjPanel;
	protected JPanel textObjPanel;
	protected JPanel embellishObjPanel;
	protected JPanel shapeObjPanel;
	protected JPanel stampObjPanel;
	protected JPanel linkObjPanel;
	protected JPanel audioPanel;
	protected JPanel layoutObjPanel;
	/** Page shape whose layouts the layouts pane lists (-1: none loaded yet). */
	private int layoutShape = -1;
	protected JPanel checkAlbumPanel;
	protected JPanel shareAlbumPanel;

	/** The object shown in the panes, or null. */
	private Item selectedObject;

	protected AbstractEditPanel()
	{
		super();
		buildUi();
	}

	/** Builds the panes and stores them in the fields. */
	protected abstract void buildUi();

	/** The component to put into the window. */
	public Component getView()
	{
		return this;
	}

	private JPanel[] panes()
	{
		return new JPanel[] { backgroundObjPanel, photoObjPanel, textObjPanel, embellishObjPanel,
				shapeObjPanel, stampObjPanel, linkObjPanel, audioPanel, layoutObjPanel,
				checkAlbumPanel, shareAlbumPanel };
	}

	/** The first pane of the given type, or null. */
	private Object paneOfType(Class type)
	{
		JPanel[] panes = panes();
		for (int i = 0; i < panes.length; i++)
		{
			if (type.isInstance(panes[i]))
			{
				return panes[i];
			}
		}
		return null;
	}

	/**
	 * Loads the selected object into every pane that handles objects of its kind.
	 */
	public void showObjectPane(Item selected)
	{
		selectedObject = selected;
		if (selected == null)
		{
			return;
		}
		JPanel[] panes = panes();
		for (int i = 0; i < panes.length; i++)
		{
			Object p = panes[i];
			if (p instanceof StampSelectionHandler && ((StampSelectionHandler) p).acceptStamp(selected))
			{
				((StampSelectionHandler) p).showStamp(selected);
			}
			else if (p instanceof LoadableEditor && ((LoadableEditor) p).accepts(selected))
			{
				((LoadableEditor) p).load(selected);
			}
			else if (p instanceof StampFilter)
			{
				// The link pane shows the selected link and enables its edit and remove buttons.
				((StampFilter) p).isApplicable(selected);
			}
		}
	}

	/** Shows the object's pane; null shows the default pane. */
	public void select(Item item)
	{
		showObjectPane(item);
	}

	/**
	 * With nothing selected, the panes show the settings of the current page.
	 */
	public void showDefaultPane()
	{
		Page page = AppContext.window != null && AppContext.window.getCanvas() != null
				? AppContext.window.getCanvas().getCurrentPage() : null;
		if (page != null)
		{
			setSectionView(page);
		}
	}

	// WorkspaceView

	public void setDocument(Item document)
	{
		showObjectPane(document);
	}

	public void setDocumentView(Item document)
	{
		if (document != selectedObject)
		{
			showObjectPane(document);
		}
	}

	/** Tells every pane that the page changed. */
	public void setSectionView(Page section)
	{
		// the layouts pane lists the page layouts of the album's page shape: reload them when an
		// album of another shape (or the first album) shows
		if (section != null && layoutObjPanel instanceof StampThumbnailPanel
				&& layoutShape != PageLayout.getSizeMode())
		{
			layoutShape = PageLayout.getSizeMode();
			((StampThumbnailPanel) layoutObjPanel).reset();
		}
		JPanel[] panes = panes();
		for (int i = 0; i < panes.length; i++)
		{
			if (panes[i] instanceof StampListener)
			{
				((StampListener) panes[i]).onStampChanged(section);
			}
			if (panes[i] instanceof ObjectPanelHandler && section != null)
			{
				((ObjectPanelHandler) panes[i]).setObject(section);
			}
		}
	}

	public EditorCallback getToolbar()
	{
		return (EditorCallback) paneOfType(EditorCallback.class);
	}

	public ObjectPanelHandler getUndoStack()
	{
		return (ObjectPanelHandler) paneOfType(ObjectPanelHandler.class);
	}

	public StampSelectionHandler getWindowManager()
	{
		return (StampSelectionHandler) paneOfType(StampSelectionHandler.class);
	}

	public StampProperties getSelectionModel()
	{
		return (StampProperties) paneOfType(StampProperties.class);
	}

	public JPanel getPanel()
	{
		return this;
	}
}
