/*
 * Tests text helpers on files in a fresh temporary folder. XMLHelper must decode a UTF-8 XML file
 * from a path and from a stream, and return null for broken XML. UTFControl must load a properties
 * bundle as UTF-8 through a class loader that sees only that folder. GenePanelDateUtil must
 * convert one date string between formats, both as text and as a Date.
 */
package com.telvizo.genepanel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XML read in the configured encoding, message bundles in a chosen encoding, and date formats.
 */
class TextHelpersTest {

	/**
	 * An instance field, so each test gets its own folder.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void logFolder() {
		new File("log").mkdirs();
	}

	@Test
	void xmlInTheConfiguredEncoding() throws Exception {
		Path xml = Files.write(dir.resolve("design.xml"),
				"<design><name>Gène Panel</name></design>".getBytes(StandardCharsets.UTF_8));
		assertEquals("Gène Panel", XMLHelper.getDocument(xml.toString()).getRootElement().getChildText("name"));
		assertEquals("Gène Panel", XMLHelper.getRootElement(new FileInputStream(xml.toFile())).getChildText("name"));
		// The root element is never closed; getDocument is expected to return null rather than
		// throw.
		Path broken = Files.write(dir.resolve("broken.xml"), "<design>".getBytes());
		assertNull(XMLHelper.getDocument(broken.toString()));
	}

	@Test
	void bundleInTheChosenEncoding() throws Exception {
		Files.write(dir.resolve("Labels.properties"), "greeting=Grüße\n".getBytes(StandardCharsets.UTF_8));
		// A null parent means only the temporary folder is searched, so Labels can come from
		// nowhere else.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null)) {
			UTFControl control = new UTFControl("UTF-8");
			assertEquals("Grüße", ResourceBundle.getBundle("Labels", Locale.ROOT, loader, control).getString("greeting"));
			assertEquals("Grüße", control.newBundle("Labels", Locale.ROOT, "java.properties", loader, true).getString("greeting"));
			// With no Missing.properties present, newBundle returns null rather than throwing.
			assertNull(control.newBundle("Missing", Locale.ROOT, "java.properties", loader, false));
		}
	}

	@Test
	void dateFormats() throws Exception {
		// With true the converted value is a String; with false it is a Date, as the cast below
		// shows.
		assertEquals("2024_Mar_05_14_07_09", GenePanelDateUtil.changeDateFormat(GenePanelDateUtil.DEFAULT_DATE_TIME_FORMAT,
				GenePanelDateUtil.DATE_TIME_FORMAT_yyyy_MMM_dd_hh_mm_ss, "05-Mar-2024 14:07:09", true));
		Date date = (Date) GenePanelDateUtil.changeDateFormat(GenePanelDateUtil.DEFAULT_DATE_TIME_FORMAT,
				GenePanelDateUtil.DATE_FORMAT_ddMMMyyyy, "05-Mar-2024 14:07:09", false);
		// The day-only format drops the time, so the Date lands on midnight, 00:00:00.
		assertEquals("05-Mar-2024 00:00:00", GenePanelDateUtil.getDefaultDateFormat().format(date));
		assertEquals("05Mar2024", GenePanelDateUtil.getDateFormat(GenePanelDateUtil.DATE_FORMAT_ddMMMyyyy).format(date));
	}
}
