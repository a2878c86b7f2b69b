/*
 * Represents one rule row for a known variant: the variant key inherited from KnownVariantEntry
 * plus an action column that decides whether the action is a suppress flag or an old-to-new value
 * change. getAction and setAction format and parse that action, and the comments string doubles as
 * a key=value store separated by "###!!". State, type and selection flags record how the row is
 * being added, edited or deleted. Equality and hashing combine the variant key with the action
 * column.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.google.gson.annotations.Expose;

public class RuleEntry extends KnownVariantEntry {

	private static final long serialVersionUID = -4410615013045146818L;

	protected static final String CATEGORY_SEPARATOR = " to ";

	protected static final String UN_SUPPRESSED = "Un Suppressed";

	protected static final String SUPPRESSED = "Suppressed";

	/**
	 * ruleState codes; a fresh entry's default 0 reads as EDIT_RULE_ENTRY.
	 */
	public static final int ADD_RULE_ENTRY = 1;

	public static final int EDIT_RULE_ENTRY = 0;

	public static final int DELETE_RULE_ENTRY = -1;

	public static final int DEFAULT_RULE_ENTRY = 2;

	/**
	 * ruleType codes; OLD_RULE_ENTRY shares -1 with DELETE_RULE_ENTRY, so each must be tested
	 * through its own getter, and a fresh entry's default 0 reads as NEW_RULE_ENTRY.
	 */
	public static final int OLD_RULE_ENTRY = -1;

	public static final int NEW_RULE_ENTRY = 0;

	@Expose
	private String ruleId;

	@Expose
	private boolean selected;

	@Expose
	private boolean filtered;

	@Expose
	private int ruleState;

	@Expose
	private String errorIfAny;

	private boolean highlight;

	private int ruleType;

	private String actionColumn;

	/**
	 * Defaults to true, so a suppress rule reads as Suppressed until setAction or setSuppressd
	 * changes it.
	 */
	private boolean isSuppressd = true;

	private String oldValue;

	private String newValue;

	public RuleEntry(String actionColumn) {
		this(actionColumn, null);
	}

	public RuleEntry(String actionColumn, String ruleId) {
		super();
		setActionColumn(actionColumn);
		// A null id makes the constructor generate a unique one.
		if (ruleId == null) {
			setRuleId(PipelineUtil.getUniqueID(this));
		} else {
			setRuleId(ruleId);
		}
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/**
	 * Copies only the variant key and comments, not the action column, rule id or state; null
	 * comments become an empty string on the target.
	 */
	public void copyKeyFieldsInto(RuleEntry entry) {
		entry.setChr(this.getChr());
		entry.setStart(this.getStart());
		entry.setStop(this.getStop());
		entry.setRef(this.getRef());
		entry.setAllele(this.getAllele());
		entry.setType(this.getType());
		if (this.getComments() != null) {
			entry.setComments(this.getComments());
		} else {
			entry.setComments("");
		}
	}

	public boolean isDeleted() {
		return getRuleState() == DELETE_RULE_ENTRY;
	}

	public boolean isOldEntry() {
		return getRuleType() == OLD_RULE_ENTRY;
	}

	public int getRuleState() {
		return ruleState;
	}

	public void setRuleState(int ruleState) {
		this.ruleState = ruleState;
	}

	public String getAction() {
		if (getActionColumn() != null && getActionColumn().equalsIgnoreCase(ActionName.SUPPRESS.getActionName())) {
			// For suppress rules the result is a label; otherwise old "Benign" and new
			// "Pathogenic" give "Benign to Pathogenic", and an empty old value is replaced by
			// message 152111.
			return isSuppressd() ? SUPPRESSED : UN_SUPPRESSED;
		} else {
			return (getOldValue() != null && !getOldValue().isEmpty() ? getOldValue() : Messages.getMessage(152111))
					+ CATEGORY_SEPARATOR + getNewValue();
		}
	}

	public void setAction(String action) {
		if (getActionColumn() != null && getActionColumn().equalsIgnoreCase(ActionName.SUPPRESS.getActionName())) {
			// Expects "true" or "false" through Boolean.valueOf, not the labels getAction returns;
			// any other text, including "Suppressed", sets false.
			setSuppressd(Boolean.valueOf(action));
		} else {
			String[] cat = null;
			try {
				// Splits on " to ": "A to B" sets A and B; text without the separator sets the
				// whole text as the old value, then fails on cat[1], and that exception is caught,
				// leaving the new value unchanged.
				cat = action.split(CATEGORY_SEPARATOR);
				setOldValue(cat[0]);
				setNewValue(cat[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getErrorIfAny() {
		return errorIfAny;
	}

	public void setErrorIfAny(String errorIfAny) {
		this.errorIfAny = errorIfAny;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public int getRuleType() {
		return ruleType;
	}

	public void setRuleType(int ruleType) {
		this.ruleType = ruleType;
	}

	public String getActionColumn() {
		return actionColumn;
	}

	public void setActionColumn(String actionColumn) {
		this.actionColumn = actionColumn;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public boolean isSuppressd() {
		return isSuppressd;
	}

	public void setSuppressd(boolean isSuppressd) {
		this.isSuppressd = isSuppressd;
	}

	/**
	 * extract value from comments string for given key
	 * 
	 * @param key
	 * @return
	 */
	public String getValueFromComments(String key) {
		if (getComments() != null && !getComments().trim().isEmpty()) {
			// Sifting No info###!!HGVS(coding)=c.7259delT###!!Gene=BRCA1
			String[] commentItems = getComments().split("###!!");
			for (String item : commentItems) {
				if (item != null && !item.isEmpty()) {
					// Keys match case-insensitively and the first match wins; a value that
					// contains "=" is cut at it, items without "=" are skipped, and a missing key
					// returns an empty string.
					String[] keyValue = item.split("=");
					if (keyValue.length > 1) {
						if (keyValue[0].equalsIgnoreCase(key)) {
							return keyValue[1];
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * append key=value to the comment field, or replace the value of a key already there
	 * 
	 * @param key
	 * @param value
	 */
	public void addUpdateValueInComments(String key, String value) {
		// A null or blank key or value leaves the comments untouched.
		if (key != null && value != null && !key.trim().isEmpty() && !value.trim().isEmpty()) {
			String comments = getComments();
			if (comments == null) {
				setComments("");
			}
			// The first entry for an existing key is replaced in place, since lookups return the
			// first match. Otherwise the pair is appended.
			String[] commentItems = getComments().split("###!!", -1);
			for (int i = 0; i < commentItems.length; i++) {
				String[] keyValue = commentItems[i].split("=");
				if (keyValue.length > 1 && keyValue[0].equalsIgnoreCase(key)) {
					commentItems[i] = key + "=" + value;
					setComments(String.join("###!!", commentItems));
					return;
				}
			}
			StringBuilder builder = new StringBuilder(getComments());
			// The separator is added only between items: "" becomes "Gene=BRCA1", and adding
			// Transcript=T1 then gives "Gene=BRCA1###!!Transcript=T1".
			if (!getComments().isEmpty()) {
				builder.append("###!!");
			}
			builder.append(key + "=" + value);
			setComments(builder.toString());
		}
	}

	/**
	 * return true if the entry is cnv
	 * 
	 * @return
	 */
	public boolean isCNVEntry() {
		try {
			boolean isCNV = false;
			// An entry counts as CNV when both ref and allele are null or empty.
			if ((getRef() == null || getRef().isEmpty()) && (getAllele() == null || getAllele().isEmpty())) {
				isCNV = true;
			}
			return isCNV;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isReCategorizationRule() {
		// Unlike getAction, these checks need a non-null action column.
		return getActionColumn().equalsIgnoreCase(ActionName.RECATEGORIZATON.getActionName())
				|| getActionColumn().equalsIgnoreCase(ActionName.HGVS_CODING.getActionName());
	}

	public boolean isAutoSuppressRule() {
		return getActionColumn().equalsIgnoreCase(ActionName.SUPPRESS.getActionName());
	}

	@Override
	public int hashCode() {
		int hashcode = 0;
		try {
			// Sums the chr hash, start and stop, and adds the ref, allele and action column hashes
			// only when ref and allele are both set; any exception, such as a null chr, falls back
			// to the identity hash.
			hashcode += this.getChr().hashCode();
			hashcode += this.getStart();
			hashcode += this.getStop();
			if (getRef() != null && getAllele() != null) {
				hashcode += getRef().hashCode();
				hashcode += getAllele().hashCode();
				hashcode += getActionColumn().hashCode();
			}
		} catch (Exception e) {
			hashcode = super.hashCode();
		}
		return hashcode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && obj instanceof RuleEntry) {
			RuleEntry ruleEntry = (RuleEntry) obj;
			// Entries with a null ref or allele are equal only to themselves.
			// Equality compares action column, chr, start, ref and allele.
			if (this.getRef() != null && this.getAllele() != null) {
				if (this.getActionColumn().equals(ruleEntry.getActionColumn()) && this.getChr().equals(ruleEntry.getChr()) && this.getStart() == ruleEntry.getStart()
						&& this.getRef().equals(ruleEntry.getRef()) && this.getAllele().equals(ruleEntry.getAllele())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		if (getActionColumn() != null && getActionColumn().equalsIgnoreCase(ActionName.HGVS_CODING.getActionName())) {
			String transcript = getValueFromComments("Transcript");
			// CNV entries print raw start and stop, while other entries print start + 1, so a
			// stored start of 99 shows as Position=100.
			return "[" + (getChr() == null ? "" : "Chrom=" + getChr() + ", ") + (isCNVEntry() ? "Position=" + getStart() + ", " + "Stop=" + getStop()
					: "Position=" + (getStart() + 1)) + ", " + (getRef() == null ? "" : "Ref=" + getRef() + ", ") + (getAllele() == null ? "" : "ALT=" + getAllele() + ", ")
					+ (getNewValue() == null ? "" : " HGVS(Coding)=" + getNewValue())
					+ (transcript != null && !transcript.isEmpty() ? " Transcript=" + transcript : "") + "]";
		}
		// Same layout as the HGVS form, but it shows old and new categories and the type instead
		// of the HGVS value and transcript.
		return "[" + (getChr() == null ? "" : "Chrom=" + getChr() + ", ") + (isCNVEntry() ? "Position=" + getStart() + ", " + "Stop=" + getStop()
				: "Position=" + (getStart() + 1)) + ", " + (getRef() == null ? "" : "Ref=" + getRef() + ", ")
				+ (getAllele() == null ? "" : "ALT=" + (getAllele() == null ? "" : getAllele()) + ", ")
				+ (getOldValue() == null ? "" : "Old Category=" + getOldValue() + ", ") + (getNewValue() == null ? "" : "New Category=" + getNewValue())
				+ (getType() == null ? "" : "Type=" + getType()) + "]";
	}
}
