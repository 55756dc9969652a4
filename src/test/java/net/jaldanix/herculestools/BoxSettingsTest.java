/*
 * Robolectric tests of the screens that change the box's settings; each one starts from a fresh
 * app logged in to the Office box. Every test drives the UI through App, checks the alerts and
 * field values the screens show, and reopens a screen to confirm that saved values come back from
 * the box served by the hostbox helper.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that read and write the box's own settings, each reached through the menu. */
@RunWith(RobolectricTestRunner.class)
public class BoxSettingsTest {

	/**
	 * The helper must be running before start() so the first search finds the boxes; login returns
	 * only once the menu screen is on top.
	 */
	@Before
	public void loggedIn() throws Exception {
		App.hostBoxes();
		App.start();
		App.login("Office", "12345");
	}


	/**
	 * Back from the menu must land on MainActivity, where the next login begins.
	 */
	private static void logout() {
		App.back();
		assertTrue(App.current() instanceof MainActivity);
	}

	@Test
	public void newAdminPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		App.tap("Change Password");
		App.type(R.id.txt_newAdmPwd, "Secret9");
		App.type(R.id.txt_admPwdConfirm, "Secret9");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		logout();
		// Logging in without typing the new password must fail now that the password has changed.
		App.tap("Login");
		// The refusal shows later, so the test waits for the alert instead of reading it once.
		App.until(() -> App.alert().equals("Login Failed!"));
		App.tap("OK");
		App.login("Office", "Secret9");
	}

	@Test
	public void passwordsThatAreEmptyDifferOrHoldRefusedCharactersAreNotSaved() {
		App.tap("Change Password");
		// The new-password field starts empty, so pressing OK at once takes the empty-password
		// branch.
		assertEquals("", App.text(R.id.txt_newAdmPwd));
		App.tap("OK");
		assertEquals("The passwords are empty or do not match.", App.alert());
		App.tap("OK");
		App.type(R.id.txt_newAdmPwd, "Secret9");
		App.type(R.id.txt_admPwdConfirm, "Secret8");
		App.tap("OK");
		assertEquals("The passwords are empty or do not match.", App.alert());
		App.tap("OK");
		App.type(R.id.txt_newAdmPwd, "a<b");
		App.type(R.id.txt_admPwdConfirm, "a<b");
		App.tap("OK");
		assertTrue(App.alert().startsWith("These characters are not accepted"));
	}

	@Test
	public void generalSettingsAreSavedAndShownOnTheNextVisit() {
		// The two trailing spaces are part of the entry's text, and tap matches text exactly.
		App.tap("General Settings  ");
		assertEquals("Office", App.text(R.id.txt_GWName));
		App.type(R.id.txt_GWName, "Front Office");
		// Tapping flips the box; the later assertFalse shows that Audio started out checked.
		App.tap("Audio");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("General Settings  ");
		assertEquals("Front Office", App.text(R.id.txt_GWName));
		assertFalse(((CheckBox) App.view(R.id.chk_Audio)).isChecked());
		// The auto-run option is hidden for this box, unlike the Windows box in the next test.
		assertEquals(View.GONE, App.view(R.id.chk_AutoRun).getVisibility());
	}

	@Test
	public void windowsBoxOffersFiveEntriesAndKeepsItsStartOptions() throws Exception {
		// The Office box lists 8 menu entries, while the Windows Studio box lists 5.
		assertEquals(8, ((ListView) App.view(R.id.listview01)).getCount());
		logout();
		App.login("Studio", "12345");
		assertEquals(5, ((ListView) App.view(R.id.listview01)).getCount());
		App.tap("General Settings  ");
		App.tap("Run at start-up");
		App.tap("Start minimized");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("General Settings  ");
		assertTrue(((CheckBox) App.view(R.id.chk_AutoRun)).isChecked());
		assertTrue(((CheckBox) App.view(R.id.chk_Minimize)).isChecked());
	}

	@Test
	public void emptyOrUnacceptableNameIsRefused() {
		App.tap("General Settings  ");
		App.type(R.id.txt_GWName, "");
		App.tap("OK");
		assertTrue(App.alert().startsWith("These characters are not accepted"));
		App.tap("OK");
		App.type(R.id.txt_GWName, "Office/2");
		App.tap("OK");
		assertTrue(App.alert().startsWith("These characters are not accepted"));
	}

	@Test
	public void staticAddressIsSavedAndTheAppLogsInAgain() throws Exception {
		App.tap("Network Settings");
		assertEquals("127.0.0.2", App.text(R.id.txt_IP));
		App.type(R.id.txt_IP, "192.168.1.50");
		App.type(R.id.txt_Gateway, "192.168.1.1");
		App.tap("OK");
		// The first OK saves and the second confirms the prompt that follows; a new address sends
		// the app back to MainActivity, so the test logs in again.
		App.tap("OK");
		App.until(() -> App.current() instanceof MainActivity);
		App.login("Office", "12345");
		App.tap("Network Settings");
		assertEquals("192.168.1.50", App.text(R.id.txt_IP));
		assertEquals("192.168.1.1", App.text(R.id.txt_Gateway));
	}

	@Test
	public void invalidOrMissingAddressIsRefused() {
		App.tap("Network Settings");
		// An octet of 300 is out of range and gives the "not correct" alert, while an empty field
		// gives the separate fill-in alert.
		App.type(R.id.txt_IP, "192.168.1.300");
		App.tap("OK");
		assertEquals("Some values are not correct.", App.alert());
		App.tap("OK");
		App.type(R.id.txt_IP, "");
		App.tap("OK");
		assertEquals("Please fill in every address.", App.alert());
	}

	@Test
	public void manualTimeIsSavedAndShownOnTheNextVisit() {
		App.tap("Date/Time Settings");
		App.tap("Set the date and time by hand");
		// The button's label is its current date and time, so tapping it by its own text opens the
		// pickers.
		App.tap(App.text(R.id.btn_Manual));
		((DatePickerDialog) App.dialog()).updateDate(2030, 0, 2);
		// DatePicker months count from 0, so month 0 appears as month 1 in the expected label, and
		// the time picker's hour and minute appear without zero padding.
		App.tap("OK");
		((TimePickerDialog) App.dialog()).updateTime(7, 5);
		App.tap("OK");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("Date/Time Settings");
		assertTrue(((CheckBox) App.view(R.id.chk_Manual)).isChecked());
		// Only the prefix is compared, so the seconds are not checked.
		assertTrue(App.text(R.id.btn_Manual), App.text(R.id.btn_Manual).startsWith("2030/1/2-7:5:"));
	}

	@Test
	public void timeServerAndZoneAreSavedAndShownOnTheNextVisit() {
		App.tap("Date/Time Settings");
		App.type(R.id.txt_SycServer, "time.example.net");
		App.choose(R.id.spn_TimeZone, "(GMT+01:00) Paris, Berlin");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("Date/Time Settings");
		assertEquals("time.example.net", App.text(R.id.txt_SycServer));
		// The spinner shows its selected row in android.R.id.text1, so that view holds the chosen
		// zone.
		assertEquals("(GMT+01:00) Paris, Berlin", App.text(android.R.id.text1));
	}

	@Test
	public void syncWithThePhoneIsSavedAndShownOnTheNextVisit() {
		App.tap("Date/Time Settings");
		App.tap("Synchronize with this phone");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		App.tap("Date/Time Settings");
		assertTrue(((CheckBox) App.view(R.id.chk_Sync)).isChecked());
	}

	@Test
	public void timeServerWithRefusedCharactersIsNotSaved() {
		App.tap("Date/Time Settings");
		App.type(R.id.txt_SycServer, "time?server");
		App.tap("OK");
		assertTrue(App.alert().startsWith("These characters are not accepted"));
	}

	private static void maintenance(String command) throws Exception {
		App.tap("Maintenance Settings");
		App.tap(command);
		App.tap("OK");
		// the screen waits a minute or less for the box to come back; the wait is cut short here
		java.lang.reflect.Field wait = pMaintainActivity.class.getDeclaredField("progThread");
		wait.setAccessible(true);
		((Thread) wait.get(App.current())).interrupt();
		App.until(() -> App.current() instanceof MainActivity);
	}

	@Test
	public void maintenanceCommandsReachTheBoxAndReturnToLogin() throws Exception {
		App.tap("General Settings  ");
		App.type(R.id.txt_GWName, "Renamed");
		App.tap("OK");
		App.tap("OK");
		maintenance("Restart machine");
		App.login("Office", "12345");
		maintenance("Restart service");
		App.login("Office", "12345");
		// The rename must survive both restarts, checked through GET_GENERAL_INFO after each new
		// login.
		assertEquals("Renamed", iHerculesTools.GET_GENERAL_INFO().get(0).HB_Name);
		maintenance("Load defaults");
		App.login("Office", "12345");
		// Load defaults brings back the box's original name.
		assertEquals("Office", iHerculesTools.GET_GENERAL_INFO().get(0).HB_Name);
	}
}
