/*
 * Edits one stored device entry and hands Common.SDK.SAVE_DEVICE a rebuilt device list. onCreate
 * loads the entry at Common.whichPosition and groups the SDK device types by maker into a brand
 * spinner. The brand listener fills a model spinner, and the model listener shows the settings
 * layout that the chosen device key calls for. Each spinner builder preselects the loaded value on
 * its first run, tracked by the m_1st counters, and position 0 afterwards; listeners copy choices
 * into the m_sz fields. Text watchers keep validity flags that Save needs all true. For ONVIF, a
 * worker thread runs the query and a UI-thread handler rebuilds the token spinners.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the working copy of one device entry for as long as the screen is open; the stored list is
 * only handed to SAVE_DEVICE from Save.
 */
public class pDeviceSettingActivity extends Activity { 
    public String tag="DEVICE_SETTING";
    /**
     * Widgets ending in _D and _L come in pairs that set the D_ and L_ stream fields of the entry;
     * each pair has its own builder method and listener, and the model listener shows only the
     * layout for the current device key.
     */
    private Spinner m_spnDeviceBrand,//廠牌
                    m_spnDeviceModel,//型號 
                    m_spnVideoChannel,//Channel
                    m_spnEncodeType_JaldaNix_D,//Encode Type
                    m_spnEncodeType_JaldaNix_L,
                    m_spnVideoSize_JaldaNix_D,//Video Size
                    m_spnVideoSize_JaldaNix_L, 
                    //USB CAM
                    m_spnEncodeType_USBCAM_D,
                    m_spnVideoSize_USBCAM_D,                     
                    //SBT
                    m_spnEncodeType_SBTIPC_D,//Encode Type
                    m_spnEncodeType_SBTIPC_L, 
                    //RTSP
                    m_spnProtocol_RTSP_D,
                    m_spnProtocol_RTSP_L,
                    //ONVIF
                    m_spnToken_ONVIF_D,
                    m_spnToken_ONVIF_L;
    private EditText txt_IP,
                     txt_Port,
                     txt_DeviceName,
                     txt_DeviceID,
                     txt_DevicePwd;
           
    private Button btn_OK,
                   btn_ONVIF;
    
    private EditText m_txtPort_RTSP,//Port
                     m_txtStreamParam_RTSP_D,//StreamParam 
                     m_txtStreamParam_RTSP_L; 
    
    private TextView m_lblEncodeType_ONVIF_D,
                     m_lblEncodeType_ONVIF_L,
                     m_lblVideoSize_ONVIF_D,
                     m_lblVideoSize_ONVIF_L; 
    
    /**
     * Working values for the entry: onCreate loads the stream fields from info, spinner listeners
     * and TextChange overwrite them, and Save copies them into the new DeviceInfo at position p.
     */
    private String m_szDeviceBrand="",//廠牌 
                   m_szDeviceModel="",//型號
                   m_szNetworkIP="",
                   m_szNetworkPwd="",
                   m_szNetworkMAC="",
                   m_szDeviceName="",
                   m_szDeviceAccount="",
                   m_szDevicePassword="",
                   m_szDeviceKey="",
                   m_szParentDeviceKey="",
                   m_szDeviceLib="",
                   m_szDeviceMAC="",
                   m_szVideoChannel="",
                   m_szDetailXML="",
                   m_szStreamXML="",
                   m_szStreamPort="",
                   m_szEncodeType_D="",//編碼 
                   m_szVideoSize_D="",//size 
                   m_szProfile_D="",//ONVIF 
                   m_szStreamParam_D="",
                   m_szType_D="",
                   m_szEncodeType_L="",//編碼
                   m_szVideoSize_L="",//size
                   m_szProfile_L="",//ONVIF
                   m_szStreamParam_L="",
                   m_szType_L="";
    
    /**
     * Spinner positions of the loaded brand and model, found by name in onCreate and ChooseDevice;
     * they stay 0 when no group or model name matches.
     */
    private int m_nDeviceBrand_Dft,//預設 Brand //
                m_nDeviceModel_Dft;//預設 Model//
    
    /**
     * Maker and model of the SDK device type whose DeviceKey equals the entry's ParentDeviceKey;
     * they stay null if no type matches, which leaves both default positions at 0.
     */
    private String m_szDeviceBrand_Def,//廠牌 
                   m_szDeviceModel_Def;//型號 
    
    private DeviceInfo info;
    /**
     * m_nBrandIndex is the index in Classify of the selected brand's group. ChooseDevice sets it and the
     * model listener reads it.
     */
    private int m_nBrandIndex = 0;
    private int m_1stDeviceBrand=0; //第一次指定m_nDeviceBrand_Dft
    private int m_1stDeviceModel=0; //第一次指定m_nDeviceModel_Dft    
    /**
     * Restore counters: while one is 0, the next build of its spinner preselects the value loaded
     * from the entry, and that build increments it, so later builds select position 0. Pass1st and
     * TextChange also set them to 1 directly.
     */
    private int m_1stEncodeType_JaldaNix_D=0,
		        m_1stEncodeType_JaldaNix_L=0;
    private int	m_1stVideoSize_JaldaNix_D=0,
                m_1stVideoSize_JaldaNix_L=0;
    //USB CAM
    private int m_1stEncodeType_USBCAM_D=0,
                m_1stVideoSize_USBCAM_D=0;
    //SBT  
    private int m_1stEncodeType_SBTIPC_D=0,
                m_1stEncodeType_SBTIPC_L=0;
    //RTSP
    private int m_1stProtocol_RTSP_D=0,
                m_1stProtocol_RTSP_L=0;
    //ONVIF
    private int m_1stTokenONVIF_D=0,
                m_1stTokenONVIF_L=0;
    /**
     * Index of the edited entry in GET_DEVICE_INFO; Save writes the form into that slot and copies
     * the other slots field by field.
     */
    private int p=0;            
    /**
     * The device type being placed into a group; the no-match branch of the grouping loop reuses
     * it, so it must hold the current type when that branch runs.
     */
    private DeviceType searchDevice;
    /**
     * Device types grouped by DeviceMaker in first-seen order; group x backs brand spinner
     * position x, and the order inside a group backs the model spinner positions.
     */
    private ArrayList<ArrayList<DeviceType>> Classify = new ArrayList<ArrayList<DeviceType>>();
    
    /**
     * Option lists of the selected model, copied by the model listener and read by the
     * encode-type, size and profile spinner builders.
     */
    private ArrayList<String> m_lstSz_Profile_SBTIPC;
    
    private ArrayList<String> m_lstSz_EncodeType_JaldaNix;
                              
