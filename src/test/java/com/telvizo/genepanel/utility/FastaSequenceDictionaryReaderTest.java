/*
 * Writes a minimal sequence dictionary by hand and checks that getSeqLengthMap turns its @SQ lines
 * into a SAMSequenceDictionary in file order, skipping the @HD line.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import htsjdk.samtools.SAMSequenceDictionary;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FastaSequenceDictionaryReader on a .dict file written by hand.
 */
class FastaSequenceDictionaryReaderTest {

	@Test
	void readsSequenceNamesAndLengths(@TempDir File dir) throws Exception {
		File dict = new File(dir, "ref.dict");
		// The second @SQ line puts LN before SN, so tags must be found by name, not by position;
		// the extra UR tag on the first line is ignored.
		Files.write(dict.toPath(), "@HD\tVN:1.5\n@SQ\tSN:chr1\tLN:1000\tUR:file:ref.fa\n@SQ\tLN:500\tSN:chrX\n".getBytes());
		SAMSequenceDictionary read = new FastaSequenceDictionaryReader().getSeqLengthMap(dict.getPath());
		assertEquals(2, read.size());
		assertEquals(1000, read.getSequence("chr1").getSequenceLength());
		assertEquals(500, read.getSequence(1).getSequenceLength());
		// A file that does not exist yields an empty dictionary instead of an exception.
		assertEquals(0, new FastaSequenceDictionaryReader().getSeqLengthMap(new File(dir, "none.dict").getPath()).size());
	}
}
