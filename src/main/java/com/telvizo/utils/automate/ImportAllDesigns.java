/*
 * Command-line tool that creates designs from a tab-separated file whose first line is a header.
 * Each row becomes a command map for the createDesignWorkerRef worker, which always sets read
 * length 100, platform ILLUMINA and not ordered. Column 2 holds the numeric design type, which
 * decides how columns 1 and 3 are read. For type 2, the backbone and custom designs named in the
 * row are looked up in the design DAO before the worker runs.
 */
package com.telvizo.utils.automate;

import com.telvizo.framework.command.CommandContext;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.entities.factory.IGPRFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportAllDesigns extends Automate {

	public static void main(String[] args) throws FileNotFoundException {
		init();
		importDesigns(args[0]);
	}

	private static void importDesigns(String path) throws FileNotFoundException {
		File file = new File(path);
		BufferedReader br = new BufferedReader(new FileReader(path));
		br.lines().skip(1).map(line -> {
			return getCommand(line);
		}).forEach(ImportAllDesigns::execute);
	}

	private static HashMap<Object, Object> getCommand(String line) {
		// Columns: 0 is the name, 1 the file path or backbone name, 2 the type, and 3 the custom
		// design name or the barcode flag.
		String[] split = line.split("\t");
		HashMap<Object, Object> command = new HashMap<>();
		command.put("NEW_DESIGN_NAME", split[0]);
		// Integer.valueOf throws on non-numeric text. This runs outside the try in execute, so the
		// whole import stops.
		int newDesignType = Integer.valueOf(split[2]);
		command.put("NEW_DESIGN_TYPE", newDesignType);
		command.put("READ_LENGTH", 100);
		command.put("PLATFORM", "ILLUMINA");
		command.put("IS_ORDERED", Boolean.FALSE);
		// design type 2 is built from a backbone design and a custom design
		if (newDesignType == 2) {
			command.put("NEW_DESIGN_FILE_PATH", "");
			IGPREntityDao haloDesignDao = ((IGPRFactory)MainApp.getSpringAppContext().getBean("GPREntityFactory")).getGPREntityDao("DesignDao");
			List<GPRDesign> customDesignList = new ArrayList();
			HashMap<String, String> map = new HashMap();
			map.put("design_name", split[3]);
			// get(0) takes the first match and throws if no design has that name. This is also
			// outside the try in execute.
			customDesignList.add(((List<GPRDesign>)haloDesignDao.getEntityByColumn(map)).get(0));
			// The same map is reused for the backbone lookup, so the custom name must be cleared
			// first.
			map.clear();
			map.put("design_name", split[1]);
			command.put("BACKBONE_DESIGN", ((List<GPRDesign>)haloDesignDao.getEntityByColumn(map)).get(0));
			command.put("CUSTOM_DESIGN", customDesignList);
		} else {
			command.put("NEW_DESIGN_FILE_PATH", split[1]);
			// The barcode flag is read only for type 1 rows with exactly four columns. For example
			// "D\t/p.bed\t1\ttrue" sets it to true, while type 0 rows ignore column 3.
			if (newDesignType == 1 && split.length == 4) {
				command.put("IS_MOLECULARBARCODE_DESIGN", Boolean.valueOf(split[3]));
			}
		}
		return command;
	}
	
	private static void execute(HashMap<Object, Object> command) {
		try {
			((Work)MainApp.getSpringAppContext().getBean("createDesignWorkerRef")).doJob(new CommandContext(command));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
