/*
 * Writes a small FASTA with htsjdk and reads ranges from it through RefSequence, first from the
 * file directly and then by genome build. Reading by build needs both a genome_reference row for
 * the build and the FASTA under common storage. The second test points COMMON_STORAGE_DIR at a
 * temporary folder, and an AfterAll hook writes the earlier value back.
 */
package com.telvizo.genepanel.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.utility.DBUtil;
import com.telvizo.genepanel.utility.PipelineUtil;

import htsjdk.samtools.reference.FastaReferenceWriter;
import htsjdk.samtools.reference.FastaReferenceWriterBuilder;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RefSequence reading bases from indexed FASTA files written with htsjdk; the genome references
 * of a build come from the PostgreSQL that scripts/db.sh runs.
 */
class RefSequenceTest {

	/**
	 * Writes 24 bases of chr1 at ten bases per line, so reads from index 10 onward come from the
	 * second line of the file. The htsjdk builder also writes a .fai index beside the FASTA by
	 * default.
	 */
	static File fasta(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FastaReferenceWriter writer = new FastaReferenceWriterBuilder().setFastaFile(file.toPath())
				.setBasesPerLine(10).build()) {
			writer.startSequence("chr1").appendBases("ACGTACGTACgggccctttaAAAA");
		}
		return file;
	}

	@Test
	void basesOfAnIndexedFasta(@TempDir File dir) throws Exception {
		RefSequence sequence = new RefSequence(fasta(new File(dir, "ref.fasta")));
		// Start 1 and end 5 give four bases, CGTA, which are the second through fifth letters of
		// ACGTA.
		assertEquals("CGTA", new String(sequence.getSequence("chr1", 1, 5)));
		// 10 to 15 gives the five bases right after the first ten line. They are written in lower
		// case as gggcc and returned upper-cased as GGGCC.
		assertEquals("GGGCC", new String(sequence.getSequenceUpperCase("chr1", 10, 15)));
	}

	/**
	 * Holds the COMMON_STORAGE_DIR value read before the second test replaced it. restoreStorage
	 * writes it back after all tests of the class.
	 */
	static String configuredStorage;

	@AfterAll
	static void restoreStorage() {
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", configuredStorage, false);
	}

	@Test
	void genomeSequenceOfTheBuildAsked(@TempDir File storage) throws Exception {
		// Starts the same data layer as DaoTestBase, because this class does not extend it.
		MainApp.initContext("DAO-test-context.xml");
		MainApp.initDB();
		configuredStorage = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		// From here on, the build's FASTA is looked up under the temporary folder.
		PipelineUtil.setProperty("COMMON_STORAGE_DIR", storage.getPath(), false);
		String withReference = "hgA" + UUID.randomUUID();
		String withoutReference = "hgB" + UUID.randomUUID();
		// Adds genome_reference rows over plain JDBC for withReference and hg19 only;
		// withoutReference gets a FASTA but no row. The 24 equals the number of bases fasta writes
		// for chr1. Random build names keep these rows apart from earlier runs.
		try (Connection connection = DriverManager.getConnection(DBUtil.getProperty(DBUtil.databaseUrl),
				DBUtil.getProperty(DBUtil.databaseUserName), DBUtil.getProperty(DBUtil.databasePassword));
				PreparedStatement insert = connection.prepareStatement("INSERT INTO genome_reference VALUES (?, ?, 0, 'chr1', 24)")) {
			for (String build : new String[] { withReference, "hg19" }) {
				insert.setString(1, "ref" + UUID.randomUUID());
				insert.setString(2, build);
				insert.executeUpdate();
			}
		}
		for (String build : new String[] { withReference, withoutReference }) {
			// Both builds get the same layout inside storage:
			// GenomeReferences/build/build/build.fasta.
			fasta(new File(storage, "GenomeReferences/" + build + "/" + build + "/" + build + ".fasta"));
		}
		// String positions 2 and 5 give three bases, CGT, which are the second through fourth
		// letters of ACGT.
		assertEquals("CGT", RefSequence.getRefAllele("chr1", "2", "5", null, withReference));
		// Returns null even though the FASTA exists, because this build has no genome_reference
		// row.
		assertNull(RefSequence.getRefAllele("chr1", "2", "5", null, withoutReference));
	}
}
