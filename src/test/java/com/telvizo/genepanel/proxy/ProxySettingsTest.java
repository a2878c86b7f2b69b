/*
 * Writes proxy settings through ProxyUtil, reads them back from PROXY_CONFIG_FILE and through
 * getSetProxySetting, and checks the connection test against a local HTTP server. The tests change
 * a shared file, the JVM's system properties and the default Authenticator. So each test saves the
 * file's bytes first, and the restore step puts all three back.
 */
package com.telvizo.genepanel.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Proxy settings written to and read from PROXY_CONFIG_FILE, and the connection check.
 */
class ProxySettingsTest {

	private Path file;
	private byte[] saved;
	/**
	 * Copy of the system properties, taken when the test instance is made, before any test changes
	 * them.
	 */
	private final Properties system = (Properties) System.getProperties().clone();

	@BeforeEach
	void keep() throws Exception {
		file = Paths.get(PropertyFileReaderWriter.getPath("PROXY_CONFIG_FILE"));
		saved = Files.readAllBytes(file);
	}

	@AfterEach
	void restore() throws Exception {
		Files.write(file, saved);
		// Resetting the properties and the Authenticator keeps one test's proxy settings from
		// reaching the next.
		System.setProperties(system);
		Authenticator.setDefault(null);
	}

	private static HashMap<String, String> settings(String port) {
		HashMap<String, String> map = new HashMap<>();
		map.put(ProxyUtil.USE_PROXY_KEY, "true");
		map.put(ProxyUtil.PROXY_HOST_VALUE_KEY, "127.0.0.1");
		map.put(ProxyUtil.PROXY_PORT_VALUE_KEY, port);
		map.put(ProxyUtil.PROXY_DOMAIN_VALUE_KEY, "LAB");
		map.put(ProxyUtil.PROXY_USER_VALUE_KEY, "ann");
		map.put(ProxyUtil.PROXY_PWD_VALUE_KEY, "s3cret");
		return map;
	}

	@Test
	void savesEncryptedAndAppliesOnRead() throws Exception {
		// Cleared first, so the password found below can only come from an Authenticator installed
		// by the settings calls.
		Authenticator.setDefault(null);
		assertTrue(ProxyUtil.setProxySetting(settings("3128")));
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			stored.load(in);
		}
		assertEquals("3128", stored.getProperty("proxyPort"));
		// The password is stored encrypted, and Crypto.decrypt on the bytes of the stored text
		// yields the plain value.
		assertNotEquals("s3cret", stored.getProperty("proxyPassword"));
		assertEquals("s3cret", Crypto.decrypt(stored.getProperty("proxyPassword").getBytes()));

		// Reading decrypts the password and also applies the settings to the http.proxy system
		// properties.
		HashMap<String, String> read = ProxyUtil.getSetProxySetting();
		assertEquals("s3cret", read.get(ProxyUtil.PROXY_PWD_VALUE_KEY));
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		assertEquals("ann", System.getProperty("http.proxyUser"));
		assertEquals("true", System.getProperty("proxySet"));
		// No proxyPasswordkey is configured; the password must still reach the Authenticator.
		PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(InetAddress.getLoopbackAddress(),
				3128, "http", "proxy", "basic");
		// The Authenticator answers with the domain, a backslash and the user as the user name.
		assertEquals("LAB\\ann", auth.getUserName());
		assertEquals("s3cret", new String(auth.getPassword()));
	}

	@Test
	void refusesBadPort() throws Exception {
		// Port 70000 is above 65535, so the save is refused and the file keeps its earlier bytes.
		assertFalse(ProxyUtil.setProxySetting(settings("70000")));
		assertEquals(new String(saved), new String(Files.readAllBytes(file)));
	}

	@Test
	void checksConnection() throws Exception {
		// Port 0 takes a free port. The handler answers 200 for /ok and 404 for anything else,
		// with no body (-1).
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("", ProxyUtil.checkNetworkConnection(null, base + "/ok"));
			// An empty string means the URL was reached; a 404 yields the text of message 151054.
			assertEquals(Messages.getMessage(151054), ProxyUtil.checkNetworkConnection(null, base + "/missing"));
		} finally {
			server.stop(0);
		}
	}
}
