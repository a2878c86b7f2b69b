/*
 * Builds the new design from its source BED files, checking first that every source exists. It
 * then creates the design folder from the design's ID, merges the sources into designFile.bed,
 * sorts it with sortIntervals, collapses it into the covered file and indexes both. Only after the
 * files exist are the design saved and its job submitted, in that order. Any exception along the
 * way ends in the single catch, which reports it through setErrorMsg and returns false.
 */
package com.telvizo.framework.worker;

import com.telvizo.framework.command.Work;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.design.CollapseFileCreator;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.design.OneSeqDesign;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.utility.BedUtil;
import com.telvizo.genepanel.utility.ChromosomeUtil;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.utils.DesignUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

/**
 * Bean createDesignWorkerRef: creates a design from a BED file (types 0 and 1) or from a backbone
 * and custom designs (type 2). Its folder under common storage gets designFile.bed (the sorted
 * intervals) and &lt;name&gt;_covered.bed (the same, collapsed), with their tab indexes; the design
 * is saved through the DesignDao and its design job is submitted.
 */
public class CreateDesignWorker extends Work {

	private static Logger objLogger = Logger.getLogger(CreateDesignWorker.class.getName());

	/**
	 * @param context NEW_DESIGN_NAME, NEW_DESIGN_TYPE, NEW_DESIGN_FILE_PATH, READ_LENGTH, PLATFORM,
	 *            IS_ORDERED, IS_MOLECULARBARCODE_DESIGN; for type 2 BACKBONE_DESIGN and CUSTOM_DESIGN
	 * @return true when the design is saved and its job submitted
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean doJob(Context context) {
		// Read outside the try so that the catch can name the design in its message.
		String designName = (String) context.get("NEW_DESIGN_NAME");
		try {
			// A missing NEW_DESIGN_TYPE fails the unboxing with a NullPointerException, which the
			// catch turns into false.
			int designType = (Integer) context.get("NEW_DESIGN_TYPE");
			HashMap<String, Object> attributes = new HashMap<>();
			// String.valueOf turns a missing value into the text "null" rather than failing.
			attributes.put("READ_LENGTH", String.valueOf(context.get("READ_LENGTH")));
			attributes.put("PLATFORM", String.valueOf(context.get("PLATFORM")));
			attributes.put("IS_ORDERED", String.valueOf(context.get("IS_ORDERED")));
			// Only a Boolean true gives "true"; null, false or the string "true" all give "false".
			attributes.put("IS_MOLECULARBARCODE_DESIGN", String.valueOf(Boolean.TRUE.equals(context.get("IS_MOLECULARBARCODE_DESIGN"))));
			attributes.put("GENOME_BUILD", GenomeBuildUtil.getDefaultGenomeBuildForEntity());
			List<File> sources = new ArrayList<>();
			GPRDesign design;
			if (designType == 2) {
				GPRDesign backbone = (GPRDesign) context.get("BACKBONE_DESIGN");
				List<GPRDesign> customDesigns = (List<GPRDesign>) context.get("CUSTOM_DESIGN");
				attributes.put("BACKBONE_DESIGN", backbone.getDesignName());
				// For custom designs A and B this gives "A,B"; an empty list gives "".
				attributes.put("CUSTOM_DESIGN", customDesigns.stream().map(GPRDesign::getDesignName).collect(Collectors.joining(",")));
				sources.add(DesignUtil.getCoveredBed(backbone.getSavedFolderPath()));
				customDesigns.forEach(custom -> sources.add(DesignUtil.getCoveredBed(custom.getSavedFolderPath())));
				design = new OneSeqDesign(designType, designName, "", null, attributes, backbone, customDesigns);
			} else {
				// Every type other than 2 comes here, not only 0 and 1; a missing path makes new
				// File throw a NullPointerException.
				sources.add(new File((String) context.get("NEW_DESIGN_FILE_PATH")));
				design = new GPRDesign(designType, designName, null, null, attributes);
			}
			// contains(null) is tested first because File::isFile on a null entry would throw. The
			// check runs before any folder is made, so a missing source leaves nothing on disk.
			if (sources.contains(null) || !sources.stream().allMatch(File::isFile)) {
				throw new IOException("No BED file " + sources + " for design " + designName);
			}
			File designFolder = new File(DesignUtil.getDesignFolderPathFor(design.getDesignID()));
			designFolder.mkdirs();
			design.setSavedFolderPath(designFolder.getAbsolutePath());
			File designFile = new File(designFolder, "designFile.bed");
			// sortIntervals rewrites the whole file next, so the final line order does not depend
			// on the order of the sources.
			sources.forEach(source -> BedUtil.copyFileLineByLine(designFile, source.getAbsolutePath()));
			// Must come before the collapse and the tab indexes, which both read the sorted file.
			sortIntervals(designFile);
			File coveredFile = new File(designFolder, designName + "_covered.bed");
			new CollapseFileCreator(designFile, coveredFile).run();
			DesignUtil.createTabIndexFilesForBedFiles(designFolder);
			design.setBedFile(coveredFile.getAbsolutePath());
			attributes.put("DESIGN_ID", design.getDesignID());
			attributes.put("IS_IMPORT_COMPLETED", "true");
			// A failed save throws, so the design's job is never submitted; the folder and its
			// files stay on disk.
			if (!MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("DesignDao").saveEntity(design)) {
				throw new IOException("Design " + designName + " was not saved");
			}
			// Type 2 designs get the CYTOSEQ_DESIGN_JOB_NAME key and all others
			// DESIGN_VCF_JOB_NAME.
			DesignUtil.submitDesignJob(design, designType == 2 ? "CYTOSEQ_DESIGN_JOB_NAME" : "DESIGN_VCF_JOB_NAME", "New", JobType.DESIGN_JOB);
			objLogger.info("Design " + designName + " created in " + designFolder);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			setErrorMsg(context, "Design " + designName + " not created: " + e);
			return false;
		}
	}

	/**
	 * Keeps the lines on known chromosomes, sorted by chromosome and start, as the collapse and
	 * the tab index need them.
	 */
	private static void sortIntervals(File bedFile) throws IOException {
		// Starts compare as numbers, so on one chromosome start 900 sorts before 1000, though as
		// text "1000" would come first.
		Comparator<String[]> order = Comparator.comparingInt((String[] columns) -> ChromosomeUtil.getSequenceNumberForChromosome(columns[0]))
				.thenComparingInt(columns -> Integer.parseInt(columns[1]));
		// Lines with fewer than three columns, or whose chromosome has a negative sequence number,
		// are dropped. A kept line whose start is not a number makes parseInt throw.
		List<String> lines = Files.readAllLines(bedFile.toPath()).stream().map(line -> line.split("\t"))
				.filter(columns -> columns.length > 2 && ChromosomeUtil.getSequenceNumberForChromosome(columns[0]) >= 0)
				.sorted(order).map(columns -> String.join("\t", columns)).collect(Collectors.toList());
		// Stops here, before the collapse, when no line survives the filter.
		if (lines.isEmpty()) {
			throw new IOException("No interval in " + bedFile);
		}
		Files.write(bedFile.toPath(), lines);
	}
}
