/*
 * Feeds small BED files written into a temporary folder to BedUtil and CollapseFileCreator, then
 * reads their outputs back and compares them line by line. The helpers write and read share only
 * the TempDir folder, which JUnit creates fresh for each test, so the relative paths given to read
 * always resolve inside that test's own folder. The expected lines carry the rules the code under
 * test must keep: merging of overlaps, sorting by start, splitting per chromosome, and setting
 * aside invalid lines.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.design.CollapseFileCreator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BedUtil and CollapseFileCreator on a few lines of BED text, with the track names of
 * DESIGN_TRACK_NAME_PROP and the track lists of SUREDESIGN_CONFIG_FILE.
 */
class BedUtilTest {

	@TempDir
	File dir;

	/**
	 * Joins the lines with newlines and adds a final one, so every written file ends in a line
	 * break; missing parent folders are not created, so callers make them first.
	 */
	File write(String name, String... lines) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes());
		return file;
	}

	List<String> read(String path) throws Exception {
		return Files.readAllLines(new File(dir, path).toPath());
	}

	@Test
	void designFileFilterAndCollapsedIntervals() throws Exception {
		BedUtil.DesignFileFilter target = new BedUtil.DesignFileFilter("target.bed");
		// A plain suffix test would accept d_analyzabletarget.bed, since it ends in target.bed
		// ignoring case, so the expected false shows the filter tells the two design files apart.
		assertTrue(target.accept(dir, "D_Target.bed"));
		assertFalse(target.accept(dir, "d_analyzabletarget.bed"));
		assertTrue(new BedUtil.DesignFileFilter("analyzabletarget.bed").accept(dir, "d_AnalyzableTarget.bed"));
		// Worked merge: 100-200 and 150-250 overlap into 100-250, and 250-300 starts exactly where
		// that ends, so touching intervals join too and give 100-300; chr2 stays on its own line.
		File source = write("s.bed", "chr1\t100\t200", "chr1\t150\t250", "chr1\t250\t300", "chr2\t100\t200");
		new CollapseFileCreator(source, new File(dir, "c.bed")).run();
		assertEquals(Arrays.asList("chr1\t100\t300", "chr2\t100\t200"), read("c.bed"));
	}

	@Test
	void customTrackSplitIntoValidLinesAndChromosomes() throws Exception {
		// Of these five lines, chrZ names no known chromosome and chr3 has start 9 above end 5, so
		// only the first three count as valid.
		File source = write("My Track.bed", "chr1\t10\t20\tg1", "chr2\t5\t9\tg2", "chr1\t30\t40\tg3", "chrZ\t1\t2\tg4",
				"chr3\t9\t5\tg5");
		HashMap<String, String> problems = new HashMap<>();
		Map<String, Track> tracks = BedUtil.splitBedFileNew(source.getPath(), problems, dir);
		// The space in the file name becomes an underscore in the track key and in every file name
		// derived from it.
		Track track = tracks.get("My_Track");
		String folder = track.getTrackID() + "/";
		// The cleaned track file keeps the valid lines in input order, not sorted by chromosome.
		assertEquals(Arrays.asList("chr1\t10\t20\tg1", "chr2\t5\t9\tg2", "chr1\t30\t40\tg3"), read(folder + "My_Track.bed"));
		assertEquals(Arrays.asList("chr1\t10\t20\tg1", "chr1\t30\t40\tg3"), read(folder + "My_Track/chr1.bed"));
		// Both rejected lines go, unchanged and in input order, to a separate file whose name is
		// spelled exactly as shown.
		assertEquals(Arrays.asList("chrZ\t1\t2\tg4", "chr3\t9\t5\tg5"), read(folder + "My_Track_Invalid_track_enties.obj"));
		assertEquals(Messages.getMessage(151620), problems.get("My_Track"));
		assertFalse(track.isValidBedFile());
		// The row count includes the two invalid lines, so it is 5, not 3.
		assertEquals(5, track.getRowCount());
	}

	@Test
	void allTracksDesignSortedMergedAndAnalyzableTarget() throws Exception {
		File allTracks = write("D_AllTracks.bed", "track name=\"Target Regions\" description=\"t\"", "chr1\t100\t200\tA",
				"chr1\t150\t250\tB", "chr2\t100\t200\tC", "track name=\"Covered\" description=\"c\"", "chr1\t120\t300",
				"chr2\t150\t180", "chr1\t50\t60", "track name=\"Amplicons\" description=\"a\"", "chr1\t120\t160",
				"chr1\t100\t150");
		// Each "track name=" line starts a new section, and each section is written to its own
		// file named from the prefix d and the track name.
		HashMap<String, Integer> rows = BedUtil.splitAllTracks(allTracks.getPath(), "d");
		// Target rows A (100-200) and B (150-250) merge into 100-250, keeping the first name A,
		// and each output row ends in an extra tab.
		assertEquals(Arrays.asList("chr1\t100\t250\tA\t", "chr2\t100\t200\tC\t"), read("d_target.bed"));
		// Covered rows are sorted by start, so 50-60 moves ahead of 120-300, but are not merged
		// because none overlap.
		assertEquals(Arrays.asList("chr1\t50\t60", "chr1\t120\t300", "chr2\t150\t180"), read("d_covered.bed"));
		// Amplicons are sorted by start, yet the overlapping 100-150 and 120-160 both stay, so
		// this track is never merged.
		assertEquals(Arrays.asList("chr1\t100\t150", "chr1\t120\t160"), read("d_amplicons.bed"));
		assertEquals(3, rows.get("Covered"));
		// The analyzable target is the overlap of target and covered: chr1 100-250 with 120-300
		// gives 120-250, and chr2 100-200 with 150-180 gives 150-180, so two lines are written and
		// returned.
		assertEquals(2, BedUtil.createAnalyzableTargetFile(dir.getPath(), "d", null));
		assertEquals(Arrays.asList("chr1\t120\t250", "chr2\t150\t180"), read("d_analyzabletarget.bed"));
	}

	@Test
	void separateDesignFilesUnitedPerTrack() throws Exception {
		File covered = write("S1_Covered.bed", "chr1\t0\t25");
		write("extra.bed", "chr1\t28\t50");
		write("S1_Target.bed", "chr1\t10\t20", "chr2\t5\t9", "chr1\t30\t40");
		// Only the covered file is named, yet extra.bed's line also reaches d_covered.bed, and the
		// target file is split per chromosome under target/.
		BedUtil.splitAllTracks(covered.getPath(), "d");
		assertEquals(Arrays.asList("chr1\t0\t25", "chr1\t28\t50"), read("d_covered.bed"));
		assertEquals(Arrays.asList("chr1\t10\t20", "chr1\t30\t40"), read("target/d_target_chr1.bed"));
		// The target file is sorted on its own chromosomes, also those the covered track lacks.
		assertEquals(Arrays.asList("chr1\t10\t20", "chr1\t30\t40", "chr2\t5\t9"), read("S1_Target.bed"));
		// chr1 10-20 lies inside 0-25 and 30-40 inside 28-50, while chr2 5-9 has no covered
		// interval, so it drops out and the count is 2.
		assertEquals(2, BedUtil.createAnalyzableTargetFile(dir.getPath(), "d", null));
		assertEquals(Arrays.asList("chr1\t10\t20", "chr1\t30\t40"), read("d_analyzabletarget.bed"));
	}

	/** Each design reports the interval sizes of its own covered track. */
	@Test
	void intervalSizesOfEachDesign() throws Exception {
		BedUtil.splitAllTracks(write("A_AllTracks.bed", "track name=\"Covered\"", "chr1\t0\t10").getPath(), "a");
		new File(dir, "b").mkdir();
		// Design b lives in its own subfolder, so its 0-200 interval must not be mixed with design
		// a's 0-10 when computing the sizes.
		HashMap<String, Integer> rows = BedUtil.splitAllTracks(write("b/B_AllTracks.bed", "track name=\"Covered\"", "chr1\t0\t200").getPath(), "b");
		assertEquals(200, rows.get("MINIMUM_INTERVAL_SIZE"));
		assertEquals(200, rows.get("MAXIMUM_INTERVAL_SIZE"));
	}
}
