package com.gallarel.model;

/**
 * Counts the pages marked (for export or rebuild) below a node, as ProjectFiles does for a compile:
 * countMarkedPages adds them to selectedPageCount, which the caller resets first.
 */
public final class PageCounter {

	public static int selectedPageCount = 0;

	private PageCounter() {
	}

	public static void countMarkedPages(Page container) {
		int saved = ProjectFiles.selectedPageCount;
		ProjectFiles.selectedPageCount = 0;
		ProjectFiles.countMarkedPages(container);
		selectedPageCount += ProjectFiles.selectedPageCount;
		ProjectFiles.selectedPageCount = saved;
	}
}
