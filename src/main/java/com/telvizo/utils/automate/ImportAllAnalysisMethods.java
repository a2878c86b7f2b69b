/*
 * Command-line tool that imports each .json file directly inside a folder as an analysis method.
 * Each file becomes a context that holds its absolute path and its name without the extension. The
 * ValidateMethod worker checks the context before the saveMethod worker stores it. Files that fail
 * validation are reported on standard output and skipped.
 */
package com.telvizo.utils.automate;

import com.telvizo.framework.command.CommandContext;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;

public class ImportAllAnalysisMethods extends Automate {

	public static void main(String[] args) throws FileNotFoundException {
		init();
		importMethods(args[0]);
	}

	private static void importMethods(String path) {
		File file = new File(path);
		// listFiles returns null when the path is not a directory, and then this line throws.
		// Subfolders are not searched, and the suffix check is case-sensitive.
		Arrays.stream(file.listFiles()).filter(f -> f.getName().endsWith(".json")).map(jsonFile -> {
			return createContext(jsonFile);
		}).forEach(context -> {
			if (((Work)MainApp.getSpringAppContext().getBean("ValidateMethod")).doJob(context)) {
				((Work)MainApp.getSpringAppContext().getBean("saveMethod")).doJob(context);
			} else {
				System.out.println("Invalid Analysis Method file: " + context.get("ANALYSIS_METHOD_JSON_PATH"));
			}
		});
	}

	private static CommandContext createContext(File jsonFile) {
		HashMap<String, String> map = new HashMap<>();
		map.put("ANALYSIS_METHOD_JSON_PATH", jsonFile.getAbsolutePath());
		// replace removes every ".json" in the name, so "a.json.json" becomes "a".
		map.put("ANALYSIS_METHOD_NAME", jsonFile.getName().replace(".json", ""));
		return new CommandContext(map);
	}
}
