/*
 * Makes sure a directory answers on the local port, then checks sign-in through MainApp and the
 * domain user search through DomainUsersList. The first test builds the Spring context itself. The
 * second sets the current user by hand, so neither test depends on which one runs first.
 */
package com.telvizo.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.auth.user.domain.DomainUsersList;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.utility.PipelineUtil;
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
		// A connection on port 10389 means a directory is already running, so none is started; any
		// failure to connect starts one.
		try (Socket s = new Socket("127.0.0.1", 10389)) {
			return;
		} catch (Exception notRunning) {
			DirectoryStandIn.start();
		}
	}

	/**
	 * The start's sign-in: a wrong password is refused; the right one fills USER_INFO with the
	 * user's id from the UserDao.
	 */
	@Test
	void signInFillsUserInfo() {
		MainApp.initContext("GenePanel-context.xml");
		// The wrong password is tried first, so the test also shows that a refused sign-in does
		// not block the correct one that follows.
		assertFalse(MainApp.signIn("TELVIZO", "jsmith", "Baker-pw2"));
		assertTrue(MainApp.signIn("TELVIZO", "jsmith", "Smith-pw1"));
		UserInfo user = MostUsedBeans.getUserInfo();
		assertEquals("jsmith", user.getUserName());
		assertNotNull(user.getId());
		// The id stored in USER_INFO must equal the one PipelineUtil reads from the UserDao for
		// the same name and domain.
		assertEquals(user.getId(), PipelineUtil.getUserId("jsmith", "TELVIZO",
				MostUsedBeans.getIgprFactoryInstance().getGPREntityDao("UserDao")));
	}

	@Test
	void usersByFirstNamePrefix() {
		UserInfo user = new UserInfo();
		user.setDomain("TELVIZO");
		user.setUserName("jbaker");
		user.setPassword("Baker-pw2");
		// The current user is set directly rather than through signIn, so this test does not rely
		// on the other one having run.
		MostUsedBeans.setUserInfo(user);
		// "Jo" matches both users whose first names start with it; the resulting map goes from
		// full name to user name.
		DomainUserDetails found = DomainUsersList.getDomainUsers("Jo", "");
		assertEquals(Map.of("John Smith", "jsmith", "Joan Baker", "jbaker"), found.usrDetail);
		// The second cell of the first table row holds the domain.
		assertEquals("TELVIZO", found.getUserTableDetail().get(0)[1]);
	}
}
