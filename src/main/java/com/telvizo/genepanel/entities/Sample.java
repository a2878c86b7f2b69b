/*
 * Holds one sample's data: sample ID, name, BAM file name, read-group info, variant type, genome
 * build and a sequence number, plus a Swing button labelled from the "Open_Triage" message. Only
 * the full constructor creates the button and sets variantType to an empty string. The other
 * constructors leave both null until setOpenTriageButton or setVariantType runs.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.job.ReadGroupInfo;
import com.telvizo.genepanel.utility.Messages;

import java.util.Date;

import javax.swing.JButton;

public class Sample extends AbstractGPREntity {

  private static final long serialVersionUID = 6631338046582714756L;
  protected String sampleID;
  protected String sampleName;
  protected String bamFileName;
  protected ReadGroupInfo readgroupInfo;
  protected JButton openTriageButton;

  protected String variantType;
  private String genomeBuild;
  /**
   * A boxed Long, so it is null until set rather than zero.
   */
  private Long sample_seq;
  
  public Long getSample_seq() {
    return sample_seq;
  }

  public void setSample_seq(Long sample_seq) {
    this.sample_seq = sample_seq;
  }

  /**
   * Leaves every field null, the triage button included.
   */
  public Sample() {

  }

  /**
   * @param createdDate
   * @param modifiedDate
   * @param createdBy
   * @param revisionNumber
   */
  public Sample(Date createdDate, Date modifiedDate, String createdBy, int revisionNumber) {
    super(createdDate, modifiedDate, createdBy, revisionNumber);
  }

  public Sample(Date createdDate, Date modifiedDate, String createdBy, int revisionNumber, String sampleID,
      String sampleName, String bamFileName, ReadGroupInfo readgroupInfo) {
    super(createdDate, modifiedDate, createdBy, revisionNumber);
    this.sampleID = sampleID;
    this.sampleName = sampleName;
    this.bamFileName = bamFileName;
    this.readgroupInfo = readgroupInfo;
    openTriageButton = new JButton(Messages.getMessage("Open_Triage"));
    // Starts as an empty string rather than null, but only when this constructor is used.
    this.variantType = "";
  }

  public String getGenomeBuild() {
    return genomeBuild;
  }

  public void setGenomeBuild(String genomeBuild) {
    this.genomeBuild = genomeBuild;
  }

  public JButton getOpenTriageButton() {
    return openTriageButton;
  }

  /**
   * Takes no argument: each call replaces the button with a new one, so listeners added to the old
   * button are not carried over.
   */
  public void setOpenTriageButton() {
    this.openTriageButton = new JButton(Messages.getMessage("Open_Triage"));
  }

  public String getSampleID() {
    return sampleID;
  }

  public void setSampleID(String sampleID) {
    this.sampleID = sampleID;
  }

  public String getSampleName() {
    return sampleName;
  }

  public void setSampleName(String sampleName) {
    this.sampleName = sampleName;
  }

  public String getBamFileName() {
    return bamFileName;
  }

  public void setBamFileName(String bamFileName) {
    this.bamFileName = bamFileName;
  }

  public ReadGroupInfo getReadgroupInfo() {
    return readgroupInfo;
  }

  public void setReadgroupInfo(ReadGroupInfo readgroupInfo) {
    this.readgroupInfo = readgroupInfo;
  }

  public String getVariantType() {
    return variantType;
  }

  public void setVariantType(String variantType) {
    this.variantType = variantType;
  }
}
