/*
 * Test driver that runs the app's activities under Robolectric and lets tests act like a user. It
 * fakes a connected Wi-Fi network on the loopback address and starts Python helper servers from
 * the stubs directory. It also keeps its own stack of activity controllers, SCREENS, which
 * settle() updates by following started intents and finished activities. Tests call start() first,
 * drive the UI with tap, type, menu, choose and back, and wait with until(), which keeps settling
 * while the app's background threads work. All state is static; start() clears the stack and
 * resets the app's global flags.
 */
package net.jaldanix.herculestools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app under Robolectric as a phone would: on a Wi-Fi network whose address is this
 * machine's loopback 127.0.0.1, with the stand-ins from stubs/ running, one screen on top of the
 * other as the app starts and finishes them, driven by taps and typing.
 */
final class App {

	/**
	 * Directory of the helper scripts, taken from the stubs.dir system property or, by default,
	 * "stubs" relative to the working directory.
	 */
	private static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));
	/**
	 * Running helper processes keyed by script name, so starting a script again replaces its
	 * earlier process; the map outlives single tests.
	 */
	private static final Map<String, Process> STAND_INS = new HashMap<>();
	/**
	 * The head of the deque is the visible screen: push adds there and peek reads it.
	 */
	private static final Deque<Screen> SCREENS = new ArrayDeque<>();

	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		/**
		 * -1 means the screen was not started for a result, so close delivers none to its parent.
		 */
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private App() {
	}

	/** Starts a stand-in script from stubs/ afresh and waits until it accepts connections. */
	static void standIn(String script, String host, int port, String... args) throws Exception {
		// The old process is destroyed and awaited first, so its port is free before the new one
		// binds it.
		Process old = STAND_INS.remove(script);
		if (old != null) {
			old.destroy();
			old.waitFor();
		}
		// The command is python3, then the script path, then the extra arguments; two extra
		// arguments give a four-element array.
		String[] command = new String[args.length + 2];
		command[0] = "python3";
		command[1] = new File(STUBS, script).getPath();
		System.arraycopy(args, 0, command, 2, args.length);
		// Output and errors are appended to target/<script>.log, so the log keeps the history of
		// every run.
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target", script + ".log"))).start();
		// A hook is added whenever the map is empty at this point, which includes the first call;
		// at JVM exit it destroys every process still in the map.
		if (STAND_INS.isEmpty())
			Runtime.getRuntime().addShutdownHook(new Thread(() -> STAND_INS.values().forEach(Process::destroy)));
		STAND_INS.put(script, process);
		// Up to 100 attempts, each with at most 200 ms to connect and then a 50 ms sleep, so
		// startup fails after roughly 25 s at most.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(host, port), 200);
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException(script + " did not start");
	}

	/**
	 * Three Host Boxes at their defaults: Office on 127.0.0.2 and Warehouse on 127.0.0.3, and
	 * Studio on 127.0.0.4, whose server runs Windows.
	 */
	static void hostBoxes() throws Exception {
		// Readiness is judged by the first box's port alone.
		standIn("hostbox.py", "127.0.0.2", 8013);
	}

	/**
	 * The HermesDDS web service (see stubs/hermesdds.py) with two members who are friends:
	 * alice@example.com / secret1 and bob@example.com / secret2.
	 */
	static void webService() throws Exception {
		standIn("hermesdds.py", "127.0.0.1", 8380, "--member", "alice@example.com:secret1:alice",
				"--member", "bob@example.com:secret2:bob", "--friends", "alice@example.com:bob@example.com");
	}

	/** Google's sign-in for the given Google account (see stubs/google.py). */
	static void google(String account) throws Exception {
		String certs = System.getProperty("google.dir");
		// The certificate and key paths are built from the google.dir system property.
		standIn("google.py", "127.0.0.1", 443, account, certs + "/cert.pem", certs + "/key.pem");
	}

	/** MainActivity on a phone whose Wi-Fi address is 127.0.0.1, as a fresh app process starts. */
	static MainActivity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(wifiInfo);
		DhcpInfo dhcp = new DhcpInfo();
		// The DHCP record is set as well as the connection info, so code that reads either one
		// sees the same network.
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// The same connected Wi-Fi info is registered both as the active network and as the
		// TYPE_WIFI entry, so either lookup finds it.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		// These static flags survive between tests in one JVM, so they are reset to the values of
		// a fresh launch.
		Common.isBACKPressed = false;
		Common.m_bUserLogout = true;
		Common.m_bBoxRestarted = false;
		Common.isAutoLogin = false;
		MainActivity.g_nSelectedADevice = -1;
		SCREENS.clear();
		// The root screen gets -1 because it has no parent to receive a result.
		push(Robolectric.buildActivity(MainActivity.class), -1);
		// the screen's first search runs on a thread of its own; nothing may outlive a test
		until(() -> view(R.id.butRefresh).isEnabled());
		return (MainActivity) current();
	}

	/** Logs in to the named box from MainActivity, as a user would, and waits for the menu. */
	static void login(String box, String password) throws Exception {
		// Waits until the search has finished and the box's name is on screen before choosing it.
		until(() -> view(R.id.butRefresh).isEnabled() && screen().contains(box));
		// MainActivity may already have a box selected, as an index into GET_SERVER_SEARCH(); -1
		// means none.
		int chosen = MainActivity.g_nSelectedADevice;
		if (chosen < 0 || !iHerculesTools.GET_SERVER_SEARCH().get(chosen).Name.equals(box))
			tap(box); // a second tap on the chosen box would unchoose it
		type(R.id.txtUserPwd, password);
		tap("Login");
		until(() -> current() instanceof pMenuListActivity);
	}

	/** Presses the phone's Back key. */
	static void back() {
		// Both the down and the up event go to the activity, as a real key press sends them;
		// settle then handles any screen that finishes or starts.
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Leaves the app as the Home key does: the top screen pauses and stops. */
	static void home() {
		// Only the controller's state changes; SCREENS keeps the screen on top, so reopen can
		// resume that same controller.
		SCREENS.peek().controller.pause().stop();
	}

	/** Comes back to the screen that home() left. */
	static void reopen() {
		SCREENS.peek().controller.restart().resume();
		settle();
	}

	static Activity current() {
		return SCREENS.peek().controller.get();
	}

	/**
	 * Focus is assigned after setup because the view tree only exists once the activity has been
	 * created and resumed.
	 */
	private static void push(ActivityController<? extends Activity> controller, int requestCode) {
		SCREENS.push(new Screen(controller, requestCode));
		controller.setup();
		focus(controller.get());
	}

	/** As a phone does when a screen shows, the first view that takes focus gets it. */
	private static void focus(Activity activity) {
		// restoreDefaultFocus gives focus to the window's default or first focusable view, and the
		// result is then recorded as the activity's current focus.
		View decor = activity.getWindow().getDecorView();
		if (decor.findFocus() == null)
			decor.restoreDefaultFocus();
		shadowOf(activity).setCurrentFocus(decor.findFocus());
	}

	/** Runs what is queued on the main thread, then opens and closes screens as the app asked. */
	@SuppressWarnings("unchecked")
	static void settle() {
		// Repeats until a pass neither opens nor closes a screen, since a new screen's startup can
		// queue more work or start yet another screen.
		for (boolean moved = true; moved;) {
			// Runs every task waiting on the main looper, including tasks posted there by the
			// app's own threads.
			shadowOf(Looper.getMainLooper()).idle();
			moved = false;
			Screen top = SCREENS.peek();
			ShadowActivity shadow = shadowOf(top.controller.get());
			Intent intent = shadow.getNextStartedActivity();
			if (intent != null) {
				ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
				String name = intent.getComponent().getClassName();
				// Starting MainActivity from a deeper screen counts as going back to the bottom
				// MainActivity. Every screen above it closes without a result, and the existing
				// instance gets the intent through newIntent, then restarts and resumes. For
				// example, MainActivity, menu, maintenance leaves only MainActivity.
				if (name.equals(MainActivity.class.getName()) && SCREENS.size() > 1) {
					while (SCREENS.size() > 1)
						close(SCREENS.pop(), null);
					SCREENS.peek().controller.newIntent(intent).restart().resume();
				} else {
					// The launching screen pauses and stops before the new one is created, as on a
					// phone when another screen covers it.
					top.controller.pause().stop();
					try {
						push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent),
								forResult == null ? -1 : forResult.requestCode);
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
				}
				moved = true;
			} else if (top.controller.get().isFinishing() && SCREENS.size() > 1) {
				close(SCREENS.pop(), SCREENS.peek());
				moved = true;
			}
		}
	}

	/**
	 * Pauses, stops and destroys the closing screen, then restarts the parent. If the screen was
	 * started for a result, the parent receives its result code and intent before resume, so
	 * onActivityResult runs before onResume.
	 */
	private static void close(Screen screen, Screen parent) {
		Activity activity = screen.controller.get();
		screen.controller.pause().stop().destroy();
		if (parent != null) {
			parent.controller.restart();
			if (screen.requestCode >= 0)
				shadowOf(parent.controller.get()).receiveResult(new Intent(activity, activity.getClass()),
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			parent.controller.resume();
			focus(parent.controller.get());
		}
	}

	/** Lets the app's threads run, settling after each step, until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// the app's longest wait, for the box after a restart, is 60 s
		long end = System.currentTimeMillis() + 90000;
		while (true) {
			// Settles before every check, so screens opened by background threads are already in
			// SCREENS when the condition calls current().
			settle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app; the screen shows:\n" + screen());
			// A 20 ms pause between checks leaves the app's threads time to run.
			Thread.sleep(20);
		}
	}

	/** Taps the view, list row or dialog button that shows the given text. */
	static void tap(String text) {
		// Searches the top dialog if one shows, otherwise the top screen, and returns the first
		// visible TextView, in tree order, whose text equals the argument exactly.
		View view = find(window(), text);
		if (view == null)
			throw new AssertionError("nothing shows \"" + text + "\"; the screen shows:\n" + screen());
		// A list row's text view usually has no click listener, so the search walks up its parents
		// to the AdapterView and clicks the item there, as a tap on the row would. Views that have
		// listeners are clicked directly.
		if (!view.hasOnClickListeners())
			for (View row = view; row.getParent() instanceof View; row = (View) row.getParent())
				if (row.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
					settle();
					return;
				}
		view.performClick();
		settle();
	}

	/** Whether a view of the top screen or dialog shows the given text. */
	static boolean shows(String text) {
		return find(window(), text) != null;
	}

	/** Types into a field of the top screen or dialog, which takes the focus as a tap on it would. */
	static void type(int id, String text) {
		TextView field = window().findViewById(id);
		if (field == null)
			throw new AssertionError("no such field; the screen shows:\n" + screen());
		field.requestFocus();
		// While a dialog shows, the activity's recorded focus is left alone because the field
		// belongs to the dialog's window.
		if (dialog() == null)
			shadowOf(current()).setCurrentFocus(field);
		field.setText(text);
		settle();
	}

	/** Opens the options menu of the top screen and chooses the entry with the given title. */
	static void menu(String title) {
		// A fresh RoboMenu on each call makes onCreateOptionsMenu build the entries again from the
		// screen's current state.
		Menu menu = new RoboMenu(current());
		current().onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				current().onOptionsItemSelected(menu.getItem(i));
				settle();
				return;
			}
		throw new AssertionError("the menu has no \"" + title + "\"");
	}

	/** Chooses the entry that shows the given text in a drop-down list. */
	static void choose(int id, String text) {
		AdapterView<?> list = view(id);
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.setSelection(i);
				settle();
				return;
			}
		throw new AssertionError("no entry \"" + text + "\"");
	}

	/** The text that the view with this id shows. */
	static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static <T extends View> T view(int id) {
		return window().findViewById(id);
	}

	/** The dialog on top of the screen, or null. */
	static Dialog dialog() {
		// Walks the shown dialogs from newest to oldest and skips dismissed ones and those of
		// other activities, so a dialog left over from an earlier screen is not taken for this
		// screen's.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && belongs(shown.get(i).getContext()))
				return shown.get(i);
		return null;
	}

	private static boolean belongs(Context context) {
		// Unwraps ContextWrapper layers, because a dialog's context may be a themed wrapper around
		// the activity rather than the activity itself.
		for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext())
			if (context == current())
				return true;
		return false;
	}

	/** The message of the alert on top of the screen, or "". */
	static String alert() {
		Dialog dialog = dialog();
		CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
		return message == null ? "" : message.toString();
	}

	private static View window() {
		Dialog dialog = dialog();
		// The dialog's view tree takes precedence, so tap, shows, type and view act on the dialog
		// while it shows.
		return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
	}

	/** What the top screen and its dialog show: the text of every visible view, one line each. */
	static String screen() {
		StringBuilder out = new StringBuilder("[" + current().getClass().getSimpleName() + "]\n");
		texts(current().getWindow().getDecorView(), out);
		if (dialog() != null) {
			out.append("[dialog]\n");
			texts(dialog().getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Password fields print as five asterisks so failure messages never show what was
			// typed. Checkable views get a "[x] " or "[ ] " prefix and disabled views an " (off)"
			// suffix; a checked, enabled Audio box prints as "[x] Audio".
			boolean hidden = text.getTransformationMethod() instanceof PasswordTransformationMethod;
			String mark = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
			// TextViews with no text are left out unless they are checkable, so empty labels do
			// not pad the dump while unchecked boxes still show.
			if (text.getText().length() > 0 || !mark.isEmpty())
				out.append(mark).append(hidden ? "*****" : text.getText()).append(text.isEnabled() ? "" : " (off)").append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static View find(View view, String text) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden controls can
		// never be tapped or matched.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
