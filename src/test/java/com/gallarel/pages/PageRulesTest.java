package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.model.Page2;

/** Rules the page jobs rest on. */
class PageRulesTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** Moving a page forwards or backwards keeps the other pages in order, in the album and the strip. */
	@Test
	void movePageKeepsOrderBothWays() throws Exception {
		newAlbum("order");
		addBlankPage();
		addBlankPage();
		addBlankPage();
		List<Page2> p = pages();
		edt(() -> { strip().movePage(3, 1); return null; });
		assertEquals(List.of(p.get(0), p.get(3), p.get(1), p.get(2)), pages());
		edt(() -> { strip().movePage(0, 2); return null; });
		assertEquals(List.of(p.get(3), p.get(1), p.get(0), p.get(2)), pages());
		assertEquals(4, (int) edt(() -> strip().getModel().getSize()));
		// the pages are named again in their new order
		List<Page2> now = pages();
		for (int i = 0; i < now.size(); i++) {
			assertEquals("Page " + (i + 1), now.get(i).getName());
		}
	}
}