    private ArrayList<String> m_lstSz_VideoSize_H264_JaldaNix,
                              m_lstSz_VideoSize_MJPEG_JaldaNix,
                              m_lstSz_VideoSize_MPEG4_JaldaNix;
    /**
     * Validity flags, true when the field last passed its check; Save requires all eight to be
     * true.
     */
    private boolean m_bCheckError_DeviceIP=false,
                    m_bCheckError_DevicePort=false,
                    m_bCheckError_DeviceName=false,
                    m_bCheckError_DeviceID=false,
                    m_bCheckError_DevicePWD=false;
    private boolean m_bCheckError_StreamParam_RTSP_D=false,
                    m_bCheckError_StreamParam_RTSP_L=false,
                    m_bCheckError_Port_RTSP=false;
    private ImageView btn_titleback1, btn_titleback2;
    private RelativeLayout m_pDeviceSettingActivityLayout;
    private ScrollView m_scrlview;
    private LinearLayout m_LinearLayout_JaldaNix,
                         m_LinearLayout_USB_CAM,
                         m_LinearLayout_SBT_IPC,
                         m_LinearLayout_RTSP,
                         m_LinearLayout_ONVIF,
                         m_LinearLayout_SearchONVIF;
    /**
     * Used by MyOnTouch to hide the soft keyboard.
     */
    private InputMethodManager keyboard;
    /**
     * Created in onCreateDialog for id 99 and closed by the handler when the ONVIF query ends.
     */
    private ProgressDialog progressDialogLoading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_devicesetting2);
        
        // Each watcher is keyed by its view id; the setText calls further down run these watchers,
        // so the flags start out reflecting the loaded values.
        txt_IP = (EditText)findViewById(R.id.txt_IP);
        txt_IP.addTextChangedListener(new CustomTextWatcher(txt_IP));
        txt_Port = (EditText)findViewById(R.id.txt_Port);
        txt_Port.addTextChangedListener(new CustomTextWatcher(txt_Port));
        txt_DeviceName = (EditText)findViewById(R.id.txt_DeviceName);
        txt_DeviceName.addTextChangedListener(new CustomTextWatcher(txt_DeviceName));
        txt_DeviceID = (EditText)findViewById(R.id.txt_DeviceID);
        txt_DeviceID.addTextChangedListener(new CustomTextWatcher(txt_DeviceID));
        txt_DevicePwd = (EditText)findViewById(R.id.txt_DevicePwd);
        txt_DevicePwd.addTextChangedListener(new CustomTextWatcher(txt_DevicePwd));
        
        m_spnDeviceBrand = (Spinner)findViewById(R.id.spn_brand);
        m_spnDeviceModel = (Spinner)findViewById(R.id.spn_device);
        m_spnVideoChannel = (Spinner)findViewById(R.id.spn_ConnectChannel);
        m_spnEncodeType_JaldaNix_D = (Spinner)findViewById(R.id.spn_EncodeType_JaldaNix_D);
        m_spnEncodeType_JaldaNix_L = (Spinner)findViewById(R.id.spn_EncodeType_JaldaNix_L);
        m_spnVideoSize_JaldaNix_D = (Spinner)findViewById(R.id.spn_VideoSize_JaldaNix_D);
        m_spnVideoSize_JaldaNix_L = (Spinner)findViewById(R.id.spn_VideoSize_JaldaNix_L); 
        
        m_spnEncodeType_USBCAM_D = (Spinner)findViewById(R.id.spn_EncodeType_USB_D);
        m_spnVideoSize_USBCAM_D = (Spinner)findViewById(R.id.spn_VideoSize_USB_D);         
        
        m_spnEncodeType_SBTIPC_D = (Spinner)findViewById(R.id.spn_EncodeType_SBT_D);
        m_spnEncodeType_SBTIPC_L = (Spinner)findViewById(R.id.spn_EncodeType_SBT_L);
        
        m_txtStreamParam_RTSP_D = (EditText)findViewById(R.id.txt_StreamParam_RTSP_D);
        m_txtStreamParam_RTSP_D.addTextChangedListener(new CustomTextWatcher(m_txtStreamParam_RTSP_D));
        m_txtStreamParam_RTSP_L = (EditText)findViewById(R.id.txt_StreamParam_RTSP_L);
        m_txtStreamParam_RTSP_L.addTextChangedListener(new CustomTextWatcher(m_txtStreamParam_RTSP_L));
        m_spnProtocol_RTSP_D = (Spinner)findViewById(R.id.spn_Protocol_RTSP_D);
        m_spnProtocol_RTSP_L = (Spinner)findViewById(R.id.spn_Protocol_RTSP_L);
        m_txtPort_RTSP = (EditText)findViewById(R.id.txt_Port_RTSP);
        m_txtPort_RTSP.addTextChangedListener(new CustomTextWatcher(m_txtPort_RTSP));
        
        m_spnToken_ONVIF_D = (Spinner)findViewById(R.id.spn_ONVIF_D);
        m_spnToken_ONVIF_L = (Spinner)findViewById(R.id.spn_ONVIF_L);
        m_lblEncodeType_ONVIF_D = (TextView)findViewById(R.id.lbl_EncodeType_ONVIF_D);
        m_lblEncodeType_ONVIF_L = (TextView)findViewById(R.id.lbl_EncodeType_ONVIF_L);
        m_lblVideoSize_ONVIF_D = (TextView)findViewById(R.id.lbl_VideoSize_ONVIF_D);
        m_lblVideoSize_ONVIF_L = (TextView)findViewById(R.id.lbl_VideoSize_ONVIF_L);
        
        m_LinearLayout_JaldaNix = (LinearLayout)findViewById(R.id.LinearLayout_JaldaNix);
        m_LinearLayout_USB_CAM = (LinearLayout)findViewById(R.id.LinearLayout_USB_CAM);
        m_LinearLayout_SBT_IPC = (LinearLayout)findViewById(R.id.LinearLayout_SBT);
        m_LinearLayout_RTSP = (LinearLayout)findViewById(R.id.LinearLayout_RTSP);
        m_LinearLayout_ONVIF = (LinearLayout)findViewById(R.id.LinearLayout_ONVIF);
        m_LinearLayout_SearchONVIF = (LinearLayout)findViewById(R.id.LinearLayout_SearchONVIF);
        
        // btnListener tells views apart by reference, so OK, ONVIF and both title-back images
        // share one listener.
        btn_OK = (Button)findViewById(R.id.btn_OK);
        btn_OK.setOnClickListener(btnListener);
        btn_ONVIF = (Button)findViewById(R.id.btn_ONVIF);
        btn_ONVIF.setOnClickListener(btnListener); 
        
        // p must be a valid index into GET_DEVICE_INFO; info is the entry whose values seed the
        // form.
        p = Common.whichPosition ;//取出所修改Device在List中的哪個位置
        info=Common.SDK.GET_DEVICE_INFO().get(p);
        // The txt_IP watcher shows btn_ONVIF and btn_OK on a valid address, which works here
        // because both buttons were looked up above.
        txt_DeviceName.setText(info.DeviceName);//Device Name
        txt_DeviceID.setText(info.DeviceAccount);//Username
        txt_DevicePwd.setText(info.DevicePassword);//Password
        txt_IP.setText(info.NetworkIP);//IP
        txt_Port.setText(info.NetworkPort);//Port
        
        // Loaded stream values are kept so the first spinner builds can find and preselect them.
        m_szDeviceLib = info.DeviceLib;//Device Lib
        m_szParentDeviceKey = info.ParentDeviceKey;
        m_szVideoChannel = info.VideoChannel;
        m_szStreamPort = info.StreamPort;
        
        m_szEncodeType_D = info.D_VEncodeType;
        m_szVideoSize_D = info.D_VideoSize;
        m_szProfile_D = info.D_Profile;
        m_szStreamParam_D = info.D_StreamParam;
        m_szType_D = info.D_Type;
        
        m_szEncodeType_L = info.L_VEncodeType;
        m_szVideoSize_L = info.L_VideoSize;
        m_szProfile_L = info.L_Profile;
        m_szStreamParam_L = info.L_StreamParam;
        m_szType_L = info.L_Type;
        
        // The model spinner stays unclickable until the brand listener has filled it.
        m_spnDeviceModel.setClickable(false); 

        btn_titleback1 = (ImageView)findViewById(R.id.titleback1);
        btn_titleback1.setOnClickListener(btnListener);
        btn_titleback2 = (ImageView)findViewById(R.id.titleback2);
        btn_titleback2.setOnClickListener(btnListener);
        keyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        m_pDeviceSettingActivityLayout = (RelativeLayout)findViewById(R.id.settingdevicelayout); 
        // Touches on the layout and the scroll view hide the keyboard; MyOnTouch returns false, so
        // the views still handle the touch themselves.
        m_pDeviceSettingActivityLayout.setOnTouchListener(new MyOnTouch());
        
        m_scrlview = (ScrollView)findViewById(R.id.sclview); 
        m_scrlview.setOnTouchListener(new MyOnTouch());
        
//------------------------------------------------------------------------------------
        searchDevice = new DeviceType();
        // Group the device types by maker
        int total = Common.SDK.GET_DEVICE_TYPE().size();
        // Example: types in order A/m1, B/m2, A/m3 give Classify = [[A/m1, A/m3], [B/m2]], so
        // brand positions are A = 0 and B = 1.
        for (int i = 0; i < total; i++) {

        	// x carries the result of the search below.
        	int x = 0;             
        	//找到預設的廠牌與型號
        	if(info.ParentDeviceKey.equals(Common.SDK.GET_DEVICE_TYPE().get(i).DeviceKey)){	       		
        		m_szDeviceBrand_Def = Common.SDK.GET_DEVICE_TYPE().get(i).DeviceMaker;
        		m_szDeviceModel_Def = Common.SDK.GET_DEVICE_TYPE().get(i).DeviceModel;
        	}
        	
			if (Classify.size() != 0) { 
				// 判斷是否有相同廠牌，若有則將整個陣列搬過來 
				for (; x <= Classify.size() - 1; x++) {
					ArrayList<DeviceType> group = Classify.get(x);

					// Set on every inner pass so that, when no group matches, the new group below
					// starts from the current type i.
					searchDevice = Common.SDK.GET_DEVICE_TYPE().get(i);
 
					if (searchDevice.DeviceMaker.equals(group.get(0).DeviceMaker)) {
						DeviceType tmp = new DeviceType();
						group.add(tmp.Copy(searchDevice));
						// Resetting x to 0 marks a match for the check below; after a full scan
						// without a match x equals Classify.size(), which is at least 1 inside
						// this branch.
						x = 0;
						break;
					}

				}

				// x is non-zero only when the scan ended without a matching maker, so the type
				// opens a new group.
				if (x != 0) {
					DeviceType tmp = new DeviceType();
					ArrayList<DeviceType> group = new ArrayList<DeviceType>();
					group.add(tmp.Copy(searchDevice));
					Classify.add(group);
					x = 0;
				}
			} else {
				// The first type opens the first group.
				DeviceType tmp = new DeviceType();
				ArrayList<DeviceType> group = new ArrayList<DeviceType>();
				group.add(tmp.Copy(Common.SDK.GET_DEVICE_TYPE().get(i)));
				Classify.add(group);
			}
        }
 
        //--------------------------------------------------------Choose Brand 
        ArrayAdapter<String> adpt_Brand = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Brand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        
        // Brand positions follow group order; the loaded maker's position becomes the default.
        for (int x = 0; x < Classify.size(); x++) {
            String devicemaker = Classify.get(x).get(0).DeviceMaker;
            if (devicemaker.equals(m_szDeviceBrand_Def)) {
                m_nDeviceBrand_Dft = x;
            }
            adpt_Brand.add(devicemaker);
        }   
        
        m_spnDeviceBrand.setAdapter(adpt_Brand);
        m_spnDeviceBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each brand choice rebuilds the model spinner, and only after that is the model
            // spinner made clickable.
            public void onItemSelected(AdapterView adapter, View v, int position, long id){   
                m_szDeviceBrand = adapter.getSelectedItem().toString();
                ChooseDevice();
                m_spnDeviceModel.setClickable(true); 
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });                        
        // This counter is tested nowhere else, so the default brand is selected once per activity;
        // the selection fires the listener above, which builds the model spinner.
        if(m_1stDeviceBrand++==0){
            m_spnDeviceBrand.setSelection(m_nDeviceBrand_Dft);
        }
        
        // OK starts hidden; a text watcher shows it again when its field passes its check.
        btn_OK.setVisibility(View.GONE);
    }
