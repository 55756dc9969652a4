/*
 * Gives a scriptable way to walk the app by hand under Robolectric. run starts the boxes, the web
 * service and a Google sign-in, launches the app, then replays the steps property one step at a
 * time and prints the screen after each. The form of each step picks its action in a fixed order.
 * id turns a view's name into its resource id for the steps that name a view.
 */
package net.jaldanix.herculestools;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the README says: the stand-ins from stubs/ (three Host Boxes, the HermesDDS
 * service with members alice@example.com / secret1 and bob@example.com / secret2, who are friends,
 * and Google's sign-in for carol@example.com), then MainActivity under Robolectric on a phone
 * whose Wi-Fi is this machine's loopback, printing what the screen shows. -Dsteps="a;b;..." then
 * acts as a user would, printing the screen after each step: "text" taps what shows that text
 * (button, list row, dialog button; where nothing shows it, the view with that id, else the options
 * menu's entry with that title), "field=text" types into the field with that id or, on a drop-down
 * list, chooses the entry that shows the text, "date=2031/3/4" and "time=9:10" set the picker dialog
 * on top ("OK" then confirms it), "~text" waits until the screen shows that text (up to 90 s),
 * "<" presses the Back key, "@url" is a page that the screen's web view finished loading (as after
 * signing in to Google: "@http://localhost/?code=any").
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
		// When steps is unset, the empty default splits to a single empty entry, which the check
		// below skips, so only the start screen is printed.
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
				// No page really loads, so the client's onPageFinished is called directly with the
				// given URL. settle then lets the work it posted run.
				shadowOf(web).getWebViewClient().onPageFinished(web, step.substring(1));
				App.settle();
			} else if (step.startsWith("date=")) {
				// DatePickerDialog months start at 0, so 2031/3/4 becomes updateDate(2031, 2, 4).
				String[] date = step.substring(5).split("/");
				((DatePickerDialog) App.dialog()).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
						Integer.parseInt(date[2]));
			} else if (step.startsWith("time=")) {
				// 9:10 becomes updateTime(9, 10); only the hour and the minute are given.
				String[] time = step.substring(5).split(":");
				((TimePickerDialog) App.dialog()).updateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
			} else if (step.contains("=")) {
				// date= and time= are tested first, so those steps never reach this branch. The id
				// name is the text before the first =, and a Spinner gets its entry chosen rather
				// than typed.
				int id = id(step.substring(0, step.indexOf('=')));
				if (App.view(id) instanceof Spinner)
					App.choose(id, step.substring(step.indexOf('=') + 1));
				else
					App.type(id, step.substring(step.indexOf('=') + 1));
			} else if (App.shows(step)) {
				// Text shown on screen wins over a view id of the same name, and the options menu
				// is tried last.
				App.tap(step);
			} else if (id(step) != 0 && App.view(id(step)) != null) {
				// The condition above rules out an unknown name, which gives id 0, and a view
				// missing from the current screen. settle lets the click's effects run.
				App.view(id(step)).performClick();
				App.settle();
			} else {
				App.menu(step);
			}
			System.out.println(App.screen());
		}
	}

	private static int id(String name) {
		// Looks the name up in the current activity's package; 0 means there is no such id.
		return App.current().getResources().getIdentifier(name, "id", App.current().getPackageName());
	}
}
