/*
 * Splits BED region files into one file per track and one file per chromosome, checks their rows,
 * then rebuilds each track in chromosome order with overlapping intervals merged, and intersects
 * target and covered regions into an analyzable-target file. Entry points read a source file and
 * write per-chromosome files in append mode under track folders. sortFiles, sort or bedUnion then
 * read those files back through getIntervalListByChr and write the final track file. The class
 * keeps shared static state: currentTrack, the row-count map, the two track lists, the
 * chromosome-name set and the minimum and maximum interval sizes. readSureDesignFileTrackFileList
 * must fill the track lists before splitAllTracks or sortFiles use them, and the interval-size
 * fields are reset only at the start of splitAllTracks and splitCytoseq.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.design.GPRDesign;

import htsjdk.samtools.util.Interval;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

/**
 * Holds only static methods and static mutable state, so concurrent calls share currentTrack, the
 * row counts and the interval sizes.
 */
public class BedUtil {

	/**
	 * Name of the track being processed, with spaces as written in the track line; getTrackName,
	 * readFile and bedUnion set it, and splitAllTracks uses it to key row counts and to decide
	 * which lines go to per-chromosome files and interval-size checks. bedUnion stores it with
	 * underscores instead.
	 */
	public static String currentTrack = null;
	/**
	 * Row counts keyed by track name with spaces replaced by underscores, plus the
	 * MINIMUM_INTERVAL_SIZE and MAXIMUM_INTERVAL_SIZE entries; splitAllTracks and splitCytoseq
	 * return this same map object, and nothing here clears it, so entries from earlier calls
	 * remain unless overwritten.
	 */
	public static HashMap<String, Integer> mapofRowCounts = new HashMap<>();
	/**
	 * Track names, as written in track lines, whose rows splitAllTracks also splits per chromosome
	 * and sortFiles rebuilds; readSureDesignFileTrackFileList replaces it wholesale from the
	 * TRACK_LIST_TO_SORT setting.
	 */
	public static ArrayList<String> sortTrackList = new ArrayList<String>();
	/**
	 * Track names whose rows feed the minimum and maximum interval size in splitAllTracks; filled
	 * from TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK.
	 */
	public static ArrayList<String> runMinMaxIntervalCheckTrackList = new ArrayList<String>();
	
	/**
	 * Chromosome names seen for the current track; splitBedFile, splitBedFileNew and bedUnion
	 * start a new set per track, while splitAllTracks and readFile only add to it.
	 */
	static Set<String> chromosomeNames = new HashSet<String>();
	
	/**
	 * Smallest end-minus-start seen, with -1 meaning no interval has been measured yet;
	 * calculateMinMaxInetervalSize updates it and the split entry points publish it into the
	 * row-count map.
	 */
	static int minIntervalSize = -1;
	/**
	 * Largest end-minus-start seen, with the same -1 rule as the minimum.
	 */
	static int maxIntervalSize = -1;
	

