/*
 * Appends variant rows to an existing VCF-style file. generateFile reads the whole file, sets
 * translocation mode from its path, then rewrites it with an optional exclusion line, the old
 * content, and one tab-separated row per entry from getEntityAsRow. Rows hold the fixed columns
 * through INFO, then FORMAT and one genotype column per name in sampleNamesList. Translocation
 * files stop after INFO.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.entities.AbstractGPREntity;
import com.telvizo.genepanel.entities.VcfVariantEntry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WriteVCFFile {
	private List<String> sampleNamesList = new ArrayList<String>();
	/**
	 * Set at the start of generateFile, before any row is built, because getEntityAsRow unboxes
	 * it.
	 */
	private Boolean isTranslocation;

	public WriteVCFFile(final List<String> sampleNamesList) {
		this.sampleNamesList = sampleNamesList;
	}
   private String getEntityAsRow(final AbstractGPREntity abstractGPREntity) {
		VcfVariantEntry variantEntity = (VcfVariantEntry) abstractGPREntity;
		variantEntity.toString();
		String ID = "", ref = "", alt = "", qual = "", filter = "", format = "";
		String genotypeEntries = "";
		StringBuilder info = new StringBuilder();
		String entityRow = "";
		// Initialize Chromosome and position
		String chr = variantEntity.getChr();
		int pos = variantEntity.getPos();
		// Key, Value pair for info component
		Map<String, Object> infoKeyValueMap = (Map) variantEntity.getInfo();	//samples key value
		// The TreeMap sorts the keys, so INFO fields come out in key order; e.g. DP=10 and AF=0.5
		// become AF=0.5;DP=10. Fixed-column keys match in any case.
		Map<String, Object> map = new TreeMap<String, Object>(infoKeyValueMap);
		// Loop tracks the Key, value pair elements of info Map
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (key.equalsIgnoreCase("ID")) {
				ID = (String) value;
			} else if (key.equalsIgnoreCase("REF")) {
				ref = (String) value;
			} else if (key.equalsIgnoreCase("ALT")) {
				alt = (String) value;
			} else if (key.equalsIgnoreCase("QUAL")) {
				qual = value.toString();
			} else if (key.equalsIgnoreCase("FILTER")) {
				filter = (String) value;
			} else if (key.equalsIgnoreCase("FORMAT")) {
				format = (String) value;
			}else if (key.equalsIgnoreCase("IsKnownVariant")) {
				// A null IsKnownVariant is written as 0, where other keys get an empty value.
				info.append(key + "=" + (value == null ? "0" : value) + ";");
			} else if (sampleNamesList.contains(key)) {
				continue;
			} else {
				if (key.equalsIgnoreCase("SEL_PRIMARY_EFF")) {
					// A numeric value is rounded, e.g. 2.6 gives 3, and null or "." stays "."; any
					// other non-numeric text throws NumberFormatException.
					info.append(key + "="
							+ ((value != null) && !".".equals(value.toString())
									? Math.round(Double.valueOf(value.toString())) : ".") + ";");
				} else {
					if (key.equalsIgnoreCase("INFO_QUAL")) {
						// Renamed so that the INFO field reads QUAL=..., apart from the QUAL
						// column.
						key = "QUAL";
					}
					info.append(key + "=" + (value == null ? "" : value) + ";");
				}
			}
		}
		for (Object sampleName : sampleNamesList) {
			String sampleValue = (String)map.get(sampleName);
			if(sampleValue == null || sampleValue.isEmpty()){
				// A sample with no value gets the missing-genotype marker.
				sampleValue = "./.";
			}
			genotypeEntries += sampleValue + "\t";
		}
		
		// The interpretation is added as a bare INFO flag; INDEL is added only when there is no
		// interpretation.
		if (!variantEntity.getInterpretation().trim().isEmpty()) {
			info.append(variantEntity.getInterpretation() + ";");
		} else if (variantEntity.isIsindel()) {
			info.append("INDEL;");
		}

		String newRow = "";
		// The final ';' is cut, and empty INFO becomes '.'; e.g. chr1, 100, rs1, A, G, 50, PASS,
		// AF=0.5 gives chr1\t100\trs1\tA\tG\t50\tPASS\tAF=0.5.
		String fixedColumns = chr + "\t" + pos + "\t" + ID + "\t" + ref + "\t" + alt + "\t" + qual + "\t" + filter
				+ "\t" + (info.length() == 0 ? "." : info.substring(0, info.lastIndexOf(";")));

		if (isTranslocation) {
			newRow = fixedColumns;
		} else {
			// trim drops the tab after the last genotype.
			String columnFinal = fixedColumns + "\t" + format + "\t" + genotypeEntries.trim();
			newRow = columnFinal;
		}

		entityRow = newRow;
		return entityRow;
	}
	
	public void generateFile(List<VcfVariantEntry> entitiesList, File rowfile, BitSet exclusionList) {
		String data = "";
		// Any path containing _translocation, in any case, leaves out FORMAT and the sample
		// columns.
		isTranslocation = rowfile.toString().toLowerCase().contains("_TRANSLOCATION".toLowerCase());
		//Read the data from rowfile
		try (BufferedReader bufferReader = new BufferedReader(new FileReader(rowfile))) {
			String line;
			while ((line = bufferReader.readLine()) != null) {
				// The content is read before the FileWriter below opens the file, because opening
				// it truncates the file; lines are rejoined with \n.
				data = data + line + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Writes the data read from the vcf file and new Variant Entities inside the vcf file
		try (FileWriter fileWriter = new FileWriter(rowfile);
				BufferedWriter bufferedWritter = new BufferedWriter(fileWriter)) {
			if (!exclusionList.isEmpty()) {
				// The BitSet goes first in its toString form, e.g. ###@{1, 4}; an empty set writes
				// no line.
				bufferedWritter.write("###@" + exclusionList + "\n");
			}
			bufferedWritter.write(data);
			bufferedWritter.flush();

			for (AbstractGPREntity abstractGPREntity : entitiesList) {
				bufferedWritter.write(getEntityAsRow(abstractGPREntity) + "\n");
				bufferedWritter.flush();
			}
			bufferedWritter.close();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}
