/*
 * Checks the login screen's box search and its login paths against the running Host Boxes. Success
 * is judged by the current activity becoming pMenuListActivity.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void boxes() throws Exception {
		App.hostBoxes();
		App.start();
	}

	@Test
	public void searchListsEveryBoxByName() {
		String screen = App.screen();
		// Both Office and Warehouse appear, so the search run at start finds more than one box.
		assertTrue(screen, screen.contains("Office") && screen.contains("Warehouse"));
	}

	@Test
	public void aSearchThatEndsWhileTheAppIsAwayIsListedOnReturn() throws Exception {
		App.tap("Search");
		// The test leaves the app mid-search and waits for Refresh to be enabled again, which
		// shows that the search ended while the app was away. After reopening, the result must
		// still be listed.
		App.home();
		App.until(() -> App.view(R.id.butRefresh).isEnabled());
		App.reopen();
		assertTrue(App.screen(), App.screen().contains("Warehouse"));
	}

	@Test
	public void loginToAChosenBoxOpensTheMenu() throws Exception {
		App.tap("Warehouse");
		App.tap("Login");
		App.until(() -> App.current() instanceof pMenuListActivity);
		assertTrue(App.screen().contains("Maintenance Settings"));
		assertEquals("127.0.0.3", Common.loginIP);
	}

	@Test
	public void loginByTypedAddressOpensThatBoxsMenu() throws Exception {
		App.tap("By IP >");
		App.type(R.id.txtIP, "127.0.0.3");
		App.tap("Login");
		App.until(() -> App.current() instanceof pMenuListActivity);
		// Typing the address reaches the same box as picking Warehouse by name.
		assertEquals("Warehouse", iHerculesTools.GET_GENERAL_INFO().get(0).HB_Name);
		App.tap("HermesDDS Settings");
		assertEquals("HISB-001A2B000003", App.text(R.id.txt_DDSName));
	}

	@Test
	public void loginWithNoBoxChosenWarnsThenAWrongPasswordFails() throws Exception {
		App.tap("Login");
		assertEquals("Please choose a Host Box first.", App.alert());
		App.tap("OK");
		App.tap("Office");
		App.type(R.id.txtUserPwd, "54321");
		App.tap("Login");
		// The failure is reported in the background, so the test waits for it, and the app stays
		// on MainActivity.
		App.until(() -> App.alert().equals("Login Failed!"));
		assertTrue(App.current() instanceof MainActivity);
	}
}
