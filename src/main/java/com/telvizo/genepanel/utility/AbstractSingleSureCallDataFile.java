/*
 * Keeps one sample's settings in a shared property map and turns them into pipeline job arguments.
 * createJobArguments reads the design name, sample ids, platform and selected coverage, variant
 * and reference names from that map, shortens and normalises them, and writes derived values back.
 * It then saves attributes and sample info through WorkflowInformation and PipelineUtil and
 * returns a JobArguments, or null when the analysis method cannot be linked. setJobArguments
 * repeats the sample, read-group, platform and selection steps without building a job. getDataList
 * holds only this object, so each "first data entry" read sees the sample info set just before it.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.job.ReadGroupInfo;
import com.telvizo.genepanel.job.SampleInfo;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Context;

/**
 * Abstract base for single-sample SureCall data files; implements part of the
 * methods of AbstractSureCallDataFile.
 */
public abstract class AbstractSingleSureCallDataFile extends AbstractSureCallDataFile implements ISureCallDataFile {

    private static final long serialVersionUID = 1L;
    
    @Expose
    private  String coverageFilePath;
    
    
    public AbstractSingleSureCallDataFile() {
        super();
    }
    
    public AbstractSingleSureCallDataFile(List<List<HashMap<String, Boolean>>> sampleListConfig) {
        super(sampleListConfig);
    }

    public String getCoverageFilePath() {
        return (String) getSampleProperties().get("COVERAGE_FILE_PATH");
    }

    public void setCoverageFilePath(String coverageFilePath) {
        this.coverageFilePath = coverageFilePath;
        getSampleProperties().put("COVERAGE_FILE_PATH", coverageFilePath);
    }

    @Expose
    private  AnalysisMethod analysisMethod;

    
    @Override
    public AnalysisMethod getAnalysisMethod() {
        return analysisMethod;
    }

    @Override
    public void setAnalysisMethod(AnalysisMethod analysisMethod) {
        this.analysisMethod = analysisMethod;
    }

    /**
     * SAMPLE_FILE holds '?'-separated tokens; a missing SAMPLE_FILE returns null. Without an AIO
     * property, only token 0 is kept, plus token 2 when there are exactly three: "a.fq?true?b.fq"
     * gives "a.fq|b.fq". With AIO present, every token except the literals "true" and "false" is
     * joined with '|' and the trailing '|' is cut: "a?false?b?true?c" gives "a|b|c".
     */
    public String getFilePaths() {
        String samplePaths = (String) getSampleProperties().get("SAMPLE_FILE");
        boolean isPairedData = (getSampleProperties().get("AIO") == null) ? false : true;
        String filePath = null;
        if (null != samplePaths) {
            String[] filePaths = samplePaths.split("\\?");
            filePath = filePaths[0];
            if (isPairedData) { // just for AIO paired ends files
                String paths = "";
                for (String f : filePaths) {
                    if (!f.equals("false") && !f.equals("true")) {
                        paths += f + "|";
                    }
                }
                int index = paths.lastIndexOf("|");
                filePath = paths.substring(0, paths.lastIndexOf("|"));
            } else {
                if (filePaths.length == 3) {
                    filePath += "|" + filePaths[2];
                }
            }
        }
        return filePath;
    }
    
    public abstract String getType();

