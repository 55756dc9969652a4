/*
 * Lets the user add one video device to the stored channel list. Known device types are grouped by
 * maker into a brand spinner and a model spinner. Picking a model prefills the name, account,
 * password and port, and shows the settings panels that the model's parent key calls for. Text
 * watchers check each input field and store the result in a boolean flag, and Save accepts the
 * entry only when all eight flags are true. Save then rebuilds the full device list from the
 * stored channels plus the new entry and passes it to SAVE_DEVICE. For ONVIF models, a background
 * thread loads the device's profiles and a main-thread handler fills the token spinners when it
 * reports back.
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
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All form state lives in fields that the spinner listeners write and Save reads. The m_sz values
 * for the two stream setups, suffixed _D and _L, are filled by whichever panel is shown and then
 * adjusted per parent key in Save before they are copied into the new entry.
 */
public class pDeviceAddingActivity extends Activity {
    public String tag = "DEVICE_ADDING";
    private EditText        txt_IP;
    private EditText        txt_Port;
    private EditText        txt_DeviceName;
    private EditText        txt_DeviceID;
    private EditText        txt_DevicePwd;

    private Spinner         m_spnDeviceBrand;
    private Spinner         m_spnDeviceModel;
    private Spinner         m_spnVideoChannel;
    
    /**
     * Panel widgets: only the group inside the panel shown for the current model matters to Save.
     * The ONVIF labels are blanked when the ONVIF key is picked, and the RTSP texts are reset by
     * TextChange; other hidden widgets keep their last adapters.
     */
    private Spinner         m_spnEncodeType_JaldaNix_D;
    private Spinner         m_spnEncodeType_JaldaNix_L;
    private Spinner         m_spnVideoSize_JaldaNix_D;
    private Spinner         m_spnVideoSize_JaldaNix_L;
    private Spinner         m_spnEncodeType_USBCAM_D;
    private Spinner         m_spnVideoSize_USBCAM_D;
    private Spinner         m_spnEncodeType_SBTIPC_D;
    private Spinner         m_spnEncodeType_SBTIPC_L;
    private EditText        m_txtStreamParam_RTSP_D;
    private EditText        m_txtStreamParam_RTSP_L;
    private Spinner         m_spnProtocol_RTSP_D;
    private Spinner         m_spnProtocol_RTSP_L;
    private EditText        m_txtPort_RTSP;
    private Spinner         m_spnToken_ONVIF_D;
    private Spinner         m_spnToken_ONVIF_L;
    private TextView        m_lblEncodeType_ONVIF_D;
    private TextView        m_lblEncodeType_ONVIF_L;
    private TextView        m_lblVideoSize_ONVIF_D;
    private TextView        m_lblVideoSize_ONVIF_L;


    private ImageView btn_titleback1;
    private ImageView btn_titleback2;
    
    private RelativeLayout				m_pDeviceAddingActivityLayout;
    private ScrollView					m_scrlview;
    private InputMethodManager			keyboard;
    private LinearLayout                m_LinearLayout_JaldaNix;
    private LinearLayout                m_LinearLayout_USB_CAM;
    private LinearLayout                m_LinearLayout_SBT_IPC;
    private LinearLayout                m_LinearLayout_RTSP;
    private LinearLayout                m_LinearLayout_ONVIF;
    private LinearLayout                m_LinearLayout_SearchONVIF;
    
    /**
     * Scratch reference used while grouping device types in onCreate; after grouping it points at
     * the last device type that was compared.
     */
    private DeviceType      searchDevice;
    private Button          btn_OK;
    private Button          btn_ONVIF;
    /**
     * Maker name currently picked in the brand spinner; ChooseDevice looks this name up in
     * Classify to find m_nBrandIndex.
     */
    private String          m_szDeviceBrand         = "";
    private String          m_szDeviceModel         = "";
    private String          m_szDeviceName          = "";
    private String          m_szDeviceAccount       = "";
    private String          m_szDevicePassword      = "";
    private String          m_szDeviceKey           = "";
    /**
     * Key of the chosen device type. It selects the panels in the model listener, the field
     * adjustments in Save and the USB camera check in NO_USB_CAM, and it is saved as
     * ParentDeviceKey while the new entry's own DeviceKey is "-1".
     */
    private String          m_szParentDeviceKey     = "";
    private String          m_szDeviceLib           = "";
    /**
     * Not assigned anywhere in this class after its initial empty string, so the new entry is
     * saved with the empty MAC value.
     */
    private String          m_szDeviceMAC           = "";
    private String          m_szVideoChannel        = "";
    /**
     * Detail and stream XML are likewise only initialized here and copied unchanged into the new
     * entry.
     */
    private String          m_szDetailXML           = "";
    private String          m_szStreamXML           = "";
    /**
     * Stream port as text: "0" for most keys, and the RTSP port field's value for the RTSP key.
     */
    private String          m_szStreamPort          = "";
    /**
     * Encode type, video size, profile, stream parameter and transport type for the _D stream,
     * with the _L group below mirroring them. TextChange empties all ten, the panel listeners
     * refill them, and Save may overwrite them per key.
     */
    private String          m_szEncodeType_D        = "";
    private String          m_szVideoSize_D         = "";
    private String          m_szProfile_D           = "";
    private String          m_szStreamParam_D       = "";
    private String          m_szType_D              = "";
    private String          m_szEncodeType_L        = "";
    private String          m_szVideoSize_L         = "";
    private String          m_szProfile_L           = "";
    private String          m_szStreamParam_L       = "";
    private String          m_szType_L              = "";
    
    /**
     * References to the chosen model's option lists, taken from its DeviceType in the model
     * listener. These must be set before any Choose method that iterates them runs. The
     * encode-type and size lists also feed the USB camera panel, and the profile list feeds both
     * SBT spinners.
     */
    private ArrayList<String>     m_lstSz_Profile_SBTIPC;
    private ArrayList<String>     m_lstSz_EncodeType_JaldaNix;
    private ArrayList<String>     m_lstSz_VideoSize_H264_JaldaNix;
    private ArrayList<String>     m_lstSz_VideoSize_MJPEG_JaldaNix;
    private ArrayList<String>     m_lstSz_VideoSize_MPEG4_JaldaNix;
    
    
    /**
     * Index into Classify of the brand picked now. ChooseDevice recomputes it on each brand pick,
     * and the model listener reads it when a model is picked.
     */
    private int m_nBrandIndex = 0;
    /**
     * One inner list per maker, in order of first appearance. Element 0 of each inner list defines
     * its maker name, so no inner list is ever empty.
     */
    private ArrayList<ArrayList<DeviceType>> Classify = new ArrayList<ArrayList<DeviceType>>();
    
