package com.gallarel.view;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.model.Page;
import com.gallarel.preview.PreviewDialog;
import com.gallarel.preview.PreviewPanel;
import com.gallarel.util.Messages;

/** View > Preview shows the album's pages in order and advances on its timer. */
class PreviewJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	static void leaves(Page p, java.util.List<Page> out) {
		for (Object c : p.children) {
			if (((Page) c).children.isEmpty()) {
				out.add((Page) c);
			} else {
				leaves((Page) c, out);
			}
		}
	}

	@Test
	void previewShowsPagesInOrderAndAdvancesOnItsTimer() throws Exception {
		newAlbum("g9 album");
		addBlankPage();
		var album = editor().getProjectState().project;
		java.util.List<Page> pages = new java.util.ArrayList<>();
		leaves(album, pages);
		assertEquals(2, pages.size());
		String first = pages.get(0).getProperty("id");
		String second = pages.get(1).getProperty("id");
		edt(() -> { editor().getPalette().getList().setSelectedIndex(0); return null; });
		settle();
		// page 1 is made green just before the preview, with the editor's grid on
		com.gallarel.pages.PagesSupport.backgroundColor(java.awt.Color.GREEN);
		com.gallarel.editor2.PageCanvas.gridVisible = true;
		edt(() -> { editor().getProjectState().dirty = false; return null; });
		later(() -> { try { ViewJobsTest.item(Messages.getString("Item_Preview")).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
		// the auto-run prompt: Yes starts the slideshow with the chosen interval
		JDialog ask = null;
		long end = System.currentTimeMillis() + 20000;
		while (ask == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					ask = (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(ask, "no auto-run prompt");
		JDialog prompt = ask;
		// the last interval offered, stored as its own seconds
		javax.swing.JComboBox<?> times = ViewJobsTest.find(prompt, javax.swing.JComboBox.class);
		String last = edt(() -> { times.setSelectedIndex(times.getItemCount() - 1); return (String) times.getSelectedItem(); });
		edt(() -> { button(prompt, javax.swing.UIManager.getString("OptionPane.yesButtonText")).doClick(); return null; });
		PreviewDialog dialog = waitForWindow(PreviewDialog.class, 20000);
		PreviewPanel view = dialog.getPrimaryView();
		assertEquals(first, edt(() -> view.timeline.currentPageId()));
		assertTrue(view.timerActive);
		// the preview shows the page as it is now, without the editor's grid
		java.awt.image.BufferedImage shot = edt(() -> {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			view.paint(img.getGraphics());
			return img;
		});
		com.gallarel.editor2.PageCanvas.gridVisible = false;
		for (int x = shot.getWidth() / 2 - 60; x < shot.getWidth() / 2 + 60; x++)
			assertEquals(java.awt.Color.GREEN.getRGB(), shot.getRGB(x, shot.getHeight() / 2), "at " + x);
		// one tick of the slideshow timer turns the page
		edt(() -> { PreviewPanel.timer.getActionListeners()[0].actionPerformed(new ActionEvent(this, 0, "")); return null; });
		assertEquals(second, edt(() -> view.timeline.currentPageId()));
		// Escape ends the preview and its timer
		edt(() -> { dialog.getKeyListeners()[0].keyReleased(new KeyEvent(dialog, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27)); return null; });
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(view.timerActive);
		assertEquals(Integer.parseInt(last.split(" ")[0]) * 1000, album.getIntProperty("preview.SlideDuration"));
		// the Share dialog opens on the stored interval
		later(() -> com.gallarel.framework.AppContext.window.getProjectState().showExportDialog(10));
		com.gallarel.dialogs.ShareDialog share = waitForWindow(com.gallarel.dialogs.ShareDialog.class, 10000);
		assertEquals(last, edt(() -> ViewJobsTest.find(share, javax.swing.JComboBox.class).getSelectedItem()));
		edt(() -> { button(share, Messages.getString("Cancel")).doClick(); return null; });
	}
}
