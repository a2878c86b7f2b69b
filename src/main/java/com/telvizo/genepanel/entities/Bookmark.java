/*
 * Describes a bookmarked genomic range: chromosome name, start, stop, display name and group ID,
 * plus a free-form attribute map. The no-argument and field constructors give the bookmark a
 * unique ID from PipelineUtil. The constructor taking timestamps leaves the ID null. The setters
 * for display name and group fall back to defaults when given blank input. Equality is by display
 * name, and Bookmarks and BookmarkGroup rely on it for contains and remove.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/*******************************************************************************
 * Class Holding the details of a Bookmark
 *******************************************************************************/
public class Bookmark extends AbstractGPREntity implements Serializable {

	private static final long serialVersionUID = -7037946253291038262L;

	/**
	 * These selectors are passed to Bookmarks.getAllBookMarksProperty and getBookMark to choose
	 * which field to extract or match on.
	 */
	public static final int PROPERTY_ID = 0;
	public static final int PROPERTY_CHR_NAME = 1;
	public static final int PROPERTY_START = 2;
	public static final int PROPERTY_STOP = 3;
	public static final int PROPERTY_GROUP_NAME = 4;
	public static final int PROPERTY_DISPLAY_NAME = 5;
	public static final int PROPERTY_CREATED_BY_USER = 6;

	public static final String DEFAULT_BOOKMARK_GROUP = "DEFAULT_BOOKMARK_GROUP";

	private int start;
	private int stop;
	private String id;
	private String chrName;
	private String displayName;
	private String groupID;
	protected HashMap<String, Object> bookmarkAttributes;

	public Bookmark() {
		setId(PipelineUtil.getUniqueID(this));
	}

	/**
	 * No ID is assigned here, so getId returns null until setId is called.
	 */
	public Bookmark(Date createTime, Date lastModifiedTime, String ownerID, int entityType) {
		super(createTime, lastModifiedTime, ownerID, entityType);
	}

	/**
	 * Chromosome, start and stop are set before the display name because the default name is built
	 * from them. For example, ("chr1", 100, 200, "", null) gives the display name "chr1:100-200"
	 * and the group DEFAULT_BOOKMARK_GROUP.
	 */
	public Bookmark(String chrName, int start, int stop, String displayName, String groupID) {
		setId(PipelineUtil.getUniqueID(this));
		setChrName(chrName);
		setStart(start);
		setStop(stop);
		setDisplayName(displayName);
		setGroupID(groupID);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public String getChrName() {
		return chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		// Whitespace-only input counts as blank. The default is computed from the current fields
		// at the moment of the call; later changes to start or stop do not update it.
		if (displayName == null || displayName.trim().isEmpty()) {
			this.displayName = getDefaultDisplayName();
		} else {
			this.displayName = displayName;
		}

	}

	/**
	 * Formats as chromosome:start-stop, for example "chr2:5-90". A null chromosome prints as
	 * "null".
	 */
	private String getDefaultDisplayName() {
		return this.getChrName() + ":" + this.getStart() + "-" + this.getStop();
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		if (groupID == null || groupID.trim().isEmpty()) {
			this.groupID = DEFAULT_BOOKMARK_GROUP;
		} else {
			this.groupID = groupID;
		}

	}

	public HashMap<String, Object> getBookmarkAttributes() {
		return bookmarkAttributes;
	}

	public void setBookmarkAttributes(HashMap<String, Object> bookmarkAttributes) {
		this.bookmarkAttributes = bookmarkAttributes;
	}

	@Override
	public String toString() {
		// Falls back to the computed chromosome:start-stop form when the display name is null or
		// blank.
		if(this.getDisplayName() != null && !this.getDisplayName().trim().isEmpty()) {
			return this.getDisplayName();
		}else {
			return getDefaultDisplayName();
		}
		
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj != null) {
			if(obj instanceof Bookmark) {
				String _bookmarkDislayName = ((Bookmark) obj).getDisplayName();
				 // Two bookmarks with the same display name are equal even if their IDs differ. A
				 // null display name on this side falls back to the superclass equals.
				 return this.getDisplayName() != null ? this.getDisplayName().equals(_bookmarkDislayName) : super.equals(obj);
			}
		}
		return super.equals(obj);
	}

}
