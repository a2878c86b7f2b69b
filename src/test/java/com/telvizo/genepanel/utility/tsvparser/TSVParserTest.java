/*
 * Parses one TSV file whose header line starts with # into JSON objects typed by column. The same
 * parser writes the whole file as one JSON object per line, hands out the same rows through
 * hasNext/next, and converts rows under caller-supplied headers in place of the file's own.
 */
package com.telvizo.genepanel.utility.tsvparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TSV rows become JSON objects typed by column, written to a file or handed out one by one.
 */
class TSVParserTest {

	@TempDir
	Path dir;

	@Test
	void rowsToTypedJson() throws Exception {
		Path tsv = Files.write(dir.resolve("genes.tsv"),
				"#gene\tdepth\tfreq\tpass\nBRCA1\t120\t0.5\ttrue\n\"TP53\"\t80\t0.25\tFALSE\n".getBytes());
		// Columns not named here stay strings; 120 becomes a number and FALSE becomes false.
		Map<Object, Object> types = new HashMap<>();
		types.put("depth", "Integer");
		types.put("freq", "Double");
		types.put("pass", "Boolean");
		// The header's # is stripped from gene, and the quotes around TP53 are removed.
		String first = "{\"gene\":\"BRCA1\",\"depth\":120,\"freq\":0.5,\"pass\":true}";
		String second = "{\"gene\":\"TP53\",\"depth\":80,\"freq\":0.25,\"pass\":false}";

		Path json = dir.resolve("genes.json");
		TSVParser parser = new TSVParser(tsv.toString(), true, null, types, true, true);
		parser.parseFileWithHeaders(tsv.toString(), json.toString(), types, true);
		assertEquals(Arrays.asList(first, second), Files.readAllLines(json));

		List<String> rows = new ArrayList<>();
		// The iterator hands out the rows of the file given to the constructor.
		while (parser.hasNext()) {
			rows.add(parser.next());
		}
		assertEquals(Arrays.asList(first, second), rows);

		ArrayList<String> headers = new ArrayList<>(Arrays.asList("symbol", "reads"));
		// Two replacement headers for four columns; the header row is not written, so line index 1
		// is the TP53 row.
		parser.parseFileWithReplacingFileHeaders(tsv.toString(), json.toString(), headers, null);
		assertEquals("TP53", JSONObject.fromObject(Files.readAllLines(json).get(1)).get("symbol"));
		// With no type map every value stays a string, so 120 is quoted.
		assertEquals("{\"symbol\":\"BRCA1\",\"reads\":\"120\"}", parser.getJSONStringForLine("BRCA1\t120", headers, null));
	}
}
