/*
 * Modal find-and-replace dialog that walks a JDOM element tree and edits the text of elements
 * named content. search recurses through a node and its children. In find-next mode it shows each
 * match as a snippet, selects the page holding it in the palette list and shows the dialog again,
 * which blocks until a button hides it. actionPerformed records the chosen button in mode and
 * cancelled, and search then acts on that choice and carries on. mode starts at none, so search
 * changes nothing until a button has set it. search returns 0 when nothing changed, 1 when text
 * changed and 2 when the dialog was closed, which stops the walk.
 */
package com.gallarel.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdom.Element;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Page;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

public final class FindReplaceDialog extends JDialog implements ActionListener {

	/**
	 * Read by search after each modal show; any button except Cancel clears it, while close and a
	 * single replace set it again.
	 */
	public boolean cancelled = true;
	
	/**
	 * The action the last button asked for; search also moves it back to findNext or to none.
	 */
	private SearchMode mode = SearchMode.none;

	/**
	 * Read-only area showing the text around the current match, with the match selected.
	 */
	private JTextArea resultArea = new JTextArea();
	
	private JButton replaceButton = new JButton();
	JButton replaceAllButton = new JButton();
	private JButton replaceAndFindButton = new JButton();
	
	JButton findButton = new JButton();
	private JButton cancelButton = new JButton();
    JTextField findField = new JTextField();
    
    JTextField replaceField = new JTextField();
    private JCheckBox caseSensitiveBox = new JCheckBox();
	
