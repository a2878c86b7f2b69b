/*
 * Writes small BAM files with htsjdk and runs BamUtil's access, sort, comment, read-group,
 * reorder, index and header-rewrite helpers on them. Each file holds 4-base reads at 100, 200 and
 * 300 on sequence 1. This lets tests tell whether a header rewrite kept the reads and which reads
 * a region query finds. Each test gets its own temporary folder through the dir field.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileHeader.SortOrder;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SAMSequenceDictionary;
import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BamUtil on small BAM files written here with htsjdk.
 */
class BamUtilTest {

	@TempDir
	File dir;

	/** Writes a BAM with sequences 1 and X, three reads on 1, the given order and comments. */
	static File bam(File dir, String name, SortOrder order, String... comments) {
		SAMFileHeader header = new SAMFileHeader();
		header.setSequenceDictionary(new SAMSequenceDictionary(
				Arrays.asList(new SAMSequenceRecord("1", 1000), new SAMSequenceRecord("X", 500))));
		header.setSortOrder(order);
		Arrays.stream(comments).forEach(header::addComment);
		File file = new File(dir, name);
		// The file is written without an index; createIndex makes one where a test needs it.
		try (SAMFileWriter writer = new SAMFileWriterFactory().makeBAMWriter(header, false, file)) {
			for (int i = 1; i < 4; i++) {
				SAMRecord read = new SAMRecord(header);
				read.setReadName("r" + i);
				read.setReferenceIndex(0);
				read.setAlignmentStart(i * 100);
				read.setCigarString("4M");
				read.setReadString("ACGT");
				read.setBaseQualityString("IIII");
				writer.addAlignment(read);
			}
		}
		return file;
	}

	@Test
	void accessChecks() {
		File file = bam(dir, "s.bam", SortOrder.coordinate);
		assertTrue(BamUtil.checkBAMFile(file.getPath()));
		assertTrue(BamUtil.checkFile(file.getPath()));
		assertFalse(BamUtil.checkFile(new File(dir, "none.bam").getPath()));
		// A bare file name does not find the file in the temporary folder.
		assertFalse(BamUtil.checkFile("s.bam"));
	}

	@Test
	void sortedAndCommentChecks() {
		assertTrue(BamUtil.isBAMSorted(bam(dir, "c.bam", SortOrder.coordinate).getPath()));
		String unsorted = bam(dir, "u.bam", SortOrder.unsorted, "SureCall:Intersected with T").getPath();
		assertFalse(BamUtil.isBAMSorted(unsorted));
		// The expected comment includes the header line's @CO tag and the tab after it.
		assertTrue(BamUtil.CommentContains(unsorted, "@CO\tSureCall:Intersected with T"));
		assertFalse(BamUtil.isReadGroupInfoPresent(unsorted));
		// Gives true when the given name list differs from the BAM's own names 1 and X, and false
		// when it matches them.
		assertTrue(BamUtil.checkForReorder(unsorted, "chr1,chrX"));
		assertFalse(BamUtil.checkForReorder(unsorted, "1,X"));
	}

	@Test
	void setSortedAndSetIntersectedWriteTheHeader() {
		String path = bam(dir, "u.bam", SortOrder.unsorted).getPath();
		// setSorted rewrites the header as coordinate-sorted and adds a SureCall:sorted comment;
		// setIntersected then adds its own comment.
		assertTrue(BamUtil.setSorted(path));
		assertTrue(BamUtil.isBAMSorted(path));
		assertTrue(BamUtil.CommentContains(path, "@CO\tSureCall:sorted"));
		assertTrue(BamUtil.setIntersected(path, "Covered"));
		assertTrue(BamUtil.CommentContains(path, "@CO\tSureCall:Intersected with Covered"));
		try (SamReader reader = SamReaderFactory.makeDefault().open(new File(path))) {
			// All three reads survive both header rewrites.
			assertEquals(3, reader.iterator().stream().count());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	void createdIndexIsFoundAndDeleted() throws Exception {
		File file = bam(dir, "s.bam", SortOrder.coordinate);
		assertFalse(BamUtil.checkIfIndexFileIsPresent(file.getPath()));
		// Backdates the BAM by five seconds, so the index made next has a later timestamp than the
		// BAM.
		file.setLastModified(System.currentTimeMillis() - 5000);
		assertTrue(BamUtil.createIndex(file.getPath()));
		assertTrue(BamUtil.checkIfIndexFileIsPresent(file.getPath()));
		try (SamReader reader = SamReaderFactory.makeDefault().open(file)) {
			// The region 150-400 overlaps the reads at 200 and 300, but the read at 100 covers
			// only 100-103, so 2 reads are found.
			assertEquals(2, reader.query("1", 150, 400, false).stream().count());
		}
		BamUtil.deleteFile(file.getPath());
		// Both the BAM and an s.bai beside it must be gone.
		assertFalse(file.exists() || new File(dir, "s.bai").exists());
	}

	@Test
	void addInfoRewritesReadGroupAndSequenceNames() throws Exception {
		HashMap<String, String> info = new HashMap<>();
		info.put("RGID", "G1");
		info.put("RGPL", "ILLUMINA");
		info.put("RGLB", "L1");
		info.put("RGPU", "U1");
		String text = BamUtil.addInfo(bam(dir, "s.bam", SortOrder.coordinate).getPath(), info, "S1");
		// The returned header text renames 1 and X to chr1 and chrX. It ends with an @RG line
		// whose fields come in the order ID, PL, SM, LB, PU, with SM taken from the sample
		// argument and a trailing tab.
		assertTrue(text.contains("@SQ\tSN:chr1\tLN:1000\n@SQ\tSN:chrX\tLN:500\n"), text);
		assertTrue(text.endsWith("@RG\tID:G1\tPL:ILLUMINA\tSM:S1\tLB:L1\tPU:U1\t"), text);
	}

	@Test
	void setSequenceDirectoryRenamesThroughTheMap() {
		SAMFileHeader header = SamReaderFactory.makeDefault().getFileHeader(bam(dir, "s.bam", SortOrder.coordinate));
		HashMap<String, String> names = new HashMap<>();
		names.put("1", "chr1");
		BamUtil.setSequenceDirectory(header, names);
		// Only names in the map change: X keeps its name, and the lengths stay as they were.
		assertEquals("chr1", header.getSequence(0).getSequenceName());
		assertEquals("X", header.getSequence(1).getSequenceName());
		assertEquals(1000, header.getSequence(0).getSequenceLength());
	}
}
