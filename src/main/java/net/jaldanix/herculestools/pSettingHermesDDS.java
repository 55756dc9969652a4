/*
 * Edits and saves the device's remote-access settings (enable flag, account, password, device name
 * and static external port) that Common.SDK loads and saves, and checks them against a member web
 * service first. onCreate fills the form from the stored HermesInfo and finds the device MAC.
 * CustomTextWatcher and chkListener keep the validity flags in step with the widgets, and Save()
 * reads those flags. btnListener runs each button's chain of WebServicesApi requests, always
 * copying account, password and client IP into the shared SharedPreferencesCredentialStore first.
 * Save() reports through showDialog ids that onCreateDialog turns into alerts, and a successful
 * save finishes the activity with RESULT_OK.
 */
package net.jaldanix.herculestools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jaldanix.WebServices.ErrorMapping;
import net.jaldanix.WebServices.WebServicesApi;
import net.jaldanix.store.SharedPreferencesCredentialStore;

public class pSettingHermesDDS extends Activity{
	// The main activity of Hermes Setting
	
	public String tag="SETTING_DDS"; //tag for debug
	
	public EditText txt_DDSID; //Account
	public EditText txt_DDSPwd; //password
	public EditText txt_DDSName; //device name
	public EditText txt_Port; //port
	
	public CheckBox chk_EnableDDS; //Hermes enable or not
	public CheckBox chk_EnableStaticPort; //enable static port or not
	
	public Button btn_OK; //save button
	
	private ImageView btn_titleback1; //back button in content
	private ImageView btn_titleback2; //back button in title
	private Button btn_registerDDS; //Register Hermes account button
	private Button btn_registerGreenCardSN; //register green card button
	private Button btn_HDDSDevicesSearch; //Hermes devices Search button
	private Button btn_ShareDevice; //share Hermes devices button  
	private ProgressDialog m_Dialog; //Progress dialog

	private InetAddress addressBroad;  //broadcast address
	private String Device_Mac;		   //MAC 

	private boolean BACK =false;  // back or not
	private InputMethodManager keyboard;  //the keyboard
	
	private RelativeLayout m_pSettingHermesDDSLayout; 
	private ScrollView m_scrlview; //ScrollView
	
