/*
 * Checks ReportUtil on a small text-output stylesheet applied to inline XML and on input that is
 * not a stylesheet. It also checks the Base64 encoding of a short file and of a missing one.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report stylesheet transform and the images embedded as Base64 text.
 */
class ReportUtilTest {

	@TempDir
	Path dir;

	@Test
	void transformAndEmbed() throws Exception {
		String xslt = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:output method='text'/><xsl:template match='/'>Sample <xsl:value-of select='report/sample'/></xsl:template>"
				+ "</xsl:stylesheet>";
		StringWriter out = new StringWriter();
		ReportUtil.getTransformer(new StreamSource(new StringReader(xslt)))
				.transform(new StreamSource(new StringReader("<report><sample>S1</sample></report>")), new StreamResult(out));
		assertEquals("Sample S1", out.toString());
		// A document that is not a stylesheet makes getTransformer return null instead of
		// throwing.
		assertNull(ReportUtil.getTransformer(new StreamSource(new StringReader("<not-a-stylesheet/>"))));

		Path image = Files.write(dir.resolve("logo.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// Four bytes encode to six Base64 characters plus two padding signs.
		assertEquals("iVBORw==", ReportUtil.convertFileToBase64String(image.toString()));
		// A file that cannot be read gives an empty string, not an exception.
		assertEquals("", ReportUtil.convertFileToBase64String(dir.resolve("missing.png").toString()));
	}
}