    @Override
    public JobArguments createJobArguments(Context context)  throws UnknownHostException{
        String jobName = (String) context.get("JOB_NAME_IN_UI");
        String jobDesc = (String) context.get("JOB_DEC");
        JobArguments job = new JobArguments(JobType.PIPELINE_JOB);
    
        // The released version must be checked before setAnalysisMathodToJob below, because
        // checkPriorVersionForReAnalysis may set the otherAttributesChanged flag that call
        // receives.
        String releasedVer = Messages.getMessage(150000);
        checkPriorVersionForReAnalysis(releasedVer);
        
        job.setReleasedVersion(releasedVer);
        
        job.setJobID(PipelineUtil.getUniqueID(job));
        job.setSureCallDataFile(this);

        // Part 0 of the split design name becomes the library info and the stored DESIGN_NAME;
        // part 1 is the genome build, which picks the snpEff config, cytoband file and genome
        // reference.
        String[] designNameParts = GenomeBuildUtil.getSplittedEntityName((String) getProperty("DESIGN_NAME"));
	    String genomeBuild = designNameParts[1];
        job.setGenomeBuild(genomeBuild);

        
 	    //setting the Effect_config_file, hg38 has its own config
        String path = AbstractSingleSureCallDataFile.class.getResource("/config/snpEff.config").getPath().replaceAll("%20", " ");
        if(genomeBuild.equalsIgnoreCase("hg38")){
            path = AbstractSingleSureCallDataFile.class.getResource("/config/snpEff_hg38.config").getPath().replaceAll("%20", " ");
        }
        // a Windows path such as /C:/... loses its leading slash.
        if (path.matches("/.:.*")) {
            job.addJobProperty("Effects_config_file", path.substring(1, path.length()));
        } else {
            job.addJobProperty("Effects_config_file", path);
        }

        // A file separator is appended so pipeline steps can append file names directly.
        job.addJobProperty("COMMON_STORAGE_DIR", PipelineUtil.getProperty("COMMON_STORAGE_DIR") + File.separator);

        job.setAnalysisType(AnalysisType.SINGLE_SAMPLE);

        SampleInfo sif = new SampleInfo();
        getSampleProperties().remove("DO_NOT_OVERWRITE_DESIGN_FROM_BAM");
        sif.setSampleName((String) getProperty("sampleName"));
        sif.setSampleID((String) getProperty("SAMPLE_ID"));

        ReadGroupInfo rgi = new ReadGroupInfo();
        rgi.setSampleName((String) getProperty("sampleName"));
        rgi.setReadGroupId((String) getProperty("SAMPLE_ID"));
        rgi.setLibInfo(designNameParts[0]);
        rgi.setPlatform((String) getProperty("SEQ_PLAT_FORM_STRING"));
        rgi.setPlatformUnit((String) getProperty("PLATFORM_UNIT"));
        
        sif.setReadgroupInfo(rgi);

        setSampleInfo(sif);

        String platform = "";
       
        String platformUnit = "";
        // getDataList returns only this object, so this reads back the SampleInfo stored by
        // setSampleInfo just above. The "" + prefix turns a null read-group id or platform unit
        // into the text "null".
        SampleInfo singleSi = getDataList().get(0).getSampleInfo();
        if (null != singleSi) {
            ReadGroupInfo si = singleSi.getReadgroupInfo();
            job.addJobProperty("sampleName", singleSi.getSampleName());
            job.addJobProperty("SAMPLE_ID", ("" + si.getReadGroupId()));
            platform = (null == si.getPlatform()) ? "" : si.getPlatform();
            platformUnit = ("" + si.getPlatformUnit());
            job.addJobProperty("readGroupInfoString", si.toString());
        }
        
        // The match is case-sensitive and order matters: "Illumina HiSeq" gives ILLUMINA, "Ion S5"
        // gives Ion Torrent. "illumina" or an empty platform falls through to ION_PROTON_PLATFORM.
        String platformType;
        if (platform.contains("Illumina")) {
            platformType = "ILLUMINA";
        } else if (platform.contains("Ion")) {
            platformType = "Ion Torrent";
        } else {
            platformType = "ION_PROTON_PLATFORM";
        }
        job.addJobProperty("PLATFORM_TYPE", platformType);
        setProperty("PLATFORM_TYPE", platformType);
 
        // Each selected name is replaced by part 0 of its split, as DESIGN_NAME is. A null value
        // or the literal "<NA>" is left untouched.
        Object selectedCoverageObj = getSampleProperties().get("SELECTED_COVERAGE");
        if(null != selectedCoverageObj && !selectedCoverageObj.equals("<NA>")){
            String selectedCoverage = selectedCoverageObj.toString();
            String[] split = GenomeBuildUtil.getSplittedEntityName(selectedCoverage);
            getSampleProperties().put("SELECTED_COVERAGE", split[0]);
        }
        
        Object selectedVariantSiteObj = getSampleProperties().get("SELECTED_VARIANT_SITE");
        if(null != selectedVariantSiteObj && !selectedVariantSiteObj.equals("<NA>")){
            String selectedVariantSite = selectedVariantSiteObj.toString();
            String[] split = GenomeBuildUtil.getSplittedEntityName(selectedVariantSite);
            getSampleProperties().put("SELECTED_VARIANT_SITE", split[0]);
        }
        
        Object selectedReference = getSampleProperties().get("SELECTED_REFERENCE");
        if(null != selectedReference && !selectedReference.equals("<NA>")){
                String[] split = GenomeBuildUtil.getSplittedEntityName(selectedReference.toString());
                getSampleProperties().put("SELECTED_REFERENCE", split[0]);
        }
        
        // This runs while DESIGN_NAME still holds the full unsplit value. The shortened name is
        // written only afterwards, so saveAttributesInDB below receives the shortened form.
        WorkflowInformation.setDesignDetailsToJob(this, this);
        
        getSampleProperties().put("DESIGN_NAME", designNameParts[0]);
        
	    // Saving the entry into the DB before running the job
        WorkflowInformation.saveAttributesInDB(this);
       
        // In this class getAnalysisType returns SINGLE_SAMPLE, so the CYTOSEQ branch, with its CNV
        // method key and flag, applies only where a subclass overrides it.
        boolean isCnvAnalysis = false;
        String analysisMethodKey = "SELECTED_ANALYSIS_METHOD";
        if (getAnalysisType().equals(AnalysisType.CYTOSEQ)) {
            analysisMethodKey = "CNV_ANALYSIS_METHOD";
            job.addJobProperty("ANALYSIS_TYPE", "CNV");
            isCnvAnalysis = true;
        }
        
        job.addJobProperty("CYTOBAND_FILE", GenomeBuildUtil.getCytoBanFilePath(genomeBuild));
        
        // Instances of AlignedSingleSureCallDataFile pass false as the last argument; every other
        // subclass passes true.
        boolean mapOnlyJob = (this instanceof AlignedSingleSureCallDataFile);
        // Make the linkage between the analysis method and its attribute and competent
        boolean status = WorkflowInformation.setAnalysisMathodToJob(this, analysisMethodKey, isOtherAttributesChanged(), isCnvAnalysis, !mapOnlyJob);
        // Callers must handle null here. The property changes and the database save made above
        // stay in place.
        if(!status){
            return null;
        }
        // String.valueOf accepts a Boolean or a String. A missing value becomes "null", which
        // parses to false, so data counts as unaligned unless marked otherwise.
        boolean isAligned = Boolean.parseBoolean(String.valueOf(getProperty("IS_DATA_TYPE_BAM")));

        if (!isAligned) {
            job.addJobProperty("SEQ_PLAT_FORM_STRING", platform);
            job.addJobProperty("INSTRUMENT_USED_STRING", platformUnit);
        }
        
        // Aligned input uses the '|'-joined result of getFilePaths. Unaligned input ignores AIO
        // and keeps token 0 and, for three tokens, token 2: "r1.fq?x?r2.fq" gives [r1.fq, r2.fq],
        // stored through convertListToString and used comma-separated as the file name.
        if (isAligned) {
            sif.setbamFileName(getFilePaths());
            setProperty("inputBAMFilePath", getFilePaths());
        } else {
            String filePath = "";
            String samplePaths = (String) getSampleProperties().get("SAMPLE_FILE");
            if (null != samplePaths) {
                String[] filePaths = samplePaths.split("\\?");
                List<String> list = new ArrayList<String>();
                list.add(filePaths[0]);
                if (filePaths.length == 3) {
                    list.add(filePaths[2]);
                }
                setProperty("INPUT_UNALIGNED_FILE_PATH", PipelineUtil.convertListToString(list));
                filePath = PipelineUtil.convertListToCommaSeperatedString(list);
            }
            sif.setbamFileName(filePath);
        }
        // The job gets a real Boolean, while the sample properties get its "true"/"false" text,
        // the form later reads parse back.
        job.addJobProperty("IS_DATA_TYPE_BAM", isAligned);  // put all the boolean value of unaligned as well.
        setProperty("IS_DATA_TYPE_BAM", Boolean.toString(isAligned));
        
        // JOB_NUMBER must be stored in the context as an Integer, or this cast fails.
        WorkflowInformation.setMachineDeatilsTOjob(jobName, jobDesc, (Integer) context.get("JOB_NUMBER"), job);

        job.setGenomeReference(GenomeBuildUtil.getGenomeRefBuildPath(genomeBuild));
		
        WorkflowInformation.setSelectedCategoriesIntoJobArgument(this);

        PipelineUtil.saveSampleInfo(getSampleInfo(), genomeBuild);

        job.setUserName(MostUsedBeans.getUserInfo().getUserName());
        job.setUserDomain(MostUsedBeans.getUserInfo().getDomain());
        
        File workflowDirectory = PipelineUtil.getCurrentWorkflowOutputDir();
        // The job folder is named after the SAMPLE_ID job property, which is set only in the block
        // where the sample info is non-null.
        job.setJobFolder(new File(workflowDirectory, (String) job.getJobProperties().get("SAMPLE_ID")).getAbsolutePath());
        
        return job;
    }   

