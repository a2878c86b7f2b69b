/*
 * Holds one shared, ordered list of sample data files for a wizard and derives distinct lists of
 * sequencing platforms, aligner algorithms and genome builds from it. Callers get the single
 * instance through getInstance and fill or edit the list by index. They should set currentType
 * before asking for platforms or aligners, because that string decides whether a property is read
 * straight from each file or, for AIO, tumor and trio group files, from the group and its samples.
 * getAlignerAlgorithm then turns the collected analysis method names into aligner and algorithm
 * names through a DAO lookup, while getGenomeBuilds ignores currentType and parses each file's
 * design name.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;

import java.util.ArrayList;
import java.util.HashMap;

public class SampleWizardDataMapper {
    /**
     * Live backing list: getList returns this same object, so any edit a caller makes through it
     * changes what every later query sees.
     */
    private ArrayList<AbstractSureCallDataFile> list;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SampleWizardDataMapper dataMapper;
    /**
     * Starts empty; getPlatform and getAlignerAlgorithm compare it with "CNV_ANALYSIS_SELECTED"
     * and "SINGLE_ANALYSIS_SELECTED", and any other value sends them into the group-file branches.
     */
    private String currentType;

    private SampleWizardDataMapper() {
        setList(new ArrayList<AbstractSureCallDataFile>());
        currentType = "";
    }

    public static SampleWizardDataMapper getInstance() {
        if (dataMapper == null) {
            dataMapper = new SampleWizardDataMapper();
        }
        return dataMapper;
    }

    public AbstractSureCallDataFile addDataFile(AbstractSureCallDataFile dataFile) {
        getList().add(dataFile);
        return dataFile;
    }

    /**
     * Removes by index and shifts later files down one place, so any index a caller holds for
     * those files then points at the next file.
     */
    public void removeDataFile(int location) {
        getList().remove(location);
    }

    public AbstractSureCallDataFile getData(int location) {
        return getList().get(location);
    }

    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public int getDataSize() {
        return getList().size();
    }

    public void setList(ArrayList<AbstractSureCallDataFile> list) {
        this.list = list;
    }

    /**
     * Inserts rather than replaces: the file at position and every file after it move up by one,
     * and position may range from 0 to the current size.
     */
    public void setDataFileAtPosition(AbstractSureCallDataFile datafile, int position) {
        list.add(position, datafile);
    }

    public ArrayList<AbstractSureCallDataFile> getList() {
        return list;
    }

    public void clearAllData() {
        list.clear();
    }

    /**
     * Collects distinct platform strings in first-seen order. With fastQ set, it keeps only
     * non-null, non-empty values whose file ends up as an UnAlignedSingleSureCallDataFile; without
     * fastQ it keeps every distinct value, including an empty string. For example, with fastQ, two
     * unaligned single files reporting the same platform plus one aligned file give a one-entry
     * result. Returns null only when the list field itself is null.
     */
    public ArrayList<String> getPlatform(boolean fastQ) {
        ArrayList<AbstractSureCallDataFile> list = getList();
        if (list != null) {
            ArrayList<String> platformList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                AbstractSureCallDataFile dataFile = list.get(i);
                // Stays empty when currentType matches neither mode and the file is not a group
                // type, so such a file adds nothing when fastQ is set.
                String platform = "";
                if (currentType.equals("CNV_ANALYSIS_SELECTED")) {
                    platform = (String) dataFile.getProperty("SEQ_PLAT_FORM_STRING");
                } else if (currentType.equals("SINGLE_ANALYSIS_SELECTED")) {
                    platform = (String) dataFile.getProperty("SEQ_PLAT_FORM_STRING");
                } else if (dataFile instanceof AIOSureCallDataFile) {
                    AIOSureCallDataFile aioDataFile = (AIOSureCallDataFile) dataFile;
                    platform = (String) aioDataFile.getAioSamples().get(0)
                            .getProperty("SEQ_PLAT_FORM_STRING");

                    for (AbstractSureCallDataFile abstractDataFile : aioDataFile.getAioSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                } else if (dataFile instanceof TumorSureCallDataFile) {
                    TumorSureCallDataFile tumorDataFile = (TumorSureCallDataFile) dataFile;
                    platform = (String) tumorDataFile.getTumorSamples().get(0)
                            .getProperty("SEQ_PLAT_FORM_STRING");

                    for (AbstractSureCallDataFile abstractDataFile : tumorDataFile.getTumorSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                } else if (dataFile instanceof TrioSureCallDataFile) {
                    TrioSureCallDataFile trioDataFile = (TrioSureCallDataFile) dataFile;
                    platform = (String) trioDataFile.getTrioSamples().get(0)
                            .getProperty("SEQ_PLAT_FORM_STRING");
                    for (AbstractSureCallDataFile abstractDataFile : trioDataFile.getTrioSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                }
                if (fastQ) {
                    if (platform != null && !platform.isEmpty() && !platformList.contains(platform)
                            && (dataFile instanceof UnAlignedSingleSureCallDataFile)) {
                        platformList.add(platform);
                    }
                } else {
                    if (!platformList.contains(platform)) {
                        platformList.add(platform);
                    }
                }
            }
            return platformList;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getAlignerAlgorithm(boolean fastQ) {
        ArrayList<AbstractSureCallDataFile> list = getList();
        if (list != null) {
            ArrayList<String> analysisMethodList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                AbstractSureCallDataFile dataFile = list.get(i);
                String analysisMethod = "";
                if (currentType.equals("CNV_ANALYSIS_SELECTED")) {
                    analysisMethod = (String) dataFile.getProperty("CNV_ANALYSIS_METHOD");
                } else if (currentType.equals("SINGLE_ANALYSIS_SELECTED")) {
                    analysisMethod = (String) dataFile.getProperty("SELECTED_ANALYSIS_METHOD");
                } else if (dataFile instanceof AIOSureCallDataFile) {
                    AIOSureCallDataFile aioDataFile = (AIOSureCallDataFile) dataFile;
                    analysisMethod = (String) dataFile.getProperty("AIO_ANALYSIS_METHOD");
                    for (AbstractSureCallDataFile abstractDataFile : aioDataFile.getAioSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                } else if (dataFile instanceof TumorSureCallDataFile) {
                    TumorSureCallDataFile tumorDataFile = (TumorSureCallDataFile) dataFile;
                    analysisMethod = (String) dataFile.getProperty("TUMOR_NORMAL_ANALYSIS_METHOD");
                    for (AbstractSureCallDataFile abstractDataFile : tumorDataFile.getTumorSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                } else if (dataFile instanceof TrioSureCallDataFile) {
                    TrioSureCallDataFile trioDataFile = (TrioSureCallDataFile) dataFile;
                    analysisMethod = (String) dataFile.getProperty("TRIO_ANALYSIS_METHOD");
                    for (AbstractSureCallDataFile abstractDataFile : trioDataFile.getTrioSamples()) {
                        if (abstractDataFile instanceof UnAlignedSingleSureCallDataFile) {
                            dataFile = abstractDataFile;
                        }
                    }
                }
                if (fastQ) {
                    if (analysisMethod != null && !analysisMethod.isEmpty() && !analysisMethodList.contains(analysisMethod)
                            && (dataFile instanceof UnAlignedSingleSureCallDataFile)) {
                        analysisMethodList.add(analysisMethod);
                    }
                } else {
                    // Without fastQ an empty or null method name is kept as well and is passed to
                    // the lookup below like any other name.
                    if (!analysisMethodList.contains(analysisMethod)) {
                        analysisMethodList.add(analysisMethod);
                    }
                }
            }
            // Look up the aligner and algorithm of each analysis method from its workflow
            ArrayList<String> tmpAll = new ArrayList<String>();

            for (String alignerAlgorithm : analysisMethodList) {
                IGPREntityDao dao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(
                        "AnalysisMethodDao");
                HashMap<String, Object> paramaters = new HashMap<String, Object>();
                paramaters.put("ANALYSIS_METHOD_NAME", alignerAlgorithm);
                // The query result is cast to a list of strings; one method name may yield several
                // aligner or algorithm entries.
                ArrayList<String> tmpList = (ArrayList<String>) dao.getEntityData(null,
                        "GET_ALIGNER_ALGORITHM_FROM_WF", paramaters);
                for (String fromMethod : tmpList) {
                    if (fromMethod != null && !fromMethod.isEmpty()) {
                        if (!tmpAll.contains(fromMethod)) {
                            tmpAll.add(fromMethod);
                        }
                    }
                }
            }
            return tmpAll;
        }
        return null;
    }

    /**
     * Unlike the other queries this returns an empty list, not null, when the list field is null.
     * Each file's DESIGN_NAME is split by GenomeBuildUtil.getSplittedEntityName and the second
     * element is taken as the build. Blank builds are skipped, and builds are stored untrimmed, so
     * two values that differ only in surrounding spaces count as distinct.
     */
    public ArrayList<String> getGenomeBuilds() {
        ArrayList<AbstractSureCallDataFile> list = getList();
        ArrayList<String> genomeBuilds = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AbstractSureCallDataFile dataFile = list.get(i);
                String designName = (String) dataFile.getProperty("DESIGN_NAME");
                String genomeBuild = GenomeBuildUtil.getSplittedEntityName(designName)[1];
                if (genomeBuild != null && !genomeBuild.trim().isEmpty()) {
                    if ((!genomeBuilds.contains(genomeBuild))) {
                        genomeBuilds.add(genomeBuild);
                    }
                }
            }
        }
        return genomeBuilds;
    }
}
