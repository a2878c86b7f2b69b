package com.telvizo.genepanel.utility;

/**
 * Plain holder for BCF and VCF file names. Each sample role (tumor, Normal, child, mother, father)
 * has an extended, a background and a default entry. Every field is null until set, and no value
 * is checked.
 */
public class MultiSampleFileUtil {

    /** The tumor extended BCF. */
    String tumorExtendedBCF;
    /** The tumor background BCF. */
    String tumorBackgroundBCF;

    /** The tumor default BCF. */
    String tumorDefaultBCF;
    /** The Normal extended BCF. */
    String  NormalExtendedBCF;
    /** The Normal background BCF. */
    String  NormalBackgroundBCF;
    /** The Normal default BCF. */
    String  NormalDefaultBCF;
    /** The child extended BCF. */
    String  childExtendedBCF;
    /** The child background BCF. */
    String  childBackgroundBCF;
    /** The child default BCF. */
    String  childDefaultBCF;
    /** The mother extended BCF. */
    String  motherExtendedBCF;
    /** The mother background BCF. */
    String  motherBackgroundBCF;
    /** The mother default BCF. */
    String  motherDefaultBCF;
    /** The father extended BCF. */
    String  fatherExtendedBCF;
    /** The father background BCF. */
    String  fatherBackgroundBCF;
    /** The father default BCF. */
    String  fatherDefaultBCF;

    /** The tumor extended VCF. */
    String tumorExtendedVCF;
    /** The tumor background VCF. */
    String tumorBackgroundVCF;

    /** The tumor default VCF. */
    String tumorDefaultVCF;
    /** The Normal extended VCF. */
    String  NormalExtendedVCF;
    /** The Normal background VCF. */
    String  NormalBackgroundVCF;
    /** The Normal default VCF. */
    String  NormalDefaultVCF;
    /** The child extended VCF. */
    String  childExtendedVCF;
    /** The child background VCF. */
    String  childBackgroundVCF;
    /** The child default VCF. */
    String  childDefaultVCF;
    /** The mother extended VCF. */
    String  motherExtendedVCF;
    /** The mother background VCF. */
    String  motherBackgroundVCF;
    /** The mother default VCF. */
    String  motherDefaultVCF;
    /** The father extended VCF. */
    String  fatherExtendedVCF;
    /** The father background VCF. */
    String  fatherBackgroundVCF;
    /** The father default VCF. */
    String  fatherDefaultVCF;

    /**
     * @return the tumorExtendedBCF
     */
    public String getTumorExtendedBCF() {
        // Returns null if the matching setter was never called. The same holds for every getter
        // here.
        return tumorExtendedBCF;
    }

    /**
     * @param tumorExtendedBCF
     *            the tumorExtendedBCF to set
     */
    public void setTumorExtendedBCF(String tumorExtendedBCF) {
        // Stores the value as given, including null or empty text. Nothing ties the BCF entry to
        // the VCF entry of the same role.
        this.tumorExtendedBCF = tumorExtendedBCF;
    }

    /**
     * @return the tumorBackgroundBCF
     */
    public String getTumorBackgroundBCF() {
        return tumorBackgroundBCF;
    }

    /**
     * @param tumorBackgroundBCF
     *            the tumorBackgroundBCF to set
     */
    public void setTumorBackgroundBCF(String tumorBackgroundBCF) {
        this.tumorBackgroundBCF = tumorBackgroundBCF;
    }

    /**
     * @return the tumorDefaultBCF
     */
    public String getTumorDefaultBCF() {
        return tumorDefaultBCF;
    }

    /**
     * @param tumorDefaultBCF
     *            the tumorDefaultBCF to set
     */
    public void setTumorDefaultBCF(String tumorDefaultBCF) {
        this.tumorDefaultBCF = tumorDefaultBCF;
    }

    /**
     * @return the normalExtendedBCF
     */
    public String getNormalExtendedBCF() {
        // The field is spelled NormalExtendedBCF, but the accessors are named normalExtendedBCF.
        // Bean tools therefore see the lower-case property, while code that reads fields by
        // reflection sees the capitalised name.
        return NormalExtendedBCF;
    }

    /**
     * @param normalExtendedBCF
     *            the normalExtendedBCF to set
     */
    public void setNormalExtendedBCF(String normalExtendedBCF) {
        // No "this." is needed because the parameter differs from the field only in case. Renaming
        // either one to match would make this assignment write to itself.
        NormalExtendedBCF = normalExtendedBCF;
    }

    /**
     * @return the normalBackgroundBCF
     */
    public String getNormalBackgroundBCF() {
        return NormalBackgroundBCF;
    }

    /**
     * @param normalBackgroundBCF
     *            the normalBackgroundBCF to set
     */
    public void setNormalBackgroundBCF(String normalBackgroundBCF) {
        NormalBackgroundBCF = normalBackgroundBCF;
    }

