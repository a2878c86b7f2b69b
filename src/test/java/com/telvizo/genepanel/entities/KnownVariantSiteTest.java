/*
 * Writes a tab-separated site file, saves a KnownVariantSite that points at it, and checks that
 * both KnownVariants and the DAO report that path. It then parses the file through PipelineUtil
 * and checks each entry's fixed fields, its extra columns and the site it belongs to. Finally it
 * saves tracks under two builds and lists one build.
 */
package com.telvizo.genepanel.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.dao.DaoTestBase;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.TrackUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A stored site whose file is parsed into known-variant entries, and tracks listed per build.
 */
class KnownVariantSiteTest extends DaoTestBase {

	/**
	 * Saves a track with a unique name under the given genome build.
	 */
	private static Track track(String genomeBuild) {
		Track track = new Track(unique("Track"), "track.bed");
		track.setGenomeBuild(genomeBuild);
		assertTrue(dao("TrackDao").saveEntity(track));
		return track;
	}

	@Test
	void aSiteFileIsParsedIntoEntriesOfTheSiteAndTracksAreListedPerBuild(@TempDir File storage) throws Exception {
		KnownVariantSite site = new KnownVariantSite(unique("Site"), "/sites/org.bed");
		// The site file sits in a folder named after the site ID inside the temporary storage.
		File siteFile = new File(new File(storage, site.getSiteID()), "site.bed");
		siteFile.getParentFile().mkdirs();
		// The # header line names the columns. Gene comes after the six fixed columns, and the
		// second data row leaves Comments empty.
		Files.writeString(siteFile.toPath(), "#Chr\tStart\tStop\tAllele\tType\tComments\tGene\n"
				+ "chr7\t100\t101\tT\tSNP\tseen twice\tEGFR\nchr1\t5\t6\tA\tSNP\t\tNRAS\n");
		site.setEntityAttributes(new HashMap<>(Map.of("SITE_FILE_PATH", siteFile.getPath())));
		site.setSavedFolderPath(siteFile.getParent());
		site.setOwnerID("owner");
		// The site is saved before parsing because parsing gets only the file path, yet the
		// entries below carry this site's ID and owner.
		assertTrue(dao("KnownVariantSiteDao").saveEntity(site));
		KnownVariants knownVariants = new KnownVariants();
		knownVariants.setSiteID(site.getSiteID());
		// KnownVariants finds the stored path from the site ID alone.
		assertEquals(siteFile.getPath(), knownVariants.getSavedSiteFilePath());
		KnownVariantSite found = (KnownVariantSite) dao("KnownVariantSiteDao").getEntityByID(site.getSiteID());
		// The site read through the DAO reports the absolute form of the path.
		assertEquals(siteFile.getAbsolutePath(), found.getSavedSiteFilePath());

		List<KnownVariantEntry> entries = PipelineUtil.getKnownVariantEntriesFromCommonStorageFile(MainApp.getSpringAppContext(),
				siteFile.getPath());
		assertEquals(2, entries.size());
		KnownVariantEntry entry = entries.get(0);
		// The chr prefix is dropped, and entries keep file order, so the first entry is the chr7
		// row.
		assertEquals("7", entry.getChromId());
		assertEquals(List.of(100, 101, "T", "SNP", "seen twice"),
				List.of(entry.getStart(), entry.getStop(), entry.getAllele(), entry.getType(), entry.getComments()));
		// Columns past the fixed ones land in the annotations, keyed by their header name.
		assertEquals(Map.of("Gene", "EGFR"), entry.getAnnotations());
		assertEquals(site.getSiteID(), entry.getVariantSiteID());
		assertEquals("owner", entry.getOwnerID());

		Track hg19 = track("hg19");
		Track hg38 = track("hg38");
		// Lists display names of hg38 tracks only, so the hg19 track is absent.
		List<String> tracks = TrackUtil.getTracks("hg38");
		assertTrue(tracks.contains(hg38.getDisplayName()));
		assertFalse(tracks.contains(hg19.getDisplayName()));
	}
}
