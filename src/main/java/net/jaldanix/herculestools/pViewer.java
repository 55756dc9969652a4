/*
 * Shows a live camera stream in a landscape activity: it opens a device connection through the
 * iHerculesTools wrapper, draws each RGB_565 frame onto a SurfaceView (letterboxed or zoomed),
 * plays PCM audio through an AudioTrack, and keeps video, audio and DDS status lights current.
 * onCreate sets up locks, the SDK, audio and a once-per-second status timer; onResume enables the
 * channel buttons and plays channel 1. Channel taps go through a debounce thread (TimerThread)
 * before InitialPlaySwitch and Play restart the stream. Teardown runs through ReleaseResource from
 * the Back key, onPause or a reconnect callback, and the isHOMEPressed and isBACKPressed flags
 * keep it to one release per path.
 */
package net.jaldanix.herculestools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.jaldanix.store.SharedPreferencesCredentialStore;

/**
 * Frames, audio and callback codes reach this activity through its SimpleDraw, SimpleAudio and
 * func_ndkCB overrides of Viewer, each passed an SDK instance number.
 */
public class pViewer extends Viewer {
	
	public String tag = "iVIEWER_ACT"; // Application TAG
	public String m_strUserPwd;
	public String m_strUserID;
	public String m_strIP;
	public String m_strPort;
	
	private TextView camera_title; //Get current camera name
	private ImageView btn_titleback1; //Back button image
	private ImageView btn_titleback2; //Click Back button image
	private Button btn_soundControl; //Audio control button
	private boolean isMute; //control button mute
	private SharedPreferences prefs; //save info to preferences
	/* Get info from GUI class */
	private ArrayList<DeviceInfo> chDeviceInfos; //Device information in this class
	private PowerManager.WakeLock mWakeLock; //Keep the phone light up
	private WifiManager.WifiLock mWifiLock;	//Wifi will not into sleep
	private ProgressDialog progDialog; //process
	private Button videoRGG; //video status lights
	private Button audioRGG; //audio status lights
	private Button ddsRGG; //dds status lights
	
	public boolean m_bViaIP = true;
	public int nPauseResume_IS = 1; //0 is pause ,1 is play realtime
	public int MAX_RECONNECT = 3; 	
	
	/**
	 * m_W and m_H hold the size of the latest frame passed to SimpleDraw while playing; they stay
	 * 0 until a frame has been drawn.
	 */
	int m_W, m_H, m_INST; //Video width & height
	/**
	 * The frame size mBitmap was last allocated for; SimpleDraw compares each new frame against it
	 * to decide whether to reallocate, and the fullscreen toggle stays off while these are still
	 * 0.
	 */
	int m_nWidth, m_nHeight; //The width and height of the setting
	/**
	 * The destination rectangle of the last drawn frame, updated on every successful draw.
	 */
	int oldWidth, oldHeight, oldX, oldY; 
	Matrix matrix = new Matrix();
	ByteBuffer mByteBuffer = null; //ByteBuffer
	Bitmap mBitmap = null; //Bitmap
	byte[] mPixel = null; //byte transfer to Pixel
	
	private Button m_btnPause; //Pause Button
	private Button m_btnResume; //Resume Button
	private Button m_btnCh1; //Channel1 Button
	private Button m_btnCh2; //Channel2 Button
	private Button m_btnCh3; //Channel3 button
	private Button m_btnCh4; //Channel4 button
	private Button m_tempBtnCh; //Temple button

	private TimerThread m_timerThread; //Timer Thread
	
	SurfaceView m_VideoSurface; //Video SurfaceView 
	private SurfaceHolder m_holder; //Video SurfaceHolder 
	RsPlayer m_VideoSurfHolder; //m_VideoSurfHolder get from Callback
	AudioTrack m_Audio; //Audio output 
	
	private boolean m_bPauseClick = false; //Pause click is true
	public boolean m_bPlay = false; //m_bPlay only confirms in Button Click
	public boolean m_bFirstTimePlay = true; //Only in program start
	boolean m_bFullscreen = false; //System is in a full screen state 
	
	public boolean isBACKPressed = false;
	public boolean isHOMEPressed = false;
	public boolean isSettingPressed = false;
	public int m_nPrevCHClick = 1; //Last click Channel
	private int m_nOrientation = -1; //Orientation initialization : -1 (Nothing), 1 : (Landscape), 0: (Portrait)
	/**
	 * m_nPrevClick is reset in onResume and on every channel tap, so each tap's interval is
	 * measured from the previous tap or from resume.
	 */
	private long m_nPrevClick = 0; //The last time clicked.
	private long m_nNextClick = 0; //Current time clicked.
	private int m_nFreqClick = 0; //Second interval initialization where Click frequency = (current time clicked) minus (last time clicked)	
	/**
	 * Tag string of the most recently selected channel button; the debounce handler plays this
	 * channel when its window ends.
	 */
	private String nLastClickCh = "0"; //Last click channel return initialize 0.
	private static int m_nBadStatusTicks = 0;
	private static int m_nTicks = 0;
	
