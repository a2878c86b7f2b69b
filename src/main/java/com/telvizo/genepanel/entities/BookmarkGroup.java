/*
 * Represents a named group of bookmarks, kept in two separate lists. One list holds bookmark IDs
 * and the other holds Bookmark objects; different constructors and add methods fill different
 * lists. The static lookups fetch stored groups through the "BookmarkGroupDao" from the
 * MostUsedBeans factory, either by ID or by the "bookmark_group_name" column. The String-ID
 * constructor copies metadata from a stored group when one exists. The remove methods can also
 * drop bookmarks from the Bookmarks singleton. Equality is by group name.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * Holds the details for BooKmark Group
 *
 *******************************************************************************/
public class BookmarkGroup extends AbstractGPREntity {

	private static final long serialVersionUID = -9200338230797216860L;
	public static final String DEFAULT_BOOKMARK_GROUP = "DEFAULT_BOOKMARK_GROUP";
	private String groupName;
	private String groupID;
	protected HashMap<String, Object> bookmarkGroupAttributes;

	private ArrayList<String> bookmarkIds;

	private ArrayList<Bookmark> bookmarks;

	public BookmarkGroup() {
		setGroupID(PipelineUtil.getUniqueID(this));
	}

	public BookmarkGroup(Date createTime, Date lastModifiedTime, String ownerID, int entityType) {
		super(createTime, lastModifiedTime, ownerID, entityType);
	}

	/**
	 * When a stored group is found, its ID, name, timestamps, owner and entity type are copied,
	 * but not its bookmarks. When none is found, the group gets the current time and a newly
	 * generated ID instead of the given one, and its name stays null. For example, an unknown "G7"
	 * yields a group whose ID is not "G7".
	 */
	public BookmarkGroup(String groupID) {
		BookmarkGroup bookmarkGroup = getBookmarkGroupByGroupID(groupID);
		if (null != bookmarkGroup) {
			setGroupID(bookmarkGroup.getGroupID());
			setGroupName(bookmarkGroup.getGroupName());
			setCreateTime(bookmarkGroup.getCreateTime());
			setLastModifiedTime(bookmarkGroup.getLastModifiedTime());
			setOwnerID(bookmarkGroup.getOwnerID());
			setEntityType(bookmarkGroup.getEntityType());
		} else {
			setCreateTime(new Date());
			setGroupID(PipelineUtil.getUniqueID(this));
		}
	}

