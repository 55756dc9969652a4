/*
 * Shows and saves the device's time settings in one of three exclusive modes: a manually picked
 * date and time, a network time server with a time zone, or the phone's own clock. onCreate loads
 * the current settings from Common.SDK, fills the spinner from a string array that pairs keys with
 * display names, and ticks the matching mode. A date picker chained to a time picker updates the
 * Year…Minute strings. A text watcher on the server field keeps isSpecialCH current. Save reads
 * that flag and the checked mode, then calls SAVE_TIME with a mode string and a SysTimeInfo_II
 * built for that mode.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class pSettingTime extends Activity {
	
	public String tag = "SysTimeCfg";
	
	private CheckBox chk_Manual, chk_Auto, chk_Sync;
	private TextView lbl_DateTime, lbl_NTP, lbl_TimeZone;
	private EditText txt_NTP;
	private Button btn_Manual, btn_OK;
	private ImageView btn_titleback1, btn_titleback2;
	private Spinner spn_TimeZone;
	private ArrayAdapter<String> adpt_Time;
	
	private InputMethodManager keyboard; 
	private RelativeLayout m_pSettingTimeLayout;
	private ScrollView m_scrlview;
    
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	/**
	 * Numeric form of the loaded date and time, with months 1-based; used only as the pickers'
	 * starting values.
	 */
	private int iYear, iMonth, iDay, iHr, iMin, iSec;
	/**
	 * String parts sent by Save in manual mode, set first from the loaded values and then by the
	 * picker listeners.
	 */
	private String Year = "", Month = "", Day = "", Hour = "", Minute = "", Second = "";
	private String TimeZone = "", NTPURL = "", UTC = "";
	/**
	 * Spinner index of the loaded time zone; it stays 0 when no key matches.
	 */
	private int spnCount = 0;
	/**
	 * True when the server text has none of the disallowed characters; Save refuses to run while
	 * it is false.
	 */
	private boolean isSpecialCH = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time);
		
		// The array alternates time zone key and display name
		String[] arr = getResources().getStringArray(R.array.TimeZone);
		ArrayList<String> arrTimeZone = new ArrayList<String>(Arrays.asList(arr));

		// Both loads run before the two GET calls, whose first entries supply the mode, date,
		// time, server and zone shown below.
		Common.SDK.LOAD_TIME1();
		Common.SDK.LOAD_TIME2();
		SysTimeInfo_I Info1 = Common.SDK.GET_SYSTIME_INFO1().get(0);
		SysTimeInfo_II Info2 = Common.SDK.GET_SYSTIME_INFO2().get(0);
		
		chk_Manual = (CheckBox) findViewById(R.id.chk_Manual); 
		chk_Manual.setOnCheckedChangeListener(chkListener);
		chk_Manual.setChecked(false);
		
		chk_Auto = (CheckBox) findViewById(R.id.chk_Auto); 
		chk_Auto.setOnCheckedChangeListener(chkListener);
		chk_Auto.setChecked(false);
		
		chk_Sync = (CheckBox) findViewById(R.id.chk_Sync); 
		chk_Sync.setOnCheckedChangeListener(chkListener);
		chk_Sync.setChecked(false);
		
		lbl_DateTime = (TextView) findViewById(R.id.lbl_ManualDate);
		lbl_NTP = (TextView) findViewById(R.id.lbl_SycServer);
		lbl_TimeZone = (TextView) findViewById(R.id.lbl_TimeZone);
		
		txt_NTP = (EditText) findViewById(R.id.txt_SycServer);
		txt_NTP.addTextChangedListener(new CustomTextWatcher(txt_NTP));
		
		spn_TimeZone = (Spinner) findViewById(R.id.spn_TimeZone);
		
		btn_Manual = (Button) findViewById(R.id.btn_Manual); 
		btn_Manual.setOnClickListener(btnListener);
		
		btn_OK = (Button) findViewById(R.id.btn_OK); 
		btn_OK.setOnClickListener(btnListener);
		
		spn_TimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        @Override
	        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
	        	// Position p maps to key index 2p, because the display name sits at 2p+1; for
	        	// example, position 3 reads the key at index 6 while the spinner shows index 7.
	        	TimeZone = arrTimeZone.get(position * 2);
	        }

	        @Override
	        public void onNothingSelected(AdapterView arg0) {
	        }
	    });
		
		adpt_Time = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item);
		adpt_Time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// For each key/name pair x, only the name is shown, and x is kept when the key equals the
		// loaded zone; if a key appears twice, the last match wins.
		for (int x=0; x<(arrTimeZone.size()/2); x++) {
			adpt_Time.add(arrTimeZone.get(x * 2 + 1));
			if (Info2.TimeZone.equals(arrTimeZone.get(x * 2))) {
				spnCount = x;
			}
		}
		
		spn_TimeZone.setAdapter(adpt_Time);
		spn_TimeZone.setSelection(spnCount);
		
		// The mode checkboxes were all unchecked above, so checking one here runs chkListener and
		// enables only that mode's controls; any other NTP value leaves all three unchecked.
		if (Info1.NTP.equals("Sync PC")) {
			chk_Sync.setChecked(true);
		}
		else if (Info1.NTP.equals("Sync NTP")) {
			chk_Auto.setChecked(true);
		}
		else if (Info1.NTP.equals("")) {
			chk_Manual.setChecked(true);
		}
		
		// An empty field becomes 0; for example, a Month of "3" gives iMonth 3, and the date
		// picker gets 2 because its months are 0-based.
		iYear  = Info2.Year.equals("") ? 0: Integer.parseInt(Info2.Year);
		iMonth = Info2.Month.equals("") ? 0: Integer.parseInt(Info2.Month);
		iDay = Info2.Day.equals("") ? 0: Integer.parseInt(Info2.Day);
		iHr = Info2.Hour.equals("") ? 0: Integer.parseInt(Info2.Hour);
		iMin = Info2.Minute.equals("") ? 0: Integer.parseInt(Info2.Minute);
		iSec = Info2.Second.equals("") ? 0: Integer.parseInt(Info2.Second);
		
		Year = "" + iYear;
		Month = "" + iMonth;
		Day = "" + iDay;
		Hour = "" + iHr;
		Minute = "" + iMin;
		Second = "" + iSec;
		
		// setText fires CustomTextWatcher, so isSpecialCH now reflects the loaded server text
		// rather than its false default.
		txt_NTP.setText(Info2.NTPURL);
		// Parts are not zero-padded; an hour of 9 and a minute of 5 show as 9:5.
		btn_Manual.setText(iYear+"/"+iMonth+"/"+iDay+"-"+iHr+":"+iMin+":"+iSec);
		btn_Manual.setTextSize(23);
		
		btn_titleback1 = (ImageView)findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);

		btn_titleback2 = (ImageView)findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);

		// Kept for MyOnTouch, which hides the keyboard when the background or scroll view is
		// touched.
		keyboard = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE); //Manage Softkeyboard
		m_pSettingTimeLayout = (RelativeLayout)findViewById(R.id.settingtimelayout);
		m_pSettingTimeLayout.setOnTouchListener(new MyOnTouch());
		m_scrlview = (ScrollView)findViewById(R.id.sclview);
		m_scrlview.setOnTouchListener(new MyOnTouch());

	}
	
	/**
	 * A server text containing a disallowed character blocks saving in every mode, even when the
	 * field is disabled. The mode string passed to SAVE_TIME tells the SDK which fields of info_II
	 * are filled. The first info is always null.
	 */
	private void Save() {
		// Checked before the mode, so a bad server string shows dialog 3 and sends nothing.
		if (isSpecialCH == false) {
			showDialog(3);
		}
		else if (chk_Manual.isChecked()) {
			SysTimeInfo_II info_II =  new SysTimeInfo_II();
			info_II.Year = Year;
			info_II.Month = Month;
			info_II.Day = Day;
			info_II.Hour = Hour;
			info_II.Minute = Minute;
			// Seconds are not sent in manual mode; a true result shows the success dialog 1, and a
			// false one shows dialog 0.
			if (Common.SDK.SAVE_TIME("Manual", null, info_II))
				showDialog(1);
			else
				showDialog(0);
		}
		else if (chk_Auto.isChecked()) {
			SysTimeInfo_II info_II =  new SysTimeInfo_II();
			info_II.NTPURL = txt_NTP.getText().toString();
			info_II.TimeZone = TimeZone;
			if (Common.SDK.SAVE_TIME("Time", null, info_II))
				showDialog(1);
			else
				showDialog(0);
		}
		else if (chk_Sync.isChecked()) {
			SysTimeInfo_II info_II =  new SysTimeInfo_II();
			// Reads the phone's current clock at save time; Calendar.MONTH is 0-based, hence the
			// +1.
			calendar = Calendar.getInstance();
			info_II.Year = String.valueOf(calendar.get(Calendar.YEAR));
			info_II.Month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			info_II.Day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			info_II.Hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			info_II.Minute = String.valueOf(calendar.get(Calendar.MINUTE));
			if (Common.SDK.SAVE_TIME("Sync", null, info_II))
				showDialog(1);
			else
				showDialog(0);
		}
	}
	
	// Keeps exactly one of the three modes checked
	private CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       
			// Checking a box unchecks the other two, which fires this listener for each of them;
			// their else branch then sees the newly checked box and leaves them unchecked.
			if(buttonView == chk_Manual) {
				if(chk_Manual.isChecked()) {
					btn_Manual.setEnabled(true);
					chk_Auto.setChecked(false);
					txt_NTP.setEnabled(false);
					spn_TimeZone.setEnabled(false);
					chk_Sync.setChecked(false);
				}
				else {
					// Unchecking the only checked box checks it again, so at least one mode always
					// stays selected.
					if (!chk_Auto.isChecked() && !chk_Sync.isChecked()) 
						chk_Manual.setChecked(true);
					else
						chk_Manual.setChecked(false);
				}
			}
			
			if(buttonView == chk_Auto) {
				if(chk_Auto.isChecked()) {
					chk_Manual.setChecked(false);
					btn_Manual.setEnabled(false);
					txt_NTP.setEnabled(true);
					spn_TimeZone.setEnabled(true);
					chk_Sync.setChecked(false);
				}
				else {
					if(!chk_Manual.isChecked() && !chk_Sync.isChecked()) 
							chk_Auto.setChecked(true);
					else 
						chk_Auto.setChecked(false);
				}
			}

			if(buttonView == chk_Sync) {
				if(chk_Sync.isChecked()) {
					chk_Manual.setChecked(false);
					btn_Manual.setEnabled(false);
					chk_Auto.setChecked(false);
					txt_NTP.setEnabled(false);
					spn_TimeZone.setEnabled(false);
				}
				else {
					if (!chk_Auto.isChecked() && !chk_Manual.isChecked())
						chk_Sync.setChecked(true);
					else
						chk_Sync.setChecked(false);
				}
			}
        }
    };
    
	private View.OnClickListener btnListener = new View.OnClickListener() { 
		public void onClick(View v) { 				
			if (v == btn_OK) {
				// The keyboard is hidden before Save so that the result dialog is not covered.
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				Save();
			}
			else if (v == btn_titleback1 || v == btn_titleback2) {
				finish();
			}
			
		    // The date picker opens first; once a date is set, myDateSetListener opens the time
		    // picker, dialog 10.
		    if (v == btn_Manual)
		    	showDialog(9);
		}
	};
	 
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 1 end the activity with RESULT_OK when OK is pressed, while 2 and 3 only close
		// the dialog; the Activity makes each managed id once and reuses it on later showDialog
		// calls.
		switch (id) {
			case 0:
				return new AlertDialog.Builder(pSettingTime.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle( getString(R.string.cWarning)  )
						.setMessage( getString(R.string.FuncNetError) )
						.setPositiveButton( getString(R.string.cOK) , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { 
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						})
						.show();
				
			case 1:
				return new AlertDialog.Builder(pSettingTime.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle( getString(R.string.cInformation) )
						.setMessage( getString(R.string.FuncSucceed)  )
						.setPositiveButton( getString(R.string.cOK) , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { 
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						})
						.show();
				
			case 2:
				return new AlertDialog.Builder(pSettingTime.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle( getString(R.string.cWarning) )
						.setMessage(getString(R.string.FuncIncorrectValue)  )
						.setPositiveButton( getString(R.string.cOK) , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { 
								dialog.dismiss();
							}
						})
						.show();
			case 3:
				return new AlertDialog.Builder(pSettingTime.this)
						.setIcon(R.drawable.ic_elook)
						.setTitle( getString(R.string.cWarning) )
						.setMessage(getString(R.string.strUnAcceptable))
						.setPositiveButton( getString(R.string.cOK) , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { 
								dialog.dismiss();
							}
						})
						.show();
				
			// iMonth is 1-based, and DatePickerDialog expects 0-based months.
			case 9: return new DatePickerDialog(pSettingTime.this, myDateSetListener, iYear, iMonth-1, iDay);

			// The last argument selects 24-hour mode, so HourOfDay arrives as 0–23.
			case 10: return new TimePickerDialog (pSettingTime.this, myTimeSetListener, iHr, iMin, true);

			default: return null;
		}
	}
	
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			Year = String.valueOf(year);
			// Turns the picker's 0-based month back into the 1-based value that Save sends.
			Month = String.valueOf(monthOfYear+1);
			Day = String.valueOf(dayOfMonth);
			
			showDialog(10);
		}
	};

	private TimePickerDialog.OnTimeSetListener myTimeSetListener =new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int HourOfDay, int minute) {
			
			Hour = String.valueOf(HourOfDay);
			Minute = String.valueOf(minute);
			// The time picker has no seconds, so seconds reset to 0 and the label shows ":00".
			Second = String.valueOf(0);
			
			// The label uses the raw minute, so minute 5 shows as ":5:00".
			btn_Manual.setText(Year+"/"+Month+"/"+Day+"-"+Hour+":"+minute+":00");
			btn_Manual.setTextSize(23);
		}
	};
	
	public boolean isIPValid(String IP) {
		String regExpn = 
		"((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";
			
		final CharSequence inputStr = IP;		
		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);		
		Matcher matcher = pattern.matcher(inputStr);
		
		return matcher.matches();
	}
	
	public boolean isNumberValid(String num) {
		// Accepts 0 or a positive integer with no leading zero: "0" and "42" match, "007" and ""
		// do not.
		String regExpn0 = "(0|[1-9][0-9]*)";

		final CharSequence inputStr = num;		
		Pattern pattern0 = Pattern.compile(regExpn0, Pattern.CASE_INSENSITIVE);		
		Matcher matcher0 = pattern0.matcher(inputStr);
		
		return matcher0.matches();
	}	
		
	// Returns true when the text contains none of the disallowed characters
	public boolean isSpecialCharacter(String num) {
		// Inside the bracket, a ^ after the first position is literal, so ^ is disallowed along
		// with < > ' " & \ / : ? * |; an empty string matches, and "a:b" fails.
		String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
								
		final CharSequence inputStr = num;		
		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);		
		Matcher matcher = pattern.matcher(inputStr);
		
		return matcher.matches();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}	
	
	public class CustomTextWatcher implements TextWatcher {
		private View m_view;

		public CustomTextWatcher(View view) {
			super();
			m_view = view;
		}

		public void afterTextChanged(Editable s) {
			// Only the server field is watched; the switch ignores any other view id.
			switch (m_view.getId()) {	
				case R.id.txt_SycServer :
					isSpecialCH = isSpecialCharacter(s.toString());

					if (!isSpecialCH) {
						// Shows the error on the field itself as the user types, while Save
						// separately blocks on the same flag.
						txt_NTP.setError(getString(R.string.lblSycServer) + " " + getString(R.string.strUnAcceptable));
					}
					else {
						txt_NTP.setError(null);
					}
					break;
				default: {}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	
	public class MyOnTouch implements View.OnTouchListener {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
	    	return pageFlip(v, event);
	    }

	    // Hides the soft keyboard when the background is touched
	    public boolean pageFlip(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	                Log.d("onTouchEvent","ACTION_DOWN");
	                if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
	                	keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	            break;
	        }
	        return false;
	    }

	}
}
