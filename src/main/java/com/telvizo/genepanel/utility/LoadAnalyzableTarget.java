/*
 * Loads a tab-separated target file of chromosome, start and end into the static chrTable, with
 * one list of ChrInterval per chromosome. setFilePath is the entry point. Loading happens once per
 * path and repeats only after a failed read, and all callers share the static state.
 */
package com.telvizo.genepanel.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class LoadAnalyzableTarget {
	/**
	 * Keyed by the chromosome text as written, such as "chr1"; each list keeps file order.
	 */
	public static Hashtable<String, ArrayList> chrTable = new Hashtable<String, ArrayList>();
	public static String analyzableTargetPath = null;
	private static boolean isLoaded = false;

	/**
	 * Reloads when a new non-null path differs from the current one, or when the last read failed.
	 * A null path keeps the previous file.
	 */
	public static void setFilePath(String analyzableTarget_FilePath) {
		if (analyzableTarget_FilePath != null) {
			if (!analyzableTarget_FilePath.equals(analyzableTargetPath)) {
				isLoaded = false;
			}
			analyzableTargetPath = analyzableTarget_FilePath;
		}
		loadTargetFile();
	}

	protected static void loadTargetFile() {
		if (isLoaded)
			return;

		InputStream in = null;
		BufferedReader reader = null;

		try {
			// With no path set, new File(null) throws NullPointerException, which the catch below
			// turns into an empty table.
			File analysisTargetFile = new File(analyzableTargetPath);

			FileReader fr = new FileReader(analysisTargetFile);
			reader = new BufferedReader(fr, 8192);
			ChrInterval ci;
			String previousChr = "";
			String chr = "";
			// Cleared before reading, so a reload never mixes intervals from two files.
			chrTable.clear();
			ArrayList<ChrInterval> rgList = null;
			String line;
			while ((line = reader.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "\t");

				if (!st.hasMoreTokens()) {
					continue;
				}

				chr = st.nextToken();
				int start;
				int end;
				try {
					start = Integer.parseInt(st.nextToken());
					end = Integer.parseInt(st.nextToken());
				} catch (NumberFormatException e) {
					// Lines with a non-numeric or missing start or end are skipped; extra columns
					// after the end are ignored.
					continue;
				} catch (NoSuchElementException e) {
					continue;
				}

				// Only names starting with chr are kept. Lines of one chromosome must be
				// consecutive: if chr1 appears again after chr2, a fresh list replaces the earlier
				// chr1 list in the table.
				if (chr.startsWith("chr")) {
					if (!previousChr.equals(chr)) {
						previousChr = chr;
						rgList = new ArrayList<ChrInterval>();
						chrTable.put(chr, rgList);
					}
					ci = new ChrInterval(chr);
					ci.Start = start;
					ci.Stop = end;
					rgList.add(ci);
				}
			}
			// Only a complete read counts as loaded. After an error the table is left empty, and
			// the next call reads the path again.
			isLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			chrTable.clear();
		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			reader = null;
			in = null;
		}

	}

}
