/*
 * Process-wide cache of bookmarks and bookmark groups. getInstance creates it on first use and
 * fills it from the DAOs, and reloadData refills it. Loading keeps bookmarks whose group ID is
 * "Select" in a flat list and wraps every other group ID's bookmarks in a BookmarkGroup. It then
 * adds stored groups that no bookmark referenced. Lookups by property search the flat list first
 * and then each group's Bookmark objects.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Bookmarks {
	
	private static Bookmarks bkMarks = null;
	private ArrayList<Bookmark> bookMarkList = new ArrayList<>();
	private ArrayList<BookmarkGroup> bookMarkGroupList = new ArrayList<>();

	/**
	 * Private so that only getInstance creates the instance; construction already performs the
	 * database load.
	 */
	private Bookmarks() {
		reloadData();
	}
	
	public void reloadData() {
		// Fresh lists are created because the read methods only append. Lists handed out earlier
		// through the getters keep the old contents.
		bookMarkGroupList = new ArrayList<BookmarkGroup>();
		bookMarkList = new ArrayList<Bookmark>();
		readAllBookmarksFromDB();
	}
	
	/**
	 * Bookmarks whose group id is "Select" (any case) stay ungrouped; the rest are grouped by
	 * group id.
	 */
	public void readAllBookmarksFromDB() {
		IGPREntityDao entity = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("BookmarkDao");
		HashMap<String, ArrayList<Bookmark>> map = new HashMap<String, ArrayList<Bookmark>>();
		
		if(entity != null)  {
			Object obj = entity.getAllEntities();
			if(obj != null && obj instanceof List<?>) {
				// Unchecked cast: every element the DAO returns is assumed to be a Bookmark.
				List<Bookmark> list = (List<Bookmark>) obj;
				
				list.forEach(bm -> {
					if(bm != null) {
						String _groupID = bm.getGroupID();
						if(_groupID.equalsIgnoreCase("Select")) {
							bookMarkList.add(bm);
						}else if(map.containsKey(_groupID)) {
							map.get(_groupID).add(bm);
						}else {
							ArrayList<Bookmark> _list = new ArrayList<Bookmark>();
							_list.add(bm);
							map.put(_groupID, _list);
						}
					}
				});
				
				Iterator<Map.Entry<String, ArrayList<Bookmark>>> it = map.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, ArrayList<Bookmark>> pair = it.next();
					String _groupID = pair.getKey();
					ArrayList<Bookmark> groupBookmarks = pair.getValue();
					// The String constructor reloads the stored group's metadata; with no stored
					// group, the new group gets a different ID from _groupID. HashMap order is
					// unspecified, so group order can vary between loads.
					BookmarkGroup bookmarkGroup = new BookmarkGroup(_groupID);
					for(Bookmark bm : groupBookmarks) {
						bookmarkGroup.addBookMarkToGroup(bm);
					}
					bookMarkGroupList.add(bookmarkGroup);
				}
			}
		}
		
		// Runs after the groups built from bookmarks exist, so the duplicate check can skip them.
		readAllBookmarkGroupsFromDB();
	}
		
	public void readAllBookmarkGroupsFromDB() {
		IGPREntityDao entity = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("BookmarkGroupDao");
		if(entity != null)  {
			Object obj = entity.getAllEntities();
			if(obj != null && obj instanceof List<?>) {
				List<BookmarkGroup> list = (List<BookmarkGroup>) obj;
				if(list.size() < 1) return;
				
				list.forEach(bmg -> {
					if(bmg != null) {
						// Duplicates are matched by group ID, ignoring case. Groups found only in
						// the database are added with no bookmarks.
						if(!isBookmarkGroupAlreadyAdded(bookMarkGroupList, bmg)) {
							BookmarkGroup bookmarkGroup = new BookmarkGroup(bmg.getGroupID());
							bookMarkGroupList.add(bookmarkGroup);
						}
					}
				});
			}
		}
	}
	
	public Boolean isBookmarkGroupAlreadyAdded(ArrayList<BookmarkGroup> list, BookmarkGroup _bookMarkGroup) {
		BookmarkGroup bookmarkGroup = list.stream().filter(bmg -> (bmg.getGroupID().equalsIgnoreCase(_bookMarkGroup.getGroupID()))).findFirst().orElse(null);
		if(bookmarkGroup != null) {
			return true;
		}else {
			return false;
		}
	}
	
	public static Bookmarks getInstance() {
		// The first call triggers the full database load through the constructor.
		if (bkMarks == null) {
			bkMarks = new Bookmarks();
		}
		return bkMarks;
	}

	public ArrayList<Bookmark> getAllBookMarks() {
		return this.bookMarkList;
	}

	public void removeAllBookMarks() {

		ArrayList<Bookmark> bookMarkList = getAllBookMarks();
		// Removes from the end to clear the flat list in place. Groups and their bookmarks are
		// untouched.
		int index = bookMarkList.size();
		while (--index >= 0) {
			bookMarkList.remove(index);
		}
	}

	/**
	 * Gets all Bookmark property list by property int
	 * 
	 * @return ArrayList of property.
	 */
	public ArrayList getAllBookMarksProperty(ArrayList<Bookmark> bookmarks, int property) {
		ArrayList list = new ArrayList();
		if (!bookmarks.isEmpty()) {
			for (int i = 0; i < bookmarks.size(); i++) {
				Bookmark bookMark = bookmarks.get(i);
				if (Bookmark.PROPERTY_ID == property) {
					list.add(bookMark != null ? bookMark.getId() : "");
				} else if (Bookmark.PROPERTY_CHR_NAME == property) {
					list.add(bookMark.getChrName());
				} else if (Bookmark.PROPERTY_START == property) {
					list.add(bookMark.getStart());
				} else if (Bookmark.PROPERTY_STOP == property) {
					list.add(bookMark.getStop());
				} else if (Bookmark.PROPERTY_GROUP_NAME == property) {
					list.add(bookMark.getGroupID());
				} else if (Bookmark.PROPERTY_DISPLAY_NAME == property) {
					list.add(bookMark.getDisplayName());
				}

			}
		}
		return list;
	}

	public void addBookMark(final Bookmark bookmark) {
		this.bookMarkList.add(bookmark);
	}

	public void addBookMarkList(final ArrayList<Bookmark> bookmarks) {
		for (Bookmark bookmark : bookmarks) {
			this.bookMarkList.add(bookmark);
		}
	}

	public void removeBookMark(final Bookmark bookmark) {
		this.bookMarkList.remove(bookmark);
	}

	public void removeBookMarkList(final ArrayList<Bookmark> bookmarks) {
		for (Bookmark bookmark : bookmarks) {
			this.bookMarkList.remove(bookmark);
		}
	}

	public void removeBookMark(String id) {
		// When no bookmark matches, null is passed on and the list is unchanged. A match found
		// only inside a group is not in the flat list, so nothing is removed.
		this.removeBookMark(getBookMark(id, Bookmark.PROPERTY_ID));
	}

	public void addBookMark(String id) {
		Bookmark bookmark = getBookMark(id, Bookmark.PROPERTY_ID);
		// contains uses Bookmark.equals, so a different bookmark with the same display name blocks
		// the add.
		if (bookmark != null && !this.bookMarkList.contains(bookmark)) {
			this.addBookMark(bookmark);
		}
	}

	/**
	 * Gets the bookmark whose given property matches the given value.
	 * 
	 * @return Bookmark.
	 */
	public Bookmark getBookMark(Object object, int property) {
		try {
			if (!bookMarkList.isEmpty() && object != null) {
				ArrayList<?> list = getAllBookMarksProperty(bookMarkList, property);
				for (int i = 0; i < list.size(); i++) {
					if (object.equals(list.get(i))) {
						return bookMarkList.get(i);
					} else if (object instanceof String) {
						if (list.get(i) != null && object.toString().equalsIgnoreCase(list.get(i).toString())) {
							return bookMarkList.get(i);
						}
					}
				}

			}
			if (!bookMarkGroupList.isEmpty() && object != null) {
				for (int k = 0; k < bookMarkGroupList.size(); k++) {
					BookmarkGroup bg = bookMarkGroupList.get(k);
					ArrayList<Bookmark> bookmarks = bg.getAllBookMarks();
					ArrayList<?> list = getAllBookMarksProperty(bookmarks, property);
					for (int i = 0; i < list.size(); i++) {
						if (object.equals(list.get(i))) {
							return bookmarks.get(i);
						} else if (object instanceof String) {
							if (list.get(i) != null && object.toString().equalsIgnoreCase(list.get(i).toString())) {
								return bookmarks.get(i);
							}
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public BookmarkGroup getBookMarkGroup(String groupID) {
		for(BookmarkGroup bmg: bookMarkGroupList) {
			// Matches the ID ignoring case; a null groupID matches nothing and null is returned.
			if(bmg.getGroupID().equalsIgnoreCase(groupID)) {
				return bmg;
			}
		}
		return null;
	}
	
	public ArrayList<BookmarkGroup> getAllBookMarkGroups(){
		return this.bookMarkGroupList;
	}
	
	public ArrayList<String> getAllBookMarkGroupsNameList(){
		ArrayList<String> _groupNameList = new ArrayList<String>();
		for(BookmarkGroup bmg : Bookmarks.getInstance().getAllBookMarkGroups()) {
			_groupNameList.add(bmg.getGroupName());
		}
		return _groupNameList;
	}
	
	public void addBookMarkGroup(final BookmarkGroup bookmarkGroup) {
		this.bookMarkGroupList.add(bookmarkGroup);
	}
	
	public void removeBookMarkGroup(final BookmarkGroup bookmarkGroup, boolean removegroupBookmarks) {
		// Only IDs in the group's ID list are removed. Groups built from Bookmark objects, as
		// during loading, have a null ID list and lose no bookmarks. The group itself is removed
		// by name equality.
		if(removegroupBookmarks && bookmarkGroup.getAllBookMarkIds() != null) {
			ArrayList<String> _bookmarkIDs = bookmarkGroup.getAllBookMarkIds();
			for(int i=0; i<_bookmarkIDs.size(); i++) {
				removeBookMark(_bookmarkIDs.get(i));
			}
		}
		this.bookMarkGroupList.remove(bookmarkGroup);
	}
}