	private DrawContent m_oDraw = new DrawContent();
	
	private int videoLightStatus = 0;
	/**
	 * Drives the status-light handler; it is cancelled both on the Back key and in onDestroy.
	 */
	private Timer _timer = new Timer();

	
	/**
	 * Holds the latest frame buffer and its size as last stored by SimpleDraw.
	 */
	public class DrawContent {
		ByteBuffer _byBuffer;
		int _w=0, _h=0;
	}
	
	/* set UI cotnent task */	  
	private void setTimerTask() {
	        // First run after 777 ms, then every 999 ms. TimerTask runs on the Timer's own thread,
	        // so it only posts a message and all view updates happen in doActionHandler.
	        _timer.schedule(
	        		new TimerTask() {
	        		    public void run() {	        		        
	        		        Message message = new Message();
	        		        message.what = 1;
	        		        doActionHandler.sendMessage(message);	        		        	        		        
	        		    }
	        		    
	        		    },777, 999			 
	        		);
	}
	
	/* execute setTimerTask code */  
    Handler doActionHandler = new Handler(){
		@Override   
        public void handleMessage(Message msg){   
            super.handleMessage(msg);
            // Status is queried on every tick, even while paused, but the result only affects the
            // light when the stream is playing.
            videoLightStatus = iHerculesTools.Check_Video_Status(m_VideoSurfHolder.mSDKInstance); 
            if (nPauseResume_IS == 0) { 
            	videoRGG.setBackgroundResource(R.drawable.gray);
			}else {
				// The light stays green through up to three consecutive ticks without a good
				// status and turns red on the fourth. For example, statuses 0,0,0,0 show green,
				// green, green, red. m_nBadStatusTicks is static, so every viewer instance shares it.
				if (videoLightStatus == 1) {
					videoRGG.setBackgroundResource(R.drawable.green);
					m_nBadStatusTicks = 0;
				}else if (videoLightStatus != 1 && m_nBadStatusTicks < 3){
					m_nBadStatusTicks++;
					videoRGG.setBackgroundResource(R.drawable.green);
				}else {
					videoRGG.setBackgroundResource(R.drawable.red);
				}
			}        	
  
            /* Every eighth tick, refresh the audio and DDS status lights */	  
            if(m_nTicks == 7){
            	// m_nTicks runs 0 to 7, so with a 999 ms period these calls run about every 8 s.
            	iHerculesTools.LOAD_HERMES_LOGIN_STATE();
            	iHerculesTools.LOAD_GATEWAY_NAME();
            	// The size check keeps get(0) from running on an empty list; onCreate and
            	// ShowDDSLight do not make this check.
            	if (iHerculesTools.GET_GENERAL_INFO().size() != 0) {
		      		if(iHerculesTools.GET_GENERAL_INFO().get(0).Audio.equals("0")){
		      			audioRGG.setBackgroundResource(R.drawable.gray);		      			
		      		}else{
		      			audioRGG.setBackgroundResource(R.drawable.green);		      			
		      		}
            	}
            	ShowDDSLight();
            	m_nTicks = 0;         		
            }else{
            	m_nTicks++;	
            }         
              	            		        		                	                	                	        
        }         
    };	  
	
