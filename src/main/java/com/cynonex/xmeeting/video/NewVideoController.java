/*
 * Links a remote video TextureView to a listener and to the native "videocontrol" library. init
 * installs the surface listener. Decoded frames come in through setVideoBuf or setDemoBuf, and
 * only the call that matches the pager's current page is passed on. setBuf swaps the sides in
 * landscape, reports each new size once, then hands the buffer to the listener. The native
 * methods, keyed by an int, bind surfaces and start or stop MediaCodec decoding for video and
 * demo.
 */
package com.cynonex.xmeeting.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.cynonex.xmeeting.common.view.VideoViewPage;

public class NewVideoController {
	public static final String TAG = "NewVideoController";

	VideoViewListener mVideoViewListener;
	private VideoViewPage mViewpage;
	/**
	 * Last size reported to the listener; initVideoSize sets both to 0 so the next frame reports
	 * its size again.
	 */
	int mOldWidth = 0, mOldHeight = 0;
	/**
	 * Set through setCurrentOrientation; setBuf compares it with the ActivityInfo landscape
	 * constants.
	 */
	private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
	static {
		// Loaded once, when the class is initialized; the native methods below need it.
		System.loadLibrary("videocontrol");
	}
	private RemoteVideoDecoder mDecoderManager;
	private TextureView mRemoteView;
	public interface VideoViewListener {
		void onSurfaceCreated(SurfaceTexture surface);

		void onSurfaceDestroyed(SurfaceTexture surface);

		void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

		void onSurfaceUpdated(final SurfaceTexture surface, int w, int h);

		void onVideoSizeChanged(int w, int h);

		void onVideoBuffer(int width, byte[] buffer, int w, int h);
	};

	public NewVideoController(TextureView view, VideoViewListener listener,
			VideoViewPage viewpager) {
		mRemoteView = view;
		mVideoViewListener = listener;
		mViewpage = viewpager;
	}

	public void init() {
		// Must run before any surface callbacks can reach this controller.
		mRemoteView.setSurfaceTextureListener(new VideoSurfaceTextureListener(this));
	}

	public void setRemoteVideoSize(int width, int height) {
		if (null != mVideoViewListener) {
			mVideoViewListener.onVideoSizeChanged(width, height);
		}
	}

	public void setVideoBuf(int width, byte[] b, int w, int h) {
		if (!isDemo()) {
			setBuf(width, b, w, h);
		}
	}

	public void setDemoBuf(int width, byte[] b, int w, int h) {
		if (isDemo()) {
			setBuf(width, b, w, h);
		}
	}

	/**
	 * Without a pager every frame counts as demo, so setVideoBuf drops frames and setDemoBuf
	 * forwards them; on page 1 it is the reverse.
	 */
	private boolean isDemo() {
		boolean demo = true;
		if (null == mViewpage) {
			return demo;
		}
		if (mViewpage.getCurrentItem() == 1) {
			demo = false;
		}
		return demo;
	}

	private void setBuf(int width, byte[] b, int w, int h) {
		// Example: a 1280x720 frame in landscape is reported as w=720, h=1280.
		if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			int m = w;
			w = h;
			h = m;
		}
		// A size change is reported when either side differs from the last ones.
		if (w != mOldWidth || h != mOldHeight) {
			// The stored size changes only when a listener is present.
			if (null != mVideoViewListener) {
				mVideoViewListener.onVideoSizeChanged(w, h);
				mOldWidth = w;
				mOldHeight = h;
			}
		}

		if (null != mVideoViewListener) {
			mVideoViewListener.onVideoBuffer(width, b, w, h);
		}
	}

	/**
	 * Call this when a new stream starts, so its first frame reports a size even if it matches the
	 * old one.
	 */
	public void initVideoSize() {
		mOldWidth = 0;
		mOldHeight = 0;
	}

	public native void setRemoteVideoSurfaceRGB(int key, Object surface);

	public native void setRemoteDemoSurfaceRGB(int key, Object surface);

	public native void updateRemoteVideoFrameRect(int key, int width, int height);

	public native void updateRemoteDemoFrameRect(int key, int width, int height);

	public native void setOrientation(int orientation);

	public native void setTypeDecode(int type);

	public native void startVideoMediacodecDecode(int key);

	public native void stopVideoMediacodecDecode(int key);

	public native void startDemoMediacodecDecode(int key);

	public native void stopDemoMediacodecDecode(int key);

	public void setDecoderManager(RemoteVideoDecoder manager) {
		this.mDecoderManager = manager;
	}

	public int getCurrentOrientation() {
		return mCurrentOrientation;
	}

	public void setCurrentOrientation(int currentOrientation) {
		this.mCurrentOrientation = currentOrientation;
	}
}
