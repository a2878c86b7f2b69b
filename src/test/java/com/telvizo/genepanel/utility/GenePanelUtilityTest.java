/*
 * Builds a 2000-line BED file, has GenePanelUtility compress and index it, and then queries the
 * resulting .gz and .gz.tbi with htsjdk's TabixReader. Both tests share track and query and expect
 * the same ten starts, so the two indexing entry points must give equivalent indexes whether or
 * not the file begins with a header line.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import htsjdk.tribble.readers.TabixReader;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenePanelUtility's BED gzip and tabix indexing: a region query through the index finds the
 * lines of the .gz.
 */
class GenePanelUtilityTest {

	@TempDir
	File dir;

	/** Writes a header and 2000 lines on chr1 and chr2, each with a name column. */
	File track(String header) throws Exception {
		StringBuilder text = new StringBuilder(header);
		for (int i = 0; i < 2000; i++) {
			// Line i is on chr1 for i below 1000 and on chr2 after that, starting at 10*i; for
			// example i=1500 gives chr2 15000 15005.
			text.append(i < 1000 ? "chr1" : "chr2").append('\t').append(i * 10).append('\t').append(i * 10 + 5)
					.append("\tgene").append(i).append('\n');
		}
		File bed = new File(dir, "t.bed");
		Files.write(bed.toPath(), text.toString().getBytes());
		return bed;
	}

	/** Returns the lines the index gives for chr2:15001-15100 (0-based starts 15000 to 15090). */
	static String query(File bed) throws Exception {
		TabixReader reader = new TabixReader(bed.getPath() + ".gz", bed.getPath() + ".gz.tbi");
		// Tabix regions are 1-based and inclusive, so 15001-15100 holds BED starts 15000 through
		// 15090 (lines i=1500 to 1509), while the line starting at 15100 begins at 1-based 15101
		// and falls outside.
		TabixReader.Iterator lines = reader.query("chr2", 15001, 15100);
		StringBuilder found = new StringBuilder();
		for (String line; (line = lines.next()) != null;) {
			// Keeps only the start column, so the result is compared as a space-separated list of
			// starts.
			found.append(line.split("\t")[1]).append(' ');
		}
		reader.close();
		return found.toString().trim();
	}

	@Test
	void trackIndexOfTheThreeColumnGzip() throws Exception {
		File bed = track("");
		assertTrue(GenePanelUtility.createTabIndexFileForTrack(bed.getPath()));
		assertEquals("15000 15010 15020 15030 15040 15050 15060 15070 15080 15090", query(bed));
	}

	@Test
	void bedIndexOfTheGzipWithoutHeader() throws Exception {
		File bed = track("#chrom\tchromStart\tchromEnd\tname\n");
		assertTrue(GenePanelUtility.createIndexFileForBedFile(bed));
		// The "#chrom" header line must not be among the lines the query returns.
		assertEquals("15000 15010 15020 15030 15040 15050 15060 15070 15080 15090", query(bed));
	}
}
