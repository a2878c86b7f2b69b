package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * The database entity associate with sample notes. 
 * 
 *
 */
public class SampleNoteEntity extends AbstractGPREntity {

  /**
   * The note id is only set in the constructors, since its setter is private.
   */
  private String sampleNoteId;
  private String sampleId;
  private String sampleTabKey;
  private String note;
  private boolean showInReport;
  private String userId;
  private Date date;

  
  /**
   * This constructor leaves sampleNoteId null, so all notes built this way are equal to each other
   * under equals.
   */
  public SampleNoteEntity(String aNote) {
    note = aNote;
}
  /**
   * Creates a note with a generated id.
   * 
   * @param sampleId
   *  The associated sample's id
   * @param sampleTabKey
   *  The tab this entered on
   * @param aNote
   *  The note text
   * @param aShowInReport
   *  Whether or not to show in report
   * @param aUserId
   *  Who entered it
   * @param aDate
   *   Date entered
   */
  public SampleNoteEntity(String sampleId, String sampleTabKey, String aNote, boolean aShowInReport, String aUserId, Date aDate){
    // A fresh id is generated here, so two notes built from the same values are still not equal.
    this.setSampleNoteId(PipelineUtil.getUniqueID(this));
    this.sampleTabKey = sampleTabKey;
    this.sampleId = sampleId;
    note = aNote;
    showInReport = aShowInReport;
    userId = aUserId;
    date = aDate;
  }

  /**
   * The hash uses only sampleNoteId, matching equals, so changing the note text or flags never
   * moves a note in a hash set.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((sampleNoteId == null) ? 0 : sampleNoteId.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // An exact class match is required, so an instance of a subclass is never equal to a
    // SampleNoteEntity.
    if (getClass() != obj.getClass())
      return false;
    SampleNoteEntity other = (SampleNoteEntity) obj;
    if (sampleNoteId == null) {
      if (other.sampleNoteId != null)
        return false;
    } else if (!sampleNoteId.equals(other.sampleNoteId))
      return false;
    return true;
  }

  /**
   * Creates a note with the given id instead of generating one.
   * 
   * @param sampleNoteId
   *  An id for this note
   * @param sampleId
   *  The sample associated with this note
   * @param sampleTabKey
   *  The tab this was entered on
   * @param aNote
   *  The note text
   * @param aShowInReport
   *  Whether or not to show in report
   * @param aUserId
   *  Who entered it
   * @param aDate
   *   Date entered
   */
  public SampleNoteEntity(String sampleNoteId, String sampleId, String sampleTabKey, String aNote, boolean aShowInReport, String aUserId, Date aDate) {
    // This constructor reuses a given id, for example one read back from storage, so the note
    // equals any other note with that id.
    this.setSampleNoteId(sampleNoteId);
    this.sampleTabKey = sampleTabKey;
    this.sampleId = sampleId;
    note = aNote;
    showInReport = aShowInReport;
    userId = aUserId;
    date = aDate;
  }

  public String getSampleNoteId() {
    return sampleNoteId;
  }
  private void setSampleNoteId(String sampleNoteId) {
    this.sampleNoteId = sampleNoteId;
  }

  public String getSampleTabKey() {
    return sampleTabKey;
  }

  public void setSampleTabKey(String sampleTabKey) {
    this.sampleTabKey = sampleTabKey;
  }
  public String getSampleId() {
    return sampleId;
  }
  public void setSampleId(String sampleId) {
    this.sampleId = sampleId;
  }
  public String getNote() {
    return note;
  }
  public void setNote(String note) {
    this.note = note;
  }
  public boolean isShowInReport() {
    return showInReport;
  }
  public void setShowInReport(boolean showInReport) {
    this.showInReport = showInReport;
  }
  public String getUserId() {
    return userId;
  }
  public void setUserId(String userId) {
    this.userId = userId;
  }
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }

  /* (non-Javadoc)
   * @see com.telvizo.genepanel.entities.AbstractGPREntity#toList()
   */
  @Override
  public LinkedList<Object> toList() {
    // The list order is fixed: the show-in-report flag first, then the note text, then the note
    // id.
    return new LinkedList<Object>(
        Arrays.asList(new Serializable[] {Boolean.valueOf(showInReport), note, sampleNoteId})
    );
  }
}