	/* Called when the activity is first created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		m_VideoSurface = (SurfaceView) findViewById(R.id.surfaceView1);
		m_btnPause = (Button) findViewById(R.id.button1);
		m_btnResume = (Button) findViewById(R.id.button2);
		
		m_btnPause.setOnClickListener(ClickEvent);
		m_btnResume.setOnClickListener(ClickEvent);
		
		m_btnCh1 = (Button) findViewById(R.id.Ch1);
		m_btnCh2 = (Button) findViewById(R.id.Ch2);
		m_btnCh3 = (Button) findViewById(R.id.Ch3);
		m_btnCh4 = (Button) findViewById(R.id.Ch4);		
		videoRGG = (Button) findViewById(R.id.Video);
		ddsRGG = (Button) findViewById(R.id.DDS);
		audioRGG = (Button) findViewById(R.id.Voice);	
		
		m_strUserID = Common.loginID;
		m_strUserPwd = Common.loginPwd;
		m_strIP = Common.loginIP;
		m_strPort = Common.loginPort;		
		m_bViaIP = true;	
				
		// Both locks are reference counted, and each is acquired once here and released once in
		// ReleaseResource, so the counts stay balanced.
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MainActivity WakeLock");
		mWakeLock.setReferenceCounted(true);
		
		mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock( "viewer WifiLock" );
		mWifiLock.setReferenceCounted( true );
		
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );	
		mWakeLock.acquire();
		mWifiLock.acquire();
			
		m_VideoSurface.requestFocus();
                
		// The SDK wrapper is initialised here, before any other iHerculesTools call in this class.
		iHerculesTools.Init_UniMediaSDK(this);		
		Common.m_nTotalChannels = iHerculesTools.Get_TotalChannelNumber(); 
		
		m_holder = m_VideoSurface.getHolder();
		// The instance starts at -1; Play treats any negative instance as "none created yet" and
		// creates one on first play.
		m_VideoSurfHolder = new RsPlayer(m_holder, -1);
		oldX = oldY = 0;
		oldWidth = m_VideoSurface.getWidth();
		oldHeight = m_VideoSurface.getHeight();
		m_VideoSurface.setOnClickListener(ClickListener);
		
		// Minimum buffer for 44.1 kHz mono 16-bit PCM. SimpleAudio later sets the playback rate to
		// each stream's own sample rate.
		int bufSize = android.media.AudioTrack.getMinBufferSize(44100,
                android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT);
		
		m_Audio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufSize,
				AudioTrack.MODE_STREAM);
				
		btn_titleback1 = (ImageView) findViewById(R.id.titleback1);
		btn_titleback1.setOnClickListener(ClickListener);
		btn_titleback2 = (ImageView) findViewById(R.id.titleback2);
		btn_titleback2.setOnClickListener(ClickListener);
		camera_title = (TextView) findViewById(R.id.camera_title);

		iHerculesTools.GET_TYPE();
	    iHerculesTools.LOAD_DEVICE();
		chDeviceInfos = iHerculesTools.GET_DEVICE_INFO();
      	
	  /* get setting Information*/	  
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferencesCredentialStore credentialStore = 
        SharedPreferencesCredentialStore.getInstance(prefs);
        // The mute choice is restored from the stored preferences, so it persists between
        // launches.
        isMute = credentialStore.getMute(); 
        btn_soundControl = (Button) findViewById(R.id.AudioSound);
        btn_soundControl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMute){
					btn_soundControl.setBackgroundResource(R.drawable.but_soundon);
					isMute = false;
					credentialStore.setMute(isMute);
					// flush discards audio written while the track was paused, so unmuting starts
					// with fresh data rather than a backlog.
					m_Audio.flush();
					m_Audio.play();
					new AlertDialog.Builder(pViewer.this).setIcon(android.R.drawable.ic_dialog_info)
					   .setTitle(R.string.cInformation)
					   .setMessage(R.string.lblAudioReminder)				   
					   .setPositiveButton(R.string.cOK, null)
					   .show();
				}else{
					btn_soundControl.setBackgroundResource(R.drawable.but_soundoff);
					isMute = true;
					credentialStore.setMute(isMute);
					m_Audio.pause();
				}	
			}
		});
        
  //Check Audio Enable      
         iHerculesTools.LOAD_GATEWAY_NAME();
         // Expects at least one general-info entry; Audio equal to "0" hides the sound button
         // entirely.
         GeneralSetting setting =  iHerculesTools.GET_GENERAL_INFO().get(0);              
		 if(setting.Audio.equals("0")){
			 btn_soundControl.setVisibility(View.GONE);
		 }else{
			 btn_soundControl.setVisibility(View.VISIBLE);
		 }
		 if(isMute){
			 btn_soundControl.setBackgroundResource(R.drawable.but_soundoff);
			 m_Audio.pause();
		 }else{
			 btn_soundControl.setBackgroundResource(R.drawable.but_soundon);
			 m_Audio.play();
		 }	              	            
		    
        // This first TimerThread is never started. Its mState defaults to 0, which equals DONE, so
        // the first quick tap in onChannelClick replaces it with a running one.
        m_timerThread = new TimerThread(timehandler);	        			

		// Hermes info is loaded before ShowDDSLight, which reads the first entry of that list.
		iHerculesTools.LOAD_HERMES_INFO(); 
		ShowDDSLight();
		 setTimerTask(); //Start setTimerTask method
	}	
	
	/* The DDS status light, shown by onCreate and refreshed by the status timer */
	private void ShowDDSLight() {
	    // Requires GET_HERMES_INFO to hold at least one entry.
	    HermesInfo h = iHerculesTools.GET_HERMES_INFO().get(0);
			
		// The DDS light shows a state only when Hermes is enabled; otherwise it is gray. States
		// other than 0 to 3 leave the light as it is.
		if(h.HermesEnable.equals("Y")){
			if (iHerculesTools.Get_HermesLoginState().equals("0") ) {
				ddsRGG.setBackgroundResource(R.drawable.red);
			}else if (iHerculesTools.Get_HermesLoginState().equals("1")) {
				ddsRGG.setBackgroundResource(R.drawable.green);
			}else if (iHerculesTools.Get_HermesLoginState().equals("2")) {
				ddsRGG.setBackgroundResource(R.drawable.gray);
			}else if (iHerculesTools.Get_HermesLoginState().equals("3")) {
				ddsRGG.setBackgroundResource(R.drawable.orange);
			} 
		}else{
			ddsRGG.setBackgroundResource(R.drawable.gray);
		}			
	}	
	
	@Override
	public void onChannelClick(View v) {	
		// Channel tags are 1-based; tag "3" selects chDeviceInfos.get(2) for the title.
		int channel_tag = Integer.valueOf(v.getTag().toString());
		Log.d("ViewACT", "DeviceInfos size = " + chDeviceInfos.size());
		if (chDeviceInfos.size() > 0) {
			String camera_nameString = chDeviceInfos.get(channel_tag-1).DeviceName;
	        camera_title.setText(camera_nameString);
		}else{
			camera_title.setText(R.string.lblnocamera);	
		}
		m_nNextClick = System.currentTimeMillis();
		// Highlight and nLastClickCh change only when a different button is tapped; re-tapping the
		// current one leaves both as they are.
		if(m_tempBtnCh.getId() != v.getId()){  
			if(m_tempBtnCh != null){ 
				m_tempBtnCh.setBackgroundResource(R.drawable.btnch); 
			}		
			m_tempBtnCh = (Button) findViewById(v.getId());
			m_tempBtnCh.setBackgroundResource(R.drawable.btnch_pressed);		
			String szChNumber = v.getTag().toString();
			nLastClickCh = szChNumber;
		}
		// The cast applies to the millisecond difference before integer division, giving whole
		// seconds. For example, taps 1500 ms apart give 1, which takes the debounce path; taps
		// 3200 ms apart give 3, which plays at once.
		m_nFreqClick = (int) (m_nNextClick - m_nPrevClick) / 1000;
		m_nPrevClick = m_nNextClick;	
		if(m_nFreqClick == 0 || m_nFreqClick < 2 ){ 		
			// A new debounce thread starts only when none is running. Further fast taps during the
			// window just update nLastClickCh, so the channel that plays is the last one tapped.
			if(m_timerThread.getStateTimer() == TimerThread.DONE){
				if(m_timerThread != null && m_timerThread.isAlive()) {
					m_timerThread.stop();
					m_timerThread = null;	
				}				
				m_timerThread = new TimerThread(timehandler);   
				m_timerThread.setState(TimerThread.RUNNING); 
				m_timerThread.start();  
			}
		}else{
			int nNumber = Integer.parseInt(v.getTag().toString());  
			// Non-positive channel numbers fall back to channel 1.
			if(nNumber <= 0)nNumber = 1;
			InitialPlaySwitch(nNumber);
		} 
	}	
	
