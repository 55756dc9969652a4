/*
 * Shows the main settings menu: after a series of Common.SDK loads, it fills a list with localized
 * labels and opens the chosen settings screen. The menu has eight entries, or five when the first
 * server type reports OS "W" or "A". Label arrays and the click handler share one layout: the
 * label is at an even index and its screen class at the next odd index, so list position p maps to
 * class index 2p + 1. Back or Home returns to MainActivity, and an About button shows the product
 * version.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.Locale;

public class pMenuListActivity extends Activity {

	/**
	 * Alternating label and screen-class pairs in menu order; 16 items give 8 entries, and
	 * reordering must keep each pair together.
	 */
	private Object[] MenuList = { "Change Password", pSettingPassword.class, "General Settings  ", pSettingGeneral.class, "HermesDDS Settings", pSettingHermesDDS.class, "Device Settings", pDeviceListActivity.class, "Local Preview", pViewer.class, "Network Settings", pSettingNetwork.class, "Date/Time Settings",
			pSettingTime.class, 
			"Maintenance Settings", pMaintainActivity.class };

	/**
	 * Chinese labels in the same order as MenuList; only labels are read from here, while click
	 * targets always come from MenuList, so both arrays must keep matching order.
	 */
	private Object[] MenuList_TW = { "變更密碼", pSettingPassword.class, "一般設定", pSettingGeneral.class, "HermesDDS 設定", pSettingHermesDDS.class, "設備設定", pDeviceListActivity.class, "區網預覽", pViewer.class, "網路設定", pSettingNetwork.class, "時區設定", pSettingTime.class, 
			"維護設定", pMaintainActivity.class };

	private ImageButton m_btnAbout;
	public String tag = "MENU_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menulist);
		Common.SDK.LOAD_GATEWAY_NAME();
		Common.SDK.LOAD_DEVICE_TYPE();
		Common.SDK.LOAD_IP_INFO();
		Common.SDK.GET_TYPE();
		Common.SDK.LOAD_HERMES_LOGIN_STATE();
		Common.SDK.LOAD_DEVICE();
		Common.m_nTotalChannels = Common.SDK.Get_TotalChannelNumber();
		// An empty server-type list triggers one reconnect; if the list is still empty, the OS is
		// unknown and the full menu is listed.
		if (Common.SDK.GET_SERVER_TYPE().size() == 0) {
			Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Common.SDK.ReConnect();
		}
		// Queried again so that a reconnect's result counts; the empty string stands for no server
		// entry.
		String OS = Common.SDK.GET_SERVER_TYPE().size() == 0 ? "" : Common.SDK.GET_SERVER_TYPE().get(0).OS;
		// Sized to the number of labels shown: 16 / 2 = 8 for other servers, 8 - 3 = 5 for "W" or
		// "A", which keeps Change Password through Local Preview.
		CharSequence[] list;

		// Windows and Android servers do not offer the last three menu entries
		if (!OS.equals("W") && !OS.equals("A"))
			list = new CharSequence[MenuList.length / 2];
		else
			list = new CharSequence[MenuList.length / 2 - 3];
		Locale l = Locale.getDefault();
		Log.i(tag, "Language = " + l.getLanguage());

		// Only the language code is compared, so any zh locale, whatever its region, gets Chinese
		// labels. Either loop copies the first list.length labels from even indexes 0, 2, 4 and so
		// on.
		if (l.getLanguage().equals("zh")) {
			for (int i = 0; i < list.length; i++) {
				list[i] = (String) MenuList_TW[i * 2];
				Log.i(tag, "1: list[i] = " + list[i].toString());
			}

		}

		else {
			for (int i = 0; i < list.length; i++) {
				list[i] = (String) MenuList[i * 2];
				Log.i(tag, "2: list[i] = " + list[i].toString());
			}
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, list);
		ListView listView = (ListView) findViewById(R.id.listview01);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position p opens MenuList[2p + 1]; for example, position 4 reads index 9,
				// pViewer. Only the first entry starts without a result, and the others use
				// request code 1. Positions 5 to 7 cannot occur in a five-entry list.
				if (position == 0) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 2) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 3) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 4) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 5) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 6) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				} else if (position == 7) {
					Intent intent = new Intent(pMenuListActivity.this, (Class<?>) MenuList[position * 2 + 1]);
					pMenuListActivity.this.startActivityForResult(intent, 1);
				}

			}
		});

		m_btnAbout = (ImageButton) findViewById(R.id.btn_about);
		m_btnAbout.setOnClickListener(new ImageButton.OnClickListener() {

			public void onClick(View v) {
				Log.d(tag, "m_btnAbout click");
				AlertDialog.Builder AboutDialog = new AlertDialog.Builder(pMenuListActivity.this);

				AboutDialog.setIcon(R.drawable.ic_elook);
				AboutDialog.setTitle(getString(R.string.app_name));
				AboutDialog.setMessage(getString(R.string.app_name) + " " + Common.m_strProductVer + "\n\n" + getString(R.string.lblCopyRights));
				AboutDialog.setNeutralButton(R.string.cOK, null);
				AboutDialog.show();
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Always returns false, so the key counts as unhandled even after Back or Home has started
	 * MainActivity; the Menu key does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(tag, "EXIT!");
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing MainActivity in the task,
			// and finish() closes this menu as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(pMenuListActivity.this, MainActivity.class);
			pMenuListActivity.this.startActivity(intent);
			pMenuListActivity.this.finish();
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_elook).setTitle(R.string.cInformation).setMessage(R.string.sLogout).setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(pMenuListActivity.this, MainActivity.class);
					pMenuListActivity.this.startActivity(intent);
					pMenuListActivity.this.finish();
				}
			}).setNegativeButton(getString(R.string.cCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).show();
			break;

		default:
			break;
		}
		return dialog;
	}

}
