/*
 * Wraps a native annotation session held as a long handle. Instance methods pass a board id and an
 * annotation string to native code to add, update or remove an annotation, or to list a board's
 * annotations. Incoming events take the reverse path: native code calls an SDKListener, which
 * packs board id and string into a Bundle on a Message and posts it to listenerHandler, whose
 * handleMessage calls the user's Listener on that handler's thread. setListener with a non-null
 * listener must run before events can arrive, since it builds the handler and the native listener.
 * AnnotaionStr and its nested types are plain mutable holders for annotation data.
 */
package cn.priladex.avd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

public class MAnnotaionInternal {
	private final static String TAG = "MAnnotaionInternal";
	public    interface Listener{
		void  onAnnotationDelNotifiy(String boardId, String annotaionStr);
		void   onAnnotationAddNotifiyStr(String boardId, String annotaionStr);
		void   onAnnotationUpdateNotifiyStr(String boardId, String annotaionStr);
		void  onAnnotaionClearNotfiy(String boardId, String userId);
	}
	/**
	 * Handle of the native session supplied by the caller; nothing in this class frees it.
	 */
	private long 		nativeobj;
	public MAnnotaionInternal(long msgp) {
		Tlog.d(TAG,"new MAnnotaionInternal, obj=" + nativeobj);
		nativeobj = msgp;
	}
	
	private static native  boolean nativeisSupported(long mSession);
	/**
	 * Static check against a session handle, usable before any instance exists; the answer comes
	 * straight from native code.
	 */
	public static boolean isSupported(long mSession) {
		Tlog.d(TAG,"MAnnotaionInternal, isSupported ");
		return  nativeisSupported(mSession);
	}
	
	private native  int nativeremoveAnnotationObj(String m_board_id, String annotationObj);
	/**
	 * Annotations travel as strings, and each of these wrappers returns the native result code
	 * unchanged.
	 */
	public int RemoveAnnotationObj(String m_board_id, String annotationObj) {
		 Tlog.d(TAG,"MAnnotaionInternal, RemoveAnnotationObj ");
		 return nativeremoveAnnotationObj( m_board_id,  annotationObj);
	}
	private native  int  nativeaddAnnotationStr(String m_board_id,String annotationObj);
    public int AddAnnotationObj(String m_board_id,String annotationObj){
    	 Tlog.d(TAG,"MAnnotaionInternal, AddAnnotationObj ");
    	 return nativeaddAnnotationStr( m_board_id, annotationObj);
    }
	private native    int nativeupdateAnnotationStr(String m_board_id,String updateAnnotation);
	public int UpdateAnnotationObj(String m_board_id, String updateAnnotation) {
		Tlog.d(TAG,"MAnnotaionInternal, UpdateAnnotationObj ");
		return nativeupdateAnnotationStr( m_board_id,  updateAnnotation);
	}
	
	private native  LinkedList<String> nativegetAnnotationList(String boardid);
	/**
	 * Returns the list that native code builds for boardid, as is.
	 */
	public LinkedList<String> getAnnotaionList(String boardid) {
		Tlog.d(TAG,"MAnnotaionInternal, UpdateAnnotationObj ");
		return nativegetAnnotationList(boardid);
	
    }
	/**
	 * Pairs an annotation's attributes with its points. Both fields are public as well as
	 * reachable through accessors, and the constructor stores the array reference as given.
	 */
	public static class AnnotaionStr {
		public Annotationbase       annotationbase;

		public Annotationbase getAnnotationbase() {
			return annotationbase;
		}

		public void setAnnotationbase(Annotationbase annotationbase) {
			this.annotationbase = annotationbase;
		}

		public AnnotaionStr(Annotationbase annotationbase, MPoint[] points) {
			this.annotationbase = annotationbase;
			this.points = points;
		}

		public MPoint[]              points = null;

		public MPoint[] getPoints() {
			return points;
		}

		public void setPoints(MPoint[] points) {
			this.points = points;
		}

		/**
		 * Integer point; the no-argument constructor leaves both coordinates at 0.
		 */
		public  static class MPoint {
			int    x;
			int    y;

			public MPoint(){}

			public MPoint(int x, int y){
				this.x=x;
				this.y=y;
			}
			public int getX() {
				return x;
			}

			public void setX(int x) {
				this.x = x;
			}

			public int getY() {
				return y;
			}

			public void setY(int y) {
				this.y = y;
			}

			@Override
			public String toString() {
				return "MPoint{" +
						"x=" + x +
						", y=" + y +
						'}';
			}
		}

		/**
		 * Attribute set of one annotation. Fields are package-private, so code in this package can
		 * read them directly as well as through the accessors.
		 */
		public static class Annotationbase {
		String  annotation_id_;
		String  user_id_;
		int    line_width_;
		int    line_arrow_;
		String  object_id_;
		int   tool_type_;
		Rect   annotation_rect_;
		Rect  display_rect_;
		Rect   object_rect_;
		MColor  fill_color_;
		MColor   line_color_;

