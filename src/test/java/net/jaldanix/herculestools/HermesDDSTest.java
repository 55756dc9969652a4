/*
 * Exercises the HermesDDS Settings screen against the running boxes and the web service. It checks
 * alerts, the values saved on the box as read back through iHerculesTools.GET_HERMES_INFO, and the
 * checkbox state after reopening. account switches HermesDDS on and fills in the member and
 * password. addTheBox goes further and confirms the prompt that adds the box to that account, and
 * the tests that need the box in an account start with it. Each save leaves the app on the menu,
 * so tapping HermesDDS Settings again reopens the screen with the saved values.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HermesDDS Settings: the box's cloud account, its device search, card and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HermesDDSTest {

	@Before
	public void hermesSettings() throws Exception {
		App.hostBoxes();
		App.webService();
		App.start();
		App.login("Office", "12345");
		App.tap("HermesDDS Settings");
	}


	/**
	 * This helper toggles HermesDDS from its default off state, so calling it while DDS is already
	 * on would switch DDS off.
	 */
	private static void account(String password) {
		App.tap("Enable HermesDDS");
		App.type(R.id.txt_DDSID, "alice@example.com");
		App.type(R.id.txt_DDSPwd, password);
	}

	/**
	 * The account does not hold this box yet, so saving raises the add prompt. Confirming it adds
	 * the box and saves.
	 */
	private static void addTheBox() {
		account("secret1");
		App.tap("OK");
		assertEquals("This Host Box is not in your account yet. Add it?", App.alert());
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
	}

	@Test
	public void withDdsOffOkSavesToTheBox() {
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("HermesDDS Settings");
		assertEquals("N", iHerculesTools.GET_HERMES_INFO().get(0).HermesEnable);
		assertEquals("HISB-001A2B000002", iHerculesTools.GET_HERMES_INFO().get(0).RoleName);
		assertEquals("HISB-001A2B000002", App.text(R.id.txt_DDSName));
		addTheBox();
		App.tap("HermesDDS Settings");
		// After addTheBox the checkbox reopens checked, so this tap turns DDS off.
		App.tap("Enable HermesDDS");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("HermesDDS Settings");
		assertEquals("N", iHerculesTools.GET_HERMES_INFO().get(0).HermesEnable);
		assertFalse(((CheckBox) App.view(R.id.chk_EnableDDS)).isChecked());
	}

	@Test
	public void withDdsOnTheBoxIsAddedToTheAccountAndTheSearchListsIt() {
		addTheBox();
		App.tap("HermesDDS Settings");
		assertTrue(((CheckBox) App.view(R.id.chk_EnableDDS)).isChecked());
		assertEquals("alice@example.com", App.text(R.id.txt_DDSID));
		App.type(R.id.txt_DDSPwd, "secret1");
		// Searching needs the account password, and the found box shows checked, [x], because it
		// is already in the account.
		App.tap("Search my devices");
		assertTrue(App.screen(), App.screen().contains("[dialog]\nInformation\n[x] HISB-001A2B000002"));
	}

	@Test
	public void staticPortIsCheckedAndSaved() {
		account("secret1");
		App.tap("Use a static port");
		// 70000 is above the 65535 limit, so saving is refused; 8000 passes, and the second OK
		// confirms the add-to-account prompt as in addTheBox.
		App.type(R.id.txt_Port, "70000");
		App.tap("OK");
		assertEquals("The port must be between 1 and 65535.", App.alert());
		App.tap("OK");
		App.type(R.id.txt_Port, "8000");
		App.tap("OK");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("HermesDDS Settings");
		assertTrue(((CheckBox) App.view(R.id.chk_StaticPortEnable)).isChecked());
		assertEquals("8000", App.text(R.id.txt_Port));
	}

	@Test
	public void wrongPasswordOrABoxThatAnotherMemberAddedShowsTheServiceMessage() {
		// secret2 is bob's password, not alice's, so the service refuses it for alice.
		account("secret2");
		App.tap("OK");
		assertEquals("The password is incorrect.", App.alert());
		App.tap("OK");
		// Switching to bob with secret2 works, and the second OK adds the box to bob's account.
		// alice then cannot add the same box, which the service reports as a name already in use.
		App.type(R.id.txt_DDSID, "bob@example.com");
		App.tap("OK");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("HermesDDS Settings");
		App.type(R.id.txt_DDSID, "alice@example.com");
		App.type(R.id.txt_DDSPwd, "secret1");
		App.tap("OK");
		assertEquals("This Host Box is not in your account yet. Add it?", App.alert());
		App.tap("OK");
		assertEquals("The device name is already in use.", App.alert());
	}

	@Test
	public void emptyPasswordIsAskedFor() {
		App.tap("Enable HermesDDS");
		App.tap("OK");
		assertEquals("Please enter the password.", App.alert());
	}

	@Test
	public void serialNumberCardIsRefusedAsUnpaid() {
		account("secret1");
		App.tap("Register a serial-number card");
		// The serial number reaches the service, which answers that it is unpaid; the test only
		// checks that the message is passed on.
		App.type(R.id.txt_GreenCardSN, "SN-0001");
		App.tap("OK");
		assertEquals("The serial number has not been paid.", App.alert());
	}

	@Test
	public void friendsAreListedAndInvitedButAMalformedAddressIsRefused() {
		addTheBox();
		App.tap("HermesDDS Settings");
		App.type(R.id.txt_DDSPwd, "secret1");
		App.tap("Share this device");
		// Sharing opens ShareDevices as its own activity. An address without @ is refused, and
		// bob, a friend of alice, is listed there to be checked.
		assertTrue(App.current() instanceof ShareDevices);
		App.type(R.id.txt_eMailAddress, "carol.example.com");
		App.tap("Add");
		assertEquals("is not valid.", App.alert());
		App.tap("OK");
		App.tap("bob");
		App.tap("Invite the checked friends");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		// Inviting saves and then returns to the HermesDDS settings activity.
		assertTrue(App.current() instanceof pSettingHermesDDS);
	}
}
