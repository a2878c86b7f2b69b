package com.telvizo.genepanel.entities;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.google.gson.annotations.Expose;

import java.sql.Timestamp;
import java.util.Date;

/**
 * entity class for Audit Trail Entry of Gene Panel.
 * 
 */
public class AuditTrailEntry extends AbstractGPREntity{
    
    /**
     * Fixed so that stored audit entries still deserialize after this class changes.
     */
    private static final long serialVersionUID = 5472205832283726446L;
    
    /**
     * id of auditEntry
     */
    @Expose
    private String id;
    
    /**
     * Action type of auditEntry. This can be action on gene or variant.
     */
    @Expose
    private String action;
    
    /**
     * New details in the entry.
     */
    @Expose
    private String newEntry;
    
    /**
     * old details in the entry.
     */
    @Expose
    private String oldEntry;
    
    /**
     * Time when entry is added.
     */
    @Expose
    private Timestamp timestamp;
    
    // No args constructor
    public AuditTrailEntry() {
    	
    }
    
    /**
     * Creates an entry stamped with the current time and the current user as owner.
     */
    public AuditTrailEntry(final String entityID, final String entityAction, final String newValue, final String oldValue) {
        this.id = entityID;
        this.action = entityAction;
        this.newEntry = newValue;
        this.oldEntry = oldValue;
        // The implicit super() call also sets createTime to the current time, separately from this
        // timestamp.
        this.timestamp = new Timestamp(new Date().getTime());
        UserInfo userInfo = MostUsedBeans.getUserInfo();
        this.ownerID = userInfo.getDomain() + "\\" + userInfo.getUserName();
    }
    
    /**
     * Rebuilds a stored entry using the given timestamp and owner, with no user lookup. createTime
     * is still set to the current time by super().
     */
    public AuditTrailEntry(String id, String action, String newValue, String oldValue, Timestamp timestamp,
			String ownerID) {
        this.id = id;
        this.action = action;
        this.newEntry = newValue;
        this.oldEntry = oldValue;
        this.timestamp = timestamp;
        this.ownerID = ownerID;
	}

	/**
     * method to print record
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(timestamp + " " + ownerID + " " + action + " " + oldEntry + " to " + newEntry);
        return buffer.toString();
    }

// GETTERS AND SETTERS
    /**
     * @return the {@link #id}
     */
    public String getId() {
        return id;
    }
    /**
     * @param id the {@link #id} to set
     */
    public void setId(final String id) {
        this.id = id;
    }
    /**
     * @return the {@link #action}
     */
    public String getAction() {
        return action;
    }
    /**
     * @param action the {@link #action} to set
     */
    public void setAction(final String action) {
        this.action = action;
    }
    /**
     * @return the {@link #newEntry}
     */
    public String getNewEntry() {
        return newEntry;
    }
    /**
     * @param newValue the {@link #newEntry} to set
     */
    public void setNewEntry(final String newValue) {
        this.newEntry = newValue;
    }
    /**
     * @return the {@link #oldEntry}
     */
    public String getOldEntry() {
        return oldEntry;
    }
    /**
     * @param oldValue the {@link #oldEntry} to set
     */
    public void setOldEntry(final String oldValue) {
        this.oldEntry = oldValue;
    }
    /**
     * @return the {@link #timestamp}
     */
    public Timestamp getTimestamp() {
        return timestamp;
    }
    /**
     * @param timestamp the {@link #timestamp} to set
     */
    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
 

}
