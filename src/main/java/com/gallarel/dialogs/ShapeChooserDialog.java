/*
 * Modal dialog that lets the user pick one of twelve photo shapes from a grid of icon toggle
 * buttons and then confirm with OK or leave with Cancel. The constructor builds the whole window
 * and routes every shape toggle and both command buttons to the dialog's own actionPerformed. A
 * shape click stores the value ShapeObject.mapShapeType returns for that shape's code in
 * selectedShape; OK also sets confirmed, and both OK and Cancel hide the dialog. Because it is
 * modal, the caller's setVisible(true) returns only once the dialog is hidden, and
 * getSelectedShape is read afterwards to get the confirmed shape or -1.
 */
package com.gallarel.dialogs;

import com.gallarel.model.ShapeObject;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public final class ShapeChooserDialog extends JDialog implements ActionListener {
	private JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	/**
	 * The twelve shape toggles sit in a 4-column, 3-row grid and all join one ButtonGroup, so at
	 * most one of them is selected at a time.
	 */
	private JToggleButton squareButton = new JToggleButton();
	private JToggleButton roundedButton = new JToggleButton();
	private JToggleButton circleButton = new JToggleButton();
	private JToggleButton heartButton = new JToggleButton();
	private JToggleButton starButton = new JToggleButton();
	private JToggleButton diamondButton = new JToggleButton();
	private JToggleButton polygonButton = new JToggleButton();
	private JToggleButton frameButton = new JToggleButton();
	private JToggleButton talkBubbleButton = new JToggleButton();
	private JToggleButton thinkBubbleButton = new JToggleButton();
	private JToggleButton triangleButton = new JToggleButton();
	private JToggleButton rightTriangleButton = new JToggleButton();

	/**
	 * Mapped value of the most recently clicked shape; stays -1 until a shape toggle is clicked,
	 * and each later click overwrites it.
	 */
	private int selectedShape = -1;
	/**
	 * Set only when OK is pressed; while it is false getSelectedShape ignores selectedShape, so
	 * Cancel or closing the window with its frame button, which just hides a JDialog by default,
	 * yields -1.
	 */
	private boolean confirmed = false;

	
	/**
	 * Everything is built here in one pass, ending with pack(); after construction the caller only
	 * has to show the dialog and then read getSelectedShape.
	 */
	public ShapeChooserDialog(Frame parent) {
		super(parent);
		try {
			ShapeChooserDialog dialog = this;
			getContentPane().setLayout(new BorderLayout());			
			// Modal is what makes the result readable right after showing: setVisible(true) blocks
			// the caller until actionPerformed calls setVisible(false).
			dialog.setModal(true);
			// The grid below uses fixed pixel positions, so a fixed-size window keeps buttons and
			// captions where they are placed.
			dialog.setResizable(false);
			dialog.setTitle(Messages.get("photoShapeTitle"));
			
			// One small caption font shared by every shape label in the grid.
			Font defaultFont = new Font("SansSerif", Font.PLAIN, 10);
			
			DialogHeader header = new DialogHeader(Messages.get("photoShapeHeaderTitle"),
									  			   Messages.get("photoShapeHeaderMsg"),
									  			   new ImageIcon(dialog.getClass().getResource("/images/dlg/effect-normal1.png")));			
			
			// add header panel
			dialog.getContentPane().add(header, BorderLayout.NORTH);
			
			JPanel mainPanel = new JPanel();
			
			// set size
			mainPanel.setPreferredSize(new Dimension(300,240));
			// With no layout manager every toggle and label is placed by setBounds in pixels, and
			// nothing computes a size from the children, so the fixed 300x240 preferred size set
			// above is what pack() uses for this panel.
			mainPanel.setLayout(null);
	
			// A single listener instance is shared by all twelve toggles.
			ButtonMouseListener buttonListener = new ButtonMouseListener(dialog);			
			
			// Grid geometry: columns start at x 20, 90, 160 and 230 (70 apart) and rows at y 9, 79
			// and 149 (also 70 apart); every toggle is 48x42, so this first one covers x 20 to 68
			// and y 9 to 51.
			dialog.squareButton.setBounds(new Rectangle(20, 9, 48, 42));
			// No border and no filled background, so only the icon is drawn and selection is shown
			// purely by swapping images.
			dialog.squareButton.setBorderPainted(false);
			dialog.squareButton.setContentAreaFilled(false);
			dialog.squareButton.addActionListener(dialog);			
			dialog.squareButton.addMouseListener(buttonListener);
			dialog.squareButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-square1.png")));
			dialog.squareButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-square2.png")));
			// The selected icon reuses the pressed image, so the chosen shape keeps its pressed
			// look after the mouse is released and until another toggle in the group is chosen.
			dialog.squareButton.setSelectedIcon(dialog.squareButton.getPressedIcon());
			
			// Two-line captions sit just under their button: the first line at y 50, the second at
			// y 62, each 12 px tall and bottom aligned.
			JLabel squareLabel1 = new JLabel("Square/");
			squareLabel1.setBounds(20, 50, 48, 12);
			squareLabel1.setHorizontalAlignment(JLabel.CENTER);
			squareLabel1.setVerticalAlignment(JLabel.BOTTOM);
			squareLabel1.setFont(defaultFont);			
			mainPanel.add(squareLabel1);

			JLabel squareLabel2 = new JLabel("Rectangle");
			// Made 52 px wide and started 2 px further left so the longer word fits while its
			// centre stays on the column's centre: 18 + 52/2 = 44 = 20 + 48/2.
			squareLabel2.setBounds(18, 62, 52, 12);
			squareLabel2.setHorizontalAlignment(JLabel.CENTER);
			squareLabel2.setVerticalAlignment(JLabel.BOTTOM);
			squareLabel2.setFont(defaultFont);			
			mainPanel.add(squareLabel2);
					
			// Second column at x 90.
			dialog.roundedButton.setBounds(new Rectangle(90, 9, 48, 42));
			dialog.roundedButton.setBorderPainted(false);
			dialog.roundedButton.setContentAreaFilled(false);
			dialog.roundedButton.addActionListener(dialog);			
			dialog.roundedButton.addMouseListener(buttonListener);
			dialog.roundedButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-roundcorners1.png")));
			dialog.roundedButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-roundcorners2.png")));
			dialog.roundedButton.setSelectedIcon(dialog.roundedButton.getPressedIcon());			
						
			JLabel roundedLabel1 = new JLabel("Rounded");
			// 48+42 = 90, which lines the caption up with the second column's x.
			roundedLabel1.setBounds(48+42, 50, 48, 12);
			roundedLabel1.setHorizontalAlignment(JLabel.CENTER);
			roundedLabel1.setVerticalAlignment(JLabel.BOTTOM);
			roundedLabel1.setFont(defaultFont);			
			mainPanel.add(roundedLabel1);

			JLabel roundedLabel2 = new JLabel("Corners");
			roundedLabel2.setBounds(48+42, 62, 48, 12);
			roundedLabel2.setHorizontalAlignment(JLabel.CENTER);
			roundedLabel2.setVerticalAlignment(JLabel.BOTTOM);
			roundedLabel2.setFont(defaultFont);			
			mainPanel.add(roundedLabel2);			
					
			// Third column at x 160; its two captions use the same x and width as the button.
			dialog.circleButton.setBounds(new Rectangle(160, 9, 48, 42));
			dialog.circleButton.setBorderPainted(false);
			dialog.circleButton.setContentAreaFilled(false);
			dialog.circleButton.addActionListener(dialog);			
			dialog.circleButton.addMouseListener(buttonListener);
			dialog.circleButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-circle1.png")));
			dialog.circleButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-circle2.png")));
			dialog.circleButton.setSelectedIcon(dialog.circleButton.getPressedIcon());						
			
			JLabel circleLabel1 = new JLabel("Circle/");
			circleLabel1.setBounds(160, 50, 48, 12);
			circleLabel1.setHorizontalAlignment(JLabel.CENTER);
			circleLabel1.setVerticalAlignment(JLabel.BOTTOM);
			circleLabel1.setFont(defaultFont);			
			mainPanel.add(circleLabel1);

			JLabel circleLabel2 = new JLabel("Oval");
			circleLabel2.setBounds(160, 62, 48, 12);
			circleLabel2.setHorizontalAlignment(JLabel.CENTER);
			circleLabel2.setVerticalAlignment(JLabel.BOTTOM);
			circleLabel2.setFont(defaultFont);			
			mainPanel.add(circleLabel2);
					
			// Fourth column at x 230; this shape has a one-line caption only.
			dialog.heartButton.setBounds(new Rectangle(230, 9, 48, 42));
			dialog.heartButton.setBorderPainted(false);
			dialog.heartButton.setContentAreaFilled(false);
			dialog.heartButton.addActionListener(dialog);			
			dialog.heartButton.addMouseListener(buttonListener);
			dialog.heartButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-heart1.png")));
			dialog.heartButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-heart2.png")));
			dialog.heartButton.setSelectedIcon(dialog.heartButton.getPressedIcon());						
			
			JLabel heartLabel1 = new JLabel("Heart");
			heartLabel1.setBounds(230, 50, 48, 12);
			heartLabel1.setHorizontalAlignment(JLabel.CENTER);
			heartLabel1.setVerticalAlignment(JLabel.BOTTOM);
			heartLabel1.setFont(defaultFont);			
			mainPanel.add(heartLabel1);
							
			// Second row: 70+9 = 79, one 70 px row step below the first; captions for this row
			// start at y 120 and, for two-line ones, 132.
			dialog.starButton.setBounds(new Rectangle(20, 70+9, 48, 42));
			dialog.starButton.setBorderPainted(false);
			dialog.starButton.setContentAreaFilled(false);
			dialog.starButton.addActionListener(dialog);			
			dialog.starButton.addMouseListener(buttonListener);
			dialog.starButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-star1.png")));
			dialog.starButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-star2.png")));
			dialog.starButton.setSelectedIcon(dialog.starButton.getPressedIcon());
			
			JLabel starLabel = new JLabel("Star");
			starLabel.setBounds(20, 120, 48, 12);
			starLabel.setHorizontalAlignment(JLabel.CENTER);
			starLabel.setVerticalAlignment(JLabel.BOTTOM);
			starLabel.setFont(defaultFont);			
			mainPanel.add(starLabel);

			// Diamond takes the second column of the second row.
			dialog.diamondButton.setBounds(new Rectangle(90, 70+9, 48, 42));
			dialog.diamondButton.setBorderPainted(false);
			dialog.diamondButton.setContentAreaFilled(false);
			dialog.diamondButton.addActionListener(dialog);			
			dialog.diamondButton.addMouseListener(buttonListener);
			dialog.diamondButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-diamond1.png")));
			dialog.diamondButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-diamond2.png")));
			dialog.diamondButton.setSelectedIcon(dialog.diamondButton.getPressedIcon());						
			
			
			JLabel diamondLabel = new JLabel("Diamond");
			// Same 48+42 = 90 column offset as the first row's second caption.
			diamondLabel.setBounds(48+42, 120, 48, 12);
			diamondLabel.setHorizontalAlignment(JLabel.CENTER);
			diamondLabel.setVerticalAlignment(JLabel.BOTTOM);
			diamondLabel.setFont(defaultFont);			
			mainPanel.add(diamondLabel);

			// Polygon takes the third column of the second row.
			dialog.polygonButton.setBounds(new Rectangle(160, 70+9, 48, 42));
			dialog.polygonButton.setBorderPainted(false);
			dialog.polygonButton.setContentAreaFilled(false);
			dialog.polygonButton.addActionListener(dialog);			
			dialog.polygonButton.addMouseListener(buttonListener);
			dialog.polygonButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-polygon1.png")));
			dialog.polygonButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-polygon2.png")));
			dialog.polygonButton.setSelectedIcon(dialog.polygonButton.getPressedIcon());			
			
			JLabel polygonLabel1 = new JLabel("Polygon");
			polygonLabel1.setBounds(160, 120, 48, 12);
			polygonLabel1.setHorizontalAlignment(JLabel.CENTER);
			polygonLabel1.setVerticalAlignment(JLabel.BOTTOM);
			polygonLabel1.setFont(defaultFont);			
			mainPanel.add(polygonLabel1);			

			// Frame takes the fourth column of the second row and, unlike heart above it, has a
			// two-line caption.
			dialog.frameButton.setBounds(new Rectangle(230, 70+9, 48, 42));
			dialog.frameButton.setBorderPainted(false);
			dialog.frameButton.setContentAreaFilled(false);
			dialog.frameButton.addActionListener(dialog);			
			dialog.frameButton.addMouseListener(buttonListener);
			dialog.frameButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-frame1.png")));
			dialog.frameButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-frame2.png")));
			dialog.frameButton.setSelectedIcon(dialog.frameButton.getPressedIcon());			
			
			JLabel frameLabel1 = new JLabel("Picture");
			frameLabel1.setBounds(230, 120, 48, 12);
			frameLabel1.setHorizontalAlignment(JLabel.CENTER);
			frameLabel1.setVerticalAlignment(JLabel.BOTTOM);
			frameLabel1.setFont(defaultFont);			
			mainPanel.add(frameLabel1);

			JLabel frameLabel2 = new JLabel("Frame");
			frameLabel2.setBounds(230, 132, 48, 12);
			frameLabel2.setHorizontalAlignment(JLabel.CENTER);
			frameLabel2.setVerticalAlignment(JLabel.BOTTOM);
			frameLabel2.setFont(defaultFont);			
			mainPanel.add(frameLabel2);
						
			// Third row: 70+70+9 = 149, two row steps down; its captions sit at y 190 and 202.
			dialog.talkBubbleButton.setBounds(new Rectangle(20, 70+70+9, 48, 42));
			dialog.talkBubbleButton.setBorderPainted(false);
			dialog.talkBubbleButton.setContentAreaFilled(false);
			dialog.talkBubbleButton.addActionListener(dialog);			
			dialog.talkBubbleButton.addMouseListener(buttonListener);
			dialog.talkBubbleButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-talkbubble1.png")));
			dialog.talkBubbleButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-talkbubble2.png")));
			dialog.talkBubbleButton.setSelectedIcon(dialog.talkBubbleButton.getPressedIcon());						
			
			JLabel talkBubbleLabel1 = new JLabel("Talk");
			talkBubbleLabel1.setBounds(20, 190, 48, 12);
			talkBubbleLabel1.setHorizontalAlignment(JLabel.CENTER);
			talkBubbleLabel1.setVerticalAlignment(JLabel.BOTTOM);
			talkBubbleLabel1.setFont(defaultFont);			
			mainPanel.add(talkBubbleLabel1);

			JLabel talkBubbleLabel2 = new JLabel("Bubble");
			talkBubbleLabel2.setBounds(20, 202, 48, 12);
			talkBubbleLabel2.setHorizontalAlignment(JLabel.CENTER);
			talkBubbleLabel2.setVerticalAlignment(JLabel.BOTTOM);
			talkBubbleLabel2.setFont(defaultFont);			
			mainPanel.add(talkBubbleLabel2);
									
			// Think bubble takes the second column of the third row.
			dialog.thinkBubbleButton.setBounds(new Rectangle(90, 70+70+9, 48, 42));
			dialog.thinkBubbleButton.setBorderPainted(false);
			dialog.thinkBubbleButton.setContentAreaFilled(false);
			dialog.thinkBubbleButton.addActionListener(dialog);			
			dialog.thinkBubbleButton.addMouseListener(buttonListener);
			dialog.thinkBubbleButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-thinkbubble1.png")));
			dialog.thinkBubbleButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-thinkbubble2.png")));
			dialog.thinkBubbleButton.setSelectedIcon(dialog.thinkBubbleButton.getPressedIcon());						
			
			JLabel thinkBubbleLabel1 = new JLabel("Think");
			thinkBubbleLabel1.setBounds(48+42, 190, 48, 12);
			thinkBubbleLabel1.setHorizontalAlignment(JLabel.CENTER);
			thinkBubbleLabel1.setVerticalAlignment(JLabel.BOTTOM);
			thinkBubbleLabel1.setFont(defaultFont);			
			mainPanel.add(thinkBubbleLabel1);

			JLabel thinkBubbleLabel2 = new JLabel("Bubble");
			thinkBubbleLabel2.setBounds(48+42, 202, 48, 12);
			thinkBubbleLabel2.setHorizontalAlignment(JLabel.CENTER);
			thinkBubbleLabel2.setVerticalAlignment(JLabel.BOTTOM);
			thinkBubbleLabel2.setFont(defaultFont);			
			mainPanel.add(thinkBubbleLabel2);
			
			// Triangle takes the third column of the third row.
			dialog.triangleButton.setBounds(new Rectangle(160, 70+70+9, 48, 42));
			dialog.triangleButton.setBorderPainted(false);
			dialog.triangleButton.setContentAreaFilled(false);
			dialog.triangleButton.addActionListener(dialog);			
			dialog.triangleButton.addMouseListener(buttonListener);
			dialog.triangleButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-triangle1.png")));
			dialog.triangleButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-triangle2.png")));
			dialog.triangleButton.setSelectedIcon(dialog.triangleButton.getPressedIcon());			
			
			JLabel triangleLabel1 = new JLabel("Triangle");
			// Widened to 52 px like the Rectangle caption, keeping the same centre: 158 + 26 = 184
			// = 160 + 24.
			triangleLabel1.setBounds(158, 190, 52, 12);
			triangleLabel1.setHorizontalAlignment(JLabel.CENTER);
			triangleLabel1.setVerticalAlignment(JLabel.BOTTOM);
			triangleLabel1.setFont(defaultFont);			
			mainPanel.add(triangleLabel1);
						
			// Right triangle takes the last cell of the grid, fourth column of the third row.
			dialog.rightTriangleButton.setBounds(new Rectangle(230, 70+70+9, 48, 42));
			dialog.rightTriangleButton.setBorderPainted(false);
			dialog.rightTriangleButton.setContentAreaFilled(false);
			dialog.rightTriangleButton.addActionListener(dialog);			
			dialog.rightTriangleButton.addMouseListener(buttonListener);
			dialog.rightTriangleButton.setIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-righttriangle1.png")));								
			dialog.rightTriangleButton.setPressedIcon(new ImageIcon(dialog.getClass().getResource("/images/dlg/photo-righttriangle2.png")));								
			dialog.rightTriangleButton.setSelectedIcon(dialog.rightTriangleButton.getPressedIcon());			
			
			JLabel rightTriangleLabel1 = new JLabel("Right");
			// Also 52 px wide and shifted 2 px left, centred on the fourth column: 228 + 26 = 254
			// = 230 + 24; the second line below keeps the plain 48 px width.
			rightTriangleLabel1.setBounds(228, 190, 52, 12);
			rightTriangleLabel1.setHorizontalAlignment(JLabel.CENTER);
			rightTriangleLabel1.setVerticalAlignment(JLabel.BOTTOM);
			rightTriangleLabel1.setFont(defaultFont);			
			mainPanel.add(rightTriangleLabel1);

			JLabel rightTriangleLabel2 = new JLabel("Triangle");
			rightTriangleLabel2.setBounds(230, 202, 48, 12);
			rightTriangleLabel2.setHorizontalAlignment(JLabel.CENTER);
			rightTriangleLabel2.setVerticalAlignment(JLabel.BOTTOM);
			rightTriangleLabel2.setFont(defaultFont);			
			mainPanel.add(rightTriangleLabel2);
			 				
			// Cancel and OK both report to actionPerformed, which tells them apart from the shape
			// toggles by comparing the event source.
			dialog.cancelButton.setText(Messages.get("Cancel"));
			dialog.cancelButton.addActionListener(dialog);
			
			dialog.okButton.setText(Messages.get("OK"));
			dialog.okButton.addActionListener(dialog);
						
			// make ok and cancel of equal size
			AppUtil.equalizePreferredSize(new JComponent[] { dialog.okButton, dialog.cancelButton});
						
			// Putting all twelve toggles in one group makes the choice exclusive: selecting a
			// shape deselects the previously selected one.
			ButtonGroup group = new ButtonGroup();
			group.add(dialog.squareButton);
			group.add(dialog.roundedButton);
			group.add(dialog.circleButton);
			group.add(dialog.heartButton);

			group.add(dialog.starButton);			
			group.add(dialog.diamondButton);			
			group.add(dialog.polygonButton);
			group.add(dialog.frameButton);		

			group.add(dialog.talkBubbleButton);			
			group.add(dialog.thinkBubbleButton);			
			group.add(dialog.triangleButton);			
			group.add(dialog.rightTriangleButton);			
			
			// Toggles are added after their captions; with no layout manager the add order does
			// not move anything, it only decides which component paints on top where bounds touch.
			mainPanel.add(dialog.squareButton);
			mainPanel.add(dialog.roundedButton);
			mainPanel.add(dialog.circleButton);
			mainPanel.add(dialog.heartButton);
			mainPanel.add(dialog.starButton);			
			mainPanel.add(dialog.diamondButton);			
			mainPanel.add(dialog.polygonButton);			
			mainPanel.add(dialog.frameButton);
			mainPanel.add(dialog.talkBubbleButton);			
			mainPanel.add(dialog.thinkBubbleButton);			
			mainPanel.add(dialog.triangleButton);			
			mainPanel.add(dialog.rightTriangleButton);
			
			// add a horizontal row to contain the buttons.
			Box bottomRow = Box.createHorizontalBox();
			
			// make buttons aligned to right edge of dialog
			bottomRow.add(Box.createGlue());			
			bottomRow.add(dialog.cancelButton);
			bottomRow.add(Box.createHorizontalStrut(10));
			bottomRow.add(dialog.okButton);
			// Padding of 10 px on the left, right and bottom only, since the grid panel sits
			// directly above the row.
			bottomRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			
			dialog.getContentPane().add(bottomRow, BorderLayout.SOUTH);
			// The grid goes in the centre between the header at the top and the command row at the
			// bottom.
			dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
									
			// this binds okButton as the default button for the dialog
			new DefaultButtonBinder(dialog, dialog.okButton);			
			// pack() has to come after all content is added, because it sizes the window from the
			// preferred sizes of the header, the 300x240 grid panel and the command row.
			pack();
		}
		catch(Exception x) {
			// Any exception while building, for example a missing image resource making ImageIcon
			// throw, is only printed; the dialog is then returned partly built.
			x.printStackTrace();
		}		
	}
	
	/**
	 * Returns -1 unless OK closed the dialog; even after OK it is -1 when no shape toggle was
	 * clicked, because selectedShape starts at -1.
	 */
	public final int getSelectedShape() {
		if(confirmed) {
			return selectedShape;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Single handler for all fourteen buttons: the two command buttons end the dialog and any
	 * other source is treated as a shape toggle.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		// Both commands hide the dialog, which releases the caller blocked in setVisible(true);
		// only OK marks the choice as confirmed, so after Cancel the stored shape is kept but not
		// reported.
		if(source == okButton || source == cancelButton) {
			if(source == okButton) {
				confirmed = true;	
			}
			setVisible(false);
		}
		else {
			// shape type codes passed to ShapeObject.mapShapeType
			int shapeType = 4;
			
			// The starting value of 4 equals the square code, so a source matching none of these
			// branches is treated as a square.
			if(source == squareButton) {
				shapeType = 4;			
			}
			else if(source == roundedButton) {
				// Codes do not follow grid order, e.g. rounded corners is 7 while its neighbour
				// circle is 0, so when editing keep each code paired with its own button rather
				// than its position.
				shapeType = 7;			
			}
			else if(source == circleButton) {
				shapeType = 0;
			}
			else if(source == heartButton) {
				shapeType = 1;
			}
			else if(source == starButton) {
				shapeType = 2;
			}
			else if(source == diamondButton) {
				shapeType = 6;
			}
			else if(source == polygonButton) {
				shapeType = 5;
			}
			else if(source == frameButton) {
				shapeType = 12;
			}
			else if(source == talkBubbleButton) {
				shapeType = 9;
			}
			else if(source == thinkBubbleButton) {
				shapeType = 10;
			}
			else if(source == triangleButton) {
				shapeType = 3;
			}
			else if(source == rightTriangleButton) {
				shapeType = 8;
			}
			
			// The mapped value is stored at once and replaces any earlier click; e.g. clicking
			// heart then star leaves mapShapeType(2) here, and getSelectedShape reports it only
			// after OK.
			selectedShape = ShapeObject.mapShapeType(shapeType);
		}		
	}		
}
