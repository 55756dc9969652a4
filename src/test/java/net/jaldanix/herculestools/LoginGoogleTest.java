/*
 * Runs the Google sign-in registration from HermesDDS Settings through to the account form.
 * signedIn starts the boxes, the web service and a signed-in Google account, logs in, and opens
 * the registration page. It then fires the web view's page-finished callback with a redirect
 * carrying a code, which moves the app on to the form. register fills in the nickname, password
 * and confirmation and taps OK. The tests check the prefilled fields, the form's refusals, and the
 * two outcomes, a new account or a changed password, both of which end in HermesDDS Settings.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering a HermesDDS account with Google sign-in, from HermesDDS Settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginGoogleTest {

	/** Opens the registration with the given Google account signed in, as the browser redirects. */
	private static void signedIn(String googleAccount) throws Exception {
		App.hostBoxes();
		App.webService();
		App.google(googleAccount);
		App.start();
		App.login("Office", "12345");
		App.tap("HermesDDS Settings");
		App.tap("Register a HermesDDS account");
		WebView web = App.view(R.id.GooglePlus);
		// The redirect is played by calling onPageFinished with a URL that has a code parameter,
		// and settle lets the app finish acting on it.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/?code=4/0AX4XfWh-sign-in");
		App.settle();
	}


	private static void register(String nickName, String password, String confirm) {
		App.type(R.id.editInfo1, nickName);
		App.type(R.id.editInfo2, password);
		App.type(R.id.editInfo3, confirm);
		App.tap("OK");
	}

	@Test
	public void accountIsRegisteredAndThenValidatedInHermesSettings() throws Exception {
		signedIn("carol@example.com");
		assertEquals("carol@example.com", App.text(R.id.editInfo0));
		assertEquals("carol", App.text(R.id.editInfo1));
		App.tap("I agree to the terms of service");
		register("carol", "secret3", "secret3");
		assertEquals("Your HermesDDS account has been created.", App.alert());
		App.tap("OK");
		assertTrue(App.current() instanceof pSettingHermesDDS);
		// The new credentials are carried into HermesDDS Settings, so saving at once reaches the
		// add-box prompt.
		assertEquals("carol@example.com", App.text(R.id.txt_DDSID));
		assertEquals("secret3", App.text(R.id.txt_DDSPwd));
		App.tap("OK");
		assertEquals("This Host Box is not in your account yet. Add it?", App.alert());
	}

	@Test
	public void formMistakesAreRefused() throws Exception {
		signedIn("carol@example.com");
		register("carol", "secret3", "secret3");
		// The terms are checked before the fields, so a valid form is still refused while the box
		// is unticked.
		assertEquals("Please agree to the terms of service.", App.alert());
		App.tap("OK");
		App.tap("I agree to the terms of service");
		register("carol", "secret3", "secret4");
		// Field mistakes show in lblErrorMessage rather than an alert, and the screen stays on
		// Login_google. "short" has 5 characters, one under the minimum of 6, and "ca" has 2,
		// under 3.
		assertEquals("The passwords do not match.", App.text(R.id.lblErrorMessage));
		register("carol", "short", "short");
		assertEquals("The password must have 6 to 25 characters.", App.text(R.id.lblErrorMessage));
		register("ca", "secret3", "secret3");
		assertEquals("The nickname must have 3 to 25 characters.", App.text(R.id.lblErrorMessage));
		assertTrue(App.current() instanceof Login_google);
	}

	@Test
	public void existingAccountGetsItsPasswordChanged() throws Exception {
		signedIn("alice@example.com");
		App.tap("I agree to the terms of service");
		register("alice", "newpass1", "newpass1");
		assertEquals("This account already exists. Do you want to change its password?", App.alert());
		// The label comes from the platform's yes string, so the tap matches the dialog's button
		// in any locale.
		App.tap(App.current().getString(android.R.string.yes));
		assertTrue(App.current() instanceof pSettingHermesDDS);
		App.type(R.id.txt_DDSPwd, "newpass1");
		App.tap("OK");
		assertEquals("This Host Box is not in your account yet. Add it?", App.alert());
	}
}
