/*
 * Reads bases from an indexed FASTA reference through htsjdk and keeps one shared instance for the
 * most recently requested genome build. getGenomeSequence turns a build into a FASTA path under
 * the common storage directory and caches the result in static fields. getRefAllele converts
 * string positions to a zero-based range and reads upper-cased bases from that cached instance.
 * isValidAllele and getTypeFromRefAlt check and classify allele strings without touching the file.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;

import htsjdk.samtools.reference.IndexedFastaSequenceFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/************************************************************************
 * Description      :   To handle the reference Sequence
 *
 ************************************************************************/
public class RefSequence {

	private File fasta;
	/**
	 * Opened lazily on the first read and set back to null by close(); both read methods share it
	 * under the instance lock.
	 */
	private IndexedFastaSequenceFile indexedFastaSequenceFile;
	/**
	 * Shared cache for getGenomeSequence; it is replaced whenever a different build is requested.
	 */
	static public RefSequence genomeSequence = null;
	/**
	 * Build that genomeSequence was made for; it starts as hg19, but the null cache still forces a
	 * load on the first call.
	 */
	private static String genomeBuild = "hg19";

	/**
	 * Instantiates a new ref sequence.
	 * 
	 * @param fastaFile
	 *            the fasta file
	 */
	public RefSequence(File fastaFile) {
		this.fasta = fastaFile;
	}

	/**
	 * Close.
	 */
	public synchronized void close() {
		// This closes and drops the reader, so the next read opens the file again.
		if (indexedFastaSequenceFile != null) {
			try {
				indexedFastaSequenceFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		indexedFastaSequenceFile = null;
	}

	/**
	 * Gets the sequence.
	 * 
	 * @param chr
	 *            the chr
	 * @param start
	 *            the start
	 * @param end
	 *            the end
	 * @return the sequence
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public synchronized byte[] getSequence(String chr, int start, int end) throws IOException {
		if (indexedFastaSequenceFile == null) {
			indexedFastaSequenceFile = new IndexedFastaSequenceFile(fasta);
		}
		// start is zero-based inclusive and end is exclusive, because htsjdk takes one-based
		// inclusive bounds; start=99, end=101 reads bases 100 and 101.
		return indexedFastaSequenceFile.getSubsequenceAt(chr, start + 1, end).getBases();
	}

	public synchronized byte[] getSequenceUpperCase(String chr, int start, int end) throws IOException {
		if (indexedFastaSequenceFile == null) {
			indexedFastaSequenceFile = new IndexedFastaSequenceFile(fasta);
		}
		// Same range as getSequence; the bytes are upper-cased by going through a String in the
		// platform default charset.
		return new String(indexedFastaSequenceFile.getSubsequenceAt(chr, start + 1, end).getBases()).toUpperCase().getBytes();
	}

	/*
	 * Returns true if every character of the allele is a valid allele value
	 * (N only when isNAllow is set)
	 * 
	 * @param allele
	 * 
	 * @return
	 */
	public static boolean isValidAllele(String allele, boolean isNAllow) {
		// Allowed bases come from the comma-separated VALID_ALLELE_VALUES property and are
		// compared case-insensitively; an empty allele returns false because isValid starts false
		// and the loop never runs.
		String validAlleles = PipelineUtil.getProperty("VALID_ALLELE_VALUES");
		String[] validAllelesValues = validAlleles.split(",");
		boolean isValid = false;
		for (int i = 0; i < allele.length(); i++) {
			String base = allele.substring(i, i + 1);
			for (String validVal : validAllelesValues) {
				if (base.equalsIgnoreCase(validVal) && (isNAllow || !base.equalsIgnoreCase("N"))) {
					isValid = true;
					break;
				} else {
					isValid = false;
				}
			}
			if (!isValid) {
				return false;
			}
		}
		return isValid;
	}

	public static String getTypeFromRefAlt(String ref, String alt) {

		// Only lengths are compared: ref AT with alt A gives Deletion, and equal lengths such as
		// AC and GT give SNP.
		if (ref.length() < alt.length()) {
			return "Insertion";
		} else if (ref.length() > alt.length()) {
			return "Deletion";
		}
		return "SNP";
	}

	public static String getRefAllele(String chromosome, String startStr, String stopStr, String type, String genomeBuild) {
		// One-based inputs shift to zero-based: startStr 100 and stopStr 101 give start 99 and end
		// 100, which reads the single base at 100; when type matches message 152085, both bounds
		// move up one and base 101 is read.
		int start = Integer.parseInt(startStr);
		start--;
		int end = Integer.parseInt(stopStr);
		end--;
		if (type != null && type.equals(Messages.getMessage(152085))) {
			start = start + 1;
			end = end + 1;
		}
		try {
			byte[] bytes = getGenomeSequence(genomeBuild).getSequenceUpperCase(chromosome, start, end);
			StringBuilder refBuilder = new StringBuilder();
			for (byte b : bytes) {
				refBuilder.append((char) b);
			}
			return refBuilder.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure is printed and returned as null, so callers must check for null.
			return null;
		}
	}

	public static RefSequence getGenomeSequence(String genomeBuild) {
		// A single slot, not a map per build, so alternating between builds reloads the instance
		// each time.
		if (genomeSequence == null || !RefSequence.genomeBuild.equals(genomeBuild)) {
			RefSequence.genomeBuild = genomeBuild;
			String filePath = "";
			IGPREntityDao genomeReferenceDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("GenomeReference");
			if (genomeReferenceDao != null) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("REF_GENOME_BUILD", genomeBuild);
				Object object = genomeReferenceDao.getEntityData(null, "GENOME_REFS_OF_GB", map);
				if (object != null) {
					String genomeRefList[] = (String[]) object;
					// The path is built only when the DAO returns a non-empty String array;
					// otherwise the new instance is given an empty path.
					if (genomeRefList != null && genomeRefList.length > 0) {
						filePath = PipelineUtil.getProperty("COMMON_STORAGE_DIR") + File.separator + "GenomeReferences"
								+ File.separator + genomeBuild + File.separator + genomeBuild + File.separator + genomeBuild + ".fasta";
					}
				}
			}
			genomeSequence = new RefSequence(new File(filePath));
		}
		return genomeSequence;
	}
}
