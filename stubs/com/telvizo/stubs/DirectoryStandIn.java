/*
 * Both listeners serve the same in-memory tree, and only on loopback, so the global catalog port
 * is no separate forest-wide catalog as it is on a domain controller.
 */
package com.telvizo.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stand-in for the organisation's directory (domain controller), not the real thing: an
 * in-memory LDAP server on 127.0.0.1, seeded from /directory.ldif, that listens on both ports
 * named in /config/auth.properties (GLOBAL_CATLOG_SERVER_PORT and LDAP_PORT), or on the ports
 * given as arguments. A simple bind as "user@domain" is mapped to the entry whose
 * userPrincipalName matches and checked against its userPassword.
 */
public class DirectoryStandIn {

	private static Logger objLogger = Logger.getLogger(DirectoryStandIn.class.getName());

	/**
	 * Starts the stand-in and leaves it running.
	 * @param args optional global catalog port and LDAP port
	 */
	public static void main(String[] args) throws Exception {
		start(args);
	}

	/**
	 * Starts the stand-in.
	 * @param ports optional global catalog port and LDAP port; auth.properties otherwise
	 * @return the started server
	 */
	public static InMemoryDirectoryServer start(String... ports) throws Exception {
		Properties auth = new Properties();
		try (InputStream in = DirectoryStandIn.class.getResourceAsStream("/config/auth.properties")) {
			auth.load(in);
		}
		String globalPort = ports.length > 1 ? ports[0] : auth.getProperty("GLOBAL_CATLOG_SERVER_PORT");
		String ldapPort = ports.length > 1 ? ports[1] : auth.getProperty("LDAP_PORT");
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=telvizo,DC=local");
		// Schema checking is switched off, unlike Active Directory, which rejects entries its
		// schema doesn't allow.
		config.setSchema(null);
		config.setListenerConfigs(
				InMemoryListenerConfig.createLDAPConfig("global", loopback, Integer.parseInt(globalPort), null),
				InMemoryListenerConfig.createLDAPConfig("domain", loopback, Integer.parseInt(ldapPort), null));
		final InMemoryDirectoryServer[] server = new InMemoryDirectoryServer[1];
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
				SimpleBindRequest bind = request.getRequest();
				String name = bind.getBindDN();
				if (name.contains("@")) {
					SearchResultEntry entry = server[0].searchForEntry("DC=telvizo,DC=local", SearchScope.SUB,
							Filter.createEqualityFilter("userPrincipalName", name));
					if (entry == null) {
						throw new LDAPException(ResultCode.INVALID_CREDENTIALS);
					}
					request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
				}
			}
		});
		server[0] = new InMemoryDirectoryServer(config);
		try (LDIFReader ldif = new LDIFReader(DirectoryStandIn.class.getResourceAsStream("/directory.ldif"))) {
			server[0].importFromLDIF(true, ldif);
		}
		server[0].startListening();
		objLogger.info("Directory stand-in listening on 127.0.0.1:" + globalPort + " and 127.0.0.1:" + ldapPort);
		return server[0];
	}
}
