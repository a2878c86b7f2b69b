/*
 * Writes a rule set straight into the rule_set, rule_set_details, rule_entry and audit_trail
 * tables through DaoTestBase's sql helper, then reads it back through RuleSetDao and
 * RuleSetUtilNew.loadRuleSet. The detail rows point the set at three site IDs, one each for
 * re-categorisation, variant auto-suppress and CNV auto-suppress, and carry the settings of those
 * parts. unique gives fresh IDs and names, so rows left by earlier runs do not match the lookups.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.genepanel.entities.AutoSuppressVariant;
import com.telvizo.genepanel.entities.RuleEntry;
import com.telvizo.genepanel.entities.RuleSet;
import com.telvizo.genepanel.entities.dao.DaoTestBase;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.GenomeBuildUtil;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A rule set stored by hand, found by name and build and loaded with its three parts and its audit.
 */
class RuleSetUtilNewTest extends DaoTestBase {

	/**
	 * Stores one rule with a fresh ID, a stop 100 after its start, type DEL and old value Benign;
	 * the action column decides which list of its part the rule lands in.
	 */
	private static void rule(String site, String action, String chr, int start, String ref, String allele, String newValue)
			throws Exception {
		sql("INSERT INTO rule_entry (rule_id, site_id, action_column, chr, start, stop, ref, allele, type, old_value, new_value) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'DEL', 'Benign', ?)", unique("Rule"), site, action, chr, start, start + 100,
				ref, allele, newValue);
	}

	@Test
	void aRuleSetLoadsItsPartsSortedWithTheirSettingsAndAudit() throws Exception {
		String id = unique("RuleSet");
		String name = unique("Name");
		String[] sites = { unique("Site"), unique("Site"), unique("Site") };
		// Two positional values, so rule_set is expected to hold just the ID and the name.
		sql("INSERT INTO rule_set VALUES (?, ?)", id, name);
		// The three site IDs tie each part to its rule_entry rows below, and the other entries
		// become the part settings that are checked later.
		Map<String, String> attributes = Map.of("GENOME_BUILD", "hg38", "reCategorizationRuleSetId", sites[0],
				"variantAutoSuppressRuleSetId", sites[1], "cnvAutoSuppressRuleSetId", sites[2], "considerOldcategory", "true",
				"selctedTrackforAutoSuppress", "T1", "selctedTrackforCnvAutoSuppress", "T2", "overlapPercentage", "80",
				"CONSIDER_TYPE", "true");
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			sql("INSERT INTO rule_set_details VALUES (?, ?, ?)", id, attribute.getKey(), attribute.getValue());
		}
		rule(sites[0], "CATEGORY", "chr10", 5, "A", "G", "Pathogenic");
		rule(sites[0], "CATEGORY", "chr2", 9, "C", "T", "Likely benign");
		rule(sites[0], "HGVS_CODING", "chr2", 9, "C", "T", "c.10C>T");
		rule(sites[1], "SUPPRESS", "chrX", 7, "G", "A", null);
		// This rule has no ref or allele, and being in the CNV part it is expected to read back as
		// a CNV entry.
		rule(sites[2], "SUPPRESS", "chr1", 1000, null, null, null);
		sql("INSERT INTO audit_trail (id, action, new_entry, old_entry, audit_time, owner_id) VALUES (?, 'Edit', 'b', 'a', ?, 'u')",
				id, new Timestamp(0));

		IGPREntityDao ruleSets = dao("RuleSetDao");
		// The same name with another build finds nothing, so the lookup filters on GENOME_BUILD as
		// well.
		assertTrue(((List<?>) ruleSets.getEntityByColumn(Map.of("ruleset_name", name, "GENOME_BUILD", "hg19"))).isEmpty());
		RuleSet ruleSet = ((List<RuleSet>) ruleSets.getEntityByColumn(Map.of("ruleset_name", name, "GENOME_BUILD", "hg38"))).get(0);
		// loadRuleSet fills the given object and returns that same instance.
		assertSame(ruleSet, RuleSetUtilNew.loadRuleSet(ruleSet, ruleSets));

		assertEquals("hg38", ruleSet.getGenomeBuild());
		assertTrue(ruleSet.getReCategorizationRule().isConsiderOldCategory());
		List<RuleEntry> categories = List.copyOf(ruleSet.getReCategorizationRule().getReCategorizationRuleVariants("CATEGORY"));
		// chr2 comes before chr10, so the entries are not in plain text order, where chr10 would
		// sort first.
		assertEquals(List.of("chr2", "chr10"), categories.stream().map(RuleEntry::getChr).collect(Collectors.toList()));
		// The action is built from the old and new values: Benign and Likely benign give Benign to
		// Likely benign.
		assertEquals("Benign to Likely benign", categories.get(0).getAction());
		assertEquals(sites[0], categories.get(0).getVariantSiteID());
		assertEquals("c.10C>T", ruleSet.getReCategorizationRule().getReCategorizationRuleVariants("HGVS_CODING")
				.iterator().next().getNewValue());
		AutoSuppressVariant<RuleEntry> variants = ruleSet.getVariantAutoSuppress();
		assertEquals("T1", variants.getSelectedTrackForAutoSuppress());
		assertEquals("chrX", variants.getAutoSuppressVariants().iterator().next().getChr());
		AutoSuppressVariant<RuleEntry> cnvs = ruleSet.getCnvAutoSuppress();
		assertEquals("T2", cnvs.getSelectedTrackForAutoSuppress());
		// The stored text 80 is read back as the int 80.
		assertEquals(80, cnvs.getOverlapPercentage());
		assertTrue(cnvs.isConsiderType());
		assertTrue(cnvs.getAutoSuppressVariants().iterator().next().isCNVEntry());
		assertEquals("a", ruleSet.getRuleSetAudit().getSavedAudit().get(0).getOldEntry());
		// A new RuleSet without details takes GenomeBuildUtil's default build.
		assertEquals(GenomeBuildUtil.getDefaultGenomeBuildForEntity(), new RuleSet().getGenomeBuild());
	}
}
