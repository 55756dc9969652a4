package net.jaldanix.herculestools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the README says: the stand-ins from stubs/, then MainActivity under
 * Robolectric on a phone whose Wi-Fi is this machine's loopback, printing what the screen shows.
 * -Dsteps="a;b;..." then acts as a user would, printing the screen after each step: "text" taps
 * what shows that text (button, list row, menu entry, dialog button), "field=text" types into the
 * field with that id, "~text" waits until the screen shows that text.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		App.hostBoxes();
		App.start();
		System.out.println(App.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isEmpty())
				continue;
			System.out.println("> " + step);
			if (step.startsWith("~"))
				App.until(() -> App.screen().contains(step.substring(1)));
			else if (step.contains("="))
				App.type(App.current().getResources().getIdentifier(step.substring(0, step.indexOf('=')), "id",
						App.current().getPackageName()), step.substring(step.indexOf('=') + 1));
			else
				App.tap(step);
			System.out.println(App.screen());
		}
	}
}
