/*
 * Shows two login options taken from Common's static fields and hides the camera-name table and
 * the auto-login box. OK writes both values back to Common and to the private "preferences" store
 * under INPUTIP and AUTOLOGIN, then closes the screen. Orientation is fixed when the screen is
 * created, and onDestroy drops the view references.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

public class pSettingsActivity extends Activity
{
	//------------------------------------------------------------------------
	private int m_nOrientation = -1;
	public String tag = "SETTINGS_ACT";

	public Button m_btnOK;
	public CheckBox m_chkUseIP;
	public CheckBox m_chkAutoLogin;

	public TableLayout m_tblChangeCameraName;
	public EditText    m_txtSelectedCamera;
	public Spinner     m_spnCamera;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		
		int Orientation = getResources().getConfiguration().orientation;
		// Fixes the screen to the orientation in effect at launch.
		setRequestedOrientation(Orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		m_chkUseIP = (CheckBox)findViewById(R.id.chkUseIP);
		m_chkUseIP.setChecked(Common.m_bUseIP);

		m_chkAutoLogin = (CheckBox)findViewById(R.id.chkAutoLogin);
		m_chkAutoLogin.setChecked(Common.isAutoLogin);
		// Hidden, but its checked state from Common.isAutoLogin is still saved when OK is pressed.
		m_chkAutoLogin.setVisibility(View.GONE);
	
		m_tblChangeCameraName = (TableLayout)findViewById(R.id.tblChangeCameraName);
		m_spnCamera = (Spinner) findViewById(R.id.cmbCameraName);
		m_txtSelectedCamera = (EditText)findViewById(R.id.txtSelection);
		m_btnOK = (Button)findViewById(R.id.btnOK);
		m_btnOK.setOnClickListener(btnListener);
		
		m_tblChangeCameraName.setVisibility(View.VISIBLE);
		// Net result: the table ends hidden.
		m_tblChangeCameraName.setVisibility(View.GONE);
	}

	//------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The first call requests the opposite of the current orientation (landscape requests
		// portrait), and later calls reuse the stored value.
		if(m_nOrientation == -1){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		setRequestedOrientation(m_nOrientation);
	}
	
	//------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home, back and menu all close the screen; returning false leaves the key unhandled here.
		if(keyCode == KeyEvent.KEYCODE_HOME || 
		   keyCode == KeyEvent.KEYCODE_BACK || 
		   keyCode == KeyEvent.KEYCODE_MENU){
	        finish();
	    }
		
		return false;
	}

	//------------------------------------------------------------------------
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	//------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	//------------------------------------------------------------------------
	@Override
	public void onPause()
	{
		super.onPause();
	}

	//------------------------------------------------------------------------
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	//------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		m_chkUseIP = null;
		m_chkAutoLogin = null;
		m_tblChangeCameraName = null;
		m_spnCamera = null;
		m_txtSelectedCamera = null;
		m_btnOK = null;
		System.gc();
	}

	//------------------------------------------------------------------------
	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	//------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_settings, menu);
		return true;
	}

	//------------------------------------------------------------------------
	private View.OnClickListener btnListener = new View.OnClickListener()
	{ 
		public void onClick(View v) {
			
			if(v == m_btnOK){
				// Common is updated first, so the rest of the app sees the new values at once;
				// commit then writes them to storage synchronously before finish.
				Common.m_bUseIP = m_chkUseIP.isChecked();
				Common.isAutoLogin = m_chkAutoLogin.isChecked();		
				SharedPreferences share=getSharedPreferences("preferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putBoolean("INPUTIP", Common.m_bUseIP);
				editor.putBoolean("AUTOLOGIN", Common.isAutoLogin);
				editor.commit();
				finish();
			}
		}
	};
}
