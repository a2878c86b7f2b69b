/*
 * Saves each kind of entity through its DAO, sometimes adds rows through a DAO's named statement,
 * and reads them back through the utility classes the application uses for lookups. It checks both
 * the stored values and the filters by name and genome build. Unique names keep each test apart
 * from rows left by earlier runs in the same database. The design test also runs the application's
 * step for interrupted design jobs and checks the statuses it leaves.
 */
package com.telvizo.genepanel.entities.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.Attribute;
import com.telvizo.genepanel.entities.AuditTrailEntry;
import com.telvizo.genepanel.entities.Bookmark;
import com.telvizo.genepanel.entities.BookmarkGroup;
import com.telvizo.genepanel.entities.CategorizationTemplate;
import com.telvizo.genepanel.entities.Category;
import com.telvizo.genepanel.entities.CommonStorage;
import com.telvizo.genepanel.entities.KnownVariantSite;
import com.telvizo.genepanel.entities.ReferenceFile;
import com.telvizo.genepanel.entities.SampleNoteEntity;
import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.GenePanelUtility;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ReferenceUtil;
import com.telvizo.utils.DesignUtil;
import com.telvizo.utils.ExtendedProperties;
import com.telvizo.utils.GenomeTriageUtil;
import com.telvizo.utils.ReportUtil;
import com.telvizo.utils.RuleSetUtilNew;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Entities saved through their DAO and read back the way the application looks them up.
 */
class EntityDaoTest extends DaoTestBase {

	/**
	 * A fresh folder for each test, given to the type 2 design as its SAVED_FOLDER_PATH.
	 */
	@TempDir
	File designFolder;

	/**
	 * Saves an hg19 design of the given type with a unique name, placing the attributes in a new
	 * mutable HashMap. Failure to save stops the test at once.
	 */
	private static GPRDesign design(int type, Map<String, Object> attributes) {
		GPRDesign design = new GPRDesign(type, unique("Design"), "design.bed", null, new HashMap<>(attributes));
		design.setGenomeBuild("hg19");
		assertTrue(dao("DesignDao").saveEntity(design));
		return design;
	}

	@Test
	void designsAreFoundByNameAndBuildAndInterruptedDesignJobsFail() {
		// A type 0 design that the type 2 design names as its backbone through BACKBONE_DESIGN.
		GPRDesign backbone = design(0, Map.of());
		GPRDesign design = design(2, Map.of("BACKBONE_DESIGN", backbone.getDesignName(), "PLATFORM", "Illumina",
				"DESIGN_STATUS", "Running", "SAVED_FOLDER_PATH", designFolder.getPath()));
		String jobId = unique("Job");
		// Adds a Running job whose JSON properties name the design's ID, through the job DAO's
		// named insert. The array follows that statement's parameters in order.
		dao("JobDao").updateEntityData(null, "INSERT_JOB_INTO_JOB_SUMMARY_TABLE", new Object[] { jobId, "Running",
				"{\"jobProperties\": {\"DESIGN_ID\": \"" + design.getDesignID() + "\"}}", "job", new Timestamp(0), "", "u" }, null);

		GPRDesign found = DesignUtil.getDesignByName(design.getDesignName(), "hg19");
		assertEquals(design.getDesignID(), found.getDesignID());
		assertEquals(2, found.getDesignType());
		assertEquals("Illumina", found.getPlatform());
		// The same name under a different build finds nothing.
		assertNull(DesignUtil.getDesignByName(design.getDesignName(), "hg38"));
		assertEquals(backbone.getDesignID(),
				DesignUtil.getBackboneDesignForCytoSeqDesign(design.getDesignID(), "hg19").getDesignID());
		// The new design must also appear among all stored designs.
		assertTrue(((List<GPRDesign>) dao("DesignDao").getAllEntities()).stream()
				.anyMatch(all -> all.getDesignID().equals(design.getDesignID())));
		// Stores the annotations with the design's details. The named query below returns those
		// details as an attribute-to-value map, which now holds ANNOTATIONS next to PLATFORM.
		design.updateAnnotations();
		Map<?, ?> attributes = (Map<?, ?>) dao("DesignDao").getAllEntitiesColumnData(
				"SELECT_ATTRIBUTE_AND_VALUE_FROM_DESIGN_DETAILS_WHERE_DESIGN_ID_IS", Map.of("DESIGN_ID", design.getDesignID()));
		assertEquals("Illumina", attributes.get("PLATFORM"));
		assertNotNull(attributes.get("ANNOTATIONS"));

		// Both the design and its Running job end up Failed: one through the design status, the
		// other through the job summary.
		PipelineProcessUtil.updateStatusForInterruptedDesignJobs();
		assertEquals("Failed", DesignUtil.getDesignStatus(design.getDesignID(), dao("DesignDao")));
		assertEquals("Failed", GenomeTriageUtil.getJobStatusFromDB(jobId));
	}

