/*
 * Holds the arguments of a pipeline job and builds them from JSON with Gson. Only @Expose fields
 * are read, because every builder here calls excludeFieldsWithoutExposeAnnotation. The abstract
 * data-file field is read through a registered AbstractSureCallDataFileAdapter. Reading a job
 * folder loads jobInput.json, joins its lines and parses them, then overwrites jobFolder with the
 * folder's absolute path. The folder and target overload copies a parsed result onto an existing
 * object. The job-folder and genome-reference getters pass stored values through getUpdatedValue
 * with the local common storage path. getTabSpecificTrackID maps a tab's display name to a fixed
 * position in the sample data list.
 */
package com.telvizo.genepanel.job;

import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFileAdapter;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.ISureCallDataFile;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.utils.ExtendedHashMap;
import com.telvizo.utils.IUpdatePath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Job arguments for a pipeline job
 */
public class JobArguments implements Serializable, IUpdatePath{
	
	/**
	 * Serial version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Accessed through getReleasedVersion and setReleasedVersion.
	 */
	@Expose
	private String version;
	@Expose
	private String jobID;
	@Expose
	private String jobName;
	@Expose
	private String genomeReference;
	@Expose
	private AnalysisType analysisType;

    /**
     * Declared as the abstract class, so Gson can fill it only through the adapter registered
     * before parsing.
     */
    @Expose
    private AbstractSureCallDataFile sureCallDataFile; 

    @Expose
    private ExtendedHashMap jobProperties;
    @Expose
    private int jobType;

	/**
	 * Stored as read; getJobFolder returns it rewritten by getUpdatedValue, while getUNCJobFolder
	 * returns it unchanged.
	 */
	@Expose
	private String jobFolder;
	@Expose
    private String userName;
	@Expose
    private String userDomain;
	@Expose
    protected String genomeBuild;

    
	/**
	 * @return the genomeBuild
	 */
	public String getGenomeBuild() {
		// A null build, for example JSON without this field, falls back to the default for the
		// entity.
		if(genomeBuild == null){
			return GenomeBuildUtil.getDefaultGenomeBuildForEntity();
		}
		return genomeBuild;
	}

	/**
	 * @param genomeBuild the genomeBuild to set
	 */
	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	/**
	 * @return the version
	 */
	public String getReleasedVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setReleasedVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the userDomain
	 */
	public String getUserDomain() {
		return userDomain;
	}

	/**
	 * @param userDomain the userDomain to set
	 */
	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getJobFolder() {
	
		// The result is whatever getUpdatedValue produces from the stored folder and the local
		// common storage path.
		return (String) getUpdatedValue(jobFolder , PipelineUtil.getLocalCommonStoragePath());
    }

	public String getUNCJobFolder() {		
		return jobFolder;
    }
	
	public void setJobFolder(String jobFolder) {
		this.jobFolder = jobFolder;
	}

    public int getJobType() {
        return jobType;
    }

