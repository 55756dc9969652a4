/*
 * Shows and edits the device's network settings: address, mask, gateway and two DNS servers, or
 * DHCP instead. onCreate fills the fields from the first entry that iHerculesTools.GET_HOST_INFO
 * returns, and a CustomTextWatcher on each field keeps a per-field valid flag current through
 * isIPValid. The apply button checks for blanks and those flags, then a numbered dialog from
 * onCreateDialog asks for confirmation and calls iHerculesTools.SAVE_HOST_IP. On success a
 * Timer-driven countdown dialog runs while a ProgressThread sleeps, and the thread's final message
 * reopens MainActivity.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class pSettingNetwork extends Activity 
{	
	public String tag = "Network";
	public boolean isAdmin = false;
	public boolean isClient = false;
	public EditText txt_IP;
	public String strHostName;
	public EditText txt_Mask;
	public EditText txt_Gateway;
	public EditText txt_DNS1;
	public EditText txt_DNS2;
	public CheckBox chk_DHCP;
	public Button btn_ChangeIP;
	private ImageView btn_titleback1;
	private ImageView btn_titleback2;
	private RelativeLayout m_pSettingNetworkLayout;
	private ScrollView m_scrlview;
	private InputMethodManager keyboard;
	
	/**
	 * These flags are written only by CustomTextWatcher.afterTextChanged and read by the apply
	 * button, which needs the five address flags all true before it offers the confirmation
	 * dialog.
	 */
	private boolean checkIP=false;
	private boolean checkHostName=false;
	private boolean checkMask=false;
	private boolean checkGateway=false;
	private boolean checkDNS1=false;
	private boolean checkDNS2=false;
	
	private String CMD = "";
	private ProgressDialog progressDialogLoading;
	/**
	 * Seconds shown in the progress dialog. Progressing sets it from the millisecond count, and
	 * each timer tick lowers it.
	 */
	private int iCount = 3;
	/**
	 * Milliseconds ProgressThread sleeps before it tells handler to finish. Progressing sets it.
	 */
	private int iSleep = 0;
	private Timer _timer = new Timer();
	/**
	 * Created with the no-argument constructor in a field initializer, so it is bound to the
	 * looper of the thread that builds the activity. That lets it change the dialog, which the
	 * timer thread cannot do.
	 */
	Handler doActionHandler=new Handler()
    {    	
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            // Post-decrement shows the current value, then lowers it. With iCount 3 the dialog
            // reads 3 when created and again at the first tick, then 2 and 1 at the later ticks,
            // one second apart.
            progressDialogLoading.setMessage(getString(R.string.lblSysProcessing) +" "+ String.valueOf(iCount--) +"sec." );
        }
    };

    private void setTimerTask()
    {
    	// The first tick comes after 777 ms, then one every 1000 ms until the timer is cancelled.
    	// The task runs on the timer's own thread, so it only posts a message to doActionHandler.
    	_timer.schedule(new TimerTask() 
        {
    		@Override
    		public void run() 
    		{
    			Message message=new Message();
    			message.what=1;
    			doActionHandler.sendMessage(message);
    		}
		}, 777, 1000);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_network);
		
		iHerculesTools.LOAD_HOST_IP();
		txt_IP = (EditText) findViewById(R.id.txt_IP);
		// The watchers are attached before the fields are filled below, so the setText calls in
		// onCreate already run afterTextChanged. That sets the check flags from the loaded values,
		// so untouched valid fields pass the apply check.
		txt_IP.addTextChangedListener(new CustomTextWatcher(txt_IP));
		
		txt_Mask = (EditText) findViewById(R.id.txt_Mask);
		txt_Mask.addTextChangedListener(new CustomTextWatcher(txt_Mask));
		txt_Gateway = (EditText) findViewById(R.id.txt_Gateway);
		txt_Gateway.addTextChangedListener(new CustomTextWatcher(txt_Gateway));
		txt_DNS1 = (EditText) findViewById(R.id.txt_DNS1);
		txt_DNS1.addTextChangedListener(new CustomTextWatcher(txt_DNS1));
		txt_DNS2 = (EditText) findViewById(R.id.txt_DNS2);
		txt_DNS2.addTextChangedListener(new CustomTextWatcher(txt_DNS2));
		chk_DHCP = (CheckBox) findViewById(R.id.chk_DHCP);
		chk_DHCP.setOnCheckedChangeListener(chkListener);
		
		btn_ChangeIP = (Button) findViewById(R.id.btn_ChangeIP);
		btn_ChangeIP.setOnClickListener(btnListener);
		
		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);
		
		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);
		
		keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		m_pSettingNetworkLayout = (RelativeLayout) findViewById(R.id.settingnetworklayout);
		m_pSettingNetworkLayout.setOnTouchListener (new MyOnTouch());
		
		m_scrlview = (ScrollView) findViewById(R.id.sclview);
		m_scrlview.setOnTouchListener(new MyOnTouch());
		
		/*Get Current IP Inforamtion*/
		List<HostIPInfo> mIPInfoList = iHerculesTools.GET_HOST_INFO();
		// Assumes GET_HOST_INFO returns at least one entry; only the first is used.
		HostIPInfo mHostIP = mIPInfoList.get(0);
		
		// DHCP mode is the exact string "Y"; any other value is treated as static. Both branches
		// fill the fields and differ only in the checkbox state and in whether the fields can be
		// edited.
		if (mHostIP.DHCP.equals("Y")) {
		
			chk_DHCP.setChecked(true);
			txt_IP.setText(mHostIP.IP);
			txt_IP.setEnabled(false);
			// The host name has no field on this screen. It is kept so it can be passed unchanged
			// to SAVE_HOST_IP.
			strHostName = mHostIP.HostName;
			txt_Mask.setText(mHostIP.Mask);
			txt_Mask.setEnabled(false);
			txt_Gateway.setText(mHostIP.Gateway);
			txt_Gateway.setEnabled(false);
			txt_DNS1.setText(mHostIP.DNS1);
			txt_DNS1.setEnabled(false);
			txt_DNS2.setText(mHostIP.DNS2);
			txt_DNS2.setEnabled(false);
		}
		else {
			
			chk_DHCP.setChecked(false);
			txt_IP.setText(mHostIP.IP);
			txt_IP.setEnabled(true);
			strHostName = mHostIP.HostName;
			txt_Mask.setText(mHostIP.Mask);
			txt_Mask.setEnabled(true);
			txt_Gateway.setText(mHostIP.Gateway);
			txt_Gateway.setEnabled(true);
			txt_DNS1.setText(mHostIP.DNS1);
			txt_DNS1.setEnabled(true);
			txt_DNS2.setText(mHostIP.DNS2);
			txt_DNS2.setEnabled(true);
		}
		
	}
	
	/**
	 * Checking DHCP disables and clears all five fields. Each cleared field runs its watcher with
	 * an empty value, which sets every check flag to true. Unchecking only re-enables the fields,
	 * so they stay empty until the user types new addresses.
	 */
	private CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener( )
	{
	    @Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	        if(buttonView==chk_DHCP)
	        {
	            if(chk_DHCP.isChecked())
	            {
	            	txt_IP.setEnabled(false);
	    			txt_IP.setText("");
	    			txt_Mask.setEnabled(false);
	    			txt_Mask.setText("");
	    			txt_Gateway.setEnabled(false);
	    			txt_Gateway.setText("");
	    			txt_DNS1.setEnabled(false);
	    			txt_DNS1.setText("");
	    			txt_DNS2.setEnabled(false);
	    			txt_DNS2.setText("");
	            }
	            else
	            {
	            	txt_IP.setEnabled(true);
	    			txt_Mask.setEnabled(true);
	    			txt_Gateway.setEnabled(true);
	    			txt_DNS1.setEnabled(true);
	    			txt_DNS2.setEnabled(true);
	            }
	        }
	    }
	};
	
	private OnClickListener btnListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(v == btn_ChangeIP)
			{
				String IP = txt_IP.getText().toString();
				String Mask = txt_Mask.getText().toString();
				String Gateway = txt_Gateway.getText().toString();
				String DNS1 = txt_DNS1.getText().toString();
				String DNS2 = txt_DNS2.getText().toString();

				// In static mode every field is required. With DHCP checked, empty fields are
				// allowed and the flow goes straight to the flag test.
				if ((!chk_DHCP.isChecked() && (IP.equals("") || Mask.equals("") || Gateway.equals("") || DNS1.equals("") || DNS2.equals(""))))
				{
					/*Show Message Box : Write IP Error!*/
					showDialog(0);
				}
				else 
				{
					if ((!(checkIP & checkMask & checkGateway & checkDNS1 & checkDNS2))) 
					{
						/*Show Message Box : Input Data Error*/
						showDialog(2);
					}
					else
					{
						/*Show Message Box : Change Network Setting*/
						showDialog(4);
					}
				}
			}
			else if ((v == btn_titleback1) || (v == btn_titleback2) )
			{
				// Either title-bar image closes the screen without saving.
				finish();		
			}
		}
		
	}; 	

	/**
	 * The framework calls this only the first time each id is passed to showDialog and reuses the
	 * returned dialog afterwards. The setup in each case, including the timer start for 99,
	 * therefore runs once per id.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			
			/* IP Error */
			case 0:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cWarning)
						.setMessage(getString(R.string.NetError01))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										/* User clicked OK so do some stuff */
										dialog.dismiss();
									}
								})
						.show();
				break;
			
			/* Apply successful */
			case 1:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cInformation)
						.setMessage(getString(R.string.FuncSucceed))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										dialog.dismiss();
										// Reports success to the activity that started this one,
										// then closes.
										setResult(RESULT_OK);
										finish();	
										
									}
								})
						.show();
				break;
				
			/* Input Data Error */
			case 2:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cWarning)
						.setMessage(getString(R.string.FuncIncorrectValue))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										/* User clicked OK so do some stuff */
										dialog.dismiss();
									}
								})
						.show();
				break;

			/* Network error */
			case 3:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cWarning)
						.setMessage(getString(R.string.FuncNetError))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{	
										dialog.dismiss();
									}
								}).show();
				break;
			
			/* Change Network Setting */
			case 4:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cWarning)
						.setMessage(getString(R.string.EnSureChangeIP))
						.setPositiveButton(getString(R.string.cOK),

								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										
										// Values are trimmed before saving. In DHCP mode they are
										// empty, because the checkbox cleared the fields, and
										// SAVE_HOST_IP receives the checkbox state to tell the two
										// modes apart.
										HostIPInfo mIPInfo = new HostIPInfo();
										mIPInfo.IP = txt_IP.getText().toString().trim();
										mIPInfo.HostName = strHostName;
										mIPInfo.Mask = txt_Mask.getText().toString().trim();
										mIPInfo.Gateway = txt_Gateway.getText().toString().trim();
										mIPInfo.DNS1 = txt_DNS1.getText().toString().trim();
										mIPInfo.DNS2 = txt_DNS2.getText().toString().trim();
										
										if (iHerculesTools.SAVE_HOST_IP(chk_DHCP.isChecked(), mIPInfo))
										{
											// After a successful save the SDK connection is closed
											// here, and handler closes it again when the countdown
											// ends.
											iHerculesTools.Close_UniTaskSDK();
											// 3333 ms gives a three-second countdown: Progressing
											// sets iCount to 3333 / 1000 = 3, and ProgressThread
											// sleeps 3333 ms.
											Progressing(3333);
										}
										else
										{
											// A failed save leaves the screen open with the
											// entered values, so the user can try again.
											showDialog(3);    								
										}

									}
								}).setNegativeButton(getString(R.string.cCancel),
										new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												/* Nothing to do */
											}
								}).show();

				break;

				/* Show Message Box : Change Password Error*/
			case 5:
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(R.string.cWarning)
						.setMessage(getString(R.string.FuncPwdFormatError))
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								/* User clicked OK so do some stuff */
								dialog.dismiss();
							}
						})
						.show();
				break;
			// Progress dialog for the wait after saving. Neither back nor a touch outside can
			// cancel it, so it stays up until handler dismisses it and opens MainActivity.
			case 99:
			{
				// Starting the timer here ties the countdown ticks to the first display of this
				// dialog.
				setTimerTask();
				progressDialogLoading = new ProgressDialog(this);
				progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialogLoading.setMessage(getString(R.string.lblSysProcessing) +" "+ String.valueOf(iCount) +"sec.");
				progressDialogLoading.setCanceledOnTouchOutside(false);
				progressDialogLoading.setCancelable(false);
				dialog=progressDialogLoading;
				break;
			}

		}
		return dialog;
	}
	public boolean isPasswordValid(String pwd) {
        boolean valid = false;     
        String PWD_PATTERN = "[A-Za-z0-9]+";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(PWD_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(pwd);
        valid = true;

        return valid;
	}
	
	/**
	 * Returns true when the string contains none of the characters in the negated class: angle
	 * brackets, both quotes, ampersand, both slashes, colon, question mark, asterisk, pipe and the
	 * caret itself. An empty string also returns true because of the * quantifier.
	 */
	public boolean isSpecialCharacter(String num) {
        boolean _isNumeric = false;  
        String NUM_PATTERN = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
        Pattern pattern = null;
        Matcher matcher = null;
        pattern = Pattern.compile(NUM_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(num);
        _isNumeric = matcher.matches();
        return _isNumeric;
	}
	
	/**
	 * One instance is attached to each field, and that field's id decides which flag
	 * afterTextChanged updates.
	 */
	public class CustomTextWatcher implements TextWatcher
	{
		private View m_view;
		
		public CustomTextWatcher(View view)
		{
			m_view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (m_view.isFocused()) {
				switch (m_view.getId()) {
				case R.id.txt_IP:
					break;
				case R.id.txt_Mask:
					break;
				case R.id.txt_Gateway:
					break;
				case R.id.txt_DNS1:
					break;
				case R.id.txt_DNS2:
					break;
				}
			}
		}

		/**
		 * Every edit ends here, including programmatic setText. An empty field counts as valid; a
		 * non-empty field is valid only when isIPValid accepts its whole text.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			boolean bChk = true;
			switch (m_view.getId())
			{
				case R.id.txt_IP:
		                
					// For the IP field an empty value keeps bChk at its initial true. That matches
					// the result the other cases reach through their explicit else.
					if(!txt_IP.getText().toString().equals(""))
					{
						if (!isIPValid(s.toString())) 
		                {							
							// setError shows the message on the field. A later valid value passes
							// null to remove it.
							txt_IP.setError(getString(R.string.lblNewAdminPwd)+" "+getString(R.string.lblIsNotValid));
							bChk = false;
		                }
						else
						{
							txt_IP.setError(null);
							bChk =true;
						}
					}
					checkIP = bChk;
					break;
				case R.id.txt_Mask:
					if(!txt_Mask.getText().toString().equals(""))
					{
						if (!isIPValid(s.toString())) 
		                {							
							txt_Mask.setError(getString(R.string.lblNewAdminPwd)+" "+getString(R.string.lblIsNotValid));
							bChk = false;
		                }
						else
						{
							txt_Mask.setError(null);
							bChk =true;
						}
					}
					else
						bChk =true;		
					checkMask = bChk;
					break;
				case R.id.txt_Gateway:
					if(!txt_Gateway.getText().toString().equals(""))
					{
						if (!isIPValid(s.toString())) 
		                {							
							txt_Gateway.setError(getString(R.string.lblNewAdminPwd)+" "+getString(R.string.lblIsNotValid));
							bChk = false;
		                }
						else
						{
							txt_Gateway.setError(null);
							bChk =true;
						}
					}
					else
						bChk =true;
					
					checkGateway = bChk;
					break;
				case R.id.txt_DNS1:
					if(!txt_DNS1.getText().toString().equals(""))
					{
						if (!isIPValid(s.toString())) 
		                {							
							txt_DNS1.setError(getString(R.string.lblNewAdminPwd)+" "+getString(R.string.lblIsNotValid));
							bChk = false;
		                }
						else
						{
							txt_DNS1.setError(null);
							bChk =true;
						}
					}
					else
						bChk =true;
					
					checkDNS1 = bChk;
					break;
				case R.id.txt_DNS2:
					if(!txt_DNS2.getText().toString().equals(""))
					{
						if (!isIPValid(s.toString())) 
		                {							
							txt_DNS2.setError(getString(R.string.lblNewAdminPwd)+" "+getString(R.string.lblIsNotValid));
							bChk = false;
		                }
						else
						{
							txt_DNS2.setError(null);
							bChk =true;
						}
					}
					else
						bChk =true;
					
					checkDNS2 =bChk;
					break;
				}
			
			}
		}
	
    //----------------------------------------->
	public class MyOnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Returning false leaves the touch unconsumed, so the ScrollView can still scroll and
			// child views still receive the event.
			return pageFlip(v, e);
		}

		/* Hides the soft keyboard when the layout is touched */
		public boolean pageFlip(View v, MotionEvent event) 
		{
			// Only ACTION_DOWN hides the keyboard; moves and releases do nothing.
			// hideSoftInputFromWindow needs the focused view's window token, so nothing happens
			// when no view has focus.
			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
			    	Log.d("onTouchEvent", "ACTION_DOWN");
			    	if(getCurrentFocus() != null  && getCurrentFocus().getWindowToken()!=null)
					{
						keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			}
			return false;
		}
	}
	
	/*-Function-------------------------------------------------------------------
	'   Usage 1. Check Valid IP address
	'         2. default value is false
	'		  3.	| Input value						| Output value				|
	'			  192.168.150.1						  True						  |
	------------------------------------------------------------------------------*/	

	public boolean isIPValid(String IP)
	{
	    boolean _isNumeric = false;

	    String NUM_PATTERN = "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";
	    Pattern pattern = null;
	    Matcher matcher = null;

	    pattern = Pattern.compile(NUM_PATTERN, Pattern.CASE_INSENSITIVE);
	    matcher = pattern.matcher(IP);

	    _isNumeric = matcher.matches();

	    return _isNumeric;
	}
	/**
	 * Integer division turns the wait into whole seconds for the display, so 3333 becomes 3. The
	 * method then shows the progress dialog and replaces any running ProgressThread, so only the
	 * new thread goes on to send the finishing message.
	 */
	private void Progressing(int Sec)
	{
		iCount = Sec/1000;
		iSleep = Sec;
		showDialog(99);
		if (progThread != null && progThread.isAlive())
		{
			progThread.interrupt();
	    	progThread = null;
		}

		progThread = new ProgressThread(handler);
	    progThread.start();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the countdown timer, so no further ticks are posted to doActionHandler.
		_timer.cancel();
	}

	/**
	 * Receives ProgressThread's message. The thread always sends total -1, so the first message
	 * ends the wait.
	 */
	final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	int total = msg.getData().getInt("total");
            // The steps run in order: stop the thread and timer, dismiss dialog 99, close the SDK,
            // set the restart flag, then start MainActivity.
            if(total <= 0) {
            	progThread.interrupt();
            	_timer.cancel();
    			dismissDialog(99);
    			iHerculesTools.Close_UniTaskSDK();
				Common.m_bBoxRestarted = true;
    			Log.i(tag, "To open mainactivity");
    			
    			Intent i = new Intent(pSettingNetwork.this, MainActivity.class);
    			// If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP brings that
    			// instance to the front and finishes the activities above it, this screen
    			// included, instead of stacking a new copy.
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			 
    	        startActivity(i);
            }
        }
    };
    
    private ProgressThread progThread;
    
    /**
     * Waits on its own thread so the UI thread stays responsive, then reports back through the
     * handler it was given.
     */
    private class ProgressThread extends Thread {
        Handler mHandler;

        ProgressThread(Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {            
            try 
            {
				// iSleep is read when the thread runs, so Progressing must set it before calling
				// start.
				sleep(iSleep);
			} 
            catch (InterruptedException e) 
			{
				e.printStackTrace();
				return;
			}
            finally
            {
            	// The finally block runs even when the catch returns after an interrupt, so the
            	// handler receives the finishing message in both cases.
            	Message msg = mHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putInt("total", -1);
	            msg.setData(b);
	            mHandler.sendMessage(msg);            	
            }
        }
    }
	
}
