/*
 * Opens help for a mapped id, then reads the log written by the xdg-open on PATH to check that the
 * mapped page was handed over as a file URL.
 */
package com.telvizo.genepanel.help;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * F1 help opens the page the help mapping names, through the xdg-open stand-in the build puts on
 * PATH.
 */
class HelpEngineTest {

	@Test
	void opensMappedPage() throws Exception {
		String id = "Analysis Workflow";
		HelpEngine.getInstance();
		String page = HelpEngine.getHelpProperties().getProperty(id);
		assertNotNull(page);
		Path webHelp = Paths.get(System.getProperty("user.dir"), "help", "WebHelp");
		// Remembers whether help/WebHelp existed, so the finally block removes only the folders
		// this test created.
		boolean existed = Files.exists(webHelp);
		Path pageFile = Files.createDirectories(webHelp).resolve(page);
		Path log = Paths.get(System.getenv("XDG_OPEN_LOG"));
		Files.deleteIfExists(log);
		try {
			Files.write(pageFile, "<html></html>".getBytes());
			HelpEngine.openHelp(id);
			String expected = "file:///" + webHelp + "/" + page;
			// Polls up to 50 times at 100 ms, about five seconds, because the log may be written
			// after openHelp returns.
			for (int i = 0; i < 50 && !Files.exists(log); i++) {
				Thread.sleep(100);
			}
			assertTrue(Files.readAllLines(log).contains(expected));
		} finally {
			Files.delete(pageFile);
			if (!existed) {
				Files.delete(webHelp);
				Files.delete(webHelp.getParent());
			}
		}
	}
}