    public void setJobType( int jobType ) {
        this.jobType = jobType;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID( String jobID ) {
        this.jobID = jobID;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName( String jobName ) {
        this.jobName = jobName;
    }

    public String getGenomeReference() {
    	return (String) getUpdatedValue(genomeReference, PipelineUtil.getLocalCommonStoragePath());     
    }

    public void setGenomeReference( String genomeReference ) {
        this.genomeReference = genomeReference;
    }

    public ExtendedHashMap getJobProperties() {
        return jobProperties;
    }

    public void setJobProperties( ExtendedHashMap jobProperties ) {
        this.jobProperties = jobProperties;
    }

    public void addJobProperty( String name, Object value ) {
        // Creates the map on first use, so properties can be added to an object made with the
        // no-argument constructor or parsed from JSON that lacks jobProperties.
        if(jobProperties==null){
            jobProperties = new ExtendedHashMap();
        }
        jobProperties.put( name, value );
    }
    
    /**
     * jobType keeps its default of 0, which equals JobType.PIPELINE_JOB.
     */
    public JobArguments() {
        // create default one with the pipeline job type
        
    }

    public JobArguments( int jobType ) {
        this.jobType = jobType;
    }

    public ArrayList<SampleInfo> getSampleInfoList() {
        ArrayList<SampleInfo> sampleList = new ArrayList<>();
        
        // only these job types carry sample data files
        if (jobType == JobType.PIPELINE_JOB || jobType == JobType.REFERENCE_IMPORT || jobType == 6) {
            // Reached only for job types 0, 5 and 6, which need sureCallDataFile to be set. Sample
            // infos are collected in data-list order, so two data entries give a two-element list.
            // Every other job type returns an empty list.
            for( AbstractSureCallDataFile data : getSureCallDataFile().getDataList()) {
                sampleList.add( data.getSampleInfo() );
            }

        }
        return sampleList;
    }    
   
    public ISureCallDataFile getSureCallDataFile() {
        return (ISureCallDataFile) sureCallDataFile;
    }

    public void setSureCallDataFile(ISureCallDataFile sureCallDataFile) {
        // The argument must extend AbstractSureCallDataFile or the cast throws ClassCastException.
        this.sureCallDataFile =  (AbstractSureCallDataFile) sureCallDataFile;
    }

    /**
     * This method parses the jobInput.json file of the job folder and returns JobArguments object out of it.
     * @param jobFolder
     *
     * @return
     * @throws FileNotFoundException 
     */
    public static JobArguments generateJobArguments( File jobFolder) throws FileNotFoundException {
    	// FileNotFoundException propagates if the folder has no jobInput.json; try-with-resources
    	// closes the scanner on every path.
    	try (Scanner scan = new Scanner(new File(jobFolder.getAbsolutePath(), "jobInput.json"), "UTF-8")) {
			// reading the JSON file which contain the jobArguments
			
			// create a String builder to read the file and convert it to a String
			StringBuilder sb = new StringBuilder();
			
			while (scan.hasNextLine()) {
				// Line breaks are dropped while joining, which is harmless because JSON needs no
				// whitespace between tokens and its strings cannot contain raw newlines.
				sb.append(scan.nextLine());
			}
			// Using the folder overload makes jobFolder the folder actually read, not any path
			// recorded in the file.
			return generateJobArguments(sb.toString().trim(), jobFolder.getAbsolutePath());
		}
    }
    public static void generateJobArguments( File jobFolder, JobArguments jobArguments) throws FileNotFoundException {
    		
    	// Copying goes through getters, so the target receives the rewritten job folder and genome
    	// reference. It also receives the default genome build instead of null when the file omits
    	// one.
    	JobArguments parsedArguments = generateJobArguments(jobFolder);
    	jobArguments.setAnalysisType(parsedArguments.getAnalysisType());
    	jobArguments.setGenomeReference(parsedArguments.getGenomeReference());
    	jobArguments.setJobFolder(parsedArguments.getJobFolder());
    	jobArguments.setJobID(parsedArguments.getJobID());
    	jobArguments.setJobName(parsedArguments.getJobName());
    	jobArguments.setJobProperties(parsedArguments.getJobProperties());
    	jobArguments.setJobType(parsedArguments.getJobType());
    	jobArguments.setReleasedVersion(parsedArguments.getReleasedVersion());
    	jobArguments.setSureCallDataFile(parsedArguments.getSureCallDataFile());
    	jobArguments.setUserDomain(parsedArguments.getUserDomain());
    	jobArguments.setUserName(parsedArguments.getUserName());
    	jobArguments.setGenomeBuild(parsedArguments.getGenomeBuild());
    }
    /**
     * This method parses a JSON formatted String and returns JobArguments object out of it.
     * @param argumentData
     * @return
     */
    public static JobArguments generateJobArguments(String argumentData) {
    	   	
    	// create a GSON object
    	GsonBuilder builder = new GsonBuilder();
    	
    	// Registration must happen before create(); without it Gson cannot build the abstract
    	// data-file type.
    	builder.registerTypeAdapter(AbstractSureCallDataFile.class, new AbstractSureCallDataFileAdapter());
    	
    	// Add the expose strategy to comply with Expose annotation
    	builder.excludeFieldsWithoutExposeAnnotation();
    	
    	Gson gson = builder.create();
    	
		// Gson returns null when argumentData is null or empty.
		return gson.fromJson(argumentData, JobArguments.class);
        
    }

    /**
     * Process a JSON formatted String to create a JobArguments instance.
     * @param argumentData
     * @param jobFolder
     * @return
     */
    public static JobArguments generateJobArguments(String argumentData, String jobFolder) {
    	   	
    	// create a GSON object
    	GsonBuilder builder = new GsonBuilder();
    	
    	builder.registerTypeAdapter(AbstractSureCallDataFile.class, new AbstractSureCallDataFileAdapter());
    	
    	// Add the expose strategy to comply with Expose annotation
    	builder.excludeFieldsWithoutExposeAnnotation();
    	
    	Gson gson = builder.create();
    	
		JobArguments jobArguments = gson.fromJson(argumentData, JobArguments.class);
		
		// Overrides any jobFolder value in the JSON. This needs a non-null parse result, so
		// argumentData must hold a JSON object.
		jobArguments.setJobFolder(jobFolder);
		
        return jobArguments;
        
    }

	public AnalysisType getAnalysisType() {
		return analysisType;
	}

	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}

	
	public String getTabSpecificTrackID(String selTab) {
		
		String selectedSampleId=null;
        System.out.println();
		// selTab must match a TABS display name, ignoring case; an unknown name yields null, and
		// switching on null throws NullPointerException. TUMOR, CHILD, SAMPLE, RESULT, SNP,
		// SUMMARY, CNV and CNV_RESULT take entry 0. NORMAL, REFERENCE and MOTHER take entry 1, and
		// FATHER takes entry 2. With three data entries, FATHER returns the third entry's sample
		// ID.
		switch (TABS.getSpecificEnumForTab(selTab)) {
        case CNV_RESULT:
        case TUMOR:
        	
        	selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
           
            break;
        case CHILD:
            selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
            break;
        case NORMAL:

            selectedSampleId = getSureCallDataFile().getDataList().get(1).getSampleInfo().getSampleID();

            break;
        case CNV:
        case SAMPLE:
        	selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
        	break;
        case REFERENCE:
            selectedSampleId = getSureCallDataFile().getDataList().get(1).getSampleInfo().getSampleID();
            break;
        case MOTHER:
        	selectedSampleId = getSureCallDataFile().getDataList().get(1).getSampleInfo().getSampleID();
            break;
        case FATHER:
        	selectedSampleId = getSureCallDataFile().getDataList().get(2).getSampleInfo().getSampleID();
            break;
        case RESULT:
        	selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
            break;
        case SNP:
        	selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
        	break;
        case SUMMARY:
        	selectedSampleId = getSureCallDataFile().getDataList().get(0).getSampleInfo().getSampleID();
        	break;
		}
		return selectedSampleId;
	}
	
	/**
	 * Display names come from Messages lookups made once when the enum class initializes; SUMMARY
	 * is a literal. Tab matching compares against these strings.
	 */
	enum TABS {
		TUMOR(Messages.getMessage(151167)), NORMAL(Messages.getMessage(151168)), CHILD(Messages.getMessage(151166)), 
		MOTHER(Messages.getMessage(151165)), FATHER(Messages.getMessage(151164)),
		RESULT(Messages.getMessage(151257)), SAMPLE(Messages.getMessage(151440)),
		REFERENCE(Messages.getMessage(151441)), CNV_RESULT(Messages.getMessage(151439)),
		CNV(Messages.getMessage("CYTO_CNV")), SUMMARY("SUMMARY"), SNP(Messages.getMessage("CYTO_SNP"));
		
		private final String tabName;
		
		private TABS(String tabName) {
			this.tabName = tabName;
		}
		@Override
		public String toString() {
			return tabName;
		}

		  public String getValue() {
		    return tabName;
		  }
		  
		  public static TABS getSpecificEnumForTab(String tab) {
	            TABS[] tabs = TABS.values();
	            for (TABS elem : tabs) {
	                // Returns the first constant in declaration order whose display name matches,
	                // so if two names coincide the earlier constant wins.
	                if(elem.getValue().equalsIgnoreCase(tab)) {
	                    return elem;
	                }
	            }

	            // No display name matched the tab.
	            return null;
	        }
	}
}