//----------------------------------------------------------Choose Device Type Begin
    private void ChooseDevice() { 
        // Builds the model spinner for m_szDeviceBrand and installs the listener that switches
        // layouts and fills the remaining fields.
        ArrayAdapter<String> adpt_Device = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Device.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        
        // Linear search for the group whose maker equals the chosen brand; the brand names come
        // from these same groups, so a match exists. The loop body is empty, and the for below
        // runs after it, not inside it.
        for (m_nBrandIndex = 0; !Classify.get(m_nBrandIndex).get(0).DeviceMaker.equals(m_szDeviceBrand); m_nBrandIndex++);
            for (int x = 0; x < Classify.get(m_nBrandIndex).size(); x++) {
                String devModel = Classify.get(m_nBrandIndex).get(x).DeviceModel;
                // Matched by model name only, so the default position is taken from whichever
                // group is being listed.
                if(devModel.equals(m_szDeviceModel_Def)){                	 
                    m_nDeviceModel_Dft = x;   
                } 
                adpt_Device.add(devModel);  
            }
            
        m_spnDeviceModel.setAdapter(adpt_Device);
        m_spnDeviceModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on every model selection: it loads the model's option lists, hides all layouts,
            // then either restores the loaded entry on the first selection or applies the model's
            // defaults on later ones.
            public void onItemSelected(AdapterView adapter, View v, int position, long id){
                // position indexes the same group as m_nBrandIndex, because the model adapter was filled
                // from that group in order.
                m_lstSz_Profile_SBTIPC = Classify.get(m_nBrandIndex).get(position).m_lstSz_Profile;
             
                // The USB CAM builders read these JaldaNix lists as well.
                m_lstSz_EncodeType_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_VEncodeType;
                m_lstSz_VideoSize_H264_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeH264;
                m_lstSz_VideoSize_MJPEG_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeMJPEG;
                m_lstSz_VideoSize_MPEG4_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeMPEG4;
                // VideoCount must be a decimal string, or parseInt throws NumberFormatException;
                // it bounds the channel spinner.
                int m_nMax_SpnVideoChannel = Integer.parseInt(Classify.get(m_nBrandIndex).get(position).VideoCount);
                // All settings layouts are hidden first so each branch below only needs to show
                // its own.
                m_LinearLayout_JaldaNix.setVisibility(View.GONE);
                m_LinearLayout_USB_CAM.setVisibility(View.GONE);
                m_LinearLayout_SBT_IPC.setVisibility(View.GONE);
                m_LinearLayout_RTSP.setVisibility(View.GONE);
                m_LinearLayout_ONVIF.setVisibility(View.GONE);
                m_LinearLayout_SearchONVIF.setVisibility(View.GONE);   
                
                // Re-enabled here because the 622 branches disable them, and a later choice of
                // another model must undo that.
                txt_IP.setEnabled(true);
                txt_Port .setEnabled(true);                           
			    txt_DeviceID.setEnabled(true);
			    txt_DevicePwd.setEnabled(true);                

				// The channel spinner is enabled only in the 610 branches.
				m_spnVideoChannel.setEnabled(false); 
				
				// These are cleared while the RTSP layout is hidden, so their watchers mark the
				// RTSP checks as passed without testing the text.
				m_txtStreamParam_RTSP_D.setText("");
				m_txtStreamParam_RTSP_L.setText("");
				m_txtPort_RTSP.setText(""); 
                // m_1stDeviceModel counts model selections, so this branch runs for the first one
                // only and refills the form from info.
                if(m_1stDeviceModel++ == 0){ 
                	txt_IP.setText(info.NetworkIP);
                	txt_Port.setText(info.NetworkPort); 
	                txt_DeviceName.setText(info.DeviceName); 
	                txt_DeviceID.setText(info.DeviceAccount);
	                txt_DevicePwd.setText(info.DevicePassword);
	                // m_szVideoChannel must be a decimal string. Example: loaded channel 2 with
	                // VideoCount 4 lists 1 to 4 and selects position 1.
	                ChooseVideoChannel(Integer.parseInt(m_szVideoChannel), m_nMax_SpnVideoChannel); 
                             
	                // Keys 607 and 609 need no extra widgets here.
	                if(m_szParentDeviceKey.equals("607")){
 
	                }else if(m_szParentDeviceKey.equals("609")){
	                }else if(m_szParentDeviceKey.equals("610")){
	                	m_spnVideoChannel.setEnabled(true); 
	                }else if(m_szParentDeviceKey.equals("615")){
	                    // Keys 615 to 618, 625, 626 and 628 use the JaldaNix encode and size
	                    // spinners; the encode listener builds the matching size spinner in turn.
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();                       
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);   
	                }else if(m_szParentDeviceKey.equals("616")){
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();                       
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);   
	                }else if(m_szParentDeviceKey.equals("617")){
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();                       
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);   
	                }else if(m_szParentDeviceKey.equals("618")){
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();                         
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);                 	                   
	                }else if(m_szParentDeviceKey.equals("622")){//USB CAM    
	                    // Key 622 uses a fixed local address and port, and the address, port,
	                    // account and password fields are locked.
	                    txt_Port.setText("80");
	                    txt_IP.setText("127.0.0.1");                     
                    	txt_IP.setEnabled(false);
	                    txt_Port .setEnabled(false); 
	                    txt_DeviceID.setEnabled(false);
	                    txt_DevicePwd.setEnabled(false);
//---------------------------------------------------------------USB Encode Type D
	                    ChooseEncodeType_USBCAM_D(); 
	                    m_LinearLayout_USB_CAM.setVisibility(View.VISIBLE); 
	                }else if(m_szParentDeviceKey.equals("623")){//SBT IPCAM 
//------------------------------------------------------------------SBT Profile D
	                    ChooseEncodeType_SBTIPC_D();
//------------------------------------------------------------------SBT Profile L
	                    ChooseEncodeType_SBTIPC_L(); 
	                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE); 
	                }else if(m_szParentDeviceKey.equals("624")){
	                    ChooseEncodeType_SBTIPC_D();
	                    ChooseEncodeType_SBTIPC_L(); 
	                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE); 
	                }else if(m_szParentDeviceKey.equals("625")){
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();
	                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);    
	                }else if(m_szParentDeviceKey.equals("626")){
	                    ChooseEncodeType_JaldaNix_D(); 
	                    ChooseEncodeType_JaldaNix_L();	
	                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);    
	                }else if(m_szParentDeviceKey.equals("628")){
	                    ChooseEncodeType_JaldaNix_D(); 
	                    ChooseEncodeType_JaldaNix_L();                         
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE); 	                            
	                }else if(m_szParentDeviceKey.equals("258")){
//-----------------------------------------------------------------RTSP PROTOCOL D
	                    ChooseProtocol_RTSP_D();
//----------------------------------------------------------------RTSP PROTOCOL L   
					    ChooseProtocol_RTSP_L();                    
					    // Set before the layout is shown, so the watchers accept these restored
					    // values without testing them.
					    m_txtStreamParam_RTSP_D.setText(m_szStreamParam_D);
					    m_txtStreamParam_RTSP_L.setText(m_szStreamParam_L);
					    m_txtPort_RTSP.setText(m_szStreamPort);
					    m_LinearLayout_RTSP.setVisibility(View.VISIBLE);          	                     
	                }else if(m_szParentDeviceKey.equals("608")){ //ONVIF 
                    	// The search button is enabled only if the IP field held a valid address
                    	// when this branch ran.
                    	if(m_bCheckError_DeviceIP){
                    	    btn_ONVIF.setEnabled(true);
                    	}else{
                    	    btn_ONVIF.setEnabled(false);
                    	}	                    
	                    
	                    // On this first call both token builders show just the stored profile and
	                    // its labels, and the L builder ends the restore with Pass1st.
	                    ChooseToken_ONVIF_D();
	                    ChooseToken_ONVIF_L();  
						m_LinearLayout_SearchONVIF.setVisibility(View.VISIBLE);
	                    m_LinearLayout_ONVIF.setVisibility(View.VISIBLE);
	                }  
	            }else{
                    // TextChange clears the address and stream fields and sets restore counters so
                    // the builders below start at position 0.
                    TextChange();  
                    // Name, account and password default to the selected model's values.
                    txt_DeviceName.setText(Classify.get(m_nBrandIndex).get(position).DeviceModel);//Device Name
                    txt_DeviceID.setText(Classify.get(m_nBrandIndex).get(position).DeviceAccount);//Username
                    txt_DevicePwd.setText(Classify.get(m_nBrandIndex).get(position).DevicePassword);//Password
                    
                    // VideoChannel is first set to the model's VideoCount to size the spinner; the
                    // channel listener then replaces it with the selected channel, starting at 1.
                    m_szVideoChannel = Classify.get(m_nBrandIndex).get(position).VideoCount;
                    m_szDeviceLib = Classify.get(m_nBrandIndex).get(position).DeviceLib;
                    m_szParentDeviceKey = Classify.get(m_nBrandIndex).get(position).DeviceKey;
                    // Example: VideoCount "4" lists 1 to 4 and selects channel 1.
                    ChooseVideoChannel(1, Integer.parseInt(m_szVideoChannel));

//------------------------------------------------------------------Device Key	                    
	                if(m_szParentDeviceKey.equals("607")){   
                        // Default ports: 8080 for 607, 609 and 610, and 80 for the other keys
                        // handled here.
                        txt_Port.setText("8080");
	                }else if(m_szParentDeviceKey.equals("609")){ 
	                    txt_Port.setText("8080");
	                }else if(m_szParentDeviceKey.equals("610")){
                        txt_Port.setText("8080");
                        m_spnVideoChannel.setEnabled(true);
	                }else if(m_szParentDeviceKey.equals("615")){
                        txt_Port.setText("80"); 
// ---------------------------------------------------------------JALDANIX Encode Type D
	                    ChooseEncodeType_JaldaNix_D();
//---------------------------------------------------------------JALDANIX ENCODE TYPE
                        ChooseEncodeType_JaldaNix_L();     
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("616")){
	                    txt_Port.setText("80");
//---------------------------------------------------------------JALDANIX Encode Type D
	                    ChooseEncodeType_JaldaNix_D();
//---------------------------------------------------------------JALDANIX ENCODE TYPE
                        ChooseEncodeType_JaldaNix_L();                                                
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("617")){
	                    txt_Port.setText("80");
//---------------------------------------------------------------JALDANIX Encode Type D
	                    ChooseEncodeType_JaldaNix_D();
//---------------------------------------------------------------JALDANIX ENCODE TYPE
                        ChooseEncodeType_JaldaNix_L();         
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("618")){
	                    txt_Port.setText("80");
//---------------------------------------------------------------JALDANIX Encode Type D
	                    ChooseEncodeType_JaldaNix_D();
//---------------------------------------------------------------JALDANIX ENCODE TYPE
                        ChooseEncodeType_JaldaNix_L();   
                        m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("622")){//USB CAM	           
	                    
	                    txt_Port.setText("80"); 
	                    txt_IP.setText("127.0.0.1");                 
                   	txt_IP.setEnabled(false);
                    txt_Port .setEnabled(false); 
                    txt_DeviceID.setEnabled(false);
                    txt_DevicePwd.setEnabled(false);
	  //---------------------------------------------------------------USB ENCODE TYPE D
	                    ChooseEncodeType_USBCAM_D(); 
	                    m_LinearLayout_USB_CAM.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("623")){//SBT IPCAM
	                    txt_Port.setText("80"); 
//--------------------------------------------------------------------SBT IPCAM Encode Type D
	                    ChooseEncodeType_SBTIPC_D();
//---------------------------------------------------------------------SBT IPCAM Encode Type L
	                    ChooseEncodeType_SBTIPC_L();      
	                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("624")){
	                    txt_Port.setText("80"); 
	                    ChooseEncodeType_SBTIPC_D();
	                    ChooseEncodeType_SBTIPC_L(); 
	                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE);                        
	                }else if(m_szParentDeviceKey.equals("625")){
	                    txt_Port.setText("80"); 
	                    ChooseEncodeType_JaldaNix_D(); 
	                    ChooseEncodeType_JaldaNix_L();
	                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);                         
	                }else if(m_szParentDeviceKey.equals("626")){
	                    txt_Port.setText("80"); 
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();	     
	                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);                               
	                }else if(m_szParentDeviceKey.equals("628")){
	                    txt_Port.setText("80"); 
	                    ChooseEncodeType_JaldaNix_D();
	                    ChooseEncodeType_JaldaNix_L();	  
	                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);   
	                }else if(m_szParentDeviceKey.equals("258")){
	                    txt_Port.setText("80");
                    	// Both ports are preset for key 258; the RTSP stream parameters stay empty
                    	// from TextChange.
                    	m_txtPort_RTSP.setText("554");
//-----------------------------------------------------------------RTSP PROTOCOL D
	                    ChooseProtocol_RTSP_D();
//----------------------------------------------------------------RTSP PROTOCOL L
	                    ChooseProtocol_RTSP_L();
	                    m_LinearLayout_RTSP.setVisibility(View.VISIBLE);
	                }else if(m_szParentDeviceKey.equals("608")){    	

                        // After a model change the token spinners are disabled and the labels
                        // blank until a search fills them through the handler.
                        txt_Port.setText("80");
                    	if(m_bCheckError_DeviceIP){
                    	    btn_ONVIF.setEnabled(true);
                    	}else{
                    	    btn_ONVIF.setEnabled(false);
                    	}		   	                     
						m_LinearLayout_SearchONVIF.setVisibility(View.VISIBLE);
	                    m_LinearLayout_ONVIF.setVisibility(View.VISIBLE);	
	                    
	                    m_spnToken_ONVIF_D.setEnabled(false);
	                    m_spnToken_ONVIF_L.setEnabled(false);
	                    m_lblEncodeType_ONVIF_D.setText("");
	                    m_lblEncodeType_ONVIF_L.setText("");
	                    m_lblVideoSize_ONVIF_D.setText("");
	                    m_lblVideoSize_ONVIF_L.setText("");	                    
	                }
	            }
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
            
        });                        
        // m_1stDeviceModel is still 0 until the listener has run once, so the first build selects
        // the loaded model and later brand changes select the first model.
        if(m_1stDeviceModel == 0){
            m_spnDeviceModel.setSelection(m_nDeviceModel_Dft);
        }else{
            m_spnDeviceModel.setSelection(0); 
        }

    }
