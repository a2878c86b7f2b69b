/*
 * Fills a sample's workflow properties from BAM headers and checks those properties for one
 * workflow tab. init cuts the SAMPLE_FILE value at the first '?', and if the extension contains
 * "bam" it reads read-group data from the pipe-separated paths in getFilePaths, then calls
 * setCommonValue. validate first runs updateKeyValidationMap on the zero-based tab, which writes
 * true (error) or false per key into the shared validation list, and then checks that every listed
 * file can be read. The platforms list must be set before init runs on a sample whose read groups
 * carry a platform.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;

import htsjdk.samtools.SAMReadGroupRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.ValidationStringency;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class AlignedSingleSureCallDataFile extends AbstractSingleSureCallDataFile {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Accepted sequencing platform names; uploadDataFromBAM only copies a read group's platform
	 * into SEQ_PLAT_FORM_STRING when it appears here.
	 */
	private ArrayList<String> platforms;

	public AlignedSingleSureCallDataFile(List<List<HashMap<String, Boolean>>> validationList) {
		super(validationList);
	}

	public AlignedSingleSureCallDataFile() {

	}

	@Override
	public void init() {
		String fileName = (String) getProperty("SAMPLE_FILE");
		if (!fileName.isEmpty()) {
			// Anything after the first '?' is dropped, so "a.bam?x" becomes "a.bam".
			String[] files = fileName.split("\\?");
			fileName = files[0];
			// The extension test is case-sensitive: "s.bam" gives "bam" and is read, while "s.BAM"
			// gives "BAM" and is skipped.
			String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			if (ext.contains("bam")) {
				// Platform, platform unit and design are read for a child, for a "Sample" type, or
				// when neither RELATION nor SAMPLE_TYPE is set; any other combination reads the
				// sample name only.
				if (getProperty("RELATION") != null
						&& ((String) getProperty("RELATION")).equalsIgnoreCase("Child")) {
					uploadDataFromBAM(true);
				} else if (getProperty("SAMPLE_TYPE") != null
						&& ((String) getProperty("SAMPLE_TYPE")).equalsIgnoreCase("Sample")) {
					uploadDataFromBAM(true);
				} else if (getProperty("RELATION") == null && getProperty("SAMPLE_TYPE") == null) {
					uploadDataFromBAM(true);
				} else {
					uploadDataFromBAM(false);
				}
			}
			setCommonValue();
		}
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public Object getJsonObject() {
		return null;
	}

	/**
	 * This method is used to validate data.
	 * 
	 * @return true if the data is valid.
	 */
	@Override
	public boolean validate(int tabNumber) {

		boolean validate = true;
		// validate takes a one-based tab, so validate(1) checks section 0, where the
		// special-character and space checks are skipped.
		boolean result = updateKeyValidationMap(tabNumber - 1);
		if (result == false) {
			validate = result;
		}

		if (getFilePaths() != null) {
			String fileList = getFilePaths();
			String[] split = fileList.split("\\|");
			boolean canRead = true;
			String path = "";
			// Stops at the first unreadable path and keeps its absolute path for the error dialog.
			for (String filePath : split) {
				File file = new File(filePath);
				canRead = PipelineUtil.checkForFileAccess(file);
				if (!canRead) {
					path = file.getAbsolutePath();
					break;
				}
			}

			// An unreadable file fails validation even when every key passed, but the key map has
			// already been updated by then.
			if (!canRead) {
				JOptionPane.showMessageDialog(null,
						Messages.applyPattern(151909, new Object[] { path }),
						Messages.getMessage(150198), JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}
		return validate;
	}


	/**
	 * Read BAM File and Update data.
	 * 
	 * @param isFromSampleFile
	 *            : Flag for Sample File.
	 */
	private void uploadDataFromBAM(boolean isFromSampleFile) {

		SamReader inputSam = null;

		String fileName = getFilePaths();
		String bamPath = fileName;
		String[] split = fileName.split("\\|");
		for (int index = 0; index < split.length; index++) {
			bamPath = split[index];
			File samFile = new File(bamPath);

			// Silent validation stringency lets a header with malformed records still be read.
			inputSam = GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT, true).open(
					samFile);
			try {
			List<SAMReadGroupRecord> groups = inputSam.getFileHeader().getReadGroups();

			ArrayList<String> designNames = WorkflowInformation.getDesigns("SINGLE_ANALYSIS_SELECTED");

			// A file with no read groups sets a placeholder sample name and moves on to the next
			// path; the finally block still closes its reader.
			if (groups == null || groups.size() <= 0) {
				setProperty("sampleName", Messages.getMessage(151440));
				continue;
			}

			for (SAMReadGroupRecord group : groups) {
				String sample = group.getSample();
				String[] specialCharacters = PipelineUtil.getSpecialCharacters();
				// Each special character is replaced with '_', first literally and then through an
				// escaped regex if any copy remains.
				for (String specialChar : specialCharacters) {
					if (sample.indexOf(specialChar) >= 0) {
						sample = sample.replace(specialChar, "_");
						if (sample.indexOf(specialChar) >= 0) {
							sample = sample.replaceAll("\\" + specialChar, "_");
						}
					}
				}
				// With several read groups the values from the last group are the ones kept.
				setProperty("sampleName", sample);

				if (isFromSampleFile) {
					String platform = group.getPlatform();
					if (platform != null) {
						// The underscored form is tried with spaces first, so "A_B" is stored as
						// "A B" if that name is in the list, and otherwise as "A_B" only if that
						// exact name is.
						if (getPlatforms().contains(platform.replace("_", " "))) {
							setProperty("SEQ_PLAT_FORM_STRING", platform.replace("_", " "));
						} else if (getPlatforms().contains(platform)) {
							setProperty("SEQ_PLAT_FORM_STRING", platform);
						}
					}

					String barcodes = group.getPlatformUnit();

					setProperty("PLATFORM_UNIT", barcodes);

					// A missing flag allows overwriting; Boolean.valueOf makes "true" (any case)
					// block it and any other string allow it.
					Object flag = getProperty("DO_NOT_OVERWRITE_DESIGN_FROM_BAM");
					boolean doNotOverwrite = true;
					if (flag != null) {
						doNotOverwrite = Boolean.valueOf((String) flag);
					}
					if (flag == null || !doNotOverwrite) {
						String library = group.getLibrary();
						if (designNames.contains(library)) {
							setProperty("DESIGN_NAME", library);
						}
					}
				}
			}
			// Only the first file that has read groups is used; the remaining paths are never
			// opened.
			break;
			} finally {
				if (null != inputSam) {
					try {
						inputSam.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A true value in a section map marks that key as failing. Item 0 checks required keys, item 1
	 * checks for special characters, and item 2 checks for spaces; items 1 and 2 are checked only
	 * when tabNumber is not 0.
	 */
	@Override
	public boolean updateKeyValidationMap(int tabNumber) {
		boolean status = true;
		List<HashMap<String, Boolean>> section;
		section = getValidationList().get(tabNumber);
		Set<String> keySet;
		HashMap<String, Boolean> hashMap;

		for (int listItem = 0; listItem < section.size(); listItem++) {
			keySet = section.get(listItem).keySet();
			if (listItem == 0) {
				for (String key : keySet) {
					if (key.equalsIgnoreCase("ANALYSIS_METHOD_EXIST")) {
						// When no analysis method is selected, the entry keeps its previous value
						// and does not affect status.
						if (getProperty("SELECTED_ANALYSIS_METHOD") != null
								&& !((String) getProperty("SELECTED_ANALYSIS_METHOD")).trim().isEmpty()) {
							if (WorkflowInformation.getAnalysisMethod().contains(
									getProperty("SELECTED_ANALYSIS_METHOD"))) {
								hashMap = section.get(listItem);
								hashMap.put(key, false);
							} else {
								section.get(listItem).put(key, true);
								status = false;
							}
						}
					} else if (key.equalsIgnoreCase("USE_MOLECULAR_BARCODE")
							|| key.equalsIgnoreCase("BACKBONE_FLAG")
							|| key.equalsIgnoreCase("REFERENCE_STATUS_FLAG")) {
						// these flags are not validated
					}else if(key.equals("REMOVE_DUPLICATE_FLAG")){
						// The duplicate-removal flag is stored as a Boolean; true is recorded as
						// an error and turns status false.
						boolean removeDupFlag = (Boolean)getProperty(key);
						section.get(listItem).put(key, removeDupFlag);
						if(status){
							status = !removeDupFlag;
						}
					} else if (getProperty(key) == null || ((String) getProperty(key)).trim().isEmpty()) {
						// A missing or blank required value is flagged.
						section.get(listItem).put(key, true);
						status = false;
					} else {
						section.get(listItem).put(key, false);
					}
				}
			} else if (listItem == 1 && tabNumber != 0) {
				for (String key : keySet) {
					String value = (String) getProperty(key);
					boolean hasSpecialChars = false;
					if (value != null && !value.isEmpty()) {
						hasSpecialChars = PipelineUtil.checkSpecialCharsInName(value);
					}

					if (hasSpecialChars) {
						section.get(listItem).put(key, true);
						status = false;
					} else {
						section.get(listItem).put(key, false);
					}
				}
			} else if (listItem == 2 && tabNumber != 0) {
				// Values containing a space are flagged; a null value passes.
				for (String key : keySet) {
					if (getProperty(key) != null && ((String) getProperty(key)).contains(" ")) {
						section.get(listItem).put(key, true);
						status = false;
					} else {
						section.get(listItem).put(key, false);
					}
				}
			}

		}
		return status;
	}

	public ArrayList<String> getPlatforms() {
		return platforms;
	}

	public void setPlatforms(ArrayList<String> platforms) {
		this.platforms = platforms;
	}
}
