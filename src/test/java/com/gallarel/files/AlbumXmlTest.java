/*
 * Builds an album in memory holding one page with one object of each type, including a group with
 * one inner shape. It saves the album with ProjectFiles and loads it back, then compares the
 * objects by index: class, bounds and fileName each time, plus the inner shape's bounds. The place
 * is set through the startX, startY, width and height properties, and getBounds is compared after
 * loading.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LineObject;
import com.gallarel.model.LinkItem;
import com.gallarel.model.MovieObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextObject;

/** The album file keeps every page object type, with its place and its properties, through save and load. */
class AlbumXmlTest {

	@Test
	void everyObjectTypeSurvivesSaveAndLoad() throws Exception {
		EditorHarness.editor();
		// The album comes from createScrapbook and is saved under a temp folder without being
		// opened in the editor. editor() is only called beforehand to start the shared editor.
		Album album = ProjectFiles.createScrapbook();
		File file = new File(EditorHarness.tempDir("xml"), "X/X.alb");
		album.setFilePath(file.getPath());
		file.getParentFile().mkdirs();
		Page2 page = new Page2("One");
		((Page) album.children.get(0)).addItem(page);
		List<Item> items = new ArrayList<>();
		items.add(new TextObject(page));
		items.add(new ImageObject(page));
		items.add(new ShapeObject(page));
		items.add(new LineObject(page));
		items.add(new LinkItem(page));
		items.add(new EmbellishObject(page));
		items.add(new StampObject(page));
		items.add(new MovieObject(page));
		items.add(new BackgroundObject(page));
		// The group holds one inner shape with its own place (1, 2, 3, 4), which is checked after
		// loading.
		GroupObject group = new GroupObject(page);
		ShapeObject inner = new ShapeObject(page);
		inner.setProperty("startX", 1);
		inner.setProperty("startY", 2);
		inner.setProperty("width", 3);
		inner.setProperty("height", 4);
		group.children.add(inner);
		items.add(group);
		int n = 0;
		for (Item item : items) {
			n++;
			// the place as the album file stores it (setBounds also moves attached views)
			item.setProperty("startX", n * 10);
			item.setProperty("startY", n * 20);
			item.setProperty("width", 30 + n);
			item.setProperty("height", 40 + n);
			item.setProperty("fileName", "f" + n + ".png");
			page.addItem(item);
		}
		ProjectFiles.saveProject(album, file, false);

		Page2 loaded = (Page2) ((Page) ProjectFiles.loadProject(file).children.get(0)).children.get(0);
		// Loaded items must keep both their count and their order, since each is compared with the
		// item at the same index.
		assertEquals(items.size(), loaded.items.size());
		for (int i = 0; i < items.size(); i++) {
			Item want = items.get(i);
			Item got = (Item) loaded.items.get(i);
			assertEquals(want.getClass(), got.getClass());
			if (!(want instanceof GroupObject)) { // a group's place is that of its members
				// Index i matches n = i + 1, so the expected rectangle is ((i+1)*10, (i+1)*20,
				// 31+i, 41+i). For i = 0 that is (10, 20, 31, 41).
				assertEquals(new Rectangle((i + 1) * 10, (i + 1) * 20, 31 + i, 41 + i), got.getBounds(), want.getClass().getSimpleName());
			}
			assertEquals(want.getProperty("fileName"), got.getProperty("fileName"), want.getClass().getSimpleName());
		}
		// The group was added last, so its inner shape is read from the last loaded item.
		assertEquals(new Rectangle(1, 2, 3, 4), ((Item) ((GroupObject) loaded.items.get(items.size() - 1)).children.get(0)).getBounds());
	}
}
