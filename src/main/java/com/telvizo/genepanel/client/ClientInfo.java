package com.telvizo.genepanel.client;

import com.telvizo.genepanel.entities.AbstractGPREntity;

/**
 * entity class for clients in Gene Panel
 *
 */
public class ClientInfo extends AbstractGPREntity {

    
    /**
     * client name
     */
    protected String ClientName;
    
    /**
     * common storage path of client
     */
    protected String CommonStoragePath;
    
    /**
     * is client active?
     */
    protected boolean Status = false;
    
    /**
     * allow user to select 'Others' on user interface
     */
    protected boolean allowOthersText;
    
    /**
     * @return the {@link #allowOthersText}
     */
    public boolean isAllowOthersText() {
        return allowOthersText;
    }

    /**
     * @param allowOthersText the {@link #allowOthersText} to set
     */
    public void setAllowOthersText(boolean allowOthersText) {
        this.allowOthersText = allowOthersText;
    }

    /**
     * Leaves Status and allowOthersText false.
     */
    public ClientInfo() {
        
    }
    
    /**
     * This constructor leaves allowOthersText false, so the 'Others' option stays off unless the
     * four-argument constructor or the setter is used.
     */
    public ClientInfo(String clientName, String commonStoragePath, boolean status) {
        // The field names start with a capital letter, so these assign the fields and not the
        // parameters, which differ only in case.
        ClientName = clientName;
        CommonStoragePath = commonStoragePath;
        Status = status;
    }

    public ClientInfo(String clientName, String commonStoragePath, boolean status, boolean allowOthersText) {
        ClientName = clientName;
        CommonStoragePath = commonStoragePath;
        Status = status;
        this.allowOthersText = allowOthersText;
    }
    /**
     * @return the {@link #ClientName}
     */
    public String getClientName() {
        return ClientName;
    }

    /**
     * @param clientName the {@link #ClientName} to set
     */
    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    /**
     * @return the {@link #CommonStoragePath}
     */
    public String getCommonStoragePath() {
        return CommonStoragePath;
    }

    /**
     * @param commonStoragePath the {@link #CommonStoragePath} to set
     */
    public void setCommonStoragePath(String commonStoragePath) {
        this.CommonStoragePath = commonStoragePath;
    }

    /**
     * @return the {@link #Status}
     */
    public boolean getStatus() {
        // Status starts false unless it is set, so a ClientInfo that is never configured reads as
        // inactive.
        return Status;
    }

    /**
     * @param status the {@link #Status} to set
     */
    public void setStatus(boolean status) {
        this.Status = status;
    }

}