	@Test
	void analysisMethodsAreFoundByNameAndWorkflowType() {
		String name = unique("Method");
		// A wfType of CNV_ANALYSIS_METHOD is what puts the method in WorkflowInformation's CNV
		// name list and map checked below.
		AnalysisMethod method = new AnalysisMethod(unique("Id"), name, new Date(), new Date(), "owner",
				"CNV_ANALYSIS_METHOD", 0);
		method.setMetohdType(AnalysisMethodType.CYTO);
		method.setParamMap(new ExtendedProperties());
		// Parameters are stored as ExtendedProperties and read back as a hash map and through a
		// named query.
		method.getParamMap().setProperty("REMOVE_DUPLICATES_FLAG", "true");
		method.getParamMap().setProperty("ALIGNER", "BWA");
		assertTrue(dao("AnalysisMethodDao").saveEntity(method));

		AnalysisMethod found = AbstractSureCallDataFile.getAnalysisMethod(name);
		assertEquals("true", found.getParamHashMap().get("REMOVE_DUPLICATES_FLAG"));
		// The method type is read back from the database as CYTO.
		assertEquals(AnalysisMethodType.CYTO, GenePanelUtility.getAnalysisMetodTypeFromDB(found));
		assertTrue(WorkflowInformation.getCnvAnalysisMethods().contains(name));
		assertEquals(AnalysisMethodType.CYTO, WorkflowInformation.getCnvAnalysisMethodsMap().get(name).getMetohdType());
		// The lookup by name returns the saved method, compared by ID.
		assertEquals(method.getId(), ((AnalysisMethod) WorkflowInformation.getAnalysisMethodByName(name)).getId());
		// The named query returns the ALIGNER parameter of the named method as a one-element list.
		assertEquals(List.of("BWA"), dao("AnalysisMethodDao").getEntityData(null, "GET_ALIGNER_ALGORITHM_FROM_WF",
				Map.of("ANALYSIS_METHOD_NAME", name)));
	}

	@Test
	void referencesAreFoundByNameAndDesign() {
		String design = unique("Design");
		String jobId = unique("Job");
		// REFERENCE_GROUP holds the tags as comma-separated text. The file paths go in as a list
		// but come back as one string.
		ReferenceFile reference = new ReferenceFile(unique("Reference"), "BAM", "Completed", List.of("/data/a.bam"),
				new HashMap<>(Map.of("SELECTED_DESIGN", design, "REFERENCE_GROUP", "t1,t2")));
		reference.setReference_job_id(jobId);
		assertTrue(dao("ReferenceDao").saveEntity(reference));
		// Stores the sample ID against the reference's job ID, which is where
		// getSampleIdFromReference and the lookup by design name find S1.
		dao("JobDao").updateEntityData(null, "INSERT_SAMPLE_INFO_INTO_JOB_PROPERTIES_TABLE",
				new Object[] { jobId, "SAMPLE_ID", "S1" }, null);
		// Read back below as the jobOutputDir attribute.
		ReferenceUtil.setJobFolderForReference(reference.getReference_id(), "jobDir");

		ReferenceFile found = ReferenceUtil.getReferenceFileByName(reference.getReference_name());
		assertEquals("/data/a.bam", found.getReference_file_paths());
		assertEquals("jobDir", found.getEntityAttributes().get("jobOutputDir"));
		assertEquals("Completed", ReferenceUtil.getReferenceStatus(found));
		// The named query maps the reference name to the SELECTED_DESIGN it was saved with.
		assertEquals(design, dao("ReferenceDao").getEntityData(null, "SELECT_DESIGN_NAME_WHERE_REFERENCE_NAME_IS",
				Map.of("REFERENCE_NAME", reference.getReference_name())));
		assertEquals("S1", ReferenceUtil.getSampleIdFromReference(found));
		assertEquals(List.of("S1"), ReferenceUtil.getSampleIDforReferencesHavingDesignName(design));
		// Compared as sets because only the tags matter, not their order.
		assertEquals(Set.of("t1", "t2"), Set.of(GenePanelUtility.getTagsWithSameDesign(design)));
		// A new reference reads Blank until a QC status is stored.
		assertEquals("Blank", found.getQCValidationStatus());
		// Both updates are written to the database, as the fresh read by name and the tag lookup
		// show. The new tag list replaces t1 and t2 rather than adding to them.
		found.updateQCValidationStatus("Pass");
		found.updatesetReference_tags(new ArrayList<>(List.of("t3")));
		assertEquals("Pass", ReferenceUtil.getReferenceFileByName(reference.getReference_name()).getQCValidationStatus());
		assertEquals(Set.of("t3"), Set.of(GenePanelUtility.getTagsWithSameDesign(design)));
		assertTrue(((List<ReferenceFile>) dao("ReferenceDao").getAllEntities()).stream()
				.anyMatch(all -> all.getReference_id().equals(reference.getReference_id())));
	}

