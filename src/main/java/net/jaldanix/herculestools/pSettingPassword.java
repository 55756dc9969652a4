/*
 * Lets the user set a new admin or client password, one at a time, each typed twice. Two check
 * boxes work as a switch that enables and clears one pair of fields and disables the other. A
 * shared text watcher follows each field, flags forbidden characters, and unlocks a confirm field
 * once its password field is typed into. On the change button the click handler compares the
 * active pair, passes the confirmed value through iHerculesTools.MD5, and hands the result to
 * iHerculesTools.SAVE_PASSWORD, whose boolean picks one of the numbered dialogs built in
 * onCreateDialog. Touches on the layout or scroll view hide the soft keyboard.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class pSettingPassword extends Activity
{	
	public String tag = "PASSWORD";
	
	public CheckBox chk_Admin;
	public CheckBox chk_Client;
	
	public EditText txt_Admin;
	public EditText txt_AdminConfirm;
	public EditText txt_Client;
	public EditText txt_ClientConfirm;
	
	public Button btn_ChangePwd;
	
	/**
	 * Set by the text watcher once the user types into the admin or client new-password field, and
	 * reset when the save-failure dialog is dismissed.
	 */
	public boolean isAdmin = false;
	public boolean isClient = false;
	
	/**
	 * Results of isPasswordValid for each field, kept by the text watcher; an empty field counts
	 * as OK.
	 */
	private boolean isAdminOK = false;
	private boolean isAdminCnfrmOK = false;
	private boolean isUserOK = false;
	private boolean isUserCnfrmOK = false;
	/**
	 * Cleared by the text watcher when a new-password field holds a forbidden character; 01 covers
	 * the admin field and 02 the client field. The change button checks both before saving
	 * anything, and they start true so an untouched screen passes that check.
	 */
	private boolean isSpecialCharacter01 = true;
	private boolean isSpecialCharacter02 = true;
	
    private ImageView btn_titleback1;
    private ImageView btn_titleback2;
    
    private InputMethodManager keyboard;
    
    private RelativeLayout m_pSettingPasswordLayout;
    private ScrollView m_scrlview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because the framework rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_password);
		
		// Get the UI components of Password setting
  	    chk_Admin = (CheckBox) findViewById(R.id.chk_Admin);
  	    // The listener is attached before the setChecked calls so that those calls run its enable
  	    // and disable logic; setChecked only fires it when the state actually changes.
  	    chk_Admin.setOnCheckedChangeListener(chkListener);
  	    chk_Admin.setChecked(false);
  	    
  	    chk_Client = (CheckBox) findViewById(R.id.chk_Client);
  	    chk_Client.setOnCheckedChangeListener(chkListener);
  	    chk_Client.setChecked(false);
  	    
  	    txt_Admin = (EditText) findViewById(R.id.txt_newAdmPwd);
  	    // Each field gets its own watcher instance that holds that field, so the shared watcher
  	    // code can tell from the view id which field changed.
  	    txt_Admin.addTextChangedListener(new CustomTextWatcher(txt_Admin));
  	    
  	    txt_AdminConfirm = (EditText) findViewById(R.id.txt_admPwdConfirm);
  	    txt_AdminConfirm.addTextChangedListener(new CustomTextWatcher(txt_AdminConfirm));
	    
  	    txt_Client = (EditText) findViewById(R.id.txt_newClientPwd);
  	    txt_Client.addTextChangedListener(new CustomTextWatcher(txt_Client));
	    
  	    txt_ClientConfirm = (EditText) findViewById(R.id.txt_clientPwdConfirm);
  	    txt_ClientConfirm.addTextChangedListener(new CustomTextWatcher(txt_ClientConfirm));
	    
  	    btn_ChangePwd = (Button) findViewById(R.id.btn_ChangePwd);
  	    btn_ChangePwd.setOnClickListener(btnListener);
  	    
  	    // Both confirm fields start disabled, but checking chk_Admin just below fires chkListener,
  	    // which enables the admin confirm field again and leaves the client pair disabled, so the
  	    // screen opens in admin mode.
  	    txt_AdminConfirm.setEnabled(false);
  	    txt_ClientConfirm.setEnabled(false);
  		
  	    chk_Admin.setChecked(true);
  	    txt_Admin.setText("");
  	    txt_AdminConfirm.setText("");
  	    
  		// Back button event
  		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
  		btn_titleback1.setOnClickListener(btnListener);
  		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
  		btn_titleback2.setOnClickListener(btnListener);
  		
  		// Fetched before the touch listeners below are attached, since MyOnTouch uses it to hide
  		// the keyboard.
  		keyboard = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
  		
  		// Hide the soft keyboard when touching outside the fields
  		m_pSettingPasswordLayout = (RelativeLayout) findViewById(R.id.settingpasswordlayout);
  		m_pSettingPasswordLayout.setOnTouchListener(new MyOnTouch());
  		
  		m_scrlview = (ScrollView) findViewById(R.id.sclview);
  		m_scrlview.setOnTouchListener(new MyOnTouch());

	}
		
	/**
	 * Keeps exactly one pair of fields active: checking a box enables and clears its pair and
	 * unchecks the other, and unchecking a box checks the other. Example: unchecking chk_Admin
	 * calls chk_Client.setChecked(true), which re-enters this listener for chk_Client. That branch
	 * disables and clears the admin pair and calls chk_Admin.setChecked(false), which does nothing
	 * because the box is already unchecked, so the recursion stops.
	 */
	private CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
				if (buttonView == chk_Admin)
				{
					if(chk_Admin.isChecked())
					{
						// Enable Admin password textviews when the button is checked
						txt_Admin.setEnabled(true);
						// Clearing text also fires the field's CustomTextWatcher, which sees an
						// empty string and sets the matching validity and forbidden-character
						// flags back to true.
						txt_Admin.setText("");
						txt_Admin.setError(null);		
						
						// Enable Admin password confirm textviews
						txt_AdminConfirm.setEnabled(true);
						txt_AdminConfirm.setText("");
						txt_AdminConfirm.setError(null);		
						
						// Uncheck Client password check box 
						chk_Client.setChecked(false);
						
						// Disable Client password textviews 
						txt_Client.setEnabled(false);
						txt_Client.setText("");
						txt_Client.setError(null);
						
						// Disable Client password confirm textviews
						txt_ClientConfirm.setEnabled(false);
						txt_ClientConfirm.setText("");		
						txt_ClientConfirm.setError(null);								
					}
					else
					{
						// Set Client password text views checked when Admin's checkbox is unchecked
						chk_Client.setChecked(true);
						
						// Only errors are cleared here; disabling and clearing the admin fields
						// happens in the chk_Client branch that the line above triggers.
						txt_Admin.setError(null);
						txt_AdminConfirm.setError(null);
					}
				}
				// Another check box is checked
				else if (buttonView == chk_Client)			
				{
					if(chk_Client.isChecked())
					{
						// Disable Admin password textviews
						txt_Admin.setEnabled(false);
						txt_Admin.setText("");
						txt_Admin.setError(null);	
						
						// Disable Admin password confirm textviews
						txt_AdminConfirm.setEnabled(false);
						txt_AdminConfirm.setText("");
						txt_AdminConfirm.setError(null);
						
						// Uncheck Admin password check box
						chk_Admin.setChecked(false);
						
						// Enable Client password textviews
						txt_Client.setEnabled(true);
						txt_Client.setText("");
						txt_Client.setError(null);	
						
						// Enable Client password confirm textviews
						txt_ClientConfirm.setEnabled(true);
						txt_ClientConfirm.setText("");					
						txt_ClientConfirm.setError(null);	
					}
					else
					{
						// Set Admin password text views checked when Client's checkbox is unchecked
						chk_Admin.setChecked(true);
						
						txt_Client.setError(null);
						txt_ClientConfirm.setError(null);
					}
				}
		}
	};	
		
	/**
	 * Handles the change button and both back arrows. All four fields are read up front. A pair
	 * counts as ready when its two values are equal and not empty, and the enabled state of the
	 * other pair's confirm field shows which mode is active.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			String pwdAdmin = txt_Admin.getText().toString();
			String adminConfirm = txt_AdminConfirm.getText().toString();
			String pwdUser = txt_Client.getText().toString();
			String userConfirm = txt_ClientConfirm.getText().toString();			
			
			if (v == btn_ChangePwd)
			{	
				// If either flag is false, a new-password field still holds a forbidden character,
				// so nothing is saved and dialog 4 reports it.
				if(isSpecialCharacter01 && isSpecialCharacter02)
				{

					// Do change Admin password only
					if(pwdAdmin.equals(adminConfirm) && !pwdAdmin.equals("") && !txt_ClientConfirm.isEnabled())
					{
						// The confirm value is hashed; it equals pwdAdmin here, so either gives
						// the same input.
						pwdAdmin = iHerculesTools.MD5(adminConfirm);						
						boolean result = iHerculesTools.SAVE_PASSWORD("Admin", pwdAdmin);
											
						// Save the admin password to Hercules
						if(result)
						{
							// Only an admin change updates Common.loginPwd, so it follows the new
							// admin hash; user changes leave it alone.
							Common.loginPwd = pwdAdmin;
							showDialog(1);						
						}
						else
						{
							showDialog(0);
						}
					}					
					// Do change User password only
					else if(pwdUser.equals(userConfirm) && !pwdUser.equals("") && !txt_AdminConfirm.isEnabled())
					{
						pwdUser = iHerculesTools.MD5(userConfirm);													
						boolean result = iHerculesTools.SAVE_PASSWORD("User", pwdUser);
						
						if(result)
						{
							showDialog(1);									
						}
						else
						{
							showDialog(0);
						}
					}
					// Do change User and Admin passwords
					else if(pwdAdmin.equals(adminConfirm) && !pwdAdmin.equals("") &&
							pwdUser.equals(userConfirm) && !pwdUser.equals("") &&
							!pwdAdmin.equals("") && !pwdUser.equals(""))
					{
						// Each code becomes 1 when its save returns true. Both failing shows
						// dialog 2, only the admin save succeeding shows dialog 3, and only the
						// user save succeeding shows dialog 4.
						int adminCode = 0;
						int userCode = 0;
						pwdAdmin = iHerculesTools.MD5(adminConfirm);						
						boolean result = iHerculesTools.SAVE_PASSWORD("Admin", pwdAdmin);
											
						// Save the admin password to Hercules
						if(result)
						{
							Common.loginPwd = pwdAdmin;
							adminCode = 1;					
						}		
					
						pwdUser = iHerculesTools.MD5(userConfirm);													
						result = iHerculesTools.SAVE_PASSWORD("User", pwdUser);											
				
						if(result)
						{
							userCode = 1;												
						}							

						if(adminCode == 0 && userCode == 0)
						{
							showDialog(2);
						}
						else if(adminCode != 0 && userCode == 0)
						{
							showDialog(3);
						}
						else if(adminCode == 0 && userCode != 0)
						{
							showDialog(4);
						}						
					}
					// Peculiar cases
					else if(txt_AdminConfirm.isEnabled() && !txt_ClientConfirm.isEnabled())
					{
						showDialog(2);
					}
					else if(txt_ClientConfirm.isEnabled() && !txt_AdminConfirm.isEnabled())
					{
						showDialog(3);
					}
					else
					{
						showDialog(2); 
					}
				}
				else
				{
					showDialog(4);
				}
			}
			else if (v == btn_titleback1 || v == btn_titleback2)
        	{
        		// Closes without setResult, so the caller gets the default RESULT_CANCELED unless
        		// a result was set earlier.
        		finish();
        	}
		}
	};
	
	/**
	 * Reports RESULT_OK to the caller and closes, the same steps the success dialog takes when
	 * acknowledged.
	 */
	public void onLeave()
	{
		setResult(RESULT_OK);
    	finish();
	}
	
	/**
	 * Builds the dialog for each id passed to showDialog. Id 0 means the save failed and 1 means
	 * success. Ids 2 and 3 give a format warning that clears all fields, 4 a forbidden-character
	 * warning that also clears them, and 5 a format warning that clears nothing. Each builder
	 * calls show() itself and also returns the dialog. The Activity keeps managed dialogs per id,
	 * so this runs only the first time an id is shown and later calls reuse that dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{    
		Dialog dialog = null;
		
	    switch(id)
	    {
	    case 0: // Saving the password failed
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cWarning)
	        .setMessage(getString(R.string.FuncNetError))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	// Resetting these lets the text watcher set them again on the next typing.
	            	isAdmin = false;
	            	isClient = false;
	                dialog.dismiss();
	            }
	        })
	        .show();
	        break;
	    case 1: 
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cInformation)
	        .setMessage(getString(R.string.FuncSucceed))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	dialog.dismiss();
	            	// Acknowledging success is the only path from the click handler that returns
	            	// RESULT_OK before closing.
	            	setResult(RESULT_OK);
	                finish();
	            }
	        })
	        .show();
	        break;
	    case 2:
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cWarning)
	        .setMessage(getString(R.string.FuncPwdFormatError))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	dialog.dismiss();
	            	// Clear all password fields
	        		txt_Admin.setText("");
	        		txt_AdminConfirm.setText("");
	        		txt_Client.setText("");
	        		txt_ClientConfirm.setText("");
	            }
	        })
	        .show();
	    	break;
	    case 3:
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cWarning)
	        .setMessage(getString(R.string.FuncPwdFormatError))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	dialog.dismiss();  
	            	// Clear all password fields
	        		txt_Admin.setText("");
	        		txt_AdminConfirm.setText("");
	        		txt_Client.setText("");
	        		txt_ClientConfirm.setText("");
	            }
	        })
	        .show();
	    	break;
	    case 4:
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cWarning)
	        .setMessage(getString(R.string.strUnAcceptable))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	// Clearing the fields matters after this warning: the new-password watchers
	            	// see empty strings and set isSpecialCharacter01 and 02 back to true, so the
	            	// next tap on the change button can pass the check.
	            	dialog.dismiss();  
	            	// Clear all password fields
	        		txt_Admin.setText("");
	        		txt_AdminConfirm.setText("");
	        		txt_Client.setText("");
	        		txt_ClientConfirm.setText("");
	            }
	        })
	        .show();
	    	break;
	    case 5:
	    	dialog = new AlertDialog.Builder(pSettingPassword.this)
	        .setIcon(R.drawable.ic_elook)
	        .setTitle(R.string.cWarning)
	        .setMessage(getString(R.string.FuncPwdFormatError))
	        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {            	
	            	dialog.dismiss();  
	            }
	        })
	        .show();
	    	break;
	    }
	    return dialog;
	}
	
	/**
	 * Called by the text watcher only for non-empty fields; its result decides whether each field
	 * shows the not-valid error.
	 */
	public boolean isPasswordValid(String password)
	{

		String regExpn =
			"[A-Za-z0-9]+";
			
		CharSequence inputStr = password;
		
		Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		
		// Every password is accepted here
		return true;
	}
	

	/**
	 * Returns true when the text contains none of these characters: < > ' " & \ / : ? * | ^. True
	 * therefore means the text is free of them. The caret is included because only the first ^ in
	 * a bracket class negates it and the rest are literal. An empty string matches the *
	 * quantifier, so it returns true. Examples: abc1 gives true, a&b gives false.
	 */
	public boolean isSpecialCharacter(String character)
	{
		String regExpn =
			"^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
			
		CharSequence inputStr = character;
		
		Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		
		if(matcher.matches())
			return true;
		else
			return false;
	}	
    
    /**
     * One watcher class serves all four fields; each instance keeps its field and switches on its
     * id. afterTextChanged runs for setText calls as well as for typing, while onTextChanged acts
     * only when the field has focus.
     */
    public class CustomTextWatcher implements TextWatcher
    {        
        private View m_view;       
        
        public CustomTextWatcher(View v)
        {
            m_view     = v;         
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            switch (m_view.getId())
            {       
	            case R.id.txt_newAdmPwd:
	            	// Tests whether the check box is enabled, not whether it is checked, so this
	            	// branch does not depend on which mode is selected.
	            	if(chk_Admin.isEnabled())
	            	{
		            	if(!txt_Admin.getText().toString().equals(""))
		            	{
							isAdminOK = isPasswordValid(s.toString());               	
		            	}
		            	else
						{
		            		isAdminOK = true;		
						}

						if(!isAdminOK)
						{	
							txt_Admin.setError(getString(R.string.lblNewAdminPwd) + " " + getString(R.string.lblIsNotValid));
						}
						else
						{
							txt_Admin.setError(null);
						}

						// Runs after the validity check, so it decides the final error on the
						// field: a forbidden character replaces any earlier error, and a clean
						// value clears it.
						isSpecialCharacter01 = isSpecialCharacter(s.toString());
						if(!isSpecialCharacter01)
						{
							txt_Admin.setError(getString(R.string.strUnAcceptable));
						}
						else
						{
							txt_Admin.setError(null);
						}					
	            	}	            	
	            	break;
	            case R.id.txt_admPwdConfirm:
	            	if(chk_Admin.isEnabled())
	            	{		            	
	            		// Confirm fields are not checked for forbidden characters; their content
	            		// matters only through the equality test in the click handler.
	            		if(!txt_AdminConfirm.getText().toString().equals(""))
	            		{
	            			isAdminCnfrmOK = isPasswordValid(s.toString());                	
	            		}
	            		else
	            		{
	            			isAdminCnfrmOK = true;		
	            		}
	            			
	    				if(!isAdminCnfrmOK)
	    				{	
	    					txt_AdminConfirm.setError(getString(R.string.lblCnfrmAdminPwd) + " " + getString(R.string.lblIsNotValid));
	    				}
	    				else
	    				{
	    					txt_AdminConfirm.setError(null);
	    				}
	            	}
	            	break;
	            case R.id.txt_newClientPwd:
	            	if(chk_Client.isEnabled())
	            	{	            		
	            		if(!txt_Client.getText().toString().equals(""))
	            		{
	            			isUserOK = isPasswordValid(s.toString());   
	            		}
	            		else
	            		{
	            			isUserOK = true;		
	            		}
	           			
	    				if(!isUserOK)
	    				{		
	    					txt_Client.setError(getString(R.string.lblNewClntPwd) + " " + getString(R.string.lblIsNotValid));
	    				}
	    				else
	    				{
	    					txt_Client.setError(null);
	    				}	
	    				
						isSpecialCharacter02 = isSpecialCharacter(s.toString());						
						if(!isSpecialCharacter02)
						{
							txt_Client.setError(getString(R.string.strUnAcceptable));
						}
						else
						{
							txt_Client.setError(null);
						}	    				
	            	}
	            	break;
	            case R.id.txt_clientPwdConfirm:
	            	if(chk_Client.isEnabled())
	            	{

	            		if(!txt_ClientConfirm.getText().toString().equals(""))
	            		{
	            			isUserCnfrmOK = isPasswordValid(s.toString());   
	            		}
	            		else
	            		{
	            			isUserCnfrmOK = true;
	            		}
	            		
	    				if(!isUserCnfrmOK)
	    				{	
	    					txt_ClientConfirm.setError(getString(R.string.lblCnfrmClntPwd) + " " + getString(R.string.lblIsNotValid));
	    				}
	    				else
	    				{
	    					txt_ClientConfirm.setError(null);
	    				}
	            	}	            	
	            	break;
            }        
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // if our view is focused it should be the view the user is typing in
            if (m_view.isFocused())
            {
                switch (m_view.getId())
                {    
                // Typing into a new-password field unlocks its confirm field. The confirm fields
                // have no case here, so this watcher never changes their enabled state.
                case R.id.txt_newAdmPwd:	            	
	            	txt_AdminConfirm.setEnabled(true);
	            	isAdmin = true;	            	
                	break;
                case R.id.txt_newClientPwd:
                	txt_ClientConfirm.setEnabled(true);	   
                	isClient = true;
                	break;
                	
                }
            }
        }
    }
    
   public class MyOnTouch implements View.OnTouchListener
   {
	@Override	
	public boolean onTouch(View v, MotionEvent event) 
	{		
		return pageFlip(v, event);
	}
	
	public boolean pageFlip(View v, MotionEvent event) 
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				Log.d("onTouchEvent", "ACTION_DOWN");
				// getCurrentFocus is null when no view has focus, and a detached view has no
				// window token; either case skips hiding.
				if (pSettingPassword.this.getCurrentFocus() != null && pSettingPassword.this.getCurrentFocus().getWindowToken() != null)
				{
					// HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
					keyboard.hideSoftInputFromWindow(pSettingPassword.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
		}
		
		// Returning false leaves the event unconsumed, so the scroll view still scrolls and other
		// views still react to the touch.
		return false;
	}
   }

}
