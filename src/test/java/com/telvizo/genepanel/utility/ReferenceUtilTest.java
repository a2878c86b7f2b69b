/*
 * Writes a QC-metrics properties file by hand and reads it back through ReferenceUtil. This covers
 * grouping by metric group, lookups of one metric's value and percentage, and a case-insensitive
 * group lookup.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ReferenceUtil's QC-metrics parsing on a properties file written by hand.
 */
class ReferenceUtilTest {

	@Test
	void qcMetricsByGroupAndLabel(@TempDir File dir) throws Exception {
		String qc = ReferenceUtil.getQCMetricPropertiesFilePath(dir.getPath());
		// The file lives in the given folder and is named after that folder plus
		// _QCMetrics.properties.
		assertEquals(new File(dir, dir.getName() + "_QCMetrics.properties").getPath(), qc);
		// Each key is group###!!field and each value is label###!!value; the backslash escapes the
		// space inside the group name in properties syntax.
		Files.write(Paths.get(qc), String.join("\n", "Capture\\ Metrics###!!Coverage=12. Target coverage###!!1200 (98.5%)",
				"Capture\\ Metrics###!!NumTargets=3. Targets###!!120", "Read\\ Metrics###!!Reads=1. Reads###!!5000").getBytes());

		HashMap<String, ArrayList<String>> byLabel = ReferenceUtil.getQCMetricsMap(qc);
		// Entries are ordered by their numeric label prefix, so "3." comes before "12.", and each
		// entry reads "label : value".
		assertEquals(Arrays.asList("3. Targets : 120", "12. Target coverage : 1200 (98.5%)"), byLabel.get("Capture Metrics"));
		// Passing false drops the "1. " prefix from the label, leaving only Reads.
		assertEquals(Arrays.asList("Reads : 5000"), ReferenceUtil.getQCMetricsMap(qc, false).get("Read Metrics"));
		HashMap<String, String> coverage = ReferenceUtil.getMetricsValueFromProp(qc, "Capture Metrics", "12. Target coverage", true);
		// "1200 (98.5%)" splits into the number and the percentage, without the parentheses.
		assertEquals("1200", coverage.get("METRICS_VALUE"));
		assertEquals("98.5%", coverage.get("METRICS_PERCENTAGE"));
		// The group is matched ignoring case, and the value is the text after the colon, leading
		// space included.
		assertEquals(" 120", ReferenceUtil.getRefMetricValue(byLabel, "capture metrics", "3. Targets"));
		assertArrayEquals(new Object[] { null, "250" }, ReferenceUtil.getQCMetricValues(new ArrayList<>(Arrays.asList("a", "b", "250"))));
	}
}
