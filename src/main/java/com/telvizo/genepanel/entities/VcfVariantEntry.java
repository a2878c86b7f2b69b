/*
 * Holds one small-variant call for a sample and renders it as a VCF data line. toString(List)
 * reads ID, QUAL, FILTER and FORMAT from the info map. It then writes category, state, suppression
 * and notes back into that same map and emits the remaining keys in key order as the INFO column.
 * One column follows for each sample id, holding the value info stores under that id. Because info
 * is changed in place, each toString call alters the map the entry holds. Equality and hashing use
 * sample id, chromosome, position, ref and alt.
 */
package com.telvizo.genepanel.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VcfVariantEntry extends AbstractGPREntity {
	private static final long serialVersionUID = 2410061465955300965L;
	@Expose private String sampleid;
	@Expose private String chr;
	@Expose private int pos;
	@Expose private String ref;
	@Expose private String alt;
	@Expose private boolean isindel;
	@Expose private String rsid;
	@Expose private String category;
	@Expose private boolean suppressed;
	@Expose private String transcripts;
	@Expose private String notes;
	@Expose private String interpretation;
	@Expose private Map<Object, Object> info;
	@Expose private String state;
	/**
	 * "Notes" is in this set, so the notes put into info by toString never reach the INFO column.
	 */
	private static HashSet<String> nonInfoSet=new HashSet<String>();

	static{//keys left out of the INFO column
		nonInfoSet.add ("FORMAT");
		nonInfoSet.add ("Notes");
		nonInfoSet.add("REF");
		nonInfoSet.add("ID");
		nonInfoSet.add("QUAL");
		nonInfoSet.add("FILTER");
		nonInfoSet.add("ALT");
	}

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
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public boolean isIsindel() {
		return isindel;
	}
	public void setIsindel(boolean isindel) {
		this.isindel = isindel;
	}
	public String getRsid() {
		return rsid;
	}
	public void setRsid(String rsid) {
		this.rsid = rsid;
	}

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public boolean isSuppressed() {
		return suppressed;
	}
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
	public String getTranscripts() {
		return transcripts;
	}
	public void setTranscripts(String transcripts) {
		this.transcripts = transcripts;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getInterpretation() {
		return interpretation;
	}
	public void setInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}
	public Map<Object, Object> getInfo() {
		return info;
	}
	public void setInfo(Map<Object, Object> info) {
		this.info = info;
	}

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	@Override
	public String toString(){
		List<String> sampleids = new ArrayList<String>();
		sampleids.add(getSampleid());
		// Uses this entry's own sample id as the only sample column.
		return toString(sampleids);
	}

	public String toString(List<String> sampleids){
		// info is dereferenced with no null check. ID, FILTER and FORMAT must be Strings, or these
		// casts throw ClassCastException.
		String id = (String)info.get("ID");
		Object quality = info.get("QUAL");
		String filter = (String)info.get("FILTER");
		String format = (String)info.get("FORMAT");

		if(sampleids == null){
			sampleids = new ArrayList<String>();
			sampleids.add(getSampleid());
		}

		//QUAL is written as an integer
		if(quality != null){
			// QUAL is truncated toward zero: Double 37.8 becomes "37", and the string "12.9"
			// becomes "12". A non-numeric value is left unchanged because the exception is
			// swallowed.
			try{
				if(quality instanceof Double){
					Double dblVal = (Double) quality;
					quality = dblVal.intValue() + "";
				}
				else{
					quality = Double.valueOf(quality.toString()).intValue() + "";
				}
			}
			catch(Exception e){
			}
		}
		info.put("Category",this.getCategory() == null ? "." : this.getCategory());
		// getState() is dereferenced, so a null state throws NullPointerException. The value
		// "ALGORITHM_GENERATED" removes the State key, and any other value is written into info.
		if(!getState().equals("ALGORITHM_GENERATED")){
			info.put("State",this.getState());
		} else{
			info.remove("State");
		}
		// The Suppress key is present only while the entry is suppressed, so unsuppressing removes
		// a Suppress key left by an earlier call.
		if(isSuppressed()){
			info.put("Suppress",isSuppressed());
		} else{
			info.remove("Suppress");
		}
		if(getNotes()!=null && !getNotes().isEmpty()){
			info.put("Notes",getNotes());
		}

		//Sorting the info entries by key
		StringBuilder infoStr = new StringBuilder();
		// TreeMap sorts by natural order, so all keys must be mutually comparable. Uppercase keys
		// sort before lowercase ones, for example "DP" before "af".
		Map<String, Object> sorted =
				new TreeMap(info);
		for (Map.Entry<String, Object> entry : sorted.entrySet()) {
			String key = entry.getKey();
			if(!nonInfoSet.contains(key) && !sampleids.contains(key))
			{
				Object value = entry.getValue();
				infoStr.append(key+"="+value+";");
			}
		}
		// Category is always put into info, so the INFO text normally holds at least one
		// "key=value;" and the substring strips the last ';'. If every key were excluded, the text
		// would be empty and the substring would throw. A missing FORMAT defaults to "GT:PL:GQ".
		StringBuilder infoEntryStr = new StringBuilder(getChr()+"\t"+getPos()+"\t"+(id==null?".":id)+"\t"+getRef()+"\t"+
				getAlt()+"\t"+(quality==null?".":quality)+"\t"+(filter==null?".":filter)+"\t"+(infoStr==null?".":infoStr.substring(0,infoStr.length()-1))+"\t"+
				(format==null?"GT:PL:GQ":format));
		for(int i=0;i<sampleids.size();i++){
			// A sample id with no entry in info prints as "null".
			infoEntryStr.append("\t"+info.get(sampleids.get(i)));
		}
		// Collapses doubled semicolons across the whole line, sample columns included, in a single
		// pass. For example, ";;;" becomes ";;".
		return infoEntryStr.toString().replaceAll(";;",";");
	}
	public int hashCode(){
		return java.util.Objects.hash(getSampleid(), getChr(), getPos(), getRef(), getAlt());
	}

	public boolean equals(Object obj){
		boolean flag = false;
		if(obj == null || !(obj instanceof VcfVariantEntry))
			return flag;
		VcfVariantEntry vcfVar = (VcfVariantEntry)obj;

		// Dereferences this entry's sampleid, chr, ref and alt, so a null in any of them throws
		// NullPointerException.
		if(getSampleid().equals(vcfVar.getSampleid())
		 && getChr().equals(vcfVar.getChr())
		 && getPos() == vcfVar.getPos()
		 && getRef().equals(vcfVar.getRef())
		 && getAlt().equals(vcfVar.getAlt()))
			flag = true;

		return flag;
	}

}
