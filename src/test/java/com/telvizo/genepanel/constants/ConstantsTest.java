/*
 * Checks that AnnotationSourceType and IJobStatusConstants convert between their values and text
 * in both directions, including unknown and null input.
 */
package com.telvizo.genepanel.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvizo.genepanel.utility.Messages;

import org.junit.jupiter.api.Test;

/**
 * Annotation sources and job record states read from and written as text.
 */
class ConstantsTest {

	@Test
	void annotationSources() {
		// Message text used as input. The assertions require getAnnotationType to map it to
		// CLINVAR and getAnnotationIndex to give the same text back.
		String clinvar = Messages.getMessage(151347);
		assertEquals(AnnotationSourceType.CLINVAR, AnnotationSourceType.getAnnotationType(clinvar));
		// Unrecognised text gives UNKNOWN, while null gives NONE. The cast selects the String form
		// of getAnnotationType.
		assertEquals(AnnotationSourceType.UNKNOWN, AnnotationSourceType.getAnnotationType("elsewhere"));
		assertEquals(AnnotationSourceType.NONE, AnnotationSourceType.getAnnotationType((String) null));
		assertEquals(clinvar, AnnotationSourceType.getAnnotationIndex(AnnotationSourceType.CLINVAR));
	}

	@Test
	void recordStates() {
		assertEquals(IJobStatusConstants.CHECKED_OUT, IJobStatusConstants.getStatus(IJobStatusConstants.RECORD_CHECKED_OUT));
		// A number with no matching record state yields null rather than a default state.
		assertNull(IJobStatusConstants.getStatus(7));
		assertEquals(IJobStatusConstants.RECORD_REVIEWED, IJobStatusConstants.getStatus("Reviewed"));
		// The text "Waiting" maps to the analysed state, so the text form need not match the
		// constant's name.
		assertEquals(IJobStatusConstants.RECORD_ANALYSED_STATUS, IJobStatusConstants.getStatus("Waiting"));
	}
}