    /**
     * Validation flags: despite the name, true means the field passed its check. Save proceeds
     * only when all eight are true. The three RTSP flags are set true whenever their field changes
     * while the RTSP panel is hidden, so a hidden panel cannot block Save.
     */
    private boolean m_bCheckError_DeviceIP          = false;
    private boolean m_bCheckError_DevicePort        = false;
    private boolean m_bCheckError_Port_RTSP         = false;
    private boolean m_bCheckError_DeviceName        = false;
    private boolean m_bCheckError_DeviceID          = false;
    private boolean m_bCheckError_DevicePWD         = false;
    private boolean m_bCheckError_StreamParam_RTSP_D  = false;
    private boolean m_bCheckError_StreamParam_RTSP_L  = false;
    
//-----------------手指離開螢幕執行的動作事件--------------------------------------
    private View.OnClickListener btnListener = new View.OnClickListener() 
    {
        // Handles OK, the ONVIF search button and both back images. OK hides the soft keyboard
        // first. It then saves, unless NO_USB_CAM reports that a USB camera is already stored, in
        // which case dialog 5 is shown and nothing is saved.
        public void onClick(View v)
        {
			if(v==btn_OK)
			{
                //隱藏鍵盤...
                InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view holds focus, and
                // hideSoftInputFromWindow needs the window token of a focused view.
                if (getCurrentFocus() != null)
                {
                    keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // NO_USB_CAM is true for every model except a USB camera that would be the second
                // one stored.
                if (NO_USB_CAM())
                {
                    Save();
                }
                else
                {
                    showDialog(5);
                }
			}
            else if(v==btn_ONVIF)
            {
                // A search that is still running is interrupted and dropped before a new one
                // starts, so only the newest ProgressThread is referenced.
                if (progThread != null)
                {
                    if(progThread.isAlive())
                    {
                        progThread.interrupt();
                        progThread = null;
                    }
                }

                // Shows the wait spinner with id 99 and disables the button so a second query
                // cannot start by a double tap. The handler re-enables the button when the thread
                // reports back.
                showDialog(99);
                btn_ONVIF.setEnabled(false);
                progThread = new ProgressThread(handler);
                progThread.start();

            }
			else if (v == btn_titleback1 || v == btn_titleback2) 
			{
				// The back images close the activity without setting a result.
				finish();
			}
      	}
    };   
//-------------------------------------------------------------------------   
    
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or Android throws, which is why
        // the no-title request comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);		//隱藏標題工具欄
        // Every view id looked up below must exist in this layout, because findViewById returns
        // null for a missing id and the setters that follow would then throw.
        setContentView(R.layout.activity_devicesetting2);

        // Each editable field gets its own CustomTextWatcher, which switches on the field's id to
        // update the matching flag and error text.
        txt_IP                  = (EditText)this.findViewById(R.id.txt_IP);
        txt_IP.addTextChangedListener(new CustomTextWatcher(txt_IP));
        txt_Port                = (EditText)this.findViewById(R.id.txt_Port);
        txt_Port.addTextChangedListener(new CustomTextWatcher(txt_Port));
        txt_DeviceName          = (EditText)this.findViewById(R.id.txt_DeviceName);
        txt_DeviceName.addTextChangedListener(new CustomTextWatcher(txt_DeviceName));
        txt_DeviceID            = (EditText)this.findViewById(R.id.txt_DeviceID);
        txt_DeviceID.addTextChangedListener(new CustomTextWatcher(txt_DeviceID));
        txt_DevicePwd           = (EditText)this.findViewById(R.id.txt_DevicePwd);
        txt_DevicePwd.addTextChangedListener(new CustomTextWatcher(txt_DevicePwd));
        
        m_spnDeviceBrand        = (Spinner) this.findViewById(R.id.spn_brand);
        m_spnDeviceModel        = (Spinner) this.findViewById(R.id.spn_device);
        m_spnVideoChannel       = (Spinner) this.findViewById(R.id.spn_ConnectChannel);

        m_spnEncodeType_JaldaNix_D      = (Spinner) this.findViewById(R.id.spn_EncodeType_JaldaNix_D);
        m_spnEncodeType_JaldaNix_L      = (Spinner) this.findViewById(R.id.spn_EncodeType_JaldaNix_L);
        m_spnVideoSize_JaldaNix_D       = (Spinner) this.findViewById(R.id.spn_VideoSize_JaldaNix_D);
        m_spnVideoSize_JaldaNix_L       = (Spinner) this.findViewById(R.id.spn_VideoSize_JaldaNix_L);
        m_spnEncodeType_USBCAM_D      = (Spinner) this.findViewById(R.id.spn_EncodeType_USB_D);
        m_spnVideoSize_USBCAM_D       = (Spinner) this.findViewById(R.id.spn_VideoSize_USB_D);
        m_spnEncodeType_SBTIPC_D      = (Spinner) this.findViewById(R.id.spn_EncodeType_SBT_D);
        m_spnEncodeType_SBTIPC_L      = (Spinner) this.findViewById(R.id.spn_EncodeType_SBT_L);
        m_txtStreamParam_RTSP_D       = (EditText)this.findViewById(R.id.txt_StreamParam_RTSP_D);
        m_txtStreamParam_RTSP_D.addTextChangedListener(new CustomTextWatcher(m_txtStreamParam_RTSP_D));
        m_txtStreamParam_RTSP_L       = (EditText)this.findViewById(R.id.txt_StreamParam_RTSP_L);
        m_txtStreamParam_RTSP_L.addTextChangedListener(new CustomTextWatcher(m_txtStreamParam_RTSP_L));
        m_spnProtocol_RTSP_D          = (Spinner) this.findViewById(R.id.spn_Protocol_RTSP_D);
        m_spnProtocol_RTSP_L          = (Spinner) this.findViewById(R.id.spn_Protocol_RTSP_L);
        m_txtPort_RTSP                = (EditText)this.findViewById(R.id.txt_Port_RTSP);
        m_txtPort_RTSP.addTextChangedListener(new CustomTextWatcher(m_txtPort_RTSP));
        m_spnToken_ONVIF_D            = (Spinner) this.findViewById(R.id.spn_ONVIF_D);
        m_spnToken_ONVIF_L            = (Spinner) this.findViewById(R.id.spn_ONVIF_L);

        m_lblEncodeType_ONVIF_D       = (TextView) this.findViewById(R.id.lbl_EncodeType_ONVIF_D);
        m_lblEncodeType_ONVIF_L       = (TextView) this.findViewById(R.id.lbl_EncodeType_ONVIF_L);
        m_lblVideoSize_ONVIF_D        = (TextView) this.findViewById(R.id.lbl_VideoSize_ONVIF_D);
        m_lblVideoSize_ONVIF_L        = (TextView) this.findViewById(R.id.lbl_VideoSize_ONVIF_L);

        m_LinearLayout_JaldaNix         = (LinearLayout) this.findViewById(R.id.LinearLayout_JaldaNix);
        m_LinearLayout_USB_CAM        = (LinearLayout) this.findViewById(R.id.LinearLayout_USB_CAM);
        m_LinearLayout_SBT_IPC        = (LinearLayout) this.findViewById(R.id.LinearLayout_SBT);
        m_LinearLayout_RTSP           = (LinearLayout) this.findViewById(R.id.LinearLayout_RTSP);
        m_LinearLayout_ONVIF          = (LinearLayout) this.findViewById(R.id.LinearLayout_ONVIF);
        m_LinearLayout_SearchONVIF    = (LinearLayout) this.findViewById(R.id.LinearLayout_SearchONVIF);

        btn_OK      = (Button) this.findViewById(R.id.btn_OK);
        btn_OK.setOnClickListener(btnListener);
        
        btn_ONVIF      = (Button) this.findViewById(R.id.btn_ONVIF);
        btn_ONVIF.setOnClickListener(btnListener);
        // The ONVIF search stays disabled until an ONVIF model is chosen and the IP field holds a
        // valid address.
        btn_ONVIF.setEnabled(false);
        
        // These setText calls run after the watchers are attached, so each one runs its watcher
        // and sets the flag's starting value. For example, the empty IP and port fail their
        // checks, while the empty name, account and password pass isSpecialCharacter.
        txt_DeviceName.setText("");
        txt_DeviceID.setText("");
        txt_DevicePwd.setText("");
        txt_IP.setText("");
        txt_Port.setText("");
        m_txtStreamParam_RTSP_D.setText("");
        m_txtStreamParam_RTSP_L.setText("");
        // The RTSP port field starts at 554, the standard RTSP port, which also passes the port
        // check.
        m_txtPort_RTSP.setText("554");
        m_lblEncodeType_ONVIF_D.setText("");
        m_lblEncodeType_ONVIF_L.setText("");
        m_lblVideoSize_ONVIF_D.setText("");
        m_lblVideoSize_ONVIF_L.setText("");
        m_szDeviceModel      = "";
        m_szDeviceName         = "";
        m_szDeviceAccount      = "";
        m_szDevicePassword     = "";
        m_szDeviceLib          = "";
        m_szDeviceKey          = "";
        
        btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
        btn_titleback1.setOnClickListener(btnListener);
        btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
        btn_titleback2.setOnClickListener(btnListener);
        
        // Cached here for MyOnTouch, which hides the keyboard on a touch.
        keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Both the root layout and the scroll view get a MyOnTouch, so a tap outside the text
        // fields dismisses the keyboard.
        m_pDeviceAddingActivityLayout = (RelativeLayout) this.findViewById(R.id.settingdevicelayout);
        m_pDeviceAddingActivityLayout.setOnTouchListener(new MyOnTouch());
        m_scrlview = (ScrollView)this.findViewById(R.id.sclview);
        m_scrlview.setOnTouchListener(new MyOnTouch());

        // The model spinner is not clickable until the brand listener has filled it for a brand.
        m_spnDeviceModel.setClickable(false);
        searchDevice = new DeviceType();
        
        
        // 依品牌將所有裝置類型分組
        for(int i = 0; i < iHerculesTools.GET_DEVICE_TYPE().size(); i++)
        {
            // x doubles as a found flag. A match resets it to 0 before breaking, while a miss
            // leaves it at Classify.size(), which is at least 1 in this branch. Example: makers A,
            // B, A produce the groups [A: types 0 and 2] and [B: type 1].
            int x = 0;
            if(Classify.size() != 0) 
            {
                for(x=0;x<=Classify.size()-1;x++) //取出所有的品牌..
                {
                    ArrayList<DeviceType> Arr = Classify.get(x);
                    searchDevice = iHerculesTools.GET_DEVICE_TYPE().get(i);
                    // Makers are compared with equals against the first element of each group, so
                    // the match is exact and case-sensitive.
                    if(searchDevice.DeviceMaker.equals(Arr.get(0).DeviceMaker)) 
                    {
                    	DeviceType tmp = new DeviceType();
                        Arr.add(tmp.Copy(searchDevice));
                        x=0;
                        break;
                    }
                }
                // No group matched, so searchDevice, still the type at index i, starts a new
                // group.
                if(x!=0) 
                {
                	DeviceType tmp = new DeviceType();
                    ArrayList<DeviceType> Arr = new ArrayList<DeviceType>();
                    Arr.add(tmp.Copy(searchDevice));
                    Classify.add(Arr);
                    x=0;
                }
            }
            else 
            {
            	// The first device type seeds the first group, since the scan above needs at least
            	// one group to compare against.
            	DeviceType tmp = new DeviceType();
                ArrayList<DeviceType> Arr = new ArrayList<DeviceType>();
                Arr.add(tmp.Copy(iHerculesTools.GET_DEVICE_TYPE().get(i)));
                Classify.add(Arr);
            }
        }

        //顯示品牌清單
        ArrayAdapter<String> adpt_Brand = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Brand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Brands are added in Classify order, so a brand's spinner position equals its index in
        // Classify.
        int x = 0;
        for(x=0;x<Classify.size();x++) //取出所有的品牌..
        {
            String devicemaker = Classify.get(x).get(0).DeviceMaker;
            // Only element 0 of each group supplies the label, so each maker is listed once.
            adpt_Brand.add(devicemaker);
        }
       
        m_spnDeviceBrand.setAdapter(adpt_Brand);
        m_spnDeviceBrand.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
            // Runs when a brand becomes selected. It records the brand's name, rebuilds the model
            // spinner for that brand, and only then allows the model spinner to be clicked.
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                // The name and not the position is stored, and ChooseDevice searches Classify for
                // it.
                m_szDeviceBrand = adapterView.getSelectedItem().toString();   //設定所選到的品牌名稱..
                ChooseDevice();
                m_spnDeviceModel.setClickable(true);
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        // Starts on the first brand so that a model list exists as soon as the form opens.
        m_spnDeviceBrand.setSelection(0);
    }
    