//----------------------------------------------------------Choose Device Type End 
//----------------------------------------------------------Choose Video Channel
    private void ChooseVideoChannel(int idx, int max){ //CHOOSE VIDEO CHANNEL
        // Fills the channel spinner with "1" to max and preselects channel idx.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // pos stays 0 when idx is outside 1..max. Example: idx 3 and max 4 give pos 2; idx 5 and
        // max 4 give pos 0.
        int pos=0;
        for(int i=1; i<=max; i++){
            if(idx==i){
                pos = i-1;
            }
            adpt_Protocol.add(""+i);
        } 
        m_spnVideoChannel.setAdapter(adpt_Protocol);
        m_spnVideoChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Any channel selection also sets both stream types to "1" and the stream port to "0";
            // the RTSP and SBT listeners write their own types, and Save takes the port from the
            // RTSP port field for keys other than 607 and 608.
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                    m_szVideoChannel = adapter.getSelectedItem().toString();
                    m_szType_D = "1";
                    m_szType_L = "1";
                    m_szStreamPort = "0";
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }        	
        });        
        // Selecting fires the listener, which copies the channel number into m_szVideoChannel.
        m_spnVideoChannel.setSelection(pos);
    }
//----------------------------------------------------------Choose Video Channel
//----------------------------------------------------------JaldaNix Encode Type Begin  
    private void ChooseEncodeType_JaldaNix_D(){ //ENCODE TYPE 
        // Fills the D encode spinner from the model's encode list and, through its listener, the
        // matching D size spinner.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i = 0; 
        int pos=0;
        // The loaded value is matched exactly against the raw list entries, not the display text.
        // Example: a loaded "mjpeg" in ["h264", "mjpeg"] gives pos 1.
        for(String str : m_lstSz_EncodeType_JaldaNix){
            if(m_szEncodeType_D.equals(str)){
                pos = i;
            }
            if(str.equalsIgnoreCase("h264"))
                str="H.264";            

            // Upper-casing leaves "H.264" unchanged and turns "mpeg4" into "MPEG4", so the list
            // ["h264", "mpeg4"] shows "H.264" and "MPEG4".
            adpt_Protocol.add(str.toUpperCase());
            i++;
        }
        m_spnEncodeType_JaldaNix_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_JaldaNix_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Reads the raw entry at the selected position, so the list and the adapter must stay
            // in the same order.
            public void onItemSelected(AdapterView adapter, View v, int position, long id){
//------------------------------------------------------------JaldaNix VideoSize D
                m_szEncodeType_D = m_lstSz_EncodeType_JaldaNix.get(position);
//H264
                if(m_szEncodeType_D.equalsIgnoreCase("h264")){
                    // The codec is matched case-insensitively to pick the size list; any other
                    // codec leaves the size spinner as it was.
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_H264_JaldaNix); 
//MJPEG
                }else if(m_szEncodeType_D.equalsIgnoreCase("mjpeg")){
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_MJPEG_JaldaNix);           
//MPEG4
}else if(m_szEncodeType_D.equalsIgnoreCase("mpeg4")){
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_MPEG4_JaldaNix);                    
                } 
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }  
        });        
        
        // The first build restores the loaded encode type; later builds pick the first entry.
        if(m_1stEncodeType_JaldaNix_D++ == 0){
            m_spnEncodeType_JaldaNix_D.setSelection(pos);
        }else{
            m_spnEncodeType_JaldaNix_D.setSelection(0);
           
        }
    }
//----------------------------------------------------------JaldaNix Encode Type L
    private void ChooseEncodeType_JaldaNix_L(){ //ENCODE TYPE 
        // Works like the D builder but reads and writes the L fields and the L spinners.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i = 0, pos=0;
            for(String str : m_lstSz_EncodeType_JaldaNix){
                if(m_szEncodeType_L.equals(str)){
                    pos = i;
                }
                if(str.equalsIgnoreCase("h264"))
                    str="H.264";                
                adpt_Protocol.add(str.toUpperCase());
                i++;
            }
        m_spnEncodeType_JaldaNix_L.setAdapter(adpt_Protocol);
        m_spnEncodeType_JaldaNix_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){
//--------------------------------------------------------------------JaldaNix VideoSize L
                m_szEncodeType_L = m_lstSz_EncodeType_JaldaNix.get(position); 
                if(m_szEncodeType_L.equalsIgnoreCase("h264")){
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_H264_JaldaNix); 
                }else if(m_szEncodeType_L.equalsIgnoreCase("mjpeg")){
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_MJPEG_JaldaNix); 
                }else if(m_szEncodeType_L.equalsIgnoreCase("mpeg4")){
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_MPEG4_JaldaNix);  
                } 
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });        
		// Restores once, then position 0, through m_1stEncodeType_JaldaNix_L.
		if(m_1stEncodeType_JaldaNix_L++ == 0){
		    m_spnEncodeType_JaldaNix_L.setSelection(pos);
		}else{
		    m_spnEncodeType_JaldaNix_L.setSelection(0);
		      
		}
    }