    /**
     * CHECK_PRIOR_VERSION defaults to true when it is absent or its lookup throws; any text other
     * than "true" (case ignored) turns the check off. When the check runs, the flag is raised if
     * no version is stored, or if versionComparator returns 1 for current versus stored. This
     * method never clears the flag.
     */
    private void checkPriorVersionForReAnalysis(String currentVer) {
        boolean checkPriorVer = true;
        try {
            String checkPriorVerStr = PipelineUtil.getProperty("CHECK_PRIOR_VERSION", Boolean.TRUE.toString());
            checkPriorVer = Boolean.parseBoolean(checkPriorVerStr);
        } catch (Exception ex) {
            checkPriorVer = true;
        }
        
        if(checkPriorVer ){
           String prevVer;
           prevVer = getReleasedVersion();
           if(null == prevVer || prevVer.isEmpty()){
               setOtherAttributesChanged(true);
           } else if(PipelineUtil.versionComparator(currentVer, prevVer) == 1){
               setOtherAttributesChanged(true);
           }
        }
    }

    @Override
    public AnalysisType getAnalysisType() {
        return AnalysisType.SINGLE_SAMPLE;
    }

    /**
     * The argument is not used. This repeats the sample, read-group, file path, selection and
     * platform steps of createJobArguments without creating a job or saving attributes. It also
     * rewrites IS_DATA_TYPE_BAM as "true" or "false" text.
     */
    @Override
    public void setJobArguments(Object jobObject) {
        boolean isAligned = Boolean.parseBoolean(String.valueOf(getProperty("IS_DATA_TYPE_BAM")));        
        setProperty("IS_DATA_TYPE_BAM", Boolean.toString(isAligned));
                
        SampleInfo sif = new SampleInfo();
        sif.setSampleName((String) getProperty("sampleName"));
        sif.setSampleID((String) getProperty("SAMPLE_ID"));
       
        ReadGroupInfo rgi = new ReadGroupInfo();
        if (isAligned) {
            sif.setbamFileName(getFilePaths());
            setProperty("inputBAMFilePath", getFilePaths());
        } else {
            String filePath = "";
            String samplePaths = (String) getSampleProperties().get("SAMPLE_FILE");
            if (null != samplePaths) {
                String[] filePaths = samplePaths.split("\\?");
                List<String> list = new ArrayList<String>();
                list.add(filePaths[0]);
                if (filePaths.length == 3) {
                    list.add(filePaths[2]);
                }
                setProperty("INPUT_UNALIGNED_FILE_PATH", PipelineUtil.convertListToString(list));
                filePath = PipelineUtil.convertListToCommaSeperatedString(list);
            }
            sif.setbamFileName(filePath);
        }
        // The design name is split only after the file paths are set, and it is replaced in the
        // properties only after setDesignDetailsToJob, the same order createJobArguments uses.
        String[] designNameParts = GenomeBuildUtil.getSplittedEntityName((String) getProperty("DESIGN_NAME"));
        String genomeBuild = designNameParts[1];

        rgi.setSampleName((String) getProperty("sampleName"));
        rgi.setReadGroupId((String) getProperty("SAMPLE_ID"));
        rgi.setLibInfo(designNameParts[0]);
        rgi.setPlatform((String) getProperty("SEQ_PLAT_FORM_STRING"));
        rgi.setPlatformUnit((String) getProperty("PLATFORM_UNIT"));
        sif.setReadgroupInfo(rgi);
        setSampleInfo(sif);

        Object selectedCoverageObj = getSampleProperties().get("SELECTED_COVERAGE");
        if(null != selectedCoverageObj && !selectedCoverageObj.equals("<NA>")){
            String selectedCoverage = selectedCoverageObj.toString();
            String[] split = GenomeBuildUtil.getSplittedEntityName(selectedCoverage);
            getSampleProperties().put("SELECTED_COVERAGE", split[0]);
        }
        
        Object selectedVariantSiteObj = getSampleProperties().get("SELECTED_VARIANT_SITE");
        if(null != selectedVariantSiteObj && !selectedVariantSiteObj.equals("<NA>")){
            String selectedVariantSite = selectedVariantSiteObj.toString();
            String[] split = GenomeBuildUtil.getSplittedEntityName(selectedVariantSite);
            getSampleProperties().put("SELECTED_VARIANT_SITE", split[0]);
        }
        
        Object selectedReference = getSampleProperties().get("SELECTED_REFERENCE");
        if(null != selectedReference && !selectedReference.equals("<NA>")){
                String[] split = GenomeBuildUtil.getSplittedEntityName(selectedReference.toString());
                getSampleProperties().put("SELECTED_REFERENCE", split[0]);
        }
        
        //fetch the platform type
        String platformType = "";
        
        // As in createJobArguments, this reads the SampleInfo just set through setSampleInfo. A
        // null sample info leaves the platform empty, which maps to ION_PROTON_PLATFORM.
        SampleInfo singleSi = getDataList().get(0).getSampleInfo();
        if (null != singleSi) {
            ReadGroupInfo si = singleSi.getReadgroupInfo();
            platformType = (null == si.getPlatform()) ? "" : si.getPlatform();
        }
        
        if (platformType.contains("Illumina")) {
            platformType = "ILLUMINA";
        } else if (platformType.contains("Ion")) {
            platformType = "Ion Torrent";
        } else {
            platformType = "ION_PROTON_PLATFORM";
        }
        setProperty("PLATFORM_TYPE", platformType);
               
        WorkflowInformation.setDesignDetailsToJob(this, this);
        getSampleProperties().put("DESIGN_NAME", designNameParts[0]);
        WorkflowInformation.setSelectedCategoriesIntoJobArgument(this);
        // Saving the entry into the DB before running the job
        PipelineUtil.saveSampleInfo(getSampleInfo(), genomeBuild);
    }
    
