package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvizo.framework.command.CommandContext;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.utils.automate.ImportAllAnalysisMethods;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ImportAllAnalysisMethods on a folder with a valid method and one whose method type does not
 * belong to its workflow type: the first is saved under its file name, the second is skipped, and
 * its check, run directly, leaves ERROR_MSG in its context.
 */
class ImportAllAnalysisMethodsTest {

	@TempDir
	Path tmp;

	@Test
	void savesTheValidMethodAndSkipsTheInvalidOne() throws Exception {
		new File("log").mkdirs();
		String run = "_" + System.currentTimeMillis();
		write("Single" + run, "SINGLE_SAMPLE_ANALYSIS_METHOD", "SINGLE_SURE");
		write("Mixed" + run, "CNV_ANALYSIS_METHOD", "SINGLE_SURE");

		ImportAllAnalysisMethods.main(new String[] { tmp.toString() });

		AnalysisMethod saved = AbstractSureCallDataFile.getAnalysisMethod("Single" + run);
		assertEquals(AnalysisMethodType.SINGLE_SURE, saved.getMetohdType());
		assertEquals("false", saved.getParamMap().getProperty("REMOVE_DUPLICATES_FLAG"));
		assertNull(AbstractSureCallDataFile.getAnalysisMethod("Mixed" + run));
		// Run directly, as the tool runs it, the check leaves its message in the context it is given.
		String mixed = tmp.resolve("Mixed" + run + ".json").toString();
		CommandContext context = new CommandContext(Collections.singletonMap("ANALYSIS_METHOD_JSON_PATH", mixed));
		assertFalse(((Work) MainApp.getSpringAppContext().getBean("ValidateMethod")).doJob(context));
		assertEquals("Invalid analysis method in " + mixed, context.get("ERROR_MSG"));
	}

	private void write(String name, String wfType, String methodType) throws Exception {
		Files.write(tmp.resolve(name + ".json"), Collections.singletonList("{\"name\": \"exported\", \"wfType\": \"" + wfType
				+ "\", \"metohdType\": \"" + methodType + "\", \"paramMap\": {\"REMOVE_DUPLICATES_FLAG\": \"false\"}}"));
	}
}
