/*
 * Groups FASTQ-like files in a directory into paired sets and orders each set as R1, R2 and
 * barcode. getFileSets lists the directory through a filter and recurses into subdirectories when
 * asked. It normalizes each name with the static regex so that mate files share a key, then hands
 * each group to sortFilesByFileType, which asks getFilePosition for every file's slot. Slots come
 * from the PAIR1, PAIR2 and BARCODE properties read through PipelineUtil, with a character
 * comparison for a 1/2 marker as fallback. The regex field is shared static state that each
 * getFileSets call sets and that belongsToGroup reads afterwards.
 */
package com.telvizo.utils;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * This class is a utility class that is used to group a set of files into the valid file type sets
 * (R1, R2 and Barcode). Files whose names do not follow these patterns are not considered as PEM.
 */
public class ResolveFileNames {
	/**
	 * Pattern used to blank out read, index and lane markers so mate files map to one key; set
	 * from FASTQ_FILE_RECOGNIZER_REGX_ONE or a default at the start of every getFileSets call.
	 */
	private static String regex ;
    /**
     * Just for testing this utility.
     * @param args 
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
	JFileChooser fc = new JFileChooser();
	fc.setAcceptAllFileFilterUsed(false);
	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
	fc.showOpenDialog(frame);
        
        // Non-recursive scan with barcode files kept; a cancelled dialog leaves a null selection,
        // which getFileSets turns into an empty list, so only Done is printed.
        ArrayList<ArrayList<File>> sets = getFileSets(fc.getSelectedFile(), false, true);

        Iterator<ArrayList<File>> it = sets.iterator();

        while(it.hasNext()){
            ArrayList<File> eachSet = it.next();

            for(File f : eachSet){
                System.out.print(f.getName()+", ");
            }
            System.out.println(" ");
        }
        System.out.println("Done");
        System.exit(0);
    }

    /**
     * This method is the one which is used to group the files and return a set of such sets
     * @param userSelectedFile
     * @param recursive
     * @param isBarcodePairAllowed 
     * @return  
     */
    public static ArrayList<ArrayList<File>> getFileSets(File userSelectedFile, boolean recursive, final boolean isBarcodePairAllowed){
		// The pattern is refreshed on every call, including each recursive call, so a changed
		// property takes effect on the next scan.
		if(PipelineUtil.getProperty("FASTQ_FILE_RECOGNIZER_REGX_ONE")!=null)
    		regex = PipelineUtil.getProperty("FASTQ_FILE_RECOGNIZER_REGX_ONE");
    	else
    		regex = "([_][L][0-9]+)|[RI][123]|[0-9]+[.f]";
    	
        final boolean doRecursive = recursive;
        final boolean selectBarcodeFile = isBarcodePairAllowed;
        // A null selection or a plain file returns an empty list before any listing is done.
        if(userSelectedFile == null || !userSelectedFile.isDirectory()){
            return new ArrayList<ArrayList<File>> ();
        }
        
        // Final so the anonymous filter can append the groups of subdirectories; those are added
        // while listing, ahead of this directory's own groups.
        final ArrayList<ArrayList<File>> returnList = new ArrayList<ArrayList<File>>();
        
        File[] files = userSelectedFile.listFiles(new FileFilter() {

            public boolean accept(File pathname) {
                // Directories never reach the files array; recursion happens as a side effect of
                // the filter and only when recursive is true.
                if(pathname.isDirectory()){
                    
                    if(doRecursive)
                        returnList.addAll(getFileSets(pathname, doRecursive, isBarcodePairAllowed));

                    return false;
                } else {
                    String name = pathname.getName();
                    // Names ending in the _Cut suffixes are dropped first, then only .fq, .fastaq,
                    // .fastq, .gz or .bz2 names are kept, so any .gz file passes, not just
                    // compressed FASTQ.
                    if(name.endsWith("_Cut.fastq") || name.endsWith("_Cut.fastq.gz") || name.endsWith("_Cut_0.fastq") 
                            || name.endsWith("_Cut_0.fastq.gz") ) {
                        return false;
                    } else if(name.endsWith(".fq") || name.endsWith(".fastaq") || name.endsWith(".fastq") || name.endsWith(".gz") || name.endsWith(".bz2")){
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
                        
        HashMap<String, ArrayList<File> > map = new HashMap<String, ArrayList<File>>();
            
        // listFiles returns null on an I/O error, in which case no groups are built for this
        // directory.
        if(files!=null){
            for(int i = 0; i < files.length; i ++){
                // With the default pattern, "S1_L001_R1_001.fastq" becomes
                // "S1_XX___XX___XX_fastq": "_L001", "R1" and "001." are each replaced, and its R2
                // mate yields the same key.
                String name = files[i].getName().replaceAll(regex, "_XX_");
                
                /*
                 * We group files based on the name of the file.
                 */
                if(map.keySet().contains(name)){
                    ArrayList<File> group = map.get(name);
                    group.add(files[i]);
                } else {
                    ArrayList<File> group = new ArrayList<File>();
                    group.add(files[i]);
                    map.put(name, group);
                }
            }
        }
        
        /*
         * Since we generate groups with same names, now we have to add the file type to each group. We have to arrange this in R1 , R2 and finally Barcode.
         * So in the end, for each group we identify which is R1 and which is R2 and which is Barcode
         */

        Iterator<ArrayList<File>> it = map.values().iterator();
        
        while(it.hasNext()){
            ArrayList<File> eachSet = it.next();
            // Each group is split into three slot lists; a one-file group comes back with only
            // slot 0 filled and slots 1 and 2 null.
            ArrayList<File> [] filesBySlot = sortFilesByFileType(eachSet.toArray(new File[eachSet.size()]));
            ArrayList<File> selectedFiles = new ArrayList<File>();
            // count tracks the slot index, so without barcode selection only slots 0 (R1) and 1
            // (R2) are copied; a null slot still advances count.
            int count = 0;
            for(ArrayList<File> slotFiles : filesBySlot){
            	if(slotFiles!=null && (selectBarcodeFile || (!selectBarcodeFile && count < 2 ) )){
	                 Iterator<File> fileIt = slotFiles.iterator();
	                 
	                 while(fileIt.hasNext()){
	                     File file = fileIt.next();
	                     
	                     if(file != null)
	                        selectedFiles.add(file);
	                 }
            	}
                 count ++;
            }
            
            // Every group yields one set, empty when none of its files got a slot; group order
            // follows HashMap iteration, not file names.
            returnList.add(selectedFiles);
        }
        
        return returnList;
    }

	/**
	 * @param grpFile
	 * @param compareFile
	 * @return true if both files belong to the same group
	 */
	private static boolean belongsToGroup(File grpFile, File compareFile) {
		// Decides whether two files differ only by a read digit; fileName1 ends up holding
		// compareFile's name and fileName2 grpFile's, each with a trailing ".gz" part removed.
		String fileName1="";
		String fileName2="";
		fileName2 =compareFile.getName();
		fileName1 = removeExtension(fileName2,".gz");
		fileName2 = removeExtension(grpFile.getName(),".gz");
		// The dot position is taken from compareFile's name only and applied to both names, so the
		// cuts below line up only when both stems have the same length.
		int lastIndexOfDot1=fileName1.lastIndexOf(".");
		 try {
			 // With n read from NO_OF_IGNORE_CHAR_FOR_SMART_SELECTION, the n-1 characters before
			 // the dot must parse as an integer, then the n characters before the dot are cut out.
			 // Example with n=4: "s_R1_001.fastq" has its dot at 8, "001" parses, and the name
			 // becomes "s_R1" + ".fastq" = "s_R1.fastq".
			 int indx1=Integer.parseInt(fileName2.substring(lastIndexOfDot1-(Integer.parseInt(PipelineUtil.getProperty("NO_OF_IGNORE_CHAR_FOR_SMART_SELECTION")) -1),lastIndexOfDot1));
			 int indx2=Integer.parseInt(fileName1.substring(lastIndexOfDot1-(Integer.parseInt(PipelineUtil.getProperty("NO_OF_IGNORE_CHAR_FOR_SMART_SELECTION")) -1),lastIndexOfDot1));
			fileName2=fileName2.substring(0, lastIndexOfDot1-(Integer.parseInt(PipelineUtil.getProperty("NO_OF_IGNORE_CHAR_FOR_SMART_SELECTION"))))+
					  fileName2.substring(fileName2.lastIndexOf("."));	
			fileName1=fileName1.substring(0, lastIndexOfDot1-(Integer.parseInt(PipelineUtil.getProperty("NO_OF_IGNORE_CHAR_FOR_SMART_SELECTION"))))+
					  fileName1.substring(fileName1.lastIndexOf("."));
		}catch(Exception e){
			// Any failure above (missing or non-numeric property, non-digit characters, index out
			// of range) leaves the .gz-stripped names as they were and only prints this message.
			System.out.println("error for smart selection because of multi fastq handling");
		}
		// Names of different lengths are never paired, since the scan below indexes both by the
		// same position.
		if(fileName1.length()!=fileName2.length())
			return false;
		// Names equal after the same normalization getFileSets uses count as one group.
		if(fileName1.replaceAll(regex , "_XX_").equals(fileName2.replaceAll(regex , "_XX_"))){
			return true; 
		}
		// Scanning from the end, the first mismatch met is the last one; requiring the prefix
		// before it to match means exactly one character may differ. Example: "a_1.fq" and
		// "a_2.fq" differ only at index 2, '1' against '2', so the result is true.
		for(int i = fileName1.length() - 1 ; i >= 0 ; i--){
		if(fileName1.charAt(i) == fileName2.charAt(i)){
			continue;
		}else{
			if(fileName1.substring(0, i).equals(fileName2.substring(0, i))){
				if(( fileName1.charAt(i) == '1' && fileName2.charAt(i) == '2')||(fileName1.charAt(i) == '2' && fileName2.charAt(i) == '1')||
						(fileName1.charAt(i) == '1' && fileName2.charAt(i) == '3')||(fileName1.charAt(i) == '3' && fileName2.charAt(i) == '1')
						||(fileName1.charAt(i) == '3' && fileName2.charAt(i) == '2')||(fileName1.charAt(i) == '2' && fileName2.charAt(i) == '2')){
				return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		}
		// Reached only by identical names, which give false.
		return false;
	}
    

    /**
     * With a null part, the text before the first dot is returned ("a.fastq.gz" gives "a").
     * Otherwise the last dot-suffix is cut only when the name ends with part: "x.fastq.gz" with
     * ".gz" gives "x.fastq", and any other name comes back unchanged.
     */
    public static String removeExtension(String s, final String part) {
        if(part == null){
        	String[] parts = s.split("\\.");
        	return parts[0];
        }
        
        if(s.endsWith(part)){
	        // Remove the extension.
	        int extensionIndex = s.lastIndexOf('.');
	        if (extensionIndex != -1 && extensionIndex < s.length()) {
	            return s.substring(0, extensionIndex);
	        } 
        }

        return s;
    }
    
    /**
     * This method returns PEM specific values like 0, 1 and 2 for R1, R2 and Barcode, and -2 for I1 files
     * It returns -1 for all other extensions as we are not considering them to be part of the PEM
     * @param file
     * @param selectBarcodeFile
     * @return 
     */
    public static int getFileType(File file, boolean selectBarcodeFile){
        // Classifies by name alone: a PAIR1 token gives 0, PAIR2 gives 1, and only when
        // selectBarcodeFile is true an I1 token gives -2 or either of the first two BARCODE
        // entries gives 2; anything else gives -1. Checks run in that order, so a name with both
        // PAIR1 and a barcode token counts as R1. A token must follow at least one character and
        // be followed by '_' or '.'.
        String fileName = file.getName();

        if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR1")+"(_|\\.)(.*)")){
            return 0;
        }

        if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR2")+"(_|\\.)(.*)")){
            return 1;
        }
           if(fileName.matches("(.*)(_|.)"+"I1"+"(_|\\.)(.*)") && selectBarcodeFile){
        	return -2;
        }
        // BARCODE is split on commas and index 1 is read whenever the first entry's check does not
        // already return, so the property needs at least two entries.
        if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)") && selectBarcodeFile||fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[1]+"(_|\\.)(.*)") && selectBarcodeFile){
            return 2;
        }
        return -1;
    }
    
    /**
     * This method is used to actually sort certain files by their file type. So after this method is called, we will get array of 3 files which
     * correspond to R1, R2 and Barcode's
     * @param files
     * @return 
     */
    public static ArrayList<File>[] sortFilesByFileType(File[] files){
        // Index 0 holds R1, 1 R2 and 2 barcode files; with null input all three stay null.
        ArrayList<File>[] sortedList =  new ArrayList[3]; 
        if(files!=null && files.length > 1){
        // Temporary arrays are as long as the group so every file fits even when all land in one
        // slot; the counters keep them filled from index 0.
        File[] R1_Files =  new File[files.length];
        File[] R2_Files =  new File[files.length];
        File[] Barcode_Files =  new File[files.length];
        int r1Count = 0, r2Count = 0, barcodeCount = 0;

        for(int i = 0 ; i < files.length ; i ++){
            // getFilePosition looks at the whole group, so a file typed -2 (I1) or -1 is left out
            // of every slot.
            int fileType = getFilePosition(files,i);
            if(fileType == 0){
                R1_Files[r1Count] = files[i];
                r1Count ++;
            } else if(fileType == 1){
                R2_Files[r2Count] = files[i];
                r2Count++;
            } else if(fileType == 2){
                Barcode_Files[barcodeCount] = files[i];
                barcodeCount ++;
            }
        }

        
        for(int i = 0; i < sortedList.length ; i ++){
            sortedList[i] = new ArrayList<File>();
        }
        
        
        // Copying in index order keeps each slot's files in the group's order; unused trailing
        // entries are skipped.
        for(int i = 0; i < R1_Files.length ; i++){
            if(R1_Files[i]!= null){
                sortedList[0].add(R1_Files[i]);
            }
            
            if(R2_Files[i]!= null){
                sortedList[1].add(R2_Files[i]);
            }
            
            if(Barcode_Files[i]!= null){
                sortedList[2].add(Barcode_Files[i]);
            }
        }
        
        // All three lists exist at this point, so this returns on its first pass, with slots
        // possibly empty.
        for(int i = 0; i < sortedList.length ; i ++){
            if(sortedList[i]!=null)
            return sortedList;
        }

    }else if(files!=null){
        // A single file goes to slot 0 without classification, leaving slots 1 and 2 null.
        sortedList[0] = new ArrayList<File>();
          sortedList[0].add(files[0]);
    }
    
        return sortedList;
    }

    /**
     * Finds the slot of files[currentFileIndex] using the group as context. PAIR1 gives 0. PAIR2
     * gives 1, or 2 when any file in the group carries the first BARCODE entry; that barcode file
     * then takes slot 1, so the R2-named file sits in the barcode slot. An I1 token gives -2 and
     * the second BARCODE entry alone gives 2.
     */
    private static int getFilePosition(File [] files, int currentFileIndex) {
       int filePosition=-1;
    	 String fileName = files[currentFileIndex].getName();
    	 if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR1")+"(_|\\.)(.*)")){
             return 0;
         }else if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR2")+"(_|\\.)(.*)")){
        	 filePosition=1;
        	   boolean hasBarcodeFile = false;
        	   for (File f : files){
                   if(f.getName().matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")) { 
                   hasBarcodeFile = true;
                   break;
                   }
               }
               if(hasBarcodeFile ){
               	filePosition=2;
               }
               return filePosition;
         }else if(fileName.matches("(.*)(_|.)"+"I1"+"(_|\\.)(.*)")){
        	 return -2;
        }else if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")||fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[1]+"(_|\\.)(.*)")){
        	 filePosition=2;
        	 if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")) 
        		 filePosition=1;
        	 return filePosition;
         }else{
                // Names with no token are compared with every other file in the group; the first
                // comparison that finds a 1/2 mark decides, and -1 remains if none does.
                for(int i = 0; i < files.length;i++){
                	if(i!= currentFileIndex){
                		String fileName1 = removeExtension(files[currentFileIndex].getName(), ".gz");
        				String fileName2 = removeExtension(files[i].getName(), ".gz");
        				int length1 = fileName1.length();
        				int length2 = fileName2.length();
        				int shorterLength = length1 < length2 ? length1 : length2;
        				// Look for the first differing character and check whether it is a 1/2 pair marker
        				for(int j = --shorterLength ; j >= 0 ; j--){
        					// Matching positions, and positions whose prefix already differs, are
        					// skipped, so only the first mismatch within the shorter length can
        					// stop the loop. Example: "S_1.fq" against "S_2.fq" stops at index 2
        					// with '1' against '2', giving 0, and the other file gets 1 from the
        					// reverse comparison. When one name is a prefix of the other, nothing
        					// stops the loop.
        					if(fileName1.charAt(j) == fileName2.charAt(j) || !fileName1.substring(0, j).equals(fileName2.substring(0, j))){
        						continue;
        					}
        					if(fileName1.charAt(j) == '1' && fileName2.charAt(j) == '2'){
        						filePosition = 0;
        					}else if(fileName1.charAt(j) == '2' && fileName2.charAt(j) == '1'){
        						filePosition = 1;
        					}
        					// Any other mismatch ends this comparison without a slot and the next
        					// file is tried.
        					break;
        				}	
        				if(filePosition >= 0){
        					return filePosition;
        		
        				}
                	} 
				}
         }
      return filePosition;
	}
    
    // Returns the files placed at R1, R2 and Barcode positions, or the given files if none could be placed
    public static File[] sortFilesByFileTypeForList(File[] files){
        // One File per slot, using the same rules as getFilePosition inlined: when several files
        // get the same type, the last one in the array wins.
        File[] sortedList =  new File[3]; 
        // Null or single-element input skips classification and is returned as given.
        if(files!=null && files.length > 1){

        for(int i = 0 ; i < files.length ; i ++){
            int fileType = -1;
            String fileName = files[i].getName();
    		if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR1")+"(_|\\.)(.*)")){
                fileType=0;
            } else if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("PAIR2")+"(_|\\.)(.*)")){
            	fileType=1;
            	 boolean hasBarcodeFile = false;
            	 for (File f : files){
                     if(f.getName().matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")) { 
                     hasBarcodeFile = true;
                     break;
                     }
                 }
                 if(hasBarcodeFile ){
                 	fileType=2;
                 }
            } else if(fileName.matches("(.*)(_|.)"+"I1"+"(_|\\.)(.*)")){
            	fileType=-2;
            }
            else if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")||fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[1]+"(_|\\.)(.*)")){
            	fileType=2;
            	if(fileName.matches("(.*)(_|.)"+PipelineUtil.getProperty("BARCODE").split(",")[0]+"(_|\\.)(.*)")) 
            		fileType=1;
             }
        else {
               
  					// The fallback stops at the first other file whose comparison yields a slot.
  					for(int j = 0; j < files.length ;j++){
  						if(i != j){
  							String fileName1 = removeExtension(files[i].getName(), ".gz");
  							String fileName2 = removeExtension(files[j].getName(), ".gz");
  							int length1 = fileName1.length();
  							int length2 = fileName2.length();
  							int shorterLength = length1 < length2 ? length1 : length2;
  							// Look for the first differing character and check whether it is a 1/2 pair marker
  							for(int k = --shorterLength ; k >= 0 ; k--){
  								if(fileName1.charAt(k) == fileName2.charAt(k) || !fileName1.substring(0, k).equals(fileName2.substring(0, k))){
  									continue;
  								}
  								if(fileName1.charAt(k) == '1' && fileName2.charAt(k) == '2'){
  									fileType = 0;
  								}else if(fileName1.charAt(k) == '2' && fileName2.charAt(k) == '1'){
  									fileType = 1;
  								}
  								break;
  							}
  							if(fileType >= 0){
  								break;
  							}
  						}
  					}
                    
            }
            if(fileType==0){
                sortedList[0] = files[i];
                
            } else if(fileType== 1){
                sortedList[1] = files[i];
            } else if(fileType == 2){
                sortedList[2] = files[i];
            }
        }
        
        // If any slot got a file, the three-element array is returned with null in unfilled slots;
        // otherwise the input array comes back unchanged.
        for(int i = 0; i < sortedList.length ; i ++){
            if(sortedList[i] != null)
            return sortedList;
        }

    }
         else {
        return files;
    }
        
        return files;
    }
}