//----------------------------------------------------------JaldaNix Video Size D
    private void ChooseVideoSize_JaldaNix_D(ArrayList<String> lstSz_Size){ //SIZE 
        // Fills the D size spinner from the size list chosen by the encode listener.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int s = 0;
        int pos=0;
        for(String str : lstSz_Size){
            // Exact match on the loaded size; pos stays 0 when the size is missing from this list.
            if(m_szVideoSize_D.equals(str)){
                pos = s;
            }
            adpt_Protocol.add(str);
            s++;
        }
        m_spnVideoSize_JaldaNix_D.setAdapter(adpt_Protocol);
        m_spnVideoSize_JaldaNix_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){
                // Builds the stream parameter from the raw encode type and size. Example: "h264"
                // and "640x480" give "/h264/media.amp?resolution=640x480".
                m_szVideoSize_D = adapter.getSelectedItem().toString();
                m_szStreamParam_D = "/" + m_szEncodeType_D + "/media.amp?resolution=" +m_szVideoSize_D;
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });        
        
        // Restores the loaded size once; afterwards each new encode choice selects the first size.
        if(m_1stVideoSize_JaldaNix_D++ == 0){
            m_spnVideoSize_JaldaNix_D.setSelection(pos);
        }else{
            m_spnVideoSize_JaldaNix_D.setSelection(0);
        }
    }

//-----------------------------------------------------------JaldaNix Video Size L   
    private void ChooseVideoSize_JaldaNix_L(ArrayList<String> lstSz_Size){ //SIZE 
        // Mirror of the D size builder for the L fields.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i=0;
        int pos=0;
        for(String str : lstSz_Size){
            if(m_szVideoSize_L.equals(str)){
                pos = i;
            }
            adpt_Protocol.add(str);
            i++;
        }
        m_spnVideoSize_JaldaNix_L.setAdapter(adpt_Protocol);
        m_spnVideoSize_JaldaNix_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                    m_szVideoSize_L = adapter.getSelectedItem().toString();
                    // Same pattern as D, e.g. "mjpeg" and "320x240" give
                    // "/mjpeg/media.amp?resolution=320x240".
                    m_szStreamParam_L = "/" + m_szEncodeType_L + "/media.amp?resolution=" +m_szVideoSize_L;
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });        
        
        if(m_1stVideoSize_JaldaNix_L++ == 0){
            m_spnVideoSize_JaldaNix_L.setSelection(pos);
            // This is the last step of the JaldaNix restore chain. After it, every rebuild of these
            // spinners starts at position 0.
            Pass1st();
        }else{
            m_spnVideoSize_JaldaNix_L.setSelection(0);
             
        }
    }

//--------------------------------------------------------------------JaldaNix Encode Type Compare List End   
  
//---------------------------------------------------USB CAM Encode Type Compare List Begin 
    private void ChooseEncodeType_USBCAM_D(){ //ENCODE TYPE 
        // Fills the USB CAM encode spinner for the D stream only; the L fields are left as they
        // are.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i = 0;
        int pos = 0;
        // USB CAM uses the encode-type and size lists that the model listener stored under the
        // JaldaNix names.
        for(String str : m_lstSz_EncodeType_JaldaNix){
            // Same exact match and display mapping as the JaldaNix builders.
            if(m_szEncodeType_D.equals(str)){
                pos = i;
            }
            if(str.equalsIgnoreCase("h264"))
                str="H.264";            
            adpt_Protocol.add(str.toUpperCase());
            i++;
        }
        m_spnEncodeType_USBCAM_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_USBCAM_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){
                // Chooses the size list by codec, as in the JaldaNix D listener.
                m_szEncodeType_D = m_lstSz_EncodeType_JaldaNix.get(position);
                if(m_szEncodeType_D.equalsIgnoreCase("h264")){
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_H264_JaldaNix); 
                }else if(m_szEncodeType_D.equalsIgnoreCase("mjpeg")){
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_MJPEG_JaldaNix);    
                }else if(m_szEncodeType_D.equalsIgnoreCase("mpeg4")){
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_MPEG4_JaldaNix);  
                }
                
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
            
        });        
        
        // Restores once through m_1stEncodeType_USBCAM_D, which TextChange does not reset.
        if(m_1stEncodeType_USBCAM_D++ == 0){
            m_spnEncodeType_USBCAM_D.setSelection(pos);
        }else{
            m_spnEncodeType_USBCAM_D.setSelection(0);
             
        }
    }
//----------------------------------------------------------------USB CAM Video Size D  

    private void ChooseVideoSize_USBCAM_D(ArrayList<String> lstSz_Size){ //SIZE 
        // Fills the USB CAM size spinner; its listener stores the size and empties the D stream
        // parameter.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int s = 0;
        int pos=0;
        for(String str : lstSz_Size){
            if(m_szVideoSize_D.equals(str)){
                pos = s;
            }
            adpt_Protocol.add(str);
            s++;
        }
        m_spnVideoSize_USBCAM_D.setAdapter(adpt_Protocol);
        m_spnVideoSize_USBCAM_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                m_szVideoSize_D = adapter.getSelectedItem().toString();
                m_szStreamParam_D = "";
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });        
        
        // Ends the USB CAM restore chain; Pass1st marks every counter as used.
        if(m_1stVideoSize_USBCAM_D++ == 0){
            m_spnVideoSize_USBCAM_D.setSelection(pos);
            Pass1st();
        }else{
            m_spnVideoSize_USBCAM_D.setSelection(0);
             
        }
    }    
//---------------------------------------------------USB CAM Video Size Compare List End    
    
//-----------------------------------------------------SBT IPCAM Encode Type/Video Size D Compare List Begin    
    private void ChooseEncodeType_SBTIPC_D(){ //ENCODE TYPE/VIDEO SIZE 
        // Fills the SBT D spinner with the model's profile names and preselects the loaded
        // profile.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//-----------------------------------------------------SBT IPCAM Profile D Compare List Begin          
        int i=0;
        int pos=0;
        for(String str : m_lstSz_Profile_SBTIPC){
            if(m_szProfile_D.equals(str)){
                pos = i;
            }
            adpt_Protocol.add(str);
            i++;
        }
        m_spnEncodeType_SBTIPC_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_SBTIPC_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                
                // The profile name is stored as both profile and encode type; size and stream
                // parameter are emptied and the type set to "-1".
                m_szProfile_D = adapter.getSelectedItem().toString();
                m_szEncodeType_D = m_szProfile_D;
                m_szStreamParam_D = "";
                m_szVideoSize_D = "";
                m_szType_D = "-1";
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
            
        });        
        
        // Restores once; TextChange does not reset this counter, so after the first build it stays
        // non-zero for the rest of the activity.
        if(m_1stEncodeType_SBTIPC_D++ == 0){
            m_spnEncodeType_SBTIPC_D.setSelection(pos);
        }else{
            m_spnEncodeType_SBTIPC_D.setSelection(0);
             
        }
    }   
//----------------------------------------------------------SBT Profile D Compare List End  
//---------------------------------------------------------SBT Profile L Compare List Begin 
    private void ChooseEncodeType_SBTIPC_L(){ //ENCODE TYPE /VIDEO SIZE 
        // Mirror of the D profile builder for the L fields.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int i=0;
        int pos=0;
        for(String str : m_lstSz_Profile_SBTIPC){
            if(m_szProfile_L.equals(str)){
                pos = i;
            }
            adpt_Protocol.add(str);
            i++;
        }
        m_spnEncodeType_SBTIPC_L.setAdapter(adpt_Protocol);
        m_spnEncodeType_SBTIPC_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                
                m_szProfile_L = adapter.getSelectedItem().toString();
                m_szEncodeType_L = m_szProfile_L;
                m_szStreamParam_L = "";
                m_szVideoSize_L = "";
                m_szType_L = "-1";
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
            
        });        
        
        // Restores once, like the D builder; this chain makes no Pass1st call of its own.
        if(m_1stEncodeType_SBTIPC_L++ == 0){
            m_spnEncodeType_SBTIPC_L.setSelection(pos);
        }else{
            m_spnEncodeType_SBTIPC_L.setSelection(0);
             
        }
    }
//-------------------------------------------------------SBT Profile L Compare List End  

//---------------------------------------------------------RTSP PROTOCOL D Compare List Begin 
    private void ChooseProtocol_RTSP_D(){ //PROTOCOL
        // Fixed two-entry spinner; the selected position is stored as the D stream type.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adpt_Protocol.add("UDP");
        adpt_Protocol.add("TCP");
        
        m_spnProtocol_RTSP_D.setAdapter(adpt_Protocol);
        m_spnProtocol_RTSP_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                // Position 0 (UDP) stores "0", position 1 (TCP) stores "1".
                m_szType_D = position+"";

            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }

        });        
        
        if(m_1stProtocol_RTSP_D++ == 0){
            // Only "0" restores UDP; any other stored type, including "" or "1", selects TCP.
            if(m_szType_D.equals("0")){
                m_spnProtocol_RTSP_D.setSelection(0);
            }else{
                m_spnProtocol_RTSP_D.setSelection(1);
            }
        }else{
            // Later builds select UDP.
            m_spnProtocol_RTSP_D.setSelection(0);
             
        }
    }
//---------------------------------------------------------RTSP PROTOCOL L Compare List Begin 
    private void ChooseProtocol_RTSP_L(){ //PROTOCOL 
        // Mirror of the D protocol builder for the L type.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adpt_Protocol.add("UDP");
        adpt_Protocol.add("TCP");
        m_spnProtocol_RTSP_L.setAdapter(adpt_Protocol);
        m_spnProtocol_RTSP_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapter, View v, int position, long id){ 
                m_szType_L = position+"";
            }  
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
            
        });        
        
        if(m_1stProtocol_RTSP_L++ == 0){
            if(m_szType_L.equals("0")){
                m_spnProtocol_RTSP_L.setSelection(0);
            }else{
                m_spnProtocol_RTSP_L.setSelection(1);
            }
            // Ends the RTSP restore chain.
            Pass1st();
        }else{
            m_spnProtocol_RTSP_L.setSelection(0);
             
        }
    }