/*
 *  Set Timer count for controller configuration.
 */
 final Handler timehandler = new Handler() {  
	  
     public void handleMessage(Message msg) { 
    	 // TimerThread always sends total = -1 when its window ends or is interrupted, so this
    	 // branch runs once per window.
    	 int total = msg.getData().getInt("total");
    	 if (total <= 0) {   
    		// Marking the thread DONE lets the next fast tap start a fresh debounce window.
    		m_timerThread.setState(TimerThread.DONE);
    		m_timerThread.interrupt();
    	 	int nNumber = Integer.parseInt(nLastClickCh); 
 			if(nNumber <= 0)nNumber = 1; 
 			InitialPlaySwitch(nNumber);
    	 }
     } 
 };

   /* Click event in SurfaceView, full screen <--> small screen */
	private OnClickListener ClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == m_VideoSurface) {
				// m_nWidth and m_nHeight are set by the first drawn frame, so taps on the surface
				// before any frame leave the mode unchanged.
				if (m_nHeight > 0 && m_nWidth > 0) {
					m_bFullscreen = !m_bFullscreen;
				}
			}else if (v == btn_titleback1 || v == btn_titleback2) {
				finish();
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){				
			_timer.cancel();
			// Setting isHOMEPressed makes onPause skip its own ReleaseResource call, so locks and
			// audio are released only once on this path.
			isHOMEPressed = true;
			isBACKPressed = true;
			Common.isBACKPressed = isBACKPressed;
			Common.m_bUserLogout = false;
			SharedPreferences share = getSharedPreferences("preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			// The same LOGOUT flag (false) is written to the private "preferences" file as in
			// onPause.
			editor.putBoolean("LOGOUT", Common.m_bUserLogout);
			editor.commit();
			ReleaseResource();
		}
		// Returns false for every key, including Back, so the system's default handling still
		// runs.
		return false;
	}	
	
