/*
 * Because stored values use the ordinal as their id, reordering or inserting constants changes
 * those ids, so new ones belong at the end.
 */
package com.telvizo.genepanel.constants;

/**
 * Attributes that link the samples of a multi-sample job. The ordinal is the attribute id stored
 * with each value.
 */
public enum SampleAttributesEnum {
	JOB_ID, NORMAL_ID, TUMOR_ID, FATHER_ID, MOTHER_ID, CHILD_ID, GENDER, ANALYSIS_TYPE
}
