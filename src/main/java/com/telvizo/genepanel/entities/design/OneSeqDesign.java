/*
 * Extends a design with one backbone design and a list of custom designs. The no-argument
 * constructor fixes design type 2. The full constructor accepts any type and passes the remaining
 * fields up to GPRDesign.
 */
package com.telvizo.genepanel.entities.design;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OneSeqDesign extends GPRDesign {

	public OneSeqDesign() {
		super(2);
	}

	public OneSeqDesign(Date createdDate, Date modifiedDate, String createdBy,
			int version) {
		super(createdDate, modifiedDate, createdBy, version);
	}

	/**
	 * Constructor with parameter
	 * 
	 * @param designType
	 * @param designName
	 * @param bedFile
	 * @param gffFile
	 * @param additionalProperties
	 * @param backboneDesign
	 * @param customDesigns
	 */
	public OneSeqDesign(int designType, String designName, String bedFile,
			String gffFile, HashMap<String, Object> additionalProperties,
			GPRDesign backboneDesign, List<GPRDesign> customDesigns) {

		super(designType, designName, bedFile, gffFile, additionalProperties);

		this.backboneDesign = backboneDesign;
		this.customDesigns = customDesigns;

		// The super constructor has already generated the ID, so getSavedFolderPath can derive a
		// folder here. With no BED path and design name P1, the path becomes <saved
		// folder>/P1_covered.bed, which is a name getSavedDesignFilePath also recognises.
		if (getBedFile() == null || getBedFile().isEmpty()) {
			File sourceFile = new File(getSavedFolderPath(),
					getDesignName() + "_covered.bed");
			setBedFile(sourceFile.getAbsolutePath());
		}

	}

	private static final long serialVersionUID = 1L;

	public GPRDesign getBackboneDesign() {
		return backboneDesign;
	}

	public void setBackboneDesign(GPRDesign backboneDesign) {
		this.backboneDesign = backboneDesign;
	}

	public List<GPRDesign> getCustomDesigns() {
		// Creates an empty list on first access, and this happens again after
		// setCustomDesigns(null). Designs added to the returned list are kept by this design.
		if (customDesigns == null) {
			customDesigns = new ArrayList<GPRDesign>();
		}
		return customDesigns;
	}

	public void setCustomDesigns(List<GPRDesign> customDesigns) {
		this.customDesigns = customDesigns;
	}

	private GPRDesign backboneDesign;
	private List<GPRDesign> customDesigns;

}