			public Annotationbase(String annotation_id_, String user_id_, int line_width_, int line_arrow_, String object_id_, int tool_type_, Rect  annotation_rect_, Rect  display_rect_, Rect object_rect_, MColor  fill_color_, MColor line_color_) {
				this.annotation_id_ = annotation_id_;
				this.user_id_ = user_id_;
				this.line_width_ = line_width_;
				this.line_arrow_ = line_arrow_;
				this.object_id_ = object_id_;
				this.tool_type_ = tool_type_;
				this.annotation_rect_ = annotation_rect_;
				this.display_rect_ = display_rect_;
				this.object_rect_ = object_rect_;
				this.fill_color_ = fill_color_;
				this.line_color_ = line_color_;
			}

			/**
			 * Sets only the tool type; every other field stays null or 0 until a setter runs.
			 */
			public Annotationbase(int tool_type_){
				this.tool_type_=tool_type_;
			}

			public String getAnnotation_id_() {
				return annotation_id_;
			}

			public void setAnnotation_id_(String annotation_id_) {
				this.annotation_id_ = annotation_id_;
			}

			public String getUser_id_() {
				return user_id_;
			}

			public void setUser_id_(String user_id_) {
				this.user_id_ = user_id_;
			}

			public int getLine_width_() {
				return line_width_;
			}

			public void setLine_width_(int line_width_) {
				this.line_width_ = line_width_;
			}

			public int getLine_arrow_() {
				return line_arrow_;
			}

			public void setLine_arrow_(int line_arrow_) {
				this.line_arrow_ = line_arrow_;
			}

			public String getObject_id_() {
				return object_id_;
			}

			public void setObject_id_(String object_id_) {
				this.object_id_ = object_id_;
			}

			public int getTool_type_() {
				return tool_type_;
			}

			public void setTool_type_(int tool_type_) {
				this.tool_type_ = tool_type_;
			}

			public Rect getAnnotation_rect_() {
				return annotation_rect_;
			}

			public void setAnnotation_rect_(Rect annotation_rect_) {
				this.annotation_rect_ = annotation_rect_;
			}

			public Rect getDisplay_rect_() {
				return display_rect_;
			}

			public void setDisplay_rect_(Rect display_rect_) {
				this.display_rect_ = display_rect_;
			}

			public Rect getObject_rect_() {
				return object_rect_;
			}

			public void setObject_rect_(Rect object_rect_) {
				this.object_rect_ = object_rect_;
			}

			public MColor getFill_color_() {
				return fill_color_;
			}

			public void setFill_color_(MColor fill_color_) {
				this.fill_color_ = fill_color_;
			}

			public MColor getLine_color_() {
				return line_color_;
			}

			public void setLine_color_(MColor line_color_) {
				this.line_color_ = line_color_;
			}

			public static class Rect {
				int      bottom;
				int       left;
				int       right;
				int       top;


				 /**
				  * Arguments come in bottom, left, right, top order, not the common left, top,
				  * right, bottom.
				  */
				 public Rect(int bottom, int left,
						 int right, int top) {
					 this.bottom = bottom;
					 this.left = left;
					 this.right = right;
					 this.top = top;
				 }

				  public int getBottom() {
					  return bottom;
				  }

				  public void setBottom(int bottom) {
					  this.bottom = bottom;
				  }

				  public int getLeft() {
					  return left;
				  }

				  public void setLeft(int left) {
					  this.left = left;
				  }

				  public int getRight() {
					  return right;
				  }

				  public void setRight(int right) {
					  this.right = right;
				  }

				  public int getTop() {
					  return top;
				  }

				  public void setTop(int top) {
					  this.top = top;
				  }
			 }

			public  static class MColor {
				 int    a;
				 int    r;
				 int    g;
				 int    b;

                 /**
                  * Channels are taken alpha first, then red, green, blue. The accessors below are
                  * declared in R, B, G order but each maps to its matching field.
                  */
                 public MColor(int a, int r, int g, int b) {
                     this.a = a;
                     this.r = r;
                     this.g = g;
                     this.b = b;
                 }

                 public int getA() {
                     return a;
                 }

                 public void setA(int a) {
                     this.a = a;
                 }

                 public int getR() {
                     return r;
                 }

                 public void setR(int r) {
                     this.r = r;
                 }

                 public int getB() {
                     return b;
                 }

                 public void setB(int b) {
                     this.b = b;
                 }

                 public int getG() {
                     return g;
                 }

                 public void setG(int g) {
                     this.g = g;
                 }
             }
		}
	}

	/**
	 * Same scheme as in AVImporter: listener4cb is the user's listener, nativeListener a native
	 * handle (0 while none) wrapping listener4native, and listenerHandler receives the posted
	 * events.
	 */
	private Listener		listener4cb 		= null;	
	private Handler	 		listenerHandler 	= null;
	private long			nativeListener		= 0;	
	private SDKListener		listener4native = null;