    //品牌選擇
    private void ChooseDevice()
    {
        // Rebuilds the model spinner for m_szDeviceBrand and installs the listener that applies a
        // chosen model's defaults to the whole form.
        ArrayAdapter<String> adpt_Device = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Device.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        //尋找目前所選擇的品牌編號..
        m_nBrandIndex = 0;
        // Linear search for the group whose maker equals the picked name. The brand list was built
        // from these same groups, so the search finds a match before the end.
        while (!Classify.get(m_nBrandIndex).get(0).DeviceMaker.equals(m_szDeviceBrand))
        {
            m_nBrandIndex++;
        }
        
        int x = 0;
        // Models are added in group order, so a spinner position indexes the same group directly.
        for(x=0;x<Classify.get(m_nBrandIndex).size();x++) //取出該品牌的所有型號..
        {
        	String devModel  = Classify.get(m_nBrandIndex).get(x).DeviceModel;
            adpt_Device.add(devModel);
        }
        
        m_spnDeviceModel.setAdapter(adpt_Device);
        
        m_spnDeviceModel.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                // TextChange runs first. It clears the IP, port and RTSP fields and every stream
                // value left from the previous model before this model's defaults are written.
                TextChange();
                // position indexes the current brand group directly because the model adapter was
                // filled from that group in the same order. m_nBrandIndex is read when the listener fires,
                // so it must still point at the brand whose adapter is shown.
                m_lstSz_Profile_SBTIPC = Classify.get(m_nBrandIndex).get(position).m_lstSz_Profile;
                m_lstSz_EncodeType_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_VEncodeType;
                m_lstSz_VideoSize_H264_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeH264;
                m_lstSz_VideoSize_MJPEG_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeMJPEG;
                m_lstSz_VideoSize_MPEG4_JaldaNix = Classify.get(m_nBrandIndex).get(position).m_lstSz_SizeMPEG4;

                // Every panel is hidden and the network fields are re-enabled, so each branch
                // below only has to turn on what its model needs.
                m_LinearLayout_JaldaNix.setVisibility(View.GONE);
                m_LinearLayout_USB_CAM.setVisibility(View.GONE);
                m_LinearLayout_SBT_IPC.setVisibility(View.GONE);
                m_LinearLayout_RTSP.setVisibility(View.GONE);
                m_LinearLayout_ONVIF.setVisibility(View.GONE);
                m_LinearLayout_SearchONVIF.setVisibility(View.GONE);
                txt_IP.setEnabled(true);
                txt_Port.setEnabled(true);
                txt_DeviceID.setEnabled(true);
                txt_DevicePwd.setEnabled(true);
                // The channel spinner stays disabled for every key except 610, which enables it
                // below.
                m_spnVideoChannel.setEnabled(false);

                // The model name becomes the starting device name, and the account and password
                // come from the model's stored defaults.
                txt_DeviceName.setText(Classify.get(m_nBrandIndex).get(position).DeviceModel);
                txt_DeviceID.setText(Classify.get(m_nBrandIndex).get(position).DeviceAccount);
                txt_DevicePwd.setText(Classify.get(m_nBrandIndex).get(position).DevicePassword);
                // VideoCount serves as m_szVideoChannel until a pick in the channel spinner
                // replaces it with the picked channel number.
                m_szVideoChannel = Classify.get(m_nBrandIndex).get(position).VideoCount;
                m_szDeviceLib = Classify.get(m_nBrandIndex).get(position).DeviceLib;
                // The chosen type's own DeviceKey becomes the parent key of the entry being added.
                m_szParentDeviceKey = Classify.get(m_nBrandIndex).get(position).DeviceKey;

                // VideoCount must hold a decimal integer, since parseInt throws otherwise; the
                // channel spinner gets entries "1" up to that number.
                ChooseVideoChannel(Integer.parseInt(m_szVideoChannel));

                // The parent key chooses the default port and the panels. Keys 607, 609 and 610
                // get port 8080 and no extra panel. Keys 615 to 618, 625, 626 and 628 get port 80
                // and the encode-type and size spinners. The labeled keys set up the USB camera,
                // SBT, RTSP and ONVIF panels. An unlisted key leaves the port empty, as TextChange
                // left it, and shows no panel.
                if (m_szParentDeviceKey.equals("607"))
                {
                    txt_Port.setText("8080");
                }
                else if (m_szParentDeviceKey.equals("609"))
                {
                    txt_Port.setText("8080");
                }
                else if (m_szParentDeviceKey.equals("610"))
                {
                    txt_Port.setText("8080");
                    // Only key 610 lets the user choose among several channels.
                    m_spnVideoChannel.setEnabled(true);

                }
                else if (m_szParentDeviceKey.equals("615"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }
                else if (m_szParentDeviceKey.equals("616"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }
                else if (m_szParentDeviceKey.equals("617"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }                                                   
                else if (m_szParentDeviceKey.equals("618"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }
                else if (m_szParentDeviceKey.equals("622"))     // USB_CAM 
                {
                    txt_Port.setText("80");
                    txt_IP.setText("127.0.0.1");
                    txt_IP.setEnabled(false);
                    txt_Port.setEnabled(false);
                    txt_DeviceID.setEnabled(false);
                    txt_DevicePwd.setEnabled(false);
                    ChooseEncodeType_USBCAM_D();
                    m_LinearLayout_USB_CAM.setVisibility(View.VISIBLE);
                }                                    
                else if (m_szParentDeviceKey.equals("623"))     // SBT
                {
                    // Both SBT keys fill their two profile spinners from the model's profile list.
                    txt_Port.setText("80");
                    ChooseEncodeType_SBTIPC_D();
                    ChooseEncodeType_SBTIPC_L();
                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE);
                }                                         
                else if (m_szParentDeviceKey.equals("624"))     // SBT
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_SBTIPC_D();
                    ChooseEncodeType_SBTIPC_L();
                    m_LinearLayout_SBT_IPC.setVisibility(View.VISIBLE);
                }
                else if (m_szParentDeviceKey.equals("625"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }
				else if (m_szParentDeviceKey.equals("626"))
				{
	                txt_Port.setText("80");
	                ChooseEncodeType_JaldaNix_D();
	                ChooseEncodeType_JaldaNix_L();
	                m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
				} 
                else if (m_szParentDeviceKey.equals("628"))
                {
                    txt_Port.setText("80");
                    ChooseEncodeType_JaldaNix_D();
                    ChooseEncodeType_JaldaNix_L();
                    m_LinearLayout_JaldaNix.setVisibility(View.VISIBLE);
                }                                                                             
                else if (m_szParentDeviceKey.equals("258"))     // RTSP GENERIC IPC 
                {
                    // Port 80 goes into the device port field. The stream itself uses the separate
                    // RTSP port, reset to 554, together with the transport spinners for both
                    // streams.
                    txt_Port.setText("80");
                    m_txtPort_RTSP.setText("554");
                    ChooseProtocol_RTSP_D();
                    ChooseProtocol_RTSP_L();
                    m_LinearLayout_RTSP.setVisibility(View.VISIBLE);
                }                                    
                else if (m_szParentDeviceKey.equals("608"))     // ONVIF IPC
                {
                    txt_Port.setText("80");
                    // After TextChange the IP field is empty and invalid, so the button normally
                    // starts disabled here. The IP watcher enables it once a valid address is
                    // typed while this key is chosen.
                    if (m_bCheckError_DeviceIP) btn_ONVIF.setEnabled(true); else btn_ONVIF.setEnabled(false);
                    m_LinearLayout_SearchONVIF.setVisibility(View.VISIBLE);
                    m_LinearLayout_ONVIF.setVisibility(View.VISIBLE);
                    // The token spinners stay disabled and the info labels blank until a finished
                    // search fills them.
                    m_spnToken_ONVIF_D.setEnabled(false);
                    m_spnToken_ONVIF_L.setEnabled(false);
                    m_lblEncodeType_ONVIF_D.setText("");
                    m_lblEncodeType_ONVIF_L.setText("");
                    m_lblVideoSize_ONVIF_D.setText("");
                    m_lblVideoSize_ONVIF_L.setText("");
                }
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        // Starts on the first model so its defaults are applied as soon as the brand changes.
        m_spnDeviceModel.setSelection(0);
    }

    /**
     * Fills the channel spinner with "1" to VideoCh; a count of 0 or less leaves it empty. Picking
     * a channel stores its number as text and resets both transport types to "1" and the stream
     * port to "0". Save keeps these values for keys it does not override.
     */
    private void ChooseVideoChannel( int VideoCh)
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int x =0;
        
        for(x=1; x<=VideoCh; x++) //增加頻道編號..
        {
            adpt_Protocol.add("" + x);
        }
        
        m_spnVideoChannel.setAdapter(adpt_Protocol);
        m_spnVideoChannel.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                // The stored channel is the display text, so for example the third entry stores
                // "3".
                m_szVideoChannel = adapterView.getSelectedItem().toString();
                
                m_szType_D = "1";
                m_szType_L = "1";
                m_szStreamPort = "0";
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnVideoChannel.setSelection(0);
    }
//----------------------------------------------------------------------------------------------------------------
    private void ChooseEncodeType_JaldaNix_D()
    {
        // Shows the model's encode types under display names, for example "h264" as "H.264" and
        // "mjpeg" as "MJPEG". The listener reads the raw list entry by position, so the stored
        // value keeps the list's own spelling.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = m_lstSz_EncodeType_JaldaNix.iterator();
        String EncodeType;
        while(iter.hasNext())
        {
            EncodeType = iter.next().toString();
            // Only h264 is renamed, and the match ignores case; every other entry is only
            // upper-cased.
            if (EncodeType.equalsIgnoreCase("h264")) EncodeType = "H.264";
            adpt_Protocol.add(EncodeType.toUpperCase());
        }
        
        m_spnEncodeType_JaldaNix_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_JaldaNix_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                // The raw type picks which size list to show, ignoring case. A type other than
                // H264, MJPEG or MPEG4 leaves the size spinner with its previous contents.
                m_szEncodeType_D = m_lstSz_EncodeType_JaldaNix.get(position);
                if (m_szEncodeType_D.equalsIgnoreCase("H264"))
                {
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_H264_JaldaNix);
                } 
                else if (m_szEncodeType_D.equalsIgnoreCase("MJPEG"))
                {
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_MJPEG_JaldaNix);
                } 
                else if (m_szEncodeType_D.equalsIgnoreCase("MPEG4"))
                {
                    ChooseVideoSize_JaldaNix_D(m_lstSz_VideoSize_MPEG4_JaldaNix);
                } 
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnEncodeType_JaldaNix_D.setSelection(0);
    }