	private SharedPreferences prefs; //shared parameters
	/**
	 * Pwd loaded from the stored HermesInfo in onCreate; Save writes it back into the password box
	 * whenever it does not rehash the typed password.
	 */
	private String oriPassword = ""; //original password
	private boolean can = false; //can be saved or not
	/**
	 * Starts true so an ID box that is never edited does not block Save; the watcher recomputes it
	 * only while chk_EnableDDS is checked.
	 */
	private boolean isMailValid = true; //check mail address is valid or not
	/**
	 * True when the static port is off, or when the port text is a plain number from 1 to 65535;
	 * onCreate, chkListener and the port watcher all write it.
	 */
	private boolean isPortValid = false; //check port is valid or not
	/**
	 * Both flags start true, so empty or untouched password and name boxes pass the
	 * special-character gate in Save.
	 */
	private boolean isSpecialCharacter01 = true;  //chack DDSPwd is special character or not
	private boolean isSpecialCharacter02 = true;  //chack DDSName is special character or not
	private String m_strGoogleAccount = ""; //google account
	//service plans by title
	private HashMap<String, String> PlanMap = new HashMap<String, String>(); 
	/**
	 * Written into the credential store in onCreate.
	 */
	private Boolean m_bVerified = false;   //verification information
	//register Green Card SN
	private String GreenCardSN = "";  //green card SN
	/**
	 * When true, dialog 1 shows success_message (expiry date and service plan) instead of the
	 * generic success text.
	 */
	private boolean save_from_enterSN=false; //Enter SN for SAVE button or not
	//Enter SN
	private String success_message=""; //Successful massage after entering SN
	/**
	 * Row index last tapped in the device-search picker; it is reset to 0 before each picker is
	 * shown, so pressing OK without tapping picks the first row.
	 */
	private int which_device = 0; //Search Hermes device
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hermesdds);
		// Must run before GET_HERMES_INFO below, whose first entry seeds every field of the form.
		Common.SDK.LOAD_HERMES_INFO();
			
		txt_DDSID = (EditText)findViewById(R.id.txt_DDSID);
		txt_DDSPwd = (EditText)findViewById(R.id.txt_DDSPwd);
		txt_DDSName = (EditText)findViewById(R.id.txt_DDSName);
		txt_Port = (EditText)findViewById(R.id.txt_Port);
		// The watchers are attached before the setText calls further down, so the initial values
		// also pass through validation.
		txt_DDSID.addTextChangedListener(new CustomTextWatcher(txt_DDSID));
		txt_DDSPwd.addTextChangedListener(new CustomTextWatcher(txt_DDSPwd));
		txt_DDSName.addTextChangedListener(new CustomTextWatcher(txt_DDSName));
		txt_Port.addTextChangedListener(new CustomTextWatcher(txt_Port));
		
		chk_EnableDDS = (CheckBox)findViewById(R.id.chk_EnableDDS);
		// Attached before the initial setChecked calls below, so any state change they make also
		// runs chkListener.
		chk_EnableDDS.setOnCheckedChangeListener(chkListener);  //add the listener
		chk_EnableStaticPort = (CheckBox)findViewById(R.id.chk_StaticPortEnable);
		chk_EnableStaticPort.setOnCheckedChangeListener(chkListener); //add the listener
		
		btn_OK = (Button)findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(btnListener);//add the listener
		
		//Get the password for previous time for Hermes
		HermesInfo info = Common.SDK.GET_HERMES_INFO().get(0);
		// Kept so Save can restore it when the password is not rehashed.
		oriPassword = info.Pwd;  
		
		//MainActivity.g_nSelectedADevice is the selected Hermes device to setting
		if(MainActivity.g_nSelectedADevice == -1)
		{
			// With no selected device (-1), a broadcast search is run for the host IP, and the
			// results then stored in Common.SDK are read right after it.
			Common.SDK.LOAD_HOST_IP();
			HostIPInfo IPinfo = Common.SDK.GET_HOST_INFO().get(0);
			Log.i("HermesDDS", "Box IP = "+IPinfo.IP);
			ServerSearch.SearchServer(addressBroad,IPinfo.IP,m_Dialog,true);
			// The first result is the fallback MAC; the loop overrides it with the entry whose IP
			// equals the host IP, so if the host is the second entry, the second entry's MAC wins.
			ServerInfo oSrvInfo = Common.SDK.GET_SERVER_SEARCH().get(0);
			Device_Mac = oSrvInfo.MAC;
			for (int i = 0; i < Common.SDK.GET_SERVER_SEARCH().size();i++)
			   {
				   ServerInfo oSrvInfo1 = Common.SDK.GET_SERVER_SEARCH().get(i);
				   Log.i("HermesDDS","m_Server list IP ["+i+"] = "+oSrvInfo1.IP);
				   Log.i("HermesDDS","m_Server list Mac ["+i+"] = "+oSrvInfo1.MAC);
				   if (oSrvInfo1.IP.equals(IPinfo.IP)) Device_Mac = oSrvInfo1.MAC;
			   }
		}
		else
		{
			// The selected index points into the results of the last server search.
			ServerInfo oSrvInfo = Common.SDK.GET_SERVER_SEARCH().get(MainActivity.g_nSelectedADevice);
			Device_Mac = oSrvInfo.MAC;
		}
		
		WebServicesApi.m_strNameSpace =getString(R.string.WSServer);
		// The same default preferences back every
		// SharedPreferencesCredentialStore.getInstance(prefs) call in this activity.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		btn_titleback1 = (ImageView)findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);  //add the listener
		
		btn_titleback2 = (ImageView)findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);  //add the listener
		
		btn_registerDDS = (Button)findViewById(R.id.RgstrDDS);
		btn_registerDDS.setOnClickListener(btnListener); //add the listener

		btn_registerGreenCardSN = (Button)findViewById(R.id.btn_RegisterSN);
		btn_registerGreenCardSN.setOnClickListener(btnListener); //add the listener

		keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //the keyboard
		
		m_pSettingHermesDDSLayout = (RelativeLayout) findViewById(R.id.settinghermesddslayout);
		m_pSettingHermesDDSLayout.setOnTouchListener(new MyOnTouch());
		m_scrlview = (ScrollView) findViewById(R.id.sclview);
		m_scrlview.setOnTouchListener(new MyOnTouch());
		
		// The store is reset each time the screen is created: not verified, credentials cleared
		// and register-success false. onResume refills the form only after something sets that
		// flag true again.
		SharedPreferencesCredentialStore.getInstance(prefs).setVerified(m_bVerified);  //initialization verification
	    SharedPreferencesCredentialStore.getInstance(prefs).clearCredentials();
		SharedPreferencesCredentialStore.getInstance(prefs).setRegisterSuccess(false);
		
		btn_HDDSDevicesSearch = (Button)findViewById(R.id.btn_HDDSDevicesSearch);
		btn_HDDSDevicesSearch.setOnClickListener(btnListener);  //add the listener
		btn_ShareDevice = (Button)findViewById(R.id.btn_ShareDevice);
		btn_ShareDevice.setOnClickListener(btnListener);  //add the listener
		
		//initialize the txt
		txt_DDSID.setText(info.RoleID);
		
		txt_DDSName.setText(info.RoleName);
		
		//if external Port = 0, the port number in text will be empty, because the user might have forgotten to input the value.
		if (!info.ExternalPort.equals("0"))
		{
			// An external port of "0" is shown as an empty box; Save maps an empty box back to
			// "0", so the value round-trips unchanged.
			txt_Port.setText(info.ExternalPort);
		}
		//Initialize the enable check range
		if (info.HermesEnable.equals("Y"))
		{
			// Checking the box runs chkListener when the state changes, which clears the password
			// box and unchecks static port, so the static-port state has to be applied after this
			// call.
			chk_EnableDDS.setChecked(true);
			if (info.EnableStatic.equals("Y"))
			{
				// With a static port the port counts as invalid until the watcher accepts the text
				// in the box.
				isPortValid = false;
				chk_EnableStaticPort.setChecked(true);
				txt_Port.setEnabled(true);
			}
			else
			{
				isPortValid = true;
				chk_EnableStaticPort.setChecked(false);
				txt_Port.setEnabled(false);
			}
		}
		else
		{
			// When disabled, every input is locked and the account buttons are hidden, so only
			// Save and back remain usable.
			chk_EnableDDS.setChecked(false);
			txt_DDSID.setEnabled(false);
			txt_DDSPwd.setEnabled(false);
			txt_DDSName.setEnabled(false);
			chk_EnableStaticPort.setChecked(false);
			chk_EnableStaticPort.setEnabled(false);
			txt_Port.setEnabled(false);
			btn_registerGreenCardSN.setVisibility(View.GONE);
			btn_ShareDevice.setVisibility(View.GONE);
			btn_HDDSDevicesSearch.setVisibility(View.GONE);
		}

		//automatically import Google mail if not registered
		if (info.RoleID == null || info.RoleID.equals(""))
		{
			// Takes the first device account whose name matches the email pattern and whose type
			// is com.google. If there is none, the ID box is set to an empty string. The choice is
			// also stored as the Google email, which onResume reads back.
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(this).getAccounts();
			for (Account account : accounts) {
			    if (emailPattern.matcher(account.name).matches() && account.type.equals("com.google")) {
			         m_strGoogleAccount = account.name;
			         break;
			    }
			}
			txt_DDSID.setText(m_strGoogleAccount);
			SharedPreferencesCredentialStore.getInstance(prefs).setGoogleEmail(m_strGoogleAccount);
		}
		//if there is no name from last time, "HISB-" + MAC address will be set as default name
		if (info.RoleName == null || info.RoleName.equals(""))	
		{
			// Default name is the "HISB-" prefix followed by the MAC found above.
			txt_DDSName.setText("HISB-"+Device_Mac); 		
		}
		
			
	}
	/**
	 * Accepts the form when DDS is off; when DDS is on with no static port, only if the email is
	 * valid; with a static port, only if both the email and the port are valid. For example, DDS
	 * on, static on, valid email and port text "70000" leaves isPortValid false, so dialog 3 is
	 * shown and nothing is written.
	 */
	private void Save(){
		
		if( (!chk_EnableDDS.isChecked())||
				(chk_EnableDDS.isChecked()&& !chk_EnableStaticPort.isChecked() && isMailValid)||
				(chk_EnableDDS.isChecked()&& chk_EnableStaticPort.isChecked() && isMailValid && isPortValid)){
			
			// Either box holding a rejected character, for example ':' in the password, also ends
			// in dialog 3.
			if (isSpecialCharacter01 && isSpecialCharacter02)
			{
				// password_MD5 stays empty unless DDS is enabled and the password box differs from
				// a fixed literal; in that case the box text is hashed with Common.SDK.MD5.
				// Otherwise the box is reset to oriPassword.
				String password_MD5 = "";
				//Hash the password
				//check password is changed or not, if it's changed password MD5 will be updated
				if (chk_EnableDDS.isChecked() && !txt_DDSPwd.getText().toString().equals("GG14f9k3 70f-"))
				{
					password_MD5 = Common.SDK.MD5(txt_DDSPwd.getText().toString());
				}
				else //password is not changed
				{
					txt_DDSPwd.setText(oriPassword); //restore the original password
				}
				HermesInfo info = new HermesInfo();
				// Flags are stored as "Y" or "N" strings, the same form onCreate compares against.
				info.HermesEnable = (chk_EnableDDS.isChecked())? "Y" : "N";
				info.RoleID = txt_DDSID.getText().toString();
				info.RoleName = txt_DDSName.getText().toString();
				info.Pwd = password_MD5;
				info.EnableStatic = (chk_EnableStaticPort.isChecked())? "Y":"N";
				// An empty port box is stored as "0", which onCreate later shows as an empty box
				// again.
				info.ExternalPort = (txt_Port.getText().toString().equals(""))? "0" : txt_Port.getText().toString();
				
				// Dialog 1 reports success and finishes the activity; dialog 0 shows the network
				// error text.
				if (Common.SDK.SAVE_HERMES_INFO(info))
					showDialog(1);
				else
					showDialog(0);
			}
			else
				showDialog(3);
			
		}else{
			showDialog(3);
		}
	}

	/**
	 * One listener serves every button and branches by comparing the clicked view with each field.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) { // Set listener to all buttons and do
											// different action according to
											// each button

			// Save button
			if (view == btn_OK) {
				//check whether the password is empty
				Log.i(tag,"txt_DDSPwd.getText().toString.equals(\"\") = "+txt_DDSPwd.getText().toString().equals(""));
				// With DDS enabled the password is required before any request; the warning stops
				// the click here.
				if(chk_EnableDDS.isChecked() && txt_DDSPwd.getText().toString().equals("")) 
				{
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblNoPasswordWarning)
					.setPositiveButton(R.string.cOK, null).show();
				}
				else
				{
				//If Enable is not checked, save directly.
				if(!chk_EnableDDS.isChecked())
				{
					// With DDS disabled, Save runs at once without any web request.
					can = true;
					Save();
				}
				else  // enable is checked
				{
					// The password box is already known to be non-empty at this point, so this
					// condition always holds and the port check below always runs when static port
					// is checked.
					if ( !txt_DDSID.getText().toString().equals("") || 
							!txt_DDSName.getText().toString().equals("") ||
							!txt_DDSPwd.getText().toString().equals(""))
					{
						if (!chk_EnableStaticPort.isChecked())
						{
							can= true;
						}
						else
						{
								try
								{
									// Any non-number goes to the catch and anything outside
									// 1..65535 shows the alert; both return before any web
									// request. A valid value is written back normalised, so
									// "00080" becomes "80".
									int num_port = Integer.valueOf(txt_Port.getText().toString());
									if (num_port < 1 || num_port > 65535)
									{
										new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
										.setMessage(getString(R.string.lblPortIsNotValid))
										.setPositiveButton(R.string.btnOK, null).show();
										return;
									}
									else
									{
										txt_Port.setText(String.valueOf(num_port));
									}
									
								}
								catch (Exception e)
								{
									new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
									.setMessage(getString(R.string.lblPortIsNotValid))
									.setPositiveButton(R.string.btnOK, null).show();
									return;
								}
						}
					}
					// Account, password and client IP go into the shared store before the requests
					// below.
					final SharedPreferencesCredentialStore cs = SharedPreferencesCredentialStore.getInstance(prefs);
					List<String> planlist = new ArrayList<String>();
					cs.setAccount(txt_DDSID.getText().toString());
					cs.setPassword(txt_DDSPwd.getText().toString());
					
					
					cs.setclientIp(MainActivity.str_IPAddress);
					WebServicesApi appValidator = new WebServicesApi(pSettingHermesDDS.this, "Member_Validator");
					// The validator gets the MD5 of the password; only errorCode "I00018" goes on,
					// and any other code is shown through ErrorMapping in the else branch.
					Bundle bundleValidator = appValidator.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
					
					String errorCodeValidator = bundleValidator.getString("errorCode");
					//check I00018 is validator or not
					if(errorCodeValidator.equals("I00018")){	
							
								WebServicesApi appPlan = new WebServicesApi(pSettingHermesDDS.this, "Member_App_Plan");
								Bundle bundle = new Bundle();
								// The plan response counts as good when its errorCode contains the
								// letter "I" anywhere.
								bundle = appPlan.webServiceRequest(null);
								
								int planCount = bundle.getInt("planCount");
								String errorCode = bundle.getString("errorCode");
								Log.d("","Call Member_App_Plan result:");
								Log.d("","planCount="+String.valueOf(planCount));
								Log.d("","errorCode="+bundle.getString("errorCode"));
								if(errorCode.lastIndexOf("I") != -1)
								{
									if (planCount>0)
									{
										// Each non-matching plan sets planId to "-1" until a title
										// contains the trial text; that plan's id is kept and the
										// loop stops. With titles [Basic, Pro, 90 Day-Trial] the
										// planId goes -1, -1, then the trial id. With zero plans
										// or a bad code, planId is not touched.
										for(int i = 0;i < planCount;i++){
											Bundle b = bundle.getBundle("plan" + String.valueOf(i));
											planlist.add(b.getString("planTitle"));
											PlanMap.put(b.getString("planTitle"), b.getString("id"));
											if (b.getString("planTitle").trim().toString().contains("90 Day-Trial"))
											{
												cs.setPlanId(b.getString("id"));
												break;
											}
											else
											{
												cs.setPlanId("-1");
												Log.i("", "Set planID to -1.");
											}
										}
									}

								}
								
								WebServicesApi DeviceList = new WebServicesApi(pSettingHermesDDS.this, "Member_Device_List");
								Bundle bundleDeviceList = DeviceList.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
								// Members are matched by name, ignoring case; break leaves
								// role_type holding the matched member's roleType, which the else
								// branch below tests.
								int total_number = bundleDeviceList.getInt("memberCount");
								String DevName = txt_DDSName.getText().toString();
								int role_type = 1;
								Boolean isDeviceExist = false;
								for (int j=0;j < total_number;j++)
								{
									role_type = bundleDeviceList.getBundle("member"+String.valueOf(j)).getInt("roleType");
									String role_name = bundleDeviceList.getBundle("member"+String.valueOf(j)).getString("roleName");
									if ( (String.valueOf(DevName).equalsIgnoreCase(String.valueOf(role_name)) ) )
									{
										isDeviceExist = true;
										bundleDeviceList.getBundle("member"+String.valueOf(j)).getString("oid");
										break;
									}
								}
								
								if (isDeviceExist == false)
								{
									// No member has this name, so the user is asked to add the
									// device; the callback runs later, after onClick has returned.
									new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
									.setMessage(R.string.lbladdDevice)
									.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The add-device request gets the account's part
											// before '@', so "name@host" sends "name"; an account
											// with no '@' is sent whole.
											String[] tks = txt_DDSID.getText().toString().split("@");
											Bundle bundle_ws;
											String strErrorCode;
											cs.setDeviceName(txt_DDSName.getText().toString());
											WebServicesApi addDevice = new WebServicesApi(pSettingHermesDDS.this, "Member_App_AddDevice");
											bundle_ws = addDevice.webServiceRequest(tks[0]);
											strErrorCode = bundle_ws.getString("errorCode");
											String m_strInternalDeviceID = bundle_ws.getString("deviceId");
											cs.setDeviceId(m_strInternalDeviceID);
											// Only "I00006" counts as success. The service is then
											// added only when planId does not contain "-1", and
											// Save follows. Any other code shows its mapped
											// message and skips Save.
											if (strErrorCode.equals("I00006"))
											{
												Log.i("", "Add device OK.");
												
												if(!cs.getPlanId().trim().toString().contains("-1"))
												{
													WebServicesApi addService = new WebServicesApi(pSettingHermesDDS.this, "Member_App_AddService");
													Bundle b = addService.webServiceRequest(cs.getPlanId());
													if(b.getString("errorCode").lastIndexOf("I") != -1){
														Log.i("", "Add service OK.");
													}
												}
												
										
											}
											else
											{
												new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
												.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, strErrorCode))
												.setPositiveButton(R.string.btnOK, null).show();
												return;
											}
											Save();
										}
									})
									.setNegativeButton(R.string.cCancel, null).show();
								}
								else
								{
									// A same-named member of roleType 4 is added again to get a
									// deviceId before Save; a same-named member of any other
									// roleType shows the same-name message and nothing is saved.
									if (role_type == 4)
									{
										String[] tks = txt_DDSID.getText().toString().split("@");
										Bundle bundle_ws;
										cs.setDeviceName(txt_DDSName.getText().toString());
										WebServicesApi addDevice = new WebServicesApi(pSettingHermesDDS.this, "Member_App_AddDevice");
										bundle_ws = addDevice.webServiceRequest(tks[0]);
										String m_strInternalDeviceID = bundle_ws.getString("deviceId");
										cs.setDeviceId(m_strInternalDeviceID);
										String strErrorCode = bundle_ws.getString("errorCode");
										if (!strErrorCode.equals("I00006"))
										{
											new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
											.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, strErrorCode))
											.setPositiveButton(R.string.btnOK, null).show();
											return;
										}
										Save();
										return;
									}
									else
									{
										new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
										.setMessage(R.string.lbltheSameName)
										.setPositiveButton(R.string.cOK, null).show();
										return;
									}

								}
							
					}
					else
					{
						new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
						.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator))
						.setPositiveButton(R.string.btnOK, null).show();
					}
				}
				}
			} else if ((view == btn_titleback1) || (view == btn_titleback2)) {
				// Both back arrows close the screen without saving.
				pSettingHermesDDS.this.finish();
			} 
			
			else if (view == btn_registerGreenCardSN)
			{
				// Serial-number registration needs a password, since every request below sends its
				// MD5.
				if(txt_DDSPwd.getText().toString().equals(""))
				{
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblNoPasswordWarning)
					.setPositiveButton(R.string.cOK, null).show();
				}
				else
				{
					LayoutInflater factory = LayoutInflater.from(pSettingHermesDDS.this);
					// The dialog shows the current account, password and name read-only; only the
					// serial number can be typed.
					final View gcView = factory.inflate(R.layout.activity_register_sn, null);
					final EditText GC_DDSID = (EditText)gcView.findViewById(R.id.txt_DDSID);
					final EditText GC_DDSpwd = (EditText)gcView.findViewById(R.id.txt_DDSPwd);
					final EditText GC_DDSName = (EditText)gcView.findViewById(R.id.txt_DDSName);
					final EditText GC_SN = (EditText)gcView.findViewById(R.id.txt_GreenCardSN);
				
					GC_DDSID.setText(txt_DDSID.getText().toString());
					GC_DDSpwd.setText(txt_DDSPwd.getText().toString());
					GC_DDSName.setText(txt_DDSName.getText().toString());
				
					GC_DDSID.setEnabled(false);
					GC_DDSpwd.setEnabled(false);
					GC_DDSName.setEnabled(false);
					
					// Pre-filled with the last serial number entered during this activity's life,
					// so a failed attempt can be retried.
					GC_SN.setText(GreenCardSN);
					final SharedPreferencesCredentialStore cs = SharedPreferencesCredentialStore.getInstance(prefs);
					cs.setAccount(txt_DDSID.getText().toString());
					cs.setPassword(txt_DDSPwd.getText().toString());
					cs.setclientIp(MainActivity.str_IPAddress);

					
					// The button stays disabled while the dialog is up; setCancelable(false)
					// forces OK or Cancel, and each exit path below re-enables it.
					btn_registerGreenCardSN.setEnabled(false);
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.lblEnterSN)
					.setView(gcView).setCancelable(false)
					.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(GC_SN.getText().toString().equals(""))
							{
								new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
								.setMessage(R.string.lblNoSNWarning)
								.setPositiveButton(R.string.cOK, null).show(); 
								btn_registerGreenCardSN.setEnabled(true);
							}
							else
							{
								// Kept in the field and in the store, where the SN requests below
								// read it.
								GreenCardSN = GC_SN.getText().toString();	
			
								cs.setGreenCardSN(GreenCardSN);

								cs.setAccount(GC_DDSID.getText().toString());
								cs.setPassword(GC_DDSpwd.getText().toString());
								// Device names must be 3 to 40 characters long, inclusive; "AB" is
								// rejected.
								if (GC_DDSName.getText().length()>=3 && GC_DDSName.getText().length()<=40)
								{
						
									// The member list fetched here is reused below for the name
									// lookup.
									WebServicesApi appValidator = new WebServicesApi(pSettingHermesDDS.this, "Member_Device_List");
									Bundle bundleValidator = appValidator.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
									bundleValidator.getString("errorCode");
							
									//check the service plan of the serial number
									WebServicesApi appValidator2 = new WebServicesApi(pSettingHermesDDS.this, "Member_SN_Pay");
									Bundle bundleValidator2 = appValidator2.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
									String errorCodeValidator = bundleValidator2.getString("errorCode");
									// Only "I00021" continues; the serial must then report
									// roleType 4 and a planPay of "0" in plan0, otherwise the
									// not-HISB message is shown.
									if (errorCodeValidator.equals("I00021"))
									{
										String planMonth = bundleValidator2.getBundle("plan0").getString("planMonth");
										String planPay = bundleValidator2.getBundle("plan0").getString("planPay");
										int roleType = bundleValidator2.getInt("roleType");
								
										if ((roleType == 4) && (planPay.equals("0")))
										{
											Bundle bundle_ws;
											int total_number = bundleValidator.getInt("memberCount");
											String oid = "";
											String DevName = GC_DDSName.getText().toString();
									
											int role_type = 1;
											Boolean isDeviceExist = false;
											// Same case-insensitive name lookup as the OK button,
											// but it also keeps the member's oid for the edit
											// request.
											for (int i=0;i < total_number;i++)
											{
												role_type = bundleValidator.getBundle("member"+String.valueOf(i)).getInt("roleType");
												String role_name = bundleValidator.getBundle("member"+String.valueOf(i)).getString("roleName");
												if ( (String.valueOf(DevName).equalsIgnoreCase(String.valueOf(role_name))) )
												{
													isDeviceExist = true;
													oid = bundleValidator.getBundle("member"+String.valueOf(i)).getString("oid");
													break;
												}
											}
											bundle_ws = new Bundle();
									
											if (isDeviceExist == false)
											{
												new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
												.setMessage(R.string.lbladdDevice)
												.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														cs.setDeviceName(GC_DDSName.getText().toString());
														
														// Registers the serial on a new device; "I00023" is
														// success.
														WebServicesApi appValidator3 = new WebServicesApi(pSettingHermesDDS.this, "Member_App_SN_add");
														Bundle bundleValidator5 = appValidator3.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
														
														String errorCodeValidator5 = bundleValidator5.getString("errorCode");
														Log.i("pSettingHermesDDS","errorCodeValidator = " + errorCodeValidator5);
														// On failure, the length message is chosen when the
														// main form's name box is outside 3..40; otherwise
														// the mapped error code is shown.
														if (!errorCodeValidator5.equals("I00023"))
														{
															//Device name length is out of range
															if (txt_DDSName.getText().toString().length()<3 || txt_DDSName.getText().toString().length()>40)
															{
																new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
																.setMessage(R.string.lblDeviceNameErrorLength)
																.setPositiveButton(R.string.cOK, null).show(); 
															}
															else
															{
																new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
																.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator5))
																.setPositiveButton(R.string.btnOK, null).show();
															}
														}
														else
														{
															// On success the dialog values are copied back into
															// the form. The message is built from device0's
															// endDate and servicePlan, and save_from_enterSN is
															// set so Save's dialog 1 shows that message.
															txt_DDSID.setText(GC_DDSID.getText().toString());
															txt_DDSPwd.setText(GC_DDSpwd.getText().toString());
															txt_DDSName.setText(GC_DDSName.getText().toString());
															success_message = getString(R.string.FuncSucceed) + "\n"+ 
																getString(R.string.lblExpiryDate) + bundleValidator5.getBundle("device0").getString("endDate") + "\n"+
																getString(R.string.lblServicePlan)+ bundleValidator5.getBundle("device0").getString("servicePlan");
															save_from_enterSN=true;
															Save();
														}
													}
												})
												.setNegativeButton(R.string.cCancel, null).show();
											}
											else
											{
												if (role_type == 4)
												{
													// An existing member's oid becomes the deviceId that
													// the SN edit request works on.
													cs.setDeviceId(oid);
											
													WebServicesApi appValidator3 = new WebServicesApi(pSettingHermesDDS.this, "Member_App_SN_edit");
													Bundle bundleValidator1 = appValidator3.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
						
													String errorCodeValidator1 = bundleValidator1.getString("errorCode");
													Log.i("pSettingHermesDDS","errorCodeValidator = " + errorCodeValidator1);
													if (!errorCodeValidator1.equals("I00023"))
													{
														//Device name length is out of range
														if (txt_DDSName.getText().toString().length()<3 || txt_DDSName.getText().toString().length()>40)
														{
															new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
															.setMessage(R.string.lblDeviceNameErrorLength)
															.setPositiveButton(R.string.cOK, null).show(); 
														}
														else
														{
															new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
															.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator1))
															.setPositiveButton(R.string.btnOK, null).show();
														}
							
													}
													else
													{
														txt_DDSID.setText(GC_DDSID.getText().toString());
														txt_DDSPwd.setText(GC_DDSpwd.getText().toString());
														txt_DDSName.setText(GC_DDSName.getText().toString());
														success_message = getString(R.string.FuncSucceed)+ "\n"+ 
															getString(R.string.lblExpiryDate) + bundleValidator1.getBundle("device0").getString("endDate") + "\n"+
															getString(R.string.lblServicePlan)+ bundleValidator1.getBundle("device0").getString("servicePlan");
														save_from_enterSN=true;
														Save();
													}
								
												}
												else
												{
													new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
																.setMessage(R.string.lbltheSameName)
																.setPositiveButton(R.string.cOK, null).show(); 
												}
											}
										}
										else
										{
											new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
																.setMessage(R.string.lblSNnotHISB)
																.setPositiveButton(R.string.btnOK, null).show(); 
										}
									}
									else
									{
										new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
										.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator))
										.setPositiveButton(R.string.btnOK, null).show();
									}
									// Runs as soon as the SN_Pay outcome is handled, even while an
									// add-device confirmation is still open, because
									// AlertDialog.show returns without waiting.
									btn_registerGreenCardSN.setEnabled(true);
								}
								else
								{
									new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
									.setMessage(R.string.lblDeviceNameErrorLength)
									.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {										
									@Override
									public void onClick(DialogInterface dialog, int which) {
										btn_registerGreenCardSN.setEnabled(true);
									} }).show(); 
								}
							}
						}
					}).setNegativeButton(R.string.cCancel, new DialogInterface.OnClickListener() {								
						@Override public void onClick(DialogInterface dialog, int which) {
							btn_registerGreenCardSN.setEnabled(true);}
					}).show();
				}
			}
			
			else if (view == btn_registerDDS)
			{
				// The button stays disabled until onResume runs on return from the login screen.
				final SharedPreferencesCredentialStore cs = SharedPreferencesCredentialStore.getInstance(prefs);
				cs.setclientIp(MainActivity.str_IPAddress);
				btn_registerDDS.setEnabled(false);
				Intent intent = new Intent();
				intent.setClass(pSettingHermesDDS.this ,(Class<?>) Login_google.class);
				pSettingHermesDDS.this.startActivity(intent);
				
			}			
			else if (view == btn_HDDSDevicesSearch)	
			{
				// Device search needs a password, since the validator and the list request send
				// its MD5.
				if(txt_DDSPwd.getText().toString().equals(""))
				{
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblNoPasswordWarning)
					.setPositiveButton(R.string.cOK, null).show();
				}
				else
				{
				btn_HDDSDevicesSearch.setEnabled(false);
				final SharedPreferencesCredentialStore cs = SharedPreferencesCredentialStore.getInstance(prefs);
				List<String> devList = new ArrayList<String>();
				cs.setAccount(txt_DDSID.getText().toString());
				cs.setPassword(txt_DDSPwd.getText().toString());
				cs.setclientIp(MainActivity.str_IPAddress);
				WebServicesApi appValidator = new WebServicesApi(pSettingHermesDDS.this, "Member_Validator");
				Bundle bundleValidator = appValidator.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
				
				String errorCodeValidator = bundleValidator.getString("errorCode");
				// Only the same "I00018" code as the OK button lets the list be fetched.
				if(errorCodeValidator.equals("I00018")){	

							WebServicesApi DeviceList = new WebServicesApi(pSettingHermesDDS.this, "Member_Device_List");
							Bundle bundleDeviceList = DeviceList.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
							int total_number = bundleDeviceList.getInt("memberCount");
							int role_type;
							String DevName = txt_DDSName.getText().toString();
							Boolean isDeviceExist = false;
							//Show the Hermes list for choose if there are Hermes device
							for (int j=0;j < total_number;j++)
							{
								role_type = bundleDeviceList.getBundle("member"+String.valueOf(j)).getInt("roleType");
								String role_name = bundleDeviceList.getBundle("member"+String.valueOf(j)).getString("roleName");
								// Every member of roleType 4 is collected, whatever its name;
								// these names fill the picker.
								if (role_type == 4)
								{
									devList.add(role_name);
									isDeviceExist = true;
								}

							}
	
							//No device exist
							if (isDeviceExist == false)
							{
								// With no matching members, OK or back (through onCancelListener)
								// re-enables the search button.
								new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
								.setMessage(R.string.lblnoDeviceExist)
								.setOnCancelListener(onCancelListener)
								.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										btn_HDDSDevicesSearch.setEnabled(true);
									}
								}).show();
							}
							else
							{
								
								final String[] devicelist_tmp = new String[devList.size()];
								for (int i = 0; i < devList.size(); i++){
									devicelist_tmp[i] = devList.get(i);
								}

									which_device = 0;
									// A non-cancelable single-choice picker with row 0
									// preselected; tapping a row writes its name at once, and OK
									// writes the row saved in which_device.
									new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
									.setCancelable(false).setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {										
										@Override public void onClick(DialogInterface dialog, int which) {
											txt_DDSName.setText(devicelist_tmp[which_device]);
											btn_HDDSDevicesSearch.setEnabled(true);
										}
									}).setSingleChoiceItems(devicelist_tmp, 0, new DialogInterface.OnClickListener() {									
										@Override public void onClick(DialogInterface dialog, int which) {
											which_device = which;
											txt_DDSName.setText(devicelist_tmp[which]);
											btn_HDDSDevicesSearch.setEnabled(true);
										}
									}).show();									
							}
					
				}
				else
				{
					// On a validator error, OK or back re-enables the search button.
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setOnCancelListener(onCancelListener)
					.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator))
					.setPositiveButton(R.string.btnOK, new DialogInterface.OnClickListener() {								
						@Override public void onClick(DialogInterface dialog, int which) {
							btn_HDDSDevicesSearch.setEnabled(true);
						}
					}).show();
				}
				}
			}
			else if (view == btn_ShareDevice)	
			{	//share devices
				// Sharing needs a password and a 3 to 40 character name before any request.
				if(txt_DDSPwd.getText().toString().equals(""))
				{
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblNoPasswordWarning)
					.setPositiveButton(R.string.cOK, null).show();
				}
				else if(txt_DDSName.getText().toString().length()<3 || txt_DDSName.getText().toString().length()>40)
				{
					new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
					.setMessage(R.string.lblDeviceNameErrorLength)
					.setPositiveButton(R.string.cOK, null).show();
				}
				else{
					final SharedPreferencesCredentialStore cs = SharedPreferencesCredentialStore.getInstance(prefs);
					cs.setAccount(txt_DDSID.getText().toString());
					cs.setPassword(txt_DDSPwd.getText().toString());
					cs.setclientIp(MainActivity.str_IPAddress);
					WebServicesApi appValidator = new WebServicesApi(pSettingHermesDDS.this, "Member_Validator");
					Bundle bundleValidator = appValidator.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
					
					String errorCodeValidator = bundleValidator.getString("errorCode");
					//check I00018 is validator or not
					if(errorCodeValidator.equals("I00018")){	
							

								WebServicesApi DeviceList = new WebServicesApi(pSettingHermesDDS.this, "Member_Device_List");
								Bundle bundleDeviceList = DeviceList.webServiceRequest(Common.SDK.MD5(cs.getPassword()));
								int total_number = bundleDeviceList.getInt("memberCount");
								String DevName = txt_DDSName.getText().toString();
								int role_type = 1;
								Boolean isDeviceExist = false;
								for (int j=0;j < total_number;j++)
								{
									role_type = bundleDeviceList.getBundle("member"+String.valueOf(j)).getInt("roleType");
									String role_name = bundleDeviceList.getBundle("member"+String.valueOf(j)).getString("roleName");
									if ( (String.valueOf(DevName).equalsIgnoreCase(String.valueOf(role_name))) )
									{
										isDeviceExist = true;
										bundleDeviceList.getBundle("member"+String.valueOf(j)).getString("oid");
										break;
									}
								}
								
								if (isDeviceExist == false)
								{
									// When no member has this name, confirming adds the device;
									// only on "I00006" are the name and new deviceId stored and
									// ShareDevices opened.
									new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
									.setMessage(R.string.lbladdDevice)
									.setPositiveButton(R.string.cOK, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String[] tks = txt_DDSID.getText().toString().split("@");
											Bundle bundle_ws;
											cs.setDeviceName(txt_DDSName.getText().toString());
											WebServicesApi addDevice = new WebServicesApi(pSettingHermesDDS.this, "Member_App_AddDevice");
											bundle_ws = addDevice.webServiceRequest(tks[0]);
											if (bundle_ws.getString("errorCode").equals("I00006"))
											{
												Log.i("", "Add device OK.");
												Intent intent = new Intent(pSettingHermesDDS.this, ShareDevices.class);
												cs.setDeviceName(txt_DDSName.getText().toString());
												cs.setDeviceId(bundle_ws.getString("deviceId"));
												pSettingHermesDDS.this.startActivity(intent);
										
											}
										}
									})
									.setNegativeButton(R.string.cCancel, null).show();
								}
								else
								{
									// For a same-named member of roleType 4 the device is added
									// again, and the returned deviceId is stored before
									// ShareDevices opens.
									if (role_type == 4)
									{
										String[] tks = txt_DDSID.getText().toString().split("@");
										Bundle bundle_ws;
										cs.setDeviceName(txt_DDSName.getText().toString());
										WebServicesApi addDevice = new WebServicesApi(pSettingHermesDDS.this, "Member_App_AddDevice");
										bundle_ws = addDevice.webServiceRequest(tks[0]);
										Intent intent = new Intent(pSettingHermesDDS.this, ShareDevices.class);
										cs.setDeviceName(txt_DDSName.getText().toString());
										cs.setDeviceId(bundle_ws.getString("deviceId"));
										pSettingHermesDDS.this.startActivity(intent);
										return;
									}
									else
									{
										new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
										.setMessage(R.string.lbltheSameName)
										.setPositiveButton(R.string.cOK, null).show();
										return;
									}
								}
					}		
					else{
						new AlertDialog.Builder(pSettingHermesDDS.this).setIcon(R.drawable.ic_information).setTitle(R.string.cInformation)
						.setMessage(ErrorMapping.getErrorCodeString(pSettingHermesDDS.this, errorCodeValidator))
						.setPositiveButton(R.string.btnOK, null).show();
					}
					
				}
			}
		}
	};
	
	/**
	 * Builds the alerts for the showDialog ids used by Save. Activity.showDialog calls this only
	 * the first time for each id and reuses the returned dialog after that, so case 1 picks its
	 * message when it is first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// Save failed: the warning's OK still finishes the activity with RESULT_OK.
		case 0:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook)
					.setTitle(this.getString(R.string.cWarning))
					.setMessage(this.getString(R.string.FuncNetError))
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									pSettingHermesDDS.this.setResult(RESULT_OK);
									pSettingHermesDDS.this.finish();
								}
							}).show();
			break;
		// Save succeeded; either message's OK finishes with RESULT_OK.
		case 1:
			if (save_from_enterSN==true)
			{
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_information)
					.setTitle(this.getString(R.string.cInformation))
					.setMessage(success_message)
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									pSettingHermesDDS.this.setResult(RESULT_OK);
									pSettingHermesDDS.this.finish();
								}
							}).show();
			}
			else
			{
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_information)
					.setTitle(this.getString(R.string.cInformation))
					.setMessage(this.getString(R.string.FuncSucceed))
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									pSettingHermesDDS.this.setResult(RESULT_OK);
									pSettingHermesDDS.this.finish();
								}
							}).show();
			}

			break;
		// Cases 2 and 3 show the same incorrect-value warning and only dismiss it; Save uses 3.
		case 2:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook)
					.setTitle(this.getString(R.string.cWarning))
					.setMessage(this.getString(R.string.FuncIncorrectValue))
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook)
					.setTitle(this.getString(R.string.cWarning))
					.setMessage(this.getString(R.string.FuncIncorrectValue))
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
		return dialog;
	}

	
	/**
	 * Attached to both the root layout and the scroll view, so touching outside a field hides the
	 * keyboard.
	 */
	public class MyOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return pageFlip(v, event);
		}

		public boolean pageFlip(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.d("onTouchEvent", "ACTION_DOWN");
					// The keyboard is hidden only when some view holds focus and has a window
					// token; otherwise there is nothing to hide.
					if (pSettingHermesDDS.this.getCurrentFocus() != null
							&& pSettingHermesDDS.this.getCurrentFocus()
									.getWindowToken() != null) {
						keyboard.hideSoftInputFromWindow(
						//hide the soft keyboard
								pSettingHermesDDS.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			}

			return false; //let the touch event continue to other handlers

		}
	}
	
	public boolean isEmailValid(String email) {         // check the mail's format
		String regExpn = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";             

		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
		 
	}
	
	public boolean isNumberValid(String num) {         // check the input numbers

		// Only a lone 0 or a number with no leading zero matches: "0" and "80" pass, while "080",
		// "" and "-1" fail. The range check is left to the caller.
		String regExpn0 = "(0|[1-9][0-9]*)";

		CharSequence inputStr = num;
		Pattern pattern = Pattern.compile(regExpn0, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
		 
	}
	
	public boolean isSpecialCharact(String num) {          // check the '<',"'",'&','\','/',':','?','*','>','"', |'

		// The negated class also rejects '^', since every '^' after the first is literal; an empty
		// string matches. For example "abc" passes and "a:b" fails.
		String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
		            

		CharSequence inputStr = num;
		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
		 
	}
	
	private CompoundButton.OnCheckedChangeListener chkListener =  new CompoundButton.OnCheckedChangeListener(){
		@Override  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
			if(buttonView == chk_EnableDDS) {  //disable or enable the content based on the checked
				// Enabling clears the password so it must be typed again, which the OK button
				// requires, and resets static port to unchecked, so the port counts as valid.
				if(chk_EnableDDS.isChecked()){
					isPortValid = true;
					txt_DDSID.setEnabled(true);
					txt_DDSName.setEnabled(true);
					txt_DDSPwd.setEnabled(true);
					txt_DDSPwd.setText("");
					chk_EnableStaticPort.setEnabled(true);
					chk_EnableStaticPort.setChecked(false);
					btn_registerGreenCardSN.setVisibility(View.VISIBLE);
					btn_ShareDevice.setVisibility(View.VISIBLE);
					btn_HDDSDevicesSearch.setVisibility(View.VISIBLE);
				}
				else{
					// Disabling clears the field errors and locks every field, so hidden mistakes
					// cannot block Save, which skips the checks when DDS is off.
					txt_DDSID.setError(null);
					isPortValid = true;
					txt_Port.setError(null);
					txt_DDSID.setEnabled(false);
					txt_DDSName.setEnabled(false);
					txt_DDSPwd.setEnabled(false);
					txt_DDSPwd.setText("");
					chk_EnableStaticPort.setEnabled(false);
					chk_EnableStaticPort.setChecked(false);
					txt_Port.setEnabled(false);
					btn_registerGreenCardSN.setVisibility(View.GONE);
					btn_ShareDevice.setVisibility(View.GONE);
					btn_HDDSDevicesSearch.setVisibility(View.GONE);

				}
			}
			else if(buttonView == chk_EnableStaticPort) {    //enable or disable the content based on the checked
				
				// Turning static port on makes the port invalid until the watcher accepts a typed
				// value; turning it off makes the port valid again and locks the box.
				if(chk_EnableStaticPort.isChecked()){
					isPortValid = false;
					txt_Port.setEnabled(true);
				}
				else{
					isPortValid = true;
					txt_Port.setError(null);
					txt_Port.setEnabled(false);
				}
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		
		// Checking the box first runs chkListener, which clears the password box; the stored
		// password is set afterwards so it survives.
		if (SharedPreferencesCredentialStore.getInstance(prefs).getRegisterSuccess() == true)
		{
			chk_EnableDDS.setChecked(true);
			txt_DDSID.setText(SharedPreferencesCredentialStore.getInstance(prefs).getGoogleEmail());
			txt_DDSPwd.setText(SharedPreferencesCredentialStore.getInstance(prefs).getPassword());
		}
		btn_registerDDS.setEnabled(true);
		super.onResume();
	}
	
	/**
	 * Routes each edit by the watched view's id to the matching check and sets that view's error
	 * text.
	 */
	public class CustomTextWatcher implements TextWatcher {

		private View m_view;

		public CustomTextWatcher(View view) {
			m_view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch(m_view.getId()){
			case R.id.txt_Port:                          //port input special case checking
				// The port is checked only while static port is on; "70000" passes the number
				// pattern but fails the 1..65535 range, so the error is shown.
				if (chk_EnableStaticPort.isChecked())
				{
					isPortValid = isNumberValid(s.toString());
					if (isPortValid)
					{
						int i = Integer.parseInt(txt_Port.getText().toString());
						if (!(i>=1 && i<=65535))
							isPortValid = false;
					}
					if (!isPortValid) 
					{
						txt_Port.setError(getString(R.string.lblPort)+ " " +getString(R.string.lblIsNotValid));
					}
					else
					{
						txt_Port.setError(null);
						btn_OK.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.txt_DDSID:                    // mail input special case checking
				// The account email is checked only while DDS is enabled; a disabled form keeps
				// the last isMailValid.
				if(chk_EnableDDS.isChecked()){
					isMailValid = isEmailValid(s.toString());
					
					if(!isMailValid) 
					{
						txt_DDSID.setError(getString(R.string.lblHermesID)+ " " +getString(R.string.lblIsNotValid));

					}
					else
					{
						txt_DDSID.setError(null);
						btn_OK.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			case R.id.txt_DDSPwd:                     // password input special case checking
				// The password and name flags are updated whether or not DDS is enabled, and Save
				// always reads both.
				isSpecialCharacter01 = isSpecialCharact(s.toString());
				if (!isSpecialCharacter01)
				{
					 txt_DDSPwd.setError(getString(R.string.strUnAcceptable));
				}
				else
				{
					txt_DDSPwd.setError(null);
				}
				break;
				case R.id.txt_DDSName:                     // device name input special case checking
				isSpecialCharacter02 = isSpecialCharact(s.toString());
				if (!isSpecialCharacter02)
				{
					 txt_DDSName.setError(getString(R.string.strUnAcceptable));
				}
				else
				{
					txt_DDSName.setError(null);
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	/**
	 * Used by the search dialogs so that dismissing them with back also re-enables the search
	 * button.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			btn_HDDSDevicesSearch.setEnabled(true);
		}
	};
}