    /**
     * @return the normalDefaultBCF
     */
    public String getNormalDefaultBCF() {
        return NormalDefaultBCF;
    }

    /**
     * @param normalDefaultBCF
     *            the normalDefaultBCF to set
     */
    public void setNormalDefaultBCF(String normalDefaultBCF) {
        NormalDefaultBCF = normalDefaultBCF;
    }

    /**
     * @return the childExtendedBCF
     */
    public String getChildExtendedBCF() {
        return childExtendedBCF;
    }

    /**
     * @param childExtendedBCF
     *            the childExtendedBCF to set
     */
    public void setChildExtendedBCF(String childExtendedBCF) {
        this.childExtendedBCF = childExtendedBCF;
    }

    /**
     * @return the childBackgroundBCF
     */
    public String getChildBackgroundBCF() {
        return childBackgroundBCF;
    }

    /**
     * @param childBackgroundBCF
     *            the childBackgroundBCF to set
     */
    public void setChildBackgroundBCF(String childBackgroundBCF) {
        this.childBackgroundBCF = childBackgroundBCF;
    }

    /**
     * @return the childDefaultBCF
     */
    public String getChildDefaultBCF() {
        return childDefaultBCF;
    }

    /**
     * @param childDefaultBCF
     *            the childDefaultBCF to set
     */
    public void setChildDefaultBCF(String childDefaultBCF) {
        this.childDefaultBCF = childDefaultBCF;
    }

    /**
     * @return the motherExtendedBCF
     */
    public String getMotherExtendedBCF() {
        return motherExtendedBCF;
    }

    /**
     * @param motherExtendedBCF
     *            the motherExtendedBCF to set
     */
    public void setMotherExtendedBCF(String motherExtendedBCF) {
        this.motherExtendedBCF = motherExtendedBCF;
    }

    /**
     * @return the motherBackgroundBCF
     */
    public String getMotherBackgroundBCF() {
        return motherBackgroundBCF;
    }

    /**
     * @param motherBackgroundBCF
     *            the motherBackgroundBCF to set
     */
    public void setMotherBackgroundBCF(String motherBackgroundBCF) {
        this.motherBackgroundBCF = motherBackgroundBCF;
    }

    /**
     * @return the motherDefaultBCF
     */
    public String getMotherDefaultBCF() {
        return motherDefaultBCF;
    }

    /**
     * @param motherDefaultBCF
     *            the motherDefaultBCF to set
     */
    public void setMotherDefaultBCF(String motherDefaultBCF) {
        this.motherDefaultBCF = motherDefaultBCF;
    }

    /**
     * @return the fatherExtendedBCF
     */
    public String getFatherExtendedBCF() {
        return fatherExtendedBCF;
    }

    /**
     * @param fatherExtendedBCF
     *            the fatherExtendedBCF to set
     */
    public void setFatherExtendedBCF(String fatherExtendedBCF) {
        this.fatherExtendedBCF = fatherExtendedBCF;
    }

    /**
     * @return the fatherBackgroundBCF
     */
    public String getFatherBackgroundBCF() {
        return fatherBackgroundBCF;
    }

    /**
     * @param fatherBackgroundBCF
     *            the fatherBackgroundBCF to set
     */
    public void setFatherBackgroundBCF(String fatherBackgroundBCF) {
        this.fatherBackgroundBCF = fatherBackgroundBCF;
    }

    /**
     * @return the fatherDefaultBCF
     */
    public String getFatherDefaultBCF() {
        return fatherDefaultBCF;
    }

    /**
     * @param fatherDefaultBCF
     *            the fatherDefaultBCF to set
     */
    public void setFatherDefaultBCF(String fatherDefaultBCF) {
        this.fatherDefaultBCF = fatherDefaultBCF;
    }

    /**
     * @return the tumorExtendedVCF
     */
    public String getTumorExtendedVCF() {
        // The VCF accessors mirror the BCF ones one for one. Keep both groups in step when a role
        // or variant is added.
        return tumorExtendedVCF;
    }

    /**
     * @param tumorExtendedVCF
     *            the tumorExtendedVCF to set
     */
    public void setTumorExtendedVCF(String tumorExtendedVCF) {
        this.tumorExtendedVCF = tumorExtendedVCF;
    }

    /**
     * @return the tumorBackgroundVCF
     */
    public String getTumorBackgroundVCF() {
        return tumorBackgroundVCF;
    }

    /**
     * @param tumorBackgroundVCF
     *            the tumorBackgroundVCF to set
     */
    public void setTumorBackgroundVCF(String tumorBackgroundVCF) {
        this.tumorBackgroundVCF = tumorBackgroundVCF;
    }

    /**
     * @return the tumorDefaultVCF
     */
    public String getTumorDefaultVCF() {
        return tumorDefaultVCF;
    }

