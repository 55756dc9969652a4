package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensTheLoginScreen() throws Exception {
		MainActivity main = App.start();
		assertEquals("Admin", ((EditText) main.findViewById(R.id.txtUserID)).getText().toString());
		assertEquals("12345", ((EditText) main.findViewById(R.id.txtUserPwd)).getText().toString());
		assertTrue(App.screen().contains("Login"));
	}
}
