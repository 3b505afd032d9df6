package com.gallarel.objects;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.dialogs.BaseDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

/** The mouse on the page canvas: select, toggle and clear objects, double-click to edit, keys after a click. */
class CanvasClickTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	private static PageCanvas canvas() {
		return AppContext.window.getCanvas();
	}

	private static Item shape(String type, int x, int y) throws Exception {
		return edt(() -> {
			((AddShapeMenuAction) ActionFactory.getAction(AddShapeMenuAction.class)).addShape(type, new Point(x, y));
			List<?> all = canvas().getCurrentPage().items;
			return (Item) all.get(all.size() - 1);
		});
	}

	/** A press, release and click at the page point, as the mouse gives them to the canvas. */
	private static void click(int x, int y, int modifiers, int count) throws Exception {
		edt(() -> {
			Point p = canvas().scalePoint(new Point(x, y));
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				canvas().dispatchEvent(new MouseEvent(canvas(), id, System.currentTimeMillis(), modifiers, p.x, p.y,
						count, false, MouseEvent.BUTTON1));
			return null;
		});
		settle();
	}

	/** The editor window in front, with the keyboard focus in the Resources photo list (the user clicked there). */
	private static void activate() throws Exception {
		java.awt.Window frame = AppContext.window.getMainFrame();
		Component photos = ObjectsKit.find(AppContext.window.getMainFrame(), com.gallarel.framework.ui.PhotoList.class);
		edt(() -> { frame.toFront(); frame.requestFocus(); return null; });
		for (int i = 0; i < 100 && !edt(() -> photos.isFocusOwner()); i++) {
			edt(() -> photos.requestFocusInWindow());
			Thread.sleep(50);
		}
		assertTrue(edt(() -> photos.isFocusOwner()));
	}

	/** The Ctrl key held and another key typed, once the click gave the canvas the keyboard focus. */
	private static void ctrlKeyAfterClick(int code) throws Exception {
		for (int i = 0; i < 100 && !edt(() -> canvas().isFocusOwner()); i++)
			Thread.sleep(50);
		assertTrue(edt(() -> canvas().isFocusOwner()), "the click gave the canvas no keyboard focus");
		// the focused canvas's key listeners get the keys
		edt(() -> {
			for (java.awt.event.KeyListener l : canvas().getKeyListeners()) {
				l.keyPressed(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
				l.keyReleased(new KeyEvent(canvas(), KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
		settle();
	}

	@Test
	void clickSelectsTopMostShiftAddsEmptySpotClears() throws Exception {
		newAlbum("Clicks");
		Item a = shape("Square/Rectangle", 300, 300);
		Item b = shape("Circle/Oval", 380, 380);
		click(220, 220, 0, 1);
		assertTrue(a.isSelected() && !b.isSelected());
		assertFalse(ObjectsKit.taskPane("EditPanel_ShapesTab").isCollapsed());
		click(340, 340, 0, 1); // both are under the pointer: the top-most one
		assertTrue(b.isSelected() && !a.isSelected());
		click(220, 220, InputEvent.SHIFT_DOWN_MASK, 1);
		assertTrue(a.isSelected() && b.isSelected());
		click(700, 80, 0, 1);
		assertFalse(a.isSelected() || b.isSelected());
		assertTrue(ObjectsKit.taskPane("EditPanel_ShapesTab").isCollapsed());
		// on a locked page a click picks nothing (Delete then has nothing to remove)
		edt(() -> { AppContext.window.getProjectState().toggleLockSelected(); return null; });
		click(220, 220, 0, 1);
		assertFalse(a.isSelected());
	}

	@Test
	void doubleClickOnATextOpensItsEditor() throws Exception {
		newAlbum("DoubleClick");
		TextObject text = AddTextTest.addText("Edit me");
		java.awt.Rectangle r = edt(() -> text.getBounds());
		click(r.x + 10, r.y + 10, 0, 1);
		click(r.x + 10, r.y + 10, 0, 2);
		BaseDialog editor = waitForWindow(BaseDialog.class, 10000);
		edt(() -> { button(editor, Messages.get("Cancel")).doClick(); return null; });
	}

	@Test
	void afterAClickOnThePageCtrlPageDownShowsTheNextPage() throws Exception {
		newAlbum("NextPage");
		addBlankPage();
		// page 1 shown, once the strip's page change (a background task) is done
		Page first = com.gallarel.pages.PagesSupport.showPage(0);
		activate();
		click(500, 300, 0, 1);
		ctrlKeyAfterClick(KeyEvent.VK_PAGE_DOWN);
		assertEquals(1, (int) edt(() -> AppContext.window.getPalette().getList().getSelectedIndex()));
		assertNotSame(first, edt(() -> canvas().getCurrentPage()));
	}
}
