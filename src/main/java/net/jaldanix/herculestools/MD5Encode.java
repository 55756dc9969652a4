/*
 * Offers a native, synchronized password-encoding call from the UniMD5 library; if that library
 * fails to load, the error is swallowed and any call to PasswordEncode then throws
 * UnsatisfiedLinkError.
 */
package net.jaldanix.herculestools;

public class MD5Encode {

	static final String m_TAG = "MD5Encode";

	public static synchronized native String PasswordEncode(String Account, String Password);

	static {
		try {
			System.loadLibrary("UniMD5");
		} catch (UnsatisfiedLinkError e) {
		}
	}
}
