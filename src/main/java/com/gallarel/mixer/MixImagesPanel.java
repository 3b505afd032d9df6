package com.gallarel.mixer;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**<p>Handles the panel for importing photos to Mix</p>*/
public final class MixImagesPanel extends JPanel implements DragGestureListener, DragSourceListener, DropTargetListener {

	/**
	 * The panel shows imported photos as thumbnails, lets the user reorder them by dragging, and
	 * lets them select some to remove or rotate.
	 */
	private JPanel scrollHolder = new JPanel();
	private GridLayout gridLayout = new GridLayout();
	JScrollPane scrollPane = new JScrollPane();
	JPanel thumbnailPanel = new JPanel();
	private JPanel sidePanel = new JPanel();
	protected JButton addPhotosButton = new JButton();
	private JButton removeButton = new JButton();
	private JButton rotateButton = new JButton();
	private JButton sortByDateButton = new JButton();
	private JButton sortByNameButton = new JButton();

	/**
	 * Holds ImageEntry objects in display order. Each entry's component is its thumbnail label in
	 * thumbnailPanel, and selection is kept both in the entry flag and in the label border.
	 */
	ArrayList items = new ArrayList();
	int position = 0; // index of the next thumbnail slot
	Dimension thumbnailSize = new Dimension(330, 298);

	private Point dragOrigin;
	private Rectangle2D dropMarker = new Rectangle2D.Float();
	private Rectangle2D dirtyRegion = new Rectangle2D.Float();


