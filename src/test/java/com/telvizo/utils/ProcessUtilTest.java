/*
 * Runs small shell tools through ProcessUtil in a JUnit temporary folder and reads back the files
 * their output was redirected to. The tests cover one process, a given working folder, and
 * two-stage pipes fed by a command or by an input stream.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Processes started alone, in a pipe and with their output written to a file.
 */
class ProcessUtilTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)));
	}

	@Test
	void singleProcessOutputToFile() throws Exception {
		String out = dir.resolve("out.txt").toString();
		// The Java literal passes a backslash followed by n, which printf itself turns into a
		// newline.
		ProcessUtil.startProcess(out, new String[] {"printf", "a\\nb\\n"}).waitFor();
		assertEquals("a\nb\n", read("out.txt"));
		// runProcess returns the exit code, and its third argument is the working folder, so pwd
		// prints the temporary folder.
		assertEquals(0, ProcessUtil.runProcess(dir.resolve("pwd.txt").toString(), new String[] {"pwd"}, dir.toString()));
		// The real path is compared because the temporary folder may sit behind a symbolic link
		// that pwd resolves.
		assertEquals(dir.toRealPath() + "\n", read("pwd.txt"));
	}

	@Test
	void pipedProcesses() throws Exception {
		String sorted = dir.resolve("sorted.txt").toString();
		ProcessUtil.startPipedProcessesWithRedirect(sorted, new String[] {"printf", "b\\na\\n"}, new String[] {"sort"}).waitFor();
		assertEquals("a\nb\n", read("sorted.txt"));

		Files.write(dir.resolve("x.txt"), "c\nd\n".getBytes());
		String counted = dir.resolve("count.txt").toString();
		// The working folder comes first in this overload, so cat finds x.txt by its relative
		// name.
		ProcessUtil.startPipedProcessesWithRedirect(dir.toString(), counted, false, new String[] {"cat", "x.txt"}, null,
				new String[] {"wc", "-l"}).waitFor();
		// trim removes the padding and newline that wc -l adds around the count.
		assertEquals("2", read("count.txt").trim());

		String upper = dir.resolve("upper.txt").toString();
		// The stream feeds the first tr, and its output feeds the second tr.
		ProcessUtil.startPipedProcessesWithRedirect(upper, new ByteArrayInputStream("gene panel".getBytes()),
				new String[] {"tr", "a-z", "A-Z"}, new String[] {"tr", " ", "_"}).waitFor();
		// No trailing newline is expected because the input has none.
		assertEquals("GENE_PANEL", read("upper.txt"));
	}
}
