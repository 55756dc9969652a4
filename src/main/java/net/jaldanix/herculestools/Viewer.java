/*
 * Abstract Activity that declares the live-view screen's contract. It has public UI hooks for
 * channel clicks, setup, starting playback and releasing resources, plus package-private callbacks
 * through which frames, audio and SDK events reach the subclass.
 */
package net.jaldanix.herculestools;

import android.app.Activity;
import android.view.View;

/**
 * Base of the live-view screen. libUAMediaSDK hands decoded frames, sound and connection codes to
 * the player set with setPlayer through SimpleDraw, SimpleAudio and func_ndkCB.
 */
public abstract class Viewer extends Activity {

	public abstract void onChannelClick(View v);

	public abstract void ReleaseResource();

	public abstract void SettingUI();

	public abstract void InitialPlaySwitch(int Channel);

	abstract void SimpleDraw(int nSDKInstance, byte[] rgb, int w_Src, int h_Src);

	abstract void SimpleAudio(int nSDKInstance, byte[] bBuffer, int size, int nBitRate, int nBitPerSample, int nSampleRate);

	abstract void func_ndkCB(int nSDKInstance, int item);

	abstract void ClearDraw();
}
