/*
 * Signs the user in with Google through OAuth in a WebView, then shows a form for creating an
 * account with the app's web service. onCreate builds both panels with the web panel visible,
 * fills the sign-in page with an email account found on the device, and loads the authorization
 * page. When the page redirects to localhost with a code, the code is traded for a token and
 * stored in SharedPreferencesCredentialStore. The email, verified flag and profile are then
 * fetched, and a verified email switches the view to the register panel. The OK button checks the
 * form and calls the register service; the outcome reaches the caller through the store's
 * register-success flag and finish().
 */
package net.jaldanix.herculestools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessProtectedResource;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAuthorizationRequestUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.store.SharedPreferencesCredentialStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_google extends Activity{
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  // no title bar
		setContentView(R.layout.activity_login_google_2);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		loginLayout = (LinearLayout) findViewById(R.id.login_activity);
		LayoutForWeb = (LinearLayout) findViewById(R.id.LayoutForWeb);
		LayoutForRegister = (RelativeLayout) findViewById(R.id.LayoutForRegister);
		login_scrollView = (ScrollView) findViewById(R.id.login_scrollview);
		//當鍵盤點選螢幕空白處時關閉鍵盤
		keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		LayoutForRegister.setOnTouchListener(new MyOnTouch());
		loginLayout.setOnTouchListener(new MyOnTouch());
		login_scrollView.setOnTouchListener(new MyOnTouch());

		// The Google sign-in page shows first; the register panel stays hidden until
		// dispatchAccount swaps them.
		LayoutForWeb.setVisibility(LinearLayout.VISIBLE);
		LayoutForRegister.setVisibility(RelativeLayout.GONE);
		
		// The device accounts are searched only while no account is known; the first one whose
		// name looks like an email and whose type is "com.google" wins, and if none matches the
		// value stays "".
		if (m_strGoogleAccount.equals("")) {
	        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
	        Account[] accounts = AccountManager.get(this).getAccounts();
	        for (Account account : accounts) {
	            if (emailPattern.matcher(account.name).matches() && (account.type.equals("com.google"))) {
	                m_strGoogleAccount = account.name;
	                break;
	            }
	        }
	    }

		webview = (WebView) findViewById(R.id.GooglePlus);
		webview.setVisibility(View.VISIBLE);
		
		//註冊動作監聽器
		webview.getSettings().setJavaScriptEnabled(true);
		// The WebView takes focus on touch so the page's input fields can get the soft keyboard;
		// returning false still lets the WebView handle the touch itself.
		webview.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// The redirect URI here must equal the one sent with the token request below and the
		// prefix tested in onPageFinished, because that prefix is how the returned code is caught.
		GoogleAuthorizationRequestUrl authorizationUrl = new GoogleAuthorizationRequestUrl(
					"YOUR_CLIENT_ID.apps.googleusercontent.com",
					"http://localhost",
					"https://www.googleapis.com/auth/userinfo.email");
		String url = authorizationUrl.build();

		webview.setWebViewClient(new WebViewClient(){
			// Runs after every page loads, including each Google sign-in page, not only the final
			// redirect.
			public void onPageFinished(WebView view, String url){
				Log.d("Login_google", "Url = " + url);
				if(url.startsWith("http://localhost")){
					Log.d("Page Finished", "");
					String gpCode;
					try {
						if(url.indexOf("code=") != -1){
							// skip "http://localhost" plus "/?code="
							gpCode = url.substring("http://localhost".length()+7, url.length());
							AccessTokenResponse authResp;
							GoogleAccessTokenRequest.GoogleAuthorizationCodeGrant request = new GoogleAccessTokenRequest.GoogleAuthorizationCodeGrant(
									new NetHttpTransport(),
									new JacksonFactory(),
									"YOUR_CLIENT_ID.apps.googleusercontent.com",
									"",
									gpCode,
									"http://localhost");
							// Blocks until the token endpoint answers; a refused code or a network
							// failure arrives as IOException and closes the activity.
							authResp = request.execute();
							String access_token = authResp.accessToken;
							
							Log.d("OAuthActivity", "tocken received");

							// The token must be written before retrieveProfile runs, because
							// retrieveProfile reads it back from the store rather than taking it
							// as an argument.
							SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
							credentialStore.write(authResp);								

							view.setVisibility(View.INVISIBLE);

							// fetchGoogleEmail sets the email and the verified flag that the check
							// below reads, so these calls must stay in this order.
							fetchGoogleEmail(access_token);
							retrieveProfile();

							// For an unverified email the WebView is hidden but the register panel
							// is never shown.
							if(credentialStore.getVerified()){
								dispatchAccount(credentialStore.getGoogleEmail());
							}
						}
						else if(url.indexOf("error=") != -1){
							// The redirect carried error= instead of a code, so the activity
							// simply closes.
							view.setVisibility(View.INVISIBLE);
							finish();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// the code was refused or the network is down: back to the settings to try again
						view.setVisibility(View.INVISIBLE);
						finish();
					}
				}

				if (m_strGoogleAccount != null) {
				    // Puts the found account into the page element with id Email after every page
				    // load; when no account was found the field is set to an empty string.
				    webview.loadUrl("javascript:document.getElementById('Email').value='" + m_strGoogleAccount + "';");
				}
			}
		});
		webview.loadUrl(url);

		// Reads the email saved by an earlier sign-in before this session's token arrives; the
		// success flag is cleared so a caller sees true only if this run registers.
		SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
		m_strGoogleMail = credentialStore.getGoogleEmail();
		credentialStore.setRegisterSuccess(false);

		//註冊畫面
		txtTitle = (TextView) findViewById(R.id.lblTitle);
		editInfo0 = (EditText) findViewById(R.id.editInfo0);
		editInfo1 = (EditText) findViewById(R.id.editInfo1);
		editInfo2 = (EditText) findViewById(R.id.editInfo2);
		editInfo3 = (EditText) findViewById(R.id.editInfo3);

		txtTitle.setText(getString(R.string.lblRegisterHermesDDSAccount));
		
		editInfo0.setText(m_strGoogleMail);
		editInfo0.setEnabled(false);		

		//key in nickname
		editInfo1.setInputType(InputType.TYPE_CLASS_TEXT);
		String[] arrayTmp = m_strGoogleMail.split("@");
	    
		editInfo1.setText(arrayTmp[0]);


		// The password variation masks both password fields as they are typed.
		editInfo2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editInfo3.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_chkIAgree = (CheckBox) findViewById(R.id.chkIAgree);
		TextView txtServiceTerm = (TextView) findViewById(R.id.txtServiceTerm);
		txtServiceTerm.setMovementMethod(LinkMovementMethod.getInstance());
		txtErrorMessage = (TextView) findViewById(R.id.lblErrorMessage);
		txtErrorMessage.setVisibility(View.GONE);
		m_butOK = (Button) findViewById(R.id.butOK);
		m_butOK.setOnClickListener(ButtonClickListener);

		// Focus goes to the first password field, since the email field is disabled and the
		// nickname is already filled in.
		editInfo2.requestFocus();

	}



	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}


	/**
	 * Reads the stored token back, wraps it with its refresh token in
	 * GoogleAccessProtectedResource so Plus requests are authorized, and fetches the "me" person
	 * into profile. Any failure is printed, and profile keeps its previous value.
	 */
	private void retrieveProfile() {
		try {
			JsonFactory jsonFactory = new JacksonFactory();
			HttpTransport httpTransport = new NetHttpTransport();

			SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
			AccessTokenResponse authResp = credentialStore.read(); 

			GoogleAccessProtectedResource access = new GoogleAccessProtectedResource(
					authResp.accessToken,
					httpTransport,
					jsonFactory,
					"YOUR_CLIENT_ID.apps.googleusercontent.com",
					"",
					authResp.refreshToken); //refreshToken

			Plus.Builder b = Plus.builder(httpTransport, jsonFactory).setApplicationName("eLookMobileCam/1.4");
			b.setHttpRequestInitializer(access);
			Plus p = b.build();

			profile = p.people().get("me").execute();
			
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a GET to the userinfo endpoint with the token as a query parameter. On a 200 reply
	 * with a body, it stores the JSON "email" and sets the verified flag from "verified_email";
	 * any other verified value leaves the flag unchanged. It also refreshes m_strGoogleMail for
	 * dispatchAccount.
	 */
	private void fetchGoogleEmail(String token) {
		final String googlePlusUrl = "https://www.googleapis.com/oauth2/v1/userinfo?alt=json&access_token=";

		String gpUrl = googlePlusUrl + token;

		// 取得SharedPreferencesCredentialStore
		SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);

		HttpClient httpClient = new DefaultHttpClient();
		// 使用GET
		HttpGet httpGet = new HttpGet(gpUrl);

		try {
			// 執行GET
			HttpResponse response = httpClient.execute(httpGet);
			// check HTTP status
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream instream = entity.getContent();
					String jsonstr = convertStreamToString(instream);
					// Logs the whole userinfo reply, email included, at error level.
					Log.e("jsonstr======", "" + jsonstr);
					instream.close();
					try {
						JSONObject jsonObj = new JSONObject(jsonstr);
						credentialStore.setGoogleEmail(jsonObj.getString("email"));
						m_strGoogleMail = credentialStore.getGoogleEmail();
						if (jsonObj.getString("verified_email").equals("true") ) {
							credentialStore.setVerified(true);
						} else if (jsonObj.getString("verified_email").equals("false")) {
							credentialStore.setVerified(false);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					genError(response.getStatusLine().getStatusCode(),
							response.getStatusLine().toString());
				}
			}
		} catch (ClientProtocolException e) {
			// Each transport or parse failure builds a 503-coded error object; genError can itself
			// throw JSONException, hence the nested try.
			try {
				genError(Login_google.HTTP_RESPONSE_503, "Exception: ClientProtocolException");
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} catch (IOException e) {
			try {
				genError(Login_google.HTTP_RESPONSE_503, "Exception:IOException");
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} catch (JSONException e) {
			try {
				genError(Login_google.HTTP_RESPONSE_503, "Exception:JSONException");
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} catch (Exception e) {
			try {
				genError(Login_google.HTTP_RESPONSE_503, "Exception: Exception " + e.toString());
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		}
		// 用完記得要abort
		finally {
			// Runs on success and on failure alike, so the connection is released either way.
			httpGet.abort();
		}
	}
	public static JSONObject genError(Integer code, String message) 
			throws JSONException 
			{  
		// Builds the JSON by string concatenation, relying on org.json accepting unquoted keys.
		// For example, 503 with "Exception:IOException" gives {error: {code: "503", message:
		// "Exception:IOException"}}. A message containing a double quote breaks the text and
		// throws JSONException.
		String stmp = "{error: {code: \"" + code.toString() 
				+ "\", message: \"" + message + "\"" + "}" + "}";  
		JSONObject jobj = new JSONObject(stmp);  
		return jobj;  
			}

	static final int HTTP_RESPONSE_503 = 503;


	/**
	 * Decodes with the platform default charset and adds "\n" after every line, so the result
	 * always ends with a newline. On a read error it returns what was read so far, and it closes
	 * the stream itself in every case.
	 */
	public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the BufferedReader.
		 * readLine() method. We iterate until the BufferedReader return null
		 * which means there's no more data to read. Each line will appended to
		 * a StringBuilder and returned as String.
		 */ 
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {

			try {
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Hides the soft keyboard when a touch starts on a blank area; it returns false so scroll
	 * views and layouts still receive the touch.
	 */
	public class MyOnTouch implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			return pageFlip(v, event);
		}

		public boolean pageFlip(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.d("onTouchEvent", "ACTION_DOWN");
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {						
						keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                          InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			}
			}
			return false;
		}
	}

	private void dispatchAccount(String mail) {
		// Fills the form from m_strGoogleMail, which fetchGoogleEmail has just set, rather than
		// from the mail argument, then hides the web panel and shows the register panel.
		editInfo0.setText(m_strGoogleMail);
		String[] arrayTmp = m_strGoogleMail.split("@");
		editInfo1.setText(arrayTmp[0]);
		LayoutForWeb.setVisibility(LinearLayout.GONE);
		LayoutForRegister.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * The title is fixed by the resource; Yes tries the password update, and No closes the
	 * activity.
	 */
	private void showYesNoDialog(String Title, String message) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.cInformation)
		.setMessage(message)
		.setIcon(R.drawable.ic_information) 
		.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				changeHermesDDSPassword();
			}
		})
		.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				finish();
			}
		}).show();
	}

	/**
	 * Sends the MD5 of the stored password to "Member_App_Up". Code "I00013" sets the success flag
	 * and closes the activity. A null code, any other code or an exception is shown in red and
	 * keeps the form open.
	 */
	private void changeHermesDDSPassword()
	{
		String ErrorCode;
		// create web service object
		WebServicesApi wsChangePassword = new WebServicesApi(this, "Member_App_Up");
		SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
		
		try {
			// Execute web service
			Bundle jsonResult = wsChangePassword.webServiceRequest(	Common.SDK.MD5(credentialStore.getPassword()));
			
			// Parse result
			ErrorCode = jsonResult.getString("errorCode");

			if (ErrorCode == null) {
				txtErrorMessage.setVisibility(View.VISIBLE);
				txtErrorMessage.setTextColor(Color.RED);
				txtErrorMessage.setText("Unkonwn error (errorCode=null)");
			}
			else if (ErrorCode.equals("I00013"))
			{
				credentialStore.setRegisterSuccess(true);
				finish();
			}
			else {
				txtErrorMessage.setVisibility(View.VISIBLE);
				txtErrorMessage.setTextColor(Color.RED);
				txtErrorMessage.setText(ErrorMapping.getErrorCodeString(this, ErrorCode));
			}
		} catch (Exception e) {
			txtErrorMessage.setVisibility(View.VISIBLE);
			txtErrorMessage.setTextColor(Color.RED);
			txtErrorMessage.setText(e.getMessage());
		}
	}

	/*
	 * Length limits for nickname and password
	 */
	private static final int min_nickName = 3;
	/**
	 * Password length must be between 6 and 25 inclusive; the nickname check below reuses
	 * max_password, so a nickname may be 3 to 25 characters.
	 */
	private static final int min_password = 6;
	private static final int max_password = 25;

	/**
	 * Checks run in order: agreement box, then both password lengths, then whether the passwords
	 * match, then nickname length. The first failure shows its message and stops the rest, so a
	 * 5-character password reports the length error even if the two entries differ.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == m_butOK) {
				if (m_chkIAgree.isChecked() == false) {
					new AlertDialog.Builder(Login_google.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblnotCheckagreement).setPositiveButton(R.string.cOK, null).show();
				}
				else if((editInfo2.getText().length() < min_password || editInfo2.getText().length() > max_password) || (editInfo3.getText().length() < min_password || editInfo3.getText().length() > max_password)) {
					txtErrorMessage.setVisibility(View.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(getString(R.string.lblPasswordErrorLength));
				}
				else if(!editInfo2.getText().toString().equals(editInfo3.getText().toString())) {
					txtErrorMessage.setVisibility(View.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(getString(R.string.lblPasswordNotTheSame));
				}
				else if(editInfo1.getText().length() < min_nickName || editInfo1.getText().length() > max_password) {
					txtErrorMessage.setVisibility(View.VISIBLE);
					txtErrorMessage.setTextColor(Color.RED);
					txtErrorMessage.setText(getString(R.string.lblnickNameErrorLength));
				}else {
					
					SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
					// Values are trimmed before saving, while the length checks above counted the
					// untrimmed text.
					credentialStore.setAccount(editInfo0.getText().toString().trim());
					credentialStore.setPassword(editInfo2.getText().toString().trim());
					credentialStore.setNickName(editInfo1.getText().toString().trim());
								
					// create web service object
					WebServicesApi wsRegister = new WebServicesApi(Login_google.this, "Member_App_Action");
					try {
						// Execute web service
						iHerculesTools SDK = Common.SDK;
						// The request carries only the MD5 of the stored password.
						Bundle jsonResult = wsRegister
								.webServiceRequest(SDK.MD5(credentialStore.getPassword()));
						// Parse result
						String errorCode = jsonResult.getString("errorCode");
						Log.d("register account", errorCode);
						// W00016 saves the untrimmed account and nickname again and asks, through
						// a yes/no dialog, whether to update the password with
						// changeHermesDDSPassword.
						if (errorCode.equals("W00016")) {
							credentialStore.setAccount(editInfo0.getText().toString());
							credentialStore.setNickName(editInfo1.getText().toString());
							showYesNoDialog(getString(R.string.app_name), ErrorMapping.getErrorCodeString(Login_google.this, errorCode));
						} else if (errorCode.lastIndexOf("I") == -1) {
							credentialStore.setAccount("");
							txtErrorMessage.setVisibility(View.VISIBLE);
							txtErrorMessage.setTextColor(Color.RED);
							txtErrorMessage.setText(ErrorMapping.getErrorCodeString(
									Login_google.this, errorCode));
						}
						else {
							credentialStore.setRegisterSuccess(true);
							// The dialog cannot be cancelled, so the activity closes only when OK
							// is pressed.
							new AlertDialog
							.Builder(Login_google.this)
							.setIcon(R.drawable.ic_information)
							.setTitle(R.string.cInformation)
							.setMessage(	R.string.lblhermesDDSidCreated)
							.setCancelable(false)
							.setPositiveButton(R.string.cOK,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										finish();
									}
								}).show();
						}
					} catch (Exception e) {
						txtErrorMessage.setVisibility(View.VISIBLE);
						txtErrorMessage.setTextColor(Color.RED);
						txtErrorMessage.setText(e.getMessage());
					}
				}
			}
		}
	};


	private LinearLayout LayoutForWeb;
	private RelativeLayout LayoutForRegister;
	private LinearLayout loginLayout;
	private ScrollView login_scrollView;
	private TextView txtTitle;
	private EditText editInfo0;
	private EditText editInfo1;
	private EditText editInfo2;
	private EditText editInfo3;
	private CheckBox m_chkIAgree;
	/**
	 * Loaded from the store in onCreate and replaced by fetchGoogleEmail once the token arrives.
	 */
	private String m_strGoogleMail;
	/**
	 * An empty string means no matching Google account was found on the device.
	 */
	private String m_strGoogleAccount = "";
	private TextView txtErrorMessage;
	private Button m_butOK;

	private InputMethodManager keyboard;
	private SharedPreferences prefs;
	private WebView webView;
	private WebView webview;

	/**
	 * Set by retrieveProfile.
	 */
	private Person profile;
}