	/**
	 * Find and Replace All start disabled, and Replace and Replace and Find are enabled only by
	 * search once a match is on screen.
	 */
	public FindReplaceDialog(Frame owner) {
		super(owner, true);
		try {
		    setTitle(Messages.get("FindReplaceTitle"));
			setResizable(false);
		    	    
			this.addWindowListener(new WindowCloseAdapter(this));
			this.getContentPane().setLayout(new GridBagLayout());
			
			JPanel p = new JPanel(new GridBagLayout());
			
			// One key listener serves both text fields.
			KeyReleaseAdapter keyListener = new KeyReleaseAdapter(this);
			
			JLabel l1 = new JLabel(Messages.get("FindLbl"));
			findField.addKeyListener(keyListener);
			
			JLabel l2 = new JLabel(Messages.get("ReplaceLbl"));
			replaceField.addKeyListener(keyListener);
			
			caseSensitiveBox.setText(Messages.get("CaseSensitiveLbl"));
			
			resultArea.setEditable(false);
			resultArea.setLineWrap(true);
			resultArea.setWrapStyleWord(true);
		    
			replaceButton.setText(Messages.get("Replace"));
			replaceButton.addActionListener(this);
			replaceButton.setEnabled(false);
			
			replaceAllButton.setText(Messages.get("ReplaceAll"));
			replaceAllButton.addActionListener(this);
			replaceAllButton.setEnabled(false);
			
			replaceAndFindButton.setText(Messages.get("ReplaceAndFind"));			
			replaceAndFindButton.addActionListener(this);
			replaceAndFindButton.setEnabled(false);
			
			findButton.setText(Messages.get("Find"));
			findButton.addActionListener(this);
			findButton.setEnabled(false);
			
			cancelButton.setText(Messages.get("Cancel"));
			cancelButton.addActionListener(this);
						
			JPanel bp = new JPanel(new GridLayout(5, 1));
			bp.add(replaceButton);
			bp.add(replaceAllButton);
			bp.add(replaceAndFindButton);
			bp.add(findButton);
			bp.add(cancelButton);
	        
			p.add(l1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
			p.add(findField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 0, 10), 280, 0));
			p.add(l2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
			p.add(replaceField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 0, 10), 280, 0));
			p.add(caseSensitiveBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
	        
	        // The result area spans both columns of the second row, under the fields and the
	        // button column.
	        getContentPane().add(resultArea, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
	        		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 5, 5), 0, 30));
	        getContentPane().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	        		,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	        getContentPane().add(bp, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
	        		,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
	      
	        resultArea.setBorder(BorderFactory.createLoweredBevelBorder());
	        
	        new DefaultButtonBinder(this, findButton);
	        
	        // Keyboard focus never lands on the buttons or the checkbox.
	        replaceButton.setFocusable(false);
	        replaceAllButton.setFocusable(false);
	        replaceAndFindButton.setFocusable(false);
	        findButton.setFocusable(false);
	        cancelButton.setFocusable(false);
	        caseSensitiveBox.setFocusable(false);
	        
	        pack();
	        this.setLocationRelativeTo(owner);
		} catch(Exception e) {
		    ErrorReporter.report(e);
		}
	}

	public final int search(Page page, Element node) {
	    int result = 0;
		
		// Only content elements are searched; other elements are only descended into.
		if(node.getName().equals("content")) {
			String text = node.getText();
			String findStr = findField.getText();
	        int length = findStr.length();
	        // The first match is looked for from the start of the text, using the case rule of the
	        // checkbox.
	        int index = indexOf(text, findStr, 0);

	        if(mode == SearchMode.findNext) {
	        	while(mode == SearchMode.findNext && index != -1) {
	        		// The snippet keeps up to 30 characters on each side of the match. With index
	        		// 50, a 5 character find text and a 100 character text, minEnd is 30 and
	        		// maxEnd is 85, so characters 20 to 84 are shown with dots on both ends. With
	        		// index 10, minEnd is 10, so the snippet starts at the beginning of the text
	        		// with no leading dots.
	        		int minEnd = Math.min(index, 30);
	        		int maxEnd = Math.min(index + length + 30, text.length());
	        
	        		String s = (index - minEnd > 0 ? "..." : "") +
						text.substring(index - minEnd, maxEnd) + 
		                (maxEnd < text.length() ? "..." : "");
	        
	        		resultArea.setText(s);
	        
	        		// Starting at minEnd skips matches in the leading context; the three-dot
	        		// prefix moves the match three places right, still past minEnd.
	        		int resultIndex = indexOf(s, findStr, minEnd);
	        		resultArea.select(resultIndex, resultIndex + length);
	        		resultArea.requestFocus();
	        

	        		// Select the page holding the match in the palette list
		            JList pl = AppContext.current.getPalette().getList();
		            // The page's position in its container's pages is used as the palette list
		            // index, and selection and scrolling change only when it differs.
		            Page book = page.getContainer();
		            int ri = book.pages.indexOf(page);        
		            if(ri != pl.getSelectedIndex()) {
		                pl.setSelectedIndex(ri);
		                pl.scrollRectToVisible(pl.getCellBounds(ri, ri));
		            }
		       
		            // Prepare Buttons
		            replaceButton.setEnabled(true);
		            replaceAndFindButton.setEnabled(true);
		            findButton.setText(Messages.get("FindNext"));
		       
		            cancelButton.setText(Messages.get("Close"));

		            // The dialog is modal, so this call blocks until a button or close hides it;
		            // mode and cancelled then hold that choice.
		            setVisible(true);
	        
		            // Act on the action the user chose in the dialog.
	        
		            if(cancelled) {
		            	result = 2;
		            	mode = SearchMode.none;
		            }
		            
		            String replaceStr = replaceField.getText();
	        
		            // Find Next resumes just after the current match.
		            if(mode == SearchMode.findNext) {
		            	index = indexOf(text, findStr, index + length);
		            }
		            else if(mode == SearchMode.replaceAndFind) {
		            	// The search resumes past the replacement, so its own text is never
		            	// matched again: with text cat cat, find cat and replace dog, the match at
		            	// 0 becomes dog cat and the next search starts at 3 and finds 4.
		            	text = replaceAt(text, index, findStr, replaceStr);
		            	node.setText(text);
		            	mode  = SearchMode.findNext;
		            	index = indexOf(text, findStr, index + replaceStr.length());
		            	result = 1;	            			
		            } else if(mode == SearchMode.replace) {
		            	// A single replace edits this match and returns at once, skipping this
		            	// node's children. cancelled is set back to true and mode stays replace,
		            	// so later content nodes are visited without either branch running.
		            	node.setText(replaceAt(text, index, findStr, replaceStr));
		            	cancelled = true;
		            	return 1;
		            } else if(mode == SearchMode.replaceAll) {
		            	// Replace All from a shown match changes that match and every later one in
		            	// this node. mode stays replaceAll, so the while loop ends and later
		            	// content nodes take the branch below.
		            	while(index != -1) {
		            		text = replaceAt(text, index, findStr, replaceStr);
		            		index = indexOf(text, findStr, index + replaceStr.length());
		            	}
		            	node.setText(text);
		            	result = 1;	            			
		            }
	        	}
	        }
	        else if(mode == SearchMode.replaceAll) {
	        	// Replace All without showing the dialog, run on each content node visited once
	        	// mode is replaceAll.
	        	String replaceStr = replaceField.getText();
	        	while(index != -1) {
	        		text = replaceAt(text, index, findStr, replaceStr);
            		// Each search starts past the inserted text, so a replacement that contains
            		// the find text, such as a to aa, is not matched again and the loop ends.
            		index = indexOf(text, findStr, index + replaceStr.length());            		
            	}
            	node.setText(text);
            	result = 1;	            			
            	
	        }
	        
		}
		
		// Children are walked in document order until one returns 2; any non-zero child result
		// replaces this node's result.
		for(Iterator i = node.getChildren().iterator(); (i.hasNext() && result!=2);) {
		    Element e = (Element)i.next(); 
		    int r = search(page , e);
		    if(r != 0) {
		    	result = r;
		    }
		}
		return result;
	}
	
	private String replaceAt(String s, int startIndex, String find, String replace) {
		StringBuffer b;
		// Replaces the first match at or after startIndex, found with the same case rule, and
		// returns s unchanged when there is none; the replacement is inserted exactly as typed.
		int index = indexOf(s, find, startIndex);
		if(index >= 0) {
			b = new StringBuffer(s);
			b.replace(index, index + find.length(), replace);
			return b.toString(); 
		}
		return s;
	}
	
	private int indexOf(String s, String find, int startIndex) {
		String subj = null;
		String search = null;
		
		// When the checkbox is clear both strings are lowercased, so Cat matches cAT, and the
		// index is taken in the lowercased text.
		if(caseSensitiveBox.isSelected()) {
			subj = s;
			search = find;
		} else {
			subj = s.toLowerCase();
			search = find.toLowerCase();
		}		
		return subj.indexOf(search, startIndex);
	}
	
	final void close() {
		// Setting cancelled makes a search waiting on the modal show treat this as Cancel; dispose
		// then releases the window.
		cancelled = true;
		setVisible(false);
		this.dispose();
	}
	
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Cancel closes the dialog. Every other button clears cancelled, makes the find text
		// read-only for the rest of the dialog's life, records its mode and hides the dialog,
		// which returns control to whoever showed it.
		if(source == cancelButton) {
			close();
			return;
		}
		
		cancelled = false;
		findField.setEditable(false);
		
		if(source == findButton) {
			mode = SearchMode.findNext;
			setVisible(false);
		} else if(source == replaceButton) {
			mode = SearchMode.replace;
			setVisible(false);
		} else if(source == replaceAndFindButton) {
			mode = SearchMode.replaceAndFind;
			setVisible(false);
		} else if(source == replaceAllButton) {
			mode = SearchMode.replaceAll;
			setVisible(false);
		}
		
	}
	
	// Enables Find when there is search text, and Replace All when the
	// replacement also differs from it.
	void updateButtons() {
		// With find a and replace a, Find is enabled and Replace All is not; an empty find text
		// disables both.
		boolean hasFind = false;
		boolean differs = false;
		if(findField.getText().length() > 0) {
			hasFind = true;
		}
		if(!replaceField.getText().equals(findField.getText())) {
			differs = true;
		}
		findButton.setEnabled(hasFind);
		replaceAllButton.setEnabled(hasFind && differs);
	}
}
