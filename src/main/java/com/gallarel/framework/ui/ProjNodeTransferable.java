/*
 * Wraps a Page for AWT data transfer under one custom flavor. The transfer data is the wrapper
 * itself, and receivers get the page from it through getNode.
 */
package com.gallarel.framework.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import com.gallarel.model.Page;

public final class ProjNodeTransferable implements Transferable
{

	/**
	 * Its representation class is this wrapper, which matches what getTransferData returns.
	 */
	public static final DataFlavor PROJ_NODE_FLAVOR = new DataFlavor(ProjNodeTransferable.class, "Proj Node Data");
	private static DataFlavor[] SUPPORTED_FLAVORS = new DataFlavor[] {PROJ_NODE_FLAVOR};

	private Page node;

	
	public ProjNodeTransferable(Page node)
	{
		super();
		this.node = node;
	}
	
	public final boolean isFolder()
	{
		return node.isFolder();
	}
	
	public final String toString()
	{
		return node.getName();
	}
	
	public final Page getNode()
	{
		return node;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public final DataFlavor[] getTransferDataFlavors() 
	{
		// Runtimes whose version starts with 1.4.1 get a new array that also lists the string
		// flavor; others share the static array.
		if  (System.getProperty("java.version").startsWith("1.4.1")) 
		{
			DataFlavor[] x = new DataFlavor[2];
			x[0] = PROJ_NODE_FLAVOR;
			x[1] = DataFlavor.stringFlavor;
			
			return x;
		}
		else
		{
			return SUPPORTED_FLAVORS;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public final boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		if(flavor.equals(PROJ_NODE_FLAVOR))
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException 
	{
		if (!flavor.equals(PROJ_NODE_FLAVOR))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		// Returns this wrapper rather than the Page; toString and isFolder forward to the page.
		return this;
	}

}
