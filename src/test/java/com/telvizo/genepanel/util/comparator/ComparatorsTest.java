/*
 * Sorts small lists with the chromosome, interval, known-variant, rule-set, VCF-variant and
 * audit-trail comparators and checks the order, including where null elements go. The last test
 * counts the changes AnalysisMethodComparator reports between two methods. It does this with and
 * without a sample whose file type decides whether a switch to FASTQ is flagged.
 */
package com.telvizo.genepanel.util.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.comparator.AnalysisMethodComparator;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.AuditTrailEntry;
import com.telvizo.genepanel.entities.KnownVariantEntry;
import com.telvizo.genepanel.entities.RuleEntry;
import com.telvizo.genepanel.entities.VcfVariantEntry;
import com.telvizo.genepanel.utility.ChromosomeComparator;
import com.telvizo.genepanel.utility.IntervalComparator;
import com.telvizo.genepanel.utility.UnAlignedSingleSureCallDataFile;
import com.telvizo.utils.ExtendedProperties;

import htsjdk.samtools.util.Interval;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The comparators used for the rule lists, variant tables, BED intervals and audit trails, and
 * the analysis method change count.
 */
class ComparatorsTest {

	/**
	 * Sets the position fields on any KnownVariantEntry subtype and returns the entry with its own
	 * type, so the RuleEntry setters stay available.
	 */
	private static <T extends KnownVariantEntry> T variant(T entry, String chr, int start, int stop) {
		entry.setChr(chr);
		entry.setStart(start);
		entry.setStop(stop);
		return entry;
	}

	@Test
	void chromosomesAndIntervals() {
		List<String> names = new ArrayList<>(Arrays.asList("chrM", "chr10", "chrX", "chr2"));
		names.sort(new ChromosomeComparator());
		// Numbered chromosomes sort by value, then X, then M.
		assertEquals(Arrays.asList("chr2", "chr10", "chrX", "chrM"), names);
		List<Interval> intervals = new ArrayList<>(Arrays.asList(new Interval("chr10", 5, 9),
				new Interval("chr2", 7, 8), new Interval("chr2", 5, 9), new Interval("chr2", 5, 6)));
		intervals.sort(new IntervalComparator());
		// Intervals sort by contig in chromosome order, then by start, then by end: chr2 5-6, 5-9
		// and 7-8 all come before chr10.
		assertEquals(Arrays.asList(new Interval("chr2", 5, 6), new Interval("chr2", 5, 9), new Interval("chr2", 7, 8),
				new Interval("chr10", 5, 9)), intervals);
	}

	@Test
	void knownVariantsAndRules() {
		KnownVariantEntryComparator known = new KnownVariantEntryComparator();
		// Contig names compare by number whatever the case of the prefix, so chr2 precedes Chr10.
		// With chromosome and start equal, the greater stop sorts later.
		assertTrue(known.compare(variant(new KnownVariantEntry(), "chr2", 9, 9), variant(new KnownVariantEntry(), "Chr10", 1, 1)) < 0);
		assertTrue(known.compare(variant(new KnownVariantEntry(), "chrY", 5, 9), variant(new KnownVariantEntry(), "chrY", 5, 7)) > 0);

		RuleEntry snvA = variant(new RuleEntry("Suppress", "1"), "chr1", 100, 100);
		snvA.setRef("A");
		snvA.setAllele("G");
		RuleEntry snvC = variant(new RuleEntry("Suppress", "2"), "chr1", 100, 100);
		snvC.setRef("C");
		snvC.setAllele("T");
		RuleEntry cnv = variant(new RuleEntry("Suppress", "3"), "chr1", 100, 500);
		cnv.setType("DEL");
		RuleEntry chrX = variant(new RuleEntry("Suppress", "4"), "chrX", 1, 1);
		List<RuleEntry> rules = new ArrayList<>(Arrays.asList(chrX, null, snvC, cnv, snvA));
		rules.sort(new RuleSetComparator());
		// At chr1:100, ref A sorts before ref C, the DEL reaching 500 follows both SNVs, chrX
		// follows chr1, and the null rule goes last.
		assertEquals(Arrays.asList("1", "2", "3", "4", null),
				rules.stream().map(rule -> rule == null ? null : rule.getRuleId()).collect(Collectors.toList()));
	}

	@Test
	void vcfVariantsAndAuditTrail() {
		VcfVariantEntry chr2 = new VcfVariantEntry();
		chr2.setChr("chr2");
		chr2.setPos(50);
		VcfVariantEntry chr10 = new VcfVariantEntry();
		chr10.setChr("chr10");
		chr10.setPos(1);
		List<VcfVariantEntry> rows = new ArrayList<>(Arrays.asList(chr10, null, chr2));
		rows.sort(new VCFVariantEntryComparator());
		// Here null goes first, unlike with the rule comparator, and chr2 precedes chr10 even
		// though its position is larger.
		assertNull(rows.get(0));
		assertSame(chr2, rows.get(1));
		assertSame(chr10, rows.get(2));

		AuditTrailEntry later = new AuditTrailEntry("1", "Edit", "b", "a", new Timestamp(2000), "LAB\\ann");
		AuditTrailEntry earlier = new AuditTrailEntry("2", "Add", "a", "", new Timestamp(1000), "LAB\\ann");
		List<AuditTrailEntry> trail = new ArrayList<>(Arrays.asList(later, earlier));
		trail.sort(new AuditTrailComparator());
		// Audit entries sort by timestamp, oldest first.
		assertEquals(Arrays.asList(earlier, later), trail);
	}

	private static AnalysisMethod method(String name, String... params) {
		AnalysisMethod method = new AnalysisMethod();
		method.setName(name);
		ExtendedProperties map = new ExtendedProperties();
		// Arguments are taken as key/value pairs, so an odd count would read past the end of the
		// array.
		for (int i = 0; i < params.length; i += 2) {
			map.setProperty(params[i], params[i + 1]);
		}
		method.setParamMap(map);
		return method;
	}

	@Test
	void analysisMethodChangesAreCounted() {
		new File("log").mkdirs();
		AnalysisMethod a = method("A", "READ_DEPTH_THRESHOLD", "10", "ALIGNER_FLAG", "1", "OTHER", "x");
		AnalysisMethod b = method("B", "READ_DEPTH_THRESHOLD", "20", "ALIGNER_FLAG", "2", "OTHER", "y");
		// The count does not grow with each differing parameter. a and b differ in three
		// parameters yet give 1, and a against a parameterless method A gives 0.
		assertEquals(1, new AnalysisMethodComparator(false, null).compare(a, b));
		assertEquals(0, new AnalysisMethodComparator(false, null).compare(a, method("A")));

		UnAlignedSingleSureCallDataFile sample = new UnAlignedSingleSureCallDataFile();
		sample.getSampleProperties().put("SAMPLE_FILE", "s1.bam");
		AnalysisMethodComparator unaligned = new AnalysisMethodComparator(true, sample);
		// With a BAM sample the same pair gives 2 and a switch to FASTQ is flagged. With a FASTQ
		// sample even a against itself gives 1 and nothing is flagged.
		assertEquals(2, unaligned.compare(a, b));
		assertTrue(unaligned.isChangeSampleToFastq());
		sample.getSampleProperties().put("SAMPLE_FILE", "s1_R1.fastq");
		AnalysisMethodComparator fastq = new AnalysisMethodComparator(true, sample);
		assertEquals(1, fastq.compare(a, a));
		assertFalse(fastq.isChangeSampleToFastq());
	}
}