	@Test
	void tracksAndSitesAreFoundByNameAndBuild() {
		Track track = new Track(unique("Track"), "track.bed");
		track.setGenomeBuild("hg19");
		track.setSavedFolderPath("/tracks/1");
		track.setChromosomeNames(Set.of("chr1"));
		assertTrue(dao("TrackDao").saveEntity(track));
		KnownVariantSite site = new KnownVariantSite(unique("Site"), "/sites/org.bed");
		site.setGenomeBuild("hg19");
		site.setOwnerID("owner");
		site.setEntityAttributes(new HashMap<>(Map.of("SITE_FILE_PATH", "/sites/1/site.bed")));
		assertTrue(dao("KnownVariantSiteDao").saveEntity(site));

		// Track and site lookups by name are filtered by build: hg19 finds the track and hg38 does
		// not.
		Track foundTrack = Track.getTrackByName(track.getTrackName(), "hg19");
		assertEquals(track.getTrackID(), foundTrack.getTrackID());
		assertEquals(Set.of("chr1"), foundTrack.getChromosomeNames());
		assertNull(Track.getTrackByName(track.getTrackName(), "hg38"));
		// Returns the named column of the track, here its saved folder path.
		assertEquals("/tracks/1", Track.getPathForTrackColumnFile(track.getTrackName(), "SAVED_FOLDER_PATH"));
		// Column data for track_name is a list of every stored track name.
		assertTrue(((List<?>) dao("TrackDao").getAllEntitiesColumnData("track_name", null)).contains(track.getTrackName()));
		assertEquals(site.getSiteID(), KnownVariantSite.getSiteByName(site.getSiteName(), "hg19").getSiteID());
		// Resolves the site name to its SITE_FILE_PATH attribute.
		assertEquals("/sites/1/site.bed", PipelineUtil.getSiteFileLocation(MainApp.getSpringAppContext(), site.getSiteName()));
		assertEquals("owner", ((KnownVariantSite) dao("KnownVariantSiteDao").getEntityByID(site.getSiteID())).getOwnerID());
		assertTrue(((List<Track>) dao("TrackDao").getAllEntities()).stream().anyMatch(all -> all.getTrackID().equals(track.getTrackID())));
		assertTrue(((List<KnownVariantSite>) dao("KnownVariantSiteDao").getAllEntities()).stream()
				.anyMatch(all -> all.getSiteID().equals(site.getSiteID())));
	}

