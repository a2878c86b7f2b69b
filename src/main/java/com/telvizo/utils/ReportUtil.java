package com.telvizo.utils;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.SampleNoteEntity;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;

/**
 * The helper class to support report generation
 */
public class ReportUtil {

	/**
	 * Loaded lazily on first use. If the loaded file is empty, size stays 0 and the file is read
	 * again on every call.
	 */
	private static Properties reportImageProperties = new Properties();

	/**
	 * Gets the transformer.
	 *
	 * @param data the data
	 * @return the transformer
	 */
	public static Transformer getTransformer(StreamSource data) {
		// A new factory is made per call. Null is returned if the stylesheet cannot be compiled.
		TransformerFactory factory = TransformerFactory.newInstance();

		try {
			return factory.newTransformer(data);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the file and encodes its content as Base64.
	 *
	 * @param filePath the file path
	 * @return the encoded content, or an empty string if the file cannot be read
	 */
	public static String convertFileToBase64String(String filePath) {
		// An unreadable file and an empty file both give an empty string.
		String encodedfile = "";
		File file = new File(filePath);
		try {

			byte[] fileContent = FileUtils.readFileToByteArray(file);
			encodedfile = Base64.getEncoder().encodeToString(fileContent);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return encodedfile;
	}

	public static String getReportImage(String imageType) {
		// Returns null for an image type that has no entry.
		if (reportImageProperties.size() == 0) {
			reportImageProperties = PropertyFileReaderWriter.readFile("REPORTIMAGES_PROP");
		}

		if (reportImageProperties.get(imageType) != null) {
			return (String) reportImageProperties.get(imageType);
		}

		return null;
	}
	
	/**
	 * Returns the sample notes for given sample id
	 *
	 * @param sampleId
	 * @return the sample notes
	 */
	public static ArrayList<SampleNoteEntity> getSampleNotes(String sampleId, String gprVersion, boolean resultMasked) {
		// Returns the dao result for the id, with an unchecked cast to the list type.
		final IGPREntityDao sampNotesDao = MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("JDBCSampleNoteDao");
		@SuppressWarnings("unchecked")
		ArrayList<SampleNoteEntity> sampNotes = (ArrayList<SampleNoteEntity>) sampNotesDao
				.getEntityByID(sampleId);
		return sampNotes;
	}

}