    /**
     * Same as the _D version, but it writes the _L fields and drives the _L size spinner. Both
     * versions read the same encode-type and size lists, so the two streams offer identical
     * choices.
     */
    private void ChooseEncodeType_JaldaNix_L()
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Iterator<String> iter = m_lstSz_EncodeType_JaldaNix.iterator();
        String EncodeType;
        while(iter.hasNext())
        {
            EncodeType = iter.next().toString();
            if (EncodeType.equalsIgnoreCase("h264")) EncodeType = "H.264";
            adpt_Protocol.add(EncodeType.toUpperCase());
        }
        
        m_spnEncodeType_JaldaNix_L.setAdapter(adpt_Protocol);
        m_spnEncodeType_JaldaNix_L.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szEncodeType_L = m_lstSz_EncodeType_JaldaNix.get(position);
                if (m_szEncodeType_L.equalsIgnoreCase("H264"))
                {
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_H264_JaldaNix);
                } 
                else if (m_szEncodeType_L.equalsIgnoreCase("MJPEG"))
                {
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_MJPEG_JaldaNix);
                } 
                else if (m_szEncodeType_L.equalsIgnoreCase("MPEG4"))
                {
                    ChooseVideoSize_JaldaNix_L(m_lstSz_VideoSize_MPEG4_JaldaNix);
                } 
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnEncodeType_JaldaNix_L.setSelection(0);
    }

    /**
     * Fills the _D size spinner from the given list. Each pick rebuilds the stream parameter from
     * the raw encode type and the size: type "h264" with size "1280x720" gives
     * "/h264/media.amp?resolution=1280x720".
     */
    private void ChooseVideoSize_JaldaNix_D(ArrayList<String> lstSz_VideoSize)
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = lstSz_VideoSize.iterator();
        while(iter.hasNext())
        {
            adpt_Protocol.add(iter.next().toString());
        }
        
        m_spnVideoSize_JaldaNix_D.setAdapter(adpt_Protocol);
        m_spnVideoSize_JaldaNix_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szVideoSize_D = adapterView.getSelectedItem().toString();
                // m_szEncodeType_D is already set when this runs, because this spinner is only
                // rebuilt from the encode-type listener after it stores the type.
                m_szStreamParam_D = "/" + m_szEncodeType_D + "/media.amp?resolution=" + m_szVideoSize_D;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnVideoSize_JaldaNix_D.setSelection(0);
    }

    /**
     * Mirror of the _D size method for the _L stream, with the same parameter pattern built from
     * the _L encode type.
     */
    private void ChooseVideoSize_JaldaNix_L(ArrayList<String> lstSz_VideoSize)
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = lstSz_VideoSize.iterator();
        while(iter.hasNext())
        {
            adpt_Protocol.add(iter.next().toString());
        }
        
        m_spnVideoSize_JaldaNix_L.setAdapter(adpt_Protocol);
        m_spnVideoSize_JaldaNix_L.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szVideoSize_L = adapterView.getSelectedItem().toString();
                m_szStreamParam_L = "/" + m_szEncodeType_L + "/media.amp?resolution=" +m_szVideoSize_L;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnVideoSize_JaldaNix_L.setSelection(0);
    }
//----------------------------------------------------------------------------------------------------------------
    private void ChooseEncodeType_USBCAM_D()
    {
        // The USB camera panel reuses the chosen model's encode-type and size lists and writes
        // only the _D fields; Save clears the _L ones for this key.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = m_lstSz_EncodeType_JaldaNix.iterator();
        String EncodeType;
        while(iter.hasNext())
        {
            EncodeType = iter.next().toString();
            if (EncodeType.equalsIgnoreCase("h264")) EncodeType = "H.264";
            adpt_Protocol.add(EncodeType.toUpperCase());
        }
        
        m_spnEncodeType_USBCAM_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_USBCAM_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szEncodeType_D = m_lstSz_EncodeType_JaldaNix.get(position);
                if (m_szEncodeType_D.equalsIgnoreCase("H264"))
                {
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_H264_JaldaNix);
                } 
                else if (m_szEncodeType_D.equalsIgnoreCase("MJPEG"))
                {
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_MJPEG_JaldaNix);
                } 
                else if (m_szEncodeType_D.equalsIgnoreCase("MPEG4"))
                {
                    ChooseVideoSize_USBCAM_D(m_lstSz_VideoSize_MPEG4_JaldaNix);
                } 
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnEncodeType_USBCAM_D.setSelection(0);
    }

    /**
     * Builds the USB size spinner. Each pick builds the stream parameter with the same
     * "/type/media.amp?resolution=size" pattern, although Save blanks the stream parameter for the
     * USB key.
     */
    private void ChooseVideoSize_USBCAM_D(ArrayList<String> lstSz_VideoSize)
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = lstSz_VideoSize.iterator();
        while(iter.hasNext())
        {
            adpt_Protocol.add(iter.next().toString());
        }
        
        m_spnVideoSize_USBCAM_D.setAdapter(adpt_Protocol);
        m_spnVideoSize_USBCAM_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szVideoSize_D = adapterView.getSelectedItem().toString();
                m_szStreamParam_D = "/" + m_szEncodeType_D + "/media.amp?resolution=" + m_szVideoSize_D;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        // Defaults to the second size entry rather than the first.
        m_spnVideoSize_USBCAM_D.setSelection(1);
    }