//-----------------------------------------------------------RTSP PROTOCOL L Compare List End 
        
//----------------------------------------------------------ONVIF TOKEN D Compare List Begin
    private void ChooseToken_ONVIF_D(){  
        // Fills the D token spinner: from the stored profile on the first call, from the last
        // ONVIF query on later calls.
        ArrayAdapter<String> adpt_ONVIF = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_ONVIF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // First call: one entry holding the stored profile, a listener that does nothing, and
        // labels showing the stored encode type and size.
        if(m_1stTokenONVIF_D++ == 0){ 
            adpt_ONVIF.clear();
            adpt_ONVIF.add(m_szProfile_D);  
            m_spnToken_ONVIF_D.setAdapter(adpt_ONVIF);
            m_spnToken_ONVIF_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView adapter, View v, int position, long id){
                }   
                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            
            });         
            m_spnToken_ONVIF_D.setSelection(0);
            m_lblEncodeType_ONVIF_D.setText(m_szEncodeType_D);
            m_lblVideoSize_ONVIF_D.setText(m_szVideoSize_D);  
        }else{
            // Later calls list the tokens from GET_ONVIF_INFO; with no results the spinner is
            // disabled and dialog 4 reports the failure.
            adpt_ONVIF.clear();
            int total = Common.SDK.GET_ONVIF_INFO().size();
            if(total > 0){
                for (int i = 0; i < total; i++) {  
                 
                
                    if(m_szProfile_D.equals(Common.SDK.GET_ONVIF_INFO().get(i).Token)){
                        
                    }
                        // Tokens are added in list order, so spinner position equals list index,
                        // which the listener below relies on.
                        adpt_ONVIF.add(Common.SDK.GET_ONVIF_INFO().get(i).Token);

                    
                }   

                m_spnToken_ONVIF_D.setAdapter(adpt_ONVIF);
                m_spnToken_ONVIF_D.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView adapter, View v, int position, long id){
                        // Reads the query result at the same position as the chosen token.
                        ONVIF data = Common.SDK.GET_ONVIF_INFO().get(position);
                        m_szEncodeType_D = data.EncodeType;
                        // Example: width 1280 and height 720 give "1280x720".
                        m_szVideoSize_D = data.Width +"x"+ data.Height;
                        m_szProfile_D = adapter.getSelectedItem().toString();
                        // Keeps only the first path segment of the stream URI, as URL_Param shows.
                        m_szStreamParam_D = URL_Param(data.StreamURI);
                       
                       m_lblEncodeType_ONVIF_D.setText(m_szEncodeType_D);
                       m_lblVideoSize_ONVIF_D.setText(m_szVideoSize_D);
                    }  
                    @Override
                    public void onNothingSelected(AdapterView arg0) {
                    }
                
                });        
                // Selecting position 0 runs the listener, so the labels and fields take the first
                // result at once.
                m_spnToken_ONVIF_D.setSelection(0); 
                m_spnToken_ONVIF_D.setEnabled(true);
                
                // Dialog 3 shows the ONVIF success message.
                showDialog(3);  
            }else{
                m_spnToken_ONVIF_D.setEnabled(false);                
                showDialog(4);
            }
        }
    }
    
//----------------------------------------------------------ONVIF TOKEN L Compare List Begin
    private void ChooseToken_ONVIF_L(){  
        // Mirror of the D token builder for the L fields.
        ArrayAdapter<String> adpt_ONVIF = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_ONVIF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(m_1stTokenONVIF_L++ == 0){    
            adpt_ONVIF.clear();
            adpt_ONVIF.add(m_szProfile_L);  
            m_spnToken_ONVIF_L.setAdapter(adpt_ONVIF);
            m_spnToken_ONVIF_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView adapter, View v, int position, long id){
                }   
                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            
            });         
            m_spnToken_ONVIF_L.setSelection(0);
            m_lblEncodeType_ONVIF_L.setText(m_szEncodeType_L);
            m_lblVideoSize_ONVIF_L.setText(m_szVideoSize_L); 
            // Ends the ONVIF restore chain.
            Pass1st();
        }else{
            adpt_ONVIF.clear();
            int total = Common.SDK.GET_ONVIF_INFO().size();
            if(total > 0){
                for (int i = 0; i < total; i++) {
                    
                    if(m_szProfile_L.equals(Common.SDK.GET_ONVIF_INFO().get(i).Token)){
                        
                    }
                        adpt_ONVIF.add(Common.SDK.GET_ONVIF_INFO().get(i).Token);
                    
                }   

                m_spnToken_ONVIF_L.setAdapter(adpt_ONVIF);
                m_spnToken_ONVIF_L.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView adapter, View v, int position, long id){
                        ONVIF data = Common.SDK.GET_ONVIF_INFO().get(position);
                        m_szEncodeType_L = data.EncodeType;
                        m_szVideoSize_L = data.Width +"x"+ data.Height;
                        m_szProfile_L = adapter.getSelectedItem().toString();
                        m_szStreamParam_L = URL_Param(data.StreamURI);
                       
                       m_lblEncodeType_ONVIF_L.setText(m_szEncodeType_L);
                       m_lblVideoSize_ONVIF_L.setText(m_szVideoSize_L);
                    }  
                    @Override
                    public void onNothingSelected(AdapterView arg0) {
                    }
                
                });        
                m_spnToken_ONVIF_L.setSelection(0);
                m_spnToken_ONVIF_L.setEnabled(true);
                showDialog(3); 
            }else{ 
                m_spnToken_ONVIF_L.setEnabled(false);               
                showDialog(4);
            }
        }
    } 
//------------------------------------------------------------Store Data
    private void Save(){ 
        
        // All eight flags must be true; the RTSP flags are set true by their watchers whenever
        // those fields change while the RTSP layout is hidden.
        if(m_bCheckError_DeviceIP && m_bCheckError_DevicePort && 
           m_bCheckError_Port_RTSP && m_bCheckError_DeviceName && 
           m_bCheckError_DeviceID && m_bCheckError_DevicePWD &&
           m_bCheckError_StreamParam_RTSP_D && m_bCheckError_StreamParam_RTSP_L
                )
        {   
            // A new list of the entries, with the edited one rebuilt from the form.
            ArrayList<DeviceInfo> forEdit = new ArrayList(); 
            m_szDeviceName = txt_DeviceName.getText().toString(); 
      
        // Common.m_nTotalChannels must not exceed the size of GET_DEVICE_INFO, or get(i) throws.
        for(int i=0; i<Common.m_nTotalChannels; i++){
                DeviceInfo tmp = new DeviceInfo();
                DeviceInfo info = Common.SDK.GET_DEVICE_INFO().get(i);
                
                // Other entries are copied field by field, with the MAC cleared on both the copy
                // and the loaded entry.
                if(i!=p){
                    tmp.ChNumber = info.ChNumber;
                    tmp.DeviceName = info.DeviceName;
                    tmp.NetworkIP = info.NetworkIP;
                    tmp.NetworkPort = info.NetworkPort;
                    tmp.DeviceAccount = info.DeviceAccount;
                    tmp.DevicePassword = info.DevicePassword;
                    tmp.DeviceLib = info.DeviceLib;
                    info.MAC = "";
                    tmp.MAC = ""; 
                    tmp.DeviceKey = info.DeviceKey;
                    tmp.ParentDeviceKey = info.ParentDeviceKey; 
                    tmp.VideoChannel = info.VideoChannel;
                    tmp.DetailXML = info.DetailXML;
                    tmp.StreamXML = info.StreamXML;
                    tmp.StreamPort = info.StreamPort; 
                    tmp.D_VEncodeType = info.D_VEncodeType;
                    tmp.D_VideoSize = info.D_VideoSize;
                    tmp.D_Profile = info.D_Profile;
                    tmp.D_StreamParam = info.D_StreamParam;
                    tmp.D_Type = info.D_Type;                     
                    tmp.L_VEncodeType = info.L_VEncodeType;
                    tmp.L_VideoSize = info.L_VideoSize;
                    tmp.L_Profile = info.L_Profile;
                    tmp.L_StreamParam = info.L_StreamParam;
                    tmp.L_Type = info.L_Type;                                        
                    forEdit.add(tmp);
                }else{
                    // Per-key stream adjustments made just before the edited entry is built.
                    if(m_szParentDeviceKey.equals("607")){
                        m_txtStreamParam_RTSP_D.setText("");
                    }else if(m_szParentDeviceKey.equals("608")){//ONVIF 
                        // For key 608 the saved stream values are fixed: types "1", stream port
                        // "0" and empty stream parameters, replacing the parameters the token
                        // listeners built.
                        m_txtStreamParam_RTSP_D.setText("/");
                        m_txtPort_RTSP.setText("0");
                        m_szType_D = "1";
                        m_szType_L = "1";
                        m_szStreamPort = "0";
                        m_szStreamParam_D = "";
                        m_szStreamParam_L = "";
                    }else if(m_szParentDeviceKey.equals("258")){
                        // Key 258 saves the port and both stream parameters exactly as typed.
                        m_szStreamPort = m_txtPort_RTSP.getText().toString();
                        m_szStreamParam_D = m_txtStreamParam_RTSP_D.getText().toString();
                        m_szStreamParam_L = m_txtStreamParam_RTSP_L.getText().toString();
                    }else{
                        // Other keys take the stream port from the RTSP port field, which holds
                        // "554" after a model change and is empty after the restore of a key other
                        // than 258.
                        m_szStreamPort = m_txtPort_RTSP.getText().toString();
                        m_txtStreamParam_RTSP_D.setText("");
                    }
                    // Channel numbers are 1-based: position 0 is saved as "1".
                    tmp.ChNumber = String.valueOf(i + 1);
                    tmp.DeviceName = m_szDeviceName;
                    tmp.NetworkIP = txt_IP.getText().toString();
                    tmp.NetworkPort = txt_Port.getText().toString();
                    tmp.DeviceAccount = txt_DeviceID.getText().toString();
                    tmp.DevicePassword = txt_DevicePwd.getText().toString();
                    tmp.DeviceLib = m_szDeviceLib;
                    tmp.MAC = m_szDeviceMAC;
                    tmp.DeviceKey = m_szDeviceKey;
                    tmp.ParentDeviceKey = m_szParentDeviceKey;
                    tmp.VideoChannel = m_szVideoChannel;
                    tmp.DetailXML = m_szDetailXML;
                    tmp.StreamXML = m_szStreamXML;
                    tmp.StreamPort = m_szStreamPort; 
                    tmp.D_VEncodeType = m_szEncodeType_D;
                    tmp.D_VideoSize = m_szVideoSize_D;
                    tmp.D_Profile = m_szProfile_D;
                    tmp.D_StreamParam = m_szStreamParam_D;
                    tmp.D_Type = m_szType_D; 
                    tmp.L_VEncodeType = m_szEncodeType_L;
                    tmp.L_VideoSize = m_szVideoSize_L;
                    tmp.L_Profile = m_szProfile_L;
                    tmp.L_StreamParam = m_szStreamParam_L;
                    tmp.L_Type = m_szType_L;                    
                    forEdit.add(tmp); 
                }
            
        } 
        
        // Dialog 1 reports success and dialog 0 a failure; both close the screen with RESULT_OK.
        if(Common.SDK.SAVE_DEVICE(forEdit)){
            showDialog(1); 
        }
        else
            showDialog(0);
      }else { 
          // Dialog 2 asks for correct values and leaves the form open.
          showDialog(2);
      }
    }