    /**
     * A new one-element list is built on each call, so changing the returned list does not affect
     * this object.
     */
    @Override
    public ArrayList<AbstractSureCallDataFile> getDataList() {
        ArrayList<AbstractSureCallDataFile> fileList = new ArrayList<AbstractSureCallDataFile>();
        fileList.add(this);
        return fileList;
    }

    /**
     * PLATFORM_UNIT is always overwritten from the message catalogue. GENDER is set from RELATION
     * for CHILD, FATHER or MOTHER, ignoring case. Any other relation leaves GENDER unchanged.
     */
    public void setCommonValue() {
        String platformUnit = Messages.getMessage(150933);
        setProperty("PLATFORM_UNIT", platformUnit);
        String relation = (String) getProperty("RELATION");
        String gender;
        if (null != relation) {
            if ("CHILD".equalsIgnoreCase(relation)) {
                gender = Messages.getMessage(150933);
                setProperty("GENDER", gender);
            } else if ("FATHER".equalsIgnoreCase(relation)) {
                gender = Messages.getMessage(151238);
                setProperty("GENDER", gender);
            } else if ("MOTHER".equalsIgnoreCase(relation)) {
                gender = Messages.getMessage(151237);
                setProperty("GENDER", gender);
            }
        } else {
            // Without a relation, GENDER is filled only when it is missing or empty, so a value
            // already set is kept.
            if (getProperty("GENDER") == null || String.valueOf(getProperty("GENDER")).isEmpty()) {
                gender = Messages.getMessage(150933);
                setProperty("GENDER", gender);
            }
        }
    }
    

}
