/*
 * A single shared bridge to the native phone library. Native code calls guiCallBack, guiChanBack
 * and systemPhoneInUse. guiCallBack first offers each event, synchronously, to the blocking
 * listeners in the order they were added, and the first one that reports it handled supplies the
 * value returned to native code. Otherwise the event is posted to a Handler and passed later to
 * the non-blocking listeners, stopping at the first that handles it. guiChanBack keeps the
 * channel-ready flag read by isChanReady.
 */
package com.cynonex.xmeeting.connect;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cynonex.xmeeting.audio.AudioRouteManager;

import java.util.ArrayList;
import java.util.Iterator;

public class PhoneJNI {
    private static final String TAG = "PhoneJNI";
    static {
        System.loadLibrary("phone_jni");
    }

    private Handler     mMsgHandler;
    private boolean     isChanReady             = false;
    /**
     * Set by the constructor itself, so instance() only has to call new.
     */
    private static PhoneJNI mInstance            = null;
    public int mOutputGain;

    /**
     * Listeners are only added, never removed; the returned int is the position at which each was
     * added.
     */
    private ArrayList<PhoneEventListener> mBlockEventListeners = new ArrayList<PhoneEventListener>();
    private ArrayList<PhoneEventListener> mUnBlockEventListeners = new ArrayList<PhoneEventListener>();

    private PhoneJNI() {
        mInstance = this;
        // new Handler() binds to the Looper of the thread that first calls instance(), and
        // non-blocking listeners run on that thread.
        mMsgHandler = new MessageHandler();
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static PhoneJNI instance() {
        if (mInstance == null) {
            new PhoneJNI();
        }
        return mInstance;
    }

    public boolean isChanReady() {
        return isChanReady;
    }

    /**
     * Initialize the native phone module.
     */
    public native void init(String ip, String port, String account, String password);

    public native void restartPhoneService();

    public native void setNetworkReachable(boolean reachable);

    public native void setSystemRecordCallback(int flag);

    public native void setOutputGain(int mode, int outputGain);

    public native void sendCommand(int cmd);
    /**
     * Send a GUI event to the native layer.
     * @param cmd : command
     * @param args : command parameter
     * @return result
     */
    public native int handleGuiEvent(String cmd, Object... args);

    public native int[] getBandwidth(int mediaType);

    public int addPhoneEventListenerBlock(PhoneEventListener listener) {
        mBlockEventListeners.add(listener);
        // Returns the listener's position in the list; adding the same listener twice stores it
        // twice.
        return mBlockEventListeners.size() - 1;
    }

    public int addPhoneEventListenerUnBlock(PhoneEventListener listener) {
        mUnBlockEventListeners.add(listener);
        return mUnBlockEventListeners.size() - 1;
    }

    private int getOutputGain()
    {
        return mOutputGain;
    }
    /* called from jni for event notify */
    private int guiCallBack(String cmd, Object[] args) {
        Log.d(TAG, "guiCallBack =============" + cmd);
        int len = args.length;

        StringBuffer sb = new StringBuffer("{   ");
        for (int i = 0; i < len; i++) {
            sb.append("args[" + i + "]=" + args[i] + "   ");
        }
        sb.append("}");
        Log.i(TAG, "----guiCallBack---[" + cmd + "]-----" + sb.toString());

        // Example: if the first listener returns null and the second returns EventResult(true, 5),
        // this method returns 5 and no message is posted.
        for (PhoneEventListener pel : mBlockEventListeners) {
            PhoneEventListener.EventResult er = pel.guiCallBack(cmd, args);
            if (er != null && er.mIsHandle) {
                Log.i(TAG, "" + er.mResult);
                return er.mResult;
            }
        }
        Message msg = Message.obtain();
        MessageObj msgObj = new MessageObj();
        msgObj.mMsgName = cmd;
        msgObj.mArray = args;
        msg.obj = msgObj;
        // Native code gets 0 at once; results from the non-blocking listeners never reach it.
        mMsgHandler.sendMessage(msg);
        return 0;
    }

    private int guiChanBack(int type) {
        Log.d(TAG, "guiChanBack bIsChannelCreate : " + type);
        // Only 1 marks the channel ready; any other value marks it not ready.
        isChanReady = type == 1;
        return 0;
    }

    private int systemPhoneInUse() {
        // Reported to native code as 1 when the system phone is in use, else 0.
        int inUse = AudioRouteManager.getInstance().isSystemPhoneInUse() ? 1 : 0;
        return inUse;
    }

    public interface PhoneEventListener {
        EventResult guiCallBack(String cmd, Object[] args);

        class EventResult {
            private int mResult;
            private boolean mIsHandle;

            public void setResult(int res) {
                mResult = res;
            }

            public void setIsHandle(boolean isHandle) {
                mIsHandle = isHandle;
            }

            /**
             * mResult keeps its default 0 unless set, so a handled result built this way makes
             * guiCallBack return 0.
             */
            public EventResult(boolean isHandle) {
                mIsHandle = isHandle;
            }

            public EventResult(boolean isHandle, int res) {
                mIsHandle = isHandle;
                mResult = res;
            }

            public EventResult() {

            }

        }
    }

    private class MessageObj {
        public String mMsgName;
        public Object[] mArray;
    }

    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because guiCallBack is the only sender shown, and it always sets a
            // MessageObj.
            MessageObj msgObj = (MessageObj) msg.obj;
            Iterator<PhoneEventListener> it = mUnBlockEventListeners.iterator();
            PhoneEventListener.EventResult er = null;
            while (it.hasNext()) {
                PhoneEventListener pel = it.next();
                er = pel.guiCallBack(msgObj.mMsgName, msgObj.mArray);
                // The first listener to report handled stops delivery, and its result is dropped.
                if (er != null && er.mIsHandle) {
                    break;
                }
            }
        }
    }
}