//----------------------------------------------------------------------------------------------------------------
    private void ChooseEncodeType_SBTIPC_D()
    {
        // Lists the model's profiles; the chosen name is stored as both the encode type and the
        // profile of the _D stream.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = m_lstSz_Profile_SBTIPC.iterator();
        while(iter.hasNext())
        {
            adpt_Protocol.add(iter.next().toString());
        }
        
        m_spnEncodeType_SBTIPC_D.setAdapter(adpt_Protocol);
        m_spnEncodeType_SBTIPC_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szEncodeType_D = adapterView.getSelectedItem().toString();
                m_szProfile_D = m_szEncodeType_D;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnEncodeType_SBTIPC_D.setSelection(0);
    }

    /**
     * Same as the _D version for the _L stream, reading the same profile list.
     */
    private void ChooseEncodeType_SBTIPC_L()
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Iterator<String> iter = m_lstSz_Profile_SBTIPC.iterator();
        while(iter.hasNext())
        {
            adpt_Protocol.add(iter.next().toString());
        }
        
        m_spnEncodeType_SBTIPC_L.setAdapter(adpt_Protocol);
        m_spnEncodeType_SBTIPC_L.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szEncodeType_L = adapterView.getSelectedItem().toString();
                m_szProfile_L = m_szEncodeType_L;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnEncodeType_SBTIPC_L.setSelection(0);
    }
