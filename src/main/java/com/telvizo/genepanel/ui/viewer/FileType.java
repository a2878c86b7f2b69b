package com.telvizo.genepanel.ui.viewer;

/**
 * Kinds of track file shown by the viewers.
 */
public enum FileType {
}
