package com.gallarel.view;

import static com.gallarel.EditorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.gallarel.model.Page;
import com.gallarel.util.FixReport;

/** The page check rules behind Check > Check Page and Analyze (Page2.validate). */
class CheckRulesTest {

	@Test
	void missingSoundsAreRequiredFixesAndSwitchedOffNarrationIsSkipped() throws Exception {
		newAlbum("rules album");
		List<Page> pages = new ArrayList<>();
		PreviewJobTest.leaves(editor().getProjectState().project, pages);
		Page page = pages.get(0);
		assertNull(edt(page::validate), "a blank page has nothing to fix");

		page.setAttribute("backgroundSound", "gone.mp3");
		page.setAttribute("backgroundSoundName", "song.mp3");
		page.setAttribute("pageNarration", "gone.wav");
		page.setAttribute("originalFile", "voice.wav");
		FixReport report = edt(page::validate);
		assertTrue(report.hasRequiredFixes());
		assertTrue(report.toHtml().contains("Page Music: song.mp3"));
		assertTrue(report.toHtml().contains("Page Narration: voice.wav"));

		// narration switched off is not checked; music is still
		page.setAttribute("narrationOff", "true");
		report = edt(page::validate);
		assertFalse(report.toHtml().contains("Page Narration"));
		assertTrue(report.toHtml().contains("Page Music"));

		// a music file present in the album's objects folder is no longer a problem
		File objects = new File(editor().getProjectState().project.files.getObjectsDir());
		new File(objects, "gone.mp3").createNewFile();
		assertNull(edt(page::validate));
	}
}
