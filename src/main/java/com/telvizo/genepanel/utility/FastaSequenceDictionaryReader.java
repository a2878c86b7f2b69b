/*
 * Builds an htsjdk sequence dictionary from a dict file by turning each @SQ line into one record
 * named by its SN: field and sized by its LN: field. Any other lines are skipped. A null, blank or
 * missing path gives an empty dictionary, and read errors are swallowed, so the caller gets
 * whatever was parsed before the failure.
 */
package com.telvizo.genepanel.utility;

import htsjdk.samtools.SAMSequenceDictionary;
import htsjdk.samtools.SAMSequenceRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Read the Dictionary from the Fasta file.

 * 
 */
public class FastaSequenceDictionaryReader {

	// -------------------------- STATIC VARIABLES --------------------------

	/**
	 * Logger object.
	 */
	private static final Logger logger = Logger
			.getLogger(FastaSequenceDictionaryReader.class.getName());

	/**
	 * This method builds a map of chromosome names and their corresponding
	 * lengths from the dict file.
	 * 
	 * @param dictPath
	 *            path of the dict file.
	 * @return the sequence dictionary read from the file
	 */
	public SAMSequenceDictionary getSeqLengthMap(String dictPath) {
		logger.debug("getSeqLengthMap() started for: " + dictPath);
		SAMSequenceDictionary newdictionary = new SAMSequenceDictionary();
		if (dictPath != null && dictPath.trim().length() > 0) {
			FileReader freader = null;
			BufferedReader bReader = null;
			try {
				File dictFile = new File(dictPath);
				if (dictFile.exists()) {
					freader = new FileReader(dictFile);
					bReader = new BufferedReader(freader);
					String line = bReader.readLine();
					while (line != null) {
						// For example, the tab-separated line @SQ SN:chr1 LN:1000 gives a record
						// chr1 of length 1000.
						if (line.startsWith("@SQ")) {
							String[] lineParts = line.split("\t");
							if (lineParts != null) {
								String seqName = null;
								String seqLength = null;
								for (String part : lineParts) {
									if (part.startsWith("SN:")) {
										seqName = part.replace("SN:", "").trim();
									}
									if (part.startsWith("LN:")) {
										seqLength = part.replace("LN:", "")
												.trim();
									}
									// Stops at the first SN: and LN: pair, so any later fields on
									// the line are ignored.
									if (seqName != null && seqLength != null) {
										break;
									}
								}
								// A line with no LN: field makes Integer.valueOf(null) throw
								// NumberFormatException, which is not caught here.
								SAMSequenceRecord	samSequenceRecord = new SAMSequenceRecord(seqName, Integer.valueOf(seqLength));
								newdictionary.addSequence(samSequenceRecord);
							}
						}
						line = bReader.readLine();
					}
				}
			} catch (FileNotFoundException e) {

			} catch (IOException ioe) {

			} finally {
				try {
					if (freader != null) {
						freader.close();
					}
					if (bReader != null) {
						bReader.close();
					}
				} catch (IOException e) {

				}
			}
		}
		logger.debug("getSeqLengthMap() end");
		return newdictionary;
	}

}
