package com.telvizo.genepanel.utility;

import htsjdk.samtools.BAMIndexer;
import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMReadGroupRecord;
import htsjdk.samtools.SAMSequenceDictionary;
import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/***
 * <h1>BamUtil.java</h1>
 * <B>Description</B>: Util to handle Check File Related Operations.
 *
 * <p>
 * <B>Notes</B>: N/A
 
 ***/
public class BamUtil {

	/** The Constant objLogger. */
	private static Logger objLogger = Logger.getLogger(BamUtil.class.getName());
	
    /**
     * Validates if the provided files are present in the provided hard-disk location or not.
     *
     * @param inputFileName Absolute path for the file.
     * @return Boolean Flag
     */
    public static boolean checkBAMFile(String inputFileName)
    {
        // Requires the file to exist and be readable, and its parent directory to be readable and
        // writable. Unlike checkFile, exceptions are not caught: a bare file name has no parent,
        // so getParentFile() returns null and the check throws.
        boolean blnResult = false;

        File objfInfileName = new File(inputFileName);
        
        if(!(objfInfileName.exists() && objfInfileName.canRead()&& objfInfileName.getParentFile().canWrite() && objfInfileName.getParentFile().canRead())){
            blnResult = false;
        }
        else {
            blnResult = true;
        }

        return blnResult;
    }

    /**
     * Check Readable and writable access to File.
     *
     * @param inputFileName the input file name
     * @return true, if successful
     */
    public static boolean checkFile(String inputFileName){
        // Same test as checkBAMFile, but any exception, such as the null parent of a bare file
        // name, gives false instead of propagating.
        boolean isFileAvailable=false;
        try{
            File objfInfileName = new File(inputFileName);
        if(!(objfInfileName.exists() && objfInfileName.canRead() && objfInfileName.getParentFile().canWrite() && objfInfileName.getParentFile().canRead())){
            isFileAvailable=false;
        }else 
        {
            isFileAvailable =true;
        }

        }catch(Exception e){
 
            isFileAvailable=false;
        }
        return isFileAvailable;

    }
    
    /**
     * Check if bam file if sorted or not.
     *
     * @param inputSoredBam Bam File Path.
     * @return Boolean true is Bam file is Sorted and false if its not sorted.
     */
	public static boolean isBAMSorted(String inputSoredBam){
		// Every return path closes the reader. A failure to close is only printed and does not
		// change the result.
		SamReader reader =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(inputSoredBam));
		SAMFileHeader samfileheader=reader.getFileHeader();
		