//-------------------------------------------------Button Listener    
    private View.OnClickListener btnListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // OK saves only while at most one stored entry uses key 622; otherwise dialog 5 is
            // shown.
            if(v == btn_OK){  
              if(NO_USB_CAM()){
              	Save(); 
              }else{
                showDialog(5);
              }	
            }else if(v == btn_ONVIF){     	
                // A running query thread is interrupted and dropped before a new one starts.
                if(progThread!=null && progThread.isAlive()){
                    progThread.interrupt();
                    progThread = null;
                }                              
                // The progress dialog stays up until the handler sees the finish message.
                showDialog(99);
                // The handler enables the button again when the query ends.
                btn_ONVIF.setEnabled(false);
                progThread = new ProgressThread(handler);
                // Adds another repeating task to _timer on each search.
                setTimerTask();
                progThread.start();  

            }else if(v == btn_titleback1 || v == btn_titleback2){
                // Either title-back image closes the screen without saving.
                finish();
            } 
        }
            
    };  

    /**
     * Created on the UI thread, so it runs there; ProgressThread posts to it when the query ends.
     */
    final Handler handler = new Handler() { 
        public void handleMessage(Message msg) {
        	// A non-positive total means the ONVIF query has finished
        	int total = msg.getData().getInt("total");
        	// The only message posted here carries -1, so every finished query takes this branch.
        	if (total <= 0){  
                progThread.interrupt(); 
                dismissDialog(99);
                btn_ONVIF.setEnabled(true);
                // Once the model listener has shown the ONVIF layout, the ONVIF counters are
                // non-zero, so both builders list the query results and show a result dialog.
                ChooseToken_ONVIF_D();
                ChooseToken_ONVIF_L();
        	}
        }
    };

	/**
	 * Builds the dialogs requested through showDialog: 0 to 5 are alerts with an OK button, 99 is
	 * the search progress dialog.
	 */
	protected Dialog onCreateDialog(int id) {
        Dialog myDialog = null;  
        switch (id) { 
        case 0: //失敗
            // The Builder's show() displays the alert and returns it, and that dialog is what
            // showDialog receives.
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cWarning))
                    .setCancelable(false)
                    .setMessage(getString(R.string.FuncNetError))
                    .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {  
                            dialog.dismiss();  
                            // After the failed-save message, OK still sets RESULT_OK and closes
                            // the screen.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).show();
            break;
        // Save succeeded; OK closes the screen with RESULT_OK.
        case 1: //成功
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cInformation))
            .setCancelable(false)
            .setMessage(getString(R.string.FuncSucceed))
            .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }).show();
            break;
        case 2:
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cInformation))
            .setCancelable(false)
            .setMessage(getString(R.string.FuncIncorrectValue))
            .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss(); 
                }
            }).show();
        break;
        // Shown by the token builders when the query returned results; 4 is shown when it returned
        // none.
        case 3:
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cInformation))
            .setCancelable(false)
            .setMessage(getString(R.string.lblONVIF_Success))
            .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss(); 
                }
            }).show();
        	break;        
        case 4:
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cInformation))
            .setCancelable(false)
            .setMessage(getString(R.string.lblONVIF_Fail))
            .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss(); 
                }
            }).show();
        	break; 
        // Shown instead of saving when more than one stored entry uses key 622.
        case 5:
            myDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_elook)
            .setTitle(getString(R.string.cInformation))
            .setCancelable(false)
            .setMessage(getString(R.string.lblUSB_OnlyONE))
            .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss(); 
                }
            }).show();
        	break;             
        case 99: 
            progressDialogLoading = new ProgressDialog(pDeviceSettingActivity.this);
            progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialogLoading.setTitle(getString(R.string.lblSearching) + "...");
            progressDialogLoading.setMessage(getString(R.string.lblSysPlzWait));
            progressDialogLoading.setCanceledOnTouchOutside(false);
            // Back cancels it; a touch outside does not.
            progressDialogLoading.setCancelable(true); 
            myDialog = progressDialogLoading;
            break;        
        default:
            break;
        }    
        return myDialog;
    } 
    
    /**
     * 驗證IP
     */
    public boolean isIPValid(String IP) {
       String regExpn001 = "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";
       
       CharSequence inputStr = IP;
       
       Pattern pattern = Pattern.compile(regExpn001, Pattern.CASE_INSENSITIVE); 
       Matcher matcher = pattern.matcher(inputStr);
       // matches() tests the whole string, so leading or trailing spaces fail.
       return matcher.matches();
    }
    /**
     * 正整數
     */
    public boolean isNumberValid(String num){
        // Zero, or a digit string without a leading zero. Example: "0" and "8080" match; "080", ""
        // and "-1" do not.
        String regExpn0 = "(0|[1-9][0-9]*)";
          
        CharSequence inputStr = num;
        
        Pattern pattern = Pattern.compile(regExpn0, Pattern.CASE_INSENSITIVE); 
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
     }
    /**
     * 不合法字元
     *  "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$"
     */
    public boolean isSpecialCharacter(String num){
        // True when the text holds none of the characters < > ' " & \ / : ? * | ^, since each ^
        // after the first is literal inside the class. Example: "cam1" gives true, "a/b" false,
        // and an empty string true.
        String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
          
        CharSequence inputStr = num;
        
        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE); 
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
     }                 
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Null until the first search and replaced on each later one.
     */
    private ProgressThread progThread; 
    private class ProgressThread extends Thread { 
        /**
         * Created when the thread object is built on the UI thread, so it is bound to that thread;
         * it ignores every message.
         */
        private Handler myThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        /**
         * The UI handler that receives the finish message.
         */
        Handler mHandler;

        ProgressThread(Handler h) {
            mHandler = h;
        }
        public Handler getHandler() {
          return myThreadHandler;
        }
        /**
         * Runs the ONVIF query off the UI thread; the finally block sends the finish message even
         * if the query throws.
         */
        public void run() {
            try { 
            	Query_ONVIF();
                
            }finally { 
                // Tell the UI thread that the query has finished
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                // Any value at or below 0 tells the handler that the query ended.
                b.putInt("total", -1);
                msg.setData(b);
                mHandler.sendMessage(msg); 
            }
        } 
    } 
    
    /**
     * Sends the address, port, account, password and library currently in the form to LOAD_ONVIF;
     * the token builders then list what GET_ONVIF_INFO returns.
     */
    private void Query_ONVIF(){ 

        DeviceInfo tmp = new DeviceInfo(); 
        tmp.NetworkIP = txt_IP.getText().toString();
        tmp.NetworkPort = txt_Port.getText().toString();
        tmp.DeviceAccount = txt_DeviceID.getText().toString();
        tmp.DevicePassword = txt_DevicePwd.getText().toString();
        tmp.DeviceLib = m_szDeviceLib;
        Common.SDK.LOAD_ONVIF(tmp);
    }
    
    /**
     * Cancelled in onDestroy, which also stops every task setTimerTask scheduled.
     */
    private Timer _timer = new Timer();  //Java timer

	private void setTimerTask() { 
		// First run after 777 ms, then every 1000 ms, each run posting a message with what = 1 to
		// doActionHandler.
		_timer.schedule(new TimerTask() {
			public void run() { 
				Message message = new Message();
				message.what = 1; 
				doActionHandler.sendMessage(message);
			}
		}, 777, 1000);
	}  
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating tasks when the activity is destroyed.
        _timer.cancel();
    }

    /**
     * Hands each timer message to the base Handler.
     */
    Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };   
    
    /**
     * After every change, validates the field it is attached to and updates the matching flag,
     * error text and buttons.
     */
    public class CustomTextWatcher implements TextWatcher{
        private View m_view;
        
        public CustomTextWatcher(View view){
            m_view = view;
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The attached view's id picks the check; each id here belongs to one EditText set up
            // in onCreate.
            switch(m_view.getId()){
            case R.id.txt_IP:
                m_bCheckError_DeviceIP = isIPValid(s.toString());
                if(!m_bCheckError_DeviceIP){
                    txt_IP.setError(getString(R.string.lblIP) + " " + getString(R.string.lblIsNotValid));
                }else{
                    txt_IP.setError(null);
                    // A valid IP also shows the ONVIF search button.
                    btn_ONVIF.setVisibility(View.VISIBLE);
                    btn_OK.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_Port:
                // Digits first, then the range 1 to 65535. Example: "0" and "70000" fail, "8080"
                // passes. A digit string beyond int range passes the regex, and parseInt then
                // throws NumberFormatException.
                m_bCheckError_DevicePort = isNumberValid(s.toString());
                if(m_bCheckError_DevicePort){
                    // Reads the field itself, which holds the same text as s.
                    int nPort = Integer.parseInt(txt_Port.getText().toString());
                    if(nPort<1 || nPort>65535){
                        m_bCheckError_DevicePort = false;
                    }
                }
                
                if(!m_bCheckError_DevicePort){
                    txt_Port.setError(getString(R.string.lblPort) + " " + getString(R.string.lblIsNotValid));
                }else{
                    txt_Port.setError(null);
                    btn_OK.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_DeviceName:
                // Name, account and password share the forbidden-character check.
                m_bCheckError_DeviceName = isSpecialCharacter(s.toString());
                if(!m_bCheckError_DeviceName){
                    txt_DeviceName.setError(getString(R.string.strUnAcceptable));
                }else{
                    txt_DeviceName.setError(null); 
                    btn_OK.setVisibility(View.VISIBLE); 
                }

                break;
            case R.id.txt_DeviceID:
                m_bCheckError_DeviceID = isSpecialCharacter(s.toString());
                if(!m_bCheckError_DeviceID){
                    txt_DeviceID.setError(getString(R.string.strUnAcceptable));
                }else{
                    txt_DeviceID.setError(null);
                    btn_OK.setVisibility(View.VISIBLE); 
                }
                break;
            case R.id.txt_DevicePwd:
                m_bCheckError_DevicePWD = isSpecialCharacter(s.toString());
                if(!m_bCheckError_DevicePWD){
                    txt_DevicePwd.setError(getString(R.string.strUnAcceptable));
                }else{
                    txt_DevicePwd.setError(null);
                    btn_OK.setVisibility(View.VISIBLE); 
                }                
                break; 
            case R.id.txt_StreamParam_RTSP_D:
                // The RTSP fields are checked only while the RTSP layout is visible; while it is
                // hidden their flags are set true so Save is not blocked.
                if(m_LinearLayout_RTSP.getVisibility()==View.VISIBLE){
                    m_bCheckError_StreamParam_RTSP_D = isSpecialCharacter(s.toString());
                    if(!m_bCheckError_StreamParam_RTSP_D){
                        m_txtStreamParam_RTSP_D.setError(getString(R.string.strUnAcceptable));
                    }else{
                        m_txtStreamParam_RTSP_D.setError(null);
                        btn_OK.setVisibility(View.VISIBLE); 
                    }
                }else{
                    m_bCheckError_StreamParam_RTSP_D = true;
                }
                break;
            case R.id.txt_StreamParam_RTSP_L:
                if(m_LinearLayout_RTSP.getVisibility()==View.VISIBLE){
                    m_bCheckError_StreamParam_RTSP_L = isSpecialCharacter(s.toString());
                    if(!m_bCheckError_StreamParam_RTSP_L){
                        m_txtStreamParam_RTSP_L.setError(getString(R.string.strUnAcceptable));
                    }else{
                        m_txtStreamParam_RTSP_L.setError(null);
                        btn_OK.setVisibility(View.VISIBLE); 
                    }
                }else{
                    m_bCheckError_StreamParam_RTSP_L = true;
                }
                break;               
            case R.id.txt_Port_RTSP:
                if(m_LinearLayout_RTSP.getVisibility()==View.VISIBLE){
                    m_bCheckError_Port_RTSP = isNumberValid(s.toString());
                    if(m_bCheckError_Port_RTSP){
                        // Same digit and range rule as the device port.
                        int nPort = Integer.parseInt(m_txtPort_RTSP.getText().toString());
                        if(nPort<1 || nPort>65535){
                            m_bCheckError_Port_RTSP = false;
                        }
                    }
                    
                    if(!m_bCheckError_Port_RTSP){
                        m_txtPort_RTSP.setError(getString(R.string.lblPort) + " " + getString(R.string.lblIsNotValid));
                    }else{
                        m_txtPort_RTSP.setError(null);
                        btn_OK.setVisibility(View.VISIBLE);
                    }
                }else{
                    m_bCheckError_Port_RTSP = true;
                }
                break;                
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
    }
    
    /**
     * Hides the soft keyboard when the screen or the scroll view is pressed.
     */
    public class MyOnTouch implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return pageFlip(v, event);
        }
        
        public boolean pageFlip(View v, MotionEvent event){
            int motionEventAction = event.getAction();
             switch (motionEventAction) {
             case MotionEvent.ACTION_UP:                 
                 break;
             case MotionEvent.ACTION_DOWN:
                 if (event.getAction() == MotionEvent.ACTION_DOWN) {
                     Log.d("onTouchEvent", "ACTION_DOWN");
                     // Hides it only when a view has focus and is attached to a window.
                     if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                         keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                     }
                 }
                 break;
             }
            // Returning false leaves the touch to the view's own handling.
            return false;
        }
    }
    /**
     * Returns false once a second entry with key 622 is found among the first
     * Common.m_nTotalChannels stored entries; it reads the stored list, not the form. Example:
     * keys 622, 610, 622 stop at the third entry and return false.
     */
    boolean NO_USB_CAM(){
    	DeviceInfo data;
    	boolean isAllowed = true;
    	int usbCamCount = 0;
    	for(int i=0;i<Common.m_nTotalChannels;i++){
    		data = Common.SDK.GET_DEVICE_INFO().get(i);
    		if(data.ParentDeviceKey.equals("622")){
    			usbCamCount++;
    		}
    		if(usbCamCount>1){
    			isAllowed = false;
    			break;
    		}
    	}
    	
    	
    	return isAllowed;
    }
    /**
     * Marks every restore counter as used. It runs at the end of each restore chain: JaldaNix L
     * size, USB CAM size, RTSP L protocol and ONVIF L token. Any rebuild of these spinners after
     * that starts at position 0 instead of looking up the loaded values.
     */
    private void Pass1st(){
    	m_1stEncodeType_JaldaNix_D=1 ;
        m_1stEncodeType_JaldaNix_L=1;
        m_1stVideoSize_JaldaNix_D=1;
        m_1stVideoSize_JaldaNix_L=1;
        //USB CAM
        m_1stEncodeType_USBCAM_D=1;
        m_1stVideoSize_USBCAM_D=1;
        //SBT  
        m_1stEncodeType_SBTIPC_D=1;
        m_1stEncodeType_SBTIPC_L=1;
        //RTSP
        m_1stProtocol_RTSP_D=1;
        m_1stProtocol_RTSP_L=1;
        //ONVIF
        m_1stTokenONVIF_D=1;
        m_1stTokenONVIF_L=1; 
    }
    
    /**
     * Resets the form for a newly chosen model. It clears the address fields, presets the RTSP
     * port to 554 and empties all stored stream values. It also sets the JaldaNix, RTSP and ONVIF
     * restore counters so those spinners start at position 0.
     */
    private void TextChange(){
    	// These flags are set false, but the setText calls below run the watchers; the model
    	// listener hides the RTSP layout before calling here, so the RTSP watchers set them back
    	// to true.
    	m_bCheckError_Port_RTSP=false;
    	m_bCheckError_StreamParam_RTSP_D=false;
    	m_bCheckError_StreamParam_RTSP_L=false;
    	txt_IP.setText("");
    	txt_Port.setText("");
    	// Also the default RTSP port for key 258.
    	m_txtPort_RTSP.setText("554");
    	m_txtStreamParam_RTSP_D.setText("");
    	m_txtStreamParam_RTSP_L.setText("");
    	
    	// Emptied stream values mean no loaded value is found when the builders look one up.
    	m_szEncodeType_D="";
    	m_szEncodeType_L="";
    	m_szVideoSize_D="";
    	m_szVideoSize_L="";
    	m_szProfile_D="";
    	m_szProfile_L="";
    	m_szStreamParam_D="";
    	m_szStreamParam_L="";
    	m_szType_D="";
    	m_szType_L="";
    	m_szStreamPort="";
    	
    	// The USB CAM and SBT counters are left as they are.
    	m_1stEncodeType_JaldaNix_D=1; 
    	m_1stEncodeType_JaldaNix_L=1;
    	m_1stProtocol_RTSP_L=1;
    	m_1stProtocol_RTSP_D=1;
    	m_1stTokenONVIF_D=1;
    	m_1stTokenONVIF_L=1;
    	m_1stVideoSize_JaldaNix_D=1;
    	m_1stVideoSize_JaldaNix_L=1;
    	
    }
    private String URL_Param(String Param){
    	String strReturn ="";
            // Returns the first path segment after host:port, e.g. "rtsp://host:554/<param>/..."
			String []tmp = Param.split(":"); 
			// A URI with fewer than two colons, such as one without a port, gives an empty string.
			if(tmp.length<3)
			    return "";
			
			String []tmp1 = tmp[2].split("/");
			if(tmp1.length<2)
			    return "";
			
			strReturn=tmp1[1];

    	return strReturn;
    }
}
