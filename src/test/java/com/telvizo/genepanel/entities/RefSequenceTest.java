package com.telvizo.genepanel.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import htsjdk.samtools.reference.FastaReferenceWriter;
import htsjdk.samtools.reference.FastaReferenceWriterBuilder;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RefSequence reading bases from an indexed FASTA written with htsjdk.
 */
class RefSequenceTest {

	@Test
	void basesOfAnIndexedFasta(@TempDir File dir) throws Exception {
		File fasta = new File(dir, "ref.fasta");
		try (FastaReferenceWriter writer = new FastaReferenceWriterBuilder().setFastaFile(fasta.toPath())
				.setBasesPerLine(10).build()) {
			writer.startSequence("chr1").appendBases("ACGTACGTACgggccctttaAAAA");
		}
		RefSequence sequence = new RefSequence(fasta);
		assertEquals("CGTA", new String(sequence.getSequence("chr1", 1, 5)));
		assertEquals("GGGCC", new String(sequence.getSequenceUpperCase("chr1", 10, 15)));
	}
}