    /**
     * @param tumorDefaultVCF
     *            the tumorDefaultVCF to set
     */
    public void setTumorDefaultVCF(String tumorDefaultVCF) {
        this.tumorDefaultVCF = tumorDefaultVCF;
    }

    /**
     * @return the normalExtendedVCF
     */
    public String getNormalExtendedVCF() {
        // Same capitalised field naming as the Normal BCF fields.
        return NormalExtendedVCF;
    }

    /**
     * @param normalExtendedVCF
     *            the normalExtendedVCF to set
     */
    public void setNormalExtendedVCF(String normalExtendedVCF) {
        // Parameter and field differ only in case; see setNormalExtendedBCF.
        NormalExtendedVCF = normalExtendedVCF;
    }

    /**
     * @return the normalBackgroundVCF
     */
    public String getNormalBackgroundVCF() {
        return NormalBackgroundVCF;
    }

    /**
     * @param normalBackgroundVCF
     *            the normalBackgroundVCF to set
     */
    public void setNormalBackgroundVCF(String normalBackgroundVCF) {
        NormalBackgroundVCF = normalBackgroundVCF;
    }

    /**
     * @return the normalDefaultVCF
     */
    public String getNormalDefaultVCF() {
        return NormalDefaultVCF;
    }

    /**
     * @param normalDefaultVCF
     *            the normalDefaultVCF to set
     */
    public void setNormalDefaultVCF(String normalDefaultVCF) {
        NormalDefaultVCF = normalDefaultVCF;
    }

    /**
     * @return the childExtendedVCF
     */
    public String getChildExtendedVCF() {
        return childExtendedVCF;
    }

    /**
     * @param childExtendedVCF
     *            the childExtendedVCF to set
     */
    public void setChildExtendedVCF(String childExtendedVCF) {
        this.childExtendedVCF = childExtendedVCF;
    }

    /**
     * @return the childBackgroundVCF
     */
    public String getChildBackgroundVCF() {
        return childBackgroundVCF;
    }

    /**
     * @param childBackgroundVCF
     *            the childBackgroundVCF to set
     */
    public void setChildBackgroundVCF(String childBackgroundVCF) {
        this.childBackgroundVCF = childBackgroundVCF;
    }

    /**
     * @return the childDefaultVCF
     */
    public String getChildDefaultVCF() {
        return childDefaultVCF;
    }

    /**
     * @param childDefaultVCF
     *            the childDefaultVCF to set
     */
    public void setChildDefaultVCF(String childDefaultVCF) {
        this.childDefaultVCF = childDefaultVCF;
    }

    /**
     * @return the motherExtendedVCF
     */
    public String getMotherExtendedVCF() {
        return motherExtendedVCF;
    }

    /**
     * @param motherExtendedVCF
     *            the motherExtendedVCF to set
     */
    public void setMotherExtendedVCF(String motherExtendedVCF) {
        this.motherExtendedVCF = motherExtendedVCF;
    }

    /**
     * @return the motherBackgroundVCF
     */
    public String getMotherBackgroundVCF() {
        return motherBackgroundVCF;
    }

    /**
     * @param motherBackgroundVCF
     *            the motherBackgroundVCF to set
     */
    public void setMotherBackgroundVCF(String motherBackgroundVCF) {
        this.motherBackgroundVCF = motherBackgroundVCF;
    }

    /**
     * @return the motherDefaultVCF
     */
    public String getMotherDefaultVCF() {
        return motherDefaultVCF;
    }

    /**
     * @param motherDefaultVCF
     *            the motherDefaultVCF to set
     */
    public void setMotherDefaultVCF(String motherDefaultVCF) {
        this.motherDefaultVCF = motherDefaultVCF;
    }

    /**
     * @return the fatherExtendedVCF
     */
    public String getFatherExtendedVCF() {
        return fatherExtendedVCF;
    }

    /**
     * @param fatherExtendedVCF
     *            the fatherExtendedVCF to set
     */
    public void setFatherExtendedVCF(String fatherExtendedVCF) {
        this.fatherExtendedVCF = fatherExtendedVCF;
    }

    /**
     * @return the fatherBackgroundVCF
     */
    public String getFatherBackgroundVCF() {
        return fatherBackgroundVCF;
    }

    /**
     * @param fatherBackgroundVCF
     *            the fatherBackgroundVCF to set
     */
    public void setFatherBackgroundVCF(String fatherBackgroundVCF) {
        this.fatherBackgroundVCF = fatherBackgroundVCF;
    }

    /**
     * @return the fatherDefaultVCF
     */
    public String getFatherDefaultVCF() {
        return fatherDefaultVCF;
    }

    /**
     * @param fatherDefaultVCF
     *            the fatherDefaultVCF to set
     */
    public void setFatherDefaultVCF(String fatherDefaultVCF) {
        this.fatherDefaultVCF = fatherDefaultVCF;
    }

}