	/**
	 * Reads the source BED file once and returns its tracks keyed by track file name in sorted
	 * order. Each track gets a folder under the pipeline tracks folder, named by its track ID,
	 * that holds a full copy of its lines and a subfolder of per-chromosome files. Any exception
	 * is printed and the map built so far is returned.
	 */
	public static Map<String, Track> splitBedFile(String sourceFileName) {

		File tracksFolder = PipelineUtil.getTracksFolder();
		
		// The previous track and chromosome names detect changes between data lines, so
		// per-chromosome writers and the chromosome set are replaced only at those points.
		String previousTrackName = null;
		String previousChrName = null;
		
		BufferedReader br = null;
		String line = "";
		Track track = null;		
		Map<String, Track> trackMap = new TreeMap<>();
		int count = 1;
		// Becomes true once a track has been opened, either from a track line or as the single
		// implicit track of a file without one.
		boolean isTrackNameInFile = false;
		
		PrintWriter trackPrintWriter = null;
		PrintWriter chrPrintWriter = null;		
	
		try {
			
			File file = new File(sourceFileName);
			String fileName = file.getName();
			// The base name is everything before the first dot, with spaces turned into
			// underscores: "My Panel.v2.bed" gives "My_Panel". A name without a dot makes
			// substring throw, and the catch at the end then returns the empty map.
			String fileNoExtn = fileName.substring(0, fileName.indexOf("."));
			fileNoExtn = fileNoExtn.replaceAll(" ", "_");
			String fileNameToLower = file.getName().toLowerCase();
			String fileNameLowerNoSpace = null;
			
			int alltracksIndex = fileNameToLower.indexOf("alltracks");			
			if(alltracksIndex > 0) {
				fileNameLowerNoSpace = fileNameToLower.substring(0, alltracksIndex) + "alltracks.bed";
			}
			
			br = new BufferedReader(new FileReader(sourceFileName));

			// in case regions file has no trackname
			int baseFileCount =1;
						
			//can work for single design files having covered, target, amplicon, missed and designfiles
			String columnNames = null;
			int rowCount = 0;
			// Stays true while the file is read as a multi-track file; it turns false when data
			// arrives before any track line, after which later track lines no longer open new
			// tracks.
			boolean firstEntryAfterTrack = true;
			// True once the current track's '#' header line has been read; it decides which branch
			// below renames or validates a line.
			boolean columnNameInFile = false;
			
			while ((line = br.readLine()) != null) {				
					
				if(line.isEmpty())
					continue;
				
				// If the line has the track data, start a new entry for track and save the old one 
				boolean lineHasChRId = false;
				
				// A track line starts a new track only while firstEntryAfterTrack holds; the
				// previous track's writer is closed first so its file is complete before the next
				// one opens.
				if(line.toLowerCase().startsWith("track") && firstEntryAfterTrack==true) {
					if (trackPrintWriter != null)
						trackPrintWriter.close();
					isTrackNameInFile = true;
					columnNameInFile = false;
					
					// The case-sensitive keywords Target Regions, Covered, Missed and Amplicons
					// map to fixed suffixes, checked in that order. In My Panel.bed, the line
					// track name="Covered" yields file My_Panel_covered.bed and map key
					// My_Panel_covered. An existing file of that name is deleted so the track
					// starts empty.
					if(line.contains("Target Regions")) { 			
						String newFileName = new String(fileNoExtn  + "_target.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));     	//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(tracksFolder, track.getTrackID());      //create Folders if not already exists
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);				//create Files if not already exists
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						
					} else if(line.contains("Covered")) {			
						String newFileName = new String(fileNoExtn  + "_covered.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(tracksFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
					} else if(line.contains("Missed")) {			
						String newFileName = new String(fileNoExtn  + "_missed.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(tracksFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
					} else if(line.contains("Amplicons")) {			
						String newFileName = new String(fileNoExtn  + "_amplicons.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(tracksFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
					} else {
						// Other track lines take their name from the text after the first '=':
						// quotes are removed and the first space-separated word is used, so track
						// name="ABC XYZ" description=x gives My_Panel_ABC. When that text is a
						// single word, as in track name=ABC, no word is taken and the running
						// number is used instead, giving My_Panel_1, then My_Panel_2.
						String trackNameString = null;
						
						if (line.split("=").length > 1) { 
							String dataLine = line.split("=")[1];
							String trackNameData = "";
							if (dataLine.contains("\"")) {
								dataLine = dataLine.replaceAll("\"", "");
								dataLine = dataLine.trim();
							}
							if (dataLine.split(" ").length > 1) {
								trackNameData = dataLine.split(" ")[0];
							}

							if (trackNameData == null || trackNameData.isEmpty()) {
								trackNameString = new String(fileNoExtn  + "_" + baseFileCount++);
							} else {
								trackNameString = new String(fileNoExtn  + "_" + trackNameData);
							}
						} else {
							trackNameString = new String(fileNoExtn  + "_" + baseFileCount++);
						}
						
						// Replacing space with underscore
						if (trackNameString.contains(" ")) {
						}
						trackNameString = trackNameString.replaceAll(" ", "_");

						
						String newFileName = new String(trackNameString + ".bed");

						track = new Track(trackNameString, sourceFileName);
						rowCount = 0;
						fileName = trackNameString;     //fileName without extension
						File trackFolder = new File(tracksFolder, track.getTrackID());
						if (!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if (trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						
					}
					// Track lines themselves are never written to the track file.
					continue;
				}else {
					// Data before any track line makes the whole file one track named after the
					// base name, for example My_Panel.bed.
					if(!lineHasChRId && !isTrackNameInFile) {
						
						if(trackPrintWriter != null)
							trackPrintWriter.close();
						
						firstEntryAfterTrack = false;
						
						String trackNameString = new String(fileNoExtn);
						fileName = trackNameString;
						String newFileName = new String(trackNameString + ".bed");
						track = new Track(trackNameString, sourceFileName);
						rowCount = 0;
						isTrackNameInFile = true;
						File trackFolder = new File(tracksFolder, track.getTrackID());
						if (!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if (trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
					}
				} 

				if(!columnNameInFile && line.startsWith("#") && !isTrackNameInFile) {
					columnNameInFile = true;
					track.setValidBedFile(true);
					String lineArry[] = line.split("\t");
						
					lineArry[0] = lineArry[0].replaceAll(lineArry[0], "#chrom");
					lineArry[1] = lineArry[1].replaceAll(lineArry[1], "chromStart");
					lineArry[2] = lineArry[2].replaceAll(lineArry[2], "chromEnd");
					
					StringBuilder newLine= new StringBuilder();
					
					for (int index = 0; index < lineArry.length; index++) {
						newLine.append(lineArry[index].trim());
						if (index < (lineArry.length - 1))
							newLine.append("\t");						
					}
					line = newLine.toString();
				} else if(!columnNameInFile && !line.startsWith("#") && !isTrackNameInFile) {
					columnNameInFile = false;
					track.setValidBedFile(false);
				} else if(!columnNameInFile && line.startsWith("#") && isTrackNameInFile) {
					columnNameInFile = true;
					track.setValidBedFile(true);
					String lineArry[] = line.split("\t");
					

					lineArry[0] = lineArry[0].replaceAll(lineArry[0], "#chrom");
					lineArry[1] = lineArry[1].replaceAll(lineArry[1], "chromStart");
					lineArry[2] = lineArry[2].replaceAll(lineArry[2], "chromEnd");
					StringBuilder newLine= new StringBuilder();
					for(int k=0; k < lineArry.length; k++) {	
						newLine.append(lineArry[k].trim());
						if(k < (lineArry.length -1))
							newLine.append("\t");
					}
					line = newLine.toString();
				} else if(!columnNameInFile && !line.startsWith("#") && isTrackNameInFile) {
					columnNameInFile = false;
					track.setValidBedFile(false);
				} else if(columnNameInFile && !line.startsWith("#")) {
					
					String trackLineArray[] = line.split("\t");
					
					try {
						int col2 = Integer.parseInt(trackLineArray[1]);
						int col3 = Integer.parseInt(trackLineArray[2]);
						
						if(col2 > col3) {
							track.setValidBedFile(false);
						}
						
				 	} catch(NumberFormatException nfe){
				 		track.setValidBedFile(false);
				 	} catch(ArrayIndexOutOfBoundsException  aie ) {
				 		track.setValidBedFile(false);
				 	}
				}
				
				// The header also becomes the track's column-name list: '#' is removed from the
				// first cell and the cells are joined with semicolons, so
				// "#chrom\tchromStart\tchromEnd\tname" becomes "chrom;chromStart;chromEnd;name".
				if(columnNameInFile && line.startsWith("#")) {
					String lineArry[] = line.split("\t");		
					if (line.startsWith("\t")) {
						line = line.replaceFirst("\t", "");
					}
					String newcolumnName = "";
					
					for(int j =0; j<lineArry.length; j++) {
						
						if(j!= (lineArry.length-1)) {
							
                            if(j == 0) {
								
								if (lineArry[j].contains("#")) {
									lineArry[j] = lineArry[j].replaceAll("#", "");
								}
							}
							
							newcolumnName += lineArry[j].trim()+";";
						}else {
							newcolumnName += lineArry[j].trim();
						}
					}
					columnNames = newcolumnName;
					track.setColumnNames(columnNames);
				}
						
				// Only data lines after a header are counted; the count is pushed to the track on
				// every line, so it is current whenever the loop stops.
				if (columnNameInFile && !line.startsWith("#")) {  //To count Rows
					rowCount++;
					
				}
				track.setRowCount(rowCount);
				// Header and data lines all go to the track file, including lines that are left
				// out of the per-chromosome files below.
				trackPrintWriter.println(line);
									
				// Per-chromosome files go under <tracks folder>/<track ID>/<track file
				// name>/<chromosome>.bed. When the track changes, the chromosome set is replaced,
				// so each track records only its own chromosomes.
				if(!line.startsWith("#")) {
					// Creating different chromosome bed file
					if(previousTrackName == null || !previousTrackName.equalsIgnoreCase(fileName)) {
						previousChrName = null;
						previousTrackName = fileName;
						
						System.out.println("previousTrackName = " + previousTrackName);
						System.out.println("currentTrack = " + fileName);
						
						chromosomeNames = new HashSet<String>();
					}
					String[] trackLineArray = line.split("\t");
										
					//To ignore haplotype and fixed path
					String[] chrNamArry = trackLineArray[0].split("_");
					// A first field containing '_' is left out of the per-chromosome files only;
					// the track file already holds the line.
					if(chrNamArry.length > 1) {
						continue;
					}
					
					String trackCSVPath = new File(new File(tracksFolder, track.getTrackID()), fileName).getAbsolutePath();
					// The chromosome field becomes a file name, so a value that would resolve
					// outside the track's folder, such as "../x", is skipped.
					if(!isInsideFolder(new File(trackCSVPath), new File(trackCSVPath, trackLineArray[0] + ".bed"))) {
						continue;
					}
										
					File tmpFile = new File(trackCSVPath);
					if(!tmpFile.exists()) {
						tmpFile.mkdir();
					}
					
					// A new writer opens only when the chromosome differs from the previous
					// line's. It appends, so a chromosome whose lines are not contiguous, or a
					// file left by an earlier run, is extended rather than replaced.
					if(previousChrName == null || !previousChrName.equals(trackLineArray[0])) {
						previousChrName = trackLineArray[0];
						chromosomeNames.add(previousChrName);
						track.setChromosomeNames(chromosomeNames);
						tmpFile = new File(trackCSVPath, trackLineArray[0] + ".bed");
						if(chrPrintWriter != null)
							chrPrintWriter.close();
						chrPrintWriter = new PrintWriter(new FileWriter(tmpFile, true));
					}
					if(chrPrintWriter!= null) {
						chrPrintWriter.println(line);
						chrPrintWriter.flush();
					}			
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closes every writer on all paths, so the last track's and chromosome's files are
			// flushed even after an exception.
			try {
				if (trackPrintWriter != null) {
					trackPrintWriter.close();
				}
				
				if (chrPrintWriter != null) {
					chrPrintWriter.close();
				}
				
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return trackMap;
	}
	
	/**
	 * Prefixes a column name with the track name and '_' when it matches, ignoring case, any entry
	 * of the semicolon-separated EXISTING_COLUMN_NAME setting. If score is listed, "score" in
	 * track My_Panel_covered becomes My_Panel_covered_score; other names come back unchanged.
	 */
	private static String checkAndReplaceExistingColName(String columName, String trackName) {
		String newCol = columName;
		String existingColName = PipelineUtil.getProperty("EXISTING_COLUMN_NAME");
		
		String[] arr= existingColName.split(";");
		for (String string : arr) {
			if (string.equalsIgnoreCase(columName)) {
				newCol= trackName + "_" + columName;
			}
		}
		return newCol;
	}

	/**
	 * Makes the same single-pass split as splitBedFile, but writes under outFolder and cleans the
	 * file base name. It validates every line and sends bad lines to an invalid-entries file
	 * instead of the track file, records a problem message per track in trackAndProblemMap, and
	 * generates column names for tracks without a header. Later problems overwrite earlier ones,
	 * so the map holds the last problem found for each track.
	 */
	public static Map<String, Track> splitBedFileNew(String sourceFileName, HashMap<String, String> trackAndProblemMap, File outFolder) {

		String previousTrackName = null;
		String previousChrName = null;
		
		BufferedReader br = null;
		String line = "";
		Track track = null;		
		Map<String, Track> trackMap = new TreeMap<>();
		int count = 1;
		boolean isTrackNameInFile = false;
		
		PrintWriter trackPrintWriter = null;
		PrintWriter chrPrintWriter = null;
		PrintWriter invalidTrackEntriesPrintWriter = null;
	
		try {
			
			File file = new File(sourceFileName);
			String fileName = file.getName();
			String fileNoExtn = fileName.substring(0, fileName.indexOf("."));
			// The base name goes through PipelineUtil.replaceSpeacialCharAndRemoveExtension before
			// spaces become underscores, so track names and folders here may differ from
			// splitBedFile's for the same file.
			fileNoExtn = PipelineUtil.replaceSpeacialCharAndRemoveExtension(fileNoExtn);
			fileNoExtn = fileNoExtn.replaceAll(" ", "_");

			String fileNameToLower = file.getName().toLowerCase();
			String fileNameLowerNoSpace = null;
			
			int alltracksIndex = fileNameToLower.indexOf("alltracks");			
			if(alltracksIndex > 0) {
				fileNameLowerNoSpace = fileNameToLower.substring(0, alltracksIndex) + "alltracks.bed";
			}
			
			br = new BufferedReader(new FileReader(sourceFileName));

			// in case regions file has no trackname
			int baseFileCount =1;
						
			//can work for single design files having covered, target, amplicon, missed and designfiles
			String columnNames = null;
			int rowCount = 0;
			boolean firstEntryAfterTrack = true;
			boolean columnNameInFile = false;
			// Widest field count seen in a headerless track, used to size the generated
			// column-name list; it is not reset between tracks.
			int columnLength = 0;
			// Counts lines read, blank ones included, minus lines rejected as unneeded, which undo
			// their increment below.
			int lineNumber = 0;
			while ((line = br.readLine()) != null) {
				lineNumber++;

				boolean isValidLine = true;
				if(line.trim().isEmpty())
					continue;
				
				// If the line has the track data, start a new entry for track and save the old one 
				boolean lineHasChRId = false;
				// Lines beginning with chr in any case count as data; anything else that is not a
				// track line or a '#' line is dropped below.
				if (line.toLowerCase().startsWith("chr"))
					lineHasChRId = true;
				
				
				// Each new track also gets a writer for rejected lines and starts out valid; both
				// writers of the previous track are closed first.
				if(line.toLowerCase().startsWith("track") && firstEntryAfterTrack==true) {
					
					if (trackPrintWriter != null)
						trackPrintWriter.close();
					
					if (invalidTrackEntriesPrintWriter != null)
						invalidTrackEntriesPrintWriter.close();
					
					isTrackNameInFile = true;
					columnNameInFile = false;
					
					if(line.contains("Target Regions")) { 			
						String newFileName = new String(fileNoExtn  + "_target.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));     	//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(outFolder, track.getTrackID());      //create Folders if not already exists
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);				//create Files if not already exists
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						// Rejected lines of this track go to <base name>_Invalid_track_enties.obj
						// in the track's own folder; the name comes from the file, not the track,
						// so each track folder holds its own copy.
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
						track.setValidBedFile(true);
					} else if(line.contains("Covered")) {			
						String newFileName = new String(fileNoExtn  + "_covered.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(outFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
						track.setValidBedFile(true);
					} else if(line.contains("Missed")) {			
						String newFileName = new String(fileNoExtn  + "_missed.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(outFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
						track.setValidBedFile(true);
					} else if(line.contains("Amplicons")) {			
						String newFileName = new String(fileNoExtn  + "_amplicons.bed");
						fileName = newFileName.substring(0, newFileName.indexOf("."));			//fileName without extension
						track = new Track(fileName, sourceFileName);
						rowCount = 0;
						File trackFolder = new File(outFolder, track.getTrackID());
						if(!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if(trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
						track.setValidBedFile(true);
					} else {
						String trackNameString = null;
						
						if (line.split("=").length > 1) { 
							String dataLine = line.split("=")[1];
							String trackNameData = "";
							if (dataLine.contains("\"")) {
								dataLine = dataLine.replaceAll("\"", "");
								dataLine = dataLine.trim();
							}
							if (dataLine.split(" ").length > 1) {
								trackNameData = dataLine.split(" ")[0];
							}

							if (trackNameData == null || trackNameData.isEmpty()) {
								trackNameString = new String(fileNoExtn  + "_" + baseFileCount++);
							} else {
								trackNameString = new String(fileNoExtn  + "_" + trackNameData);
							}
						} else {
							trackNameString = new String(fileNoExtn  + "_" + baseFileCount++);
						}
						String newFileName = new String(trackNameString + ".bed");

						track = new Track(trackNameString, sourceFileName);
						rowCount = 0;
						fileName = trackNameString;     //fileName without extension
						File trackFolder = new File(outFolder, track.getTrackID());
						if (!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if (trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
						track.setValidBedFile(true);
					}
					continue;
				}else {
					// Lines that are not track lines and start with neither chr nor '#', such as a
					// browser line, are printed and skipped. lineNumber is wound back so they do
					// not shift the first-line test below.
					if(!(line.toLowerCase().startsWith("track") || lineHasChRId || line.startsWith("#"))) {
						System.out.println("found unnecessory line : " + line + " on line NO " + lineNumber);
						--lineNumber;
						continue;
					}
					// Without a track line, the first accepted line opens a single track named
					// after the base name. Later track lines then fail the chromosome-name check
					// below and land in the invalid-entries file.
					if(!isTrackNameInFile) {
						
						if(trackPrintWriter != null)
							trackPrintWriter.close();
						
						firstEntryAfterTrack = false;
						
						String trackNameString = new String(fileNoExtn);
						trackNameString = trackNameString.replaceAll(" ", "_");
						fileName = trackNameString;

						String newFileName = new String(trackNameString + ".bed");

						track = new Track(trackNameString, sourceFileName);
						rowCount = 0;
						isTrackNameInFile = true;
						File trackFolder = new File(outFolder, track.getTrackID());
						if (!trackFolder.exists())
							trackFolder.mkdir();
						trackMap.put(fileName, track);
						File trackFile = new File(trackFolder, newFileName);
						if (trackFile.exists())
							trackFile.delete();
						trackPrintWriter = new PrintWriter(trackFile);
						invalidTrackEntriesPrintWriter = new PrintWriter(new File(trackFolder,fileNoExtn+"_Invalid_track_enties.obj"));
					}
				} 
				
				// A chr line as the first accepted line means the file has neither a track line
				// nor a header, so the track starts valid and is treated as headerless.
				if(line.toLowerCase().startsWith("chr") && lineNumber== 1) {
					track.setValidBedFile(true);
					columnNameInFile = false;
				}

				if(!columnNameInFile && line.startsWith("#") && !isTrackNameInFile) {
					columnNameInFile = true;
					track.setValidBedFile(true);
					String lineArry[] = line.split("\t");
						
					lineArry[0] = lineArry[0].replaceAll(lineArry[0], "#chrom");
					lineArry[1] = lineArry[1].replaceAll(lineArry[1], "chromStart");
					lineArry[2] = lineArry[2].replaceAll(lineArry[2], "chromEnd");
					
					StringBuilder newLine= new StringBuilder();
					
					for (int index = 0; index < lineArry.length; index++) {
						newLine.append(lineArry[index].trim());
						if (index < (lineArry.length - 1))
							newLine.append("\t");						
					}
					line = newLine.toString();
				} else if(!columnNameInFile && line.startsWith("#") && isTrackNameInFile) {
					columnNameInFile = true;
					track.setValidBedFile(true);
					String lineArry[] = line.split("\t");

					lineArry[0] = lineArry[0].replaceAll(lineArry[0], "#chrom");
					lineArry[1] = lineArry[1].replaceAll(lineArry[1], "chromStart");
					lineArry[2] = lineArry[2].replaceAll(lineArry[2], "chromEnd");
					StringBuilder newLine= new StringBuilder();
					for(int k=0; k < lineArry.length; k++) {	
						newLine.append(lineArry[k].trim());
						if(k < (lineArry.length -1))
							newLine.append("\t");
					}
					line = newLine.toString();
				} else if(!line.startsWith("#")) {
					String lineArry[] = line.split("\t");
					boolean isValid = isValidChrName(lineArry[0]);
					if(!isValid) {
						track.setValidBedFile(false);
						isValidLine = false;
					}
					try {
						int col2 = Integer.parseInt(lineArry[1]);
						int col3 = Integer.parseInt(lineArry[2]);
						
						if(col2 > col3) {							
							trackAndProblemMap.put(fileName, Messages.getMessage(151620));
							track.setValidBedFile(false);
							isValidLine = false;
						}
						
					} catch (NumberFormatException nfe) {
						trackAndProblemMap.put(fileName, Messages.getMessage(151621));
						track.setValidBedFile(false);
						isValidLine = false;
					} catch (ArrayIndexOutOfBoundsException aie) {
						trackAndProblemMap.put(fileName, Messages.getMessage(151622));
						track.setValidBedFile(false);
						isValidLine = false;
					}
				}
				
				// Column names are built as in splitBedFile, but each one passes through
				// checkAndReplaceExistingColName and the header line is rebuilt from the result.
				// With score listed, the track file's header reads
				// "#chrom\tchromStart\tchromEnd\tMy_Panel_covered_score".
				if(columnNameInFile && line.startsWith("#")) {
					String lineArry[] = line.split("\t");		
					if (line.startsWith("\t")) {
						line.replaceFirst("\t", "");
					}
					String newcolumnName = "";
					
					for(int j =0; j<lineArry.length; j++) {
						if(j == 0) {
							
							if (lineArry[j].contains("#")) {
								lineArry[j] = lineArry[j].replaceAll("#", "");
							}
						}
						lineArry[j] = checkAndReplaceExistingColName(lineArry[j].trim(), fileName);
						
							
						if(j != (lineArry.length -1)) {
							newcolumnName += lineArry[j].trim() + ";";
						} else {
							newcolumnName += lineArry[j].trim();
						}
					}
					line = "#" + newcolumnName.replaceAll(";", "\t");
					columnNames = newcolumnName;
					track.setColumnNames(columnNames);
				}
				
				// In a headerless track the column names are regenerated from the widest line seen
				// so far: lines of 3 and then 5 fields give five names. Lines with fewer than
				// three fields are rejected with a message.
				if(!columnNameInFile) {
					
					String lineArry[] = line.split("\t");

					if(lineArry.length > columnLength)
						columnLength = lineArry.length;


					if(lineArry.length >=3) {
						track.setColumnNames(getTrackColumnString(fileName, columnLength));
					} else {
						trackAndProblemMap.put(fileName, Messages.getMessage(151623));
						track.setValidBedFile(false);
						isValidLine = false;
					}
				}
						
				// Every non-header line is counted, rejected ones included, so the row count is
				// the number of data lines read, not the number written to the track file.
				if (!line.startsWith("#")) {  //To count Rows
					rowCount++;
					
				}
				track.setRowCount(rowCount);
				
				// Header lines keep isValidLine true and so go to the track file.
				if (isValidLine) {
					trackPrintWriter.println(line);
				} else {
					invalidTrackEntriesPrintWriter.println(line);
				}

				
				// Only valid data lines are split per chromosome, into <outFolder>/<track
				// ID>/<track file name>/<chromosome>.bed, with the same change-detection and
				// append rules as splitBedFile.
				if (isValidLine && !line.startsWith("#")) {
					// Creating different chromosome bed file
						
					if(previousTrackName == null || !previousTrackName.equalsIgnoreCase(fileName)) {
						previousChrName = null;
						previousTrackName = fileName;
						
						System.out.println("previousTrackName = " + previousTrackName);
						System.out.println("currentTrack = " + fileName);
						
						chromosomeNames = new HashSet<String>();
					}
					String[] trackLineArray = line.split("\t");
										
					//To ignore haplotype and fixed path
					String[] chrNamArry = trackLineArray[0].split("_");
					
					if(chrNamArry.length > 1) 
						continue;
					
					
					String trackCSVPath = new File(new File(outFolder, track.getTrackID()), fileName).getAbsolutePath();
										
					File tmpFile = new File(trackCSVPath);
					if(!tmpFile.exists()) {
						tmpFile.mkdir();
					}
					
					if(previousChrName == null || !previousChrName.equals(trackLineArray[0])) {
						previousChrName = trackLineArray[0];
						chromosomeNames.add(previousChrName);
						track.setChromosomeNames(chromosomeNames);
						tmpFile = new File(trackCSVPath, trackLineArray[0] + ".bed");
						if(chrPrintWriter != null)
							chrPrintWriter.close();
						chrPrintWriter = new PrintWriter(new FileWriter(tmpFile, true));
					}
					if(chrPrintWriter!= null) {
						chrPrintWriter.println(line);
						chrPrintWriter.flush();
					}			
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (invalidTrackEntriesPrintWriter != null)
					invalidTrackEntriesPrintWriter.close();
				
				if (trackPrintWriter != null)
					trackPrintWriter.close();
				
				if (chrPrintWriter != null)
					chrPrintWriter.close();
				
				if (br != null)
					br.close();
				
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return trackMap;
	}

	/**
	 * Resolves both paths canonically, following .. and symbolic links, and compares whole path
	 * elements, so /a/bc is not inside /a/b. An IOException while resolving counts as outside, and
	 * callers then skip the file.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Accepts chrX, chrY and chrM in any case; otherwise accepts anything that is an integer once
	 * the first lowercase "chr" is removed. chr7 and 22 pass, Chr7 and chr7_random fail, and chr-1
	 * passes because parseInt accepts a sign. Each rejected name prints a stack trace, and a null
	 * name throws before the try.
	 */
	public static boolean isValidChrName(String chrName) {
		if (chrName.equalsIgnoreCase("chrx") || chrName.equalsIgnoreCase("chry") || chrName.equalsIgnoreCase("chrm")) {
			return true;
		} else {
			try {
				String value = chrName.replaceFirst("chr", "");
				Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Generates semicolon-separated default column names for a headerless track with bedFieldCount
	 * fields. The first three come from messages as they are, fields 4 to 12 get the track name
	 * and '_' as a prefix, and fields beyond 12 add nothing. The trailing ';' is cut off, so
	 * bedFieldCount must be at least 1; callers pass 3 or more.
	 */
	private static String getTrackColumnString(String fileName, int bedFieldCount) {
		/* this is getting used when we dont have any column names in the file*/ 
		StringBuilder columName = new StringBuilder("");
		String trackName = fileName + "_";

		for(int count =1; count <= bedFieldCount; count++) {
			switch(count) {
				case 1: columName.append(Messages.getMessage(151539) + ";");
				break;
				case 2: columName.append(Messages.getMessage(151540) + ";");
				break;
				case 3: columName.append(Messages.getMessage(151541) + ";");
				break;
				case 4: columName.append(trackName + Messages.getMessage(151542) + ";");
				break;
				case 5: columName.append(trackName + Messages.getMessage(151543) + ";");
				break;
				case 6: columName.append(trackName + Messages.getMessage(151544) + ";");
				break;
				case 7: columName.append(trackName + Messages.getMessage(151545) + ";");
				break;
				case 8: columName.append(trackName + Messages.getMessage(151546) + ";");
				break;
				case 9: columName.append(trackName + Messages.getMessage(151547) + ";");
				break;
				case 10: columName.append(trackName + Messages.getMessage(151548) + ";");
				break;
				case 11: columName.append(trackName + Messages.getMessage(151549) + ";");
				break;
				case 12: columName.append(trackName + Messages.getMessage(151550) + ";");
				break;
			}

		}
		return columName.toString().substring(0, columName.length() - 1);
	}

	/**
	 * Splits a combined all-tracks BED file into one file per track next to the source. Tracks in
	 * sortTrackList are also split into per-chromosome files, which sortFiles then rebuilds. A
	 * source whose name lacks "alltracks" goes through unionofFiles and sortFiles over its folder
	 * instead. Returns the shared row-count map, with interval sizes recorded even after an error.
	 */
	public static HashMap<String, Integer> splitAllTracks(String sourceFileName, String designName) {
		// Reset so sizes reflect only this call. An all-tracks file found by unionofFiles calls
		// this method again, which resets them before the rest of the union runs.
		minIntervalSize = maxIntervalSize = -1;
		BufferedReader br = null;
		String line = "";
		PrintWriter out = null;
		PrintWriter chrOut = null;
		String previousTrackName = null;
		String chrName = null;
		
		Properties prop = readDesignTrackPropFile();
		// Loads the track lists here so the sortTrackList and min-max checks below use the current
		// settings.
		readSureDesignFileTrackFileList();
		
		if(sourceFileName.toLowerCase().contains("alltracks")) {
			try {
				System.out.println("BedUtil: All tracks files is present....");
				File file = new File(sourceFileName);
				String parentDir = file.getParent();
				String fileNameToLower = file.getName().toLowerCase();
				// Output names replace "alltracks.bed" in the lowercase source name. For
				// Panel_AllTracks.bed the pattern is panel_alltracks.bed, and a Covered track
				// whose property value is covered.bed is written to panel_covered.bed. When
				// "alltracks" starts the name, the whole lowercase name is kept as the pattern.
				String fileNameLowerNoSpace = fileNameToLower;
				
				int alltracksIndex = fileNameToLower.indexOf("alltracks");			
				String allTrackFileName = "alltracks.bed";
				if (alltracksIndex > 0)
					fileNameLowerNoSpace = fileNameToLower.substring(0, alltracksIndex) + allTrackFileName;			
				
				
				br = new BufferedReader(new FileReader(sourceFileName));
				
				int rowCount = 0;
				while ((line = br.readLine()) != null) {
					
					if(line.isEmpty())
						continue;
					
					// Before the new name is read, the previous track's writers are closed and its
					// row count is stored under the old currentTrack, because getTrackName
					// overwrites currentTrack.
					if(line.toLowerCase().startsWith("track")) {
						
						if(out != null) {
							out.flush();
							out.close();
						}
						
						if(chrOut != null) {
							chrOut.flush();
							chrOut.close();
						}
						
						if(currentTrack !=null) {
							mapofRowCounts.put(currentTrack.replaceAll(" ", "_"), rowCount);
						}
						rowCount = 0;
						
						String fileName = getTrackName(line);
						
						// Tracks named in the design track properties take their file name from
						// the property value; other tracks use the lowercase track name plus .bed.
						if(prop.getProperty(fileName) != null) {
							
							File trackFile = new File(parentDir, fileNameLowerNoSpace.replaceFirst(allTrackFileName, prop.getProperty(fileName)));
							// Without a design name, an existing file is kept and a numbered copy
							// is written instead, 1_panel_covered.bed and then
							// 2_panel_covered.bed; with a design name, the old file is replaced.
							if (designName == null) {
								int count = 1;
								while (trackFile.exists()) {
									trackFile = new File(parentDir, count + "_" + fileNameLowerNoSpace.replaceFirst(allTrackFileName, prop.getProperty(fileName)));
									count++;
								}
							} else {
								if(trackFile.exists())
									trackFile.delete();
							}
							
							out = new PrintWriter(trackFile);
							
						} else {
							File trackFile = new File(parentDir, fileNameLowerNoSpace.replaceFirst(allTrackFileName, fileName.toLowerCase() + ".bed"));
							
							if(trackFile.exists())
								trackFile.delete();
							
							if (out != null) 
								out.close();
								
							
							out = new PrintWriter(trackFile);
						}
					} else {

						// Data lines before the first track line have no writer and are neither
						// written nor counted.
						if (out != null) {

							// Only tracks in sortTrackList are split per chromosome, into <source
							// folder>/<property value without .bed, or the track name>/. Files are
							// named from the pattern with <prefix>_<chromosome>.bed, where the
							// prefix is the folder name up to its first '_': folder covered gives
							// panel_covered_chr1.bed.
							if (currentTrack != null && sortTrackList.contains(currentTrack)) {

								if (previousTrackName == null || !previousTrackName.equalsIgnoreCase(currentTrack)) {
									chrName = null;
									previousTrackName = currentTrack;
									System.out.println("previousTrackName = " + previousTrackName);
									System.out.println("currentTrack = " + currentTrack);
								}

								String[] trackLineArray = line.split("\t");

								// To ignore haplotype and fixed path
								String[] chrNamArry = trackLineArray[0].split("_");
								// For sorted tracks, a chromosome field containing '_' skips the
								// whole line, including its count and the track file; other tracks
								// keep such lines.
								if (chrNamArry.length > 1) {
									continue;
								}

								String parentFolder = currentTrack.replaceAll(" ", "_");
								if (prop.getProperty(currentTrack.replaceAll(" ", "_")) != null && !prop.getProperty(currentTrack.replaceAll(" ", "_")).isEmpty())
									parentFolder = prop.getProperty(currentTrack.replaceAll(" ", "_")).replace(".bed", "");

								File trackFolder = new File(parentDir, parentFolder);
								if (!trackFolder.exists())
									trackFolder.mkdir();

								String chrFilePrefixName = parentFolder;
								if (parentFolder.contains("_"))
									chrFilePrefixName = parentFolder.split("_")[0];

								// A new chromosome opens an appending writer when its file name
								// stays inside the track folder; otherwise nothing is written
								// until the next chromosome.
								if (chrName == null || !chrName.equals(trackLineArray[0])) {
									chrName = trackLineArray[0];
									File tmpChrFile = new File(trackFolder, fileNameLowerNoSpace.replaceFirst(allTrackFileName, chrFilePrefixName.toLowerCase() + "_" + trackLineArray[0] + ".bed"));
									if (isInsideFolder(trackFolder, tmpChrFile)) {
										chromosomeNames.add(chrName);
										chrOut = new PrintWriter(new FileWriter(tmpChrFile, true));
									} else {
										if (chrOut != null)
											chrOut.close();
										chrOut = null;
									}
								}
								if (chrOut != null) {
									chrOut.println(line);
									chrOut.flush();
								}
							}

							rowCount++;
							
							// Interval sizes come only from listed tracks; a line whose start or
							// end is not an integer throws, and the outer catch ends the split.
							if (currentTrack != null && runMinMaxIntervalCheckTrackList.contains(currentTrack)) {
								calculateMinMaxInetervalSize(line);
							}
							
							out.println(line);
							out.flush();
						}
					}
					
				}
				
				// The last track has no following track line, so its count is stored after the
				// loop.
				if(currentTrack !=null) {
					mapofRowCounts.put(currentTrack.replaceAll(" ", "_"), rowCount);
				}

				if (out != null) {
					out.flush();
					out.close();
				}
				
				// With a design name, the per-chromosome files are merged back into the sorted
				// track files. The second argument is the lowercase source name without
				// "alltracks.bed", which sortFiles only logs.
				if (designName != null) {
					sortFiles(parentDir, fileNameLowerNoSpace.replaceFirst(allTrackFileName, ""));
				}
			} catch (Exception e) {
				System.out.println("exception:: " + e);
				e.printStackTrace();
			} finally {
				
				// Stored in finally so callers always find both keys, holding -1 when no interval
				// was measured.
				mapofRowCounts.put("MINIMUM_INTERVAL_SIZE", minIntervalSize);
				mapofRowCounts.put("MAXIMUM_INTERVAL_SIZE", maxIntervalSize);
				
				try {
					if (out != null)
						out.close();
					if(chrOut != null)
						chrOut.close();
					if(br != null)
						br.close();
				} catch (IOException ex) {
					System.out.println("exception:: " + ex);
					ex.printStackTrace();
				}
			}
		} else {
				System.out.println("BedUtil: No all tracks file found....extracting remaining files....");

				// Not an all-tracks file: every .bed file in the source's folder is grouped by
				// track and combined, then the sorted tracks are rebuilt.
				File file = new File(sourceFileName);
				unionofFiles(file, designName);
				sortFiles(file.getParent(), designName);
				mapofRowCounts.put("MINIMUM_INTERVAL_SIZE", minIntervalSize);
				mapofRowCounts.put("MAXIMUM_INTERVAL_SIZE", maxIntervalSize);
		}

		return mapofRowCounts;
	}
	
	/**
	 * For each probe type, collects the first file in that probe's folder whose name ends with
	 * each track's property value. It then unions each track's files into designFile's folder and
	 * rebuilds the sorted tracks there. The probes.bed entry is never collected. Returns the
	 * shared row-count map with this call's interval sizes.
	 */
	public static HashMap<String, Integer> splitCytoseq(File designFile, List<String> probeType, String designName,
			String addOnDesignPath, Map<String, String> probeTypeSourcePath) {
		
		Properties prop = readDesignTrackPropFile();
		HashMap<String, ArrayList<File>> track_FileName_map = new HashMap<>();
		minIntervalSize = maxIntervalSize = -1;
		readSureDesignFileTrackFileList();
		
		for(String probe : probeType) {
			
			File designFolder = null;
			// A non-blank path configured for the probe type wins; otherwise the folder is
			// addOnDesignPath/probe.
			if (probeTypeSourcePath != null && probeTypeSourcePath.get(probe) != null && !probeTypeSourcePath.get(probe).trim().isEmpty())
				designFolder = new File(probeTypeSourcePath.get(probe));
			else 
				designFolder = new File(addOnDesignPath, probe);
			
			for (Enumeration en = prop.keys(); en.hasMoreElements();) {
	
		        String prop_key = en.nextElement().toString();
		
		        String value = prop.getProperty(prop_key.toString());	
		        
		        if(value.toString().equals("probes.bed")) 
		        	continue;
		        
		        // A missing folder makes list return null, and the track is skipped for this
		        // probe; when several files match, only the first in listing order is taken.
		        String fileName[] = designFolder.list(new DesignFileFilter(value.toString()));
		        		
				if(fileName !=null && fileName.length != 0) {
					
					ArrayList<File> temp = new ArrayList<>();
					
					if(track_FileName_map.containsKey(prop_key)) 
						temp = track_FileName_map.get(prop_key);

					temp.add(new File(designFolder, fileName[0]));
					
					track_FileName_map.put(prop_key, temp);
				}
			}
		}
		
		// Unlike unionofFiles, a single file also goes through bedUnion, so every track is merged
		// the same way.
		for(String key : track_FileName_map.keySet()) {
			
			System.out.println("BedUtil: unionofFiles function...Found file with key:: " + key);
			
			ArrayList<File> temp_files = track_FileName_map.get(key);
			
			if(!temp_files.isEmpty()) {
				System.out.println("BedUtil: unionofFiles function...Bed union of file with key:: " + key);
				bedUnion(designFile, designName, temp_files, key);
			} 
		}
		
		System.out.println("BedUtil: exiting from unionofFiles function...");
		
		sortFiles(designFile.getAbsolutePath(), designName);
		mapofRowCounts.put("MINIMUM_INTERVAL_SIZE", minIntervalSize);
		mapofRowCounts.put("MAXIMUM_INTERVAL_SIZE", maxIntervalSize);
		
		return mapofRowCounts;
	}
	
	/**
	 * For each track in sortTrackList, finds the track file in parentDir by its property-value
	 * suffix, leaving out analyzable-target files. It rewrites that file from the per-chromosome
	 * files in the matching subfolder and stores the written count as the track's row count.
	 * designName is only logged. Each listed track needs an entry in the design track properties,
	 * otherwise toLowerCase on the missing value throws.
	 */
	public static void sortFiles(String parentDir, String designName) {
		System.out.println("BedUtil: sortFiles function... design name parameter value:: " + designName);
		
		Properties prop = readDesignTrackPropFile();
		

		for (String track : sortTrackList) {
			
			// Amplicons are sorted without merging overlapping intervals
			boolean isAmplicon = false;
			// Amplicons keep overlapping and duplicate intervals; all other tracks have overlaps
			// merged.
			if(track.equalsIgnoreCase("Amplicons")) {
				isAmplicon = true;
			}
			
			String trackStrModified = prop.getProperty(track.replace(" ", "_")).toLowerCase();
			File[] trackFiles = (new File(parentDir).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.toLowerCase().endsWith(trackStrModified)
							&& !filename.toLowerCase().endsWith(prop.getProperty("AnalyzableTarget").toLowerCase()))
						return true;
					else
						return false;
				}
			}));
			if (trackFiles != null && trackFiles.length > 0) {
				// The subfolder is the property value without .bed, cut at its first '_'.
				String folderName = track.replaceAll(" ", "_");
				if ((prop.getProperty(folderName) != null) && !prop.getProperty(folderName).isEmpty()) {
					folderName = prop.getProperty(folderName).replaceAll(".bed", "");
				}

				if (folderName.contains("_")) {
					folderName = folderName.split("_")[0];
				}
				File[] chrFiles = (new File(parentDir, folderName).listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.toLowerCase().endsWith(".bed")) {
							return true;
						} else {
							return false;
						}
					}
				}));
				if(chrFiles != null && chrFiles.length > 0) {
					// The shared file-name prefix is taken from the first file up to and including
					// its last '_': .../covered/panel_covered_chr1.bed gives
					// .../covered/panel_covered_ and chromosome chr1. The splitters here do not
					// write files for chromosome names containing '_', so the last '_' precedes
					// the name. Files with a different prefix are ignored.
					String fileName = chrFiles[0].getAbsolutePath();
					String chrFilePrefix = fileName.substring(0, fileName.lastIndexOf("_")+1);
					Set<String> trackChrNames = new HashSet<String>();
					for (File chrFile : chrFiles) {
						String chrPath = chrFile.getAbsolutePath();
						if (chrPath.startsWith(chrFilePrefix))
							trackChrNames.add(chrPath.substring(chrFilePrefix.length(), chrPath.length() - ".bed".length()));
					}
					// Only the first matching track file is rewritten.
					int rowCount = sort(trackFiles[0], chrFilePrefix, trackChrNames, false, null, isAmplicon);
					mapofRowCounts.put(track.replace(" ", "_"), rowCount);
				}
			}

		}
		
	}
	
	/**
	 * Rebuilds trackFile from per-chromosome files named chrFilePrefix + name + ".bed". The file
	 * is deleted; then each chromosome, in ChromosomeComparator order, is read, merged unless
	 * isAmplicon, sorted with IntervalComparator and appended. The optional header is written
	 * once, before the first chromosome. Returns the number of intervals written; when trackFile
	 * does not exist, nothing happens and 0 is returned.
	 */
	public static int sort(File trackFile, String chrFilePrefix, Set<String> chromosomeFNames, boolean columnHeaderFlag, String columnHeaderValues, boolean isAmplicon){
		System.out.println("BedUtil sort function started...... ");
		System.out.println("BedUtil: sort function...track File path to replace:: " + trackFile);
		System.out.println("BedUtil: sort function...chr File path:: " + chrFilePrefix);
		
		int totalCount = 0;
		
		if(trackFile.exists()) {
			trackFile.delete();
			System.out.println("BedUtil: sort function...track file exist");
			
			ArrayList<String> orderedChrFileNames = new ArrayList<>(chromosomeFNames);
			// Chromosome order comes from ChromosomeComparator, not from the set's iteration
			// order.
			Collections.sort(orderedChrFileNames, new ChromosomeComparator());
			
			System.out.println(orderedChrFileNames);
			
			boolean isFirst = true;
			for (String name : orderedChrFileNames) {
				
				 Set<Interval> tempChrItervalset = null;
				 //Amplicon
				ArrayList<Interval> tempChrIntervallist = null;
				
				
				String chrFileName = chrFilePrefix+name+".bed";
				System.out.println("BedUtil: sort function...chr track file path:: " + chrFileName);
				
				if(!isAmplicon)
					tempChrItervalset = sortAndMergeOverlappingIntervals(name, chrFileName);
				else
					tempChrIntervallist = getIntervalListByChr(chrFileName);
				
				List<Interval> tempChrIntervalList;
				
				if(!isAmplicon)
					tempChrIntervalList = new ArrayList<Interval>(tempChrItervalset);
				else 
					tempChrIntervalList =  tempChrIntervallist;

				// The merge returns a HashSet, which loses order, so the intervals are sorted
				// again before writing.
				Collections.sort(tempChrIntervalList, new IntervalComparator());
				
				PrintWriter out = null;
				try {
					out = new PrintWriter(new FileWriter(trackFile, true));
					
					if (columnHeaderFlag && isFirst) {
						out.println(columnHeaderValues);
						isFirst = false;
					}
					
					for(Interval interval : tempChrIntervalList) {

						// Intervals read by getIntervalListByChr carry their extra columns as the
						// name, each followed by a tab, so these lines keep the source's extra
						// columns.
						if (interval.getName()!= null && !interval.getName().isEmpty()) {
						out.println(interval.getSequence() + "\t" + interval.getStart() + "\t" + interval.getEnd()+ "\t"+interval.getName());
					} else {
						out.println(interval.getSequence() + "\t" + interval.getStart() + "\t" + interval.getEnd());
					}
						
					}
					out.flush();
					out.close();
					// A chromosome whose writer fails adds nothing to the total.
					totalCount = totalCount + tempChrIntervalList.size(); 
						
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					totalCount = totalCount + 0;
				} catch(IOException ioe) {
					ioe.printStackTrace();
					totalCount = totalCount + 0;
				}
			}
		}
		return totalCount;
	}


	private static void calculateMinMaxInetervalSize(String line) {
		
		String[] columns = line.split("\t");
		int col2 = Integer.parseInt(columns[1]);
		int col3 = Integer.parseInt(columns[2]);
		
		if(col2 > col3) {
			
		} else {
			int intervalSize = col3 - col2;
			
			if (minIntervalSize == -1)
				minIntervalSize = intervalSize;
			else {
				if (minIntervalSize > intervalSize)
					minIntervalSize = intervalSize;
			}
			
			if (maxIntervalSize == -1)
				maxIntervalSize = intervalSize;
			else {
				if (maxIntervalSize < intervalSize)
					maxIntervalSize = intervalSize;
			}
		}
	}
	
	/**
	 * Adds fileName to trackFileMap under every design track property key whose value ends the
	 * file name, ignoring case. A file matching several values, as when one value is a suffix of
	 * another, is listed under each key.
	 */
	public static void getDesignTrack(String fileName, Map<String, List<String>> trackFileMap) {

		Properties prop = readDesignTrackPropFile();

		prop.entrySet().stream().filter(f -> {
			if (fileName.toLowerCase()
					.endsWith(f.getValue().toString().toLowerCase()))
				return true;
			else
				return false;
		}).forEach(f -> {
			List<String> tempList = trackFileMap.get(f.getKey().toString());
			if(tempList == null) {
				tempList = new ArrayList<>();
			}
			tempList.add(fileName);
			trackFileMap.put(f.getKey().toString(), tempList);
		});
	}

	/**
	 * Groups the .bed files in the file's folder by track and combines each group into the
	 * design's files. Any all-tracks file is split first with no design name, so existing outputs
	 * are kept, and the folder is listed again so the split results are grouped too.
	 */
	private static void unionofFiles(File file, String designName) {

		System.out.println("BedUtil: unionofFiles function...");
		File parentDir = file.getParentFile();

		Properties prop = readDesignTrackPropFile();
		HashMap<String, ArrayList<File>> track_FileName_map = new HashMap<>();
		
		for (String fName : parentDir.list()) {
			if (fName.toLowerCase().contains("alltracks")) {
				System.out.println("BedUtil: unionofFiles function...found all tracks file.. splitting file...");
				splitAllTracks(parentDir + File.separator + fName, null);
			}
		}
		
		for (String fName : parentDir.list()) {
			
			// All-tracks sources and names containing designFile are skipped, so their content is
			// not combined a second time.
			if(fName.toLowerCase().contains("alltracks") || fName.contains("designFile"))
				continue;

			if(!fName.endsWith(".bed"))
				continue;

			ArrayList<File> temp = new ArrayList<>();

			// A file goes to the first property key whose value appears in its lowercase name;
			// properties enumerate in hash order, so when several values match, which key wins is
			// not fixed.
			for (Enumeration en = prop.keys(); en.hasMoreElements();) {
				
				String prop_key = en.nextElement().toString();
				String value = prop.getProperty(prop_key);
				if (fName.toLowerCase().contains(value.toString().toLowerCase())) {
					
					if(fName.toLowerCase().contains("covered_probes.bed")) {
						String newFileName = "covered.bed";
					}
					
					// Reuses the key's existing list so several files of one track collect
					// together.
					if(track_FileName_map.containsKey(prop_key)) 
						temp = track_FileName_map.get(prop_key);

					temp.add(new File(parentDir, fName));
					
					track_FileName_map.put(prop_key, temp);
					break;
				}
			}
			
			// Files that match no track value are treated as Covered.
			if (temp.isEmpty()) {
				temp = track_FileName_map.getOrDefault("Covered", temp);
				temp.add(new File(parentDir, fName));
				
				track_FileName_map.put("Covered", temp);
			}
		}

		for(String key : track_FileName_map.keySet()) {
			
			System.out.println("BedUtil: unionofFiles function...Found file with key:: " + key);
			
			ArrayList<File> temp_files = track_FileName_map.get(key);
			
			if(!temp_files.isEmpty()) {
				// Several files are unioned and merged; a single file is split per chromosome by
				// readFile without merging.
				if (temp_files.size() > 1) {
					System.out.println("BedUtil: unionofFiles function...Bed union of file with key:: " + key);
					bedUnion(parentDir, designName, temp_files, key);
				} else {
					System.out.println("BedUtil: unionofFiles function...no union of file with key:: " + key + " as file count is less than 1");
					readFile(parentDir, designName, temp_files.get(0), key);
				}
			} 
		}
		System.out.println("BedUtil: exiting from unionofFiles function...");
	}
	
	/**
	 * Writes <destinationPath>/<design name>_<AnalyzableTarget value>, appending for each
	 * chromosome the intersection of target and covered intervals read from the per-chromosome
	 * subfolders. The flat target and covered files in destinationPath only decide which inputs
	 * exist. If one is absent, the other is intersected with itself. Returns the number of
	 * intervals written, or -1 when neither input exists.
	 */
	public static int createAnalyzableTargetFile(String destinationPath, String designFileName, Set<String> chromosomeFNames) {	
		System.out.println("BedUtil: createAnalyzableTargetFile function..." + designFileName);
		
		Properties prop = readDesignTrackPropFile();
	
		boolean targetPresentFlag = true;
		boolean coveredPresentFlag = true;
	
		String designFile = designFileName;

		System.out.println("design analyzableFileName before "+designFile);

		
		// The trailing '_' separates the design name from the file suffix; it is added only when
		// missing, so "D72" and "D72_" give the same name.
		if (!designFile.endsWith("_"))
			designFile = designFile + "_";
		
		System.out.println("design analyzableFileName after "+designFile);
		
		String analyzableFileName = prop.getProperty("AnalyzableTarget");
		File analyzableTargetbedFile = new File(destinationPath, designFile + analyzableFileName);
		
		System.out.println("analyzableTargetbedFile "+analyzableTargetbedFile.getAbsolutePath());

		// bedIntersect appends, so an old file is removed first.
		if(analyzableTargetbedFile.exists()) 
			analyzableTargetbedFile.delete();
		
		File[] targetFile = null;
		File[] coveredFile =null;
		
		File folder = new File(destinationPath);
		targetFile = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				if(name.toLowerCase().endsWith(prop.getProperty("Target Regions".replace(" ", "_")).toLowerCase())) {
					return true;
				} else
					return false; 
			}
		});
		
		if(targetFile == null || targetFile.length == 0 || !targetFile[0].exists()) {
			targetPresentFlag = false;
		} else {
			System.out.println("BedUtil: createAnalyzableTargetFile function...Target File path:: " + Arrays.toString(targetFile));
		}
			
		
		coveredFile = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				if(name.toLowerCase().endsWith(prop.getProperty("Covered").toLowerCase())) {
					return true;
				} else 
					return false;
			}
		});
		
		if(coveredFile == null || coveredFile.length == 0 || !coveredFile[0].exists()) {
			coveredPresentFlag = false;
		} else {
			System.out.println("BedUtil: createAnalyzableTargetFile function...Covered File path:: " + Arrays.toString(coveredFile));
		}
		
		System.out.println("BedUtil: createAnalyzableTargetFile function...is Target File path present:: " + targetPresentFlag);
		System.out.println("BedUtil: createAnalyzableTargetFile function...is Covered File path present:: " + coveredPresentFlag);
		
		if (targetPresentFlag || coveredPresentFlag) {
			
			int count =0;
			
			// Chromosome names from ChromosomeUtil are sorted with ChromosomeComparator, so the
			// output is written in chromosome order.
			List<String> chrFileNames = Arrays.asList(ChromosomeUtil.getChrNames());
						
			Collections.sort(chrFileNames, new ChromosomeComparator());			
			System.out.println(chrFileNames);
			
			String folderName = prop.getProperty("Target Regions".replace(" ", "_")).replace(".bed", "");
			File chrTargetBedFolder = new File(destinationPath, folderName);
			
			folderName = prop.getProperty("Covered").replace(".bed", "");
			File chrCoveredBedFolder = new File(destinationPath, folderName);
			
			for(String name : chrFileNames) {
				
				ArrayList<Interval> targetList = new ArrayList<Interval>();
				ArrayList<Interval> coveredList = new ArrayList<Interval>();
				
				// Per-chromosome files are found by the name suffix <chromosome>.bed in each
				// subfolder, and only the first match is read.
				File[] targetBedFileList = chrTargetBedFolder.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File file, String name1) {
						if(name1.toLowerCase().endsWith(name.toLowerCase()+(".bed").toLowerCase())) {
							return true;
						} else {
							return false;
						}
					}
				});
				
				
				if(targetBedFileList !=null && targetBedFileList.length > 0) {
					targetList = BedUtil.getIntervalListByChr(targetBedFileList[0].getAbsolutePath());
				}
				
				
				File[] coveredBedFileList = chrCoveredBedFolder.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File file, String name1) {
						if(name1.toLowerCase().endsWith(name.toLowerCase()+(".bed").toLowerCase())) {
							return true;
						} else {
							return false;
						}
					}
				});
				
				if(coveredBedFileList != null && coveredBedFileList.length > 0) {
					coveredList = BedUtil.getIntervalListByChr(coveredBedFileList[0].getAbsolutePath());
				}
				
				// With one input missing, each list is intersected with itself, so with merging on
				// the result is the union of that list's intervals.
				if (!targetPresentFlag)
					targetList = coveredList;
				else if (!coveredPresentFlag)
					coveredList = targetList;

				// Chromosomes with no intervals on either side add nothing.
				if(targetList == null || targetList.isEmpty() || coveredList == null || coveredList.isEmpty()) 
					continue;
				
				count = count+bedIntersect(targetList, coveredList, analyzableTargetbedFile);
				
			}	
			System.out.println("BedUtil: exit from createAnalyzableTargetFile function...");
			return count;
		}
		return -1;
	}

	/**
	 * Splits one track file into per-chromosome files named <design
	 * name>_<folder>_<chromosome>.bed, for the Target Regions, Covered and Covered Probes tracks
	 * only; every other track is only counted. Covered lines update the interval sizes. The row
	 * count is stored as 0 before reading, so a failing read leaves 0, while a missing file stores
	 * nothing.
	 */
	private static void readFile(File parentDir, String designName, File file, String key) {

		System.out.println("BedUtil: readFile function: start...");
		PrintWriter chrOut = null;
		BufferedReader br = null;
		String line = null;
		String previousChrName = null;
		
		// key arrives with underscores, for example Target_Regions, and is turned back into the
		// spaced name that the checks below compare against.
		currentTrack = key.replace("_", " ");
		Properties prop = readDesignTrackPropFile();
		
		if(!file.exists()) {
			return;
		}
		
		try {
			br = new BufferedReader(new FileReader(file));
			
			int rowCount = 0;
			mapofRowCounts.put(currentTrack.replace(" ", "_"), rowCount);
			
			while((line = br.readLine()) != null) {
				// Only lines starting with chr in any case are read; headers and comments are
				// neither split nor counted.
				if(line.isEmpty() || !line.toLowerCase().startsWith("chr"))
					continue;
				
				if(currentTrack != null && (currentTrack.equals("Target Regions") || currentTrack.equals("Covered") || currentTrack.equals("Covered Probes"))) {
					String dirName="";
					if (currentTrack.equals("Target Regions")) {
						dirName = "Target Regions".replaceAll(" ", "_");
					} else if (currentTrack.equals("Covered")) {
						dirName = "Covered".replaceAll(" ", "_");
					} else if (currentTrack.equals("Covered Probes")) {
						dirName = "Covered Probes".replaceAll(" ", "_");
					}
					// The folder is the track's file name without .bed, as sortFiles and bedUnion name it.
					dirName = prop.getProperty(dirName, dirName).replace(".bed", "");
					
					String[] trackLineArray = line.split("\t");
					
					//To ignore haplotype and fixed path
					String[] chrNamArry = trackLineArray[0].split("_");
					// For the three split tracks, a chromosome containing '_' also skips the
					// line's count; other tracks count such lines.
					if(chrNamArry.length > 1) {
						continue;
					}
					
					File trackFolder = new File(parentDir, dirName);
					if(!trackFolder.exists())
						trackFolder.mkdir();

					// A new appending writer opens when the chromosome changes and its file stays
					// inside the track folder; otherwise writing pauses until the next chromosome.
					if(previousChrName == null || !previousChrName.equals(trackLineArray[0])) {
						previousChrName = trackLineArray[0];
						File tmpChrFile = new File(trackFolder, designName +"_"+dirName.toLowerCase()+ "_" + previousChrName + ".bed");
						if (isInsideFolder(trackFolder, tmpChrFile)) {
							chromosomeNames.add(previousChrName);
							chrOut = new PrintWriter(new FileWriter(tmpChrFile, true));
						} else {
							if (chrOut != null)
								chrOut.close();
							chrOut = null;
						}
					}
					if(chrOut != null) {
						chrOut.println(line);
						chrOut.flush();
					}
					
					if(currentTrack.equals("Covered"))
						calculateMinMaxInetervalSize(line);
				}
				rowCount++;
			}
			
			if(currentTrack !=null)
				mapofRowCounts.put(currentTrack.replace(" ", "_"), rowCount);
			
		} catch(Exception e) {
			System.out.println("exception:: " + e);
			e.printStackTrace();
		} finally {
			try {
				if(chrOut != null)
					chrOut.close();
				
				if(br != null)
					br.close();
			} catch (IOException ex) {
				System.out.println("exception:: " + ex);
				ex.printStackTrace();
			}
		}
		
		System.out.println("BedUtil: readFile function: exit...");
		
	}

	/**
	 * Reads intervals from a tab-separated file, skipping lines with fewer than three fields and
	 * chromosome names containing '_'. Columns after the third become the interval name, each
	 * followed by a tab, so "chr1\t10\t20\tgeneA\t+" has the name "geneA\t+\t". A missing file
	 * gives an empty list. A line of three or more fields whose start or end is not an integer,
	 * such as a #chrom header, throws NumberFormatException to the caller.
	 */
	public static ArrayList<Interval> getIntervalListByChr(String fileName){
		BufferedReader br = null;
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		String str = "";

		try {
			File f = new File(fileName);
			if (f.exists()) {
				br = new BufferedReader(new FileReader(f));
				while ((str = br.readLine()) != null) {
					String[] columns = str.split("\t");
					
					if (columns.length < 3) {
						continue;
					}
					//To ignore haplotype and fixed path
					String[] chrNamArry = columns[0].split("_");
					if(chrNamArry.length > 1) {
						continue;
					}
					
					// intervals whose start is greater than their end are skipped
					if(Integer.parseInt(columns[1]) <= Integer.parseInt(columns[2])) {
						
						String name="";
						if(columns.length > 3) {
							for(int count=3; count < columns.length; count++) {
								name = name +columns[count] + "\t";
							}
						}
						intervals.add(new Interval(columns[0], Integer.parseInt(columns[1]), Integer.parseInt(columns[2]), false, name));	
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return intervals;
	}
	
	/**
	 * Returns the text between the first pair of double quotes with spaces turned into
	 * underscores, and stores the unchanged text in currentTrack: track name="Target Regions" sets
	 * Target Regions and returns Target_Regions. A line without a quote throws, which ends the
	 * caller's split.
	 */
	private static String getTrackName(String str) {
		
		String delims = " ";
		String[] tokens = str.split("\"");
		
		System.out.println("track name is:: " + tokens[1]);
		
		return (currentTrack = tokens[1]).replaceAll(" ", "_");
	}
	
	/**
	 * Sorts both lists in place, then compares every pair, so the work grows as n·m. It keeps the
	 * overlap of each intersecting pair when its start differs from its end: target 100–200 and
	 * covered 150–300 give 150–200, while 100–200 and 200–300 give 200–200, which is dropped. Each
	 * result's chromosome, start and end are appended to the file, and the count written is
	 * returned.
	 */
	public static int bedIntersect(ArrayList<Interval> list1, ArrayList<Interval> list2, File analyzableTargetbedFile){
		int length = 0;
		Collections.sort(list1, new IntervalComparator());
		Collections.sort(list2, new IntervalComparator());
		
		 ArrayList<Interval> list3 = new ArrayList<Interval>();
		try {
			for(Interval temp1 : list1) {
				for(Interval temp2 : list2) {
					if(temp1.intersects(temp2)) {
						Interval interval = temp1.intersect(temp2);
						
						if(interval.getStart() != interval.getEnd()) {
							System.out.println(interval);
							list3.add(interval);
						}
					}
				}
			}
			
			// Merging is on unless ENABLE_MERGE_FOR_ANALYZABLE is false; it needs sorted input,
			// and it collapses the overlapping results that different pairs produce for the same
			// region.
			if (PipelineUtil.getBooleanProperty("ENABLE_MERGE_FOR_ANALYZABLE", Boolean.TRUE)) {
				Collections.sort(list3, new IntervalComparator());
				list3 = merge(list3, true);
			}
			
			length = list3.size();
			
			List<String> temp= new ArrayList<>();
		
			for(Interval i: list3) {
				String str1 = i.getSequence()+"\t"+i.getStart() + "\t" + i.getEnd();
				System.out.println(str1);
				temp.add(str1);
			}
			FileUtils.writeLines(analyzableTargetbedFile, temp, true);
			
		} catch (FileNotFoundException e) {
			System.out.println("exception:: " + e);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return length;
	}
	
	/**
	 * Folds an interval list, which must be sorted by start within each sequence, into
	 * non-overlapping intervals by growing a running interval until the next one no longer
	 * overlaps. With requireIntersect, the htsjdk intersects test is used, so 100–200 and 200–300
	 * merge into 100–300; without it, the end counts as exclusive and the two stay separate.
	 * Intervals that absorb another lose their names, and null or empty input gives an empty list.
	 */
	public static ArrayList<Interval> merge(ArrayList<Interval> intervals, boolean requireIntersect) {

		ArrayList<Interval> list = new ArrayList<>();

		if (intervals != null && !intervals.isEmpty()) {

			Interval first = intervals.get(0);
			for (int i = 1; i < intervals.size(); i++) {

				Interval interval = intervals.get(i);

				boolean intersect = true;
				if (requireIntersect)
					intersect = interval.intersects(first);
				else
					intersect = (interval.getSequence().equals(first.getSequence())
							&& (interval.getStart() <= first.getEnd() - 1)
							&& (interval.getEnd() - 1 >= first.getStart()));

				if (intersect) {
					int start = first.getStart() > interval.getStart() ? interval.getStart() : first.getStart();
					int end = first.getEnd() > interval.getEnd() ? first.getEnd() : interval.getEnd();
					
					first = new Interval(first.getSequence(), start, end);
					
				} else {
					list.add(first);
					first = interval;
				}
			}
			
			list.add(first);
		}
		
		return list;
	}
	
	/**
	 * Combines several files of one track. The chr lines of every file are appended, as
	 * chromosome, start and end only, to per-chromosome files <design
	 * name>_<folder>_<chromosome>.bed in the track folder. Then each chromosome, in
	 * ChromosomeComparator order, is merged unless the track is Amplicons, sorted, and appended to
	 * <destination>/<design name>_<track property value>. The row count is the number of intervals
	 * written.
	 */
	public static void bedUnion(File destinationFolder, String designName, ArrayList<File> files, String track){
		
		PrintWriter out = null;
		PrintWriter chrOut = null;
		
		Properties prop = readDesignTrackPropFile();
		
		// track uses underscores here, and the Amplicons and Covered checks below compare that
		// form.
		currentTrack = track.replaceAll(" ", "_");
		System.out.println("BedUtil: BedUnion function: taking union of..." + track + " files....");
		
		String folderName = prop.getProperty(track.replace(" ", "_")).replace(".bed", "");
		File trackFolder = new File(destinationFolder, folderName);
		if(!trackFolder.exists()) {
			trackFolder.mkdir();
		}
		
		int rowCount = 0;
		mapofRowCounts.put(currentTrack, rowCount);
		
		BufferedReader br = null;
		String line = "";
		
		// A new set, so only chromosomes from these files are written back.
		chromosomeNames = new HashSet<String>();
		
		for(File file : files) {
			try{
				// Reset for each file because finally closes the previous file's writer; this
				// forces a new appending writer for the first chromosome of each file.
				String previousChrName = null;
				br = new BufferedReader(new FileReader(file));

				while ((line = br.readLine()) != null) {
					if(line.isEmpty() || !line.toLowerCase().startsWith("chr"))
						continue;
					
					String[] trackLineArray = line.split("\t");
					
					//To ignore haplotype and fixed path
					String[] chrNamArry = trackLineArray[0].split("_");
					if(chrNamArry.length > 1) {
						continue;
					}
					
					if(previousChrName == null || !previousChrName.equals(trackLineArray[0])) {
						previousChrName = trackLineArray[0];

						if(chrOut != null)
							chrOut.close();
						
						File tmpChrFile = new File(trackFolder, designName +"_"+ folderName+ "_" + previousChrName + ".bed");
						if (isInsideFolder(trackFolder, tmpChrFile)) {
							chromosomeNames.add(previousChrName);
							chrOut = new PrintWriter(new FileWriter(tmpChrFile, true));
						} else {
							chrOut = null;
						}
					}
					if(chrOut != null) {
						// Only the first three columns are kept, so extra columns from the source
						// files do not reach the combined file.
						chrOut.println(trackLineArray[0] + "\t" + trackLineArray[1] + "\t" + trackLineArray[2]);
						chrOut.flush();
					}
					// Covered lines feed the interval-size range with their raw, unmerged sizes.
					if (currentTrack != null && currentTrack.equals("Covered")) {
						calculateMinMaxInetervalSize(line);
					}
				}
			} catch(Exception e) {
				System.out.println("exception:: " + e);
				e.printStackTrace();
			} finally {
				try {
					
					if(br != null)
						br.close();
					
					if(chrOut != null)
						chrOut.close();
				} catch (IOException ex) {
					System.out.println("exception:: " + ex);
					ex.printStackTrace();
				}
			}
		}
		System.out.println("BedUtil: BedUnion function: done with separation of " + track + " files... ");

		ArrayList<String> orderedChrFileNames = new ArrayList<>(chromosomeNames);
		Collections.sort(orderedChrFileNames, new ChromosomeComparator());
		
		System.out.println(orderedChrFileNames);
		
		for (String name : orderedChrFileNames) {
			// The combined file is opened in append mode for each chromosome and is not cleared
			// here.
			File targetBedFile = new File(destinationFolder, designName +"_"+ prop.getProperty(currentTrack));
			try {
				
				out = new PrintWriter(new FileWriter(targetBedFile, true));
				
				String trackCSVPath = new File(trackFolder, designName +"_"+folderName +"_"+ name + ".bed").getAbsolutePath();
						
				Set<Interval> tempChrItervalset= null;
				ArrayList<Interval> tempChrAmpliconIntervallist = null;
				
				if(!currentTrack.equalsIgnoreCase("Amplicons")) {
					tempChrItervalset = sortAndMergeOverlappingIntervals(name, trackCSVPath);
				} else {
					tempChrAmpliconIntervallist = getIntervalListByChr(trackCSVPath);
				}
				
				List<Interval> tempChrIntervalList;
				
				if(!currentTrack.equalsIgnoreCase("Amplicons")) {
					tempChrIntervalList =  new ArrayList<Interval>(tempChrItervalset);
				} else {
					 tempChrIntervalList =  tempChrAmpliconIntervallist;
				}
				
				System.out.println("union of chr:: " + name);
					
				Collections.sort(tempChrIntervalList, new IntervalComparator());
				
				for(Interval interval : tempChrIntervalList) {
					rowCount++;
					
					if (interval.getName() != null && !interval.getName().isEmpty()) {
						out.println(interval.getSequence() + "\t" + interval.getStart() + "\t" + interval.getEnd() + "\t" + interval.getName());
					}else {
						out.println(interval.getSequence() + "\t" + interval.getStart() + "\t" + interval.getEnd());
					}
					
					out.flush();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException ioe) {
				ioe.printStackTrace();
			} finally {
				try {
					
					if(br != null)
						br.close();
					
					if(out != null)
						out.close();
				} catch (IOException ex) {
					System.out.println("exception:: " + ex);
					ex.printStackTrace();
				}
			}
		}
		
		mapofRowCounts.put(currentTrack, rowCount);
		System.out.println("BedUtil: BedUnion function: done with union and merge of " + track + " files... ");
	}
	
	/**
	 * Reads one chromosome file, sorts it and sweeps it into merged intervals; an interval
	 * starting at or before the running end joins it. With ascending starts, 100–200 named A,
	 * 150–250, 250–300 and 400–500 become 100–300 named A and 400–500. Results go into a HashSet,
	 * so callers sort again.
	 */
	private static Set<Interval> sortAndMergeOverlappingIntervals(String chrName, String fileName){
		Set<Interval> tempChrList = new HashSet<>();
		ArrayList<Interval> tempChrIntervals = getIntervalListByChr(fileName);
		
		if(tempChrIntervals == null || tempChrIntervals.isEmpty())
			return tempChrList;
		
		Collections.sort(tempChrIntervals, new IntervalComparator());
		Interval tempInterval = tempChrIntervals.get(0);
		for(int i=1; i<tempChrIntervals.size(); i++) {
			//Interval start to next interval start <= last interval end
			Interval nextTempInterval = tempChrIntervals.get(i);
			
			if (tempInterval.getStart() <= nextTempInterval.getStart()
					&& tempInterval.getEnd() >= nextTempInterval.getStart()) {
				tempInterval = new Interval(chrName, tempInterval.getStart(), Math.max(tempInterval.getEnd(), nextTempInterval.getEnd()), false, tempInterval.getName());
				continue;
			} else if (tempInterval.getStart() > nextTempInterval.getStart()
					&& tempInterval.getStart() <= nextTempInterval.getEnd()) {
				tempInterval = new Interval(chrName, nextTempInterval.getStart(), Math.max(tempInterval.getEnd(), nextTempInterval.getEnd()), false, tempInterval.getName());
				continue;
			} 
				
			tempChrList.add(tempInterval);
			tempInterval = nextTempInterval;
		}
		
		tempChrList.add(tempInterval);
		return tempChrList;
	}
	
	/**
	 * Loads the DESIGN_TRACK_NAME_PROP properties, whose values the methods here use as file-name
	 * suffixes for track keys such as Covered or Target_Regions. An exception is printed and an
	 * empty Properties is returned, so every lookup then gives null.
	 */
	public static Properties readDesignTrackPropFile() {

		Properties prop = new Properties();

		try {
			prop = PropertyFileReaderWriter.readFile("DESIGN_TRACK_NAME_PROP");
		} catch (Exception e) {
			System.out.println("exception:: " + e);
		}
		return prop;
	}
	
	/**
	 * Accepts file names ending with the given suffix, ignoring case. For target.bed and .bed it
	 * also rejects names ending with analyzabletarget.bed, which would otherwise match those
	 * suffixes.
	 */
	public static class DesignFileFilter implements FilenameFilter{

		private String fileName = null;

		public DesignFileFilter(String name) {
			fileName = name;
		}

		public boolean accept(File dir, String name) {
			
			if(fileName.equalsIgnoreCase("target.bed") || fileName.equalsIgnoreCase(".bed"))
				return name.toLowerCase().endsWith(fileName.toLowerCase()) && !name.toLowerCase().endsWith("analyzabletarget.bed"); 
			return name.toLowerCase().endsWith(fileName.toLowerCase()); 
		
		}                   

	}

	/**
	 * Replaces sortTrackList and runMinMaxIntervalCheckTrackList with fresh copies of the
	 * comma-separated TRACK_LIST_TO_SORT and TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK
	 * settings from SUREDESIGN_CONFIG_FILE. An empty list stands in for a null conversion result.
	 * When the file read gives null, both lists keep their previous contents.
	 */
	public static void readSureDesignFileTrackFileList() {
		Properties prop = PropertyFileReaderWriter.readFile("SUREDESIGN_CONFIG_FILE");
		ArrayList<String> list = null; 
		if(prop != null) {
			List<String> sortList = PipelineUtil.convertStringToList(prop.getProperty("TRACK_LIST_TO_SORT"), ",");
			if(sortList == null)
				sortList = new ArrayList<>();
			System.out.println("sort track list:: " + sortList);
			
			list = new ArrayList<String>(sortList);
			sortTrackList = list;
			
			
			List<String> runMinMaxList = PipelineUtil.convertStringToList(prop.getProperty("TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK"), ",");
			if(runMinMaxList == null)
				runMinMaxList = new ArrayList<>();
			System.out.println("run min max on these tracks:: " + runMinMaxList);
			
			list = new ArrayList<String>(runMinMaxList);
			runMinMaxIntervalCheckTrackList = list;
		}
	}
	
	public static void main(String args[])  {
		
		GPRDesign design1 = new GPRDesign(1);
		design1.setDesignName("72-1");
		HashMap<String, Object> temp1 = new HashMap<>();
		temp1.put("DESIGN_FOLDER_PATH", "D:\\Agilent\\Agilent_SureCall_3.0.0.4\\Server\\CommonStorage\\1_covered.bed");
		design1.setEntityAttributes(temp1);
		
		GPRDesign design2 = new GPRDesign(1);
		design2.setDesignName("72-1");
		HashMap<String, Object> temp2 = new HashMap<>();
		temp2.put("DESIGN_FOLDER_PATH", "D:\\Agilent\\Agilent_SureCall_3.0.0.4\\Server\\CommonStorage\\2_covered.bed");
		design2.setEntityAttributes(temp2);
		
		List<GPRDesign> designList = new ArrayList<>();
		designList.add(design1);
		designList.add(design2);
		
		List<String> chrList = new ArrayList<>();
		chrList.add("1");
		chrList.add("2");
		
		List<File> designFile = new ArrayList<>();
		designFile.add(new File("D:\\Agilent\\Agilent_SureCall_3.0.0.4\\Server\\CommonStorage\\"));
		designFile.add(new File("D:\\Agilent\\Agilent_SureCall_3.0.0.4\\Server\\CommonStorage\\") );
	}
	
	// Appends the non-header lines of the source file to the target file, upper-casing chromosome names and skipping unknown chromosomes
	public static void copyFileLineByLine(File junitCytoseqFile, String sourceFileName) {
		
		BufferedWriter bff=null;
		BufferedReader br = null;
		// An IOException stops the copy silently, keeping the lines already appended.
		try {
			// A source with the same absolute path as the target, compared ignoring case, is not
			// copied.
			if(new File(sourceFileName).getAbsolutePath().equalsIgnoreCase(junitCytoseqFile.getAbsolutePath()))
				return;
			br = new BufferedReader(new FileReader(sourceFileName));
			bff = new BufferedWriter(new FileWriter(junitCytoseqFile, true));
			String line = null;
			while ((line = br.readLine()) != null) {
				if(line.trim().startsWith("#"))
					continue;
				
				boolean isValidLine = true;
				
				// Only lines beginning with lowercase chr are normalised and checked; other lines
				// pass through unchanged.
				if (line.startsWith("chr")) {
					
					
					String[] columns = line.split("\t");
	
					// The part after chr is upper-cased, so chrx becomes chrX and chr1 is
					// unchanged; replaceFirst puts the result in place of the first field.
					String chr = "chr"
							+ columns[0].substring("chr".length()).toUpperCase();
					line = line.replaceFirst(columns[0], chr);
	
					// The check uses the first field as read, before upper-casing; a sequence
					// number outside 0 to 24 drops the line.
					if (ChromosomeUtil.getSequenceNumberForChromosome(columns[0]) < 0
							|| ChromosomeUtil.getSequenceNumberForChromosome(columns[0]) > 24) {
						
						isValidLine= false;
					}
				}
				
				if(isValidLine) {
					bff.write(line);
					bff.newLine();
				}	
			}
		} catch (IOException e1) {
		} finally {
			try {
				if (bff != null)
					bff.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Thread that collects the intersection of every target with every covered interval on the
	 * same sequence into analyzeROI. The list is filled only in run and is not synchronized, so
	 * read getAnalyzeROI after join. Unlike bedIntersect, it keeps zero-length intersections and
	 * does not merge.
	 */
	static class AnalyableTargetCreator extends Thread {

		String sequence;
		ArrayList<Interval> targets;
		ArrayList<Interval> covered;
		/**
		 * Starts empty and grows only in run.
		 */
		ArrayList<Interval> analyzeROI = new ArrayList<>();

		public AnalyableTargetCreator(String sequence, ArrayList<Interval> targets, ArrayList<Interval> covered) {
			this.sequence = sequence;
			this.targets = targets;
			this.covered = covered;
		}

		@Override
		public void run() {
			for (Interval target : targets) {
				for (Interval coveredInterval : covered) {
					if (coveredInterval.getSequence().equals(target.getSequence()) && target.intersects(coveredInterval)) {
						analyzeROI.add(target.intersect(coveredInterval));
					}
				}
			}
		}

		public String getSequence() {
			return sequence;
		}

		public ArrayList<Interval> getTargets() {
			return targets;
		}

		public ArrayList<Interval> getCovered() {
			return covered;
		}

		public ArrayList<Interval> getAnalyzeROI() {
			return analyzeROI;
		}
	}
}
