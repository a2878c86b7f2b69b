/*
 * Models a stored reference sample: its id, name, type, status and input files, plus the inherited
 * attribute map that several getters fall back to or write into. Description, sample type, QC
 * status, genome build and tags come from that map when their fields are unset. The QC status and
 * tag updaters also write to the database through the ReferenceDao entity DAO. File locations come
 * from the saved folder, which defaults to a folder per id under the common storage directory, and
 * from the joined list of input files.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.IGenomeDisplayable;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.ReferenceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReferenceFile extends AbstractGPREntity implements IGenomeBuild, IGenomeDisplayable {

	private static final long serialVersionUID = 4461700718372277639L;

	public static final String REFERENCE_NAME_COL = "reference_name";

	/**
	 * Joins entries in getReference_file_paths, so an individual path must not contain it.
	 */
	public static final String REF_FILE_SEPARATOR = "?";

	protected String reference_id;

	protected String reference_name;

	protected String reference_type;

	protected String reference_job_id;

	protected String reference_status;

	protected List<?> reference_files;

	protected String qc_validation_status;

	protected ArrayList<String> reference_tags;
	protected String refrence_description;
	/**
	 * Integer rather than int so that null can mean unset and make the getter fall back to the
	 * attribute map.
	 */
	protected Integer reference_sample_type;
	protected boolean isValidReferenceFile;

	/**
	 * The int sample type is autoboxed, so after this constructor the field is never null and the
	 * getter ignores REFERENCE_SAMPLE_TYPE.
	 */
	public ReferenceFile(Date createdDate, Date modifiedDate, String savedFolderPath, int id, String reference_id, String reference_name, String reference_type, String reference_job_id, String reference_status,
			List<?> reference_files, String qc_validation_status, String reference_description, int reference_sample_type, boolean isValidReferenceFile) {

		super(createdDate, modifiedDate, savedFolderPath, id);

		this.reference_id = reference_id;
		this.reference_name = reference_name;
		this.reference_type = reference_type;
		this.reference_job_id = reference_job_id;
		this.reference_status = reference_status;
		this.reference_files = reference_files;
		this.qc_validation_status = qc_validation_status;
		this.refrence_description = reference_description;
		this.reference_sample_type = reference_sample_type;
		this.isValidReferenceFile = isValidReferenceFile;
	}
	
	public String getReference_description() {
		// The field wins whenever it is set; only when it is null is REFERENCE_DESCRIPTION used,
		// and if that is also absent the result is an empty string.
		Object value = getEntityAttributes().get("REFERENCE_DESCRIPTION");
		if (refrence_description == null) {
			return value != null ? String.valueOf(value) : "";
		}
		return refrence_description;
	}

	public void setRefrance_description(String refrence_description) {
		this.refrence_description = refrence_description;
	}

	public Integer getReference_sample_type() {
		Object value = getEntityAttributes().get("REFERENCE_SAMPLE_TYPE");
		if (reference_sample_type == null) {
			// A non-numeric attribute throws NumberFormatException here; an absent one yields 0.
			return value != null ? Integer.parseInt(String.valueOf(value)): 0;
		}
		return reference_sample_type;
	}

	public void setReference_sample_type(Integer reference_sample_type) {
		this.reference_sample_type = reference_sample_type;
	}

	public void setQc_validation_status(String qc_validation_status) {
		this.qc_validation_status = qc_validation_status;
	}

	public String getReference_file_paths() {
		// Requires reference_files to be non-null; each element is written with its toString().
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < reference_files.size(); i++) {
			paths.append(reference_files.get(i));
			paths.append(REF_FILE_SEPARATOR);
		}
		// Drops the trailing separator: [a.bam, b.bam] gives "a.bam?b.bam?" and then
		// "a.bam?b.bam", while an empty list returns "" through the else branch.
		if (paths.length() > 1) {
			return paths.substring(0, paths.length() - 1);
		} else {
			return paths.toString();
		}
	}

	public String getInputPathForReference() {
		String bamPath = ReferenceUtil.gePathForReferenceBAM(getSavedFolderPath());
		// Prefers the BAM that ReferenceUtil finds in the saved folder and falls back to the
		// joined input list when it returns null.
		return bamPath != null ? bamPath : getReference_file_paths();
	}

	@Override
	public String getSavedFolderPath() {
		String savedFolderPath = super.getSavedFolderPath();

		// A null path and an empty path both fall back, so an entity with no stored folder still
		// resolves to a folder derived from its id.
		if (savedFolderPath == null || savedFolderPath.isEmpty()) {
			// "<<Common Folder>>/Reference/<reference id>"
			String commonDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
			String referencePath = commonDir + File.separator + "Reference";
			savedFolderPath = referencePath + File.separator + this.getReference_id();
		}
		return savedFolderPath;
	}

	public List<?> getReference_files() {
		return reference_files;
	}

	public void setReference_files(List<?> reference_files) {
		this.reference_files = reference_files;
	}

	public String getReference_job_id() {
		return reference_job_id;
	}

	public void setReference_job_id(String reference_job_id) {
		this.reference_job_id = reference_job_id;
	}

	public String getReference_name() {
		return reference_name;
	}

	public void setReference_name(String reference_name) {
		this.reference_name = reference_name;
	}

	public String getReference_type() {
		return reference_type;
	}

	public void setReference_type(String reference_type) {
		this.reference_type = reference_type;
	}

	public String getReference_status() {
		return reference_status;
	}

	public void setReference_status(String reference_status) {
		this.reference_status = reference_status;
	}

	public boolean isValidReferenceFile() {
		return isValidReferenceFile;
	}

	public void setValidReferenceFile(boolean isValidReferenceFile) {
		this.isValidReferenceFile = isValidReferenceFile;
	}

	public String getReference_id() {
		return reference_id;
	}

	public void setReference_id(String reference_id) {
		this.reference_id = reference_id;
	}

	/**
	 * Only this constructor, and the ones that chain to it, generate a new reference_id; the other
	 * two leave it null or take the caller's value.
	 */
	public ReferenceFile() {
		setReference_id(PipelineUtil.getUniqueID(this));
	}

	public ReferenceFile(Date createdDate, Date modifiedDate, String savedFolderPath, int id) {
		super(createdDate, modifiedDate, savedFolderPath, id);
	}

	public ReferenceFile(String reference_name, String reference_type, String reference_status, List<?> reference_files, HashMap<String, Object> entityAttributes) {

		// Runs the no-arg constructor first so that a unique id is assigned before the setters
		// run.
		this();

		setReference_name(reference_name);
		setReference_type(reference_type);
		setReference_status(reference_status);
		setReference_files(reference_files);
		setEntityAttributes(entityAttributes);
	}

	public ReferenceFile(String reference_name, String reference_type, String reference_status, List<?> reference_files, HashMap<String, Object> entityAttributes,
			String qc_validation_status, String reference_description, int reference_sample_type) {

		this();

		setReference_name(reference_name);
		setReference_type(reference_type);
		setReference_status(reference_status);
		setReference_files(reference_files);
		setEntityAttributes(entityAttributes);
		// Storing sample type and description in the fields makes their getters return these
		// values instead of the attribute map.
		setReference_sample_type(reference_sample_type);
		setRefrance_description(reference_description);
	}

	public String getSavedReferenceFilePath() {
		File root = new File(getSavedFolderPath());

		// Keeps any name ending in "bam", including names without a dot before it; the first match
		// in listFiles order is returned, and that order is not guaranteed.
		File[] bamFiles = root.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith("bam"))
					return true;
				else
					return false;
			}
		});

		// listFiles returns null when the folder is missing or unreadable, so both that case and
		// no match return null.
		if (bamFiles != null && bamFiles.length > 0) {
			return bamFiles[0].getAbsolutePath();
		}

		return null;
	}

	@Override
	public String toString() {
		return reference_name;
	}

	public String getQCValidationStatus() {

		// IS_VALIDATION_PERFORMED is read through toString(), so both Boolean true and the string
		// "true" count; a null QC_VALIDATION_STATUS in that branch keeps the current field value.
		if (entityAttributes != null && entityAttributes.containsKey("IS_VALIDATION_PERFORMED")
				&& Boolean.valueOf((entityAttributes.get("IS_VALIDATION_PERFORMED")).toString())
				&& entityAttributes.containsKey("QC_VALIDATION_STATUS")) {

			String value = (String) entityAttributes.get("QC_VALIDATION_STATUS");

			if (value != null) {
				qc_validation_status = value;
			}
		} else {
			// Otherwise this getter writes the current status, or "Blank" when none is set, to the
			// map and the database and marks validation as performed, so later calls take the
			// first branch.
			if (qc_validation_status == null) {
				qc_validation_status = "Blank";
			}

			if (qc_validation_status != null) {
				getEntityAttributes().put("QC_VALIDATION_STATUS", qc_validation_status);
				getEntityAttributes().put("IS_VALIDATION_PERFORMED", true);

				HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
				nameValuePairs.put("QC_VALIDATION_STATUS", qc_validation_status);
				nameValuePairs.put("IS_VALIDATION_PERFORMED", true);

				IGPREntityDao referenceDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao");

				referenceDao.updateEntityData(reference_id, "UPDATE_QC_VALIDATION_STATUS_FROM_GPR_REFERENCE_DETAILS", nameValuePairs, null);
			}
		}
		return qc_validation_status;
	}

	public void updateQCValidationStatus(String qc_validation_status) {

		// Both the map and the database are updated but the field is not; the next
		// getQCValidationStatus call copies the value in through its first branch.
		HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
		nameValuePairs.put("QC_VALIDATION_STATUS", qc_validation_status);
		nameValuePairs.put("IS_VALIDATION_PERFORMED", true);
		// Uses the field directly rather than getEntityAttributes(), so the map must already
		// exist.
		entityAttributes.put("QC_VALIDATION_STATUS", qc_validation_status);
		entityAttributes.put("IS_VALIDATION_PERFORMED", true);

		IGPREntityDao referenceDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao");

		referenceDao.updateEntityData(reference_id, "UPDATE_QC_VALIDATION_STATUS_FROM_GPR_REFERENCE_DETAILS", nameValuePairs, null);
	}

	@Override
	public String getGenomeBuild() {
		if (entityAttributes != null) {
			// The value is cast to String, so whatever setGenomeBuild stores must be a String; a
			// null or empty value falls through to the interface default.
			String gb = (String) entityAttributes.get("GENOME_BUILD");
			if (gb != null && !gb.isEmpty()) {
				return gb;
			}
		}
		return IGenomeBuild.super.getGenomeBuild();
	}

	@Override
	public void setGenomeBuild(Object genomeBuild) {
		getEntityAttributes().put("GENOME_BUILD", genomeBuild);
	}
	
	@Override
	public HashMap<String, Object> getEntityAttributes() {
		// Creates the map on first access, so callers of this getter never see null; methods that
		// read the field directly bypass this.
		if (entityAttributes == null) {
			entityAttributes = new HashMap<String, Object>();
		}
		return entityAttributes;
	}
	@Override
	public String getDisplayName() {
		// The build suffix, formatted with message pattern 152534, is added only when more than
		// one build is supported.
		if (GenomeBuildUtil.getSupportedGenomeBuilds().length > 1) {
			return reference_name + Messages.applyPattern(152534, new String[] { getGenomeBuild() });
		}
		return reference_name;
	}
	public ArrayList<String> getReference_tags() {
		Object referenceGroup = getEntityAttributes().get("REFERENCE_GROUP");
		// The list is rebuilt from REFERENCE_GROUP on each call, so edits to it are not kept;
		// "a,b" gives [a, b], and spaces around commas are preserved.
		ArrayList<String> tags = new ArrayList<>();
		if (referenceGroup != null && !referenceGroup.toString().isEmpty()) {
			String[] refgroup = referenceGroup.toString().split(",");
			tags.addAll(Arrays.asList(refgroup));
		}
		return tags;
	}

	
	public void setReference_tags(ArrayList<String> reference_tags) {
		this.reference_tags = reference_tags;
	}
	
	/**
	 * update the reference tags into database
	 * @param tags
	 */
	public void updatesetReference_tags(ArrayList<String> tags) {
		// [x, y] is stored as "x,y", which getReference_tags splits back; a tag that contains a
		// comma comes back as two tags.
		String joinedTags = String.join(",", tags.toArray(new String[tags.size()]));
		HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
		nameValuePairs.put("REFERENCE_GROUP", joinedTags);
		// Uses the field directly, so entityAttributes must be non-null before this runs.
		entityAttributes.put("REFERENCE_GROUP", joinedTags);
		IGPREntityDao referenceDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("ReferenceDao");
		referenceDao.updateEntityData(reference_id, "UPDATE_TAGS_FROM_GPR_REFERENCE_DETAILS", nameValuePairs, null);
	}
}