	/**<p>Constructor</p>*/
	public MixImagesPanel() {
		try {
			initializeUi();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// registers drag and drop support
		DragSource dragSource = new DragSource();
		// Drag source and drop target are the same panel and only moves are offered, so drag and
		// drop here only reorders thumbnails. drop() turns away transfers that started outside
		// this JVM.
		dragSource.createDefaultDragGestureRecognizer(
			thumbnailPanel, DnDConstants.ACTION_MOVE, this);
		new DropTarget(thumbnailPanel, this);
	}


	private void initializeUi() throws Exception {

		setSize(480, 360);
		// Null layouts are used throughout: every child is placed by the bounds given below, and
		// thumbnails are placed by layoutThumbnails.
		setLayout(null);

		JLabel messageLabel = new JLabel();
		messageLabel.setText(Messages.get("Mix_ImagesMessage"));
		messageLabel.setBounds(new Rectangle(10, 4, 490, 41));

		this.scrollHolder.setBounds(new Rectangle(10, 46, 354, 303));
		this.scrollHolder.setLayout(gridLayout);

		// The thumbnail panel has a fixed 330 pixel width, so only vertical scrolling is used; its
		// height grows in layoutThumbnails.
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(62);
		this.scrollPane.setAutoscrolls(true);

		this.thumbnailPanel.setMinimumSize(this.thumbnailSize);
		this.thumbnailPanel.setPreferredSize(this.thumbnailSize);
		this.thumbnailPanel.setMaximumSize(this.thumbnailSize);
		this.thumbnailPanel.setBackground(Color.WHITE);
		this.thumbnailPanel.setLayout(null);
		this.thumbnailPanel.addMouseListener(new ThumbnailClickListener(this));

		this.sidePanel.setBounds(new Rectangle(379, 40, 130, 300));
		this.sidePanel.setLayout(null);

		addPhotosButton.setBounds(new Rectangle(7, 61, 116, 28));
		addPhotosButton.setText(Messages.get("Mix_AddPhotos"));
		addPhotosButton.setFocusable(false);
		addPhotosButton.addActionListener(new AddPhotosListener(this));

		removeButton.setBounds(new Rectangle(7, 95, 116, 28));
		removeButton.setText(Messages.get("Remove"));
		removeButton.setFocusable(false);
		removeButton.addActionListener(new RemoveSelectedListener(this));

		rotateButton.setBounds(new Rectangle(7, 133, 116, 28));
		rotateButton.setText(Messages.get("Mix_Rotate"));
		rotateButton.setFocusable(false);
		rotateButton.addActionListener(new RotateSelectedListener(this));

		JLabel sortLabel = new JLabel(Messages.get("Mix_SortLbl"));
		sortLabel.setBounds(10, 181, 114, 16);

		sortByNameButton.setBounds(new Rectangle(34, 200, 87, 28));
		sortByNameButton.setText(Messages.get("Mix_SortByName"));
		sortByNameButton.setFocusable(false);
		sortByNameButton.addActionListener(new SortByNameListener(this));

		sortByDateButton.setBounds(new Rectangle(34, 230, 87, 28));
		sortByDateButton.setText(Messages.get("Mix_SortByDate"));
		sortByDateButton.setFocusable(false);
		sortByDateButton.addActionListener(new SortByDateListener(this));

		add(messageLabel, null);
		add(scrollHolder, null);
		add(sidePanel, null);
		scrollHolder.add(scrollPane, null);
		sidePanel.add(addPhotosButton, null);
		sidePanel.add(removeButton, null);
		sidePanel.add(rotateButton, null);
		sidePanel.add(sortLabel, null);
		sidePanel.add(sortByNameButton, null);
		sidePanel.add(sortByDateButton, null);
		scrollPane.getViewport().add(thumbnailPanel, null);
	}


	/**<p>Clears the current selection (does not delete).</p>*/
	public final void clearSelection() {

		if(this.items.size() > 0) {
			for(int i = 0; i < this.items.size(); i++) {
				ImageEntry entry;
				entry = (ImageEntry)this.items.get(i);
				entry.setSelected(false);
				((JLabel)entry.getComponent()).setBorder(null);
			}
		}
	}


	/**<p>Load an image for use as a thumbnail preview.</p>
	 * @param file - an image file */
	static ImageIcon loadThumbnail(File file) {

		BufferedImage original;
		double ratio;
		int originalWidth, originalHeight;
		int newWidth, newHeight;

		// ImageIO.read returns null for unreadable or unsupported files. The NullPointerException
		// that follows lands in the catch and also yields null.
		try {
			original = ImageIO.read(file);
			originalWidth = original.getWidth(null);
			originalHeight = original.getHeight(null);

			newWidth = originalWidth;
			newHeight = originalHeight;

			// Only images larger than 80x60 are shrunk; smaller ones keep their size. Width is
			// fitted first, then height if still too tall: 800x600 gives ratio 0.75 and 80x60;
			// 600x800 gives 80x106, which is too tall, so 45x60.
			if(((originalHeight - 60) > 0) || ((originalWidth - 80) > 0)) {
				// original is taller or wider, use it to calcultate new dimensions:
				ratio = ((double) originalHeight) / originalWidth;
				newHeight = Math.max(1, (int)(ratio * 80));
				newWidth = 80;
				if(newHeight > 60) {
					// new thumbnail is still too tall, so calculate from height what we can fit
					newWidth = Math.max(1, (int)(60.0 / ratio));
					newHeight = 60;
				}
			}
		}

		// error or OOM loading file
		catch(Exception e) {
			ErrorReporter.logException(e);
			return null;
		}

		if((newWidth > 0) && (newHeight > 0)) {
            // creates a resized image with Java2D graphics engine
			BufferedImage resized = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = resized.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			g2.drawImage(original, 0, 0, newWidth, newHeight, null);
			ImageIcon thumbnail = new ImageIcon(resized);
			g2.dispose();
			original.flush();
			return(thumbnail);
		}

		return null;
	}


	/**
	 * Places every thumbnail in list order on a 4-column grid of 83x82 pixel cells, 80x80 each,
	 * and leaves position equal to the item count.
	 */
	final void layoutThumbnails() {

		JLabel thumb;
		ImageEntry entry;
		int x = 0, y = 0;
		this.position = 0;

		if(this.items.size() > 0) {

			for(int i = 0; i < this.items.size(); i++) {
				entry = (ImageEntry)items.get(i);
				thumb = (JLabel) entry.getComponent();

				// calculates position of each thumbnail (4 per row):
				x = 3 + ((this.position % 4) * 83);
				y = 3 + (int)Math.floor(this.position / 4) * 82;

				// Updates position of each thumbnail:
				if((thumb.getX() != x) || (thumb.getY() != y)) {
					thumb.setBounds(x, y, 80, 80);
					this.thumbnailPanel.add(thumb, null);
				}
				this.position++;
			}

			// calculates new layout dimensions:
			this.thumbnailSize.height = Math.max(y + 80, 298);
			this.thumbnailPanel.setMinimumSize(this.thumbnailSize);
			this.thumbnailPanel.setPreferredSize(this.thumbnailSize);
			this.thumbnailPanel.setMaximumSize(this.thumbnailSize);
			this.scrollPane.validate();
		}

		// refresh scroll pane display
		this.thumbnailPanel.validate();
		this.thumbnailPanel.updateUI();
	}


	/**<p>Get the file objects for the images</p>
	 * @return file object for each image */
	public final File[] getFiles() {
		// Files come back in display order and are rebuilt from the stored paths; an empty list
		// gives an empty array.
		File[] files = new File[this.items.size()];

		// copies files from object collection to an array:
		if(this.items.size() > 0) {
			for(int i = 0; i < this.items.size(); i++) {
				ImageEntry entry;
				entry = (ImageEntry) this.items.get(i);
				files[i] = new File(entry.getPath());
			}
		}

		return files;
	}


	/** <p>Gets the list of current items</p>
	 * @return the current ImageEntry objects */
	public final ImageEntry[] getItems() {

		ImageEntry[] array = new ImageEntry[this.items.size()];
		if(this.items.size() > 0) {
			array = (ImageEntry[]) this.items.toArray(array);
		}

		return array;
	}


	/** <p>Removes the selected images from the list and from the thumbnail panel; the caller
	 * lays the remaining thumbnails out again.</p> */
	final void removeSelected() {
		for(int i = this.items.size() - 1; i >= 0; i--) {
			ImageEntry entry = (ImageEntry)this.items.get(i);
			if(entry.isSelected()) {
				this.items.remove(i);
				this.thumbnailPanel.remove((Component) entry.getComponent());
				entry.setPath(null);
				entry.setComponent(null);
			}
		}
	}


	/** <p>Return the number of imported images</p>
	 * @return an image count */
	public final int getCount() {
		return(this.items.size());
	}


    /**
     * Drag Gesture Handler, begins a drag operation
     */
	public final void dragGestureRecognized(DragGestureEvent dge) {
		// First make sure there is a label under the gesture
		Component c;
		// Kept for drop(), which finds the dragged label from this point rather than from the
		// transferable.
		this.dragOrigin = dge.getDragOrigin();
        
		c = thumbnailPanel.getComponentAt(this.dragOrigin);
		// Gestures on empty space start no drag.
		if(!(c instanceof JLabel)) {
			return;
		}

		// Paint the component in a buffer.  We will use this as
		// the Drag Image
		Rectangle r = c.getBounds();
		Point p = new Point();
		// Grab point inside the label. The negated offset keeps the drag image under the cursor at
		// the spot where it was picked up.
		p.setLocation(this.dragOrigin.x - r.x, this.dragOrigin.y - r.y);

		// Create an image of our component
		BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2 = image.createGraphics();
		// SRC with 0.5 alpha paints the label half transparent into the premultiplied buffer.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5F));
		c.paint(g2);

		// Now we can allocate our Transferable and begin the dragging
		StringSelection text = new StringSelection(String.valueOf(this.dragOrigin.x));
		dge.startDrag(DragSource.DefaultMoveDrop, image, new Point(-p.x, -p.y), text, this);
	}


    /**
     * DragSourceListener Event Implementation
     */

	public final void dragEnter(DragSourceDragEvent dsde) {}
	public final void dragOver(DragSourceDragEvent e) {}
	public final void dropActionChanged(DragSourceDragEvent e) {}
	public final void dragExit(DragSourceEvent e) {}
	public final void dragDropEnd(DragSourceDropEvent e) {}

    ///////////////////////////////////////////////////////////////////////
    // DropTargetListener Implementation
    ///////////////////////////////////////////////////////////////////////
	public final void dragEnter(DropTargetDragEvent e) {}

	public final void dragOver(DropTargetDragEvent e) {

		Graphics2D g2 = null;
		Point point = e.getLocation();
		// A thin rectangle around the pointer, so dragging near the viewport edge scrolls the
		// panel.
		Rectangle vr = new Rectangle(point.x, point.y - 10, 1, 20);
		Rectangle cb;
		Component c;

		thumbnailPanel.scrollRectToVisible(vr);
		g2 = (Graphics2D) thumbnailPanel.getGraphics();
		// Erases the previous marker before a new one is drawn.
		thumbnailPanel.paintImmediately(this.dropMarker.getBounds());

		c = thumbnailPanel.getComponentAt(point);
		cb = c.getBounds();
		if(c instanceof JLabel) {
			// The right half of a label puts the 3 pixel marker just past its right edge, the left
			// half just before its left edge. drop() uses the same halfway rule.
			if(point.x > cb.x + cb.width / 2) {
				// cursor is over right side
				this.dropMarker.setRect(
					cb.x + cb.width, cb.y, 3, cb.height);
			}

			else {
				// cursor is over left side
				this.dropMarker.setRect(
					cb.x - 3, cb.y, 3, cb.height);
			}

			g2.setColor(Color.GREEN);
			g2.fill(this.dropMarker);
		}
		g2.dispose();

		// Collects every marker area so dragExit can repaint all of them at once.
		this.dirtyRegion = this.dirtyRegion.createUnion(this.dropMarker);
	}

	public final void dropActionChanged(DropTargetDragEvent e) {
		System.out.println("dropActionChanged");
	}


	public final void dragExit(DropTargetEvent e) {
		this.thumbnailPanel.repaint(this.dirtyRegion.getBounds());
	}


	/** <p>Called to carry out the actual drop action</p> */
	public final void drop(DropTargetDropEvent e) {
		ImageEntry source = null;
		Component sourceComponent = null;
		Component targetComponent = null;
		Rectangle targetBounds = null;

		// Only drags that started inside this JVM are taken.
		if(!e.isLocalTransfer()) {
			e.rejectDrop();
			return;
		}

		Point point = e.getLocation();
		targetComponent = thumbnailPanel.getComponentAt(point);
		// Drops on empty space are refused.
		if((targetComponent == null) || !(targetComponent instanceof JLabel)) {
			e.rejectDrop();
			e.dropComplete(false);
			return;
		}

		// The drop is accepted before the list changes. Any early return after this point calls
		// dropComplete(false).
		e.acceptDrop(e.getDropAction());

        // get the label that is being dragged
		sourceComponent = thumbnailPanel.getComponentAt(this.dragOrigin);

		for(int i = 0; i < this.items.size(); i++) {
			ImageEntry entry = (ImageEntry)this.items.get(i);
			if(entry.getComponent() == sourceComponent) {

				// dropping a label onto itself moves nothing
				if(sourceComponent != targetComponent) {
					source = entry;
					// Removed before the target is looked up, so the insertion index below is
					// taken from the shortened list.
					items.remove(i);
				}

				break;
			}
		}
        
		// Null when the label was dropped on itself or was not found; the list is then left as it
		// was.
		if(source == null) {
			e.dropComplete(false);
			return;
		}

        // position of insertion marker
		boolean after = false;
		targetBounds = targetComponent.getBounds();
		// Example: with [A, B, C], A dropped on the right half of C is removed first; C is then at
		// index 1, A goes in at 2, giving [B, C, A].
		if(point.x > targetBounds.x + (targetBounds.width / 2)) {
			after = true;
		}

		for(int i = 0; i < this.items.size(); i++) {
			if(((ImageEntry) this.items.get(i)).getComponent() == targetComponent) {
				if(after) {
					items.add(i + 1, source);
				}
				else {
					items.add(i, source);
				}

				break;
			}
		}

        // clears outline color
		source.setSelected(false);
		((JLabel)source.getComponent()).setBorder(null);
		// Repositions all labels to match the new order.
		layoutThumbnails();
		e.dropComplete(true);
		return;
	}


	/**<p>Sorts the images by name.</p>*/
	void sortByName() {
		// Sorting changes only the list; labels move on the next layoutThumbnails call.
		Collections.sort(this.items, new NameComparator(this));
	}


	/**<p>Sorts the images by date.</p>*/
	void sortByDate() {
		Collections.sort(this.items, new ModifiedTimeComparator(this));
	}
}
