/*
 * Enumerates recategorization actions, each carrying the string code that getAction matches
 * exactly and case-sensitively. An unknown code returns null and a null name throws
 * NullPointerException.
 */
package com.telvizo.genepanel.entities;

/**
 * ActionName enumeration defines value of recategorization actions.
 *
 */
public enum ActionName {
    
    RECATEGORIZATON("CATEGORY"),SUPPRESS("SUPPRESS"), HGVS_CODING("HGVS_CODING");

    private String actionName;

    
    public String getActionName() {
        return actionName;
    }

    /**
     * Changes the code on the shared enum constant, so every later getAction call matches the new
     * text.
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    private ActionName(String actionName){
        this.actionName = actionName;
    }
    
    public static ActionName getAction(String name) {
    	if (name.equals(HGVS_CODING.actionName)) {
    		return HGVS_CODING;
    	}
    	else if (name.equals(RECATEGORIZATON.actionName)) {
    		return RECATEGORIZATON;
    	}
    	else if (name.equals(SUPPRESS.actionName)) {
    		return SUPPRESS;
    	}
    	else
    		return null;
    	
    }
}
