/*
 * Checks whether reference files named as map keys exist on disk and builds a newline-separated
 * message naming each missing one; an empty message means nothing is missing. Keys may hold the
 * placeholders GENALIGNERS_HOME and COMMON_STORAGE_DIR, which updateHashMap swaps for configured
 * paths before checking and getMessage swaps again when writing the text. The per-build map lists
 * are read by fixed index (0 common, 1 Ion Torrent, 2 Illumina, 3 CNV, 4 dbNSFP), and validate
 * adds aligner maps from checkGenomeBuildCommonMapList (0 BWA, 1 BWA MEM, 2 TMAP). validate stores
 * its combined text in refCheckErrorMessage for getRefCheckErrorMessage.
 */
package com.telvizo.genepanel.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RefCheckValidation {

	/**
	 * Maps a genome build name to its list of file-to-problem maps; the lookup methods expect a
	 * key "hg19" and at least five maps per list.
	 */
	HashMap<String, List<HashMap<String, Boolean>>> refCheckValidationMapsList;

	List<HashMap<String, Boolean>> checkGenomeBuildCommonMapList;
	String refCheckErrorMessage;
	/**
	 * Re-read from the USE_BAMPATH_FOR_BWAMEM_ALSO property on every validate call; when true, the
	 * BWA file set stands in for BWA MEM.
	 */
	private boolean useBWAForBWAMEMAlso = false;

	public String getRefCheckErrorMessage() {
		return refCheckErrorMessage;
	}

	public RefCheckValidation(HashMap<String, List<HashMap<String, Boolean>>> refCheckValidationMapsList,
			List<HashMap<String, Boolean>> checkGenomeBuildCommonMapList) {

		this.refCheckValidationMapsList = refCheckValidationMapsList;
		this.checkGenomeBuildCommonMapList = checkGenomeBuildCommonMapList;
	}

	public HashMap<String, List<HashMap<String, Boolean>>> getRefCheckValidationMapsList() {
		return refCheckValidationMapsList;
	}

	public List<HashMap<String, Boolean>> getCheckGenomeBuildCommonMapList() {
		return checkGenomeBuildCommonMapList;
	}

	/**
	 * Runs the default hg19 common check and discards the message.
	 */
	public void init() {
		getCommonRefCheckMessage(null);
	}

	public String getCommonRefCheckMessage(ArrayList<String> selectedGenomeBuilds) {
		String refCheckErrorMessage = "";
		HashMap<String, Boolean> problemListMap = new HashMap<String, Boolean>();
		// The hg19 map is always read, even when builds are given, so a missing "hg19" key throws
		// here before the selection is applied.
		problemListMap.putAll(refCheckValidationMapsList.get("hg19").get(0));
		if (selectedGenomeBuilds != null) {
			problemListMap.clear();
			for (String genomeBuild : selectedGenomeBuilds) {
				// The selected builds' maps are merged into one copy, so a path shared by two
				// builds is checked once, and the stored maps' values stay untouched; an unknown
				// build name throws.
				problemListMap.putAll(refCheckValidationMapsList.get(genomeBuild).get(0));
			}
		}
		refCheckErrorMessage = getMessage(updateHashMap(problemListMap));
		return refCheckErrorMessage;
	}

	/**
	 * Resolves the placeholder paths in the keys and marks every entry whose
	 * file does not exist as a problem (true).
	 */
	private static HashMap<String, Boolean> updateHashMap(HashMap<String, Boolean> problemListMap) {
		String finalPathValue = "";
		// Values must be non-null, since reset and getMessage call equals on each one.
		resetValidationMap(problemListMap);

		Set<String> list = problemListMap.keySet();
		for (String problemListString : list) {
			finalPathValue = "";

			if (problemListString.contains("GENALIGNERS_HOME")) {

				String geneAlignerPath = GenePanelUtility.getGeneAlignerPath();
				if (geneAlignerPath != null && !geneAlignerPath.isEmpty()) {
					// An empty or absent aligner path marks the key missing without touching the
					// disk.
					finalPathValue = problemListString.replace("GENALIGNERS_HOME", geneAlignerPath);
					File file = new File(finalPathValue);
					if (!file.exists())
						problemListMap.put(problemListString, true);
				} else
					problemListMap.put(problemListString, true);

			}

			if (problemListString.contains("COMMON_STORAGE_DIR")) {

				String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
				if (commonStorageDir != null) {
					finalPathValue = problemListString.replace("COMMON_STORAGE_DIR", commonStorageDir);
				}

			}
			// Uses finalPathValue as the branches above left it, so a key holding both
			// placeholders is checked with only COMMON_STORAGE_DIR substituted.
			File file2 = new File(finalPathValue);
			if (!file2.exists())
				problemListMap.put(problemListString, true);
		}
		return problemListMap;
	}

	private String getMessage(HashMap<String, Boolean> referenceFileProblemMap) {

		String errorMessage = "";
		if (referenceFileProblemMap.containsValue(true)) {
			Set<String> list = referenceFileProblemMap.keySet();
			for (String problemListString : list) {
				if (referenceFileProblemMap.get(problemListString).equals(true)) {
					// Each problem line ends with "\n", which the placeholder-removal loop relies
					// on to find where a line stops.
					errorMessage += problemListString + " " + Messages.getMessage(151254) + "\n";
				}
			}

		}
		return removeCommonStorageGeneAglinerFromMessage(errorMessage);
	}

	private static String removeCommonStorageGeneAglinerFromMessage(String errorMessage) {
		String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");

		if (commonStorageDir != null) {
			errorMessage = errorMessage.replace("COMMON_STORAGE_DIR", commonStorageDir);
			commonStorageDir = null;
		}
		String geneAlignerPath = GenePanelUtility.getGeneAlignerPath();
		if (geneAlignerPath != null && !geneAlignerPath.isEmpty()) {
			// Drops the path's last character, so "/opt/aligners/" becomes "/opt/aligners" and a
			// key such as "GENALIGNERS_HOME/bwa" prints as "/opt/aligners/bwa".
			errorMessage = errorMessage.replace("GENALIGNERS_HOME",
					geneAlignerPath.subSequence(0, geneAlignerPath.length() - 1));
		} else {
			// No aligner path: drop every line mentioning the aligner home and
			// append a single note instead
			int placeholderIndex = 0;
			boolean noteAdded = false;

			while (placeholderIndex != -1) {

				placeholderIndex = errorMessage.indexOf("GENALIGNERS_HOME");
				if (placeholderIndex != -1) {
					// The cut starts at the placeholder, not the start of its line, so text before
					// it on that line stays; for "GENALIGNERS_HOME/bwa X\nB X\n" the result is "B
					// X\n" plus the note.
					String firstHalf = errorMessage.substring(0, placeholderIndex);
					// Jumps to the end of the same line; the loop then looks again for the next
					// placeholder and stops when none remains.
					placeholderIndex = errorMessage.indexOf("\n", placeholderIndex);
					String secondHalf = errorMessage.substring(placeholderIndex + 1, errorMessage.length());

					errorMessage = firstHalf + secondHalf;
					if (!noteAdded) {
						errorMessage += Messages.getMessage(150851);
						noteAdded = true;
					}
				}
			}

		}

		return errorMessage;
	}

	public String getIlluminRefCheckMessage(ArrayList<String> selectedGenomeBuilds) {
		String illuminaRefCheckErrorMessage = "";
		HashMap<String, Boolean> problemListMap = new HashMap<String, Boolean>();
		problemListMap.putAll(refCheckValidationMapsList.get("hg19").get(2));
		if (selectedGenomeBuilds != null) {
			problemListMap.clear();
			for (String genomeBuild : selectedGenomeBuilds) {
				problemListMap.putAll(refCheckValidationMapsList.get(genomeBuild).get(2));
			}
		}
		illuminaRefCheckErrorMessage = getMessage(updateHashMap(problemListMap));

		return illuminaRefCheckErrorMessage;
	}

	public String getIONRefCheckMessage(ArrayList<String> selectedGenomeBuilds) {
		String ionRefCheckErrorMessage = "";
		HashMap<String, Boolean> problemListMap = new HashMap<String, Boolean>();
		problemListMap.putAll(refCheckValidationMapsList.get("hg19").get(1));
		if (selectedGenomeBuilds != null) {
			problemListMap.clear();
			for (String genomeBuild : selectedGenomeBuilds) {
				problemListMap.putAll(refCheckValidationMapsList.get(genomeBuild).get(1));
			}

		}
		ionRefCheckErrorMessage = getMessage(updateHashMap(problemListMap));
		return ionRefCheckErrorMessage;
	}

	public String getRefCheckMessage(int index) {
		String refCheckErrorMessage = "";
		// The stored map is passed directly, so its values are updated in place; an index beyond
		// the list throws.
		refCheckErrorMessage = getMessage(updateHashMap(checkGenomeBuildCommonMapList.get(index)));
		return refCheckErrorMessage;
	}

	public String getCNVCheckMessage(ArrayList<String> selectedGenomeBuilds) {
		String CNVCheckErrorMessage = "";
		HashMap<String, Boolean> problemListMap = new HashMap<String, Boolean>();
		problemListMap.putAll(refCheckValidationMapsList.get("hg19").get(3));
		if (selectedGenomeBuilds != null) {
			problemListMap.clear();
			for (String genomeBuild : selectedGenomeBuilds) {
				problemListMap.putAll(refCheckValidationMapsList.get(genomeBuild).get(3));
			}
		}
		CNVCheckErrorMessage = getMessage(updateHashMap(problemListMap));
		return CNVCheckErrorMessage;
	}

	/**
	 * This method resets all "true" values in a HashMap to false
	 */
	private static void resetValidationMap(HashMap<String, Boolean> problemListMap) {
		if (problemListMap != null) {
			Set<String> list = problemListMap.keySet();
			for (String problemListString : list) {
				if (problemListMap.get(problemListString).equals(true)) {
					problemListMap.put(problemListString, false);
				}

			}
		}
	}

	/**
	 * Checks only the hg19 common files.
	 */
	public boolean validateCommonFiles() {
		if (getCommonRefCheckMessage(null).isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean validateIlluminaFiles() {

		{
			if (getIlluminRefCheckMessage(null).isEmpty()) {
				return true;
			}
			return false;
		}
	}

	public boolean validateIONFiles() {
		{
			if (getIONRefCheckMessage(null).isEmpty()) {
				return true;
			}
			return false;
		}
	}

	/**
	 * @param platform
	 * @param aligner
	 * @param cnvSelected
	 * @param selectedGenomeBuilds
	 * @return true when no reference file is missing
	 */
	public boolean validate(ArrayList<String> platform, ArrayList<String> aligner, String cnvSelected,
			ArrayList<String> selectedGenomeBuilds) {
		refCheckErrorMessage = "";
		// Read here rather than in the constructor, so a property change takes effect on the next
		// call.
		useBWAForBWAMEMAlso = PipelineUtil.getBooleanProperty("USE_BAMPATH_FOR_BWAMEM_ALSO", false);
		boolean illuminaMessageAdded = false;
		boolean ionMessageAdded = false;
		boolean tmapMessageAdded = false;
		boolean bwamemMessageAdded = false;
		boolean bwaMessageAdded = false;

		refCheckErrorMessage = getCommonRefCheckMessage(selectedGenomeBuilds);
		if (platform != null) {
			for (int k = 0; k < platform.size(); k++) {
				// Matched by substring, so any platform entry containing the text triggers the
				// check; each flag keeps a file set from being appended twice.
				if (platform.get(k).contains(Messages.getMessage(150963)) && !illuminaMessageAdded) {
					refCheckErrorMessage += getIlluminRefCheckMessage(selectedGenomeBuilds);
					illuminaMessageAdded = true;
				} else if (platform.get(k).contains("Ion Torrent") && !ionMessageAdded) {
					refCheckErrorMessage += getIONRefCheckMessage(selectedGenomeBuilds);
					ionMessageAdded = true;
				}
			}
		}

		if (aligner != null && platform != null) {
			// j itself is not used; every pass tests whole-list membership, and the flags make
			// later passes add nothing, so an empty aligner list adds no aligner checks.
			for (int j = 0; j < aligner.size(); j++) {
				// Unlike the substring test above, this needs an entry exactly equal to
				// "Illumina".
				if (platform.contains("Illumina")) {
					// With the property set, index 0 is added for BWA or BWA MEM alike and index 1
					// is never used.
					if ((aligner.contains("BWA") || useBWAForBWAMEMAlso) && !bwaMessageAdded) {
						refCheckErrorMessage += getRefCheckMessage(0);
						bwaMessageAdded = true;

					} else if (aligner.contains("BWA MEM") && !useBWAForBWAMEMAlso && !bwamemMessageAdded) {
						refCheckErrorMessage += getRefCheckMessage(1);
						bwamemMessageAdded = true;
					}
				}
				if (platform.contains("Ion Torrent") && aligner.contains("TMAP")
						&& !tmapMessageAdded) {
					refCheckErrorMessage += getRefCheckMessage(2);
					tmapMessageAdded = true;
				}
			}
		}
		// Only the exact value "CNV_ANALYSIS_SELECTED" adds the CNV files for the selected builds.
		if (cnvSelected != null && !cnvSelected.isEmpty() && cnvSelected.equals("CNV_ANALYSIS_SELECTED")) {
			refCheckErrorMessage += getCNVCheckMessage(selectedGenomeBuilds);
		}

		// true only when every appended part was empty, meaning no file was reported missing.
		if (refCheckErrorMessage.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * This method is not used in validate().
	 */
	private String getdbNSFPRefCheckMessage(ArrayList<String> selectedGenomeBuilds) {
		String dbNSFPRefCheckErrorMessage = "";

		HashMap<String, Boolean> problemListMap = new HashMap<String, Boolean>();
		// Follows the same hg19 default and merge rule as the common check, using map index 4.
		problemListMap.putAll(refCheckValidationMapsList.get("hg19").get(4));
		if (selectedGenomeBuilds != null) {
			problemListMap.clear();
			for (String genomeBuild : selectedGenomeBuilds) {
				problemListMap.putAll(refCheckValidationMapsList.get(genomeBuild).get(4));
			}
		}
		dbNSFPRefCheckErrorMessage = getMessage(updateHashMap(problemListMap));

		return dbNSFPRefCheckErrorMessage;
	}
}
