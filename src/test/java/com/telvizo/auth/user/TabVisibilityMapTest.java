/*
 * Checks that a new TabVisibilityMap holds no roles until init() fills it, then checks the tab
 * lists that init() gives four roles.
 */
package com.telvizo.auth.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TabVisibilityMapTest {

	@Test
	void rolesGetTheirTabsAfterInit() {
		TabVisibilityMap map = new TabVisibilityMap();
		assertTrue(map.getRoleAndTabMap().isEmpty());
		map.init();
		assertEquals(Arrays.asList("Admin", "Configure Settings", "Supporting Files"), map.getRoleAndTabMap().get("Technician"));
		assertEquals(Arrays.asList("Admin"), map.getRoleAndTabMap().get("Scientist"));
		// Administrator gets a list holding one empty name, not an empty list.
		assertEquals(Arrays.asList(""), map.getRoleAndTabMap().get("Administrator"));
		// For InvalideLicense only the number of tabs is checked.
		assertEquals(5, map.getRoleAndTabMap().get("InvalideLicense").size());
	}
}
