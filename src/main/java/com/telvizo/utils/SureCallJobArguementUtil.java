/*
 * Reads job-argument JSON into objects with Gson, and removes stale triage lock files from a job's
 * output folder. Both parsers set up Gson the same way: an adapter for the abstract data-file
 * type, only fields with the Expose annotation, and nulls kept. The file-based SureCall reader
 * opens a stream and passes it to the stream-based reader. generateSurecallJobArguments fixes the
 * file name inside a given folder. On encoding, missing-file or I/O errors the readers print the
 * stack trace and return null, so callers must check for null.
 */
package com.telvizo.utils;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AbstractSureCallDataFileAdapter;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.SCFileLock;
import com.telvizo.mutation.application.SureCallJobArguements;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SureCallJobArguementUtil {

	public static SureCallJobArguements getSureCallJobArgumentsForJsonWithInputStream(InputStream inputStream){
		GsonBuilder builder = new GsonBuilder();
	    // The adapter lets Gson fill fields declared as the abstract data-file type, which Gson
	    // cannot instantiate on its own.
	    builder.registerTypeAdapter(AbstractSureCallDataFile.class,
	            new AbstractSureCallDataFileAdapter());
	            // Fields without the Expose annotation are skipped, so only annotated fields are
	            // taken from the JSON.
	            builder.excludeFieldsWithoutExposeAnnotation();
	            builder.serializeNulls();
	            Gson gsonFromBuilder = builder.create();
		try {
			// The bytes are decoded as UTF-8 whatever the platform default is. Malformed JSON
			// makes Gson throw, and that exception is not caught here.
			return gsonFromBuilder.fromJson(new InputStreamReader(inputStream, "UTF-8"), SureCallJobArguements.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	} 
	
	public static SureCallJobArguements getSureCallJobArgumentsForJson(File jsonFile){
		try {
			// A missing file is raised by FileInputStream before any parsing starts and turns into
			// the null below.
			return getSureCallJobArgumentsForJsonWithInputStream(new FileInputStream(jsonFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;

	} 
	
	public static JobArguments getJobArgumentsForJson(File jsonFile){
		GsonBuilder builder = new GsonBuilder();
	    builder.registerTypeAdapter(AbstractSureCallDataFile.class,
	    new AbstractSureCallDataFileAdapter());
	    builder.excludeFieldsWithoutExposeAnnotation();
	    builder.serializeNulls();
	    Gson gsonFromBuilder = builder.create();
	    // try-with-resources closes the reader, and with it the file stream, whether parsing
	    // returns or throws.
	    try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(jsonFile),"UTF-8") ) {
	    	return gsonFromBuilder.fromJson(fileReader, JobArguments.class); 
		}catch(UnsupportedEncodingException  e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Deletes each TriageOpenedBy file in the job's output folder for which
	 * SCFileLock.isFileLocked reports false, and records a triage close through the job DAO after
	 * each one.
	 */
	public static void deleteLockFilesForNotOpenedTriage(String igprDataStoragePath,String jobId) {
		String outPutFolderPath = PipelineUtil.getJobOutPutFolderPathFor(igprDataStoragePath, jobId);
		// A null folder path means there is nothing to clean up, so the method returns without
		// effect.
		if (outPutFolderPath != null) {
			File outPutFolder = new File(outPutFolderPath);
			String triageLockFiles[] = outPutFolder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("TriageOpenedBy");
				}
			});
			// File.list returns null when the path is not a readable directory, so that case is
			// skipped.
			if (null != triageLockFiles) {
				for (int index = 0; index < triageLockFiles.length; index++) {
					File file = new File(outPutFolder, triageLockFiles[index]);
					if (!SCFileLock.isFileLocked(file)) {
						file.delete();
						// Runs after each delete attempt whether or not delete succeeded, with the
						// storage path as its only parameter.
						MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JobDao").updateEntityData(null, "UPDATE_TRIAGE_CLOSE", new Object[]{igprDataStoragePath}, null);
					}

				}
			}
		}
	}

	/**
	 * Appends the platform separator and the fixed name, so "/data/job1" becomes
	 * "/data/job1/SureCallJobArgs.json" on Unix-like systems.
	 */
	public static SureCallJobArguements generateSurecallJobArguments(String jobArguementFolderPath) {
		return SureCallJobArguementUtil.getSureCallJobArgumentsForJson(new File( jobArguementFolderPath+File.separator+"SureCallJobArgs.json"));
	}
	


}
