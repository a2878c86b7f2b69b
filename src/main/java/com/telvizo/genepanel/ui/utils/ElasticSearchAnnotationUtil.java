/*
 * Looks up annotation index names and latest versions in a classpath properties resource, loaded
 * lazily into one static table shared by both lookups. Each lookup loads the resource if the table
 * is empty, then reads a key built from its arguments, returning null when absent.
 */
package com.telvizo.genepanel.ui.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ElasticSearchAnnotationUtil {

	private static Properties annotationIndexProperties = new Properties();

	public static String getAnnotationIndex(String annotationName, String annotationVersion) {
		return getAnnotationIndex(annotationName, annotationVersion, false);
	}

	public static String getAnnotationIndex(String annotationName, String annotationVersion, boolean isDefault) {
		String index = null;
		// Key is the name, a dot and the upper-cased version, so ("abc", "v1") gives "abc.V1"; a
		// null version throws NullPointerException.
		String requiredKey = annotationName + "." + annotationVersion.toUpperCase();

		// A missing or empty resource leaves the table empty, so loading is attempted again on
		// every call.
		if (annotationIndexProperties == null || annotationIndexProperties.isEmpty()) {
			loadAnnotationIndexProperties();
		}

		if (annotationIndexProperties.get(requiredKey) != null) {
			index = (String) annotationIndexProperties.get(requiredKey);
		}

		return index;
	}

	private static void loadAnnotationIndexProperties() {
		try {
			InputStream in = ElasticSearchAnnotationUtil.class.getResourceAsStream("/config/AnnotationVersionFiles.properties");
			if (in != null) {
				annotationIndexProperties.load(in);
			}
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static String getLatestAnnotationVersion(String annotationName) {

		if (annotationIndexProperties == null || annotationIndexProperties.isEmpty()) {
			loadAnnotationIndexProperties();
		}

		// Key is "latest." plus the name, so "abc" looks up "latest.abc".
		String latestKey = "latest." + annotationName;

		if (annotationIndexProperties.get(latestKey) != null) {
			return (String) annotationIndexProperties.get(latestKey);
		}
		return null;
	}

}
