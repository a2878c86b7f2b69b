/*
 * Describes one table column: its VCF and triage names, datatype, row-splitting rules, editing,
 * tooltip and visibility flags, annotator and per-cell colour maps, all set through plain
 * accessors. Equality and hashing use only the datatype and triage name, so columns differing in
 * other settings count as the same. setColumnId falls back to the triage name, so that name should
 * be set first.
 */
package com.telvizo.genepanel.ui.tables;

import java.util.Map;

public class TriageColumn {

	public enum COL_TYPE {
		SINGLE_VALUED, MULTI_VALUED
	}

	// This holds the column names in the VCF file
	String vcfColName;

	/**
	 * Display name; together with datatype it forms the column's identity in equals and hashCode.
	 */
	String triageColName;
	TriageColumnType datatype;

	String colType;
	int index;
	// tell if symbol delimited values will be split as multiple rows
	private boolean splitRow;
	
	// Symbol used to split delimited values into multiple rows
	private String splitter;
	// allows editing of the each table cell in the column
	private boolean columnEditable;
	// show tooltip per table cell in the column
	private boolean showTooltip;
	// Holds the color info of each row per col info
	
	private Map<String, TriageCellColorMap<String, String>> cellColorMap;
	
	/**
	 * Falls back to triageColName when set to null, and stays null until setColumnId is called.
	 */
	private String columnId;
	
	ColumnAnnotatorType colAnnotatorType;
	
	/**
	 * Starts false, like the other boolean flags, until its setter is called.
	 */
	private boolean isVisible;
	private boolean isOlderVersion; 
	private String description;
	private String recordType; 
	private int columnIndex;

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVcfColName() {
		return vcfColName;
	}

	public void setVcfColName(String vcfColName) {
		this.vcfColName = vcfColName;
	}

	public String getTriageColName() {
		return triageColName;
	}

	public void setTriageColName(String triageColName) {
		this.triageColName = triageColName;
	}

	public TriageColumnType getDatatype() {
		return datatype;
	}

	public void setDatatype(TriageColumnType datatype) {
		this.datatype = datatype;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Reads columnClass from the datatype, so calling this before setDatatype throws
	 * NullPointerException.
	 */
	public Class<?> getColumnClass() {
		return getDatatype().columnClass;
	}

	public boolean isSplitRow() {
		return splitRow;
	}

	public void setSplitRow(boolean splitRow) {
		this.splitRow = splitRow;
	}

	public String getSplitter() {
		return splitter;
	}

	public void setSplitter(String splitter) {
		this.splitter = splitter;
	}

	public boolean isColumnEditable() {
		return columnEditable;
	}

	public void setColumnEditable(boolean columnEditable) {
		this.columnEditable = columnEditable;
	}

	@Override
	public String toString() {
		// Tab-separated name and datatype, such as "Gene" followed by a tab and the datatype's own
		// string form.
		return triageColName + "\t" + datatype;
	}
	
	@Override
	public int hashCode() {
		// Uses the 31-multiplier scheme over the same two fields equals compares, so equal columns
		// get equal hashes; a null field contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((datatype == null) ? 0 : datatype.hashCode());
		result = prime * result + ((triageColName == null) ? 0 : triageColName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires the exact same class, so a subclass instance never equals a plain TriageColumn.
		if (getClass() != obj.getClass()) return false;
		TriageColumn other = (TriageColumn) obj;
		if (datatype == null) {
			if (other.datatype != null) return false;
		} else if (!datatype.equals(other.datatype)) return false;
		if (triageColName == null) {
			if (other.triageColName != null) return false;
		} else if (!triageColName.equals(other.triageColName)) return false;
		return true;
	}

	/**
	 * Returns the stored map itself, so changes made through it affect this column.
	 */
	public Map<String, TriageCellColorMap<String, String>> getCellColorMap() {
		return cellColorMap;
	}

	/**
	 * Stores the given map without copying; later changes by the caller show up here.
	 */
	public void setCellColorMap(Map<String, TriageCellColorMap<String, String>> cellColorMap) {
		this.cellColorMap = cellColorMap;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		if (columnId == null) {
			// Uses the triage name as it is at this moment; if that is still null the id stays
			// null.
			this.columnId = triageColName;
		} else {
			this.columnId = columnId;
		}
	}
	
	public ColumnAnnotatorType getColAnnotatorType() {
		return colAnnotatorType;
	}

	public void setColAnnotatorType(ColumnAnnotatorType colAnnotatorType) {
		this.colAnnotatorType = colAnnotatorType;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isShowTooltip() {
		return showTooltip;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}

	public boolean isOlderVersion() {
		return isOlderVersion;
	}

	public void setisOlderVersion(boolean isOlderVersion) {
		this.isOlderVersion = isOlderVersion;
	}

}
