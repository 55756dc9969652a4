package net.jaldanix.herculestools;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the README says: the stand-ins from stubs/ (two Host Boxes, the HermesDDS
 * service with members alice@example.com / secret1 and bob@example.com / secret2, who are friends,
 * and Google's sign-in for carol@example.com), then MainActivity under Robolectric on a phone
 * whose Wi-Fi is this machine's loopback, printing what the screen shows. -Dsteps="a;b;..." then
 * acts as a user would, printing the screen after each step: "text" taps what shows that text
 * (button, list row, menu entry, dialog button), "field=text" types into the field with that id,
 * "~text" waits until the screen shows that text, "<" presses the Back key, "@url" is a page that
 * the screen's web view finished loading (as after signing in to Google: "@http://localhost/?code=any").
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		App.hostBoxes();
		App.webService();
		App.google("carol@example.com");
		App.start();
		System.out.println(App.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isEmpty())
				continue;
			System.out.println("> " + step);
			if (step.equals("<")) {
				App.back();
			} else if (step.startsWith("~")) {
				App.until(() -> App.screen().contains(step.substring(1)));
			} else if (step.startsWith("@")) {
				WebView web = App.view(R.id.GooglePlus);
				shadowOf(web).getWebViewClient().onPageFinished(web, step.substring(1));
				App.settle();
			} else if (step.contains("=")) {
				App.type(App.current().getResources().getIdentifier(step.substring(0, step.indexOf('=')), "id",
						App.current().getPackageName()), step.substring(step.indexOf('=') + 1));
			} else {
				App.tap(step);
			}
			System.out.println(App.screen());
		}
	}
}
