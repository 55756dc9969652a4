/*
 * Runs the login screen: the user either types a server address or picks one from a list found by
 * a broadcast search on WiFi, then logs in with a fixed user ID and a password. Button clicks and
 * horizontal swipes switch between the typed-address panel and the search panel, and
 * Common.m_bUseIP records which one is active across the activity, the handlers and saved
 * preferences. Searches and logins run on a ProgressThread that always posts a Bundle with "total"
 * set to -1 to the UI handler, which then fills the device list or reads the SDK login result and
 * opens the menu screen. The local IPv4 address and the broadcast address used by the search are
 * worked out from whichever network is available. Dialogs are created by numeric id in
 * onCreateDialog, and a screen wake lock and WiFi lock are held from onCreate until onDestroy.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class MainActivity extends Activity{
	/**
	 * Row index of the chosen search result, or -1 for none; it is static and Login() uses it as
	 * an index into the SDK search results.
	 */
	public static   int g_nSelectedADevice = -1;
	/**
	 * Local IPv4 address; the search thread overwrites it on entry and onResume refreshes it, so
	 * both threads write this static field.
	 */
	public static String str_IPAddress;
	private String tag = "MAIN_ACT";
	private Timer _timer = new Timer();
	private ProgressDialog _progressDialogLoading ;
	private int prgrsCount = 0;
	
	/**
	 * Orientation lock set by the first configuration change; -1 means none has been recorded yet.
	 */
	private int  m_nOrientation = -1;
	private int  typeBar  = 4;
	/**
	 * Dialog id of the login spinner; it must match case 5 in onCreateDialog.
	 */
	private int  typeScroll  = 5;
	
	private ScrollView Scroll;
	private EditText txt_IP, txt_UserID,txt_UserPwd ;
	private Spinner spn_IP;	
	private Button btn_Search,btn_Login,btn_goLeft,btn_goRight;
	private ImageButton m_btnAbout;
	private LinearLayout m_tblViaIP,m_tblViaSearch;		
	private RelativeLayout m_layAutoSearch,m_layoutmain;
	
	private ListView ls_Hercules;
	public ArrayList<Object> array_ServerIP = null;
	public ArrayAdapter<String> adapter;
	private ProgressDialog m_progressDialogLoading;
	private ProgressDialog m_progressDialogSearching;
	
	private String m_retMsg = "";
	private String m_strDlgMsg = "";
	
	private PowerManager.WakeLock mWakeLock;
	private WifiManager.WifiLock mWifiLock;
	private WifiManager wifiManager;
	private WifiInfo mwifiInfo;
	private String str_ServerIP, str_ServerPort;
	private boolean viaIP = true;
	private String str_ID, str_Pwd;
	private boolean LoginStatus = false;
	
	private boolean isHOMEPressed = false;
	private boolean isSpecialCharacter = true;
	private String m_strNetworkType = "na";
	private String m_strCarrierName = "na";
	
	private DeviceList_Adapter local_adapter;
	/**
	 * Stays null until the first search creates it; several places test for null to start one
	 * automatic search when the search panel is first shown.
	 */
	private List<DeviceItem>local_searchList;
	private  ProgressThread progThread;
	private InputMethodManager keyboard;
	/**
	 * Row view currently painted as selected, so the next tap can clear its highlight.
	 */
	private View pre_view;
	private float m_fx0, m_fy0;
	
	public ServerInfo m_ServerInfo;
	public ArrayList loadServerSearch;
	
	/**
	 * Receives the timer ticks from setTimerTask and advances the refresh progress bar by one per
	 * tick. _progressDialogLoading is only created by dialog 99, so that dialog must have been
	 * shown before the first tick arrives.
	 */
	Handler doActionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		super.handleMessage(msg);
		_progressDialogLoading.setProgress(prgrsCount++);
		_progressDialogLoading.show();
		}
		};
   /**
    * Reacts to spinner selections by fetching the search result at the same position, but only
    * when the SDK search list is non-empty.
    */
   private OnItemSelectedListener spnListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		
			if (Common.SDK.GET_SERVER_SEARCH().size() > 0) {
				
				loadServerSearch = Common.SDK.GET_SERVER_SEARCH();
				ServerInfo temp = (ServerInfo)loadServerSearch.get(arg2);
				

		
			}		
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
   	
   };   
    
    
	/**
	 * One listener serves all four buttons and tells them apart by comparing the clicked view with
	 * each field.
	 */
	private View.OnClickListener btnListener=new View.OnClickListener()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			if(arg0 == btn_Login)
			{	    				
    			// Saves which panel was active so the next launch restores it; onCreate reads this
    			// key back.
    			SharedPreferences share = getSharedPreferences("preferences", MODE_PRIVATE); 
    			SharedPreferences.Editor editor = share.edit();    			
    			editor.putBoolean("INPUTIP", Common.m_bUseIP);    			
    			editor.commit();
    			Log.i(tag, "Common.m_bUseIP = "+  Common.m_bUseIP);
    			InputMethodManager keyboard = (InputMethodManager)    			 
				getSystemService(Context.INPUT_METHOD_SERVICE);
    			// Closes the soft keyboard before login, using the window token of the focused
    			// view.
    			keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
    			Login();				
			}
			else if (arg0 == btn_Search) {
				
				// The list and its adapter are built once and then reused; later searches only
				// clear the rows.
				if (local_searchList == null) 
				{
					local_searchList = new ArrayList<DeviceItem>();
					local_adapter = new DeviceList_Adapter(MainActivity.this, R.layout.item_device, local_searchList);
					ls_Hercules.setAdapter(local_adapter);
				}
				else
				{
					local_searchList.clear();
				}
				

				// Old row positions no longer match the new results, so the selection is reset.
				g_nSelectedADevice = -1;
				
				checkNetwork();
				// Search needs WiFi because the broadcast address is derived from the WiFi DHCP
				// data; on any other network the list shows a single "no server found" row and no
				// thread starts.
				if (!m_strNetworkType.equals("WiFi"))
				{
					local_searchList.clear();
					DeviceItem itemTmp = new DeviceItem("", getString(R.string.lblNoServerFound), "");
					local_searchList.add(itemTmp);
					local_adapter.notifyDataSetChanged();
				}
				else
				{
					DeviceItem item = new DeviceItem("", getString(R.string.lblSearching), "");
					local_searchList.add(item);
					local_adapter.notifyDataSetChanged(); //View 갱신		
					// The button stays disabled until the handler receives the finished search and
					// enables it again, so only one search runs at a time from this button.
					btn_Search.setEnabled(false);
					Common.SDK.CLEAR_SERVER_SEARCH();
					
					// Interrupts any earlier search or login thread and drops it before starting
					// the new one, so only one thread reports to the handler.
					if( progThread != null && progThread.isAlive()) {						
						progThread.interrupt();							
						progThread = null;						
					}
					Log.d(tag, "Start to local discovery");
					progThread = new ProgressThread(handler);
					progThread.setState(ProgressThread.RUNNING);	
					progThread.setType(ProgressThread.SEARCH);
					progThread.start();				
				}
			}
			else if (arg0 == btn_goLeft) {
				Log.i("onTouch", "<-- scroll left");				
				// Switches to the search panel only from the typed-address panel; the first time,
				// it starts a search because no list exists yet.
				if(Common.m_bUseIP) {
					m_tblViaIP.setVisibility(android.view.View.GONE);
					m_tblViaSearch.setVisibility(android.view.View.GONE);
					m_layAutoSearch.setVisibility(android.view.View.VISIBLE);
					Common.m_bUseIP = false;	
					if (null == local_searchList) {						
						btn_Search.performClick();
					}
				}							
			}
			else if (arg0 == btn_goRight) {

				Log.i("onTouch", "scroll right -->");
				// Switches back to the typed-address panel; this does nothing if it is already
				// showing.
				if(!Common.m_bUseIP) {
					m_tblViaIP.setVisibility(android.view.View.VISIBLE);
					m_tblViaSearch.setVisibility(android.view.View.GONE);
					m_layAutoSearch.setVisibility(android.view.View.GONE);
					Common.m_bUseIP = true;
				}					
			}
		
			
		}		
	};
	
	
	   /**
	    * Receives the completion message that every ProgressThread type posts and acts according
	    * to the type of the thread held in progThread. Only values of total at or below zero are
	    * handled, and the thread always sends -1.
	    */
	   final Handler handler = new Handler()
	    {
	        @SuppressWarnings("deprecation")
			public void handleMessage(Message msg)
	        {
	            // getInt returns 0 when the key is missing, which also counts as finished.
	            int total = msg.getData().getInt("total");

	        	if (total <= 0)
	        	{
	        		if (progThread!= null) {
	    				progThread.setState(ProgressThread.DONE);
	    				progThread.interrupt();
	        		}
	            		
                // Type 99 path: hides the scroll view, stops the timer, dismisses dialog 99 and
                // relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP.
                if (progThread.mType == 99) { 
                	

                	Scroll.setVisibility(View.GONE);
                	_timer.cancel();
                	dismissDialog(99);
                	
    		   	     Intent intent = new Intent();    		   	     
    		   	     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		   	     intent.setClass(MainActivity.this, MainActivity.class); 		   	      		  
    		   	     startActivity(intent);   		   	 
                	
                } else
	        		if (progThread.mType == ProgressThread.SEARCH)
	        		{
	        			//search
						progThread.mType = 7;
	        			// The type was just changed to a value no branch matches, so a repeated
	        			// message for this thread falls through every case.
	        			local_searchList.clear();
	        			if (Common.SDK.GET_SERVER_SEARCH().size() > 0) {

							// Results are filtered before the rows are built, and the rows are
							// added in the same order as GET_SERVER_SEARCH, so a row position can
							// later serve as the index that Login() passes to get().
							Common.SDK.FilterServerInfoArray();
		        			
							adapter.clear();									
							for (int nIndex = 0; nIndex < Common.SDK.GET_SERVER_SEARCH().size(); nIndex++) {		
								
								ServerInfo server = Common.SDK.GET_SERVER_SEARCH().get(nIndex);								
								String name;
								// A server with an empty name is listed by its IP instead.
								if("".equals(server.Name))
									name= server.IP;
								else
									name= server.Name;
								
								DeviceItem item = new DeviceItem(name,server.IP, server.Port);
								local_searchList.add(item);
							}	              
	        			}
	        			else
	        			{
	        				local_searchList.clear();
	        				DeviceItem itemTmp = new DeviceItem("", getString(R.string.lblNoServerFound), "");
	        				local_searchList.add(itemTmp);
	        			}
						local_adapter.notifyDataSetChanged(); //View 갱신	
						btn_Search.setEnabled(true);
        
	        		} else
	        			if (progThread.mType == ProgressThread.LOGIN) {
	        				
	        				// Closes the spinner that Login() opened before starting the thread.
	        				dismissDialog(typeScroll);
	        				//SDK 의 LoginInfo 배열이비워있는것은 로그인 에러를 리턴하기때문입니다.
	        				if(Common.SDK.GET_LOGIN_INFO().size()!=0)
	        				{
	        					LoginInfo info = Common.SDK.GET_LOGIN_INFO().get(0);
		        				
	    	        			// Any status text containing "OK" counts as success; anything else
	    	        			// sets the warning message and shows dialog -1.
	    	        			if(info.LoginStatus.contains("OK"))
	    	        			{
	    	        				LoginStatus = true;
	    	        			}
	    	        			else
	    	        			{
	    	        				m_strDlgMsg = "Login Failed!";
	    	        				LoginStatus = false;
	    	        				showDialog(-1);	    	        		

	    	        			}
	    	        		}
		        		    else 
		        		    {
	        					m_strDlgMsg = "Login Failed!";
    	        				LoginStatus = false;
    	        				showDialog(-1);
    	        		}
	        			   	
	        			if(LoginStatus)
	        			{

	        				// On success the trimmed user ID, the MD5 of the trimmed password and
	        				// the server IP are stored in Common for the following screens before
	        				// the menu activity starts.
	        				Common.loginID = txt_UserID.getText().toString().trim();
	        				Common.loginPwd = Common.SDK.MD5(txt_UserPwd.getText().toString().trim());	
	        				Common.loginIP= str_ServerIP; 
	        				  
	        			    Intent intent = new Intent();
	                        intent.setClass(MainActivity.this, pMenuListActivity.class);
	                        
	                        startActivity(intent);

	        			}

	        		}            	            	
	        	}
	        }
	    };



	/**
	 * Checks the password field after every edit. The switch on view id lets the same class be
	 * attached to other fields, which would then do nothing.
	 */
	public class CustomTextWatcher implements TextWatcher
	{
		private View m_view;
		
		public CustomTextWatcher(View view)
		{
			m_view = view;
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {	
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {	

			switch (m_view.getId()) {
			case R.id.txtUserPwd:
				// An invalid password hides the login button and shows an error on the field, so
				// Login() cannot be reached from the button until the text is valid again.
				isSpecialCharacter = isSpecialCharact(arg0.toString());
				if(isSpecialCharacter == false)
				{
					txt_UserPwd.setError(getString(R.string.strUnAcceptable));	
					btn_Login.setVisibility(View.GONE);
				}
				else
				{
					txt_UserPwd.setError(null); 
					btn_Login.setVisibility(View.VISIBLE);
				}			
				break;

			default:
				break;
			}
			
		}
	}
	
	/**
	 * Runs one search, login or type 99 job off the UI thread and reports completion through
	 * mHandler. State (DONE/RUNNING) and type (SEARCH/LOGIN) are separate fields, so the shared
	 * numeric values do not clash; run reads mState only on entry.
	 */
	private class ProgressThread extends Thread {
	    // Class constants defining state of the thread
	    final static int DONE = 0;
	    final static int RUNNING = 1;
	    /**
	     * LOGIN and SEARCH are type values for setType and are compared only with mType.
	     */
	    final static int LOGIN = 1;
	    final static int SEARCH = 0;
	    // Handler of the UI thread
	    Handler mHandler;	    	    
	    // Is the thread still running?
	    int mState;
	    // Result count and task type
		int total,mType = 0;
		
	    // Class constructor
	    ProgressThread(Handler h ) {
	      mHandler = h;
	    }
	
	    // Overrides the Thread.run() method
	    public void run() {
	    	// Refreshes the local address first, which also sets Common.BroadCastIP for the search
	    	// below.
	    	str_IPAddress = getLocalIpV4Address();	
	        if (mState == RUNNING) {
	        	// Type 99 waits, then always posts the result from finally, even when the sleep is
	        	// interrupted.
	        	if (mType==99) {
	        		try 
	        		{
	        			Scroll.setVisibility(View.GONE);
	        			sleep(2333);
	        		} 
	        		catch (InterruptedException e) {
	        		    e.printStackTrace();
	        		} 
	        		finally
	        		{
	    			        total = -1;
	  				
					      // Set the message
					      Message msg = mHandler.obtainMessage();
					      Bundle b = new Bundle();
					      b.putInt("total", total);
					      msg.setData(b);
					      mHandler.sendMessage(msg);		
	        			
	        		}
	        		

	        	}else
	        	if (mType==SEARCH) {		
	        	    try {

	        	    	// The blocking SDK search runs here; putting the post in finally means the
	        	    	// handler is notified and the search button re-enabled even if this call
	        	    	// throws.
	        	    	Common.SDK.Init_ServerSearch(Common.BroadCastIP,str_IPAddress, m_progressDialogSearching);

	        	    } 
	        	    
	        	    finally
	        	    {
	      		  total = -1;
	      		  	
	     		      // Set the message
	     		      Message msg = mHandler.obtainMessage();
	     		      Bundle b = new Bundle();
	     		      b.putInt("total", total);
	     		      msg.setData(b);
	     		      mHandler.sendMessage(msg);	
	        	    }
	        		
	        	} else 
		    		if (mType==LOGIN) {                 //ViaIP Login

		    			// The password is sent as an MD5 hash; the port comes from
		    			// Common.loginPort, which onCreate copies into str_ServerPort.
		    			if (viaIP)
		    			{
			    			str_ID  =txt_UserID.getText().toString();
			    			String pwdHash = Common.SDK.MD5(txt_UserPwd.getText().toString());
			    			// A hash carrying the SDK's "ERROR:" marker stops the run before LOGIN
			    			// is called.
			    			if(pwdHash.contains("ERROR:"))
			    				return;
			    			
			    			str_Pwd =  pwdHash;		    			
			    			Common.SDK.LOGIN(str_ServerIP, str_ID, str_Pwd,  
			    					Integer.parseInt(str_ServerPort));		    
		    			}
		    			  // Posted whether or not the login branch ran, so the handler always
		    			  // reads the SDK login list afterwards.
		    			  total = -1;
		    		      // Set the message
		    		      Message msg = mHandler.obtainMessage();
		    		      Bundle b = new Bundle();
		    		      b.putInt("total", total);
		    		      msg.setData(b);
		    		      mHandler.sendMessage(msg);
		    		}
	        }   
	    }
	    
	    public void setState(int state) {
	        mState = state;
	      }
	    
	    public void setType(int type) {
	    	mType = type;
	      }

	    
	    /**
	     * Created while the constructor runs, so it is bound to the looper of the thread that
	     * built the ProgressThread, normally the UI thread, not to this thread.
	     */
	    private Handler myThreadHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:					
					// A what-0 message interrupts the thread unless its bundle sets MAIN_INTERRUPT
					// to false; a missing key counts as true.
					boolean isInterrupt = msg.getData().getBoolean("MAIN_INTERRUPT", true);					
					if (isInterrupt)
					{
						interrupt();			
					}
					break;

				}
			}
	    };

	    public Handler  getHandler()
	    {
	    	return myThreadHandler;
	    }
	}

	
	 /**
	  * Sends a what-1 message to doActionHandler every 23 ms, starting after 3 ms, until
	  * _timer.cancel() is called in the type 99 path of the handler.
	  */
	 private void setTimerTask(){ 
		  _timer.schedule(new TimerTask(){ 
		  @Override public void run(){ 
		 Message message = new Message(); 
		 message.what = 1;
		  doActionHandler.sendMessage(message); 
		  } //delay = 3, time interval = 23 
		  }, 3, 23); } 

	
	static {
		// Loads the four native libraries when the class is first initialised, before onCreate, so
		// the SDK calls made from this activity find them already loaded.
		System.loadLibrary("gnustl_shared");		
		System.loadLibrary("UniTask");
		System.loadLibrary("ffmpeg"); 				
		System.loadLibrary("UAMediaSDK");
	}
	    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        // permitAll turns off the thread-policy checks for the UI thread, so network or disk calls
        // made there are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        Common.m_bLoginActivity = true;
        Log.d(tag, "onCreate");        
        Scroll = (ScrollView) findViewById(R.id.scrl);         
	    txt_IP = (EditText) findViewById(R.id.txtIP);     
	    txt_UserID = (EditText) findViewById(R.id.txtUserID);	  
	    txt_UserPwd = (EditText) findViewById(R.id.txtUserPwd);	    	
	    // The watcher is bound to the password field, so its id selects the validation branch.
	    CustomTextWatcher m_textChangeListener = new CustomTextWatcher(txt_UserPwd);	
		txt_UserPwd.addTextChangedListener(m_textChangeListener);
	    spn_IP = (Spinner) findViewById(R.id.cmbIP); 
	    spn_IP.setOnItemSelectedListener(spnListener);
	    btn_Search = (Button) findViewById(R.id.butRefresh);   
        btn_Search.setOnClickListener(btnListener);
        btn_Login = (Button) findViewById(R.id.btnOK);   
        btn_Login.setOnClickListener(btnListener);      
        m_tblViaIP = (LinearLayout)findViewById(R.id.tblViaIP);
        m_tblViaSearch = (LinearLayout)findViewById(R.id.tblViaSearch);
        
        ls_Hercules = (ListView)findViewById(R.id.listHercules);
        ls_Hercules.setOnItemClickListener(new OnItemClickListener(){
			   
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) { 


				// Tapping the highlighted row again clears the selection; tapping another row
				// moves the highlight and stores its position.
				if ( pre_view == arg1) {
					arg1.setBackgroundColor(Color.TRANSPARENT);
					pre_view = null;
					g_nSelectedADevice = -1;
				} else {	

					if ( pre_view != null) {
						pre_view.setBackgroundColor(Color.TRANSPARENT);
					}
					pre_view = arg1;
					arg1.setBackgroundColor(Color.DKGRAY);
					g_nSelectedADevice = arg2;
					Log.d(tag, "position = " + arg2);
				}
				

			}
		});  
        // The same swipe listener is attached to the list and to the main layout, so a swipe works
        // over either one.
        ls_Hercules.setOnTouchListener(lsnrMain);
        btn_goLeft = (Button)findViewById(R.id.btn_goleft);
        btn_goLeft.setOnClickListener(btnListener);
        btn_goRight = (Button)findViewById(R.id.btn_goright);
        btn_goRight.setOnClickListener(btnListener);
        m_layAutoSearch = (RelativeLayout)findViewById(R.id.layoutByAutosearch);
        m_layoutmain = (RelativeLayout)findViewById(R.id.layoutMain);
        m_layoutmain.setOnTouchListener(lsnrMain);
        
        keyboard =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
  
    	// Restores the last server address and password; the user ID is fixed text and the field
    	// is disabled so it cannot be changed.
    	SharedPreferences share = getSharedPreferences("preferences", MODE_PRIVATE);
    	txt_IP.setText(share.getString("SERVERIP", ""));
    	txt_UserID.setText("Admin");  
    	txt_UserPwd.setText(share.getString("USERPWD", "12345"));  

    	// A missing key defaults to the search panel.
    	Common.m_bUseIP = share.getBoolean("INPUTIP", false);

    	txt_UserID.setEnabled(false);      
        

        adapter = new ArrayAdapter<String>(this.getBaseContext(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_IP.setAdapter(adapter);
        array_ServerIP = new ArrayList<Object>();
        // The port is read once here; later changes to Common.loginPort reach only the next
        // instance.
        str_ServerPort = Common.loginPort;
        

        
        // If the package lookup fails, m_strProductVer keeps whatever value it had before.
        try {
        	Common.m_strProductVer =
              this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { } //do nothing
        
        // The spinner is seeded only with the saved address; with none saved it starts disabled
        // and empty.
        if(txt_IP.getText().toString().equals(""))
        	spn_IP.setEnabled(false);
        else
        {
        	array_ServerIP.add(txt_IP.getText().toString());        	
    		adapter.add(txt_IP.getText().toString());
    		if(adapter.isEmpty() == false)
    		{
    			spn_IP.setSelection(0);
    			spn_IP.setEnabled(true);
    		}
    		else
    			spn_IP.setEnabled(false);
        }
        
        // Both locks are reference counted and acquired once each here; onDestroy releases each
        // once, which brings the count back to zero.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,
                "MainActivity WakeLock");
        mWakeLock.setReferenceCounted(true);

        //WIFI Keep Alive 
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wifiManager.createWifiLock("MainActivity WifiLock");
        mWifiLock.setReferenceCounted(true);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        //acquire wake lock and WIFI lock
        mWakeLock.acquire();
        mWifiLock.acquire();
        mwifiInfo = wifiManager.getConnectionInfo(); 

        // getIpAddress packs the address with the first octet in the lowest byte, so the bytes are
        // read from low to high; for example 0x0101A8C0 gives 192.168.1.1.
        int nIPAddress = mwifiInfo.getIpAddress();
        str_IPAddress = String.format("%d.%d.%d.%d",
        		(nIPAddress & 0xff),(nIPAddress >> 8 & 0xff),
        		(nIPAddress >> 16 & 0xff),(nIPAddress >> 24 & 0xff));
        // An all-zero result means WiFi has no address, so the network-interface scan is used
        // instead.
        if(str_IPAddress.compareTo("0.0.0.0")==0)
        	str_IPAddress = getLocalIpV4Address();
     
        m_btnAbout = (ImageButton)findViewById(R.id.btn_about);
        m_btnAbout.setOnClickListener(new OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				
				Log.d("MainActivity", "m_btnAbout click");
				
				// The dialog is built anew on every click and shows the version read in onCreate.
				AlertDialog.Builder AboutDialog = new AlertDialog.Builder(MainActivity.this);   
                AboutDialog.setIcon(R.drawable.ic_elook);                                       
                AboutDialog.setTitle(getString(R.string.app_name));

                AboutDialog.setMessage(getString(R.string.app_name) + " " + Common.m_strProductVer 
              + "\n\n" + getString(R.string.lblCopyRights));      
                AboutDialog.setNeutralButton(R.string.cOK, null);
                AboutDialog.show();
			}
		});  
        
     
    }
    
    /**
     * Picks the server address from the active panel, saves the form to preferences, starts the
     * SDK, shows the spinner dialog and starts a LOGIN thread; the handler finishes the flow.
     * Nothing runs if typed-address mode has an empty field or search mode has no row selected.
     */
    private void Login()
    {
    	if (Common.m_bUseIP)
    	{
    		// An empty typed address returns without any message.
    		if (txt_IP.getText().toString().isEmpty()) {
    		
    			return;
    		}   		
    	}
    	else
    	{
    		if (-1 == g_nSelectedADevice)
    		{
    			m_strDlgMsg = getString(R.string.lblNoSelectedServerIP);
				showDialog(-1);
				Log.i(tag, "Common.m_bUseIP1 = " + Common.m_bUseIP);
    			return;
    		}
    			
    		
    	}
		

    	if (!Common.m_bUseIP) {
    		if (Common.SDK.GET_SERVER_SEARCH().size() > 0) {

    			// g_nSelectedADevice is a list row position, which matches the order of
    			// GET_SERVER_SEARCH because the handler builds the rows in that order.
    			ServerInfo oSrvInfo = Common.SDK.GET_SERVER_SEARCH().get(g_nSelectedADevice);
    			str_ServerIP =oSrvInfo.IP;
    		}
    		else if (spn_IP.getCount() > 0) {
    			str_ServerIP = spn_IP.getSelectedItem().toString();
    		}
    		// Copying the chosen address into the text field means the preference write below and
    		// the next launch both see it.
    		txt_IP.setText(str_ServerIP);
    	} else
    		str_ServerIP = txt_IP.getText().toString();


    	// The address is stored under both SERVERIP and SERVERNAME; only SERVERIP and USERPWD are
    	// read back in this activity.
    	SharedPreferences share = getSharedPreferences("preferences", MODE_PRIVATE); 
    	SharedPreferences.Editor editor = share.edit();    	
    	editor.putString("SERVERIP", str_ServerIP);
		editor.putString("SERVERNAME", str_ServerIP);
		editor.putString("USERID", txt_UserID.getText().toString().trim()); 
		editor.putString("USERPWD", txt_UserPwd.getText().toString().trim());		
		editor.putBoolean("INPUT", Common.m_bUseIP);
		editor.commit();


		// The SDK is initialised on the UI thread before the login thread that uses it starts.
		Common.SDK.Init_UniTaskSDK();
		

		// Dialog 5 can be cancelled by the user, and its cancel listener stops the login thread.
		showDialog(typeScroll);

		
		// Any running search or login thread is interrupted and replaced, so the handler sees only
		// this login's result.
		if( progThread != null && progThread.isAlive()) {							
				progThread.interrupt();							
				progThread = null;						
		}
		progThread = new ProgressThread(handler);
		progThread.setState(ProgressThread.RUNNING);	
		progThread.setType(ProgressThread.LOGIN);
		progThread.start();		
    }
    
    /**
     * Returns the device's IPv4 address from the first available network in the order WiFi,
     * mobile, Ethernet, and as a side effect stores the matching broadcast address in
     * Common.BroadCastIP for the search. It returns "ERROR Obtaining IP" when interfaces cannot be
     * listed, and null when no network or address is found.
     */
    public String getLocalIpV4Address() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //WiFi  
        NetworkInfo ni          = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //Mobile        
        NetworkInfo niCellular  = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //Ethernet        
        NetworkInfo niEth       = null;
        try {
            // Looking up the Ethernet type is wrapped in try so a failure there leaves niEth null
            // and skips that branch.
            niEth = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        } catch (Exception e) {
        }

        // Check WIFI       
        if (ni != null && ni.isAvailable())
        {
        	WifiManager myWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        	WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        	
        	
        	DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        	
        	String     ip = Formatter.formatIpAddress(myWifiInfo.getIpAddress());
        		
        	
        		int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;

        	// DhcpInfo uses the same low-byte-first order, so byte k of the int becomes octet k of
        	// the address.
        	byte[] quads = new byte[4];
        	for (int k = 0; k < 4; k++)
        	quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
      
        	
        	try {
        		Common.BroadCastIP = InetAddress.getByAddress(quads);
				
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
        	
            return ip;
        }
        else
        	//check 3G        
            if(niCellular != null && niCellular.isAvailable())
            {
                try {
		          for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			            NetworkInterface intf = en.nextElement();
			            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			                InetAddress inetAddress = enumIpAddr.nextElement();
			
			                // On mobile only the interfaces named ccmni0 or rmnet0 are checked,
			                // and the first non-loopback IPv4 address on one of them is returned.
			                if ((intf.getName().equals("ccmni0") || intf.getName().equals("rmnet0")) && !inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
			                	for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses())
				                	   {if (interfaceAddress.getBroadcast() != null)
				                	   {
				                		   // InetAddress.toString() puts the host name before a
				                		   // slash and the address after it; with no host name the
				                		   // text starts with the slash, which substring(1)
				                		   // removes.
				                		   String tmp = interfaceAddress.getBroadcast().toString().substring(1);		                		   
				                		   try {
				                			     				                			   
				                				Common.BroadCastIP = 
				                						InetAddress.getByName(tmp);
				       				          				          				       
				                			} catch (UnknownHostException e) {
				                			e.printStackTrace();
				                		}			                			   
				                	   }
				                	   }
				                    
			                    // The return happens after every interface address has been
			                    // checked, so the last non-null broadcast found wins.
			                    return inetAddress.getHostAddress();
			                }
			            }
		        	}
                } catch (SocketException ex) {  
                    return "ERROR Obtaining IP"; 
                }
        }
        else
        	//check ethernet    
        	if (niEth != null)
        	{
        		if (niEth.isAvailable())
                {
        			String errorMsg = "ERROR Obtaining IP"; 
                    try {
        		          for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        			            NetworkInterface intf = en.nextElement();
        			            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
        			                InetAddress inetAddress = enumIpAddr.nextElement();
        			
        			                // On Ethernet any interface with a non-loopback IPv4 address
        			                // is accepted, not only named ones.
        			                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
        			                	for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses())
        				                	   {if (interfaceAddress.getBroadcast() != null)
        				                	   {
        				                		   String tmp = interfaceAddress.getBroadcast().toString().substring(1);		                		   
        				                		   try {
        				                			     				                			   
        				                				Common.BroadCastIP = 
        				                						InetAddress.getByName(tmp);
        				       				          				          				       
        				                			} catch (UnknownHostException e) {
        				                			e.printStackTrace();
        				                		}			                			   
        				                	   }
        				                	   }
        								    
        			                    return inetAddress.getHostAddress();
        			                }
        			            }
     		        	}
                    } catch (SocketException ex) {  
                        return errorMsg; 
                    }
            }
        
        	}
        // Reached when no network branch applies or no matching address exists; Common.BroadCastIP
        // is then left unchanged.
        return null;
        
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig)  
    {   
        super.onConfigurationChanged(newConfig);  
        // The first change locks the screen to the orientation opposite the new one, that is the
        // one held before the rotation; later calls re-apply that same lock.
        if(m_nOrientation == -1)
        {
	        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)  
	            m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)  
	            m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ;
        }
        setRequestedOrientation(m_nOrientation);
        
    }     
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        super.onCreateOptionsMenu(menu);

        try {
            // Item ids 1 and 2 are the cases handled in onOptionsItemSelected; failures while
            // adding items are ignored so the menu still opens.
            menu.add(0, 1, 0, getString(R.string.lblSettings)).setIcon(android.R.drawable.ic_menu_preferences);
            menu.add(0, 2, 0, getString(R.string.lblAbout)).setIcon(android.R.drawable.ic_menu_info_details);
        } catch(Exception e) {
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        Intent intent;

        switch (item.getItemId()) {
        case 1:
        	Common.m_bLoginActivity = true;
            intent = new Intent();
            intent.setClass(this, pSettingsActivity.class);
            this.startActivity(intent);
            break;

        case 2: // About
            // Dialog 3 is built by onCreateDialog and kept by the activity, so the version text is
            // fixed the first time it is shown.
            showDialog(3);
            break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int nKeyCode, KeyEvent event) {
    
        // HOME or BACK ends the process immediately; false is returned for every other key,
        // including MENU.
        if (nKeyCode == KeyEvent.KEYCODE_MENU) { 
        	
        } else if ( nKeyCode == KeyEvent.KEYCODE_HOME || nKeyCode == KeyEvent.KEYCODE_BACK ) {
        	
        	Log.i(tag, "KeyDown");
        	android.os.Process.killProcess(android.os.Process.myPid());
        	this.onDestroy();
        	System.exit(0);
        }    
        
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {           
        	// The login spinner; cancelling it runs stop_loging, and touching outside does not
        	// cancel it.
        	case 5:
        		m_progressDialogLoading = new ProgressDialog(this);
        		m_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		m_progressDialogLoading.setMessage(getString(R.string.lblConnectingServer) + "...");
        		m_progressDialogLoading.setOnCancelListener(stop_loging);
        		m_progressDialogLoading.setCanceledOnTouchOutside(false);
        		m_progressDialogLoading.setCancelable(true);
        		dialog = m_progressDialogLoading;
        		break;
        		
            case -2:
                    dialog = new AlertDialog.Builder(this)
                      
                    .setIcon(R.drawable.ic_elook)
                    .setTitle(R.string.cInformation)                                
                    .setNeutralButton(R.string.cOK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						dialog.dismiss();								
								
						}
					})
                    .setMessage(R.string.lblNoServerFound)
                    .show();
                    
                    break;    
                                                                                            
            // The warning shows m_strDlgMsg as it is at the moment the dialog is built, so the
            // message must be set before showDialog(-1).
            case -1:
                dialog = new AlertDialog.Builder(this)
                  
                .setIcon(R.drawable.ic_elook)
                .setTitle(R.string.cWarning)                                
                .setMessage(m_strDlgMsg) 
                .setNeutralButton(R.string.cOK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						removeDialog(-1); // the next warning is built anew with its own message
					}
				})
                .show();
                break;

            case 1:
                dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_elook)
                .setTitle(R.string.cInformation)
                .setMessage(R.string.sLogout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                      
                        android.os.Process.killProcess(android.os.Process.myPid());                      
                        MainActivity.this.onDestroy();
                        System.exit(0);
                    }
                })
                .setNegativeButton(getString(R.string.cCancel), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                })
                .show();
                break;

                case 3:
                    AlertDialog.Builder AboutDialog = new AlertDialog.Builder(this);   
                    AboutDialog.setIcon(R.drawable.ic_elook);                                       
                    AboutDialog.setTitle(getString(R.string.app_name));
 
                    AboutDialog.setMessage(getString(R.string.lblVersion) + " " + Common.m_strProductVer 
                                  + "\n\n" + getString(R.string.lblCopyRights));      
                    AboutDialog.setNeutralButton(R.string.cOK, null);

                    dialog = AboutDialog.create();

                 
                    break;
                case 4:
                                // The search progress bar runs from 0 to 100 and cannot be
                                // cancelled. m_progressDialogSearching is assigned only here, so
                                // until dialog 4 has been shown the search thread passes null to
                                // Init_ServerSearch.
                                m_progressDialogSearching = new ProgressDialog(this);
                                m_progressDialogSearching.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                               
                                m_progressDialogSearching.setMax(100);
                                m_progressDialogSearching.setCancelable(false);
                                dialog = m_progressDialogSearching;
                                break;

                case 99:
            	// Dialog 99 creates the bar that doActionHandler advances one step per timer tick.
            	_progressDialogLoading = new ProgressDialog(this);
            	_progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            	_progressDialogLoading.setMessage(getString(R.string.lblReFreshing));
            	_progressDialogLoading.setMax(100);	
            	_progressDialogLoading.setCancelable(false);
            	dialog = _progressDialogLoading;
        }        
        return dialog;
    }
    
    /**
     * Cancelling the login spinner marks the thread DONE and interrupts it; run has already read
     * mState, so a login in progress still posts its result to the handler.
     */
    private DialogInterface.OnCancelListener stop_loging = new DialogInterface.OnCancelListener(){


		@Override
		public void onCancel(DialogInterface arg0) {    			         			

			progThread.setState(ProgressThread.DONE);
			progThread.interrupt();
		}
     };
    
    @Override
    public void onStart()
    {
        super.onStart();
  
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Returning with the back flag set closes both SDK parts; otherwise an auto-login flag
        // repeats the login with the saved password.
        boolean isback = Common.isBACKPressed;
        Log.i(tag, "isback1 = " + isback);
        if (isback) {
	        Common.SDK.Close_UniMediaSDK();
	        Common.SDK.Close_UniTaskSDK();
        }
        else
        	if(Common.isAutoLogin)
        	   {
        		    	
        		txt_UserPwd.setText(getSharedPreferences("preferences", MODE_PRIVATE).getString("USERPWD", "12345").trim());
        		Login();
        		Common.isBACKPressed = false;
        	   }
        // After a back press that follows a user logout, the activity finishes.
        if (isback && Common.m_bUserLogout) {
        	Log.i(tag, "isback = " + isback);
        	Log.i(tag, "Common.m_bUserLogout = " + Common.m_bUserLogout);
        	finish();	
        	
        }
          
        // After a box restart the running thread is dropped and the flag cleared; otherwise the
        // search panel starts its first search if none has run.
        if (Common.m_bBoxRestarted) {
        	Common.m_bBoxRestarted = false;
	        if( progThread != null && progThread.isAlive() )
	        {
	        	progThread.interrupt();	        	
	        	progThread = null;
	        }
        } else
	        if (!this.isFinishing() && btn_Search.isEnabled()) {
	        	// In the path above, performClick creates local_searchList, so the same test
	        	// further down fails and only one search starts per resume.
	        	if (null == local_searchList && !Common.m_bUseIP)
	        		btn_Search.performClick();
	        }
        
        // Refreshed on every resume, which also updates Common.BroadCastIP for the next search.
        str_IPAddress =getLocalIpV4Address();
        
        // Shows the panel recorded in Common.m_bUseIP; on the box-restart path this block is what
        // starts the first search.
        if(!Common.m_bUseIP) {
			m_tblViaIP.setVisibility(android.view.View.GONE);
			m_tblViaSearch.setVisibility(android.view.View.GONE);
			m_layAutoSearch.setVisibility(android.view.View.VISIBLE);
			if (null == local_searchList) {						
				btn_Search.performClick();
			}
		}
		else
		{
			m_tblViaIP.setVisibility(android.view.View.VISIBLE);
			m_tblViaSearch.setVisibility(android.view.View.GONE);
			m_layAutoSearch.setVisibility(android.view.View.GONE);
		}
        
        // Only the row highlight is cleared here; g_nSelectedADevice keeps its value.
        if ( pre_view != null) {
        	pre_view.setBackgroundColor(Color.TRANSPARENT);
        	pre_view = null;
        }
        
    } 
    
    
    @Override
    public void onPause()
    {
        super.onPause();

    }
    
    @Override
    public void onStop()
    {	
    	// a search or login that is still running posts its result to this screen when it ends
    	if (progThread != null && progThread.mState == ProgressThread.DONE)
    		progThread = null;
        super.onStop();  
    	
        

    }
    
    @Override
    public void onDestroy()
    {         
        // Each lock is released once to match the single acquire in onCreate, then the process
        // exits after the superclass call.
        mWakeLock.release();
        mWakeLock = null; 
        mWifiLock.release();
        mWifiLock = null;      
        
        super.onDestroy();
        System.exit(0);
    }
    
    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
    * Checks that the string contains none of the disallowed special characters.
    *    
    * @param str
    
    * @return true if the string is acceptable
    
    */
    public boolean isSpecialCharact(String str) {
    // After the leading ^ that negates the class, each further ^ is a literal, so the class
    // rejects ^ along with < > ' " & \ / : ? * |. The * makes an empty string acceptable.
    String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
    
    CharSequence inputStr = str;
    
    Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(inputStr);
    
    // matches() must cover the whole input; for example "abc123" returns true and "a/b" returns
    // false.
    return matcher.matches();
    }
    
    /**
     * Sets m_strNetworkType to "WiFi" for a connected WiFi network, "3G" for any other connected
     * type, or "na" with no connection; the search button compares against "WiFi".
     */
    private void checkNetwork() 
    {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected())
        {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                m_strNetworkType = "WiFi";
                m_strCarrierName = "na";
            }
            else {
                // Every connected non-WiFi type, Ethernet included, is labelled "3G" and takes its
                // carrier name from TelephonyManager.
                m_strNetworkType = "3G";
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                m_strCarrierName = tm.getNetworkOperatorName();
            }
        } 
        else
        {
            // no active network connection
            m_strNetworkType = "na";
            m_strCarrierName = "na";
        }
    }
    
    /**
     * Turns a horizontal swipe of more than 80 pixels into a panel switch and hides the keyboard
     * on each touch-down.
     */
    private OnTouchListener lsnrMain = new OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	
        	switch (event.getAction())
        	{
        	case MotionEvent.ACTION_DOWN:
        		Log.i("onTouch", "Down (" + event.getX() + "," + event.getY() + ")");        		
        		//start x
        		m_fx0 = event.getX();
        		//start y
        		m_fy0 = event.getY();        		
        		
       	         // The start point is recorded before the keyboard is hidden, so the UP case can
       	         // measure the whole gesture.
       	         if(event.getAction() == MotionEvent.ACTION_DOWN) {
                     Log.d("onTouchEvent", "ACTION_DOWN");
                     if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                     keyboard.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus()
                     .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               }}
        		
        		// Returning true on DOWN is needed to receive the later MOVE and UP events for
        		// this gesture.
        		return true;
        	case MotionEvent.ACTION_MOVE: //not use it
        		return false;
        	case MotionEvent.ACTION_UP:	        		
        		
        		Log.i("onTouch", "Up (" + m_fx0 + "," + m_fx0 + ")"
        				+ " ~ " + "(" + event.getX() + "," + event.getY() + ")");
        		
   
        		// A mostly vertical gesture returns false so the view's own scrolling handles it.
        		if (Math.abs(event.getY() - m_fy0) > Math.abs(event.getX() - m_fx0)) 
        		{
        			Log.i("onTouch", "scroll up/down, no action");
                	return false;
        		}        
        		else
        		{
        			// Example: down at x=100, up at x=200 with 30 pixels of vertical travel gives
        			// dx=100 > 80 and |dy| < |dx|, so the search panel opens.
        			if ( (event.getX() - m_fx0) > 80) 
                    { //To left
                        Log.i("onTouch", "<-- scroll left");
                        
                        if(Common.m_bUseIP) {
                        	m_tblViaIP.setVisibility(android.view.View.GONE);
                        	m_tblViaSearch.setVisibility(android.view.View.GONE);
                        	m_layAutoSearch.setVisibility(android.view.View.VISIBLE);
                        	Common.m_bUseIP = false;
                        	

                        	if (null == local_searchList) {						
								btn_Search.performClick();
							}
                        }
                    }
                    else if( (m_fx0 - event.getX()) > 80 )
                    {   //To right                 	
                        // Moving left by more than 80 pixels opens the typed-address panel, the
                        // opposite of the branch above.
                        Log.i("onTouch", "scroll right -->");
                        if(!Common.m_bUseIP) {
                    		m_tblViaIP.setVisibility(android.view.View.VISIBLE);
                    		m_tblViaSearch.setVisibility(android.view.View.GONE);
                    		m_layAutoSearch.setVisibility(android.view.View.GONE);
                    		Common.m_bUseIP = true;
                    	}
                    }
                    else
                    {   //listView Click
                        Log.d("", "listView click");
                    	Log.i("onTouch", "no action");
                    	// Shorter horizontal movements are not consumed, so the list can treat
                    	// them as a tap.
                    	return false;
                    }     
        		}        		
        		break;
        		
        	case MotionEvent.ACTION_OUTSIDE:
        		Log.i("onTouch", "Outside");
        		break;
        		
        	case MotionEvent.ACTION_CANCEL:
        		Log.i("onTouch", "Cancel");       		
        		break;
        		
        	default:
        		return false;
        	}

			// Gestures handled above, and OUTSIDE or CANCEL events, are reported as consumed.
			return true;
        }
    };
}
