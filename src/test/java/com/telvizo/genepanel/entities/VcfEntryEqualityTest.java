/*
 * Builds two VcfVariantEntry objects and two VcfCnvEntry objects with equal fields and puts each
 * pair into a HashSet. A set keeps only one of each pair when equals and hashCode both follow the
 * fields set here.
 */
package com.telvizo.genepanel.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * Variant and CNV entries that are equal by their fields collapse in hashed collections.
 */
class VcfEntryEqualityTest {

	/**
	 * Each call returns a new object with the same sample, chromosome, position and alleles. The
	 * CNV helper does the same with its start, stop and log score.
	 */
	private static VcfVariantEntry variant() {
		VcfVariantEntry entry = new VcfVariantEntry();
		entry.setSampleid("s1");
		entry.setChr("chr7");
		entry.setPos(140453136);
		entry.setRef("A");
		entry.setAlt("T");
		return entry;
	}

	private static VcfCnvEntry cnv() {
		VcfCnvEntry entry = new VcfCnvEntry();
		entry.setSampleid("s1");
		entry.setChr("chr7");
		entry.setStart(100);
		entry.setStop(900);
		entry.setLogscore(-0.8);
		return entry;
	}

	@Test
	void equalEntriesHashAlike() {
		assertEquals(1, new HashSet<>(Arrays.asList(variant(), variant())).size());
		assertEquals(1, new HashSet<>(Arrays.asList(cnv(), cnv())).size());
	}
}
