/*
 * Sends one form-encoded POST to the web service and turns its JSON answer into an Android Bundle.
 * The constructor fixes the method name and opens the shared credential store. webServiceRequest
 * reads the account, device, plan and card fields from that store when it is called, not when the
 * object is built. Network and parse errors do not propagate: IOException and JSONException both
 * end in a Bundle that holds only errorCode E00005.
 */
package net.jaldanix.WebServices;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import net.jaldanix.store.SharedPreferencesCredentialStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a HermesDDS web-service method. The request is an HTTP POST to m_strNameSpace
 * followed by the method name, with the method's argument and the account, device and plan that
 * the screens put into the credential store before the call. The service answers a JSON object,
 * which comes back as a Bundle: "errorCode", counts, and one sub-Bundle per member, plan or device
 * ("member0", "plan0", "device0", ...).
 */
public class WebServicesApi {

	// The service's address, set from R.string.WSServer
	public static String m_strNameSpace = "";

	// errorCode given when the service cannot be reached or its answer cannot be read
	private static final String NOT_AVAILABLE = "E00005";

	/**
	 * Appended straight after m_strNameSpace with no separator, so the address must end exactly
	 * where the method name begins.
	 */
	private final String m_strMethod;
	private final SharedPreferencesCredentialStore m_Store;

	public WebServicesApi(Context context, String method) {
		m_strMethod = method;
		m_Store = SharedPreferencesCredentialStore.getInstance(PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * arg is a text (for most methods the MD5 of the account's password), a list of addresses or
	 * null; each list entry is sent as one "arg".
	 */
	public Bundle webServiceRequest(Object arg) {
		// The store fields always go first, in this order, before any arg pairs.
		StringBuilder body = new StringBuilder();
		try {
			add(body, "account", m_Store.getAccount());
			add(body, "nickName", m_Store.getNickName());
			add(body, "clientIp", m_Store.getclientIp());
			add(body, "deviceName", m_Store.getDeviceName());
			add(body, "deviceId", m_Store.getDeviceId());
			add(body, "planId", m_Store.getPlanId());
			add(body, "greenCardSN", m_Store.getGreenCardSN());
			// A List sends one repeated key, so two addresses give arg=...&arg=...; each item
			// passes through String.valueOf, so a null item is sent as the text null.
			if (arg instanceof List) {
				for (Object item : (List<?>) arg)
					add(body, "arg", String.valueOf(item));
			} else if (arg != null) {
				add(body, "arg", arg.toString());
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(m_strNameSpace + m_strMethod).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or above reads the error stream, so a JSON error body is still
			// parsed. With no stream the answer stays empty, JSONObject rejects it, and the caller
			// gets the E00005 failure.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; in != null && (n = in.read(buf)) > 0;)
				answer.write(buf, 0, n);
			conn.disconnect();
			return toBundle(new JSONObject(answer.toString("UTF-8")));
		} catch (IOException e) {
			return failure();
		} catch (JSONException e) {
			return failure();
		}
	}

	/**
	 * Pairs are joined by '&' except before the first, and values are URL-encoded as UTF-8 with
	 * null sent as empty. For example, account "a b" followed by a null nickName gives
	 * account=a+b&nickName=.
	 */
	private static void add(StringBuilder body, String key, String value) throws IOException {
		if (body.length() > 0)
			body.append('&');
		body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	private static Bundle failure() {
		Bundle bundle = new Bundle();
		bundle.putString("errorCode", NOT_AVAILABLE);
		return bundle;
	}

	/**
	 * Nested objects recurse into sub-Bundles. Only Integer values stay ints; longs, doubles,
	 * booleans, arrays and JSON null are all stored as their String.valueOf text, so a null reads
	 * back as "null".
	 */
	private static Bundle toBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof JSONObject)
				bundle.putBundle(key, toBundle((JSONObject) value));
			else if (value instanceof Integer)
				bundle.putInt(key, (Integer) value);
			else
				bundle.putString(key, String.valueOf(value));
		}
		return bundle;
	}
}
