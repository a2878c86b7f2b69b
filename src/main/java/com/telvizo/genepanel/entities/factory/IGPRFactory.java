/*
 * Defines the string keys under which DAO objects are looked up, plus the single lookup method.
 * The implementation shown here, AbstractGPRFactory, resolves a key with a plain get on its
 * injected map. Each constant must therefore match a key in that map exactly, including case, and
 * an unmatched key yields null.
 */
package com.telvizo.genepanel.entities.factory;

import com.telvizo.genepanel.entities.dao.IGPREntityDao;

/**
 * Simple Factory for providing GPREntityDao objects
 */
public interface IGPRFactory {
	// DAOs offered by the factory
	public static final String ANALYSIS_METHOD_ENTITY_DAO = "AnalysisMethodDao";
	public static final String DESIGN_ENTITY_DAO = "DesignDao";
	public static final String CATEGORY_TEMPLATE_DAO = "CategorizationTemplateDao";
	public static final String ATTRIBUTE_DAO = "AttributeDao";
	public static final String SAMPLE_ENTITY_DAO = "SampleDao";
	public static final String USER_DAO = "UserDao";
	public static final String JOB_DAO = "JobDao";
	public static final String CLIENT_DAO = "ClientDao";
	public static final String TRIAGE_DAO = "TriageDao";
	public static final String ATTR_ENTITY_DAO = "AttrDao";
	public static final String TRACK_ENTITY_DAO = "TrackDao";
	/**
	 * From here on several keys start in lowercase; the map lookup is case-sensitive, so callers
	 * must use these constants rather than retyping the spelling.
	 */
	public static final String VCF_DAO = "vcfDAO";
	public static final String CUSTOM_MISSED_VAR_ENTRY_DAO = "customMissedVarEntryDAO";
	public static final String KNOWN_VARIANT_SITE_ENTITY_DAO = "KnownVariantSiteDao";
	public static final String REFERENCE_ENTITY_DAO = "ReferenceDao";
	public static final String CLINICAL_TEMPLATE_DAO = "ClinicalTemplateDao";
	public static final String BOOKMARK_ENTITY_DAO = "BookmarkDao";
	public static final String BOOKMARK_GROUP_ENTITY_DAO = "BookmarkGroupDao";
	public static final String STANDARD_NOTES_DAO = "standardNotesDao";
	public static final String RECATEGORIZATION_DAO = "reCategorizationDao";
	public static final String COMMONSTORAGE_DAO = "CommonStorageDao";
	public static final String RULESET_DAO = "RuleSetDao";
	public static final String JDBC_AUDIT_TRIAL_DAO = "JDBCAuditTrailDao";
	public static final String JDBC_SAMPLE_NOTE_DAO = "JDBCSampleNoteDao";
	/**
	 * Has the same value, "VcfCnvDao", as JDBC_VCF_CNV_DAO, so both constants fetch the same map
	 * entry.
	 */
	public static final String ELASTIC_SEARCH_CNV_VARIANT_DAO = "VcfCnvDao";
	/**
	 * Has the same value as JDBC_VCF_VARIANT_DAO, so both names resolve to one DAO instance.
	 */
	public static final String CUSTOM_VCF_DAO = "VcfVariantDao";
	public static final String JDBC_VCF_VARIANT_DAO = "VcfVariantDao";// using
																		// jdbc
	public static final String JDBC_VCF_CNV_DAO = "VcfCnvDao";
	public static final String TRACK_PG_DAO = "trackPgDao";

	/**
	 * returns the dao requested (one of the above ones)
	 * 
	 * @param requestedDao
	 *            the desired DAO object
	 * @return the corresponding DAO
	 */
	IGPREntityDao getGPREntityDao(String requestedDao);

}