//----------------------------------------------------------------------------------------------------------------
    private void ChooseProtocol_RTSP_D()
    {
        // Offers UDP and TCP as transport choices. The listener stores the position, so UDP
        // becomes "0" and TCP becomes "1". Save reads the spinner position again for the RTSP key,
        // so this order defines the saved type.
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        adpt_Protocol.add("UDP"); 
        adpt_Protocol.add("TCP");
        
        m_spnProtocol_RTSP_D.setAdapter(adpt_Protocol);
        m_spnProtocol_RTSP_D.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szType_D = "" + position;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnProtocol_RTSP_D.setSelection(0);
    }

    /**
     * Mirror of the _D version for the _L stream, with the same position-to-type rule.
     */
    private void ChooseProtocol_RTSP_L()
    {
        ArrayAdapter<String> adpt_Protocol = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_Protocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        adpt_Protocol.add("UDP"); 
        adpt_Protocol.add("TCP");
        
        m_spnProtocol_RTSP_L.setAdapter(adpt_Protocol);
        m_spnProtocol_RTSP_L.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
            {
                m_szType_L = "" + position;
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
        m_spnProtocol_RTSP_L.setSelection(0);
    }
//----------------------------------------------------------------------------------------------------------------
    private void ChooseToken_ONVIF_D()
    {
        // Fills the _D token spinner from the profiles that LOAD_ONVIF stored. It reports the
        // outcome with dialog 3, or with dialog 4 and a disabled spinner when no profile came
        // back.
        ArrayAdapter<String> adpt_ONVIF = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_ONVIF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        adpt_ONVIF.clear();
        // The listener reads GET_ONVIF_INFO again by position, so the list must keep the same
        // order between filling and picking.
        int total = iHerculesTools.GET_ONVIF_INFO().size();
        if(total > 0)
        {
        	ONVIF info;
	        for(int i=0; i<total; i++)
	        {
	            info = iHerculesTools.GET_ONVIF_INFO().get(i);
	            if (m_szProfile_D.equals(info.Token)) {}
	            adpt_ONVIF.add(info.Token);
	        }
	        
	        m_spnToken_ONVIF_D.setAdapter(adpt_ONVIF);
	        m_spnToken_ONVIF_D.setOnItemSelectedListener(new OnItemSelectedListener()
	        {
	            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
	            {
	            	// A position maps straight to a profile because the tokens were added in list
	            	// order. The size joins width and height with "x", so 1920 and 1080 give
	            	// "1920x1080". The stream parameter is the first path segment after the port
	            	// in the profile's stream URI.
	            	ONVIF info = iHerculesTools.GET_ONVIF_INFO().get(position);
	                m_szEncodeType_D = info.EncodeType;
	                m_szVideoSize_D = String.valueOf(info.Width) + "x" + info.Height;
	                m_szProfile_D = adapterView.getSelectedItem().toString();
	                m_szStreamParam_D = URL_Param(info.StreamURI);
	                
	                // The labels show what the picked profile carries, because the ONVIF panel has
	                // no editable encode or size fields.
	                m_lblEncodeType_ONVIF_D.setText(m_szEncodeType_D);
	                m_lblVideoSize_ONVIF_D.setText(m_szVideoSize_D);
	            }
	            public void onNothingSelected(AdapterView arg0) {}
	        });
	        m_spnToken_ONVIF_D.setSelection(0);
	        m_spnToken_ONVIF_D.setEnabled(true);
	            showDialog(3);
        }
        else
        {
            m_spnToken_ONVIF_D.setEnabled(false);
            showDialog(4);
        }
    }

    /**
     * Mirror of the _D version for the _L stream. It reads the same profile list, so both streams
     * offer the same tokens.
     */
    private void ChooseToken_ONVIF_L()
    {
        ArrayAdapter<String> adpt_ONVIF = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
        adpt_ONVIF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        adpt_ONVIF.clear();
        int total = iHerculesTools.GET_ONVIF_INFO().size();
        if(total > 0)
        {
        	ONVIF info;
	        for(int i=0; i<total; i++)
	        {
	            info = iHerculesTools.GET_ONVIF_INFO().get(i);
	            if (m_szProfile_L.equals(info.Token)) {}
	            adpt_ONVIF.add(info.Token);
	        }
	        
	        m_spnToken_ONVIF_L.setAdapter(adpt_ONVIF);
	        m_spnToken_ONVIF_L.setOnItemSelectedListener(new OnItemSelectedListener()
	        {
	            public void onItemSelected(AdapterView adapterView, View view, int position, long id) 
	            {
	            	ONVIF info = iHerculesTools.GET_ONVIF_INFO().get(position);
	                m_szEncodeType_L = info.EncodeType;
	                m_szVideoSize_L = String.valueOf(info.Width) + "x" + info.Height;
	                m_szProfile_L = adapterView.getSelectedItem().toString();
	                m_szStreamParam_L = URL_Param(info.StreamURI);
	                
	                m_lblEncodeType_ONVIF_L.setText(m_szEncodeType_L);
	                m_lblVideoSize_ONVIF_L.setText(m_szVideoSize_L);
	            }
	            public void onNothingSelected(AdapterView arg0) {}
	        });
	        m_spnToken_ONVIF_L.setSelection(0);
	        m_spnToken_ONVIF_L.setEnabled(true);
	        showDialog(3);
        }
        else
        {
            m_spnToken_ONVIF_L.setEnabled(false);
            showDialog(4);
        }
    }

    /**
     * Called only from ProgressThread, off the main thread. It packs the form's address, port,
     * login and library into a DeviceInfo and passes it to LOAD_ONVIF, whose results the token
     * methods later read through GET_ONVIF_INFO.
     */
    private void Query_ONVIF()
    {
        DeviceInfo info = new DeviceInfo();
        info.NetworkIP      = txt_IP.getText().toString();
        info.NetworkPort    = txt_Port.getText().toString();
        info.DeviceAccount  = txt_DeviceID.getText().toString();
        info.DevicePassword = txt_DevicePwd.getText().toString();
        info.DeviceLib = m_szDeviceLib;
        
        iHerculesTools.LOAD_ONVIF(info);

    }

    /**
     * Accepts the form only when all eight flags are true, and otherwise shows dialog 2 and
     * changes nothing. It builds a list that copies every stored channel and then appends the new
     * device, and then shows dialog 1 or 0 depending on what SAVE_DEVICE returns.
     */
    private void Save()
    {
        if(m_bCheckError_DeviceIP && m_bCheckError_DevicePort && m_bCheckError_Port_RTSP && m_bCheckError_DeviceName && 
                m_bCheckError_DeviceID && m_bCheckError_DevicePWD && m_bCheckError_StreamParam_RTSP_D && m_bCheckError_StreamParam_RTSP_L)
        {
        	ArrayList<DeviceInfo> forAdd = new ArrayList<DeviceInfo>();
        	String[] split  = txt_IP.getText().toString().split("\\.");
        	m_szDeviceName = txt_DeviceName.getText().toString() + "-" + split[2] + "-" + split[3] + "-" + txt_Port.getText().toString();

            // Runs at most m_nTotalChannels + 1 times. Indices below the total copy existing
            // entries, and the last index appends the new one. With 3 stored channels, entries 0
            // to 2 are copied and the new entry gets ChNumber "4".
            for (int i=0; i<Common.m_nTotalChannels+1; i++)
            {
            	if(i<Common.m_nTotalChannels)
            	{
            		DeviceInfo tmp = new DeviceInfo();
            		// GET_DEVICE_INFO must hold at least m_nTotalChannels entries. Each one is
            		// copied field by field into a new DeviceInfo, so the list passed to
            		// SAVE_DEVICE holds new objects.
            		DeviceInfo info = iHerculesTools.GET_DEVICE_INFO().get(i);
            		tmp.ChNumber			= info.ChNumber;
            		tmp.DeviceName			= info.DeviceName;
            		tmp.NetworkIP			= info.NetworkIP;
            		tmp.NetworkPort			= info.NetworkPort;
            		tmp.DeviceAccount		= info.DeviceAccount;
            		tmp.DevicePassword		= info.DevicePassword;
            		tmp.DeviceLib			= info.DeviceLib;
            		// The stored entry's MAC is blanked in place before the copy, so both the
            		// stored entry and its copy end up with an empty MAC.
            		info.MAC = "";
            		tmp.MAC					= info.MAC;
            		tmp.DeviceKey			= info.DeviceKey;
            		tmp.ParentDeviceKey		= info.ParentDeviceKey;
            		tmp.VideoChannel		= info.VideoChannel;
            		tmp.DetailXML			= info.DetailXML;
            		tmp.StreamXML			= info.StreamXML;
            		tmp.StreamPort			= info.StreamPort;
            		tmp.D_VEncodeType		= info.D_VEncodeType;
            		tmp.D_VideoSize			= info.D_VideoSize;
            		tmp.D_Profile			= info.D_Profile;
            		tmp.D_StreamParam		= info.D_StreamParam;
            		tmp.D_Type				= info.D_Type;
            		tmp.L_VEncodeType		= info.L_VEncodeType;
            		tmp.L_VideoSize			= info.L_VideoSize;
            		tmp.L_Profile			= info.L_Profile;
            		tmp.L_StreamParam		= info.L_StreamParam;
            		tmp.L_Type				= info.L_Type;
            		forAdd.add(tmp);
            	} 
                else 
            	{
                    // Adjustment per key: each branch overwrites the values that do not apply to
                    // that kind of device. Keys without a branch, such as the encode-type and size
                    // models, keep what their spinners and the channel listener set.
                    if (m_szParentDeviceKey.equals("608"))      // ONVIF
                    {
                        // ONVIF keeps the encode type, size and profile from the token pick, but
                        // saves empty stream parameters, transport "1" and stream port "0".
                        m_szType_D = "1";
                        m_szType_L = "1";
                        m_szStreamPort = "0";
                        m_szStreamParam_D =  "";
                        m_szStreamParam_L =  "";
                    }
                    else if (m_szParentDeviceKey.equals("258"))      // RTSP GENERIC IPC
                    {
                        m_szEncodeType_D        = "";
                        m_szEncodeType_L        = "";
                        m_szVideoSize_D         = "";
                        m_szVideoSize_L         = "";
                        m_szProfile_D           = "";
                        m_szProfile_L           = "";
                        // RTSP takes the stream paths and the stream port from the text fields,
                        // and the transport from the spinner position, 0 for UDP and 1 for TCP.
                        m_szStreamParam_D       = m_txtStreamParam_RTSP_D.getText().toString();
                        m_szStreamParam_L       = m_txtStreamParam_RTSP_L.getText().toString();
                        m_szType_D              = "" +m_spnProtocol_RTSP_D.getSelectedItemPosition();
                        m_szType_L              = "" +m_spnProtocol_RTSP_L.getSelectedItemPosition();
                        m_szStreamPort          = m_txtPort_RTSP.getText().toString();
                    }
                    else if (m_szParentDeviceKey.equals("607") ||
                            m_szParentDeviceKey.equals("609") ||
                                    m_szParentDeviceKey.equals("610"))
                    {
                        // These three keys carry no stream settings: every value is blank, the
                        // transport is "-1" and the stream port is "0".
                        m_szEncodeType_D        = "";
                        m_szEncodeType_L        = "";
                        m_szVideoSize_D         = "";
                        m_szVideoSize_L         = "";
                        m_szProfile_D           = "";
                        m_szProfile_L           = "";
                        m_szStreamParam_D       = "";
                        m_szStreamParam_L       = "";
                        m_szType_D              = "-1";
                        m_szType_L              = "-1";
                        m_szStreamPort          = "0";
                    }
                    else if (m_szParentDeviceKey.equals("622"))     // USB_CAM 
                    {
                        // The USB camera keeps only its _D encode type and size, with the encode
                        // type also used as the _D profile.
                        m_szEncodeType_L        = "";
                        m_szVideoSize_L         = "";
                        m_szProfile_D           = m_szEncodeType_D;
                        m_szProfile_L           = "";
                        m_szStreamParam_D       = "";
                        m_szStreamParam_L       = ""; 
                        m_szType_D              = "-1";
                        m_szType_L              = "-1";
                        m_szStreamPort          = "0";
                    }
                    else if (m_szParentDeviceKey.equals("623"))     // SBT
                    {
                        // SBT stores the picked profile names as both encode type and profile for
                        // each stream, and clears the sizes and stream parameters.
                        m_szVideoSize_D         = "";
                        m_szVideoSize_L         = "";
                        m_szProfile_D           = m_szEncodeType_D;
                        m_szProfile_L           = m_szEncodeType_L;
                        m_szStreamParam_D       = "";
                        m_szStreamParam_L       = ""; 
                        m_szType_D              = "-1";
                        m_szType_L              = "-1";
                        m_szStreamPort          = "0";
                    }
                    else if (m_szParentDeviceKey.equals("624"))     // SBT
                    {
                        m_szVideoSize_D         = "";
                        m_szVideoSize_L         = "";
                        m_szProfile_D           = m_szEncodeType_D;
                        m_szProfile_L           = m_szEncodeType_L;
                        m_szStreamParam_D       = "";
                        m_szStreamParam_L       = ""; 
                        m_szType_D              = "-1";
                        m_szType_L              = "-1";
                        m_szStreamPort          = "0";
                    }
                    
                    // The new entry has DeviceKey "-1" and the model's key as its ParentDeviceKey.
                    // The login, address and port come straight from the text fields.
                    DeviceInfo tmp = new DeviceInfo();
                    tmp.ChNumber			= String.valueOf(i+1);
                    tmp.DeviceName 			= m_szDeviceName;
                    tmp.DeviceAccount		= txt_DeviceID.getText().toString();
                    tmp.DevicePassword		= txt_DevicePwd.getText().toString();
                    tmp.NetworkIP			= txt_IP.getText().toString();
                    tmp.NetworkPort			= txt_Port.getText().toString();
                    tmp.MAC					= m_szDeviceMAC;
                    tmp.DeviceLib			= m_szDeviceLib;
                    tmp.DeviceKey			= "-1";
                    tmp.ParentDeviceKey		= m_szParentDeviceKey;
                    tmp.VideoChannel		= m_szVideoChannel;
                    tmp.DetailXML			= m_szDetailXML;
                    tmp.StreamXML			= m_szStreamXML;
                    tmp.StreamPort			= m_szStreamPort;
                    tmp.D_VEncodeType		= m_szEncodeType_D;
                    tmp.D_VideoSize			= m_szVideoSize_D;
                    tmp.D_StreamParam 		= m_szStreamParam_D;
                    tmp.D_Profile			= m_szProfile_D;
                    tmp.D_Type				= m_szType_D;
                    tmp.L_VEncodeType		= m_szEncodeType_L;
                    tmp.L_VideoSize			= m_szVideoSize_L;
                    tmp.L_StreamParam 		= m_szStreamParam_L;
                    tmp.L_Profile			= m_szProfile_L;
                    tmp.L_Type				= m_szType_L;

					// Debug log of each saved field except the password.
					Log.d("DeviceAdd","tmp.ChNumber = "+tmp.ChNumber);
					Log.d("DeviceAdd","tmp.DeviceName = "+tmp.DeviceName);
					Log.d("DeviceAdd","tmp.DeviceAccount = "+tmp.DeviceAccount);
					Log.d("DeviceAdd","tmp.NetworkIP = "+tmp.NetworkIP);
					Log.d("DeviceAdd","tmp.NetworkPort = "+tmp.NetworkPort);
					Log.d("DeviceAdd","tmp.DeviceLib = "+tmp.DeviceLib);
					Log.d("DeviceAdd","tmp.DeviceKey = "+tmp.DeviceKey);
					Log.d("DeviceAdd","tmp.ParentDeviceKey = "+tmp.ParentDeviceKey);
					Log.d("DeviceAdd","tmp.VideoChannel = "+tmp.VideoChannel);
					Log.d("DeviceAdd","tmp.DetailXML = "+tmp.DetailXML);
					Log.d("DeviceAdd","tmp.StreamXML = "+tmp.StreamXML);
					Log.d("DeviceAdd","tmp.StreamPort = "+tmp.StreamPort);
					Log.d("DeviceAdd","tmp.D_VEncodeType = "+tmp.D_VEncodeType);
					Log.d("DeviceAdd","tmp.D_VideoSize = "+tmp.D_VideoSize);
					Log.d("DeviceAdd","tmp.D_StreamParam = "+tmp.D_StreamParam);
					Log.d("DeviceAdd","tmp.D_Profile = "+tmp.D_Profile);
					Log.d("DeviceAdd","tmp.D_Type = "+tmp.D_Type);
					Log.d("DeviceAdd","tmp.L_VEncodeType = "+tmp.L_VEncodeType);
					Log.d("DeviceAdd","tmp.L_VideoSize = "+tmp.L_VideoSize);
					Log.d("DeviceAdd","tmp.L_StreamParam = "+tmp.L_StreamParam);
					Log.d("DeviceAdd","tmp.L_Profile = "+tmp.L_Profile);
					Log.d("DeviceAdd","tmp.L_Type = "+tmp.L_Type);
					Log.d("DeviceAdd","tmp.MAC = "+tmp.MAC);
                    
                    forAdd.add(tmp);
                    // The appended entry is always the last one, so the loop stops here.
                    break;
            	}
            }
            
            
            // SAVE_DEVICE receives the whole list with the old channels first. Its result picks
            // the success or failure dialog, and the OK button of either one closes the activity
            // with RESULT_OK.
            if(iHerculesTools.SAVE_DEVICE(forAdd))	showDialog(1);
            else showDialog(0);
        } 
        else
        {
            showDialog(2);  // Warning: Invalid value
        }
    }

    //建立對話框..
    protected Dialog onCreateDialog(int id) 
    {
        // Builds the dialog for each id passed to showDialog. The Activity keeps each dialog it
        // creates and reuses it for later calls with the same id, so the ProgressDialog made for
        // id 99 is the one that dismissDialog(99) closes.
        Dialog dialog = null;
        switch(id) 
        {
            // Ids 0 and 1 cannot be cancelled, and their OK button finishes the activity with
            // RESULT_OK whether or not the save worked.
            case 0:  // Save failed
                dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_elook)
                    .setTitle(getString(R.string.cWarning))
                    .setCancelable(false)
                    .setMessage(getString(R.string.FuncNetError))
                    .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                        .show();
                break;
                
                case 1:  // Save succeeded
                    dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_elook)
                        .setTitle(getString(R.string.cInformation))
                        .setCancelable(false)
                        .setMessage(getString(R.string.FuncSucceed))
                        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                            .show();
                    break;
                
                // Id 2 only dismisses itself and leaves the form open for corrections, and ids 3,
                // 4 and 5 behave the same way.
                case 2:  // Warning: Invalid value
                    dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_elook)
                        .setTitle(getString(R.string.cWarning))
                        .setCancelable(false)
                        .setMessage(getString(R.string.FuncIncorrectValue))
                        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dialog.dismiss();
                            }
                        })
                            .show();
                    break;
                case 3: // STR_SUCCESS
                    dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_elook)
                        .setTitle(getString(R.string.cInformation))
                        .setCancelable(false)
                        .setMessage(getString(R.string.lblONVIF_Success))
                        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dialog.dismiss();
                            }
                        })
                            .show();
                    break;
                case 4: //STR_FAIL
                    dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_elook)
                        .setTitle(getString(R.string.cInformation))
                        .setCancelable(false)
                        .setMessage(getString(R.string.lblONVIF_Fail))
                        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dialog.dismiss();
                            }
                        })
                            .show();
                    break;
                case 5: //STRING_DEV_ONLY_ONE_USBCAM
                    dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_elook)
                        .setTitle(getString(R.string.cInformation))
                        .setCancelable(false)
                        .setMessage(getString(R.string.lblUSB_OnlyONE))
                        .setPositiveButton(getString(R.string.cOK), new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dialog.dismiss();
                            }
                        })
                            .show();
                    break;
                    
             // setCancelable(false) is applied last, so the back key cannot close the wait
             // spinner; the handler dismisses it when the search ends.
             case 99: //Waiting...
                progressDialogLoading = new ProgressDialog(this); //產生一個ProgressDialog物件
                progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // 設定ProgressDialog為Spinner的樣式
                progressDialogLoading.setMessage(getString(R.string.lblSysPlzWait));
                progressDialogLoading.setCanceledOnTouchOutside(true);
                progressDialogLoading.setCancelable(false); 
                dialog = progressDialogLoading;
                
                break;
        }
        return dialog;
    }