    /**
     * A non-null listener also creates the handler and native listener if they are missing.
     * Passing null only clears listener4cb, leaving the native listener in place while the handler
     * drops every event. Always returns true.
     */
    public boolean  setListener(Listener cb) {
        Tlog.d(TAG,"setListener, listener:"+ cb + ",listener4native="+listener4native+",listenerHandler="+listenerHandler);
         listener4cb = cb;
         if(null != cb ) {
             initNativeListener();
             Tlog.d(TAG,"setListener, Create nativelistener:"+ nativeListener);
         }
         return  true;
    }

    /**
     * Frees the native listener only while a user listener is set, then zeroes the handle so a
     * later setListener creates a new one. listener4cb itself is kept.
     */
    public void  freeListener() {
		if(null != listener4cb) {
			nativeFreeListener(nativeListener);
			Tlog.d(TAG, "freeListener, Free nativelistener:" + nativeListener);
			nativeListener = 0;
		}
    }

	/**
	 * Does nothing while a native listener exists. The handler is built first so events from the
	 * new native listener have somewhere to post.
	 */
	public void initNativeListener(){
		if (0 != nativeListener) return;
		initHandler();
		nativeListener = nativeCreateListener(listener4native);
		Tlog.d(TAG, "initNativeListener, Create nativelistener:"+ nativeListener);
    }

	/**
	 * SDKListener is created once. The Handler is built only if absent, inside a Runnable given to
	 * AVDEngine.runOnLoopThreadSync, so it binds to the Looper of the thread that runs it.
	 */
	private boolean initHandler() {
		if (listener4native == null) listener4native = new SDKListener();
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
				// Without a user listener every event is dropped, clear notifications included.
				if (listener4cb == null) {
					super.handleMessage(msg);
					return;
				}
				switch (msg.what) {
					case msg_onAnnotationDelNotifiy:
						listener4cb.onAnnotationDelNotifiy(msg.getData().getString("j_boardId"), msg.getData().getString("annotaionStr"));
						break;
					case msg_onAnnotationAddNotifiy:
						listener4cb.onAnnotationAddNotifiyStr(msg.getData().getString("j_boardId"), msg.getData().getString("annotaionStr"));
						break;
					case msg_onAnnotationUpdateNotifiy:
						listener4cb.onAnnotationUpdateNotifiyStr(msg.getData().getString("j_boardId"), msg.getData().getString("annotaionStr"));
						break;
					// For a clear event the second string is the user id, which obtainMessage
					// stored under the annotaionStr key.
					case msg_onAnnotaionClearNotfiy:
						listener4cb.onAnnotaionClearNotfiy(msg.getData().getString("j_boardId"), msg.getData().getString("annotaionStr"));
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
	 * Takes a pooled Message aimed at listenerHandler and stores both strings in a Bundle. The
	 * keys must match those handleMessage reads, or the listener receives null strings.
	 */
	private Message obtainMessage(int type, String id, String msgStr) {
		Message msg=Message.obtain(listenerHandler);
		msg.what = type;
		Bundle bundle=new Bundle();
		bundle.putString("j_boardId",id);
		bundle.putString("annotaionStr",msgStr);
		msg.setData(bundle);
		return msg;
	}

	/**
	 * Unlike in AVImporter these are instance methods, so native code receives this object along
	 * with the listener.
	 */
	private native  long nativeCreateListener(Listener cb);
    private native  void nativeFreeListener(long listener);

	/**
	 * Event codes only need to be distinct within this class's handler.
	 */
	private final static int 					msg_onAnnotationDelNotifiy 	= 1;
	private final static int 					msg_onAnnotationAddNotifiy = 2;
	private final static int 					msg_onAnnotationUpdateNotifiy = 3;
	private final static int 					msg_onAnnotaionClearNotfiy = 4;

	/**
	 * Runs on whatever thread native code calls from. Each callback only queues a Message, so the
	 * user's Listener runs on the handler's thread.
	 */
	private class SDKListener implements Listener{
		public SDKListener(){}
		@Override
		public void onAnnotationDelNotifiy(String boardId,  String annotaionStr) {
			// Events arriving before the handler exists are ignored.
			if (listenerHandler == null) return;
			Message msg = obtainMessage(msg_onAnnotationDelNotifiy, boardId, annotaionStr);
			listenerHandler.sendMessage(msg);
		}
		@Override
		public void onAnnotationAddNotifiyStr(String boardId, String annotaionStr) {
			if (listenerHandler == null) return;
			Message msg = obtainMessage(msg_onAnnotationAddNotifiy, boardId, annotaionStr);
			listenerHandler.sendMessage(msg);
		}
		@Override
		public void onAnnotationUpdateNotifiyStr(String boardId,String annotaionStr) {
			if (listenerHandler == null) return;
			Message msg = obtainMessage(msg_onAnnotationUpdateNotifiy, boardId, annotaionStr);
			listenerHandler.sendMessage(msg);
		}
		@Override
		public void onAnnotaionClearNotfiy(String boardId, String userId) {
			if (listenerHandler == null) return;
			Message msg = obtainMessage(msg_onAnnotaionClearNotfiy, boardId, userId);
			listenerHandler.sendMessage(msg);
		}
	}
}
