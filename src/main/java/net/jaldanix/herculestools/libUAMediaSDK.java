/*
 * Java side of a native media library. Native methods create, configure and delete player
 * instances and start, pause, resume and stop video. The static stc*CB methods hand frames, audio
 * and item events to a Viewer. The constructor stores the newest instance in the static myself,
 * and the callbacks go through myself.player, so setPlayer must be called before any callback
 * runs. InitSDK hands SDKInit a WeakReference to this instance.
 */
package net.jaldanix.herculestools;

import java.lang.ref.WeakReference;

public class libUAMediaSDK
{
	public static final String m_TAG = "libUAMediaSDK";
	public Viewer				player = null;
	/**
	 * Last instance constructed; a second libUAMediaSDK redirects all static callbacks to its own
	 * player.
	 */
	static libUAMediaSDK	myself = null;

	public libUAMediaSDK ()
	{
		myself = this;
	}

	public synchronized native void SDKClearup();
	public synchronized native void SDKInit(Object obj);
	public synchronized native void HerculesSetting(int nSDKInstance,int nConnectType,String sIP,int nPort
												   ,String sUserID,String sPassword);
	public synchronized native int NewInstance();
	public synchronized native int HRStartVideo(int nSDKInstance,String sChannel,int nMode);
	public synchronized native boolean CheckReceiveStatus(int nSDKInstance);
	public synchronized native boolean DelInstance(int nSDKInstance);
	public synchronized native int CheckVideoStatus(int nSDKInstance);
	public synchronized native boolean PauseVideo(int nSDKInstance);
	public synchronized native boolean ResumeVideo(int nSDKInstance);
	public synchronized native boolean StopVideo(int nSDKInstance);
	public synchronized native void InitTask();
	public synchronized native void ReleaseTask();
	public synchronized native String Submit(String szHostIP,String szUniMSG,int nHostPort);
	public void InitSDK ()
	{
		// A WeakReference does not by itself keep this object reachable, unlike passing this
		// directly.
		WeakReference wkref_this=new WeakReference(this);
		SDKInit(wkref_this);
	}

	public void setPlayer (Viewer _player)
	{
		player = _player;
	}

	/**
	 * Carries codec type, flag and resolution, but its body is empty, so nothing is passed on to
	 * the player.
	 */
	public static synchronized void stcFrameCB (int nSDKInstance, final byte[] srcBytes, final int srcBytesSize, final int nMediaCodecType,final int nFlag,final int nResX,final int nResY)
	{
	}
    /**
     * Passes the frame bytes with width and height to the player's SimpleDraw.
     */
    public static synchronized void stcVideoCB (int nSDKInstance, final byte[] srcBytes, final int srcBytesSize,  final int iW, final int iH)
	{
		myself.player.SimpleDraw(nSDKInstance,srcBytes,iW,iH);
	}
	public static synchronized void stcAudioCB (int nSDKInstance, final byte[] srcBytes, final int srcBytesSize, final int bitRate, final int bitsPerSample, final int sampleRate)
	{
		// Passes size, bit rate, bits per sample and sample rate through unchanged.
		myself.player.SimpleAudio(nSDKInstance,srcBytes,srcBytesSize,bitRate,bitsPerSample,sampleRate);
	}
    public static synchronized void stcItemCB(int nSDKInstance, int nItem)
    {
        myself.player.func_ndkCB(nSDKInstance,nItem);
    }
}
