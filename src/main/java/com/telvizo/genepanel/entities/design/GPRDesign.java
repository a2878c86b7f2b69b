/*
 * Models a gene panel design as an entity. It has fixed fields for ID, name, type, BED path and
 * GFF path, plus an attribute map holding the genome build, platform, ordered flag, read length
 * and gene track file. Most file lookups start from getSavedFolderPath and then filter that
 * folder's listing by name to find the covered BED, the annotated VCFs or the track files.
 * Annotation status is sent through the DesignDao obtained from MostUsedBeans. For design type 3,
 * the gene list is parsed once from a tab-separated track file and cached.
 */
package com.telvizo.genepanel.entities.design;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AbstractGPREntity;
import com.telvizo.genepanel.entities.IGenomeBuild;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenePanelDateUtil;
import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.IGenomeDisplayable;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class GPRDesign extends AbstractGPREntity implements IGenomeBuild,
        IGenomeDisplayable {

    private static final long serialVersionUID = 1L;

    /**
     * Adds the genome build, formatted through Messages, only when more than one genome build is
     * supported. With a single build, the plain design name is returned.
     */
    @Override
    public String getDisplayName() {
        String[] supportedGenomeBuilds = GenomeBuildUtil
                .getSupportedGenomeBuilds();
        if (supportedGenomeBuilds.length > 1) {
            return getDesignName()
                    + Messages.applyPattern(152534,
                            new String[] { getGenomeBuild() });
        }
        return getDesignName();
    }

    /**
     * This method refers design file in the bed format.
     *
     * @return design file path.
     */
    public String getSavedDesignFilePath() {
        // Covered files are preferred: names ending in covered.bed or covered_probes.bed, matched
        // case-insensitively. The fallback is any name starting with designFile, matched
        // case-sensitively. When several files match, the first one in the listing wins, and
        // File.listFiles does not guarantee an order. The result is null when nothing matches or
        // the folder does not exist.
        File designFolderPath = new File(getSavedFolderPath());
        FilenameFilter allCoveredFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(
                        "covered.bed"
                                .toLowerCase())
                        || name.toLowerCase().endsWith(
                                "covered_probes.bed"
                                        .toLowerCase())) {
                    return true;
                }

                return false;
            }
        };

        File[] files = designFolderPath.listFiles(allCoveredFilter);
        if (files != null && files.length > 0) {
            return files[0].getAbsolutePath();
        }

        // Get Design File.
        FilenameFilter fileFilterOfDesignFile = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("designFile")) {
                    return true;
                }
                return false;
            }

        };

        File[] subs = designFolderPath.listFiles(fileFilterOfDesignFile);
        if (subs != null && subs.length > 0) {
            return subs[0].getAbsolutePath();
        }
        return null;
    }

    /**
     * When no folder was saved, the path is derived on every call and is not stored. For example,
     * COMMON_STORAGE_DIR=/data with design ID abc gives /data/gprdesigns/abc. A design built
     * without an ID makes new File throw here.
     */
    public String getSavedFolderPath() {
        String savedFolderPath = super.getSavedFolderPath();
        if (savedFolderPath == null || savedFolderPath.isEmpty()) {
            String commonStorageDir = PipelineUtil
                    .getProperty("COMMON_STORAGE_DIR");
            File designRoot = new File(commonStorageDir,
                    "gprdesigns");
            File designFolder = new File(designRoot, getDesignID());
            savedFolderPath = designFolder.getAbsolutePath();
        }
        return savedFolderPath;
    }

    @Override
    public String getGenomeBuild() {
        // A non-empty GENOME_BUILD attribute wins over the interface default. The value is cast to
        // String, so setGenomeBuild must be given strings even though it accepts any Object.
        if (entityAttributes != null) {
            String genomeBuild = (String) entityAttributes.get("GENOME_BUILD");
            if (genomeBuild != null && !genomeBuild.isEmpty()) {
                return genomeBuild;
            }
        }
        return IGenomeBuild.super.getGenomeBuild();
    }

    @Override
    public void setGenomeBuild(Object genomeBuild) {
        // Creates the attribute map on demand, so the build can be set before any attributes
        // exist.
        if (entityAttributes == null) {
            entityAttributes = new HashMap<>();
        }
        entityAttributes.put("GENOME_BUILD", genomeBuild);
    }

    /**
     * <p>
     * This method updates the annotation status of this design.
     *
     */
    public void updateAnnotations() {
        // Does nothing when the factory has no DesignDao. The value and the where-map are passed
        // as null, so the DAO alone decides what an ANNOTATIONS update stores.
        IGPREntityDao instance = MostUsedBeans.getIgprFactoryInstance()
                .getGPREntityDao("DesignDao");
        if (instance != null) {
            // updates Annotation status
            instance.updateEntityData(getDesignID(), "ANNOTATIONS", null, null);
        }
    }

    /**
     * Gets latest annotated VCF file.
     *
     * @return latest annotation file name
     */
    public String getLatestAnnotation() {

        // Only files whose names start with designVCFFile and end in .vcf are candidates.
        // PipelineUtil.getLatestFileName picks the result using the timestamp format, the default
        // name and the extension.
        String designPath = getSavedFolderPath();
        final String defaultFileName = "designVCFFile.vcf";
        final String fileNameWithoutExt = defaultFileName.substring(0,
                defaultFileName.lastIndexOf("."));
        File folder = new File(designPath);
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith(fileNameWithoutExt) && name.endsWith(".vcf")) {
                    return true;
                }
                return false;
            }
        });
        return PipelineUtil
                .getLatestFileName(files, GenePanelDateUtil
                        .getDateFormat("yyyy_MMM_dd_HH_mm_ss"), defaultFileName, ".vcf");

    }

    /**
     * Return annotation file for given time stamp.
     *
     * @param timeStamp
     * @return annotation file name
     */
    public String getAnnotationByTimeStamp(String timeStamp) {
        String designFolderPath = getSavedFolderPath();
        File folder = new File(designFolderPath);
        File[] files = folder.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".vcf")) {
                    return true;
                }
                return false;
            }

        });
        final String designVCFFileName = "designVCFFile.vcf";
        if (files != null && files.length > 0) {
            for (File annotations : files) {
                String fileName = annotations.getName();
                // Takes the timestamp as the text from index 14 (the length of designVCFFile.vcf
                // minus 3) up to the last .vcf. For designVCFFileXabc.vcf the timestamp is abc.
                // Plain designVCFFile.vcf has .vcf at index 13, so it is skipped. The first 14
                // characters are never compared with the prefix.
                if (fileName.lastIndexOf(".vcf") < designVCFFileName.length() - 3) {
                    continue;
                }
                String strTime = fileName.substring(designVCFFileName.length()
                        - 3, fileName.lastIndexOf(".vcf"));
                if (strTime.equalsIgnoreCase(timeStamp)) {
                    return fileName;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * This method checks whether at least one annotation is available or not.
     *
     */
    public boolean isAnyAnnotationPresent() {
        // Empty VCF files do not count. A missing folder gives false.
        String designFolderPath = getSavedFolderPath();
        File folder = new File(designFolderPath);
        File[] filteredFiles = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".vcf")) {
                    return true;
                }
                return false;
            }

        });
        if (filteredFiles != null && filteredFiles.length > 0) {
            for (File file : filteredFiles) {
                if (file.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns the bare design name, which may be null, and never includes the genome build.
        return designName;
    }

    /**
     * Returns the names of the track files in the design folder that match
     * the configured design track names.
     *
     * @return list of installed tracks
     */
    public String[] getTrackNames() {
        // If the property file cannot be read, an empty Properties remains, so no file matches and
        // an empty array comes back. A missing folder gives null.
        String designPath = getSavedFolderPath();
        File folder = new File(designPath);

        Properties designFileNamesPropery = new Properties();
        try {
            designFileNamesPropery = PropertyFileReaderWriter
                    .readFile("DESIGN_TRACK_NAME_PROP");
        } catch (Exception e) {
            System.out.println("exception:: " + e);
        }

        final Collection designFileNames = designFileNamesPropery.values();
        String[] fileNames = folder.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if ((new File(dir, name)).isDirectory()) {
                    return false;
                }
                // Excludes the combined track file (alltracks.bed, matched case-insensitively) and
                // designFile.bed.
                if (name.toLowerCase().endsWith("alltracks.bed") || name.equals("designFile.bed")) {
                    return false;
                }
                if (designFileNames != null) {
                    Iterator iterator = designFileNames.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        // A configured value V accepts only the exact file designName_V when that
                        // file exists. Otherwise it accepts any name ending in V. For example,
                        // with design P1 and V=genes.bed, the presence of P1_genes.bed stops V
                        // from accepting other files that end in genes.bed.
                        if ((new File(dir, designName + "_" + next.toString())).exists()) {
                            if (name.equalsIgnoreCase(designName + "_"
                                    + next.toString())) {
                                return true;
                            }
                        } else if (name.endsWith(next.toString())) {
                            return true;
                        }

                    }
                }
                return false;
            }
        });
        return fileNames;
    }

    /**
     * Gets Platform value from attributes.
     *
     * @return the platform
     */
    public String getPlatform() {
        // Unlike getGenomeBuild, this getter does not check the attribute map for null, so the
        // attributes must be set first. A missing PLATFORM gives an empty string.
        String platform = "";
        Object platformObj = entityAttributes.get("PLATFORM");
        if (platformObj != null) {
            platform = (String) platformObj;
        }
        return platform;
    }

    /**
     * Gets the isOrederd value from attributes
     *
     * @return the Boolean isOrederd.
     */
    public Boolean isOrdered() {
        // Only text equal to "true", ignoring case, gives true. A missing or any other value gives
        // false.
        Boolean isOrdered = false;
        Object isOrderdObj = entityAttributes.get("IS_ORDERED");
        if (isOrderdObj != null) {
            isOrdered = Boolean.valueOf(isOrderdObj.toString());
        }
        return isOrdered;
    }

    /**
     * Gets read lengths from attributes
     *
     * @return read length
     */
    public int getReadLength() {
        // A missing READ_LENGTH gives 0. Non-numeric text throws NumberFormatException.
        int readLength = 0;
        Object readLengthObj = entityAttributes.get("READ_LENGTH");
        if (readLengthObj != null) {
            readLength = Integer.parseInt(readLengthObj.toString());

        }
        return readLength;
    }

    public String getDesignID() {
        return designID;
    }

    public void setDesignID(String designID) {
        this.designID = designID;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public int getDesignType() {
        return designType;
    }

    public void setDesignType(int designType) {
        this.designType = designType;
    }

    public String getBedFile() {
        return bedFile;
    }

    public void setBedFile(String bedFile) {
        this.bedFile = bedFile;
    }

    public String getGffFile() {
        return this.gffFile;
    }

    public void setGffFile(String gffFile) {
        this.gffFile = gffFile;
    }

    /**
     * Constructor
     *
     * @param designType
     */
    public GPRDesign(int designType) {
        // Every design built through this constructor gets a generated ID. The other constructors
        // reach it through this(designType).
        this.designType = designType;
        this.designID = PipelineUtil.getUniqueID(this);
    }

    public GPRDesign(Date createdDate, Date modifiedDate, String createdBy,
            int version) {
        // Leaves designID unset, so it must be set before getSavedFolderPath falls back to the
        // derived path.
        super(createdDate, modifiedDate, createdBy, version);
    }

    public GPRDesign(int designType, String designName, String bedFile,
            String gffFile) {
        this(designType);
        this.designName = designName;
        this.bedFile = bedFile;
        this.gffFile = gffFile;
    }

    public GPRDesign(int designType, String designName, String bedFile,
            String gffFile, HashMap<String, Object> additionalProperties) {
        this(designType);
        this.designName = designName;
        this.bedFile = bedFile;
        this.gffFile = gffFile;
        // The given map becomes the attribute source for the genome build, platform, ordered flag,
        // read length and gene track lookups.
        setEntityAttributes(additionalProperties);
    }

    protected String designID;
    protected String designName;
    protected int designType;
    protected String bedFile;
    protected String gffFile;
    private ArrayList<AioDesignGene> geneDataList;

    public static final String DESIGN_NAME_COL = "design_name";

    public ArrayList<AioDesignGene> getGeneDataList() {
        // Only design type 3 has a gene list, and every other type gets null. The first result is
        // cached even when it is empty, so later changes to the AIO_DESIGN_GENE_TRACK path or its
        // file are not seen.
        if (getDesignType() != 3) {
            return null;
        }

        if (geneDataList == null) {
            ArrayList<AioDesignGene> list = new ArrayList<AioDesignGene>();
            if (getEntityAttributes().containsKey(
                    "AIO_DESIGN_GENE_TRACK")
                    && getEntityAttributes().get(
                            "AIO_DESIGN_GENE_TRACK") != null) {
                Object object = getEntityAttributes().get(
                        "AIO_DESIGN_GENE_TRACK");

                list = getGeneListFromDesignGeneFile(new File(object
                        .toString()));
            }
            geneDataList = list;
        }
        return geneDataList;
    }

    /**
     * The method is static and synchronized, so concurrent calls wait on the class lock. A line
     * such as a\tb\t100\t200\tc becomes a gene with those five values plus the whole line. Lines
     * with fewer than five fields and empty lines are skipped. Non-integer third or fourth fields
     * throw NumberFormatException out of the method. A missing file gives an empty list, and on an
     * IOException the lines read so far are returned.
     */
    public synchronized static ArrayList<AioDesignGene> getGeneListFromDesignGeneFile(
            File file) {
        ArrayList<AioDesignGene> list = new ArrayList<AioDesignGene>();
        if (file.exists()) {
            String line = "";
            // tab separated file
            String cvsSplitBy = "\t";
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                // read tab separated file line by line
                while ((line = br.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] fields = line.split(cvsSplitBy);
                    if (fields.length > 4) {
                        AioDesignGene gene = new AioDesignGene(
                                fields[0], fields[1], Integer.parseInt(fields[2]),
                                Integer.parseInt(fields[3]), fields[4], line);
                        list.add(gene);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;

    }
}
