/*
 * Connects a native audio/video push engine to Android. Static methods start and stop the engine,
 * and instances, one per room id, join a room and feed PCM, AAC, raw or H.264 frames into native
 * code through long handles. Native callbacks reach SDKEngineListener and SDKListener, which turn
 * them into Messages for a Handler so the user's listeners run on that Handler's thread.
 * initEngine must succeed before rooms are used. uninitEngine disposes every importer in the
 * static rooms list before shutting the engine down and clearing the static state.
 */
package cn.priladex.avd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public class AVImporter {
	private final static String TAG = "AVImporter";
	/**
	 * Engine-wide state shared by initEngine, uninitEngine and SDKEngineListener. engine_cb stays
	 * null until native init returns 0, and while it is null a native init result is not
	 * forwarded.
	 */
	private static EngineInitResultListener 	engine_cb = null;		
	private static Handler						engine_listenerHandler = null;
	private static SDKEngineListener			engine_listener4native = null;
	private static Context 						appcontext = null;
	public interface EngineInitResultListener { void onEngineInitResult(int result);}
	/**
	 * Returns 0 at once if the engine is already working, leaving earlier state and callback
	 * unchanged. Otherwise a nonzero code from the Java-side setup or from native init is returned
	 * as is, and cb is not stored.
	 */
	static public int initEngine(Context context, String serverUri, String appKey,String extraParam, EngineInitResultListener cb) {
		Tlog.i(TAG,"initEngine, context:"+context + ",severuri:" + serverUri + ",appkey:"+(appKey == null ? "null" : "***") + ",cb:"+cb);
		if (isEngineWorking()) {
			Tlog.w(TAG,"initEngine, isEngineWorking is ok. not do real init.");
			return 0;
		}
		appcontext = context; 
		AVDEngine.instance();
		int result = AVDEngine.initJavaForNoEngine(context,false);		
		if (result != 0) {
			Tlog.e(TAG, "initEngine initJavaForNoEngine failed.ret="+result);
			return result;
		}
		if (engine_listener4native == null)
			engine_listener4native = new SDKEngineListener();
		if (engine_listener4native == null) {
			Tlog.e(TAG, "initEngine new SDKEngineListener failed.");
			return 1007; 
		}
		// new Handler() binds to the Looper of the calling thread, so engine_cb later runs on the
		// thread that called initEngine, and that thread needs a Looper.
		engine_listenerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Tlog.i(TAG, "initEngine handleMessage, msg:"+msg.toString());
				if (engine_cb == null) {
					super.handleMessage(msg);
					return;
				}
				switch (msg.what) {
					case msg_onEngineInitResult:
						engine_cb.onEngineInitResult(msg.arg1);
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		// Native code receives the SDKEngineListener wrapper rather than cb, so results are routed
		// through engine_listenerHandler.
		result = nativeinitEngine(engine_listener4native, serverUri, appKey, extraParam);
		if (0 == result) {
			engine_cb 		= cb;
		}
		Tlog.i(TAG,"initEngine, end. ret=" + result);
		return result;
	}
	/**
	 * Importers are disposed first so their native objects and listeners are released before the
	 * native engine goes away. Afterwards all static engine state is null, so initEngine can run
	 * again.
	 */
	static public int uninitEngine() {
		Tlog.i(TAG,"uninitEngine,");
		clearImporters();
		int nret = nativeuninitEngine();
		AVImporter.appcontext = null;
		engine_cb 				= null;		
		engine_listenerHandler 	= null;
		engine_listener4native 	= null;
		Tlog.i(TAG,"uninitEngine, end.");
		return nret;
	}	
	static public boolean isEngineWorking() { return nativeisEngineWorking();}	
	static public String getErrorMessage(int err) {return AVDEngine.getErrorMessage(err);}
	static public int setLogParams(String stdOutLevel, String logfile) {return AVDEngine.instance().setLogParams(stdOutLevel, logfile);}

	//implement of importer.
	private AVImporter(String roomId) {
		// The trimmed id is the one getRoomId returns and obtain compares against.
		m_roomId = roomId.trim();
		// The handler and SDKListener are set up before the native object exists, so native
		// callbacks for this room have somewhere to post.
		initHandler();
		nativeobj = nativeobtain(m_roomId);
		// A 0 handle means native creation failed; obtain turns this exception into a null return.
		if (0 == nativeobj)
			throw new RuntimeException("Failed to Create AVImporter!");
		Tlog.i(TAG,"AVImporter, roomId:"+m_roomId 
				+ "this="+this
				+",nativeobj="+nativeobj);
	};
	//You should call destoryImporter api, not this one.
	protected void dispose() {
		Tlog.i(TAG,"AVImporter dispose " );
		listener4cb = null;
		if (0 != nativeListener) {
			nativeFreeListener(nativeListener);
			nativeListener = 0;
		}
		if (0 !=  nativeobj) {
			nativerelease(nativeobj);
			nativeobj = 0;		
		}
		listenerHandler = null;
		listener4native = null;
		Tlog.i(TAG,"dispose, out:" );
	}
	/**
	 * Registry of live importers, created on the first obtain. Searches and changes are done while
	 * synchronized on the list.
	 */
	static private List<AVImporter> rooms = null;
	/**
	 * Returns the existing importer whose room id equals roomId, or creates, registers and returns
	 * a new one. Returns null if creation throws.
	 */
	static public AVImporter obtain(String roomId) {
		Tlog.d(TAG,"obtain, roomId:"+ roomId);
		if (rooms == null)
			rooms = new LinkedList<AVImporter>();
		synchronized (rooms) {
			for (AVImporter room : rooms) {
				if (room.getRoomId().equals(roomId))
					return room;
			}
		}		
		AVImporter room = null;
		try {
			room = new AVImporter(roomId);
		} catch(Exception e_msg) {
			Tlog.e(TAG,"obtain, new AVImporter exception:" + e_msg.toString());
			return null;
		}
		synchronized (rooms) {
			rooms.add(room);
		}
		Tlog.v(TAG,"obtain, out:" );
		return room;
	}
	/**
	 * Disposes every importer and empties the registry under one lock; used by uninitEngine.
	 */
	static protected void clearImporters() {
		if (rooms == null)
			return;
		Tlog.w(TAG,"clearImporters, rooms:"+ rooms.size());
		synchronized (rooms) {
			for (AVImporter room_ : rooms) {
				room_.dispose();
			}
			rooms.clear();
		}			
	}
	/**
	 * Removes the importer from the registry before disposing it, so a later obtain for the same
	 * id builds a fresh one.
	 */
	static public void destoryImporter(final AVImporter room) {
		Tlog.i(TAG,"destoryImporter, room:"+room);
		if (room == null)
			return;
		synchronized (rooms) {
			rooms.remove(room);
		}
		room.dispose();
		Tlog.i(TAG,"destoryImporter, out:" );
	}
	//ROOM API
	private String 				m_roomId;
	public String getRoomId() { return m_roomId;};
	/**
	 * listener4cb is the user's listener and may be null. nativeListener is a native handle, 0
	 * while none exists, that wraps listener4native, the SDKListener that posts to
	 * listenerHandler.
	 */
	private Listener			listener4cb 		= null;	
	private Handler	 			listenerHandler 	= null;
	private long				nativeListener		= 0;
	private SDKListener			listener4native = null;
	/**
	 * Replacing the listener only swaps listener4cb. The native listener is created and registered
	 * once, always around the SDKListener, and the method always returns 0.
	 */
	public int setListener(Listener listener) { 
		Tlog.d(TAG,"setListener, nativeRoom:"+ nativeobj +",listener:"+ listener );
		listener4cb = listener;
		int result = 0;
		if (0 == nativeListener) {
			nativeListener = nativeCreateListener(listener4native);
			nativesetListener(nativeListener);			
		}

		Tlog.v(TAG,"setListener, out:" );
		return result;
	}
	
	private long nativeobj  = 0;
	/**
	 * Held only from a successful nativejoin until the first join-result message, which clears it.
	 */
	private RoomJoinResultListener joinroom_cb = null;	
	public int join(User user, RoomJoinResultListener cb) { 
		Tlog.i(TAG,"join, user:"+ user.toString() + ",joinresult:"+ cb
				+ "this="+this
				+",nativeobj="+nativeobj
				+",nativeListener="+nativeListener);
		// A native listener must exist for the join result to come back, so one is registered here
		// even when no user listener was set.
		if (0 == nativeListener)
			setListener(null);
		int result = nativejoin(user);
		if (result == 0)
			joinroom_cb = cb;
		Tlog.i(TAG,"join, out:" );
		return result; 
	}
	
	public int enableAudio(boolean enable) { return nativeenableAudio(enable);	}
	public int enableVideo(boolean enable) { return nativeenableVideo(enable);	}

	//UPSTREAM API
	public boolean isWorking() { return nativeisWorking();}
	
	public int audio_inputPCMFrame(long track, int channel, int sampleRate, byte[] pcm, int length) { 
		return nativeinputPCMFrame(track, channel, sampleRate, pcm, length);	
	}
	public int audio_inputAACFrame(long track, int channel, int sampleRate, byte[] aac, int length, int ts) { 
		return nativeinputAACFrame(track, channel, sampleRate, aac,length, ts);
	}
	/**
	 * H.264 input is refused with 1009 and must go through video_input264Frame. Other formats
	 * reach native code as the enum's ordinal, so reordering FourccType constants changes the
	 * format code native code receives.
	 */
	public int video_inputRAWFrame(long track, int width, int height, byte[] frame, int length,int stride, boolean keyFrame,FakeVideoCapturer.FourccType type) {
		if (FakeVideoCapturer.FourccType.ft_H264 == type) {
			//to use video_input264Frame
			return 1009;
		}
		return nativeinputRAWFrame(track, type.ordinal(), width, height, frame, length,stride, keyFrame);	
	}
	public int video_input264Frame(long track, int width, int height, byte[] frame, int length) {
		return nativeinput264Frame(track, width, height, frame, length);	
	}
	
	//INNER use for Importer
	private boolean initHandler() {
		Tlog.i(TAG,"initHandler listener4native:"+listener4native + ",listenerHandler="+listenerHandler);
		if (listener4native == null)
		listener4native = new SDKListener();
		if (listenerHandler != null) return true;
		AVDEngine.runOnLoopThreadSync(new Runnable() {
			@Override
			public void run() {
				initHandler_main();
			}
		});
		return true;
	}	
	private boolean initHandler_main() {
		listenerHandler = new Handler(){
			public void handleMessage(Message msg) {
				Tlog.v(TAG, "handleMessage, msg:"+msg.toString());
				// With no user listener set, every message except join results is dropped.
				if (listener4cb == null && msg.what != msg_onRoomJoinResult) {
					super.handleMessage(msg);
					return;
				}
				switch (msg.what) {
					case msg_onRoomJoinResult:
						if (joinroom_cb != null) {
							// The callback is one-shot: it is cleared after the first result, and
							// later join results are only logged.
							joinroom_cb.onRoomJoinResult(m_roomId, msg.arg1);
							joinroom_cb = null;
						} else {
							Tlog.i(TAG,"handleMessage, joinroom_cb is null when onRoomJoinResult: roomid=" +m_roomId 
									+ ",ret=" + msg.arg1);
						}
						break;
					case msg_onError:
						listener4cb.onError(msg.arg1);
						break;
					case msg_onStatus:
						listener4cb.onStatus(msg.arg1);
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		return true;
	}	
	/**
	 * Codes only need to be distinct within each handler: msg_onEngineInitResult goes to the
	 * engine handler, the others to per-room handlers.
	 */
	private final static int 					msg_onRoomJoinResult 	= 5;	
	private final static int 					msg_onError				= 10;
	private final static int 					msg_onStatus			= 11;
	private final static int 					msg_onEngineInitResult	= 1;	
	static private class SDKEngineListener implements  EngineInitResultListener {
		public SDKEngineListener(){}
		@Override
		public void onEngineInitResult(int code) {
			// Without a stored engine callback the result is dropped before any Message is built.
			if (engine_cb == null) return;
			Message msg = Message.obtain(engine_listenerHandler, msg_onEngineInitResult, code, 0);
			engine_listenerHandler.sendMessage(msg);				
		} 
	}
	private class SDKListener implements Listener {
		public SDKListener(){}
		/**
		 * Each callback copies the code into arg1 and posts it; once dispose has nulled the
		 * handler, the call is ignored.
		 */
		public void onJoinResult(int code) {
			if (listenerHandler == null) return;
			Message msg = Message.obtain(listenerHandler, msg_onRoomJoinResult, code, 0);
			listenerHandler.sendMessage(msg);				
		} 
		@Override
		public void onError(int code) {
			if (listenerHandler == null) return;
			Message msg = Message.obtain(listenerHandler, msg_onError, code, 0);
			listenerHandler.sendMessage(msg);				
		}
		@Override
		public void onStatus(int code) {
			if (listenerHandler == null) return;
			Message msg = Message.obtain(listenerHandler, msg_onStatus, code, 0);
			listenerHandler.sendMessage(msg);				
		}
	}
	//JNI Only call.
	private static native int nativeinitEngine(EngineInitResultListener listener, String severuri, String appkey, String extraParam);
	private static native int nativeuninitEngine();
	private static native boolean nativeisEngineWorking();
	
	/**
	 * Native handles are longs where 0 means none, as the constructor, dispose and setListener
	 * check.
	 */
	private static native long nativeobtain(String roomid);
	private static native void nativerelease(long obj);
	private native int nativejoin(User user);
	private native int nativeenableAudio(boolean enable);
	private native int nativeenableVideo(boolean enable);
	private native int nativesetListener(long listener);
    private static native long nativeCreateListener(Listener cb);
    private static native void nativeFreeListener(long listener);
	
	//Upstream
	private native boolean 	nativeisWorking();
	private native int 	nativeinputPCMFrame(long track, int channel, int sampleRate, byte[] pcm, int length);
	private native int 	nativeinputAACFrame(long track, int channel, int sampleRate, byte[] aac, int length , int ts);
	private native int 	nativeinputRAWFrame(long track, int format, int width, int height, byte[] frame, int length,int stride, boolean keyFrame);	
	private native int 	nativeinput264Frame(long track, int width, int height, byte[] frame, int length);
	
	public interface Listener {
		void onError(int code);
		void onStatus(int code);
	}	
	public interface RoomJoinResultListener { void onRoomJoinResult(String room,int code);}
}
