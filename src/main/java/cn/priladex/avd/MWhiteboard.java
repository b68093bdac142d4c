/*
 * Connects a room's native whiteboard object to an Android WhiteboardView. It creates and shares
 * this user's own board, follows a board shared by someone else, and shows or hides the view to
 * match. Native callbacks reach SDKListener, which posts them to a Handler built on the engine
 * loop thread; handleMessage then updates remoteWhiteboard, isWhiteboardWork and the view before
 * calling the app's Listener. The static mWhiteboard and annotaionInternal are set by
 * getWhiteboard, which must run before createLocalWhiteboard. onAttachView must run before any
 * call that shows or hides the view, because those calls use mBoardView without a null check.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.UUID;

public class MWhiteboard extends Module {
	private static final String TAG = "MWhiteboard";

	/**
	 * Unit conversions between dp or sp and pixels, using the display metrics of the given
	 * Context.
	 */
	public static class DisplayDimension {

		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public static int dp2px(Context context, int dpValue){
			// applyDimension returns a float and the cast truncates it, so 1 dp at density 2.625
			// gives 2 px, not 3.
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					dpValue, context.getResources().getDisplayMetrics()); 
		}

		/**
		 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
		 */
		public static int sp2px(Context context, int spValue){
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP,
					spValue, context.getResources().getDisplayMetrics()); 
		}

		/**
		 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
		 */
		public static int px2dp(Context context, int pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds non-negative results to the nearest integer: 100
			// px at density 2.625 is 38.095, plus 0.5 gives 38.595, which casts to 38.
			return (int) (pxValue / scale + 0.5f);
		}

		/**
		 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
		 */
		public static int px2sp(Context context, int pxValue) {
			// scaledDensity includes the user's font-size setting, so the same pixel count gives
			// fewer sp when fonts are enlarged.
			final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
			return (int) (pxValue / fontScale + 0.5f);
		}

	}

	/**
	 * Board description that is passed to the native calls and returned from them in lists; all
	 * fields are public and mutable.
	 */
	public static class Whiteboard {
		/** 白板ID */
		public String		_boardId;
		/** 拥有者 */
		public String		_ownId;
		/** 标题 */
		public String		_title;
		/** 描述 */
		public String		_description;
		/** 宽 */
		public int			_width;
		/** 高 */
		public int			_height;
		/** 传输渲染句柄 */
		public long			_wndid;
		/** 背景色 */
		public int			_a;
		/** 背景色 */
		public int			_r;
		/** 背景色 */
		public int			_g;
		/** 背景色 */
		public int			_b;
		/**
		 * Stores the arguments as given, with no range or null checks.
		 */
		public Whiteboard( String boardId, String ownId, String title, String description, int width, int height,
				long wndid, int a, int r, int g, int b ){
			this._boardId = boardId;
			this._ownId = ownId;
			this._title = title;
			this._description = description;
			this._width  = width;
			this._height = height;
			this._wndid = wndid;
			this._a = a;
			this._r = r;
			this._g = g;
			this._b = b;
		}

		public String getBoardId(){
			return this._boardId;
		}

		/**
		 * Only the ids and text fields are printed; size, handle and background colour are left
		 * out.
		 */
		@Override
		public String toString() {
			return "Whiteboard{" +
					"_boardId='" + _boardId + '\'' +
					", _ownId='" + _ownId + '\'' +
					", _title='" + _title + '\'' +
					", _description='" + _description + '\'' +
					'}';
		}
	};

	/**
	 * Packs RGBA into the low 32 bits of a long, with red in bits 0–7, green in 8–15, blue in
	 * 16–23 and alpha in 24–31. As an inner class it needs an MWhiteboard instance to construct.
	 */
	public class tagColor{
		public long	color;
		public tagColor() {
			this.color = 0;
		}
		public tagColor(long	color) {
			this.color = color;
		}
		public tagColor( char r, char g, char b, char a ) {
			// The channels are not masked here, so each must be 0–255, or its extra bits spill
			// into the next byte.
			color = (r) | ((long)g<<8) | ((long)b<<16) | ((long)a<<24);
		}
		public long r() { return color & 0xFF; }
		public long g() { return (color>>8) & 0xFF; }
		public long b() { return (color>>16) & 0xFF; }
		public long a() { return (color>>24) & 0xFF; }

		public long rgb() { return color & 0x00FFFFFF; }
		/**
		 * Reorders the bytes into Android's ARGB int layout: a packed value of 0x80FF2010 (a=0x80,
		 * b=0xFF, g=0x20, r=0x10) becomes 0x801020FF.
		 */
		public long argb() { return  b()|(g()<<8)|(r()<<16)|(a()<<24); }

		/**
		 * Each setter clears its own byte and ORs in the masked value, so unlike the constructor,
		 * inputs above 255 are cut to their low 8 bits.
		 */
		public void setR( char r ) { color = (color & ~0x000000FFL) | (r & 0xFFL); }
		public void setG( char g ) { color = (color & ~0x0000FF00L) | ((g & 0xFFL)<<8); }
		public void setB( char b ) { color = (color & ~0x00FF0000L) | ((b & 0xFFL)<<16); }
		/**
		 * Masking with 0x00FFFFFF also clears any bits above bit 31 before the new alpha is
		 * placed.
		 */
		public void setA( char a ) { color = (color & 0x00FFFFFFL) | ((a & 0xFFL)<<24); }
		public void set( char r, char g, char b, char a ) { setA( a );setR( r );setG( g );setB( b ); }
	};

	/**
	 * Board lifecycle callbacks; SDKListener implements them for the native side, and the app
	 * supplies its own implementation through setListener.
	 */
	public interface Listener {
		/*
		 * 创建白板通知
		 */
		void onCreateBoardNotify(Whiteboard board);
		/*
		 * 删除白板通知
		 */
		void onRemoveBoardNotify(String board);
		/*
		 * 更新白板通知
		 */
		void onUpdateBoardNotify(Whiteboard board);
		/*
		 * 共享白板通知
		 */
		void onShareBoardNotify(Whiteboard board);
		/*
		 * 关闭白板通知
		 */
		void onCloseBoardNotify(String board);
	}

	/**
	 * Values for Message.what, posted by SDKListener and matched in handleMessage.
	 */
	private static final int msg_onCreateBoardNotify = 1;
	private static final int msg_onRemoveBoardNotify = 2;
	private static final int msg_onUpdateBoardNotify = 3;
	private static final int msg_onShareBoardNotify = 4;
	private static final int msg_onCloseBoardNotify = 5;
	private static final int msg_onAnnotationDelNotifiy = 6;
	private static final int msg_onAnnotationAddNotifiy = 7;
	private static final int msg_onAnnotationUpdateNotifiy = 8;


	/**
	 * This user's own board; it is created once and kept after closing, so sharing again reuses
	 * the same id.
	 */
	private Whiteboard  whiteboard;
	/**
	 * Board shared by another participant, taken from the native lists or from share
	 * notifications.
	 */
	private Whiteboard  remoteWhiteboard; // 远程的白板
	private String mWhiteboardId = "";
	/**
	 * Native listener pointer; 0 means none exists, and initNativeListener uses this to create it
	 * only once.
	 */
	private long		nativeListener					= 0;
	private Listener	listener4cb						= null;

	/**
	 * Built on the engine loop thread, so every posted callback runs on that thread.
	 */
	private Handler		listenerHandler					= null;
	private SDKListener	listener4native					= null;
	/**
	 * Set by getWhiteboard; createLocalWhiteboard and rebuildLocalWhiteboard make their native
	 * calls through this reference rather than through this.
	 */
	private static MWhiteboard mWhiteboard ;
	/**
	 * True while a board is shown or shared in the room; while it is true, createLocalWhiteboard
	 * refuses to start another.
	 */
	private boolean isWhiteboardWork;
	private String userId;

	/**
	 * Static and shared by all instances; dispose frees it and sets it to null.
	 */
	private static MAnnotaionInternal annotaionInternal;
	
	private Context context;
	
	/**
	 * Fetches the module from the room and refreshes the static annotation handle before returning
	 * it.
	 */
	public static MWhiteboard getWhiteboard(Room room) {
		mWhiteboard = (MWhiteboard)room.getModule(Module.Type.MWhiteboard);
		annotaionInternal = mWhiteboard.getAnnotation();
		return mWhiteboard;
	}
	
    /**
     * If a board is already active, shows a centred toast saying only one person may share at a
     * time and returns. Otherwise it registers the local board if needed, shares it, binds it to
     * the view, notifies the listener and shows the view.
     */
    public void createLocalWhiteboard(String title,String description,int color) {
    	if(hasWhiteboardShared()){
			Toast mToast =  Toast.makeText(context, "当前会议一次只允许一人进行共享！", Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
    		return;
    	}
    	
    	isWhiteboardWork  = true;
		if(whiteboard==null){
			this.mWhiteboardId = UUID.randomUUID().toString();
			// Each colour channel is cast to byte, so a red of 200 is stored as -56 in _r.
			whiteboard = new Whiteboard(mWhiteboardId, userId, title, description, WhiteboardDrawView.getViewWidth(),WhiteboardDrawView.getViewHeight(), 0, (byte)Color.alpha(color), (byte)Color.red(color), (byte)Color.green(color), (byte)Color.blue(color));
		}
		
		// Whiteboard does not override equals, so contains matches only this same object instance.
		if(getWhiteBoards()== null|| !getWhiteBoards().contains(whiteboard)){
			mWhiteboard.createBoard(whiteboard);
		}
		
		// Sharing runs on every call, even when the board was registered before.
		mWhiteboard.shareBoard(mWhiteboardId);
		mBoardView.setParams(whiteboard, annotaionInternal);
		if(listener4cb!=null){
			listener4cb.onShareBoardNotify(whiteboard);
		}
		
		showOrHideWhiteboardView(true);
		Tlog.i(TAG, "MWhiteboard.createLocalWhiteboard()");
	}
    
    /**
     * Only the first entry of the shared list is compared, so the local board counts as shared
     * only when it is at index 0.
     */
    public boolean hasLocalWhiteboardShared() {
    	if(whiteboard != null){
    		List<Whiteboard> sharedWhiteBoardList = getSharedWhiteBoards();
    		if(sharedWhiteBoardList==null || sharedWhiteBoardList.size()==0){
    			return false;
    		}
    		return sharedWhiteBoardList.get(0)._boardId.equals(mWhiteboardId);    		
    	}
    	return false;
    }
    
    public boolean hasWhiteboardShared() {
    	return isWhiteboardWork;
    }
    
    /**
     * Registers and shares the board again with no checks; it needs whiteboard to have been set by
     * an earlier createLocalWhiteboard.
     */
    public void rebuildLocalWhiteboard() {
    	isWhiteboardWork  = true;
    	mWhiteboard.createBoard(whiteboard);
		mWhiteboard.shareBoard(mWhiteboardId);
    }
    
    /**
     * Looks up boardId among all native boards; if found, it sets the flag and binds that board to
     * the view, otherwise it clears the flag. Visibility is not changed here.
     */
    private void createRemoteWhiteboard(String boardId) {
    	if(mBoardView == null ){
    		return ;
    	} 
    	List<Whiteboard> list = nativegetWhiteBoards();
    	if(list==null){
    		isWhiteboardWork = false;
    		Tlog.e(TAG, "createRemoteWhiteboard -> whiteboard not exist_01");
    		return;
    	}
    	for(Whiteboard wb : list){
    		if(wb._boardId.equals(boardId)){
    			isWhiteboardWork = true;
    			remoteWhiteboard = wb;
    			mBoardView.setParams(remoteWhiteboard, annotaionInternal);
    	    	return ;
    		}
    	}
    	Tlog.e(TAG, "createRemoteWhiteboard -> whiteboard not exist_02");
    	isWhiteboardWork = false;
    }
    
    /**
     * Adopts the first shared board, if there is one, and shows it; onAttachView calls this so a
     * board shared before the view existed still appears.
     */
    private void createRemoteWhiteboard() {
    	if(mBoardView == null ){
    		return ;
    	} 
    	List<Whiteboard> sharedWhiteBoardList = getSharedWhiteBoards();
    	if( sharedWhiteBoardList.size() > 0 ){
    		showOrHideWhiteboardView(true);
    		isWhiteboardWork = true;
    		remoteWhiteboard = sharedWhiteBoardList.get(0);
			mBoardView.setParams(remoteWhiteboard, annotaionInternal);
			if(listener4cb!=null){
				Tlog.d(TAG, "MWhiteboard.createRemoteWhiteboard()");
				listener4cb.onShareBoardNotify(remoteWhiteboard);
			}    		
    	}else{
			isWhiteboardWork = false;
    	}
    }
    
    /**
     * Closes and removes every board owned by the leaving user; closeRemoteBoard hides the view
     * whichever board it is given.
     */
    public void onUserLeave(User user) {
    	List<Whiteboard> allWhiteBoardList = getWhiteBoards();
		if(allWhiteBoardList==null || allWhiteBoardList.size()==0){
			return;
		}
		for(Whiteboard whiteBoard : allWhiteBoardList){
			if( whiteBoard._ownId.equals(user.getUserId()) ){
				closeRemoteBoard(whiteBoard._boardId);
				nativeremoveBoard(whiteBoard._boardId);
			}
		}
    }
	public boolean isVisible() {
		if(mBoardView==null){
			return false;
		}
		return mBoardView.getVisibility()==View.VISIBLE ? true : false;
	}
	/**
	 * 获取白板是工具集条(是否显示)
	 */
	public boolean isDrawToolVisible() {
		if(mBoardView==null){
			return false;
		}
		return mBoardView.toolView.ll_draw_tool.getVisibility()==View.VISIBLE ? true : false;
	}

	/**
	 * The native listener is created here already, so callbacks can arrive before onCreate has set
	 * userId.
	 */
	protected MWhiteboard(Room room) {
		super(room, Module.Type.MWhiteboard, room.nativegetMWhiteboard());
		Tlog.d(TAG, "MWhiteboard, nativegetMWhiteboard:" + nativeobj);
		initNativeListener();
		isWhiteboardWork = false;
	}
	
	public MWhiteboard onCreate(String uid){
		userId = uid;
		// Does nothing once nativeListener is non-zero.
		initNativeListener();
		return this;
	}
	
	private WhiteboardView mBoardView;
	/**
	 * The Context saved here is the one createLocalWhiteboard uses for its toast.
	 */
	public MWhiteboard onAttachView(WhiteboardView view){

		if( view == null ){
			Tlog.e(TAG, "MWhiteboard.onAttachView() , WhiteboardView is null !");
		}
		Tlog.d(TAG, "MWhiteboard.onAttachView()");
		this.context = view.getViewContext();
		mBoardView = view;
		// The view gets the user id and annotation before createRemoteWhiteboard binds a board to
		// it.
		mBoardView.setUserId(userId).setAnnotaionInternal(annotaionInternal);
		createRemoteWhiteboard();
		return this;
	}
	
	public WhiteboardView getWhiteboardView(){
		return mBoardView;
	}
	
	@Override
	public void dispose(){
		Tlog.d(TAG, "MWhiteboard.dispose()");
		if(whiteboard != null){
			nativecloseBoard(mWhiteboardId);
			nativeremoveBoard(mWhiteboardId);
		}
		// The pointer is copied before freeing, and the field is zeroed even when it was already
		// 0.
		long tmpPointer = nativeListener;
		if(0 != tmpPointer){
			nativeFreeListener(tmpPointer);
		}
		nativeListener = 0;
		nativeobj = 0;
		
		if(annotaionInternal!=null){
			// annotaionInternal is static, so freeing it here also affects any other holder of
			// this module.
			annotaionInternal.freeListener();
			annotaionInternal = null;
		}
	}
	
	/**
	 * Builds a new wrapper each time the native handle is non-zero; when the handle is 0 it
	 * returns whatever wrapper was stored before.
	 */
	public MAnnotaionInternal getAnnotation(){
		long annotationhandle = nativegetAnnotation();
		if(0!=annotationhandle){
			annotaionInternal = new MAnnotaionInternal(annotationhandle);
		}
		return annotaionInternal;
	}
	
	public int createBoard( Whiteboard whiteboard ){
		Tlog.d(TAG, "createBoard ");
		return nativecreateBoard(whiteboard) ;
	}
	
	public int shareBoard( String whiteboardId ){
		Tlog.d(TAG, "shareBoard ");
		return nativeshareBoard(whiteboardId) ;
	}

	/**
	 * Requires remoteWhiteboard and mBoardView to be set; it binds that board to the view and
	 * makes it visible.
	 */
	public void shareRemoteBoard() {
		Tlog.d(TAG, "shareRemoteBoard ");
		isWhiteboardWork = true;
		mBoardView.setParams(remoteWhiteboard, annotaionInternal);
		showOrHideWhiteboardView(true);	
	}
	
	/**
	 * Clears the flag and hides the view; the native board is left untouched.
	 */
	public void closeRemoteBoard( String whiteboardId ) {
		Tlog.d(TAG, "closeRemoteBoard ");
		isWhiteboardWork = false;
		showOrHideWhiteboardView(false);
	}
	
	/**
	 * Acts only while the local board is the first shared entry. The board object and its id are
	 * kept, so createLocalWhiteboard can share it again.
	 */
	public void closeLocalBoard( ) {
		Tlog.d(TAG, "closeLocalBoard ");
		if(hasLocalWhiteboardShared()){
			isWhiteboardWork=false;
			nativecloseBoard(mWhiteboardId);
			showOrHideWhiteboardView(false);
			if(listener4cb!=null){
				listener4cb.onCloseBoardNotify(whiteboard._boardId);
			}
		}
	}
	
	/**
	 * Changes visibility only when the view's state changes; showing also resets the toolbar so
	 * the draw tools are visible and the colour panel is hidden.
	 */
	private void showOrHideWhiteboardView(boolean isShow){
		if(mBoardView.getVisibility()==View.VISIBLE){
			if(!isShow){
				mBoardView.setVisibility(View.GONE);
				mBoardView.setClickable(false);
				mBoardView.setFocusable(false);
			}
		}else if(mBoardView.getVisibility()==View.INVISIBLE || mBoardView.getVisibility()==View.GONE){
			if(isShow){
				mBoardView.setVisibility(View.VISIBLE);
				mBoardView.setClickable(true);
				mBoardView.setFocusable(true);
				mBoardView.toolView.setVisibility(View.VISIBLE);
				mBoardView.toolView.setDrawToolState(true);
				mBoardView.toolView.ll_draw_tool.setVisibility(View.VISIBLE);
				mBoardView.toolView.ll_set_color.setVisibility(View.GONE);
				mBoardView.drawView.setDrawToolViewVisible(true);
			}
		}
		// The laser-pen control is recomputed on every call and is shown only while this user's
		// board is shared.
		if(hasLocalWhiteboardShared()){
			mBoardView.toolView.ll_laser_pen.setVisibility(View.VISIBLE);
		}else{
			mBoardView.toolView.ll_laser_pen.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This and the following methods log and pass through to the native call, returning its result
	 * unchanged.
	 */
	public void removeBoard( String whiteboardId ){
		Tlog.d(TAG, "MWhiteboard, removeBoard ");
		nativeremoveBoard(whiteboardId) ;
	}
	
	public int updateBoard( String whiteboardId, Whiteboard whiteboard ){
		Tlog.d(TAG, "MWhiteboard, updateBoard ");
		return nativeupdateBoard(whiteboardId,whiteboard) ;
	}
	
	/**
	 * One overload takes an image URL for the background, the other takes RGBA channels.
	 */
	public int setBackground( String whiteboardId, String url ){
		Tlog.d(TAG, "MWhiteboard, setBackground ");
		return nativesetBackground(whiteboardId,url) ;
	}
	
	public int setBackground( String whiteboardId, char r, char g, char b, char a ){
		Tlog.d(TAG, "MWhiteboard, setBackground ");
		return nativesetBackground(whiteboardId,r,g,b,a) ;
	}
	
	public int setWidth( String whiteboardId, int width ){
		Tlog.d(TAG, "MWhiteboard, setWidth ");
		return nativesetWidth(whiteboardId,width) ;
	}
	
	public int setHeight( String whiteboardId, int height ){
		Tlog.d(TAG, "MWhiteboard, setHeight ");
		return nativesetHeight(whiteboardId,height) ;
	}
	
	public int attachBoard( String whiteboardId, long wndid ){
		Tlog.d(TAG, "MWhiteboard, attachBoard ");
		return nativeattachBoard(whiteboardId,wndid) ;
	}
	
	public int detachBoard( String whiteboardId ){
		Tlog.d(TAG, "MWhiteboard, detachBoard ");
		return nativedetachBoard(whiteboardId) ;
	}
	
	/**
	 * Callers in this class check the returned list for null before using it.
	 */
	public List<Whiteboard> getWhiteBoards(){
		return nativegetWhiteBoards();
	}

	public List<Whiteboard> getSharedWhiteBoards(){
		return nativegetSharedWhiteBoards();
	}

	/**
	 * Handed to native code. Each callback wraps its argument in a Message for listenerHandler, or
	 * drops it if the handler does not exist yet.
	 */
	private class SDKListener implements Listener {
		public SDKListener() {
		}
		@Override
		public void onCreateBoardNotify(Whiteboard board) {
			Tlog.d(TAG, "SDKListener -> onCreateBoardNotify()");
			if (null == listenerHandler) return;

			Message msg = Message.obtain(listenerHandler,
					msg_onCreateBoardNotify, board);
			listenerHandler.sendMessage(msg);
		}

		@Override
		public void onRemoveBoardNotify(String board) {
			Tlog.d(TAG, "SDKListener -> onRemoveBoardNotify()");
			if (null == listenerHandler) return;
			Message msg = Message.obtain(listenerHandler,
					msg_onRemoveBoardNotify, board);
			listenerHandler.sendMessage(msg);
		}
		@Override
		public void onUpdateBoardNotify(Whiteboard board) {
			Tlog.d(TAG, "SDKListener -> onUpdateBoardNotify()");
			if (null == listenerHandler) return;
			Message msg = Message.obtain(listenerHandler,
					msg_onUpdateBoardNotify, board);
			listenerHandler.sendMessage(msg);
		}

		@Override
		public void onShareBoardNotify( Whiteboard board ) {
			Tlog.d(TAG, "SDKListener -> onShareBoardNotify()");
			if (null == listenerHandler) return;
			Message msg = Message.obtain(listenerHandler,
					msg_onShareBoardNotify, board);
			listenerHandler.sendMessage(msg);
		}

		@Override
		public void onCloseBoardNotify(String board) {
			Tlog.d(TAG, "MWhiteboard -> SDKListener -> onCloseBoardNotify()");
			if (null == listenerHandler) return;
			Message msg = Message.obtain(listenerHandler,
					msg_onCloseBoardNotify, board);
			listenerHandler.sendMessage(msg);
		}
	}

	/**
	 * Creates SDKListener once, then builds the Handler synchronously on the loop thread, so it is
	 * bound to that thread's Looper. It always returns true.
	 */
	private boolean initHandler() {
		if (null == listener4native) {
			listener4native = new SDKListener();
		}

		if (null != listenerHandler) return true;

		AVDEngine.runOnLoopThreadSync(new Runnable() {
			@Override
			public void run() {
				initHandler_main();
			}
		});
		return true;
	}
	private boolean initHandler_main() {
		// The no-argument Handler constructor binds to the Looper of the thread running this
		// method.
		listenerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Tlog.v(TAG, "handleMessage, msg:" + msg.toString());

				switch (msg.what) {
				case msg_onCreateBoardNotify: {
					Whiteboard board = (Whiteboard) msg.obj;
					// The flag is set before the lookup, and the lookup may clear it again if the
					// board is not found.
					isWhiteboardWork = true;
					// This logs remoteWhiteboard right after the call; it may still be null if no
					// matching board was found.
					createRemoteWhiteboard(board._boardId);
					Tlog.d(TAG,
							"MWhiteboard.createWhiteboard:"
									+ remoteWhiteboard);
					if (null != listener4cb) {
						listener4cb.onCreateBoardNotify(remoteWhiteboard);
					}
					break;
				}
				// Only logs and forwards the id; local board state and the view are not changed.
				case msg_onRemoveBoardNotify: {
					Tlog.d(TAG,
							"MWhiteboard.removeWhiteboard:"
									+ (null == remoteWhiteboard ? null : remoteWhiteboard.getBoardId()));
					if (null != listener4cb) {
						String id = (String) msg.obj;
						listener4cb.onRemoveBoardNotify(id);
					}
					break;
				}
				case msg_onUpdateBoardNotify: {
					Tlog.d(TAG,
							"MWhiteboard.updateWhiteboard:"
									+ (null == remoteWhiteboard ? null : remoteWhiteboard.getBoardId()));
					if (null != listener4cb) {
						Whiteboard board = (Whiteboard) msg.obj;
						listener4cb.onUpdateBoardNotify(board);
					}
					break;
				}
				case msg_onShareBoardNotify: {
					Whiteboard board = (Whiteboard) msg.obj;
					// A null board ends handling without notifying the listener.
					if (board==null) {
						return ;
					}
					// A different or first board is adopted and then looked up again, so the view
					// gets the native list's copy of it.
					if( remoteWhiteboard == null 
							|| !remoteWhiteboard.getBoardId().equals(board.getBoardId())){
						remoteWhiteboard = board;
						createRemoteWhiteboard(remoteWhiteboard.getBoardId());
					}
					shareRemoteBoard();
					Tlog.d(TAG,
							"MWhiteboard.shareWhiteboard:"
									+ remoteWhiteboard.getBoardId());
					if (null != listener4cb) {
						listener4cb.onShareBoardNotify(remoteWhiteboard);
					}
					

					break;
				}
				case msg_onCloseBoardNotify: {
					// Close notices are ignored until a remote board is known; after that, the
					// view closes whatever id arrives.
					if(remoteWhiteboard == null){
						return ;
					}
					Tlog.d(TAG,
							"MWhiteboard.closeWhiteboard:" + remoteWhiteboard.getBoardId());
					closeRemoteBoard((String)msg.obj);
					if (null != listener4cb) {
						String id = (String) msg.obj;
						listener4cb.onCloseBoardNotify(id);
					}

					break;
				}
				default:
					break;
				}
			}
		};
		return true;
	}

	/**
	 * Passing null only clears the app listener; the native listener stays in place.
	 */
	public boolean setListener(Listener listener) {
		Tlog.d(TAG, "setListener, listener:" + listener + ",listener4native="
				+ listener4native + ",listenerHandler=" + listenerHandler);
		listener4cb = listener;
		if (null != listener) {
			initNativeListener();
			Tlog.d(TAG, "setListener, Create nativelistener:" + nativeListener);
		}
		return true;
	}

	/**
	 * The handler and SDKListener must exist before the native listener is created, so that
	 * callbacks have somewhere to post.
	 */
	public void initNativeListener() {
		if (0 != nativeListener) return;

		initHandler();

		nativeListener = nativeCreateListener(listener4native);

		Tlog.d(TAG, "initNativeListener, Create nativelistener:"
				+ nativeListener);
	}

	/**
	 * JNI entry points that act on nativeobj; their int results are passed back to callers
	 * unchanged.
	 */
	private native long nativeCreateListener(Listener listener);

	private native void nativeFreeListener(long pointer);

	private native int  nativecreateBoard( Whiteboard whiteboard );
	private native int  nativeshareBoard( String whiteboardId );
	private native void nativecloseBoard( String whiteboardId );
	private native void nativeremoveBoard( String whiteboardId );
	private native int  nativeupdateBoard( String whiteboardId, Whiteboard whiteboard );
	private native int  nativesetBackground( String whiteboardId, String url );
	private native int  nativesetBackground( String whiteboardId, char r, char g, char b, char a );
	private native int  nativesetWidth( String whiteboardId, int width );
	private native int  nativesetHeight( String whiteboardId, int height );
	private native int  nativeattachBoard( String whiteboardId, long wndid );
	private native int  nativedetachBoard( String whiteboardId );
	private native List<Whiteboard>  nativegetWhiteBoards();
	private native List<Whiteboard>  nativegetSharedWhiteBoards();

	/**
	 * The overload that takes a board id is not called anywhere in this class.
	 */
	private native long  nativegetAnnotation(String whiteboardId);	
	private native long  nativegetAnnotation();

	/**
	 * Needs an attached view; a null listener is ignored rather than clearing the current one.
	 */
	public void setOnTouchEventListener(WhiteboardView.IOnTouchEventListener onTouchEventListener) {
		if (onTouchEventListener != null) {
			mBoardView.setOnTouchEventListener(onTouchEventListener);
		}
	}
	
	public void setOnDrawToolVisibleListener(WhiteboardView.IDrawToolbarListener onVisibleListener) {
		if (onVisibleListener != null) {
			mBoardView.setDrawToolViewVisibleListener(onVisibleListener);
		}
	}
	
}
