/*
 * Checks VCF helpers on hand-written files. VcfUtility must take the genome build from header
 * lines only. WriteVCFFile must add a variant row after an existing header and write an excluded
 * sample as missing.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.genepanel.entities.VcfVariantEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VcfUtility and WriteVCFFile on VCF text written by hand.
 */
class VcfFileTest {

	@TempDir
	File dir;

	@Test
	void genomeBuildFromTheHeader() throws Exception {
		File vcf = new File(dir, "s.vcf");
		// The GRCh38 in the reference path is read as hg38.
		Files.write(vcf.toPath(), "##fileformat=VCFv4.2\n##reference=file:///ref/GRCh38.fa\n#CHROM\tPOS\n".getBytes());
		assertEquals("hg38", VcfUtility.getGenomeBuildVersion(vcf));
		// The file is rewritten: the contig's assembly=hg19 must decide, not the hg38 in the data
		// row.
		Files.write(vcf.toPath(), "##contig=<ID=chr1,assembly=hg19>\nchr1\t1\thg38\n".getBytes());
		assertEquals("hg19", VcfUtility.getGenomeBuildVersion(vcf));
	}

	@Test
	void variantRowsAppendedAfterTheHeader() throws Exception {
		File vcf = new File(dir, "s.vcf");
		Files.write(vcf.toPath(), "##fileformat=VCFv4.2\n#CHROM\tPOS\n".getBytes());
		Map<Object, Object> info = new HashMap<>();
		// Fixed columns and per-sample genotypes share one info map, with samples keyed by name;
		// QUAL is put separately as an Integer.
		for (String[] entry : new String[][] { { "ID", "rs1" }, { "REF", "A" }, { "ALT", "G" }, { "FILTER", "PASS" },
				{ "FORMAT", "GT" }, { "DP", "10" }, { "SEL_PRIMARY_EFF", "2.6" }, { "S1", "0/1" } }) {
			info.put(entry[0], entry[1]);
		}
		info.put("QUAL", 50);
		VcfVariantEntry variant = new VcfVariantEntry();
		variant.setChr("chr1");
		variant.setPos(100);
		variant.setInterpretation("");
		variant.setState("ALGORITHM_GENERATED");
		variant.setInfo(info);
		BitSet excluded = new BitSet();
		// Bit 1 excludes S2, the second writer sample, which is written as ./.
		excluded.set(1);
		new WriteVCFFile(Arrays.asList("S1", "S2")).generateFile(Collections.singletonList(variant), vcf, excluded);
		List<String> lines = Files.readAllLines(vcf.toPath());
		// Expected: one line written first by the writer, then the old header unchanged, then the
		// row with SEL_PRIMARY_EFF 2.6 rounded to 3 and a Category=. entry that is not in the info
		// map.
		assertEquals(Arrays.asList("###@{1}", "##fileformat=VCFv4.2", "#CHROM\tPOS",
				"chr1\t100\trs1\tA\tG\t50\tPASS\tCategory=.;DP=10;SEL_PRIMARY_EFF=3\tGT\t0/1\t./."), lines);
	}
}
