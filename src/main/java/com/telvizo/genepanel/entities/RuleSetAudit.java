package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.util.comparator.AuditTrailComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the saved and current audit trail entries of a rule set.
 */
public class RuleSetAudit {
  /**
   * savedAudit and currentAudit are held separately. addAudit only ever appends to currentAudit.
   */
  private List<AuditTrailEntry> savedAudit;
  private List<AuditTrailEntry> currentAudit;

  public RuleSetAudit() {
    savedAudit = new ArrayList<>();
    currentAudit = new ArrayList<>();
  }
  /**
   * @return the savedAudit
   */
  public List<AuditTrailEntry> getSavedAudit() {
    return savedAudit;
  }
  /**
   * @param savedAudit the savedAudit to set
   */
  public void setSavedAudit(List<AuditTrailEntry> savedAudit) {
    this.savedAudit = savedAudit;
  }
  /**
   * @return the currentAudit
   */
  public List<AuditTrailEntry> getCurrentAudit() {
    return currentAudit;
  }
  /**
   * @param currentAudit the currentAudit to set
   */
  public void setCurrentAudit(List<AuditTrailEntry> currentAudit) {
    this.currentAudit = currentAudit;
  }
  /**
   * This needs currentAudit to be non-null, so a list passed to setCurrentAudit must not be null.
   */
  public void addAudit(AuditTrailEntry auditTrailEntry) {
    currentAudit.add(auditTrailEntry);
  }
  /**
   * Method used to get all audit trail entries
   * 
   * @return List of AuditTrailEntries
   */
  public List<AuditTrailEntry> getAllAuditEntries() {

    // Returns a new combined list sorted by AuditTrailComparator. Sorting or changing it leaves
    // both stored lists as they are.
    List<AuditTrailEntry> returnList = new ArrayList<>(savedAudit);
    returnList.addAll(currentAudit);
    Collections.sort(returnList, new AuditTrailComparator());

    return returnList;
  }
}
