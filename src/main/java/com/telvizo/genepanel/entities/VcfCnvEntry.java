/*
 * Holds one copy-number segment for a sample and renders it as a tab-separated line in one of two
 * layouts. toString() and toString(false) produce the OneSeq layout, and toString(true) produces
 * the AIO layout. Both layouts read extra values from the geneinfo map by fixed keys and turn
 * missing values into empty strings. Equality and hashing use only sample id, chromosome, start,
 * stop, clone and logscore, so entries that differ only in notes, state, type or suppression
 * compare equal.
 */
package com.telvizo.genepanel.entities;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class VcfCnvEntry extends AbstractGPREntity {
	private static final long serialVersionUID = 2410061465955300965L;
	@Expose private String sampleid;
	@Expose private String chr;
	@Expose private int start;
	@Expose private int stop;
	@Expose private int clone;
	@Expose private double logscore;
	@Expose private String type;
	@Expose private double copynumber;
	@Expose private int probecount;
	@Expose private double abersize;
	@Expose private boolean suppressed;
	@Expose private String notes;
	@Expose private Map<Object, Object> geneinfo;
	@Expose private String state;
	private boolean searchHighLight = false;

	public String getSampleid() {
		return sampleid;
	}
	public void setSampleid(String sampleid) {
		this.sampleid = sampleid;
	}
	public String getChr() {
		return chr;
	}
	public void setChr(String chr) {
		this.chr = chr;
	}
	public boolean isSuppressed() {
		return suppressed;
	}
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	public int getClone() {
		return clone;
	}
	public void setClone(int clone) {
		this.clone = clone;
	}
	public double getLogscore() {
		return logscore;
	}
	public void setLogscore(double logscore) {
		this.logscore = logscore;
	}
	public String getType() {
		// Returns "" for a null type so that neither layout prints "null" in the type column.
		return type==null?"":type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public double getCopynumber() {
		return copynumber;
	}
	public void setCopynumber(double copynumber) {
		this.copynumber = copynumber;
	}
	public int getProbecount() {
		return probecount;
	}
	public void setProbecount(int probecount) {
		this.probecount = probecount;
	}
	public double getAbersize() {
		return abersize;
	}
	public void setAbersize(double abersize) {
		this.abersize = abersize;
	}
	public Map<Object, Object> getGeneinfo() {
		return geneinfo;
	}
	public void setGeneinfo(Map<Object, Object> geneinfo) {
		this.geneinfo = geneinfo;
	}

	public boolean isSearchHighLight() {
		return searchHighLight;
	}
	public void setSearchHighLight(boolean searchHighLight) {
		this.searchHighLight = searchHighLight;
	}

	@Override
	public String toString(){
		return writeOneSeqCNVEntryStr();
	}

	public String toString(boolean aio){
		if(aio) return writeAIOCNVEntryStr();
		else return writeOneSeqCNVEntryStr();
	}

	/**
	 * Writes eight fixed fields, each followed by a tab: chr, start, stop, logscore, probecount,
	 * copynumber, type, abersize. For example, chr "1", start 100, stop 200, logscore -0.5,
	 * probecount 3, copynumber 1.0, type "DEL", abersize 0.2 gives
	 * "1\t100\t200\t-0.5\t3\t1.0\tDEL\t0.2\t". Clone is not written in this layout.
	 */
	private String writeOneSeqCNVEntryStr(){
		String oneseqstr = null;
		Map geneinfo = getGeneinfo();

		oneseqstr = getChr() + "\t" + getStart() + "\t" + getStop() + "\t" +
				getLogscore() + "\t" +
				getProbecount() + "\t" + getCopynumber() + "\t" + getType() + "\t" + getAbersize() + "\t";


		// With gene info present, six more fields follow: gene, state, suppressed, notes,
		// highlight and arm, for 14 fields in all. Without it, five extra tabs give the same 14
		// fields. In that case state, notes and suppressed are left empty even when they are set.
		if(geneinfo != null && !geneinfo.isEmpty()){
			String infoGene = geneinfo.get("infoGENE")!=null?geneinfo.get("infoGENE").toString():"";
			String state = getState();
			state = state == null ? "" : state;
			String notes = getNotes();
			notes = notes == null ? "" : notes;
			String highLight = geneinfo.get("HighLight")!=null?geneinfo.get("HighLight").toString():"";
			String infoCHR_INDEL_ARM = geneinfo.get("infoCHR_INDEL_ARM")!=null?geneinfo.get("infoCHR_INDEL_ARM").toString():"";
			oneseqstr = oneseqstr + infoGene + "\t" + state + "\t" +
			isSuppressed() + "\t" + notes + "\t" + highLight + "\t" + infoCHR_INDEL_ARM;
		} else{
			oneseqstr = oneseqstr + "\t\t\t\t\t";
		}
		return oneseqstr;
	}

	/**
	 * A null geneinfo is replaced by an empty map, so every column is always written. The result
	 * has 16 fields: the 11 measurement and info fields (which include clone, scaled log ratio and
	 * confidence) followed by state, suppressed, notes, highlight and arm.
	 */
	private String writeAIOCNVEntryStr(){
		Map geneinfo = getGeneinfo();
		geneinfo = geneinfo == null ? new HashMap() :geneinfo;
		String infoScaledLogRatio = geneinfo.get("infoSCALEDLOGRATIO")!=null?geneinfo.get("infoSCALEDLOGRATIO").toString():"";
		String infoGene = geneinfo.get("infoGENE")!=null?geneinfo.get("infoGENE").toString():"";
		String infoConfidence = geneinfo.get("infoCONFIDENCE")!=null?geneinfo.get("infoCONFIDENCE").toString():"";
		String state = getState();
		state = state == null ? "" : state;
		String notes = getNotes();
		notes = notes == null ? "" : notes;
		String highLight = geneinfo.get("HighLight")!=null?geneinfo.get("HighLight").toString():"";
		String infoCHR_INDEL_ARM = geneinfo.get("infoCHR_INDEL_ARM")!=null?geneinfo.get("infoCHR_INDEL_ARM").toString():"";

		String aiostr = getChr() + "\t" + getStart() + "\t" + getStop() + "\t" +
				getLogscore() + "\t" + infoScaledLogRatio + "\t" + getClone() + "\t" +
				getCopynumber() + "\t" + getType() + "\t" + getAbersize() + "\t" + infoGene + "\t" +
				infoConfidence + "\t";

		aiostr = aiostr + state + "\t" +
				isSuppressed() + "\t" + notes + "\t" + highLight + "\t" + infoCHR_INDEL_ARM;
		return aiostr;
	}

	public int hashCode(){
		// Hashes the same six fields that equals compares.
		return java.util.Objects.hash(getSampleid(), getChr(), getStart(), getStop(), getClone(), getLogscore());
	}

	public boolean equals(Object obj){
		boolean flag = false;
		// Only the type is checked on the argument. The sampleid and chr of this entry are
		// dereferenced below, so if either is null this method throws NullPointerException.
		if(obj == null || !(obj instanceof VcfCnvEntry))
			return flag;
		VcfCnvEntry vcfCnvEntry = (VcfCnvEntry)obj;
		//just compare with the essential fields
		if(getSampleid().equals(vcfCnvEntry.getSampleid())
		 && getChr().equals(vcfCnvEntry.getChr())
		 && getStart() == vcfCnvEntry.getStart()
		 && getStop() == vcfCnvEntry.getStop()
		 && getClone() == vcfCnvEntry.getClone()
		 && getLogscore() == vcfCnvEntry.getLogscore()
		)
			flag = true;

		return flag;
	}


}
