/*
 * Command-line tool that creates reference entries in bulk from a tab-separated file. After init,
 * each line after the header becomes a command map, which is passed to the
 * saveReferenceFilesWorkerRef worker, one line at a time in file order. A worker failure on a line
 * is printed and the next line still runs. A line with fewer than seven columns throws while its
 * map is built, which ends the run.
 */
package com.telvizo.utils.automate;

import com.telvizo.framework.command.CommandContext;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateAllReferences extends Automate {

	public static void main(String[] args) throws FileNotFoundException {
		init();
		importReferences(args[0]);
	}

	private static void importReferences(String path) throws FileNotFoundException {
		BufferedReader br = new BufferedReader(new FileReader(path));
		// skip(1) drops the header row. Lines are read lazily as forEach consumes them.
		br.lines().skip(1).map(line -> {
			return getCommand(line);
		}).forEach(CreateAllReferences::execute);
	}

	private static HashMap<Object, Object> getCommand(String line) {
		// Columns are name, type flag, one reference file, analysis method, design, platform and
		// gender. For example "r1\ttrue\t/a.bam\tM\tD\tP\tMale" gives REFERENCE_TYPE true.
		String[] split = line.split("\t");
		HashMap<Object, Object> command = new HashMap<>();
		command.put("REFERENCE_NAME",split[0]);
		// Boolean.valueOf gives true only for "true" in any letter case; any other text becomes
		// false.
		command.put("REFERENCE_TYPE",Boolean.valueOf(split[1]));
		List<String> referenceFiles = new ArrayList<>();
		// Each line adds a single file, wrapped in a list.
		referenceFiles.add(split[2]);
		command.put("SELECTED_REFERENCE_FILES",referenceFiles);
		command.put("SELECTED_ANALYSIS_METHOD",split[3]);
		command.put("SELECTED_DESIGN",split[4]);
		command.put("SELECTED_PLATFORM",split[5]);
		command.put("SELECTED_GENDER",split[6]);
		return command;
	}
	
	private static void execute(HashMap<Object, Object> command) {
		try {
			((Work)MainApp.getSpringAppContext().getBean("saveReferenceFilesWorkerRef")).doJob(new CommandContext(command));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