/* Resource Release */
	@Override 
	public void ReleaseResource() {
		// The SDK instance is stopped and deleted only while a stream is playing.
		if (m_bPlay) { // video being played ?
			m_bPlay = false;
			videoRGG.setBackgroundResource(R.drawable.green);
			m_VideoSurface.setVisibility(View.VISIBLE);	
			ClearDraw();
			iHerculesTools.Stop_Video(m_VideoSurfHolder.mSDKInstance);
			iHerculesTools.Del_Instance(m_VideoSurfHolder.mSDKInstance);
		}	
		m_VideoSurface.destroyDrawingCache();
		// Locks and the AudioTrack are released after the video is stopped. Both lock fields are
		// then set to null.
		mWifiLock.release();
		mWifiLock = null;
		
		mWakeLock.release();		
		mWakeLock = null;
		m_Audio.stop();
		m_Audio.release();	
		
		System.gc(); // In case load big send forced to recycle
		try {
			// Waits 333 ms on the calling thread before finishing the activity.
			Thread.sleep(333);
			this.finish(); 
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}	
	
	/* Button control : channel1,2,3,4, Pause, Resume */
	@Override 
	public void SettingUI() {
	    int nWhite = Color.WHITE;
	    int nDKgray = Color.DKGRAY;
			
		// Each button is enabled when the channel count exceeds its index; for example, a total of
		// 2 enables Ch1 and Ch2 and grays out Ch3 and Ch4.
		if (Common.m_nTotalChannels > 0) { // at least 1 channel
			m_btnCh1.setEnabled(true);
			m_btnCh1.setTextColor(nWhite);
			m_btnCh1.setFocusable(true);
		}else{
			m_btnCh1.setEnabled(false);
			m_btnCh1.setTextColor(nDKgray);
			m_btnCh1.setFocusable(false);
		}		
		
		if (Common.m_nTotalChannels > 1) { // at least 2 channel
			m_btnCh2.setEnabled(true);
			m_btnCh2.setTextColor(nWhite);
			m_btnCh2.setFocusable(true);
		}else{
			m_btnCh2.setEnabled(false);
			m_btnCh2.setTextColor(nDKgray);
			m_btnCh2.setFocusable(false);
		}		
		
		if (Common.m_nTotalChannels > 2) { // at least 3 channel
			m_btnCh3.setEnabled(true);
			m_btnCh3.setTextColor(nWhite);
			m_btnCh3.setFocusable(true);
		}else{
			m_btnCh3.setEnabled(false);
			m_btnCh3.setTextColor(nDKgray);
			m_btnCh3.setFocusable(false);
		}
		
		if (Common.m_nTotalChannels > 3) { // at least 4 channel
			m_btnCh4.setEnabled(true);
			m_btnCh4.setTextColor(nWhite);
			m_btnCh4.setFocusable(true);
		}else{
			m_btnCh4.setEnabled(false);
			m_btnCh4.setTextColor(nDKgray);
			m_btnCh4.setFocusable(false);
		}
		// Playback starts unpaused, so only Pause is active to begin with.
		m_btnResume.setEnabled(false);
		m_btnResume.setTextColor(nDKgray);
		m_btnPause.setEnabled(true);
		m_btnPause.setTextColor(nWhite);
	}
	
	@Override 
	public void InitialPlaySwitch(int Channel){  
         // While nothing is playing, only the channel is recorded and the surface hidden; onResume
         // then starts playback by calling Play directly.
         if(m_bPlay){ //Is video streaming ? 
            if(Channel != m_nPrevCHClick){
	            m_nPrevCHClick = Channel;	                                
	            m_VideoSurface.destroyDrawingCache();       
	            // As in SimpleDraw, no canvas means the surface is not ready and there is nothing to clear.
	            Canvas canvas = m_VideoSurfHolder.lockCanvas(null);
	            if (canvas != null) {
	                canvas.drawColor(Color.TRANSPARENT);
	                m_VideoSurfHolder.unlockCanvasAndPost(canvas);
	            }
	            m_VideoSurface.setVisibility(View.INVISIBLE);                
	            try {
	                // Sleeps one second on the calling thread while the surface is hidden. Called
	                // from a click or a handler, this is the UI thread.
	                Thread.sleep(1000);
	                
	                m_holder = m_VideoSurface.getHolder();
	                m_VideoSurfHolder.mSurfHolder = m_holder;
	                // Clearing m_bPlay makes Play take its start path. The existing instance is
	                // non-negative, so no new instance is created and Start_Video runs with mode
	                // 3.
	                m_bPlay = false;//video end	               
	                Play(Channel);
	            } catch (InterruptedException e){
	                e.printStackTrace();
	            }

	            m_VideoSurface.setVisibility(View.VISIBLE);
            }
        }else{
   			m_nPrevCHClick = Channel;
   			m_VideoSurface.setVisibility(View.INVISIBLE);
   		}
    }
	
	/* Start streaming the video of the given channel */
	private void Play(int Channel) {
		// Any progress dialog still showing is dismissed before starting.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}	
		
		if(!m_bPlay){ 
			// If New_Instance returns a negative value, Play returns early and m_bPlay stays
			// false.
			if(m_VideoSurfHolder.mSDKInstance < 0){
				int nInstance = iHerculesTools.New_Instance();//Create & instance
				if(nInstance < 0)return;			
				m_VideoSurfHolder.mSDKInstance = nInstance;	
				// The port comes from a string resource rather than m_strPort. Set_Hercules is
				// called only when m_bViaIP is set, which onCreate always does.
				int nPort = Integer.parseInt(getString(R.string.sysDirServerPort));
				 if(m_bViaIP){
					 iHerculesTools.Set_Hercules(
							 m_VideoSurfHolder.mSDKInstance, //SDK instance
							 2, //Connection type
							 m_strIP, //IP 	
							 nPort, //Port 
							 m_strUserID, //ID 	
							 m_strUserPwd //Password 
							 ); 
				 }
			}					
            
            // Mode 1 is used for the very first start and mode 3 afterwards. performClick on
            // Resume runs ClickEvent's resume branch, which calls ControlVideo(1) and resets the
            // buttons and video light after a switch.
            if(m_bFirstTimePlay){
                iHerculesTools.Start_Video(m_VideoSurfHolder.mSDKInstance, Integer.toString(Channel), 1);   
                m_bFirstTimePlay = false;  
            }else{  
                iHerculesTools.Start_Video(m_VideoSurfHolder.mSDKInstance, Integer.toString(Channel), 3);
                nPauseResume_IS = 1;
                m_btnResume.performClick();
            }
			try {
				Thread.sleep(777);
				byte[] tmp = new byte[m_W*m_H]; 
     			Arrays.fill(tmp, (byte)0);
     			SimpleDraw(1,tmp,m_W, m_H);			
				System.gc();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			// m_bPlay becomes true only here, so SimpleDraw ignores frames until the start
			// sequence has finished.
			m_bPlay = true;	
 
		}else{ 
	        // Already playing: InitialPlaySwitch restarts only if Channel differs from the current
	        // one.
	        InitialPlaySwitch(Channel);    
      }  
	}
	
/**
 * @param nSDKInstance
 * @param bBuffer Audio data
 * @param nSampleRate Playback sample rate
 */
	
	@Override
	void SimpleAudio(int nSDKInstance, byte[] bBuffer, int size, int nBitRate, int nBitPerSample, int nSampleRate) {
		// The rate follows each packet's sample rate, and the whole array is written regardless of
		// size.
		m_Audio.setPlaybackRate(nSampleRate);
		m_Audio.write(bBuffer, 0, bBuffer.length);
	}
	
/**
 * @param nSDKInstance
 * @param item call back code; leaves the viewer once it reaches MAX_RECONNECT
 */
	@Override
    void func_ndkCB(int nSDKInstance, int item) {
		if (item >= MAX_RECONNECT && !isBACKPressed) {
	        // The first code of MAX_RECONNECT (3) or more tears the viewer down the same way as
	        // the Back key; the null event is never read.
	        onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}	     	     	   
    }	
	
	
	@Override
	void SimpleDraw(int nSDKInstance, byte[] rgb, int w_Src, int h_Src) {
			// Frames arriving while m_bPlay is false are dropped without touching the surface.
			if(m_bPlay){
				m_INST = nSDKInstance;
				m_W = w_Src;
				m_H = h_Src;
				m_oDraw._byBuffer = ByteBuffer.wrap(rgb);
				m_oDraw._w = w_Src;
				m_oDraw._h = h_Src;
				
				// The bitmap is reallocated only when the frame size changes; the old one is
				// recycled first.
				if (m_nWidth != w_Src || m_nHeight != h_Src) {
					m_nWidth = w_Src;
					m_nHeight = h_Src;
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
					}
					
					mBitmap = Bitmap.createBitmap(w_Src, h_Src, Bitmap.Config.RGB_565); 
				}				
				
				int w_VideoSurface = w_Src;
				int h_VideoSurface = h_Src;
				int left = 0;
				int top = 0;
				int surfaceWidth = m_VideoSurface.getWidth();
				int surfaceHeight = m_VideoSurface.getHeight();
				
				// A frame that fits is drawn unscaled and centered; for example, 704x576 on a
				// 1280x720 surface gives left 288 and top 72.
				if(w_Src <= surfaceWidth && h_Src <= surfaceHeight){				
					left = (surfaceWidth - w_Src) / 2;
					top = (surfaceHeight - h_Src) / 2;
				}else{			
					// A larger frame is scaled by the smaller ratio so it fits both ways. For
					// example, 1920x1200 on 1280x720 gives ratios 0.667 and 0.6, so it is drawn at
					// 1152x720 with left 64 and top 0.
					float w_ratio = (float)surfaceWidth / (float)w_Src;
					float h_ratio = (float)surfaceHeight / (float)h_Src;
					if(w_ratio >= h_ratio){ 
						//W1 / H1 = W2 / H2
						//W1 = H1 * (W2 / H2)		
						w_VideoSurface = (int)(w_Src * h_ratio);
						h_VideoSurface = (int)(h_Src * h_ratio);
						left = (surfaceWidth - w_VideoSurface) / 2;
						top = (surfaceHeight - h_VideoSurface) / 2;
					}else{
						//H1 = W1 * (H2 / W2)					
						w_VideoSurface = (int)(w_Src * w_ratio);
						h_VideoSurface = (int)(h_Src * w_ratio);
						left = (surfaceWidth - w_VideoSurface) / 2;
						top = (surfaceHeight - h_VideoSurface) / 2;
					}
				}
				
				// dst is the letterboxed target and src is the whole frame, so drawBitmap scales
				// between them.
				Rect dst = new Rect(left, top, left + w_VideoSurface, top + h_VideoSurface);
				Rect src = new Rect(0, 0, w_Src, h_Src);			
				Rect old = new Rect(0,0,surfaceWidth, surfaceHeight);
				Canvas canvas = m_VideoSurfHolder.lockCanvas(old);
				if(canvas != null){
					Paint p = new Paint();
					p.setColor(Color.BLACK);
					p.setAntiAlias(true);
					// The black fill paints the bars around a letterboxed or zoomed frame.
					canvas.drawRect(0, 0, surfaceWidth, surfaceHeight, p);
					canvas.save();
					
					// Rewind makes the copy start at byte 0. For RGB_565 the buffer must hold at
					// least w*h*2 bytes, or copyPixelsFromBuffer throws.
					m_oDraw._byBuffer.rewind();
					mBitmap.copyPixelsFromBuffer(m_oDraw._byBuffer); 
					if(mBitmap != null){
						if(m_bFullscreen){
							// The frame is zoomed to fit the whole surface, centered, and the
							// zoomed copy is freed once drawn.
							final Bitmap bmp = getZoomRotateBitmap(mBitmap, surfaceWidth, surfaceHeight, 0);
							canvas.drawBitmap(bmp, (surfaceWidth - bmp.getWidth()) / 2, (surfaceHeight - bmp.getHeight()) / 2, null);
							bmp.recycle();
						}else{
							// Windowed mode draws mBitmap scaled into the dst rectangle.
							canvas.drawBitmap(mBitmap, src, dst, null);
						}
					}
					oldX = left;
					oldY = top;
					oldWidth = w_VideoSurface;
					oldHeight = h_VideoSurface;
					canvas.restore();
					m_VideoSurfHolder.unlockCanvasAndPost(canvas); 
		        }
			}
	}
	
	 private Bitmap getZoomRotateBitmap(Bitmap bmpOrg, int screenWidth, int screenHeight,  int rotate ){
		    	                  	    	            
	 	    // The bitmap is scaled by the smaller of the two screen-to-bitmap ratios, so the
	 	    // result fits inside the screen. For example, 704x576 on 1280x720 gives 1.818 and
	 	    // 1.25, so it is scaled by 1.25 to 880x720.
	 	    int bmpWidth = bmpOrg.getWidth();
	 		int bmpHeight = bmpOrg.getHeight();			
             
	         // calculate zoom ratio's
	         float sw = (float) screenWidth / bmpWidth;
	         float sh = (float) screenHeight / bmpHeight; 
	         // create matrix
	         Matrix matrix = new Matrix();
	         // zoom in or zoom out
	         if (sw >= sh){
		            matrix.postScale(sh, sh);
	         }else{
		            matrix.postScale(sw, sw);          
	         }
	         // Rotation is applied after scaling; the only caller passes 0.
	         matrix.postRotate(rotate);
              
	         // create new image
	         return Bitmap.createBitmap(bmpOrg, 0, 0, bmpWidth, bmpHeight, matrix, true);
	     }
	 
	@Override
	void ClearDraw() {
		// A null dirty rectangle locks the whole surface, so the entire frame is painted black.
		Canvas canvas = m_VideoSurfHolder.lockCanvas(null);
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			m_VideoSurfHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	/* Pause (0) or resume (1) the video stream */
	private void ControlVideo(int nPauseResume){
		// 0 pauses and any other value resumes. nPauseResume_IS is read by the status handler,
		// which keeps the light gray while paused.
		if(nPauseResume == 0){	 
			nPauseResume_IS = nPauseResume;
			iHerculesTools.Pause_Video(m_VideoSurfHolder.mSDKInstance);
			videoRGG.setBackgroundResource(R.drawable.gray);
		}else{
			nPauseResume_IS = nPauseResume;
			iHerculesTools.Resume_Video(m_VideoSurfHolder.mSDKInstance);
			videoRGG.setBackgroundResource(R.drawable.green);
		}
	}
	
	private OnClickListener ClickEvent = new OnClickListener() {
		@Override
		public void onClick(View v){	
			final int nWhite=Color.WHITE, nDKGray=Color.DKGRAY;		
			// ClickEvent is registered on Pause and Resume only; any view other than Pause takes
			// the resume branch. The enabled states are swapped so that only one of the two
			// buttons is active at a time.
			if (v == m_btnPause) {				
				ControlVideo(0);	
				m_bPauseClick = true;
				m_btnPause.setEnabled(false);
				m_btnPause.setTextColor(nDKGray);
				m_btnResume.setEnabled(true);
				m_btnResume.setTextColor(nWhite);
			}
			else {									
				ControlVideo(1);      
				m_bPauseClick = false;    	  			  
				m_btnResume.setEnabled(false);
				m_btnResume.setTextColor(nDKGray);
				m_btnPause.setEnabled(true);
				m_btnPause.setTextColor(nWhite);						
        	}	
		}	  
	  };
	 
	  /* rate control by time counter 
	   	 */  
	  
	  private class TimerThread extends Thread {  
		  static final int RUNNING = 1;   
		  static final int DONE = 0;   
		  int mState;   
		  int total;
		  long start = 0;  
		  long end = 0;
		  int nSec = 0;
	      Handler mHandler;  
	      TimerThread(Handler h) {   
	    	  mHandler = h;  
	      } 
	      
	      /**
	       * Runs the debounce window only when the state was set to RUNNING before start;
	       * otherwise it ends without sending anything.
	       */
	      public void run() {
	    	  Message msg = mHandler.obtainMessage();   
	    	  Bundle b = new Bundle();
	    	  if (mState == RUNNING) {
	    		  start = System.currentTimeMillis(); 
	    		 
	    		  try {
					// end starts at 0, so the first check is negative and the loop sleeps. It
					// exits once at least 3 whole seconds have passed; with 777 ms sleeps that is
					// after the fourth sleep, at about 3108 ms. An interrupt ends it early, and
					// the message is still sent.
					while ((nSec = (int)(end - start) / 1000) <= 2){
						  Thread.sleep(777);
						  end = System.currentTimeMillis();
      		      } 
	    		  } catch (InterruptedException e) {
					  e.printStackTrace();
				  }
	    		  // The fields are cleared and total set to -1, the value the handler treats as
	    		  // the end of the window.
	    		  start = 0;
	    		  end = 0;
	    		  total = -1;
	    		  b.putInt("total", total);
	    		  msg.setData(b);
	    		  mHandler.sendMessage(msg);	    		  
	    	  }  
	      }  		  
	      
	      public void setState(int state) {  
	          mState = state;  
	      }  
	      
	      public int getStateTimer(){
	    	  return mState;
	      }
	  }
	  
	  @Override
	  public void onStart() {
		  // Each start clears both flags, so onStop's decision depends only on what happens in
		  // this visible session.
		  isBACKPressed = false;
		  isSettingPressed = false;
		  super.onStart();		
	  }

	@Override
	public void onResume() {		 
		// The first channel tap's interval is measured from this resume.
		m_nPrevClick = System.currentTimeMillis();	
		super.onResume();	
		
		SettingUI();			
				
		// Channel 1 is highlighted and played on every resume.
		m_tempBtnCh = (Button) findViewById(m_btnCh1.getId());		
		m_tempBtnCh.setBackgroundResource(R.drawable.btnch_pressed);		
		Play(1);	
	}
	
	@Override
	public void onPause() {	 
		// If the pause did not come from the Back key path, the same teardown runs here. It sets
		// isBACKPressed, so onStop then takes its normal branch.
		if (!isHOMEPressed) {
			isBACKPressed = true;
			Common.isBACKPressed = isBACKPressed;
			Common.m_bUserLogout = false;
			SharedPreferences share = getSharedPreferences("preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean("LOGOUT", Common.m_bUserLogout);
			editor.commit();
			ReleaseResource();
		}
		super.onPause();	
	}	
	
	@Override
	public void onStop() {			
		// When neither flag is set, the activity finishes and the whole process is ended instead
		// of running a normal stop.
		if (!isBACKPressed && !isSettingPressed) {
			isBACKPressed = false;
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}else{
			super.onStop();
		}
	}
	
	@Override
	public void onDestroy() {
		progDialog = null;   
		m_timerThread = null;
		// Timer.cancel has no further effect if it was already cancelled by the Back key.
		_timer.cancel();
		super.onDestroy();	
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		/* change between landscape & portrait */
		if (m_nOrientation < 0) { 
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //landscape
				m_nOrientation = 1;
			}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //portrait
				m_nOrientation = 0;
			}
	    }
	}

}
