/*
 * Resolves genome-build-specific file paths and settings from PipelineUtil properties, and reads
 * and writes parameter strings that hold one value per build in the form "hg19::a,hg38::b".
 * getKeyValMapForParamValue is the shared parser: getValueForGenomeBuild,
 * addUpdateValueForGenomeBuild and verifyMultiValuedColumns all go through it, and it seeds every
 * build listed by getSupportedGenomeBuilds. The supported-build list and the NCBI properties are
 * static caches filled on first use. updateAnalysisMtdForGenomeBuild combines these: it resolves
 * an analysis method's per-build parameters for the job's build and writes the results back into
 * the method's parameter map.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.paramPanels.IParameters;
import com.telvizo.genepanel.ui.utils.ElasticSearchAnnotationUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GenomeBuildUtil{

	/**
	 * getSupportedGenomeBuilds fills this once from the comma-separated GENOME_BUILD property and
	 * then keeps it for the life of the class, so later property changes are not seen.
	 */
	private static String[] supportedGenomeBuilds = null;
	
	/**
	 * getNCBIconfigProperties caches the NCBI settings here and reloads them whenever this is
	 * still null or has become empty.
	 */
	private static Properties ncbiProperties=null;

	/**
	 * A null build falls back to DEFAULT_GENOME. The property key is the prefix plus the build
	 * name, so hg38 reads GENOME_REFERNECE_DIR_hg38.
	 */
	public static String getGenomeRefBuildPath(String genomeBuild){
		if(genomeBuild==null){
			genomeBuild=getDefaultGenomeBuild();
		}
		return PipelineUtil.getProperty("GENOME_REFERNECE_DIR_"+genomeBuild);
	}

	/**
	 * Returns a path relative to the storage root. With ANNOTATIONS_FOLDER_NAME set to Annotations
	 * and build hg19, this gives Annotations/hg19 on Unix; getAnnotationFolderPath makes it
	 * absolute.
	 */
	public static String getAnnotationGenomeBuildPath(String genomeBuild){
		if(genomeBuild==null){
			genomeBuild=getDefaultGenomeBuild();
		}
		return PipelineUtil.getProperty("ANNOTATIONS_FOLDER_NAME")+File.separatorChar+genomeBuild;
	}

	public static String getDefaultGenomeBuild(){
		return PipelineUtil.getProperty("DEFAULT_GENOME");
	}
	
	public static String getDefaultGenomeBuildForEntity(){
		return PipelineUtil.getProperty("DEFAULT_GENOME_FOR_ENTITY");
	}
	
	/**
	 * Resolves the relative annotation path under COMMON_STORAGE_DIR, and returns null when that
	 * property is not set.
	 */
	public static String getAnnotationFolderPath(String genomeBuild){
		
		String annotGenomeBuildPath = getAnnotationGenomeBuildPath(genomeBuild);
		
		String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		
		if(commonStorageDir!=null){
			File annotFolderFile = new File(commonStorageDir,annotGenomeBuildPath) ;
			return annotFolderFile.getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * Cuts the name at the last "(hg19)" or "(hg38)" tag and drops everything from there on, so
	 * "Panel A(hg19)" becomes "Panel A". The hg38 check runs second, so when both tags occur the
	 * hg38 position wins. Names without a tag come back unchanged; null gives an empty string.
	 */
	public static String removeDisplayNameFromEntity(String entityName){
		if(entityName!=null){
			int index =-1;
			if(entityName.lastIndexOf("(hg19)")>-1)
				index = entityName.lastIndexOf("(hg19)");
			if(entityName.lastIndexOf("(hg38)")>-1)
				index = entityName.lastIndexOf("(hg38)");
			if(index==-1)
				return entityName;
			return entityName.substring(0,index);
		}
		return "";
	}
	
	public static  String getDictFilePath(String genomeBuild){
		
		// Layout is COMMON_STORAGE_DIR/GenomeReferences/<build>/<build>/<build>.dict. The build is
		// used as given, with no default, and the path is also printed to standard output.
		String dictFilePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR")+File.separator+"GenomeReferences"+
		File.separator+genomeBuild+File.separator+genomeBuild+File.separator+genomeBuild+".dict";
		System.out.println(dictFilePath);
		return dictFilePath ;
		
	}	
	
	public static  List<Map<String,String>> getDictFileContent(String genomeBuild){

		String dictFilePath = getDictFilePath(genomeBuild);
		BufferedReader buffReader=null;
		if(dictFilePath!=null){
			try {
				String line=null;
				buffReader = new BufferedReader(new FileReader(dictFilePath));
				 if (buffReader==null)
					 return null;
				 
				 List<Map<String, String>> refFilesInfo = null; 
				 refFilesInfo = new ArrayList<Map<String, String>>();
						 line=null;
						 while((line=buffReader.readLine())!=null){
							 
							 if(line.startsWith("@SQ")){
								 
								 Map<String, String> refFilesMap = new HashMap<String, String>();
								 String[] tokens = line.split("\t");
								 
								 // Assumes the name is the second tab field and the length the
								 // third: "@SQ\tSN:chr1\tLN:1000" maps chr1 to "1000". Fields in
								 // another order would be stored under the wrong key.
								 String chromName= tokens[1].split(":")[1]; 
								 String chromLength = tokens[2].split(":")[1];
								 refFilesMap.put(chromName, chromLength);
								 
								 refFilesInfo.add(refFilesMap);
							 }
						 }
				 
				return refFilesInfo;
			} catch(Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	
	
	public static  String getSUPFilePath(String genomeBuild){
		
		
		// Same layout as the dict path but under a <build>_sup folder, ending in <build>_sup.fa;
		// the path is also printed to standard output.
		String supFilePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR")+File.separator+"GenomeReferences"+
		File.separator+genomeBuild+File.separator+genomeBuild+"_sup"+File.separator+genomeBuild+"_sup.fa";
		
		System.out.println(supFilePath);	
		return supFilePath ;
		
	}
	
	public static boolean wantToValidateBam(){
		return PipelineUtil.getBooleanProperty("VALIDATE_BAM", true);
	}
	
	/**
	 * Returns [name, build]: "Panel A(hg38)" splits at its last "(" into "Panel A" and "hg38". A
	 * name without a build tag keeps its full text and gets DEFAULT_GENOME_FOR_ENTITY as its
	 * build. For null input both slots stay null.
	 */
	public static String[] getSplittedEntityName(String entityName){
		
		String splittedStrings[] = new String[2];
		
		if(entityName!=null){
			if( (entityName.lastIndexOf("(hg19)")>-1) || (entityName.lastIndexOf("(hg38)")>-1)){
				splittedStrings[0] = entityName.substring(0,entityName.lastIndexOf("("));
				splittedStrings[1] = entityName.substring(entityName.lastIndexOf("("), entityName.length()).replace("(", "").replace(")", "");
			}else{
				splittedStrings[0] = entityName;
				splittedStrings[1] = getDefaultGenomeBuildForEntity();
			}
		}
		return splittedStrings;
	}
	
	public static String convertCordinates(String cordinats,String srcBuild, String targetBuild){
		
		
		return null;
	}
	
	/**
	 * Lazy cache. GENOME_BUILD must be set on the first call, since split on a null property
	 * throws NullPointerException. Every caller gets the same array.
	 */
	public static String[] getSupportedGenomeBuilds() {
		if (supportedGenomeBuilds == null) {
			supportedGenomeBuilds = PipelineUtil.getProperty("GENOME_BUILD").split(",");
		}
		return supportedGenomeBuilds;
	}
	
	/**
	 * Accepts three input forms. A keyed string ("hg19::10,hg38::20" gives "20" for hg38). A
	 * single bare value, returned only for hg19. Legacy bare values separated by commas ("10,20"
	 * gives "10" for hg19 and "" for any other build). A build with no entry, and null input, give
	 * an empty string.
	 */
	public static String getValueForGenomeBuild(String paramValue,String genomeBuild){
		
		if(paramValue==null) 
			return "";
		
		if(paramValue.contains("::")||(!paramValue.contains("::") && !paramValue.contains(",") )){
			
			HashMap<String,String> mapOfGenomeBuildAndValue = getKeyValMapForParamValue(paramValue);
			
			if(mapOfGenomeBuildAndValue.get(genomeBuild)==null){
				return "";
			}
			return mapOfGenomeBuildAndValue.get(genomeBuild);
		}else{
			
			/***
			 * Legacy comma separated value without build keys: the first entry belongs to hg19.
			 */
			
			if(genomeBuild.equals("hg19") && !paramValue.equals(",")){
				// The "," check above is needed because ",".split(",") returns an empty array, so
				// [0] here would throw ArrayIndexOutOfBoundsException.
				return paramValue.split(",")[0].trim();
			}else{
				return "";
			}
		}
	}
	
	
	/**
	 * Every supported build starts with "", so the result always has an entry for each of them,
	 * plus any other key the string names. A bare value goes to hg19. Otherwise, comma entries
	 * with "::" are stored under their own key, and bare entries go to hg19 if first and hg38
	 * otherwise. So "a,b,c" gives hg19 a and hg38 c, and "10,hg38::20" gives hg19 10 and hg38 20.
	 * Only the whole string is trimmed, not each entry.
	 */
	private static HashMap<String,String> getKeyValMapForParamValue(String paramVal){
		
		HashMap<String,String> mapOfGenomeBuildAndValue = new HashMap<String,String>();
		
		/**
		 *  INITIALISE MAP WITH VALUE AS EMPTY STRING
		 */
		for(String keyGenomeBuild : getSupportedGenomeBuilds()){
			mapOfGenomeBuildAndValue.put(keyGenomeBuild, ""); 
		}
		
		if(paramVal==null)
			return mapOfGenomeBuildAndValue;
		
		paramVal=paramVal.trim();
		if(!paramVal.contains(",") && !paramVal.contains("::")){
			mapOfGenomeBuildAndValue.put("hg19", paramVal);
			return mapOfGenomeBuildAndValue;
		}
		
		String[] buildAndValueArray = paramVal.split(",");
		
		int positionInString=0;
		String key="hg19";
		/**
		 * if an entry does not contain :: i.e. old param state, backward compatibility condition:
		 * the first entry maps to hg19, the following ones to hg38.
		 */
		
		for(String keyValueStr : Arrays.asList(buildAndValueArray)){
			if(positionInString==1){
				key="hg38";
			}
			if(keyValueStr.contains("::")){
				String []  keyValueStrArr=keyValueStr.split("::");
				// split drops trailing empty strings, so "hg38::" yields one element and maps hg38
				// to "". In "k::a::b" only a is kept.
				mapOfGenomeBuildAndValue.put(keyValueStrArr[0], keyValueStrArr.length>1?keyValueStrArr[1]:"");
			}else{
				mapOfGenomeBuildAndValue.put(key, keyValueStr);
			}
			positionInString++;
		}
		
		return mapOfGenomeBuildAndValue;
		
	}
	
	/**
	 * Returns a full keyed string with the given build set to newVal, where null becomes "".
	 * Values containing "," or "::" would be split apart again by the parser, so they do not
	 * survive a round trip.
	 */
	public static String addUpdateValueForGenomeBuild(String paramValue,String newVal, String genomebuild) {
		
		/***
		 * INITIALISE TO EMPTY STRING IF VALUE IS NULL
		 */
		String newValue = newVal;
		if(newVal==null){
			newValue = "";
		}
			
		/**
		 * No existing value: build an entry for every supported genome build.
		 */
		if(paramValue==null || paramValue.trim().length()==0){
			// With no existing value, every supported build gets an entry in GENOME_BUILD order,
			// and only the target build gets the value. With builds hg19,hg38 and target hg38 set
			// to 5, this gives "hg19::,hg38::5". A target outside the list leaves every entry
			// empty.
			List<String> keyValueList = new ArrayList<String>();
			String[] supportedGenomes= GenomeBuildUtil.getSupportedGenomeBuilds();
			String tempPattern;
			for(String genome : supportedGenomes){
				 tempPattern = genome+"::";
				if((genomebuild+"::").equals(tempPattern)){
					tempPattern=tempPattern+newValue;
				}
				keyValueList.add(tempPattern);
			}
			return String.join(",", keyValueList);
		}
		
		// Legacy and bare inputs come out in keyed form, since they pass through the parser first.
		HashMap<String,String> mapOfGenomeBuildAndValue = getKeyValMapForParamValue(paramValue);
		mapOfGenomeBuildAndValue.put(genomebuild,newValue);
		Set<String> keySet = mapOfGenomeBuildAndValue.keySet();
		String[] arrayOfKeyValues= new String[keySet.size()];
		int count=0;
		// Entries follow HashMap iteration order, not input order; readers look values up by key,
		// so the order carries no meaning.
		for(String key : keySet){
			arrayOfKeyValues[count++]=key+"::"+mapOfGenomeBuildAndValue.get(key);	
		}
		return String.join(",", arrayOfKeyValues);
	}
	
	/**
	 * Builds the local NCBI_CONFIG properties with remote ones from the NCBI_CONFIG_S3 URL layered
	 * on top, so remote keys win. If anything throws, the cache is reloaded from the local file
	 * alone. The same Properties object is returned to every caller.
	 */
	public static Properties getNCBIconfigProperties(){
		if ((ncbiProperties == null) || (ncbiProperties.isEmpty())){
			Properties properties = new Properties();
			try{
			ncbiProperties = PropertyFileReaderWriter.readFile("NCBI_CONFIG");
			Properties ncbiPropertiesFromS3 = getNCBIPropertiesFromS3();
			if(ncbiPropertiesFromS3 != null && (!ncbiPropertiesFromS3.isEmpty())){
				ncbiProperties.putAll(ncbiPropertiesFromS3);
			}
			}catch (Exception e) {
				ncbiProperties = PropertyFileReaderWriter.readFile("NCBI_CONFIG");
			}
		}
		return ncbiProperties;
	}
	
	public static Properties getNCBIPropertiesFromS3(){
		String ncbiConfigS3 = PipelineUtil.getProperty("NCBI_CONFIG_S3");
		return getPropertiesFromS3(ncbiConfigS3);
	}
	
	/**
	 * Loads properties from any URL that URLConnection can open. A malformed or null address, or
	 * any read failure, is printed and returns null, which getNCBIconfigProperties treats as no
	 * overlay.
	 */
	public static Properties getPropertiesFromS3(String propertyFilePath){
		Properties properties = new Properties();
		try {
			  URL url = new URL(propertyFilePath);
			  URLConnection urlConnection = url.openConnection();
			  InputStream inputStream = urlConnection.getInputStream();
			  properties.load(inputStream);
		}catch(Throwable t) {
			  t.printStackTrace();
			  return null;
		}
		return properties;
	}
	
	/**
	 * Resolves the analysis method's per-build parameters for the job's genome build, then stores
	 * the resolved values and derived flags back in its parameter map. jobArguments and its data
	 * file must be non-null; a data file without an analysis method makes this a no-op.
	 */
	public static void updateAnalysisMtdForGenomeBuild (JobArguments jobArguments) {
		
		AnalysisMethod analMtd = jobArguments.getSureCallDataFile().getAnalysisMethod();
		String ruleSetValueFromConfigObject =null, selectedTrackForAnnotations =null,
				selectedVersionOfAnnotations = null,
						selectedTrackToFilter = null, folderPathToFilter =null;
		
		boolean filterTrackFlag = false;
		boolean trackBasedFlag = false;
		boolean ruleSetFilterFlag = false;
		
		if (analMtd == null) {
			/**
			 * return back if analysis method is null
			 */
			return;
		}
		
		/***
		 * update rule set flag
		 */
		ruleSetValueFromConfigObject = analMtd.getParameter(IParameters.RULE_SET_VALUE, 
				jobArguments.getGenomeBuild());
		
		selectedTrackForAnnotations = analMtd.getParameter(IParameters.SELECTED_TRACK_FOR_ANNOTATIONS, 
				jobArguments.getGenomeBuild());
		
		analMtd.getParameter(IParameters.SELECTED_TRACK_FOLDER_PATH_FOR_ANNOTATIONS, 
				jobArguments.getGenomeBuild());
		
		analMtd.getParameter(IParameters.SELECTED_TRACK_COLUMNS_FOR_ANNOTATIONS,  jobArguments.getGenomeBuild());
		
		/**
		 * if flag is true update version of annotation to latest version
		 */
		
		if (Boolean.valueOf(String.valueOf(analMtd.getParamMap().
				get(IParameters.USE_LATEST_SOURCE_FOR_ANNOTATION_FLAG)))
				|| Boolean.valueOf(GenomeBuildUtil.getNCBIconfigProperties().getProperty("USE_LATEST_SOURCE_FOR_ANNOTATION_FLAG", "false"))) {

			/**
			 * Get latest version from directory
			 */
			selectedVersionOfAnnotations = ElasticSearchAnnotationUtil.getLatestAnnotationVersion(jobArguments.getGenomeBuild());
			
			/**
			 * We got only verison we need folderpath as well.
			 */
			if (selectedVersionOfAnnotations != null) {
				// The latest version is chosen when either the method's own flag or the NCBI
				// config flag reads "true". It is only a folder name, so it is made absolute under
				// the build's annotation folder, and it becomes null when that folder cannot be
				// resolved.
				String anotationfolderByGenome = PipelineUtil.getAnnotationFolderPath(jobArguments.getGenomeBuild());
				if (anotationfolderByGenome != null) {
					File filePointer = new File(anotationfolderByGenome,selectedVersionOfAnnotations);
					selectedVersionOfAnnotations = filePointer.getAbsolutePath();
				} else {
					selectedVersionOfAnnotations = null;
				}
			}	
		} else {
			/**
			 * otherwise use the version configured in the analysis method.
			 */
		selectedVersionOfAnnotations = analMtd.getParameter(IParameters.SELECTED_VERSION_OF_ANNOTATIONS, 
				jobArguments.getGenomeBuild());	
		}
		
		/**
		 * update flags 
		 */
		
		selectedTrackToFilter  = analMtd.getParameter(IParameters.SELECTED_TRACK_TO_FILTER, 
				jobArguments.getGenomeBuild());
		
		folderPathToFilter  = analMtd.getParameter(IParameters.SELECTED_TRACK_FOLDER_PATH_TO_FILTER, 
				jobArguments.getGenomeBuild());
		
		
		// Each flag ends up true only when the build's value is non-blank and the stored flag
		// already reads "true". String.valueOf turns a missing flag into "null", which
		// Boolean.valueOf treats as false.
		if ((ruleSetValueFromConfigObject != null && (!ruleSetValueFromConfigObject.trim().isEmpty()))
				&& Boolean.valueOf(String.valueOf(analMtd.getParamMap().get(IParameters.RULE_SET_FILTER_FLAG)))) {	
			ruleSetFilterFlag = true; 
		} 
			
		if ((selectedTrackForAnnotations != null && (!selectedTrackForAnnotations.trim().isEmpty()))
				&& Boolean.valueOf(String.valueOf(analMtd.getParamMap().get(IParameters.TRACK_BASED_ANNOTATIONS_FLAG)))) {
			trackBasedFlag = true;
		}
		
		// Here the stored flag is cast to String. A missing flag gives parseBoolean(null), which
		// is false, while a non-String value would throw ClassCastException.
		if ((selectedTrackToFilter != null && (!selectedTrackToFilter.trim().isEmpty()))
				&& Boolean.parseBoolean((String) analMtd.getParamMap().get(IParameters.FILTER_TRACK_FLAG)) ){
				filterTrackFlag = true;
		}
		/**
		 *  update object
		 */
		analMtd.getParamMap().put(IParameters.RULE_SET_FILTER_FLAG, String.valueOf(ruleSetFilterFlag));
		// These puts replace the multi-build strings with the single values resolved for this
		// build, which is why every getParameter read above must happen first.
		analMtd.getParamMap().put(IParameters.RULE_SET_VALUE, ruleSetValueFromConfigObject);
		analMtd.getParamMap().put(IParameters.FILTER_TRACK_FLAG, String.valueOf(filterTrackFlag));
		analMtd.getParamMap().put(IParameters.TRACK_BASED_ANNOTATIONS_FLAG, String.valueOf(trackBasedFlag));
		analMtd.getParamMap().put(IParameters.SELECTED_VERSION_OF_ANNOTATIONS, selectedVersionOfAnnotations);
		
		// For AIO methods without an active track filter, the filter track and folder parameters
		// are rebuilt for both hg19 and hg38, while the flag stays false.
		if (!filterTrackFlag) {
			if (analMtd.getMetohdType().equals(AnalysisMethodType.AIO_ANALYSIS)) {
				String latestAnnotationVersion19 = ElasticSearchAnnotationUtil.getLatestAnnotationVersion("hg19");
				String latestAnnotationVersion38 = ElasticSearchAnnotationUtil.getLatestAnnotationVersion("hg38");
				String annotationPath19 = PipelineUtil.getAnnotationFolderPath("hg19");
				String annotationPath38 = PipelineUtil.getAnnotationFolderPath("hg38");
				// Prefers the exon file named by the build's property under the annotation folder.
				// If that file does not exist, falls back to Exons.bed inside the latest
				// annotation version folder.
				String folderPath19Value = annotationPath19 + File.separator + PipelineUtil.getProperty("EXON_FILE_FOR_TRACK_FILTER_HG19");
				if (!(new File(folderPath19Value).exists())) {
					folderPath19Value = annotationPath19 + File.separator + latestAnnotationVersion19 + File.separator + "Exons.bed";
				}
		
				String folderPath38Value = annotationPath38 + File.separator + PipelineUtil.getProperty("EXON_FILE_FOR_TRACK_FILTER_HG38");
				if (!(new File(folderPath38Value).exists())) {
					folderPath38Value = annotationPath38 + File.separator + latestAnnotationVersion38 + File.separator + "Exons.bed";
				}
		
				String trackName = "Exon";
				// hg19 keeps a configured track and folder when present, otherwise it gets Exon
				// and the hg19 exon file; hg38 always gets Exon and the hg38 exon file.
				String trackNameToFilter = analMtd.getParameter(IParameters.SELECTED_TRACK_TO_FILTER, "hg19");
				trackNameToFilter = (trackNameToFilter != null && !trackNameToFilter.isEmpty()) ? trackNameToFilter : trackName;
				// Passing "" starts a fresh keyed string covering all supported builds, such as
				// "hg19::Exon,hg38::"; the second call then fills in hg38.
				String params = GenomeBuildUtil.addUpdateValueForGenomeBuild("", trackNameToFilter, "hg19");
				params = GenomeBuildUtil.addUpdateValueForGenomeBuild(params, trackName, "hg38");
				folderPathToFilter  = analMtd.getParameter(IParameters.SELECTED_TRACK_FOLDER_PATH_TO_FILTER, "hg19");
				folderPathToFilter = (folderPathToFilter != null && !folderPathToFilter.isEmpty()) ? folderPathToFilter : folderPath19Value;
				String params1 = GenomeBuildUtil.addUpdateValueForGenomeBuild("", folderPathToFilter, "hg19");
				params1 = GenomeBuildUtil.addUpdateValueForGenomeBuild(params1, folderPath38Value, "hg38");
				analMtd.getParamMap().put(IParameters.FILTER_TRACK_FLAG, String.valueOf(false));
				analMtd.getParamMap().put(IParameters.SELECTED_TRACK_TO_FILTER, params);
				analMtd.getParamMap().put(IParameters.SELECTED_TRACK_FOLDER_PATH_TO_FILTER, params1);
			}
		}
	}
	
	/**
	 * Compares two keyed strings by content, so "hg19::1,hg38::2" and "hg38::2,hg19::1" match. The
	 * length check runs first, so inputs that parse to the same map but differ in length, such as
	 * "10" and "hg19::10", return false. Both maps are seeded with the same builds, so their key
	 * sets can differ only through extra keys.
	 */
	public static boolean verifyMultiValuedColumns(String key, String entityVal){
		
		if(key.length()!=entityVal.length()){
			return false;
		}
		HashMap<String,String> mapOfGenomeBuildAndValueFromKey = getKeyValMapForParamValue(key);
		HashMap<String,String> mapOfGenomeBuildAndValueFromEntity = getKeyValMapForParamValue(entityVal);
		
		Set<String> keySetFromKey = mapOfGenomeBuildAndValueFromKey.keySet();
		Set<String> keySetFromEntity = mapOfGenomeBuildAndValueFromEntity.keySet();
		
		if(keySetFromKey.size()!=keySetFromEntity.size()){
			return false;
		}
		if(keySetFromEntity.containsAll(keySetFromKey) && keySetFromKey.containsAll(keySetFromEntity)){
			for(String keyFromEntity : keySetFromEntity){
				if(!mapOfGenomeBuildAndValueFromKey.get(keyFromEntity).equals(mapOfGenomeBuildAndValueFromEntity.get(keyFromEntity))){
					return false;
				}
			}
		}else{
			return false;
		}
		
		return true;
	}

	/**
	 * Layout is COMMON_STORAGE_DIR/GenomeReferences/<build>/<build>/cytoband.txt. Returns null
	 * when the storage directory is unset or empty; the file's existence is not checked.
	 */
	public static String getCytoBanFilePath(String genomeBuild){
		if(genomeBuild==null)
			genomeBuild=GenomeBuildUtil.getDefaultGenomeBuild();
		String filePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		if(filePath!=null && !filePath.isEmpty()){
			File inputdirectory=new File(filePath,"GenomeReferences");
			File genomeBuildAnnotFile=new File(inputdirectory,genomeBuild);
			
			File subGenomeBuildAnnotFile=new File(genomeBuildAnnotFile,genomeBuild);
			File outputFile=new File(subGenomeBuildAnnotFile, "cytoband.txt");
			return outputFile.getAbsolutePath();
		} else{
			return null;
		}
		
	}
	
	/**
	 * Searches COMMON_STORAGE_DIR/GenomeReferences/<build> for a name that starts with
	 * UCSC_Main_on_Human__snp and ends with 00G.gz. Returns null when the folder is missing
	 * (listFiles gives null) or has no match. With several matches it returns the first in
	 * listFiles order, which File does not specify.
	 */
	public static String getdbSNPFile100G_NAME(String genomeBuild){
		
		if(genomeBuild==null)
			genomeBuild=GenomeBuildUtil.getDefaultGenomeBuild();
		String filePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		if(filePath!=null && !filePath.isEmpty()){
			File inputdirectory=new File(filePath,"GenomeReferences");
			
			FilenameFilter dbSnpFilter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					
					
					if(name.startsWith("UCSC_Main_on_Human__snp") && name.endsWith("00G.gz"))
						return true;
					else 
						return false;
				}
			};
			
			
			File fileDir = new File(inputdirectory, genomeBuild);
			File[] dbSnpFiles = fileDir.listFiles(dbSnpFilter);
			if(dbSnpFiles==null || dbSnpFiles.length==0)
				return null;
			return dbSnpFiles[0].getAbsolutePath();
		} else{
			return null;
		}
	}
	
	/**
	 * Path is COMMON_STORAGE_DIR/TL_FILTER/<build>/CCDS, returned as an Object that is a String or
	 * null; existence is not checked.
	 */
	public static Object getCCDSFilePath(String genomeBuild){
		 
	if(genomeBuild==null)
		genomeBuild=GenomeBuildUtil.getDefaultGenomeBuild();
		String filePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		if(filePath!=null && !filePath.isEmpty()){
			File tlFilterDir=new File(filePath,"TL_FILTER");
			File buildDir=new File(tlFilterDir,genomeBuild);
			File ccdsFile =new File(buildDir,"CCDS");
			return ccdsFile.getAbsolutePath();
		}else{
		return null;
		}
	}
	/**
	 * Same TL_FILTER layout, ending in Badregions.bed; returns null when the storage directory is
	 * unset or empty.
	 */
	public static Object getBADRegionsFilePath(String genomeBuild){
	
		if(genomeBuild==null)
			genomeBuild=GenomeBuildUtil.getDefaultGenomeBuild();
		String filePath=PipelineUtil.getProperty("COMMON_STORAGE_DIR");
		if(filePath!=null && !filePath.isEmpty()){
			File tlFilterDir=new File(filePath,"TL_FILTER");
			File buildDir=new File(tlFilterDir,genomeBuild);
			File badRegionsFile=new File(buildDir, "Badregions.bed");
			return badRegionsFile.getAbsolutePath();
		}else{
			return null;
		}
	}
}