	/**
	 * Returns null when nothing is stored under the ID, when the result is not a BookmarkGroup, or
	 * when any exception is thrown; the exception's stack trace is printed.
	 */
	public static BookmarkGroup getBookmarkGroupByGroupID(String groupID) {
		try {
			IGPREntityDao entityDAO = MostUsedBeans.getIgprFactoryInstance()
					.getGPREntityDao("BookmarkGroupDao");
			Object obj = entityDAO.getEntityByID(groupID);
			if (obj != null && obj instanceof BookmarkGroup) {
				return (BookmarkGroup) obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the first element of the column query result is used. Null is returned when the result
	 * is not a non-empty list or its first element is not a BookmarkGroup.
	 */
	public static BookmarkGroup getBookmarkGroupByName(String bookmarkgroupName) {
		IGPREntityDao entityDAO = MostUsedBeans.getIgprFactoryInstance()
				.getGPREntityDao("BookmarkGroupDao");
		Map<String, Object> constraintsMap = new HashMap<>();
		constraintsMap.put("bookmark_group_name", bookmarkgroupName);
		Object obj = entityDAO.getEntityByColumn(constraintsMap);
		if (obj != null && obj instanceof List<?>) {
			ArrayList<?> list = (ArrayList<?>) obj;
			if (list != null && list.size() > 0) {
				Object obj1 = list.get(0);
				if (obj1 != null && obj1 instanceof BookmarkGroup) {
					return (BookmarkGroup) obj1;
				}
			}

		}
		return null;
	}

	/**
	 * A null ID gets a generated one and a null list becomes empty. The given list object itself
	 * is stored. The Bookmark object list stays null until getAllBookMarks creates it.
	 */
	public BookmarkGroup(final String id, final String groupName, ArrayList<String> bookmarks) {

		if (id == null) {
			setGroupID(PipelineUtil.getUniqueID(this));
		} else {
			setGroupID(id);
		}
		setGroupName(groupName);
		if (bookmarks != null) {
			this.bookmarkIds = bookmarks;
		} else {
			this.bookmarkIds = new ArrayList<>();
		}
	}

	/**
	 * When compatible is false, neither list is set. getAllBookMarks still creates the object list
	 * on demand.
	 */
	public BookmarkGroup(final String id, final String groupName, ArrayList<Bookmark> bookmarkList, boolean compatible) {

		if (id == null) {
			setGroupID(PipelineUtil.getUniqueID(this));
		} else {
			setGroupID(id);
		}
		setGroupName(groupName);
		if (compatible) {
			if (bookmarkList != null) {
				this.bookmarks = bookmarkList;
			} else {
				this.bookmarks = new ArrayList<>();
			}
		}
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		// Blank names become DEFAULT_BOOKMARK_GROUP, so groups named through this setter always
		// have a non-null name.
		if (groupName == null || groupName.trim().isEmpty()) {
			this.groupName = DEFAULT_BOOKMARK_GROUP;
		} else {
			this.groupName = groupName;
		}
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupID() {
		return groupID;
	}

	public HashMap<String, Object> getBookmarkGroupAttributes() {
		return bookmarkGroupAttributes;
	}

	public void setBookmarkGroupAttributes(HashMap<String, Object> bookmarkGroupAttributes) {
		this.bookmarkGroupAttributes = bookmarkGroupAttributes;
	}

	@Override
	public String toString() {
		if (this.getGroupName() != null) {
			return this.getGroupName();
		} else if (this.getGroupID() != null) {
			return this.getGroupID();
		}
		return super.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof BookmarkGroup) {
				String _groupName = ((BookmarkGroup) obj).getGroupName();
				// Groups with different IDs but the same name are equal. This governs
				// ArrayList.remove and contains on group lists in Bookmarks.
				return this.getGroupName().equals(_groupName);
			}
		}
		return super.equals(obj);
	}

	public void addBookMarkToGroup(final String bookmarkID) {
		if (this.bookmarkIds == null) {
			this.bookmarkIds = new ArrayList<>();
		}
		this.bookmarkIds.add(bookmarkID);
	}

	/**
	 * Creates either list first if it does not exist yet.
	 */
	public void addBookMarkListToGroup(final ArrayList<Bookmark> bookmarks) {
		if (this.bookmarkIds == null) {
			this.bookmarkIds = new ArrayList<>();
		}
		// Objects go into the object list and their IDs into the ID list, which keeps the two
		// lists in step for this call.
		getAllBookMarks().addAll(bookmarks);
		for (Bookmark bookmark : bookmarks) {
			this.bookmarkIds.add(bookmark.getId());
		}
	}

	/**
	 * Only the object list is updated; the ID list is left as it was.
	 */
	public void addBookMarkToGroup(final Bookmark bookmark) {
		if (this.bookmarks == null) {
			this.bookmarks = new ArrayList<>();
		}
		this.bookmarks.add(bookmark);
	}
	
	/**
	 * When the object list was never created, nothing happens, and the global removal is skipped
	 * too. Global removal goes through the Bookmarks singleton by bookmark ID.
	 */
	public void removeBookMarkFromGroup(final Bookmark bookmark, boolean removeFromGlobal) {
		if(this.bookmarks != null) {
			this.bookmarks.remove(bookmark);
			if(removeFromGlobal) {
				Bookmarks.getInstance().removeBookMark(bookmark.getId());
			}
		}
	}
	
	/**
	 * Unlike the single-bookmark variant, this one always removes the bookmarks from the Bookmarks
	 * singleton as well.
	 */
	public void removeBookMarkListFromGroup(final ArrayList<Bookmark> bookmarks) {
		if (this.bookmarks != null) {
			this.bookmarks.removeAll(bookmarks);
			for (Bookmark bookmark : bookmarks) {
				Bookmarks.getInstance().removeBookMark(bookmark.getId());
			}
		}
	}

	public void removeBookMarkFromGroup(final String bookmarkID, boolean removeFromGlobal) {
		// Requires the ID list to exist, through the ID-list constructor or an add by ID or by
		// list; otherwise a NullPointerException is thrown.
		this.bookmarkIds.remove(bookmarkID);
		if(removeFromGlobal) {
			Bookmarks.getInstance().removeBookMark(bookmarkID);
		}
	}

	/**
	 * Null until the id-list constructor is used or a bookmark is added by id or by list.
	 */
	public ArrayList<String> getAllBookMarkIds() {
		return bookmarkIds;
	}

	public ArrayList<Bookmark> getAllBookMarks() {
		// Created on demand, so callers always get a list they can modify in place.
		if (this.bookmarks == null) {
			this.bookmarks = new ArrayList<>();
		}
		return this.bookmarks;
	}

}
