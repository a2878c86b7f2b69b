/*
 * Builds triage columns and a cell colour map, then checks column equality, the cell class taken
 * from the data type, and the colours given per value.
 */
package com.telvizo.genepanel.ui.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * Triage columns: identity by display name and type, cell class from the type, and the cell
 * colours per value.
 */
class TriageColumnTest {

	private static TriageColumn column(String name, TriageColumnType type, int index) {
		TriageColumn column = new TriageColumn();
		column.setTriageColName(name);
		column.setDatatype(type);
		column.setIndex(index);
		return column;
	}

	@Test
	void columnsAreKnownByNameAndType() {
		TriageColumn depth = column("Depth", TriageColumnType.INTEGER, 3);
		assertEquals(Integer.class, depth.getColumnClass());
		// Columns with equal name and type are equal whatever their index, while a different type
		// makes them differ, so the set holds 2.
		assertEquals(2, new HashSet<>(Arrays.asList(depth, column("Depth", TriageColumnType.INTEGER, 9),
				column("Depth", TriageColumnType.DOUBLE, 3))).size());
		depth.setColumnId(null);
		// A null column id falls back to the display name.
		assertEquals("Depth", depth.getColumnId());
	}

	@Test
	void eachValueGetsItsOwnLightColour() {
		TriageCellColorMap<String, String> colours = new TriageCellColorMap<>();
		String pathogenic = colours.get("Pathogenic");
		assertEquals(pathogenic, colours.get("Pathogenic"));
		assertNotEquals(pathogenic, colours.get("Benign"));
		// Each colour is three colon-separated channels between 175 and 255, which keeps cells
		// light. Asking again for the same value returned the same colour.
		for (String channel : pathogenic.split(":")) {
			int value = Integer.parseInt(channel);
			assertTrue(value >= 175 && value <= 255);
		}
	}
}
