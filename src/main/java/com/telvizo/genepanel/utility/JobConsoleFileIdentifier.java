package com.telvizo.genepanel.utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JobConsoleFileIdentifier {

	private static Map<String, Object> versionFileNameMap = new HashMap<String, Object>();

	private static Map<String, String> keysMap = new HashMap<String, String>();

	static {
		keysMap.put("SINGLE_SAMPLE", "jobconsoleProp_single");
		keysMap.put("PAIR", "jobconsoleProp_pair");
		keysMap.put("FAMILY", "jobconsoleProp_family");
		keysMap.put("AIO", "jobconsoleProp_aio");
		keysMap.put("CNV", "jobconsoleProp_oneseq");

		versionFileNameMap.put("3.1.1.11", "jobconsoleProp");
		versionFileNameMap.put("4.0.1.1", "jobconsoleProp_v1");
		versionFileNameMap.put("4.1.0.1", keysMap);
	}

	public static String getFileNameForVersion(String softVersion, String type) {
		if (softVersion == null) {
			// default value in-case version is null
			return (String) versionFileNameMap.get("3.1.1.11");
		}

		String v = getMappedVersionKey(softVersion);

		Object obj = versionFileNameMap.get(v);

		String fileName = null;

		if (obj instanceof Map) {
			fileName = (String) ((Map) obj).get(type);
		}

		if (obj instanceof String) {
			fileName = obj.toString();
		}

		return fileName;
	}

	private static String getMappedVersionKey(String softwareVersion) {
		List versionFileNameMapKeysList = new LinkedList<String>(versionFileNameMap.keySet());

		Collections.sort(versionFileNameMapKeysList, new VersionComparator());
		int index = Collections.binarySearch(versionFileNameMapKeysList, softwareVersion, new VersionComparator());
		System.out.println("index:" + index);
		// On a miss, binarySearch returns -(insertion point) - 1, so this gives the insertion
		// point minus one. A version between the second and third keys returns -3 and lands on
		// index 1; one below all keys gives -1 and is clamped to 0 below.
		if (index < 0) {
			index = (-index) - 2;
		}

		if (index >= versionFileNameMapKeysList.size()) {
			index = versionFileNameMapKeysList.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}

		return versionFileNameMapKeysList.get(index).toString();

	}

}
