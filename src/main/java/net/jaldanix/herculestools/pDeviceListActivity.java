/*
 * Shows the configured channel slots from Common.SDK as a list, searches the network for cameras
 * to fill the free slots, and saves the user's choices back through Common.SDK. The slot count
 * comes from the first server type's Type string. Configured channels fill the first rows and the
 * rest show as "Empty". A search runs UPnP_Thread in the background to build
 * m_lstDeviceInfo_Searched, then posts to handler_upnp, which opens the multi-select dialog on the
 * UI thread. Add_UPnP_List and Delete both rebuild the full device list and hand it to
 * SAVE_DEVICE, then reload Common.m_nTotalChannels and the rows. mData, channelNO, checkMAX and
 * the searched list are shared by all these steps.
 */
package net.jaldanix.herculestools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class pDeviceListActivity extends ListActivity {

	/**
	 * Total slot count as text, set by getData from the first server type's Type; every use parses
	 * it with Integer.parseInt, so it must hold a decimal integer by the time any button is
	 * pressed.
	 */
	private String channelNO = "";
	private Button uPnP_searching_Button;
	
	//---- For OnVif ----------------------------------------------------
	private EditText txtID, txtPWD;
	/**
	 * Inflated once in onCreate and reused as the body of dialog 101; txtID and txtPWD are its two
	 * fields.
	 */
	private View Onvif_VIEW;
	/**
	 * Index into m_lstDeviceInfo_Searched whose account and password the OK button of dialog 101
	 * overwrites.
	 */
	private int Onvif_INDEX;

	/**
	 * Names of checked devices whose ONVIF load failed or returned no profile, each followed by
	 * three spaces; cleared whenever dialog 100 is built and shown by dialog 98.
	 */
	private String Onvif_ErrorList = "";
	// For Multi select

	private boolean[] arrCheck;
	/**
	 * Labels and check states of dialog 100, parallel by index to m_lstDeviceInfo_Searched.
	 */
	private CharSequence[] items;
	/**
	 * Free slots left while choosing: slot count minus configured channels, lowered by each check
	 * and raised by each uncheck. With 8 slots and 5 configured it starts at 3; a fourth check
	 * drives it to -1, which shows dialog 2 and makes OK refuse to save.
	 */
	private int checkMAX = 0;
	
	//---------------------------------------------------------------
	private ImageView btn_titleback1, btn_titleback2;

	//-------------Class--------------------------------------------
	// For UPnP
	private UPnP_Thread	UPnPThread;
	/**
	 * Spinner for dialog id 99; it cannot be cancelled by the user, so only dismissDialog(99)
	 * closes it.
	 */
	private ProgressDialog progressDialogLoading;
	
	// For UPnP
	private ArrayList<DeviceInfo> m_lstDeviceInfo_Searched = new ArrayList<DeviceInfo>();
	
	//--------------------------------------------------------
	private List<Map<String, Object>> mData;
	/**
	 * Reads mData at draw time, so code replaces mData and then calls setListAdapter again to make
	 * the list re-query its rows.
	 */
	DeviceList listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar is removed before setContentView, as the window feature must be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicesetting5);
		
		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(btnListener);		
		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(btnListener);	
		
		// Button
		uPnP_searching_Button = (Button) findViewById(R.id.butRefresh);
		// Header search button; the same logic is attached to each row's search button in getView.
		uPnP_searching_Button.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {/*搜尋*/
				// When every slot is already configured there is nothing to fill, so only the
				// over-limit notice is shown.
				if(Common.m_nTotalChannels == Integer.parseInt(channelNO)) 
					showDialog(2);
				else{
					// A search still running is interrupted and its reference dropped so that the
					// new thread is the one tracked.
					if(UPnPThread!=null && UPnPThread.isAlive()){
						UPnPThread.interrupt();
						UPnPThread = null;
					}
					// The cached selection dialog is removed so onCreateDialog rebuilds it from
					// the new results; the spinner stays up until handler_upnp dismisses it.
					removeDialog(100);
					showDialog(99); 

					UPnPThread = new UPnP_Thread(handler_upnp);
					UPnPThread.start();		
				}
			}
		});

		// Inflating the credentials view here lets dialog 101 and the check handler share the same
		// two fields.
		Onvif_VIEW = LayoutInflater.from(pDeviceListActivity.this).inflate(R.layout.activity_devicesetting4, null);
		txtID = (EditText) Onvif_VIEW.findViewById(R.id.txt_ID);
		txtPWD = (EditText) Onvif_VIEW.findViewById(R.id.txt_PWD);

		// Device types and devices are loaded first; the channel count read afterwards decides how
		// many rows getData fills from GET_DEVICE_INFO.
		Common.SDK.GET_TYPE();
		Common.SDK.LOAD_DEVICE();
		Common.m_nTotalChannels = Common.SDK.Get_TotalChannelNumber();
		
		// mData must exist before the adapter is attached, because getCount reads its size.
		mData = getData();
		listAdapter = new DeviceList(this);
		setListAdapter(listAdapter);
	}

	/**
	 * Runs when the edit or add screen returns, whatever the result code, and reloads everything
	 * since that screen may have saved changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Common.SDK.GET_TYPE();
		Common.SDK.LOAD_DEVICE();
		Common.m_nTotalChannels = Common.SDK.Get_TotalChannelNumber();
		mData = getData();
		// Reattaching the same adapter makes the list redraw from the new mData.
		setListAdapter(listAdapter);
	}

	/**
	 * Builds one row map per slot with keys "title" and "info". With Type "4" and 2 configured
	 * channels, rows 0 and 1 hold each device's name and IP and rows 2 and 3 are "Empty" with
	 * blank info.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		// Also refreshes channelNO, which the search buttons, checkMAX and this loop all depend
		// on.
		channelNO = Common.SDK.GET_SERVER_TYPE().get(0).Type;

		DeviceInfo tmp_DeviceInfo;

		// Handle the exist channel's data
		Common.SDK.Get_TotalChannelNumber();
		// Slot indexes at or above the configured count become placeholder rows.
		for (int ch = 0; ch < Integer.parseInt(channelNO); ch++) {
			// Handle the exist channel's data
			if (ch < Common.m_nTotalChannels) {
				// Channel ch of the loaded device list fills slot ch, so the configured channels
				// always take the first rows.
				tmp_DeviceInfo = Common.SDK.GET_DEVICE_INFO().get(ch);

				map = new HashMap<String, Object>();
				map.put("title", tmp_DeviceInfo.DeviceName);
				map.put("info", tmp_DeviceInfo.NetworkIP);
			}
			// For the empty device
			else {
				// getView matches this exact title to show only the add button on the row.
				map = new HashMap<String, Object>();
				map.put("title", "Empty");
				map.put("info", "");
			}
			list.add(map);
		}

		return list;
	}

	/**
	 * Shows the row id and the list's item text at that position in a long toast.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;

		Toast.makeText(
				pDeviceListActivity.this,
				"ID" + id + " - onItemClick - "
						+ listView.getItemAtPosition(position).toString(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Pops up the title and info of row i, whose values come from mData, behind a button with a
	 * literal label.
	 */
	public void showInfo(int i) {
		new AlertDialog.Builder(this)
				.setTitle((String) mData.get(i).get("title"))
				.setMessage((String) mData.get(i).get("info"))
				.setPositiveButton("button_txt",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Left empty, so a cached dialog is shown again unchanged; fresh content needs removeDialog
	 * first, as done for ids 100 and 98.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dlg, Bundle args) {
	}

	/**
	 * Builds the managed dialogs: 99 spinner, 100 device selection, 101 ONVIF credentials, 0 save
	 * failure, 1 success, 2 over the slot limit, 98 ONVIF failure list. Most builders also call
	 * show() and return the shown dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 99: {
			// Not cancellable by touch or back, so the user cannot leave while a search or save is
			// in progress.
			progressDialogLoading = new ProgressDialog(this);
			progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialogLoading.setMessage(getString(R.string.lblSysPlzWait));
			progressDialogLoading.setCanceledOnTouchOutside(false);
			progressDialogLoading.setCancelable(false);
			dialog = progressDialogLoading;
			break;
		}
		// Multi-select list of the devices found by the last search.
		case 100: {
			String tmp = "";
			// 動態繪製選單
			arrCheck = new boolean[m_lstDeviceInfo_Searched.size()];
			// Arrays are sized to the current search results, so the dialog must be rebuilt after
			// every search.
			items = new CharSequence[m_lstDeviceInfo_Searched.size()];

			// With no results the list is empty and the title alone tells the user no device was
			// found.
			if (m_lstDeviceInfo_Searched.size() == 0)
				tmp = getString(R.string.lblNoDevAvailable);
			for (int j = 0; j < m_lstDeviceInfo_Searched.size(); j++) {
				arrCheck[j] = false;
				items[j] = m_lstDeviceInfo_Searched.get(j).DeviceName;
			}

			// 設定選單最大值
			checkMAX = Integer.parseInt(channelNO) - Common.m_nTotalChannels;
			// A new selection starts a new ONVIF failure list.
			Onvif_ErrorList = "";

			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_elook).setTitle(tmp)
					.setCancelable(false)
					.setMultiChoiceItems(items, arrCheck, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							// Checking reduces the free slots; the box stays checked even past the
							// limit, and the limit is enforced again on OK.
							if (isChecked) {
								arrCheck[which] = true;
								// 做最大選單判斷
								checkMAX--;
								if (checkMAX < 0)
									showDialog(2);

								// Checked entries with ParentDeviceKey "608" (the key
								// Add_UPnP_List routes through LOAD_ONVIF) get the credentials
								// dialog, prefilled with the entry's current account and password.
								if (m_lstDeviceInfo_Searched.get(which).ParentDeviceKey.equals("608")) {
									Onvif_INDEX = which;
									txtID.setText(m_lstDeviceInfo_Searched.get(which).DeviceAccount);
									txtPWD.setText(m_lstDeviceInfo_Searched.get(which).DevicePassword);
									// Dialog 101 is cached after its first show, so later shows
									// reuse the same view and the values set just above.
									Add_Onvif(which);
								}
							} else {
								// Unchecking frees the slot again.
								arrCheck[which] = false;
								checkMAX++;
							}
						}
					})
					.setPositiveButton(getString(R.string.cOK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									// Only saves when the checks fit into the free slots;
									// otherwise the over-limit notice appears and the dialog stays
									// open.
									if (checkMAX >= 0) {
										// Add_UPnP_List runs synchronously on the UI thread
										// between the spinner's show and dismiss calls, including
										// any ONVIF loads.
										showDialog(99);
										Add_UPnP_List(arrCheck);
										dismissDialog(99);
										
										// Failed ONVIF devices were skipped in the save, so the
										// user is told their names.
										if(!Onvif_ErrorList.isEmpty()){
											Onvif_ErrorList += getString(R.string.NoOnvifData);
											showDialog(98);
									}
										// Clears the check flags so a reused dialog does not start
										// with the previous choices.
										for (int i = 0; i < m_lstDeviceInfo_Searched.size(); i++) {
											arrCheck[i] = false;
										}
										// Rows are rebuilt from the reloaded channel count so new
										// devices appear at once.
										mData = getData();
										setListAdapter(listAdapter);
									}
									else
										showDialog(2);
								}
							})
					.setNegativeButton(getString(R.string.cCancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
		
		// Lets the user edit the account and password of the ONVIF entry at Onvif_INDEX.
		case 101:	// 提示訊息視窗
			dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_elook)
						.setTitle(getString(R.string.lblPnP_defOnvifIDPWD))
						.setCancelable(false)
						.setView(Onvif_VIEW)
						.setPositiveButton(getString(R.string.cOK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// Writes the edited values into the searched entry, which
										// Add_UPnP_List later copies and passes to LOAD_ONVIF;
										// Cancel keeps the prefilled values.
										m_lstDeviceInfo_Searched.get(Onvif_INDEX).DeviceAccount = txtID.getText().toString();
										m_lstDeviceInfo_Searched.get(Onvif_INDEX).DevicePassword = txtPWD.getText().toString();
									}})
						.setNegativeButton(getString(R.string.cCancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										dialog.dismiss();
									}
								}).show();		
			break;
			
  	// Shown when SAVE_DEVICE reports failure in Add_UPnP_List or Delete.
  	case 0: // 不成功 儲存作業 失敗
	  	dialog = new AlertDialog.Builder(this)
	  				.setIcon(R.drawable.ic_elook)
	  				.setTitle(getString(R.string.cWarning))
					  .setCancelable(false)
					  .setMessage(getString(R.string.FuncNetError))
					  .setPositiveButton(getString(R.string.cOK),	new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog,int which) {
							  dialog.dismiss();
						  }
					  }).show();
	  	break;
		// Plain success notice that the user closes with OK.
		case 1: // 成功 儲存作業
	  	dialog = new AlertDialog.Builder(this)
	  				.setIcon(R.drawable.ic_elook)
	  				.setTitle(getString(R.string.cInformation))
					  .setCancelable(false)
					  .setMessage(getString(R.string.FuncSucceed))
					  .setPositiveButton(getString(R.string.cOK),	new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog,int which) {
							  dialog.dismiss();
						  }
					  }).show();
	  	break;
		// Shown when a search is asked for with every slot full, or when the checked devices
		// exceed the free slots.
		case 2:
			dialog = new AlertDialog.Builder(this)
			 .setIcon(R.drawable.ic_elook) 
			.setTitle(getString(R.string.cInformation))
			.setMessage(getString(R.string.FuncOverNum))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.cOK),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
          dialog.dismiss();
				}
		}).show();
			break;

    // Lists the devices whose ONVIF profile could not be loaded, followed by the NoOnvifData text.
    case 98:    // 提示
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_elook)
					.setTitle(getString(R.string.cWarning))
					.setCancelable(false)
					.setMessage(Onvif_ErrorList)
					.setPositiveButton(getString(R.string.cOK),	new DialogInterface.OnClickListener() {
						// 解除彈跳視窗; the next failure list is built anew
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(98);
						}
					}).show();
			break;

		}
		// Null for an unknown id, which makes showDialog fail for that id.
		return dialog;
	}
	// 新增UPnP資料
	private void Add_UPnP_List(boolean[] arrCheck) {
		// Closes the selection dialog before the slow save work begins.
		dismissDialog(100);

		//----------------------------------------------------------------------
		ArrayList<DeviceInfo> forUPnPadd = new ArrayList<DeviceInfo>();
		// After the copy loop ch equals the configured count and then serves as the last used
		// channel index when numbering new devices.
		int ch, i, total;
		DeviceInfo tmp_DeviceInfo;
		
		// SAVE_DEVICE receives the whole device list, so every configured channel is copied in
		// first or it would be dropped by the save.
		for(ch=0; ch < Common.m_nTotalChannels; ch++){
			if (ch < Common.m_nTotalChannels) {
				tmp_DeviceInfo = new DeviceInfo();
				DeviceInfo tmp = Common.SDK.GET_DEVICE_INFO().get(ch);
				tmp_DeviceInfo.ChNumber = tmp.ChNumber;
				tmp_DeviceInfo.DeviceName = tmp.DeviceName;
				tmp_DeviceInfo.NetworkIP = tmp.NetworkIP;
				tmp_DeviceInfo.NetworkPort = tmp.NetworkPort;
				tmp_DeviceInfo.DeviceAccount = tmp.DeviceAccount;
				tmp_DeviceInfo.DevicePassword = tmp.DevicePassword;
				tmp_DeviceInfo.DeviceLib = tmp.DeviceLib;
				tmp_DeviceInfo.StreamPort = tmp.StreamPort;

				// The MAC is emptied both on the copy and on the loaded SDK entry itself.
				tmp.MAC = tmp_DeviceInfo.MAC = "";
				
				tmp_DeviceInfo.DeviceKey = tmp.DeviceKey;
				tmp_DeviceInfo.ParentDeviceKey = tmp.ParentDeviceKey;
				tmp_DeviceInfo.VideoChannel = tmp.VideoChannel;
				tmp_DeviceInfo.DetailXML = tmp.DetailXML;
				tmp_DeviceInfo.StreamXML = tmp.StreamXML;
				tmp_DeviceInfo.D_VEncodeType = tmp.D_VEncodeType;
				tmp_DeviceInfo.D_VideoSize = tmp.D_VideoSize;
				tmp_DeviceInfo.D_Profile = tmp.D_Profile;
				tmp_DeviceInfo.D_StreamParam = tmp.D_StreamParam;
				tmp_DeviceInfo.D_Type = tmp.D_Type;
				tmp_DeviceInfo.L_VEncodeType = tmp.L_VEncodeType; 
				tmp_DeviceInfo.L_VideoSize = tmp.L_VideoSize; 
				tmp_DeviceInfo.L_Profile = tmp.L_Profile; 
				tmp_DeviceInfo.L_StreamParam = tmp.L_StreamParam; 
				tmp_DeviceInfo.L_Type = tmp.L_Type;
				forUPnPadd.add(tmp_DeviceInfo);
			}}
		
		// Nothing is saved when the search list is empty.
		total = m_lstDeviceInfo_Searched.size();
		if (total > 0) {
			for (i = 0; i < total; i++) {
				 Log.i("DeviceListACT", "arrCheck["+i+"] = "+arrCheck[i]+", DeviceName = "+m_lstDeviceInfo_Searched.get(i).DeviceName);
				 
				// Only checked entries are added; arrCheck is indexed in step with
				// m_lstDeviceInfo_Searched.
				if(arrCheck[i]){
					DeviceInfo dlg_lstUPnP = m_lstDeviceInfo_Searched.get(i);
					// New channels are numbered ch+1, with ch reset to the list size after each
					// pick: with 3 configured, picks at indexes 0 and 2 become "4" and "5".
					tmp_DeviceInfo = new DeviceInfo();
					// Reset clears the fresh object before the searched entry's fields are copied
					// in.
					tmp_DeviceInfo.Reset();
					
					// Put the info to SDK loading.
					tmp_DeviceInfo.ChNumber = String.valueOf(ch+1);
					tmp_DeviceInfo.DeviceName = dlg_lstUPnP.DeviceName;
					tmp_DeviceInfo.NetworkIP = dlg_lstUPnP.NetworkIP;
					tmp_DeviceInfo.NetworkPort = dlg_lstUPnP.NetworkPort;
					tmp_DeviceInfo.DeviceAccount = dlg_lstUPnP.DeviceAccount;
					tmp_DeviceInfo.DevicePassword = dlg_lstUPnP.DevicePassword;
					tmp_DeviceInfo.DeviceLib = dlg_lstUPnP.DeviceLib;
					tmp_DeviceInfo.ParentDeviceKey = dlg_lstUPnP.ParentDeviceKey;
					// Every added device uses video channel "1".
					tmp_DeviceInfo.VideoChannel = "1";
					tmp_DeviceInfo.MAC = dlg_lstUPnP.MAC;
					tmp_DeviceInfo.StreamPort = dlg_lstUPnP.StreamPort;
					tmp_DeviceInfo.DeviceKey = dlg_lstUPnP.DeviceKey;
					tmp_DeviceInfo.D_VEncodeType = dlg_lstUPnP.D_VEncodeType;
					tmp_DeviceInfo.D_VideoSize = dlg_lstUPnP.D_VideoSize;
					tmp_DeviceInfo.D_StreamParam  = dlg_lstUPnP.D_StreamParam;
					tmp_DeviceInfo.D_Profile = dlg_lstUPnP.D_Profile;
					tmp_DeviceInfo.D_Type = dlg_lstUPnP.D_Type;
					tmp_DeviceInfo.L_VEncodeType = dlg_lstUPnP.L_VEncodeType; 
					tmp_DeviceInfo.L_VideoSize = dlg_lstUPnP.L_VideoSize; 
					tmp_DeviceInfo.L_StreamParam  = dlg_lstUPnP.L_StreamParam; 				
					tmp_DeviceInfo.L_Profile = dlg_lstUPnP.L_Profile;
					tmp_DeviceInfo.L_Type = dlg_lstUPnP.L_Type;
					
					// ONVIF devices need their profile loaded before saving
					if(dlg_lstUPnP.ParentDeviceKey.equals("608")){
						// LOAD_ONVIF returning false, or true with no profile in GET_ONVIF_INFO,
						// puts the device name on the failure list and leaves it out of the save.
						Log.i("pDeviceListActivity", "Start to load ONVIF.");
						if(Common.SDK.LOAD_ONVIF(tmp_DeviceInfo)){
							if(Common.SDK.GET_ONVIF_INFO().size()==0){							
								Onvif_ErrorList += tmp_DeviceInfo.DeviceName + "   ";							
							}else{
								// The first profile supplies both stream settings: its encode
								// type, its size as width "x" height (1280 and 720 give
								// "1280x720"), its token as the profile, and type "1".
								ONVIF tmp_Profile = Common.SDK.GET_ONVIF_INFO().get(0);
								tmp_DeviceInfo.StreamPort = "0";
								tmp_DeviceInfo.D_VEncodeType = tmp_Profile.EncodeType;
								tmp_DeviceInfo.D_VideoSize = String.valueOf(tmp_Profile.Width)+"x"+tmp_Profile.Height; 
								tmp_DeviceInfo.D_Profile = tmp_Profile.Token;
								tmp_DeviceInfo.D_StreamParam = ""; 
								tmp_DeviceInfo.D_Type = "1";
								tmp_DeviceInfo.L_VEncodeType = tmp_Profile.EncodeType;
								tmp_DeviceInfo.L_VideoSize = String.valueOf(tmp_Profile.Width)+"x"+tmp_Profile.Height;
								tmp_DeviceInfo.L_Profile = tmp_Profile.Token;
								tmp_DeviceInfo.L_StreamParam = "";
								tmp_DeviceInfo.L_Type = "1";

								// Dumps every field of the ONVIF entry to the debug log before it
								// is queued.
								Log.d("DeviceList", "tmp.ChNumber = "+tmp_DeviceInfo.ChNumber);
								Log.d("DeviceList", "tmp.DeviceName = "+tmp_DeviceInfo.DeviceName);
								Log.d("DeviceList", "tmp.DeviceAccount = "+tmp_DeviceInfo.DeviceAccount);
								Log.d("DeviceList", "tmp.NetworkIP = "+tmp_DeviceInfo.NetworkIP);
								Log.d("DeviceList", "tmp.NetworkPort = "+tmp_DeviceInfo.NetworkPort);
								Log.d("DeviceList", "tmp.DeviceLib = "+tmp_DeviceInfo.DeviceLib);
								Log.d("DeviceList", "tmp.DeviceKey = "+tmp_DeviceInfo.DeviceKey);
								Log.d("DeviceList", "tmp.ParentDeviceKey = "+tmp_DeviceInfo.ParentDeviceKey);
								Log.d("DeviceList", "tmp.VideoChannel = "+tmp_DeviceInfo.VideoChannel);
								Log.d("DeviceList", "tmp.DetailXML = "+tmp_DeviceInfo.DetailXML);
								Log.d("DeviceList", "tmp.StreamXML = "+tmp_DeviceInfo.StreamXML);
								
								Log.d("DeviceList", "tmp.StreamPort = "+tmp_DeviceInfo.StreamPort);
								Log.d("DeviceList", "tmp.D_VEncodeType = "+tmp_DeviceInfo.D_VEncodeType);
								Log.d("DeviceList", "tmp.D_VideoSize = "+tmp_DeviceInfo.D_VideoSize);
								Log.d("DeviceList", "tmp.D_StreamParam = "+tmp_DeviceInfo.D_StreamParam);
								Log.d("DeviceList", "tmp.D_Profile = "+tmp_DeviceInfo.D_Profile);
								Log.d("DeviceList", "tmp.D_Type = "+tmp_DeviceInfo.D_Type);
								Log.d("DeviceList", "tmp.L_VEncodeType = "+tmp_DeviceInfo.L_VEncodeType);
								Log.d("DeviceList", "tmp.L_VideoSize = "+tmp_DeviceInfo.L_VideoSize);
								Log.d("DeviceList", "tmp.L_StreamParam = "+tmp_DeviceInfo.L_StreamParam);
								Log.d("DeviceList", "tmp.L_Profile = "+tmp_DeviceInfo.L_Profile);
								Log.d("DeviceList", "tmp.L_Type = "+tmp_DeviceInfo.L_Type);
								Log.d("DeviceList", "tmp.MAC = "+tmp_DeviceInfo.MAC);
								// ONVIF entries are queued only after a profile is found.
								forUPnPadd.add(tmp_DeviceInfo);
							}
						}else{
							Onvif_ErrorList += tmp_DeviceInfo.DeviceName + "   ";
						}
					}else{
						forUPnPadd.add(tmp_DeviceInfo);
					}							
					// Keeps the next channel number one past the last queued entry, whether or not
					// this pick was queued.
					ch = forUPnPadd.size();
					}
			}
			// 儲存設定值
			if (Common.SDK.SAVE_DEVICE(forUPnPadd)) {
				// A successful save is reloaded so Common.m_nTotalChannels matches what was
				// stored.
				Common.SDK.LOAD_DEVICE();
				Common.m_nTotalChannels = Common.SDK.Get_TotalChannelNumber();
			} else
				showDialog(0);
		}
	}

		// For UPnP
	private void Query_UPnP() {
		// The three discovery lists must be loaded before UPnP_Thread reads GET_UPnP_Hercules,
		// GET_UPnP_Onvif and GET_UPnP_UPnP.
		Common.SDK.LOAD_UPnP_Hercules();
		Common.SDK.LOAD_UPnP_Onvif();
		Common.SDK.LOAD_UPnP_UPnP();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Rows are rebuilt on every resume, so changes stored while the screen was away show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mData = getData();
		setListAdapter(listAdapter);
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
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may close and
	 * open dialogs.
	 */
	final Handler handler_upnp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// UPnP_Thread always sends -1 from its finally block, so every finished search takes
			// this branch.
			int total = msg.getData().getInt("total");
			if(total <= 0){ // over
				UPnPThread.interrupt();
				dismissDialog(99);
				// Free slots are recomputed from the current counts before the selection dialog is
				// built.
				checkMAX = Integer.parseInt(channelNO) - Common.m_nTotalChannels ; 
				showDialog(100);
			}
		}
	};
	
	// Loads the ONVIF info of a copy of the given device.
	public class LoadOnvif_Thread extends Thread{
		DeviceInfo dev_info = new DeviceInfo();		
		/**
		 * Copies the fields one by one so the thread works on its own object; VideoChannel is
		 * forced to "1" as in Add_UPnP_List.
		 */
		public LoadOnvif_Thread(DeviceInfo temp){
			dev_info.ChNumber = temp.ChNumber;
			dev_info.DeviceName = temp.DeviceName;
			dev_info.NetworkIP = temp.NetworkIP;
			dev_info.NetworkPort = temp.NetworkPort;
			dev_info.DeviceAccount = temp.DeviceAccount;
			dev_info.DevicePassword = temp.DevicePassword;
			dev_info.DeviceLib = temp.DeviceLib;
			dev_info.ParentDeviceKey = temp.ParentDeviceKey;
			dev_info.VideoChannel = "1";
			dev_info.MAC = temp.MAC;
			dev_info.StreamPort = temp.StreamPort;
			dev_info.DeviceKey = temp.DeviceKey;
			dev_info.D_VEncodeType = temp.D_VEncodeType;
			dev_info.D_VideoSize = temp.D_VideoSize;
			dev_info.D_StreamParam  = temp.D_StreamParam;
			dev_info.D_Profile = temp.D_Profile;
			dev_info.D_Type = temp.D_Type;
			dev_info.L_VEncodeType = temp.L_VEncodeType; 
			dev_info.L_VideoSize = temp.L_VideoSize; 
			dev_info.L_StreamParam  = temp.L_StreamParam; 				
			dev_info.L_Profile = temp.L_Profile;
			dev_info.L_Type = temp.L_Type;
		}
		
		@Override
		public void run() {
			// The result of LOAD_ONVIF is not read here.
			Common.SDK.LOAD_ONVIF(dev_info);
			super.run();
		}
	}	
	
	// For UPnP
	private class UPnP_Thread extends Thread{
			/**
			 * Handler that receives the completion message; the thread touches no views itself.
			 */
			Handler mHandler;
		    
	    UPnP_Thread(Handler h){
	    	mHandler = h;
	    }
	    
	    @Override
			public void run(){ 
	    	try{
	    	// The shared result list is emptied first and is read by dialog 100 only after the
	    	// completion message arrives.
	    	m_lstDeviceInfo_Searched.clear();
				DeviceInfo tmp_DeviceInfo;
				DeviceInfo tmpDeviceInfo = null;
				int ch;
				
				// Discovery runs on this background thread, so blocking network calls stay off the
				// UI thread.
				Query_UPnP();
				int UPnP_size = 0;
				boolean is_existed = false;
				// Hercules
	      UPnP_size = Common.SDK.GET_UPnP_Hercules().size();
				if (UPnP_size > 0) {
					DeviceType CamType = null;
					int i, j;
					for (i = 0; i < UPnP_size; i++) {
						UPnPInfo_Hercules UPnP_tmpDeviceInfo = Common.SDK.GET_UPnP_Hercules().get(i);
						ArrayList<DeviceType> arr_camTypes = Common.SDK.GET_DEVICE_TYPE();
						// Takes the first type whose DeviceKey matches, or where both sides report
						// model "eLookMobileCam"; if none matches, CamType stays the last type in
						// the list.
						for (j = 0; j < arr_camTypes.size(); j++) {
							CamType = arr_camTypes.get(j);
							if (CamType.DeviceKey.equals(UPnP_tmpDeviceInfo.DeviceKey) ||
								(CamType.DeviceModel.equals("eLookMobileCam") &&
								UPnP_tmpDeviceInfo.ModelNumber.equals("eLookMobileCam"))){
								break;
							}
						}

						// 判斷資料是否重複
						is_existed = false;
						// An IP already in the results counts as a duplicate and is skipped.
						Iterator<DeviceInfo> iter = m_lstDeviceInfo_Searched.iterator();
						while (iter.hasNext()) {
							if (iter.next().NetworkIP.equals(UPnP_tmpDeviceInfo.IP))
								is_existed = true;
						}
	          boolean isConfigured = false;
						// 判斷資料是否重複
						if (!is_existed) {
							// An IP already stored as a configured channel is skipped too.
							for (ch = 0; ch < Common.m_nTotalChannels; ch++) {
								tmpDeviceInfo = Common.SDK.GET_DEVICE_INFO().get(ch);
								if (UPnP_tmpDeviceInfo.IP.equals(tmpDeviceInfo.NetworkIP)) {
									isConfigured = true;
									break;
								}
							}

							if(!isConfigured){
								String[] strIP = UPnP_tmpDeviceInfo.IP.split("\\.");
								
								// 針對不同的機型給不同的設定Key值
								tmp_DeviceInfo = new DeviceInfo();

								tmp_DeviceInfo.NetworkIP = UPnP_tmpDeviceInfo.IP;
								tmp_DeviceInfo.NetworkPort = UPnP_tmpDeviceInfo.Port;

								tmp_DeviceInfo.DeviceName = CamType.DeviceModel + "-" + strIP[2] + "-" + strIP[3] + "-"
										+ UPnP_tmpDeviceInfo.Port;

								tmp_DeviceInfo.MAC = UPnP_tmpDeviceInfo.MAC;
								tmp_DeviceInfo.DeviceAccount = CamType.DeviceAccount;
								tmp_DeviceInfo.DevicePassword = CamType.DevicePassword;
								tmp_DeviceInfo.DeviceLib = CamType.DeviceLib;
								// The own key is left empty while ParentDeviceKey takes the
								// matched type's key, which the selection dialog and Add_UPnP_List
								// branch on.
								tmp_DeviceInfo.DeviceKey = "";
								tmp_DeviceInfo.ParentDeviceKey = CamType.DeviceKey;
								tmp_DeviceInfo.DeviceNode = "";
								tmp_DeviceInfo.DetailXML = "";
								tmp_DeviceInfo.StreamPort = "0";

								tmp_DeviceInfo.D_VEncodeType = "";
								tmp_DeviceInfo.D_VideoSize = ""; 
								tmp_DeviceInfo.D_StreamParam = ""; 
								tmp_DeviceInfo.D_Profile = ""; 
								// Type "-1" with empty stream fields marks a device that has no
								// stream settings yet.
								tmp_DeviceInfo.D_Type = "-1"; 

								tmp_DeviceInfo.L_VEncodeType = "";
								tmp_DeviceInfo.L_VideoSize = ""; 	
								tmp_DeviceInfo.L_StreamParam = ""; 
								tmp_DeviceInfo.L_Profile = ""; 
								tmp_DeviceInfo.L_Type = "-1";

								// 新增
								m_lstDeviceInfo_Searched.add(tmp_DeviceInfo);	
							}
						}
					}  // end for (i = 0; i < UPnP_size; i++)
				}
				
				//Then onvif.
				UPnP_size = Common.SDK.GET_UPnP_Onvif().size();
				// ONVIF results are handled second; they carry a service URL instead of a separate
				// IP and port.
				if (UPnP_size > 0) {
					DeviceType CamType = null;
					int i,j;					
					for (i = 0; i < UPnP_size; i++) {
						UPnPInfo_Onvif UPnP_tmpDeviceInfo = Common.SDK.GET_UPnP_Onvif().get(i);
						String ONVIF_url = UPnP_tmpDeviceInfo.XAddr;						
						
						// 判斷資料是否重複
						is_existed = false;
						Iterator<DeviceInfo> iter;
						
						ArrayList<DeviceType> arr_camTypes = Common.SDK.GET_DEVICE_TYPE();
						// Every ONVIF device uses the first type whose maker is "ONVIF".
						for (j = 0; j < arr_camTypes.size(); j++) {
							CamType = arr_camTypes.get(j);
							if (CamType.DeviceMaker.equals("ONVIF")){
								break;
							}
						}
						
						String tmp_IP = "";
						String[] tmp_Port, tmp_Model, tmp_IP_arr; 
						
						// Skip IPv6 addresses
						if(!ONVIF_url.contains("::")){
							// For the URL shown, splitting on "//", then on dots, then the fourth
							// part on ":" gives "107" and "49152/Profile/0", so the port is
							// "49152". A URL with no colon after the host gets port "80", and the
							// last octet is cut at the first slash.
							tmp_IP_arr = ONVIF_url.split("//"); // http://192.168.77.107:49152/Profile/0
							tmp_IP_arr = tmp_IP_arr[1].split("\\.");
							tmp_Model = tmp_IP_arr[3].split(":");
							if(tmp_Model.length==1){
								tmp_Port = "80/".split("/");
								tmp_Model = tmp_Model[0].split("/");
							}
							else
								tmp_Port = tmp_Model[1].split("/");
							
							tmp_IP = tmp_IP_arr[0]+"."+tmp_IP_arr[1]+"."+tmp_IP_arr[2]+"."+tmp_Model[0];
						}
						else continue;
					
						// Duplicate check against results already collected, using the IP parsed
						// from the URL.
						iter = m_lstDeviceInfo_Searched.iterator();
						while (iter.hasNext()) {
							if (iter.next().NetworkIP.equals(tmp_IP))
								is_existed = true;
						}

						// 判斷資料是否重複
						if (!is_existed) {

							boolean isConfigured = false;
							// Skips devices whose IP is already a configured channel.
							for (ch = 0; ch < Common.m_nTotalChannels; ch++) {
								tmpDeviceInfo = Common.SDK.GET_DEVICE_INFO().get(ch);
								if (tmp_IP.equals(tmpDeviceInfo.NetworkIP)) {
									isConfigured = true;
									break;
								}
							}

							if(!isConfigured){								
								// 針對不同的機型給不同的設定Key值
								tmp_DeviceInfo = new DeviceInfo();
								// Same address as tmp_IP; for the sample URL the name becomes
								// model plus "-77-107-49152".
								tmp_DeviceInfo.NetworkIP = tmp_IP_arr[0]+"."+tmp_IP_arr[1]+"."+tmp_IP_arr[2]+"."+tmp_Model[0];
								tmp_DeviceInfo.NetworkPort = tmp_Port[0];
								tmp_DeviceInfo.DeviceName = CamType.DeviceModel + "-" + tmp_IP_arr[2] + "-" + tmp_Model[0]
											+ "-" + tmp_Port[0];
								tmp_DeviceInfo.DeviceAccount = CamType.DeviceAccount;
								tmp_DeviceInfo.DevicePassword = CamType.DevicePassword;
								tmp_DeviceInfo.DeviceLib = CamType.DeviceLib;
								tmp_DeviceInfo.ParentDeviceKey = CamType.DeviceKey;
								tmp_DeviceInfo.DeviceNode = "";
								tmp_DeviceInfo.StreamPort = "0";

								// Type "1" matches the ONVIF entries built in Add_UPnP_List; the
								// stream fields keep the DeviceInfo defaults.
								tmp_DeviceInfo.D_Type = "1";
								tmp_DeviceInfo.L_Type = "1";

								// 新增
								m_lstDeviceInfo_Searched.add(tmp_DeviceInfo);
							}
						} // end if(!is_existed)
					} // end for (i = 0; i < UPnP_size; i++)
				}
				
				// Then UPnP.
				UPnP_size = Common.SDK.GET_UPnP_UPnP().size();
				// Plain UPnP results are handled last and matched to a type by DeviceKey only.
				if (UPnP_size > 0) {
					DeviceType CamType = null;
					int i, j;					
					for (i = 0; i < UPnP_size; i++) {
						UPnPInfo_UPnP UPnP_tmpDeviceInfo = Common.SDK.GET_UPnP_UPnP().get(i);
						
						ArrayList<DeviceType> arr_camTypes = Common.SDK.GET_DEVICE_TYPE();
						for (j = 0; j < arr_camTypes.size(); j++) {
							CamType = arr_camTypes.get(j);
							if (CamType.DeviceKey.equals(UPnP_tmpDeviceInfo.DeviceKey)){
								break;
							}
						}
						
						String[] strIP = UPnP_tmpDeviceInfo.IP.split("\\.");
						// 判斷資料是否重複
						is_existed = false;
						Iterator<DeviceInfo> iter = m_lstDeviceInfo_Searched.iterator();
						while (iter.hasNext()) {
							if (iter.next().NetworkIP.equals(UPnP_tmpDeviceInfo.IP))
								is_existed = true;
						}

						boolean isConfigured = false;
						// Find the same IP.
						// 判斷資料是否重複
						if (!is_existed) {
							for (ch = 0; ch < Common.m_nTotalChannels; ch++) {
								tmpDeviceInfo = Common.SDK.GET_DEVICE_INFO().get(ch);
								if (UPnP_tmpDeviceInfo.IP.equals(tmpDeviceInfo.NetworkIP)) {
									isConfigured = true;
									break;
								}
							}

							if(!isConfigured){
								// 針對不同的機型給不同的設定Key值
								tmp_DeviceInfo = new DeviceInfo();
								tmp_DeviceInfo.NetworkIP = UPnP_tmpDeviceInfo.IP;
								// The port is fixed at "80" because this result carries none.
								tmp_DeviceInfo.NetworkPort = "80";
								tmp_DeviceInfo.DeviceName = CamType.DeviceModel + "-" + strIP[2]
											+ "-" + strIP[3] + "-" + tmp_DeviceInfo.NetworkPort;
								tmp_DeviceInfo.DeviceAccount = CamType.DeviceAccount;
								tmp_DeviceInfo.DevicePassword = CamType.DevicePassword;
								tmp_DeviceInfo.DeviceLib = CamType.DeviceLib;
								tmp_DeviceInfo.ParentDeviceKey = CamType.DeviceKey;
								tmp_DeviceInfo.DeviceNode = "";
								// The MAC is emptied on the discovery entry and then copied, so
								// the result has an empty MAC.
								UPnP_tmpDeviceInfo.Mac = "";
								tmp_DeviceInfo.MAC = UPnP_tmpDeviceInfo.Mac;
								tmp_DeviceInfo.DetailXML = "";
								tmp_DeviceInfo.StreamPort = "0";

								// Device keys 624, 626 and 628 get no default stream settings.
								if (CamType.DeviceKey.equals("624") ||
										CamType.DeviceKey.equals("626") ||
										CamType.DeviceKey.equals("628")
								) {
									tmp_DeviceInfo.D_VEncodeType = "";
									tmp_DeviceInfo.D_VideoSize = "";
									tmp_DeviceInfo.D_StreamParam = "";
									tmp_DeviceInfo.D_Profile = "";
									tmp_DeviceInfo.D_Type = "-1";

									tmp_DeviceInfo.L_VEncodeType = "";
									tmp_DeviceInfo.L_VideoSize = "";
									tmp_DeviceInfo.L_StreamParam = "";
									tmp_DeviceInfo.L_Profile = "";
									tmp_DeviceInfo.L_Type = "-1";
								}
								else{
									// Uses the type's first encode type and the second H264 size;
									// with "mjpg" and "640x480" the stream path is
									// "/mjpg/media.amp?resolution=640x480". These lists must hold
									// at least one and two entries.
									tmp_DeviceInfo.D_VEncodeType = CamType.m_lstSz_VEncodeType.get(0)
											.toString();
									tmp_DeviceInfo.D_VideoSize = CamType.m_lstSz_SizeH264.get(1).toString();
									tmp_DeviceInfo.D_StreamParam = "/" + tmp_DeviceInfo.D_VEncodeType
											+ "/media.amp?resolution=" + tmp_DeviceInfo.D_VideoSize;
									tmp_DeviceInfo.D_Profile = "";
									tmp_DeviceInfo.D_Type = "-1";

									tmp_DeviceInfo.L_VEncodeType = CamType.m_lstSz_VEncodeType.get(0) .toString();
									tmp_DeviceInfo.L_VideoSize = CamType.m_lstSz_SizeH264.get(1).toString();
									// Built from the D_ values, which equal the L_ ones set just
									// above.
									tmp_DeviceInfo.L_StreamParam = "/" + tmp_DeviceInfo.D_VEncodeType + "/media.amp?resolution=" + tmp_DeviceInfo.D_VideoSize;
									tmp_DeviceInfo.L_Profile = "";
									tmp_DeviceInfo.L_Type = "-1";
								}

								// 新增
								m_lstDeviceInfo_Searched.add(tmp_DeviceInfo);
							}
						} // end if(!is_existed)
					} // end for (i = 0; i < UPnP_size; i++)
				}				
	        }finally{
	        	// Sent in finally so that even when a pass throws, the spinner closes and the
	        	// selection dialog shows whatever was collected.
	        	Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", -1);
				msg.setData(b);
				mHandler.sendMessage(msg);
	        }
		}
	}	

	// 按鈕事件
	private View.OnClickListener btnListener = new View.OnClickListener() {
		// Either title image closes the screen.
		public void onClick(View v) {
			if (v == btn_titleback1 || v == btn_titleback2) {
				finish();
			}
		}
	};

	// 自定義ListView
	public class DeviceList extends BaseAdapter {

		/**
		 * Draws one row per mData entry, with buttons that depend on the row's content.
		 */
		private LayoutInflater mInflater;

		public DeviceList(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		// 取得Item個數
		@Override
		public int getCount() {
			// Row count follows mData, which always has one entry per slot.
			return mData.size();
		}

		// 取得Item選中內容
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		// 取得Item的ID
		@Override
		public long getItemId(final int position) {
			return 0;
		}

		// 繪製Item
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder stored in the view's tag saves the lookups on reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_devicesetting3, null);

				holder.title = (TextView) convertView.findViewById(R.id.deviceTitle01);
				holder.info = (TextView) convertView.findViewById(R.id.deviceTitle02);
				holder.btn_add = (Button) convertView.findViewById(R.id.btn_Add);
				holder.btn_del = (Button) convertView.findViewById(R.id.btn_Del);
				holder.btn_edit = (Button) convertView.findViewById(R.id.btn_Edit);								
				holder.btn_UPnP = (Button) convertView.findViewById(R.id.btn_UPnP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText((String) mData.get(position).get("title"));
			holder.title.setTextSize(21);

			holder.info.setText((String) mData.get(position).get("info"));
			holder.info.setTextSize(17);

			// Three states: an "Empty" slot offers add only; a configured row with blank info
			// offers search only; any other row offers edit and delete.
			if (holder.title.getText().equals("Empty")) {
				holder.btn_edit.setVisibility(View.GONE);
				holder.btn_del.setVisibility(View.GONE);
				holder.btn_UPnP.setVisibility(View.GONE);
				holder.btn_add.setVisibility(View.VISIBLE);
			} else {
				if (holder.info.getText().equals("")){
					holder.btn_edit.setVisibility(View.GONE);
					holder.btn_del.setVisibility(View.GONE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_UPnP.setVisibility(View.VISIBLE);
				}else{
					holder.btn_edit.setVisibility(View.VISIBLE);
					holder.btn_del.setVisibility(View.VISIBLE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_UPnP.setVisibility(View.GONE);
				}
			}
			holder.btn_UPnP.setBackgroundResource(R.drawable.ic_action_search); 
			// Same search logic as the header button: the over-limit notice when full, otherwise a
			// fresh background search.
			holder.btn_UPnP.setOnClickListener(new ImageView.OnClickListener() {
				public void onClick(View v) {/*搜尋UPNP*/
					if(Common.m_nTotalChannels == Integer.parseInt(channelNO)) 
						showDialog(2);
					else{					
						if(UPnPThread!=null && UPnPThread.isAlive()){
							UPnPThread.interrupt();
							UPnPThread = null;
						}
						removeDialog(100);		
						showDialog(99);
						UPnPThread = new UPnP_Thread(handler_upnp);
						UPnPThread.start();						
					}
				}
			});
			
			holder.btn_del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Position
					Common.whichPosition = position;
					Delete();
				}
			});

			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Position
					Common.whichPosition = position;

					Intent intent = new Intent();
					intent.setClass(pDeviceListActivity.this,	pDeviceSettingActivity.class);

					// Request code 1; onActivityResult reloads whatever the result.
					startActivityForResult(intent, 1);
				}
			});

			// Add targets the tapped empty slot, whose index is stored first.
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Position
					Common.whichPosition = position;

					Intent intent = new Intent();
					intent.setClass(pDeviceListActivity.this, pDeviceAddingActivity.class);

					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}

		// 刪除
		private void Delete() {
			DeviceInfo tmp;
			DeviceInfo tmp_DeviceInfo;
			// pos is the channel to drop; Count tallies the skipped channel.
			int ch, Count = 0, pos = Common.whichPosition;
			// 儲存設定值
			ArrayList<DeviceInfo> forDeleteData = new ArrayList<DeviceInfo>();
			// Copies every configured channel except pos, so with 4 channels and pos 1 the saved
			// list holds channels 0, 2 and 3.
			for (ch = 0; ch < Common.m_nTotalChannels; ch++) {
				if (ch == pos) // 儲存時 不考慮被選中的項目
					Count++;
				else {
					tmp_DeviceInfo = new DeviceInfo();
					tmp = Common.SDK.GET_DEVICE_INFO().get(ch);
					tmp_DeviceInfo.NetworkIP = tmp.NetworkIP;
					tmp_DeviceInfo.NetworkPort = tmp.NetworkPort;
					tmp_DeviceInfo.MAC = tmp.MAC;
					tmp_DeviceInfo.DeviceName = tmp.DeviceName;
					tmp_DeviceInfo.DeviceAccount = tmp.DeviceAccount;
					tmp_DeviceInfo.DevicePassword = tmp.DevicePassword;
					tmp_DeviceInfo.DeviceKey = tmp.DeviceKey;
					tmp_DeviceInfo.ParentDeviceKey = tmp.ParentDeviceKey;
					tmp_DeviceInfo.DeviceLib = tmp.DeviceLib;
					tmp_DeviceInfo.VideoChannel = tmp.VideoChannel;
					tmp_DeviceInfo.DetailXML = tmp.DetailXML;
					tmp_DeviceInfo.StreamXML = tmp.StreamXML;
					tmp_DeviceInfo.StreamPort = tmp.StreamPort;
					tmp_DeviceInfo.D_VEncodeType = tmp.D_VEncodeType;
					tmp_DeviceInfo.D_VideoSize = tmp.D_VideoSize;
					tmp_DeviceInfo.D_Profile = tmp.D_Profile;
					tmp_DeviceInfo.D_StreamParam = tmp.D_StreamParam;
					tmp_DeviceInfo.D_Type = tmp.D_Type;
					tmp_DeviceInfo.L_VEncodeType = tmp.L_VEncodeType;
					tmp_DeviceInfo.L_VideoSize = tmp.L_VideoSize;
					tmp_DeviceInfo.L_Profile = tmp.L_Profile;
					tmp_DeviceInfo.L_StreamParam = tmp.L_StreamParam;
					tmp_DeviceInfo.L_Type = tmp.L_Type;
					forDeleteData.add(tmp_DeviceInfo);
				}
			}

			// On success the selected position is cleared to -1 and rows and channel count are
			// reloaded; on failure the save-error dialog appears.
			if (Common.SDK.SAVE_DEVICE(forDeleteData)) {
				Common.whichPosition = -1;
				Common.SDK.LOAD_DEVICE();
				Common.m_nTotalChannels = Common.SDK.Get_TotalChannelNumber();
				mData = getData();
				setListAdapter(listAdapter);
			} else
				showDialog(0);
		}
	}

	// 暫存Item
	public final class ViewHolder {
		/**
		 * Row view references cached per recycled row; img is not assigned in getView.
		 */
		public ImageView img;
		public TextView title;
		public TextView info;
		public Button btn_add;
		public Button btn_del;
		public Button btn_edit;			
		public Button btn_UPnP; // 放大鏡
	}
	
	/**
	 * The index argument is not used; Onvif_INDEX, set by the caller, picks the entry the dialog
	 * edits.
	 */
	void Add_Onvif(int i){showDialog(101);}	

	// 關閉
	private void FORCE_CLOSE() {
		// Both SDK parts are closed before returning to MainActivity with FLAG_ACTIVITY_SINGLE_TOP
		// and finishing this screen.
		Common.SDK.Close_UniTaskSDK();
		Common.SDK.Close_UniMediaSDK();

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		onDestroy();
	}
}