//-----判斷IP是否正確
    public boolean isIPValid(String IP) {
        String regExpn = "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";
        CharSequence inputStr = IP;

        // The case-insensitive flag has no effect, since the pattern contains no letters.
        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        
        Matcher matcher = pattern.matcher(inputStr);
 
        return matcher.matches();
    }
//-----判斷數字是否正確    
    public boolean isNumberValid(String num) {
        // Accepts "0" or digits without a leading zero, so "80" passes while "080" and "" fail.
        // Range and overflow are checked by the callers.
        String regExpn0 = "(0|[1-9][0-9]*)";
        CharSequence inputStr = num;
        Pattern pattern = Pattern.compile(regExpn0,Pattern.CASE_INSENSITIVE);
        
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
    
//----判斷字串是否有特殊符號
    public boolean isSpecialCharacter(String num) {
        // Returns true when the text contains none of < > ' " & \ / : ? * | or ^, so true means
        // the text is acceptable. Empty text passes, "cam1" passes, and "a/b" fails.
        String regExpn = "^[^<^>^'^\"^&^\\\\^/^:^?^\\*^|]*$";
        CharSequence inputStr = num;
        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
//---------------------------------------------
    private Timer _timer = new Timer();
    /**
     * Schedules a task after 3 ms and then every 1000 ms. Each run posts message 1 to
     * doActionHandler, which counts the ticks in timerCount on the handler's thread.
     */
    private void setTimerTask() 
    {
        _timer.schedule(new TimerTask() {
            @Override
            public void run() 
            {    
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);            
            }
        }, 3, 1000);
    }

//---------------------------------------------
    @Override
    public void onDestroy() 
    {
        // Cancelling the Timer stops its background thread, which would otherwise outlive the
        // activity.
        super.onDestroy();
        _timer.cancel();
    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * binds to the main thread's looper.
     */
    Handler doActionHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            // Each timer tick adds one, so after n seconds of scheduling the count is about n.
            timerCount++;
        }
    };
    
    //----
    private int timerCount;
    
    
//----返回一個布林值，判斷目前是否只允許一個USBCam個體存在-----------    
    boolean NO_USB_CAM()
    {
        // Returns false only when the chosen model is the USB camera and a stored channel already
        // has that same parent key; for any other model it returns true. With stored channels
        // keyed 608 and 622, picking 622 returns false.
        int idx = 0;
        for (idx=0; idx<Common.m_nTotalChannels; idx++)
        {
            DeviceInfo info = iHerculesTools.GET_DEVICE_INFO().get(idx);
            if (m_szParentDeviceKey.equals("622"))     // USB_CAM 
            {
                if (m_szParentDeviceKey.equals(info.ParentDeviceKey))
                {
                    return false;
                }
            }
        }
        return true;
    }
//------------IP清除----------------------------------------    
    private void TextChange()
    {
        // The three RTSP flags are cleared first. The setText calls below then run the watchers,
        // which set the flags again from the new text and the RTSP panel's visibility at that
        // moment.
        m_bCheckError_Port_RTSP         = false;
        m_bCheckError_StreamParam_RTSP_D  = false;
        m_bCheckError_StreamParam_RTSP_L  = false;
        
        txt_IP.setText("");
        txt_Port.setText("");
        m_txtPort_RTSP.setText("554");
        m_txtStreamParam_RTSP_D.setText("");
        m_txtStreamParam_RTSP_L.setText("");
        m_szEncodeType_D        = "";
        m_szEncodeType_L        = "";
        m_szVideoSize_D         = "";
        m_szVideoSize_L         = "";
        m_szProfile_D           = "";
        m_szProfile_L           = "";
        m_szStreamParam_D       = "";
        m_szStreamParam_L       = "";
        // The transport types and stream port go back to empty; the channel listener or Save fills
        // them again.
        m_szType_D              = "";
        m_szType_L              = "";
        m_szStreamPort          = "";
    }
    
//------------
    private String URL_Param(String streamUri)
    {

//       example
//       uri = rtp://192.168.0.2:554/stream123
//       param = stream123

        String param = "";
        String[] items;
        String[] params;
        
        items = streamUri.split(":");   //  items[2] = 554/stream123
        if (items.length < 3) return param;
        
        params = items[2].split("/");   //  params[1] = stream123
        if (params.length < 2) return param;

        param = params[1];
        return param;
    }
