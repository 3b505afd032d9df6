package com.gallarel.dialogs;

import javax.print.attribute.standard.PageRanges;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * This InputVerifier is associated with the range textfield in PageChooser
 * When the focus leaves the field, it will evaluate the value in the field 
 * to check for errors and select the range if there aren't any.
 * @see PageChooser
 */
final class PageRangeVerifier extends InputVerifier
{		
	/**
	 * The chooser whose range field, thumbnails and buttons this verifier reads and updates.
	 */
	private PageChooser panel;
	
	PageRangeVerifier(PageChooser p)
	{
		panel = p;
	}
	
	/**
	 * Runs when focus leaves the range field. Returning false keeps focus in the field until the
	 * text parses.
	 */
	public final boolean verify(JComponent component) 
	{	
		String range = panel.rangeField.getText();

		// An empty field is refilled from the current checkbox selection, if there is one, and
		// always accepted.
		if (range.length() == 0)
		{
			PageRanges r = panel.getSelectedRanges();
			if (r != null)
			{
				panel.rangeField.setText(r.toString());
			}
			return true;
		}
	
		try
		{									
			// Bad syntax makes PageRanges throw, which the catch below reports in a dialog.
			PageRanges pr = new PageRanges(range);			
			// Members come back as ascending [low, high] pairs, so "2-4,7" gives {{2,4},{7,7}}.
			int[][] members = pr.getMembers();						
			
			//first turn off everything
			for (int i = 0; i < panel.thumbnails.size(); i++)
			{
				((PageThumbnail)panel.thumbnails.get(i)).checkBox.removeItemListener(panel);
				((PageThumbnail)panel.thumbnails.get(i)).setSelected(false);							
				((PageThumbnail)panel.thumbnails.get(i)).checkBox.addItemListener(panel);
			}
			
			//now search the 2-d array of members (array of arrays)
			//and turn on checkboxes that match members

			int start;
			int end;
			
			for (int i = 0; i < members.length; i++)
			{
				int[] members2 = members[i];
				if (members2.length == 1)
				{
					start = members2[0];
					end = start;
				}
				else
				{
					start = members2[0];
					end = members2[1];
				}
								
				// The clearing pass above detaches the panel as item listener while unchecking;
				// this pass leaves it attached.
				for (int j = start; j <= end; j++)
				{
					// Page numbers are 1-based. A page past the thumbnail count throws here and is
					// handled like bad syntax.
					PageThumbnail ptdp = (PageThumbnail)panel.thumbnails.get(j-1);
					ptdp.setSelected(true);
				}
			}

			panel.thumbnailProvider.setActive(true);

			return true;
		}
		catch (Exception e)
		{			
			PageChooser.logger.debug("Range verify error", e);

			JOptionPane.showMessageDialog(panel, "<html>Please enter a valid page range format. A valid page range format is a comma separated list of page ranges" +
					"." + "<br><br>Examples:" + "<br><b>1-5</b> will print pages 1 " +
							"through 5" + "<br><b>2-4,7</b> will print pages" + " 2 through 4, skip pages " +
									"5 and 6, then print page 7</html>", "Invalid Page Range Format", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}		
	}	
}
