package com.telvizo.genepanel.ui.utils;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Swing utility methods.
 */
public class AgilentSwingUtil {

	// A right click is either the right mouse button or Ctrl plus the left button
	public static boolean isMouseRightClickButton(MouseEvent e) {
		// Ctrl plus left click counts as a right click for single-button mice, as on macOS.
		if (SwingUtilities.isRightMouseButton(e) || (e.isControlDown() && e.getButton() == MouseEvent.BUTTON1)) {
			return true;
		}
		return false;
	}
}
