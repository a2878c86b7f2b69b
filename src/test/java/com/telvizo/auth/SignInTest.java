package com.telvizo.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.auth.user.domain.DomainUsersList;
import com.telvizo.auth.worker.LoginWorkerModule;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.stubs.DirectoryStandIn;

import java.net.Socket;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sign-in and user lookup against the directory stand-in (started here unless scripts/stubs.sh
 * already runs it).
 */
class SignInTest {

	@BeforeAll
	static void directory() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 10389)) {
			return;
		} catch (Exception notRunning) {
			DirectoryStandIn.start();
		}
	}

	@Test
	void rightPasswordSignsIn() {
		assertTrue(LoginWorkerModule.validate("jsmith", "Smith-pw1", "TELVIZO"));
	}

	@Test
	void wrongPasswordIsRefused() {
		assertFalse(LoginWorkerModule.validate("jsmith", "Baker-pw2", "TELVIZO"));
	}

	@Test
	void usersByFirstNamePrefix() {
		UserInfo user = new UserInfo();
		user.setDomain("TELVIZO");
		user.setUserName("jbaker");
		user.setPassword("Baker-pw2");
		MostUsedBeans.setUserInfo(user);
		DomainUserDetails found = DomainUsersList.getDomainUsers("Jo", "");
		assertEquals(Map.of("John Smith", "jsmith", "Joan Baker", "jbaker"), found.usrDetail);
		assertEquals("TELVIZO", found.getUserTableDetail().get(0)[1]);
	}
}
