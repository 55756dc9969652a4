/*
 * Wraps one SharedPreferences with typed getters and setters for account, device, plan and flag
 * values, plus the OAuth access and refresh tokens. An instance holds no data of its own, so
 * getInstance can build a new one on every call and all of them still see the same values. Every
 * write commits synchronously, so the value can be read as soon as the setter returns. Missing
 * string keys read as empty and missing booleans as false.
 */
package net.jaldanix.store;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;

/**
 * The HermesDDS account, the device being registered, the Google sign-in and the viewer's sound
 * choice, kept in the given preferences. Every instance reads and writes the same preferences, so
 * what one screen sets, the next one and WebServicesApi read.
 */
public class SharedPreferencesCredentialStore {

	private static final String ACCESS_TOKEN = "access_token";
	private static final String REFRESH_TOKEN = "refresh_token";

	private final SharedPreferences prefs;

	private SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Builds a new wrapper on every call rather than keeping a singleton; this works because all
	 * state lives in prefs.
	 */
	public static SharedPreferencesCredentialStore getInstance(SharedPreferences prefs) {
		return new SharedPreferencesCredentialStore(prefs);
	}

	/** Keeps the Google access and refresh tokens. */
	public void write(AccessTokenResponse accessTokenResponse) {
		// Both tokens go into one commit so they change together. Passing null to putString
		// removes the key, so a null refreshToken later reads back as "".
		prefs.edit().putString(ACCESS_TOKEN, accessTokenResponse.accessToken)
				.putString(REFRESH_TOKEN, accessTokenResponse.refreshToken).commit();
	}

	/**
	 * Never returns null: missing tokens come back as empty strings, so callers test for "" rather
	 * than null.
	 */
	public AccessTokenResponse read() {
		AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
		accessTokenResponse.accessToken = prefs.getString(ACCESS_TOKEN, "");
		accessTokenResponse.refreshToken = prefs.getString(REFRESH_TOKEN, "");
		return accessTokenResponse;
	}

	/** Forgets the Google tokens. */
	public void clearCredentials() {
		// Only the two token keys are removed; the account, password, device and flag values stay.
		prefs.edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).commit();
	}

	private String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * commit writes the value before returning, so a WebServicesApi call made right after the
	 * setter reads the new value.
	 */
	private void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private void set(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getVerified() { return prefs.getBoolean("verified", false); }
	public void setVerified(boolean verified) { set("verified", verified); }

	public boolean getRegisterSuccess() { return prefs.getBoolean("register_success", false); }
	public void setRegisterSuccess(boolean success) { set("register_success", success); }

	public boolean getMute() { return prefs.getBoolean("mute", false); }
	public void setMute(boolean mute) { set("mute", mute); }

	public String getGoogleEmail() { return get("google_email", ""); }
	public void setGoogleEmail(String email) { set("google_email", email); }

	public String getAccount() { return get("account", ""); }
	public void setAccount(String account) { set("account", account); }

	public String getPassword() { return get("password", ""); }
	public void setPassword(String password) { set("password", password); }

	public String getNickName() { return get("nick_name", ""); }
	public void setNickName(String nickName) { set("nick_name", nickName); }

	public String getclientIp() { return get("client_ip", ""); }
	public void setclientIp(String clientIp) { set("client_ip", clientIp); }

	/** "-1" stands for no service plan. */
	public String getPlanId() { return get("plan_id", "-1"); }
	public void setPlanId(String planId) { set("plan_id", planId); }

	public String getDeviceName() { return get("device_name", ""); }
	public void setDeviceName(String deviceName) { set("device_name", deviceName); }

	public String getDeviceId() { return get("device_id", ""); }
	public void setDeviceId(String deviceId) { set("device_id", deviceId); }

	public String getGreenCardSN() { return get("green_card_sn", ""); }
	public void setGreenCardSN(String sn) { set("green_card_sn", sn); }
}
