/*
 * Drives the Device Settings screen of a logged-in Host Box through App and checks both the list
 * it draws and what is still listed after a fresh login. Every test starts from the same point:
 * the boxes started, the app launched, logged in to Office, and Device Settings opened. Assertions
 * match App.screen() text, where each channel shows as name, address, Edit and Delete, and each
 * free slot as Empty and Add.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device Settings: the box's channel list, and adding, editing, deleting and finding cameras. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * Runs before each test, so no test depends on what another left behind. The steps follow the
	 * user's path: first the boxes, then the app, then the login, then the screen.
	 */
	@Before
	public void deviceList() throws Exception {
		App.hostBoxes();
		App.start();
		App.login("Office", "12345");
		App.tap("Device Settings");
	}


	/**
	 * Two Back presses leave Device Settings and then the menu, and a new login rebuilds the list.
	 * Later assertions therefore check what is listed after a login, not only what the screen
	 * still held.
	 */
	private static void relogin() throws Exception {
		App.back();
		App.back();
		App.login("Office", "12345");
		App.tap("Device Settings");
	}

	@Test
	public void listShowsTheBoxChannelsAndFreeSlots() {
		String screen = App.screen();
		// Two named channels are followed by two Empty/Add pairs, so the box starts with two slots
		// in use and two free.
		assertTrue(screen, screen.contains("Front Door\n192.168.77.11\nEdit\nDelete\nGarage\n192.168.77.12\nEdit\nDelete\nEmpty\nAdd\nEmpty\nAdd"));
	}

	@Test
	public void cameraAddedByHandIsListedAfterANewLogin() throws Exception {
		App.tap("Add");
		App.type(R.id.txt_IP, "192.168.77.50");
		App.type(R.id.txt_Port, "81");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		// No name was typed, so the list shows one built from the input: 77-50 from the address's
		// last two parts and 81 from the port.
		assertTrue(App.screen().contains("JN-IPC100-77-50-81\n192.168.77.50"));
		relogin();
		assertTrue(App.screen().contains("JN-IPC100-77-50-81\n192.168.77.50"));
	}

	@Test
	public void editedCameraIsListedWithItsNewName() throws Exception {
		// With two channels listed, tapping Edit reaches the first one, Front Door, as the next
		// two assertions confirm.
		App.tap("Edit");
		assertEquals("Front Door", App.text(R.id.txt_DeviceName));
		assertEquals("192.168.77.11", App.text(R.id.txt_IP));
		App.type(R.id.txt_DeviceName, "Back Door");
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		assertTrue(App.screen().contains("Back Door\n192.168.77.11"));
		relogin();
		assertTrue(App.screen().contains("Back Door\n192.168.77.11"));
	}

	@Test
	public void deletedCameraLeavesTheList() throws Exception {
		App.tap("Delete");
		assertFalse(App.screen().contains("Front Door"));
		// Once Front Door is deleted, Garage moves up and three free slots follow, so the list
		// shows no gap where the channel was.
		assertTrue(App.screen().contains("Garage\n192.168.77.12\nEdit\nDelete\nEmpty\nAdd\nEmpty\nAdd\nEmpty\nAdd"));
		relogin();
		assertFalse(App.screen().contains("Front Door"));
	}

	@Test
	public void searchAddsTheChosenCamerasToFreeSlots() throws Exception {
		App.tap("Search");
		// Search results arrive in the background, so the test waits until a found camera shows
		// before it reads the list.
		App.until(() -> App.screen().contains("JN-IPC200-77-31-80"));
		// Found cameras are listed with a check mark, and [ ] marks one that is not chosen.
		assertTrue(App.screen().contains("JN-IPC100-77-21-80\n[ ] ONVIF-IPC-77-107-8080\n"));
		App.tap("JN-IPC100-77-21-80");
		App.tap("ONVIF-IPC-77-107-8080");
		// The chosen ONVIF camera comes with its user field filled with admin before the two OK
		// taps confirm.
		assertEquals("admin", App.text(R.id.txt_ID));
		App.tap("OK");
		App.tap("OK");
		// The two chosen cameras fill the two free slots and are listed with Edit and Delete like
		// the channels added by hand.
		assertTrue(App.screen(), App.screen().contains("JN-IPC100-77-21-80\n192.168.77.21\nEdit\nDelete\nONVIF-IPC-77-107-8080\n192.168.77.107\nEdit\nDelete"));
		// Channel 0 on the box still holds Front Door with StreamPort "0", so adding from the
		// search leaves the channels already in use untouched.
		assertEquals("Front Door", iHerculesTools.GET_DEVICE_INFO().get(0).DeviceName);
		assertEquals("0", iHerculesTools.GET_DEVICE_INFO().get(0).StreamPort);
		App.tap("Search");
		// Both free slots are now taken, so a further Search is refused with an alert.
		assertEquals("All channels are in use.", App.alert());
	}

	@Test
	public void onvifProbeFillsTheProfilesAndAWrongPasswordFails() throws Exception {
		App.tap("Add");
		App.choose(R.id.spn_brand, "ONVIF");
		App.type(R.id.txt_IP, "192.168.77.107");
		App.type(R.id.txt_Port, "8080");
		App.type(R.id.txt_DevicePwd, "wrong");
		App.tap("Read ONVIF profiles");
		// The probe first shows a Please wait alert, so the test waits until a non-empty alert
		// that does not start with it replaces that one.
		App.until(() -> App.alert().length() > 0 && !App.alert().startsWith("Please wait"));
		assertEquals("The camera's profiles could not be read.", App.alert());
		App.tap("OK");
		App.type(R.id.txt_DevicePwd, "admin");
		App.tap("Read ONVIF profiles");
		App.until(() -> App.alert().length() > 0 && !App.alert().startsWith("Please wait"));
		assertEquals("The camera's profiles were read.", App.alert());
		App.tap("OK");
		// A successful read fills the resolution label from the camera's profile, 1280x720 for
		// this camera.
		assertEquals("1280x720", App.text(R.id.lbl_VideoSize_ONVIF_D));
		App.tap("OK");
		assertEquals("Saved successfully.", App.alert());
		App.tap("OK");
		assertTrue(App.screen().contains("ONVIF-IPC-77-107-8080\n192.168.77.107"));
	}
}