    	// The marker comment or a file name containing "_Sorted" or "processed" is accepted before
    	// the header sort order is read. The name tests are case-sensitive substring matches, and
    	// the comment must equal a whole entry in the comment list.
    	if(samfileheader.getComments().contains("SureCall:sorted") ||
    			inputSoredBam.indexOf("_Sorted")!=-1 || inputSoredBam.indexOf("processed")!=-1) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		return true;
    	}
		// Only coordinate order counts as sorted. Queryname, unsorted or a missing order all give
		// false.
		SAMFileHeader.SortOrder order = samfileheader.getSortOrder();
		if(order!=null && order.equals(SAMFileHeader.SortOrder.coordinate)) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}else{
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
    	
	}
	
	/**
     * This will set the sorted order in Bam File Header.
     *
     * @param inputSoredBam Bam File Path.
     * @return boolean
     */
	public static boolean setSorted(String inputSoredBam) {
		// Always returns true, even when the file cannot be opened; errors are only printed.
		try {
			
			SamReader reader =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(inputSoredBam));
			SAMFileHeader samfileheader=reader.getFileHeader();
        	samfileheader.getSortOrder();
			samfileheader.setSortOrder(SAMFileHeader.SortOrder.coordinate);
			samfileheader.addComment("SureCall:sorted");
			writeHeader(reader, samfileheader, inputSoredBam);
			
		} catch(Exception e){
			e.printStackTrace();
		}
		return true; 
	}
	
	/**
     * This will set the intersection comment in Bam File Header.
     *
     * @param inputtedBam Bam File Path.
     * @param processedArtifct Name appended to the intersection comment.
     * @return boolean
     */
	public static boolean setIntersected(String inputtedBam,String processedArtifct) {
		// Returns true whether or not an IOException occurred. The comment text is "Intersected
		// with " followed by processedArtifct.
		try {
				SamReader reader =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(inputtedBam));
				SAMFileHeader samfileheader=reader.getFileHeader();
	        	samfileheader.addComment("SureCall:Intersected with "+processedArtifct);
	        	writeHeader(reader, samfileheader, inputtedBam);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true; 
	}
	
	/**
	 * Writes the BAM again under the given header: every record is copied into a new file that
	 * then replaces the BAM. The records must already be in the header's sort order.
	 */
	private static void writeHeader(SamReader reader, SAMFileHeader header, String bamPath) throws IOException {
		File copy = new File(bamPath + ".tmp");
		try (SAMFileWriter writer = new SAMFileWriterFactory().makeBAMWriter(header, true, copy)) {
			reader.forEach(writer::addAlignment);
		}
		reader.close();
		Files.move(copy.toPath(), Paths.get(bamPath), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
     * This method will check if the Comment is available in the Bam File or not
     *
     * @param inputtedBam Bam File Path.
     * @param CommentType Type of Comment in the BAM File.
     * @return boolean
     */
	public static boolean CommentContains(String inputtedBam,String CommentType) {
		// A failure to open or read gives false, the same result as a missing comment. CommentType
		// must equal a whole comment entry, not part of one.
		try {
				SamReader reader =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(inputtedBam));
				SAMFileHeader samfileheader=reader.getFileHeader();
	        	boolean comment=samfileheader.getComments().contains(CommentType);
	        	if(comment){
	        		reader.close();
	        		return true;
	        	}
	        	else{
	        		reader.close();
	        		return false;
	        	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false; 
	}
	
	/**
     * This method will check if the BAI file is available along with bam file
     *
     * @param inputtedBam Bam File Path.
     * @return boolean
     */
	public static boolean checkIfIndexFileIsPresent(String inputtedBam) {
		// The index is looked up as the extension-stripped name plus ".bai", e.g. s.bam gives
		// s.bai, the name createIndex writes and deleteFile deletes.
		String indexPath=inputtedBam.substring(0, inputtedBam.lastIndexOf("."))+".bai";
		File file =new File(indexPath);
		if(file.exists()){
			long bamFileLastModifiedTime=new File(inputtedBam).lastModified();
			// An index that is not strictly newer than the BAM counts as absent, so a BAM
			// rewritten after indexing needs a fresh index.
			return FileUtils.isFileNewer(file, bamFileLastModifiedTime);
		}else{
			return false;
		}

	}
	
	/**
     * This method will check if the Read Group information is present or not in Bam File Header Information.
     *
     * @param inputtedBam Bam File Path.
     * @return boolean
     */
	public static boolean isReadGroupInfoPresent(String inputtedBam){
		// Any @RG record counts; its fields are not checked.
		try {
			SamReader reader =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(inputtedBam));
			SAMFileHeader samfileheader=reader.getFileHeader();
			List<SAMReadGroupRecord> readGroupRecords=samfileheader.getReadGroups();
        	if(readGroupRecords!=null && readGroupRecords.size()>0){
        		reader.close();
        		return true;
        	}else{
        		reader.close();
        		return false;
        	}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
    /**
     * Adds Read group and Sort information.
     *
     * @param bamFileName the bam file name
     * @param additionalInfo the additional info
     * @param RGSM the RGSM
     * @return the string
     * @throws Exception the exception
     */
    public static String addInfo(String bamFileName, HashMap<String, String> additionalInfo, String RGSM) throws Exception{
    	objLogger.debug(PipelineUtil.getDebugMsg(1130,"addInfo"));
        String updatedSamHeaderText = null;
		SamReader reader = null;
    
		SamReaderFactory factory = null;
		try {
			 factory =  GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true);
			 reader = factory.open(new File(bamFileName));
			 SAMFileHeader fileHeader = reader.getFileHeader();
			 // Edits a clone, so the reader's header stays as it was. Only the rebuilt header text
			 // is returned; nothing is written to the BAM.
			 SAMFileHeader newHeader=fileHeader.clone();
			 String textheader= newHeader.getTextHeader();
			 String[] arrSamHeaderLines = textheader.split("\n");
             boolean addedRG = false;

			 // Slots are 0 ID, 1 SM, 2 LB, 3 PL, 4 PU, 5 KS, 6 FO. Only slots 0, 5 and 6 are read
			 // below.
			 final String [] attributes = new String[7];
			 final List<SAMReadGroupRecord> readGroups = fileHeader.getReadGroups();
			 if (readGroups != null && readGroups.size() > 0) {
				// have only one read group
				for (SAMReadGroupRecord objRead : readGroups) {
					attributes[0] = objRead.getId()==null? "":objRead.getId();
				    attributes[1] = objRead.getSample()==null? "":objRead.getSample();
					attributes[2] = objRead.getLibrary()==null? "":objRead.getLibrary();
					attributes[3] = objRead.getPlatform()==null? "":objRead.getPlatform();
					attributes[4] = objRead.getPlatformUnit()==null? "":objRead.getPlatformUnit();
					attributes[5] = objRead.getKeySequence();
					attributes[6] = objRead.getFlowOrder();
				}
			 }
			 StringBuffer stb = new StringBuffer();
			 String RGID=additionalInfo.get("RGID");
			 // The ID falls back in this order: existing RG ID, then RGID from additionalInfo,
			 // then RGSM, then "1".
			 if (attributes[0] == null || attributes[0].isEmpty()) {
		            if(RGID==null||RGID.isEmpty()){
		                if(RGSM!=null&&!RGSM.isEmpty()) {
		                    RGID=RGSM;
		                }else {
		                    RGID="1";
		                }
		            }
		            attributes[0] = RGID;
		        }
		        final SAMReadGroupRecord readgroup =new SAMReadGroupRecord(RGID);
		        readgroup.setLibrary(additionalInfo.get(additionalInfo.get("RGLB")));
		        readgroup.setPlatform(additionalInfo.get("RGPL"));
		        readgroup.setSample(RGSM);
		        readgroup.setPlatformUnit("RGPU");
		        newHeader.setReadGroups(Arrays.asList(new SAMReadGroupRecord[] { readgroup }));
		        final List<String> readGrpRecordList = new ArrayList<String>();       
				// The text record takes its ID from attributes[0], so an existing ID is kept. PL,
				// SM, LB and PU always come from the arguments, and a missing value prints as
				// "null".
				readGrpRecordList.add("ID:"+attributes[0]);
				readGrpRecordList.add("PL:"+additionalInfo.get("RGPL"));
		        readGrpRecordList.add("SM:"+RGSM);
		        readGrpRecordList.add("LB:"+additionalInfo.get("RGLB"));
		        readGrpRecordList.add("PU:"+additionalInfo.get("RGPU"));
				if(null!=attributes[5]){
					readGrpRecordList.add("KS:"+attributes[5]);
				}
				if(null!=attributes[6]){
					readGrpRecordList.add("FO:"+attributes[6]);
				}
				StringBuffer sbfStringBufferrgRecord = new StringBuffer();
		        // The record ends with a trailing tab, e.g. "@RG\tID:1\tPL:x\tSM:s\tLB:l\tPU:u\t".
		        sbfStringBufferrgRecord.append("@RG");
		        sbfStringBufferrgRecord.append("\t");
		        int rgRecSize = readGrpRecordList.size();
		        for(int a =0;a<rgRecSize;a++){
		        	sbfStringBufferrgRecord.append(readGrpRecordList.get(a)+"\t");
		        }
			 // Every existing @RG line is replaced by the same single record. If there was none,
			 // the record is appended once at the end, with no newline after it.
			 for (String strSamHeaderLine : arrSamHeaderLines) {
		    	 if (strSamHeaderLine.startsWith("@RG")) {
		    		 strSamHeaderLine = sbfStringBufferrgRecord.toString();
		    		 addedRG = true;
		    	 }else if (strSamHeaderLine.startsWith("@SQ")) {
		            // Only @SQ lines with no "chr" anywhere in them are renamed.
		            if (!strSamHeaderLine.contains("chr")){
		               
		                    // sequence name is the value of the SN field, up to the next tab
		                    int snIndex = strSamHeaderLine.indexOf("SN");
		                    // Requires another tab-separated field after SN, because the name ends
		                    // at the next tab.
		                    String chr = strSamHeaderLine.substring(snIndex + 3, strSamHeaderLine.indexOf("\t", snIndex));
		                    String newchr = chr;

		                    // Stripping the X/Y/M/MT letters leaves an empty prefix, and replacing
		                    // that with "chr" prepends it, e.g. "X" becomes "chrX" and "MT"
		                    // becomes "chrMT".
		                    if(chr.contains("X") || chr.contains("Y") || chr.contains("MT") || chr.contains("M")){
		                        String num = chr.replaceAll("[XxYyMmMTmt]", "");
		                        newchr = chr.replaceFirst(num, "chr");
		                    }
		                    else{
		                        // A name with digits becomes "chr" plus those digits when below
		                        // 26, e.g. "7" becomes "chr7". A name with no digits makes
		                        // parseInt throw, and the exception is rethrown to the caller.
		                        String num = chr.replaceAll("[^\\d]", "");
		                        if(Integer.parseInt(num)<26){
		                            newchr = "chr"+num;
		                        }
		                    }
		                    // Replaces the first match in the line, which is the SN value because
		                    // no earlier field holds it.
		                    strSamHeaderLine = strSamHeaderLine.replaceFirst(chr, newchr);
		            }
		        }
				stb.append(strSamHeaderLine+"\n");
			  }
			 if(!addedRG){
				    stb.append(sbfStringBufferrgRecord.toString());
				}
			 newHeader.setTextHeader(stb.toString());
			 updatedSamHeaderText=newHeader.getTextHeader();
        }
		catch (Exception objExp) {
			throw objExp;
        }
		finally {
			if (reader != null) {
				reader.close();
			}
		}
		return updatedSamHeaderText;
    }
    
    /**
     * Delete file.
     *
     * @param inputFileName the input file name
     */
    public static void deleteFile(String inputFileName)
    {
        File objfInfileName = new File(inputFileName);
        if(objfInfileName.exists() ){
        	// The .bai path replaces the extension, e.g. /d/s.bam gives /d/s.bai. It is deleted
        	// before the BAM. A name without a dot makes substring throw. Delete results are
        	// ignored.
        	String baiFilePath=objfInfileName.getAbsolutePath().substring(0, objfInfileName.getAbsolutePath().lastIndexOf("."))+".bai";
        	if(new File(baiFilePath).exists())new File(baiFilePath).delete();
            objfInfileName.delete();
        }
    }
    
    /**
     * For Re-ordering the Sequence dictionary in Bam File
     *
     * @param bamFilePath Bam File Path
     * @param chromosomeStringVal List of sequence names in order
     * @return boolean flag 
     */
	public static boolean checkForReorder(String bamFilePath, String chromosomeStringVal) {
		// Returns true at the first position where the header name differs from the
		// comma-separated list, e.g. header chr1,chr2 against "chr1,chr3" gives true. Gives false
		// when all shared positions agree, when the header is longer or shorter than the list,
		// when the list is empty, or on any error. Entries are not trimmed, so spaces count.
		SamReader bamReader = null;
		try {
			String[] expectedContigList;
			bamReader=GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(new File(bamFilePath));
			if(!chromosomeStringVal.isEmpty()){
				expectedContigList = chromosomeStringVal.split(",");
				SAMSequenceDictionary inputSequenceDictionary = bamReader.getFileHeader().getSequenceDictionary();
			    
				if(inputSequenceDictionary!=null && inputSequenceDictionary.size()>0){
					List<SAMSequenceRecord> sequenceList = inputSequenceDictionary.getSequences();
					int count=0;
					for( SAMSequenceRecord tmpSeqRecord : sequenceList ){
						if(count==expectedContigList.length){
							return false; 
						}
						if(!tmpSeqRecord.getSequenceName().equals(expectedContigList[count])){
							bamReader.close();
							return true; 
							// Need re-ordering
						}
						count++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bamReader != null) {
				try {
					bamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false; 
		// Don't Need re-ordering. Its already in Ideal Order.
	}

	/**
	 * This will create the index file for the BAM File
	 *
	 * @param bamFileName
	 *      Path for the Bam File
	 * @return boolean
	 */
	public static boolean createIndex(String bamFileName) {
		// Writes the extension-stripped name plus ".bai" next to the BAM, e.g. s.bam gives s.bai.
		// Any exception gives false.
		SamReader inputSam = null;
		try {
			File inputFile = new File(bamFileName);
			inputSam = GenePanelUtility.getSamReaderFactory(ValidationStringency.SILENT,true).open(inputFile);
			SAMFileHeader fileHeader = inputSam.getFileHeader();
			String bamName = inputFile.getName();
			String newFileName = inputFile.getParentFile().getAbsolutePath() + File.separator + bamName.substring(0, bamName.lastIndexOf("."))+".bai";         

			File outputIndexFile = new File(newFileName);

			new BAMIndexer(outputIndexFile, fileHeader).finish();
			BAMIndexer.createIndex(inputSam, outputIndexFile);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputSam != null) {
				try {
					inputSam.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}


	/**
	 * Set the Sequence Dictionary in Bam File if there is different from ref file.
	 *
	 * @param head the Bam File Header.
	 * @param chrRefName the Ref File Chromosome Name.
	 */
	public static void setSequenceDirectory(SAMFileHeader head, HashMap<String, String> chrRefName){
		// Names are mapped through chrRefName, and unmapped names stay as they are. Length,
		// attributes, assembly, species and order are kept.
		objLogger.debug(PipelineUtil.getDebugMsg(1130,"setSequenceDirectory"));
		
		SAMSequenceDictionary sequenceDictionary = head.getSequenceDictionary();
		SAMSequenceDictionary newSequenceDictionary = new SAMSequenceDictionary();
		if(sequenceDictionary != null && sequenceDictionary.size() > 0)
		{
			for(SAMSequenceRecord record: sequenceDictionary.getSequences()){
			String bamFileContigName = record.getSequenceName();
			int seLength = record.getSequenceLength();
			String newSequenceName = null;
			if(newSequenceName == null){
				String refChrName = chrRefName.get(bamFileContigName);
				if(refChrName!=null ){
					newSequenceName = refChrName; 		
				}else{
					newSequenceName = bamFileContigName; 		
				}
			}
			SAMSequenceRecord newRecord = new SAMSequenceRecord(newSequenceName, seLength);
			if(record.getAttributes()!=null && record.getAttributes().size()>0){
				for (Map.Entry<String, String> en: record.getAttributes()) {
					newRecord.setAttribute(en.getKey(), en.getValue());
				}
			}
			if(record.getAssembly()!=null){
				newRecord.setAssembly(record.getAssembly());
			}
			if(record.getSpecies()!=null){
				newRecord.setSpecies(record.getSpecies());
			}
			// If two names map to the same target, only the first is kept, so the dictionary can
			// shrink. A null or empty input dictionary leaves an empty one set on the header.
			if(newSequenceDictionary.getSequence(newRecord.getSequenceName()) == null) {
				newSequenceDictionary.addSequence( newRecord);
			}	
		}
		
		}
		
		head.setSequenceDictionary( newSequenceDictionary);
		objLogger.debug(PipelineUtil.getDebugMsg(1131,"setSequenceDirectory"));
	
	}
	
	/**
	 * Testing-Main.
	 *
	 * @param args the arguments
	 */
	public static void main(String args[]){
	}
}
