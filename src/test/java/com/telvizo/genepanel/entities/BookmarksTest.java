/*
 * Saves bookmark groups and bookmarks through their DAOs, has the Bookmarks singleton reload them,
 * and checks how it splits bookmarks between its top-level list and its groups. The singleton and
 * the database both outlive the test, so every check follows either a reloadData call or a change
 * made earlier in the same test.
 */
package com.telvizo.genepanel.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.entities.dao.DaoTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The bookmarks singleton filled from the stored bookmarks and groups, and its lookups.
 */
class BookmarksTest extends DaoTestBase {

	/**
	 * Saves a group with a unique name. null is passed for the ID, and the ID read back later
	 * shows that saveEntity fills it in.
	 */
	private static BookmarkGroup group() {
		BookmarkGroup group = new BookmarkGroup(null, unique("Group"), null);
		assertTrue(dao("BookmarkGroupDao").saveEntity(group));
		return group;
	}

	/**
	 * Saves a chr1 10-20 bookmark with a unique name under the given group ID.
	 */
	private static Bookmark bookmark(String groupId) {
		Bookmark bookmark = new Bookmark("chr1", 10, 20, unique("Mark"), groupId);
		assertTrue(dao("BookmarkDao").saveEntity(bookmark));
		return bookmark;
	}

	@Test
	void storedBookmarksAndGroupsAreLoadedLookedUpAndRemoved() throws Exception {
		// Deletes every stored bookmark so the top-level list holds only what this test saves.
		// Groups are left in place.
		sql("DELETE FROM bookmark");
		BookmarkGroup empty = group();
		Bookmarks bookmarks = Bookmarks.getInstance();
		bookmarks.reloadData();
		// A group with no bookmarks is still loaded and found by its ID.
		assertNotNull(bookmarks.getBookMarkGroup(empty.getGroupID()));

		BookmarkGroup group = group();
		Bookmark grouped = bookmark(group.getGroupID());
		// "Select" as the group ID puts the bookmark in the top-level list rather than in a group,
		// as the next assertion shows.
		Bookmark ungrouped = bookmark("Select");
		bookmarks.reloadData();
		assertEquals(List.of(ungrouped), bookmarks.getAllBookMarks());
		BookmarkGroup loaded = bookmarks.getBookMarkGroup(group.getGroupID());
		assertEquals(group.getGroupName(), loaded.getGroupName());
		assertEquals(List.of(grouped), loaded.getAllBookMarks());
		assertEquals(grouped, bookmarks.getBookMark(grouped.getId(), Bookmark.PROPERTY_ID));

		// Passes an ID with no bookmark behind it; the call returns without throwing.
		bookmarks.addBookMark("no such bookmark");
		Bookmark added = new Bookmark("chr2", 1, 2, null, "Select");
		bookmarks.addBookMark(added);
		// assertSame shows that addBookMark keeps the very object passed in.
		assertSame(added, bookmarks.getBookMark(added.getId(), Bookmark.PROPERTY_ID));

		// Copied so the comparison below is against the list as it was, even if the singleton
		// returns its live list.
		List<Bookmark> ungroupedBefore = new ArrayList<>(bookmarks.getAllBookMarks());
		BookmarkGroup created = new BookmarkGroup(null, unique("Group"), null);
		created.addBookMarkToGroup(added);
		// Adding bookmarks to a group never registered with the singleton leaves the top-level
		// list unchanged.
		created.addBookMarkListToGroup(new ArrayList<>(List.of(ungrouped, new Bookmark("chr3", 5, 6, null, null))));
		assertEquals(ungroupedBefore, bookmarks.getAllBookMarks());

		// Removing the loaded group with the flag set makes lookups by its ID return null.
		bookmarks.removeBookMarkGroup(loaded, true);
		assertNull(bookmarks.getBookMarkGroup(group.getGroupID()));
	}
}
