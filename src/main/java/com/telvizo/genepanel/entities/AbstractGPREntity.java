package com.telvizo.genepanel.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * abstract class uses for the entities of Gene Panel Report
 *
 */
public abstract class AbstractGPREntity implements Serializable, IGPREntity {

    /**
     * Fixed so that stored serialized entities still load after this class changes. Altering it
     * breaks deserialization of existing data.
     */
    private static final long serialVersionUID = -7407227193713828886L;
    
    /**
     * Label created time of entity. 
     */
    protected Date createTime;

    /**
     * Date when the entity was last modified.
     */
    protected Date lastModifiedTime;
    
    /**
     * Users details on who created entity. 
     */
    @Expose
    protected String ownerID;
    
    /**
     * Type of the entity. Default is 0. 
     */
    @Expose
    protected int entityType = 0;
    
    /**
     * Properties of entity.
     */

    @Expose
    protected HashMap<String, Object> entityAttributes;
    


	/**
     * Full param constructor 
     * @param createTime
     * @param lastModifiedTime
     * @param ownerID
     * @param entityType
     */
    public AbstractGPREntity(Date createTime, Date lastModifiedTime, String ownerID, int entityType) {
        super();
        this.createTime = createTime;
        this.lastModifiedTime = lastModifiedTime;
        this.ownerID = ownerID;
        this.entityType = entityType;
    }

    /**
     * @return the {@link #createTime}
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the {@link #createTime} to set
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the {@link #lastModifiedTime}
     */
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * @param lastModifiedTime the {@link #lastModifiedTime} to set
     */
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * @return the {@link #ownerID}
     */
    public String getOwnerID() {
        return ownerID;
    }

    /**
     * @param ownerID the {@link #ownerID} to set
     */
    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    /**
     * @return the {@link #entityType}
     */
    public int getEntityType() {
        return entityType;
    }

    /**
     * @param entityType the {@link #entityType} to set
     */
    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
    
    /**
     * @return saved folder path
     */
    public String getSavedFolderPath() {
    	// Three outcomes: with no attribute map it returns "". With a map but a missing or empty
    	// path it returns null. Otherwise it returns the path. A non-String stored under the key
    	// makes the cast fail.
    	if (entityAttributes != null) {
			String savedFolderPath = (String) entityAttributes.get("SAVED_FOLDER_PATH");
			if (savedFolderPath == null || savedFolderPath.isEmpty())
				return null;
			else
				return savedFolderPath;
		}
		return "";
	}

	/**
	 * @param savedFolderPath the savedFolderPath to set
	 */
	public void setSavedFolderPath(String savedFolderPath) {
		// Creates the map on first use so that the path can be stored on an entity that has no
		// attributes yet.
		if(this.entityAttributes == null){
			this.entityAttributes= new HashMap<String, Object>();
		}
		this.entityAttributes.put("SAVED_FOLDER_PATH", savedFolderPath);
	}
	
	
	
	/**
	 * @return Entity attributes from reader 
	 */
	public HashMap<String, Object> getEntityAttributes() {
		return entityAttributes;
	}

	/**
	 * @param map entity attributes from reader
	 */
	public void setEntityAttributes(HashMap<String, Object> map) {
		// The first call adopts the caller's map itself, so later changes are visible through both
		// references. Later calls merge, and incoming keys overwrite existing ones. A null map on
		// a later call throws.
		if(entityAttributes== null){
			entityAttributes= map;
		}
		else{
			this.entityAttributes.putAll(map);
		}
	}

	/**
	 * Stamps createTime with the current time. The full constructor uses the value it is given
	 * instead.
	 */
	public AbstractGPREntity() {
        createTime = new Date(); 
    }

	/**
	 * @return the values of the entity as a table row; empty unless the entity is shown in a table
	 */
	public LinkedList<Object> toList() {
		return new LinkedList<Object>();
	}
}