	@Test
	void templatesKeepTheirCategoriesAndAttributes() {
		Attribute attribute = new Attribute();
		// A fixed ID, because the category below refers to attributes by ID.
		attribute.setId(9001);
		attribute.setName("Tumor type");
		assertTrue(dao("AttributeDao").saveEntity(attribute));
		CategorizationTemplate template = new CategorizationTemplate();
		// A non-negative int ID from the hash of a unique string, so IDs from different runs
		// rarely clash.
		template.setId(Math.abs(unique("").hashCode()));
		template.setName(unique("Template"));
		template.setCategoryList(List.of(new Category(1, "Pathogenic", "", new ArrayList<>(List.of(9001)))));
		assertTrue(dao("CategorizationTemplateDao").saveEntity(template));

		// Each category is named as category-template, for example Pathogenic followed by a hyphen
		// and the template's name.
		assertEquals(List.of("Pathogenic-" + template.getName()), PipelineUtil.getCategoryNames(template.getName()));
		CategorizationTemplate found = (CategorizationTemplate) dao("CategorizationTemplateDao")
				.getEntityByColumn(Map.of("template_name", template.getName()));
		// The category's attribute ID 9001 is turned back into its name.
		assertEquals(List.of("Tumor type"), found.getCatagoryByName("Pathogenic").getAttributeNameList());
		assertTrue(((List<CategorizationTemplate>) dao("CategorizationTemplateDao").getAllEntities()).stream()
				.anyMatch(all -> all.getId() == template.getId()));
	}

	@Test
	void samplesGetASequenceNumber() {
		String name = unique("Sample");
		// Stores the sample under a second name, and the sequence number is then read back by that
		// second name.
		PipelineUtil.savesampleID(name, name + "_new");
		long sequence = PipelineUtil.getsequenceFromSampleID(name + "_new");
		// updateSampleID appends the sequence after an underscore: a sequence of 42 gives the
		// sample name followed by _42.
		assertEquals(name + "_" + sequence, PipelineUtil.updateSampleID(sequence, name));
	}

	@Test
	void storageBookmarksNotesAndAuditsAreReadBack() throws Exception {
		CommonStorage storage = new CommonStorage();
		storage.setNetworkPath("//host/CommonStorage");
		storage.setSelected(true);
		assertTrue(dao("CommonStorageDao").saveEntity(storage));
		BookmarkGroup group = new BookmarkGroup(null, unique("Group"), null);
		group.setOwnerID("owner");
		assertTrue(dao("BookmarkGroupDao").saveEntity(group));
		Bookmark bookmark = new Bookmark("chr1", 10, 20, "mark", group.getGroupID());
		assertTrue(dao("BookmarkDao").saveEntity(bookmark));
		String sampleId = unique("Sample");
		assertTrue(dao("JDBCSampleNoteDao").saveEntity(new SampleNoteEntity(sampleId, "tab", "note", true, "u", new Date())));
		String ruleSetId = unique("RuleSet");
		assertTrue(dao("JDBCAuditTrailDao").saveEntity(
				new AuditTrailEntry(ruleSetId, "Edit", "new", "old", new Timestamp(0), "dom\\u")));

		assertTrue(((List<CommonStorage>) dao("CommonStorageDao").getAllEntities()).stream()
				.anyMatch(all -> all.getId().equals(storage.getId()) && all.isSelected()));
		// Removes the storage row right after the check, so later lookups of common storage no
		// longer see it.
		sql("DELETE FROM common_storage WHERE id = ?", storage.getId());
		assertTrue(((List<Bookmark>) dao("BookmarkDao").getAllEntities()).stream()
				.anyMatch(all -> all.getId().equals(bookmark.getId()) && all.getGroupID().equals(group.getGroupID())));
		// The constructor that takes only an ID reads the stored group back, owner included.
		assertEquals("owner", new BookmarkGroup(group.getGroupID()).getOwnerID());
		assertEquals(group.getGroupID(), BookmarkGroup.getBookmarkGroupByName(group.getGroupName()).getGroupID());
		// Notes are looked up by sample ID, with null and false for the other parameters.
		assertEquals("note", ReportUtil.getSampleNotes(sampleId, null, false).get(0).getNote());
		// The audit DAO returns a list for each rule set, and its first entry carries the old
		// value.
		assertEquals("old", ((AuditTrailEntry) ((List<?>) RuleSetUtilNew.getRuleSetAuditDao().getEntityByID(ruleSetId))
				.get(0)).getOldEntry());
		assertTrue(((List<BookmarkGroup>) dao("BookmarkGroupDao").getAllEntities()).stream()
				.anyMatch(all -> all.getGroupID().equals(group.getGroupID())));
	}
}
