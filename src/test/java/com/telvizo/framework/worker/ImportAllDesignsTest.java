/*
 * Writes two BED files and a tab-separated table of four designs, runs the design importer on the
 * table, and then queries the stored designs by name. It checks the stored attributes, the
 * backbone and custom links of the type 2 design, and that design's merged covered BED and its
 * index. The P2 row names P0 as its backbone and P1 as its custom design, and both are defined in
 * earlier rows of the same table.
 */
package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.utils.DesignUtil;
import com.telvizo.utils.automate.ImportAllDesigns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ImportAllDesigns on a hand-made file: a type 0 and a type 1 design from small BED files, a row
 * whose BED file is missing, then a type 2 design built from the first two.
 */
class ImportAllDesignsTest {

	@TempDir
	Path tmp;

	@Test
	void importsDesignsAndBuildsTheCombinedOne() throws Exception {
		// Creates the log folder in the working directory before main runs. mkdirs is a no-op when
		// the folder exists.
		new File("log").mkdirs();
		String run = "_" + System.currentTimeMillis();
		// Worked example for the covered BED checked below. The track line is dropped. On chr1,
		// 100-200 and 150-300 from p0 overlap with 250-400 from p1 and merge into 100-400. chr2
		// 500-600 stays as it is, and chrx 10-20 comes out as chrX. The rows are ordered chr1,
		// chr2, chrX.
		Path bed0 = Files.write(tmp.resolve("p0.bed"), Arrays.asList("track name=p0", "chr2\t500\t600", "chr1\t100\t200", "chr1\t150\t300"));
		Path bed1 = Files.write(tmp.resolve("p1.bed"), Arrays.asList("chr1\t250\t400", "chrx\t10\t20"));
		// The columns are name, BED file or backbone design, design type, and custom design or
		// barcode flag. The Bad row points at none.bed, which is never written, and only the P1
		// row sets the fourth column to true.
		Path table = Files.write(tmp.resolve("designs.tsv"), Arrays.asList("name\tfile or backbone\ttype\tcustom or barcode",
				"P0" + run + "\t" + bed0 + "\t0", "P1" + run + "\t" + bed1 + "\t1\ttrue", "Bad" + run + "\t" + tmp.resolve("none.bed") + "\t0",
				"P2" + run + "\tP0" + run + "\t2\tP1" + run));
		// The type 2 design job names the build's dbSNP file, which a real common storage holds.
		File snp = new File(PipelineUtil.getProperty("COMMON_STORAGE_DIR"), "GenomeReferences/hg19/UCSC_Main_on_Human__snp138_100G.gz");
		snp.getParentFile().mkdirs();
		snp.createNewFile();

		ImportAllDesigns.main(new String[] { table.toString() });

		// The row with the missing BED file leaves no design behind, and the rows after it are
		// still imported.
		assertTrue(designs("Bad" + run).isEmpty());
		GPRDesign p1 = designs("P1" + run).get(0);
		assertEquals("true", p1.getEntityAttributes().get("IS_MOLECULARBARCODE_DESIGN"));
		GPRDesign p2 = designs("P2" + run).get(0);
		assertEquals(2, p2.getDesignType());
		assertEquals("true", p2.getEntityAttributes().get("IS_IMPORT_COMPLETED"));
		// The null build argument still finds the backbone, as it does for the custom design
		// below.
		assertEquals("P0" + run, DesignUtil.getBackboneDesignForCytoSeqDesign(p2.getDesignID(), null).getDesignName());
		assertEquals("P1" + run, DesignUtil.getCustomDesignsForCytoSeqDesign(p2.getDesignID(), null).get(0).getDesignName());
		File folder = new File(DesignUtil.getDesignFolderPathFor(p2.getDesignID()));
		// The expected lines are the merged regions from the worked example at the top of the
		// test.
		assertEquals(Arrays.asList("chr1\t100\t400", "chr2\t500\t600", "chrX\t10\t20"), Files.readAllLines(DesignUtil.getCoveredBed(folder.getPath()).toPath()));
		// A .tbi index must sit next to the compressed covered BED in the design folder.
		assertTrue(new File(folder, "P2" + run + "_covered.bed.gz.tbi").isFile());
	}

	/**
	 * Reads designs directly from DesignDao by an exact match on the design_name column. An empty
	 * list means no row was saved.
	 */
	@SuppressWarnings("unchecked")
	private static List<GPRDesign> designs(String name) {
		HashMap<String, String> where = new HashMap<>();
		where.put("design_name", name);
		return (List<GPRDesign>) MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao").getEntityByColumn(where);
	}
}
