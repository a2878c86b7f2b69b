package com.telvizo.utils;

import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.File;

/**
 * Interface to automatically handle the return of real path value (usually by replacing the common-storage value) 
 *
 */
public interface IUpdatePath {

	/**
	 * Return the real path value for values that point into the common storage.
	 *
	 * @param val the stored value
	 * @param localCommonStoragePath the local common storage path
	 * @return the updated value, or the given value if nothing is replaced
	 */
	default 	
	Object getUpdatedValue(Object val, String localCommonStoragePath) {
		// The value is returned unchanged unless it is a String containing "commonstorage" in any
		// case and the local path is not blank.
		if (val == null || !(val instanceof String) ||
			!((String)val).toLowerCase().contains("commonstorage") ||
			localCommonStoragePath == null || localCommonStoragePath.trim().isEmpty()) {
			return val;
		}

		String localCS = localCommonStoragePath.replace("/", File.separator);

		String path = new File(((String) val).replace("\\", "/")).toString();
		// With backslash separators, "\\host\CommonStorage2\run\a.bam" gives the segment
		// "CommonStorage2". startIndex then points just past it, at "\run\a.bam".
		String commonStorage = path.substring(path.toLowerCase().indexOf("commonstorage"));
		if (commonStorage.contains(File.separator)) {
			commonStorage = commonStorage.substring(0, commonStorage.indexOf(File.separator));
		}
		int startIndex = ((String)val).toLowerCase().indexOf("commonstorage") + commonStorage.length();

		if (PipelineUtil.isCrossPlatForm()) {
			// replace '/' and then '\\' with the file separator
			val = ((String)val).replace("/", File.separator).replace("\\", File.separator);
			localCS = localCS.replace("\\\\", File.separator);

			String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");
			// The tail is moved under COMMON_STORAGE_DIR only when that directory exists.
			// Otherwise only the separators change.
			if(commonStorageDir != null && (new File(commonStorageDir).exists())) {
				val = commonStorageDir+ ((String)val).subSequence(startIndex, ((String)val).length());
			}
		}
		else {
			// Only values naming this host, by name (ignoring case) or by IP address, are
			// rewritten.
			if (!((String)val).toLowerCase().contains(PipelineUtil.getLocalHostName().toLowerCase()) &&
					!((String)val).contains(PipelineUtil.getLocalIPAddress())) {
				return val;
			}
			String newlocalCS = PipelineUtil.getLocalCommonStoragePath(commonStorage, PipelineUtil.getLocalHostName());
			if (newlocalCS == null || newlocalCS.isEmpty()) {
				return val;
			}
			val =  newlocalCS + ((String)val).subSequence(startIndex, ((String)val).length());
		}
		return val;
	}
	

	/**
	 * @return whether stored paths are rewritten; always, unless the implementor keeps a flag
	 */
	default boolean isChangeNeeded() {
		return true;
	}

	/**
	 * @param isChangeNeeded whether stored paths are rewritten; ignored unless the implementor
	 *            keeps a flag
	 */
	default void setChangeNeeded(boolean isChangeNeeded) {
	}
}
