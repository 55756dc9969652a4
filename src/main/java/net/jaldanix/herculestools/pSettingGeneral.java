/*
 * Edits the gateway's general settings: it reads the first GeneralSetting from Common.SDK, fills
 * the name and the audio, auto-run and minimize flags into the form, and on OK writes a new
 * GeneralSetting back. A text watcher checks the name on every change and stores the result in
 * isSpecialCharacter, which Save consults before sending anything. The outcome of Save picks one
 * of the numbered dialogs, and the success and network-error dialogs close the screen with
 * RESULT_OK. Touches on the background hide the soft keyboard.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

public class pSettingGeneral extends Activity {

	public CheckBox Chk_AutoRun;
	public CheckBox Chk_Minimize;
	public CheckBox Chk_Audio;
	public EditText txt_GWName;
	public Button btn_OK;
	public String tag = "SETTING_GENERAL";
	private ImageView btn_titleback1, btn_titleback2;
	private RelativeLayout m_pSettingGeneralLayout;
	private ScrollView m_scrlview;
	private InputMethodManager keyboard;
	/**
	 * Result of the last name check, where true means acceptable; the watcher updates it on every
	 * text change, including the initial setText.
	 */
	private boolean isSpecialCharacter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_general);
		Common.SDK.LOAD_GATEWAY_NAME();

		// Assumes the SDK returns at least one entry; only the first is used.
		GeneralSetting pGeneralSetting = Common.SDK.GET_GENERAL_INFO().get(0);

		txt_GWName = (EditText) findViewById(R.id.txt_GWName);
		// The watcher is attached before setText, so the loaded name is checked at once and a
		// stored name with a rejected character is flagged before any edit.
		txt_GWName.addTextChangedListener(new CustomTextWatcher(txt_GWName));
		txt_GWName.setText(pGeneralSetting.HB_Name);

		Chk_Audio = (CheckBox) findViewById(R.id.chk_Audio);
		Chk_Audio.setOnCheckedChangeListener(chkListener);

		Chk_AutoRun = (CheckBox) findViewById(R.id.chk_AutoRun);
		Chk_AutoRun.setOnCheckedChangeListener(chkListener);

		Chk_Minimize = (CheckBox) findViewById(R.id.chk_Minimize);
		Chk_Minimize.setOnCheckedChangeListener(chkListener);

		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(btnListener);

		// Auto-run and minimize options only apply to Windows servers
		if (Common.SDK.GET_SERVER_TYPE().get(0).OS.equals("W")) {
			Chk_AutoRun.setVisibility(View.VISIBLE);
			Chk_Minimize.setVisibility(View.VISIBLE);
		} else {
			Chk_AutoRun.setVisibility(View.GONE);
			Chk_Minimize.setVisibility(View.GONE);
		}

		// Any value other than "0", such as "1", checks the box. Auto-run and minimize are set
		// even when hidden, so Save sends their loaded values back unchanged.
		if (pGeneralSetting.Audio.equals("0"))
			Chk_Audio.setChecked(false);
		else
			Chk_Audio.setChecked(true);

		if (pGeneralSetting.AutoRun.equals("0"))
			Chk_AutoRun.setChecked(false);
		else
			Chk_AutoRun.setChecked(true);

		if (pGeneralSetting.Minimize.equals("0"))
			Chk_Minimize.setChecked(false);
		else
			Chk_Minimize.setChecked(true);

		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);
		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);

		keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m_pSettingGeneralLayout = (RelativeLayout) findViewById(R.id.settinggenerallayout);
		m_pSettingGeneralLayout.setOnTouchListener(new MyOnTouch());
		m_scrlview = (ScrollView) findViewById(R.id.sclview);
		m_scrlview.setOnTouchListener(new MyOnTouch());
	}

	private void Save() {
		// A fresh object is filled from the form instead of editing the loaded one; flags are
		// written as "1" or "0", the same encoding onCreate reads.
		GeneralSetting pGeneralSetting = new GeneralSetting();
		pGeneralSetting.HB_Name = txt_GWName.getText().toString();

		pGeneralSetting.Audio = Chk_Audio.isChecked() ? "1" : "0";
		pGeneralSetting.AutoRun = Chk_AutoRun.isChecked() ? "1" : "0";
		pGeneralSetting.Minimize = Chk_Minimize.isChecked() ? "1" : "0";

		// Relies on the watcher's last result instead of checking the text again;
		// SAVE_GATEWAY_NAME returning true selects dialog 1, and false selects dialog 0.
		if (isSpecialCharacter) {
			if (Common.SDK.SAVE_GATEWAY_NAME(pGeneralSetting))
				showDialog(1);
			else
				showDialog(0);

		} else {
			showDialog(2);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case shows its dialog with show() before returning it; unknown ids return null.
		Dialog dialog = null;
		switch (id) {

		case 0: // Network Error
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook).setTitle(getString(R.string.cWarning)).setMessage(getString(R.string.FuncNetError)).setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Dialogs 0 and 1 both finish with RESULT_OK, while dialog 2 below keeps the
					// screen open so the name can be corrected.
					setResult(RESULT_OK);
					finish();
				}
			}).show();
			break;

		case 1: // Succeed
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook).setTitle(getString(R.string.cInformation)).setMessage(getString(R.string.FuncSucceed)).setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			}).show();
			break;
		case 2: // Unacceptable gateway name
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook).setTitle(getString(R.string.cWarning)).setMessage(getString(R.string.strUnAcceptable)).setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;

		default:
			break;
		}
		return dialog;
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View view) {

			if (view == btn_OK) {
				InputMethodManager aInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				aInputMethodManager.hideSoftInputFromWindow(pSettingGeneral.this.getCurrentFocus().getWindowToken(), 0);

				// The empty check is needed here because isSpecialCharact accepts the empty
				// string; an empty name shows dialog 2 without saving.
				if (!txt_GWName.getText().toString().equals("")) {
					Save();
				} else {
					showDialog(2);
				}
			} else if ((view == btn_titleback1) || (view == btn_titleback2)) {
				pSettingGeneral.this.finish();
			}

		}
	};

	/**
	 * Returns true when the text is empty or contains none of < > ' " & \ / : ? * | or ^; the
	 * repeated ^ inside the brackets is literal, so it is rejected too. For example, "Gate-01"
	 * gives true and "a/b" gives false.
	 */
	public boolean isSpecialCharact(String inputString) {
		if (inputString.equals("")) {
			return true;
		} else {

			String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
			CharSequence inputStr = inputString;
			Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
			final Matcher matcher = pattern.matcher(inputStr);

			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Chooses the check by the id of the view it was built with; only txt_GWName is handled, so
	 * the error flag and the field's error marker always follow its current text.
	 */
	public class CustomTextWatcher implements TextWatcher {

		private View m_view;

		public CustomTextWatcher(View view) {
			m_view = view;
		}

		@Override
		public void afterTextChanged(Editable arg0) {

			switch (m_view.getId()) {
			case R.id.txt_GWName:
				isSpecialCharacter = isSpecialCharact(arg0.toString());
				if (!isSpecialCharacter) {
					txt_GWName.setError(getString(R.string.strUnAcceptable));
				} else {
					txt_GWName.setError(null);
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * On the first touch of the layout or scroll view, hides the soft keyboard when a focused view
	 * has a window token. Returning false leaves the touch to the view, so scrolling still works.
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

					if (pSettingGeneral.this.getCurrentFocus() != null && pSettingGeneral.this.getCurrentFocus().getWindowToken() != null) {
						keyboard.hideSoftInputFromWindow(pSettingGeneral.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}
				break;
			}
			default: {
				break;
			}
			}

			return false;
		}
	}

	private CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {

		// Toggling a box does nothing here; its state is read only when Save runs.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView == Chk_Audio) {

			} else if (buttonView == Chk_AutoRun) {

			} else if (buttonView == Chk_Minimize) {

			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// System.gc() only asks the VM to collect and does not force it.
		System.gc();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

}
