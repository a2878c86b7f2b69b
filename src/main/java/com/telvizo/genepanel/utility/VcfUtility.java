/*
 * Detects a VCF file's genome build by matching its ## header lines against comma-separated marker
 * lists from the HG19 and HG38 properties.
 */
package com.telvizo.genepanel.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class VcfUtility {
	
	
	
	public static String getGenomeBuildVersion(File vcfFile){
		String line = "";
		String gbversion = "";
		String[] vcf_hg19 = PipelineUtil.getProperty("VCF_GENOME_BUILD_HG19_KEY").split(",");
		String[] vcf_h38 = PipelineUtil.getProperty("VCF_GENOME_BUILD_HG38_KEY").split(",");

		// try with resources
		try (BufferedReader buffer = new BufferedReader(new FileReader(vcfFile))) {

			// Every line is read and the last match wins, with hg38 tested after hg19 on each
			// line; no match or an IO error returns "".
			while ((line = buffer.readLine()) != null) {
				if (line.startsWith("##")) {
					for(int i =0; i < vcf_hg19.length ; i++){
						if (line.indexOf(vcf_hg19[i]) > -1) {
							gbversion = "hg19";
						}
					}
					for(int i =0; i < vcf_h38.length ; i++){
						if (line.indexOf(vcf_h38[i]) > -1) {
							gbversion = "hg38";
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gbversion;
	}

}
