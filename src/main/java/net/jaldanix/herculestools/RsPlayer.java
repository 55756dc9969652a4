/*
 * Wraps an existing SurfaceHolder and forwards every SurfaceHolder call to it unchanged, while
 * carrying an integer SDK instance number alongside it. Code that receives this holder can read
 * that number. Callbacks, sizing, format and canvas locking all act on the wrapped holder.
 */
package net.jaldanix.herculestools;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class RsPlayer implements SurfaceHolder
{
	/**
	 * Stays -1 until the constructor stores the caller's value.
	 */
	public int mSDKInstance = -1;

	SurfaceHolder mSurfHolder = null;
	
	/**
	    * @brief 
	    * 建構子
	    */
	public RsPlayer(SurfaceHolder sv ,int nSDKInstance)
	{
		// Every forwarded method uses this holder, so passing null makes each later call throw
		// NullPointerException.
		mSurfHolder = sv;
		mSDKInstance = nSDKInstance;
	}
	
	@Override
	public void addCallback(Callback callback) {
		mSurfHolder.addCallback(callback);		
	}

	@Override
	public Surface getSurface() {
		return mSurfHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() {
		return mSurfHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() {
		return mSurfHolder.isCreating();
	}

	@Override
	public Canvas lockCanvas() {
		return mSurfHolder.lockCanvas();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return mSurfHolder.lockCanvas(dirty);
	}

	@Override
	public void removeCallback(Callback callback) {
		mSurfHolder.removeCallback(callback);
	}

	@Override
	public void setFixedSize(int width, int height) {
		mSurfHolder.setFixedSize(width, height);
	}

	@Override
	public void setFormat(int format) {
		mSurfHolder.setFormat(format);
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
		mSurfHolder.setKeepScreenOn(screenOn);
	}

	@Override
	public void setSizeFromLayout() {
		mSurfHolder.setSizeFromLayout();
	}

	@Override
	public void setType(int type) {
		mSurfHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		mSurfHolder.unlockCanvasAndPost(canvas);
	}
	
}