//-----------------------------   

	
    private ProgressDialog progressDialogLoading = null;
    /**
     * The current search thread. It is replaced on each ONVIF click and interrupted by the handler
     * when it reports back.
     */
    private ProgressThread progThread;
    /**
     * Runs on the main thread, so it can touch views and dialogs. ProgressThread always sends
     * total -1, so every message ends the search: the thread is interrupted, the wait dialog
     * closed, the button re-enabled and both token spinners filled from the loaded profiles.
     */
    final Handler handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            int total = msg.getData().getInt("total");
             
            if (total <= 0) 
            {
                progThread.interrupt();
                dismissDialog(99);
                btn_ONVIF.setEnabled(true);
                ChooseToken_ONVIF_D();
                ChooseToken_ONVIF_L();
             }
        }
    };
    
    /**
     * Worker thread for the ONVIF query, so LOAD_ONVIF runs off the main thread; the handler
     * passed in receives its completion message.
     */
    private class ProgressThread extends Thread
    {
    	Handler mHandler;
    	
        ProgressThread(Handler h) 
        {
            mHandler = h;
        }

        /**
         * The finally block sends the completion message even if Query_ONVIF throws, so the wait
         * dialog still closes and the button is re-enabled.
         */
        public void run() 
        {      

        	 try 
        	 {
                 Query_ONVIF();
        	 }
        	 finally 
             {
                 Message msg = mHandler.obtainMessage();
                 Bundle b = new Bundle();
                 
                 // A total of -1 signals that the query is over, since the handler acts on any
                 // value of zero or less.
                 b.putInt("total", -1);
                 msg.setData(b);
                 mHandler.sendMessage(msg);
             }
           
        }
    }
    
// 手指觸碰螢幕..鍵盤自動消失
    public class MyOnTouch implements OnTouchListener
    {
		public boolean onTouch(View v, MotionEvent event) {
			return pageFlip(v, event);
		}
    	
        /**
         * Hides the soft keyboard on each touch-down on the layout or scroll view, when some view
         * holds focus with a window token. It returns false so the event is not consumed and the
         * scroll view still scrolls.
         */
        public boolean pageFlip(View v, MotionEvent event) 
        {
            switch (event.getAction()) 
            {
            case MotionEvent.ACTION_DOWN:  
            	if (event.getAction() == MotionEvent.ACTION_DOWN) 
            	{  
        			Log.d("onTouchEvent", "ACTION_DOWN");  
        			if ((pDeviceAddingActivity.this.getCurrentFocus()!=null) && (pDeviceAddingActivity.this.getCurrentFocus().getWindowToken()!=null)) 
        			{
        				keyboard.hideSoftInputFromWindow(pDeviceAddingActivity.this
        		                .getCurrentFocus().getWindowToken(),
        		                InputMethodManager.HIDE_NOT_ALWAYS);
    		        }
    			}
	            break;  
            }  
            
            return false;
        }
    } 
    
    /**
     * One watcher per field. It remembers its view so that afterTextChanged can switch on the view
     * id and update only that field's flag and error text.
     */
    public class CustomTextWatcher implements TextWatcher 
    {
		private View m_view;
	
		public CustomTextWatcher(View view) 
		{
			m_view = view;
        }
	
        @Override
        public void afterTextChanged(Editable editable) 
        {
            switch (m_view.getId()) 
            {
                case (R.id.txt_IP):
                    // A valid IP also enables the ONVIF search, but only while the chosen key is
                    // the ONVIF one; an invalid IP disables the search for every model.
                    m_bCheckError_DeviceIP = isIPValid(editable.toString());
                    if (!m_bCheckError_DeviceIP) {
                            txt_IP.setError(getString(R.string.lblIP)+ " " + getString(R.string.lblIsNotValid));
                            btn_ONVIF.setEnabled(false);
                    } 
                    else {
                            txt_IP.setError(null);
                            if(m_szParentDeviceKey.equals("608")) btn_ONVIF.setEnabled(true); else btn_ONVIF.setEnabled(false);
                    }
                    break;
                    case (R.id.txt_Port):
                            // The port is checked in two stages: the digit pattern, then a range
                            // of 1 to 65535. "0" passes the pattern but fails the range, and a
                            // value too long for an int fails through the exception.
                            m_bCheckError_DevicePort = isNumberValid(editable.toString());
                            if (m_bCheckError_DevicePort) { 
                                    try {
                                            int port = Integer.parseInt(txt_Port.getText().toString());
                                            if (port < 1 || port > 65535) 
                                                    m_bCheckError_DevicePort = false;
                                    } catch (NumberFormatException e) {
                                            m_bCheckError_DevicePort = false;   // too many digits for an int
                                    }
                            }
                            if (!m_bCheckError_DevicePort) {
                                    txt_Port.setError(getString(R.string.lblPort)+ " " + getString(R.string.lblIsNotValid));
                            } 
                            else {
                                    txt_Port.setError(null);
                            }
                            break;
                    case (R.id.txt_DeviceName):
                            // Name, account and password share the same character check, and each
                            // also makes the OK button visible when the text passes.
                            m_bCheckError_DeviceName = isSpecialCharacter(editable.toString());
                            if (!m_bCheckError_DeviceName) {
                                    txt_DeviceName.setError(getString(R.string.strUnAcceptable));
                            } 
                            else {
                                    txt_DeviceName.setError(null);
                                    btn_OK.setVisibility(View.VISIBLE);
                            }
                            break;
                            
                    case (R.id.txt_DeviceID):
                            m_bCheckError_DeviceID = isSpecialCharacter(editable.toString());
                            if (!m_bCheckError_DeviceID) {
                                    txt_DeviceID.setError(getString(R.string.strUnAcceptable));
                            } 
                            else {
                                    txt_DeviceID.setError(null);
                                    btn_OK.setVisibility(View.VISIBLE);
                            }
                            break;
                            
                    case (R.id.txt_DevicePwd):
                            m_bCheckError_DevicePWD = isSpecialCharacter(editable.toString());
                            if (!m_bCheckError_DevicePWD) {
                                    txt_DevicePwd.setError(getString(R.string.strUnAcceptable));
                            } 
                            else {
                                    txt_DevicePwd.setError(null);
                                    btn_OK.setVisibility(View.VISIBLE);
                            }
                            break;
                            
                    case (R.id.txt_StreamParam_RTSP_D):
                            // The RTSP stream fields are checked only while the RTSP panel is
                            // shown; otherwise the flag is set true.
                            if (m_LinearLayout_RTSP.getVisibility() == View.VISIBLE) 
                            {
                                    m_bCheckError_StreamParam_RTSP_D = isSpecialCharacter(editable.toString());
                                    if (!m_bCheckError_StreamParam_RTSP_D) 
                                    {
                                            m_txtStreamParam_RTSP_D.setError(getString(R.string.strUnAcceptable));
                                    } 
                                    else 
                                    {
                                            m_txtStreamParam_RTSP_D.setError(null);
                                            btn_OK.setVisibility(View.VISIBLE);
                                    }
                            } 
                            else 
                            {
                                    m_bCheckError_StreamParam_RTSP_D = true;
                            }
                            break;
                            
                    case (R.id.txt_StreamParam_RTSP_L):
                            if (m_LinearLayout_RTSP.getVisibility() == View.VISIBLE) {
                                m_bCheckError_StreamParam_RTSP_L = isSpecialCharacter(editable.toString());
                                if (!m_bCheckError_StreamParam_RTSP_L) {
                                        m_txtStreamParam_RTSP_L.setError(getString(R.string.strUnAcceptable));
                                } 
                                else {
                                        m_txtStreamParam_RTSP_L.setError(null);
                                        btn_OK.setVisibility(View.VISIBLE);
                                }
                            } else {
                                    m_bCheckError_StreamParam_RTSP_L = true;
                            }
                            break;
                            
                    // Same two-stage check as the device port, applied only while the RTSP panel
                    // is visible; otherwise the flag is set true.
                    case (R.id.txt_Port_RTSP):
                            if (m_LinearLayout_RTSP.getVisibility() == View.VISIBLE) {
                                    m_bCheckError_Port_RTSP = isNumberValid(editable.toString());
                                    if (m_bCheckError_Port_RTSP) { 
                                            try {
                                                    int port = Integer.parseInt(m_txtPort_RTSP.getText().toString());
                                                    if (port < 1 || port > 65535) 
                                                            m_bCheckError_Port_RTSP = false;
                                            } catch (NumberFormatException e) {
                                                    m_bCheckError_Port_RTSP = false;   // too many digits for an int
                                            }
                                    }
                                    if (!m_bCheckError_Port_RTSP) {
                                            m_txtPort_RTSP.setError(getString(R.string.lblPort)+ " " + getString(R.string.lblIsNotValid));
                                    } 
                                    else {
                                            m_txtPort_RTSP.setError(null);
                                            btn_OK.setVisibility(View.VISIBLE);
                                    }
                            } 
                            else 
                            {
                                    m_bCheckError_Port_RTSP = true;
                            }
                            break;
            }
        }

        /**
         * Only the final text matters for validation, so the before-change and on-change hooks are
         * left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {
        }    	
    };
}
