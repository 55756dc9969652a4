/*
 * Tests MainActivity on its own: its default fields, a search with no network, and the Settings
 * dialog's login-by-IP choice. That choice is read back from the SharedPreferences file named
 * preferences and from which layout is visible. No box is started in these tests.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensTheLoginScreen() throws Exception {
		App.start();
		// The fields start as Admin and 12345 in a fresh install.
		assertEquals("Admin", ((EditText) App.view(R.id.txtUserID)).getText().toString());
		assertEquals("12345", ((EditText) App.view(R.id.txtUserPwd)).getText().toString());
		assertTrue(App.screen().contains("Login"));
	}

	@Test
	public void withWifiOffAndNoMobileNetworkTheSearchFindsNothing() throws Exception {
		App.start();
		ConnectivityManager cm = (ConnectivityManager) App.current().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks Wi-Fi as disconnected and removes both the mobile and the active network from the
		// shadow ConnectivityManager, so the app finds no connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Home and reopen come after the network change, so the reopened screen runs with that
		// state when Search is tapped.
		App.home();
		App.reopen();
		App.tap("Search");
		assertTrue(App.screen(), App.screen().contains("No Host Box found."));
	}

	@Test
	public void settingsFromTheMenuSaveTheLoginByIpChoice() throws Exception {
		App.start();
		App.menu("Settings");
		App.tap("Log in by IP address");
		App.tap("OK");
		assertTrue(App.current() instanceof MainActivity);
		SharedPreferences prefs = App.current().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// INPUTIP is true after the choice. AUTOLOGIN is only checked for presence, so its value
		// is left open.
		assertTrue(prefs.getBoolean("INPUTIP", false));
		assertTrue(prefs.contains("AUTOLOGIN"));
		// With login by IP on, the IP form is shown and the search layout is GONE.
		assertEquals(View.VISIBLE, App.view(R.id.tblViaIP).getVisibility());
		assertEquals(View.GONE, App.view(R.id.layoutByAutosearch).getVisibility());
	}
}
