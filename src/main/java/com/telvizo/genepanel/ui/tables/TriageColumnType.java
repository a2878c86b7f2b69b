/*
 * Each constant carries the Java class of its cells, held in a package-private field that code in
 * this package reads directly.
 */
package com.telvizo.genepanel.ui.tables;

import java.util.Date;

/**
 * The data type of a triage table column, with the class its cells hold.
 */
public enum TriageColumnType {
	STRING(String.class), INTEGER(Integer.class), DOUBLE(Double.class), DATE(Date.class);

	final Class<?> columnClass;

	TriageColumnType(Class<?> columnClass) {
		this.columnClass = columnClass;
	}
}
