package com.telvizo.genepanel.util.comparator;

import com.telvizo.genepanel.entities.AuditTrailEntry;

import java.util.Comparator;

/**
 * Audit Trail Comparator for sort the audit trail entries by Time Stamp
 * @see Comparator
 */
public class AuditTrailComparator implements Comparator<AuditTrailEntry> {

    /**
     * @param row1
     *            Audit Trail entry instance
     * @param row2
     *            Audit Trail entry instance
     * @return int value based on timestamp comparison.
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(final AuditTrailEntry row1, final AuditTrailEntry row2) {
	// Sorts entries in ascending timestamp order. Equal timestamps return 0, so a stable sort
	// keeps their incoming order.
	return row1.getTimestamp().compareTo(row2.getTimestamp());
    }
}
