package com.telvizo.genepanel.job;

/**
 * Codes 0–5. JobArguments.getSampleInfoList also tests a literal 6 that has no constant here.
 */
public interface JobType {
    /**
     * Job Type for pipeline job.
     */
    public static final int PIPELINE_JOB = 0;
    /**
     * Job Type for QCMetric job.
     */
    public static final int QC_METRIC_JOB = 1;
    /**
     * Job type for generating split bams.
     */
    public static final int SPLIT_BAM_JOB = 2;
    /**
     * Job type for design job.
     */
    public static final int DESIGN_JOB = 3;
    /**
     * Job Type for download design job.
     */
    public static final int DOWNLOAD_DESIGN_JOB = 4;
    /**
     * Job type for reference import.
     */
    public static final int REFERENCE_IMPORT = 5;
    
}
