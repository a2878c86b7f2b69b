/*
 * Groups the entries of one rule set into three containers: re-categorization rules, non-CNV
 * auto-suppress rules and CNV auto-suppress rules. Each container is created empty by its getter
 * on first use. Entries come in through addRulesInRuleMap, which also writes audit entries and
 * hands back the entries that carry error text, or through addRuleEntry and addRuleEntries, which
 * only route. The attribute map is seeded with the site IDs of the three containers on first
 * access and also holds the genome build read by getGenomeBuild and getDisplayName.
 */
package com.telvizo.genepanel.entities;

import com.telvizo.genepanel.utility.GenomeBuildUtil;
import com.telvizo.genepanel.utility.IGenomeDisplayable;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleSet extends AbstractGPREntity implements IGenomeBuild, IGenomeDisplayable {
  public enum RuleSetVariantType {
    RECATEGORIZATION, VARIANT_AUTOSUPPRESS, CNV_AUTOSUPPRESS, HGVS_CODING
  }
  private static final long serialVersionUID = 7446276626172590795L;
  /**
   * Changed only through setDirty; none of the add methods here set it.
   */
  private boolean isDirty = false;
  private boolean isLoaded = false;

  /**
   * These three fields stay null until their getters run; isEmpty reads the fields directly, not
   * the getters.
   */
  private ReCategorizationRuleVariant<RuleEntry> reCategorizationRule;
  private AutoSuppressVariant<RuleEntry> variantAutoSuppress;
  private AutoSuppressVariant<RuleEntry> cnvAutoSuppress;
  private RuleSetAudit ruleSetAudit;
  private String ruleSetID;
  private String ruleSetName;

  /**
   * Each new instance gets a freshly generated ID, which loading code can replace through
   * setRuleSetID.
   */
  public RuleSet() {
    // generate a unique id for this rule set.

    setRuleSetID(PipelineUtil.getUniqueID(this));


  }

  public boolean isDirty() {
    return isDirty;
  }

  public void setDirty(boolean isDirty) {
    this.isDirty = isDirty;
  }

  public String getRuleSetID() {
    return ruleSetID;
  }

  public void setRuleSetID(String ruleSetID) {
    this.ruleSetID = ruleSetID;
  }

  /**
   * Never returns null; setting null through the setter makes the next call create a new empty
   * container.
   */
  public ReCategorizationRuleVariant<RuleEntry> getReCategorizationRule() {
    if (reCategorizationRule == null)
      reCategorizationRule = new ReCategorizationRuleVariant<>();
    return reCategorizationRule;
  }

  public void setReCategorizationRule(final ReCategorizationRuleVariant<RuleEntry> reCategorizationRule) {
    this.reCategorizationRule = reCategorizationRule;
  }

  public AutoSuppressVariant<RuleEntry> getVariantAutoSuppress() {
    if (variantAutoSuppress == null)
      variantAutoSuppress = new AutoSuppressVariant<>();
    return variantAutoSuppress;
  }

  public void setVariantAutoSuppress(final AutoSuppressVariant<RuleEntry> variantAutoSuppress) {
    this.variantAutoSuppress = variantAutoSuppress;
  }

  public AutoSuppressVariant<RuleEntry> getCnvAutoSuppress() {
    if (cnvAutoSuppress == null)
      cnvAutoSuppress = new AutoSuppressVariant<>();
    return cnvAutoSuppress;
  }

  public RuleSetAudit getRuleSetAudit() {
    if (ruleSetAudit == null)
      ruleSetAudit = new RuleSetAudit();
    return ruleSetAudit;
  }

  public void setRuleSetAudit(RuleSetAudit ruleSetAudit) {
    this.ruleSetAudit = ruleSetAudit;
  }

  public void setCnvAutoSuppress(final AutoSuppressVariant<RuleEntry> cnvAutoSuppress) {
    this.cnvAutoSuppress = cnvAutoSuppress;
  }

  public String getRuleSetName() {
    return ruleSetName;
  }

  public void setRuleSetName(String ruleSetName) {
    this.ruleSetName = ruleSetName;
  }

  @Override
  public HashMap<String, Object> getEntityAttributes() {
    // Seeding calls the three getters, so the first access also creates any container that is
    // still missing.
    if (entityAttributes == null) {
      entityAttributes = new HashMap<>();
      entityAttributes.put("reCategorizationRuleSetId",
          getReCategorizationRule().getSiteID());
      entityAttributes.put("variantAutoSuppressRuleSetId",
          getVariantAutoSuppress().getSiteID());
      entityAttributes.put("cnvAutoSuppressRuleSetId", getCnvAutoSuppress().getSiteID());
    }
    return entityAttributes;
  }


  @Override
  public void setEntityAttributes(HashMap<String, Object> entityAttributes) {
    // The first call adopts the caller's map itself, so later puts such as GENOME_BUILD write into
    // it; later calls merge and overwrite equal keys. If this runs before getEntityAttributes, the
    // site-ID keys are not seeded.
    if (this.entityAttributes == null) {
      this.entityAttributes = entityAttributes;
    } else {
      this.entityAttributes.putAll(entityAttributes);
    }
  }

  /**
   * Routing uses each entry's own flags; isReCategorization only picks the label of the start and
   * end audit entries. Example: three entries, one with error "bad", give four audit entries
   * (start, two per entry, end) and return a list of one.
   */
  public List<RuleEntry> addRulesInRuleMap(String importSource, List<RuleEntry> listRuleEntries, boolean isReCategorization) {
    List<RuleEntry> errorEntries = new ArrayList<>();
    // Start and end markers are written only for a non-empty list, so an empty import leaves the
    // audit untouched.
    if (listRuleEntries.size() > 0) {
      AuditTrailEntry auditTrailEntry = null;
      if (isReCategorization)
        auditTrailEntry =
            new AuditTrailEntry(getRuleSetID(), "IMPORT_VCF_START", importSource, "Re Categorization");
      else
        auditTrailEntry =
            new AuditTrailEntry(getRuleSetID(), "IMPORT_VCF_START", importSource,
                "Variant AutoSupress");
      getRuleSetAudit().addAudit(auditTrailEntry);
    }
    listRuleEntries.stream().forEach(entry -> {
      // Null or whitespace-only error text counts as a valid entry.
      if ((entry.getErrorIfAny() == null) || (entry.getErrorIfAny().trim().isEmpty())) {
        if (entry.isReCategorizationRule())
          getReCategorizationRule().addReCategorizationVariant(entry.getActionColumn(), entry);
        else if (entry.isAutoSuppressRule()) {
          if (!entry.isCNVEntry())
            getVariantAutoSuppress().addAutoSuppressVariant(entry);
          else
            getCnvAutoSuppress().addAutoSuppressVariant(entry);
        }
        // Every valid entry is audited, including one that is neither re-categorization nor
        // auto-suppress and so lands in no container.
        AuditTrailEntry auditTrailEntry1 =
            new AuditTrailEntry(getRuleSetID(), "importRuleEntryVCF", "",
                entry.toString());
        getRuleSetAudit().addAudit(auditTrailEntry1);

      } else {
        errorEntries.add(entry);
      }
    });
    if (listRuleEntries.size() > 0) {
      AuditTrailEntry auditTrailEntry = null;
      if (isReCategorization)
        auditTrailEntry =
            new AuditTrailEntry(getRuleSetID(), "IMPORT_VCF_END", importSource, "Re Categorization");
      else
        auditTrailEntry =
            new AuditTrailEntry(getRuleSetID(), "IMPORT_VCF_END", importSource,
                "Variant AutoSupress");
      getRuleSetAudit().addAudit(auditTrailEntry);
    }
    return errorEntries;
  }

  @Override
  public String toString() {
    return getRuleSetName();
  }

  public void addRuleEntries(List<RuleEntry> lstRows) {
    lstRows.forEach(entry -> {
      addRuleEntry(entry);
    });
  }

  /**
   * Null entries are ignored, and an entry of no known type is only reported on stderr. The
   * auto-suppress flag is tested before the re-categorization flag, which is the reverse of the
   * order in addRulesInRuleMap.
   */
  public void addRuleEntry(RuleEntry variantEntry) {
    if (variantEntry != null) {
      if (variantEntry.isAutoSuppressRule()) {
        if (variantEntry.isCNVEntry())
          getCnvAutoSuppress().addAutoSuppressVariant(variantEntry);
        else
          getVariantAutoSuppress().addAutoSuppressVariant(variantEntry);
      } else if (variantEntry.isReCategorizationRule())
        getReCategorizationRule().addReCategorizationVariant(variantEntry.getActionColumn(), variantEntry);
      else
        System.err.println("Apropriate type not found while saving RuleSet " + variantEntry);
    }
  }

  /**
   * A null argument throws. Each lookup creates the container it checks if that container is
   * missing. An entry of no known type is reported on stderr and yields false.
   */
  public boolean isRuleEntryExist(RuleEntry entryToCheck) {
    if (entryToCheck.isReCategorizationRule())
      return getReCategorizationRule().contains(entryToCheck);
    else if (entryToCheck.isAutoSuppressRule()) {
      if (entryToCheck.isCNVEntry())
        return getCnvAutoSuppress().getAutoSuppressVariants().contains(entryToCheck);
      else
        return getVariantAutoSuppress().getAutoSuppressVariants().contains(entryToCheck);
    } else
      System.err.println("Apropriate type not found while checking Rule Entry " + entryToCheck + " for existence");
    return false;
  }

  /**
   * @return the isLoaded
   */
  public boolean isLoaded() {
    return isLoaded;
  }

  /**
   * @param isLoaded the isLoaded to set
   */
  public void setLoaded(boolean isLoaded) {
    this.isLoaded = isLoaded;
  }

  public boolean isEmpty() {
    // True only when all three containers exist and are empty, so a new rule set whose containers
    // were never created reports false until a getter has run.
    if ((reCategorizationRule != null && reCategorizationRule.isEmpty())
        && (variantAutoSuppress != null && variantAutoSuppress.isEmpty())
        && (cnvAutoSuppress != null && cnvAutoSuppress.isEmpty()))
      return true;
    return false;
  }

  @Override
  public String getGenomeBuild() {
    // Goes through getEntityAttributes, so the map gets seeded. setGenomeBuild accepts any Object,
    // but this read casts to String, so callers must store a String.
    String strGenomeBuild = (String) getEntityAttributes().get("GENOME_BUILD");
    if (strGenomeBuild == null || strGenomeBuild.isEmpty())
      return IGenomeBuild.super.getGenomeBuild();
    return strGenomeBuild;
  }


  @Override
  public void setGenomeBuild(Object genomeBuild) {
    // Seeds the same three keys as getEntityAttributes, so the map's keys match whichever method
    // runs first.
    if (entityAttributes == null) {
      entityAttributes = new HashMap<>();
      entityAttributes.put("reCategorizationRuleSetId",
          getReCategorizationRule().getSiteID());
      entityAttributes.put("variantAutoSuppressRuleSetId",
          getVariantAutoSuppress().getSiteID());
      entityAttributes.put("cnvAutoSuppressRuleSetId", getCnvAutoSuppress().getSiteID());
    }
    entityAttributes.put("GENOME_BUILD", genomeBuild);

  }

  @Override
  public String getDisplayName() {
    // With a single supported build, the name is shown alone; otherwise the message pattern is
    // filled with this set's build and appended.
    if (GenomeBuildUtil.getSupportedGenomeBuilds().length > 1) { // Appending genome build to the rule set name
      return ruleSetName + Messages.applyPattern(152534, new String[] {getGenomeBuild()});
    }
    return ruleSetName;
  }

}
