/*
 * Hosts a drawing surface with a toolbar laid over its bottom-left corner, and links the two with
 * the annotation model and outside listeners. MAnnotaionInternal reports annotation changes, which
 * are pushed into the draw view. Strokes the draw view wants to upload go back through
 * annotaionInternal. Toolbar tool choices and visibility changes are routed into the draw view,
 * and visibility is also reported to an outside IDrawToolbarListener. Taps on this layout and zoom
 * or click events from the draw view all reach one IOnTouchEventListener. The clear handler reads
 * the whiteboard id, so setParams should have supplied a non-null board first.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class WhiteboardView extends RelativeLayout implements MAnnotaionInternal.Listener,
        WhiteboardToolView.DrawToolbarListener, WhiteboardDrawView.IUploadAnnotaionInternalListener, WhiteboardDrawView.IWhiteboardTouchEventNotify {

    /**
     * Created in initView and re-created only if it is null when setParams runs; every annotation
     * notification and toolbar callback delegates to it.
     */
    public WhiteboardDrawView drawView;
    public WhiteboardToolView toolView;
    /**
     * Source of annotation lists per board id and sink for uploaded strokes; once set, setParams
     * does not replace it.
     */
    private MAnnotaionInternal annotaionInternal;
    private static final String TAG = "WhiteboardView";
    public IDrawToolbarListener drawToolbarListener;//工具栏可见性变化的通知对象

    private int screenWidth;
    private int screenHeight;
    /**
     * Last non-null board passed to setParams; its _boardId selects which annotation list is
     * loaded.
     */
    private MWhiteboard.Whiteboard whiteboard;
    private Context context;

    public WhiteboardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        Tlog.d(TAG, "MWhiteboard.initView()");

        // Full display size in pixels, read once here; onMeasure uses these values when only one
        // dimension is bounded.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // The clickable flag decides whether super.onTouchEvent consumes events, so a board hidden
        // at construction time does not consume touches; the flag is not updated by later
        // visibility changes.
        if (getVisibility() == VISIBLE) {//如果当前view可见
            this.setClickable(true);
            this.setFocusable(true);
            // 首次初始化时工具view尚未创建
            if (null != toolView) {
                toolView.setVisibility(View.VISIBLE);
                toolView.ll_set_color.setVisibility(View.GONE);
            }
        } else {//如果当前view不可见
            this.setClickable(false);
            this.setFocusable(false);
        }

        //添加画图View
        drawView = new WhiteboardDrawView(context);
        // Added before the toolbar so the toolbar is drawn on top of it; addView without params
        // gives RelativeLayout default layout params, which the cast below relies on.
        addView(drawView);
        drawView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams drawlap = (LayoutParams) drawView.getLayoutParams();
        drawlap.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawView.setLayoutParams(drawlap);

        //添加工具view
        toolView = new WhiteboardToolView(context);
        addView(toolView);
        RelativeLayout.LayoutParams toollap = (LayoutParams) toolView.getLayoutParams();
        toollap.width = LayoutParams.WRAP_CONTENT;
        toollap.height = LayoutParams.WRAP_CONTENT;
        toollap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 10 dp left and bottom margins, converted by dp2px, keep the toolbar off the
        // bottom-left edges.
        toollap.setMargins(MWhiteboard.DisplayDimension.dp2px(context, 10), 0, 0, MWhiteboard.DisplayDimension.dp2px(context, 10));

        toolView.setLayoutParams(toollap);


        invalidate();

        // Registering this object with both children is what routes uploads, toolbar events and
        // zoom or click notifications through the handlers below.
        drawView.setUpLoadAnnotaionCallback(this);
        toolView.setDrawToolViewVisibleListener(this);
        drawView.setTouchEventNotify(this);

        // onTouchEvent uses gestureDetector without a null check, so it has to exist before the
        // view receives any touch.
        myGestureDetectorListener = new MyGestureDetectorListener();
        gestureDetector = new GestureDetector(context, myGestureDetectorListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST specs are overridden. If both are bounded, the spec sizes are used, e.g.
        // AT_MOST 1080 by AT_MOST 1920 measures 1080x1920. If one side is bounded, that side takes
        // a stored screen value and the other keeps its spec size. If neither is bounded, the size
        // set by super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(screenHeight, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, screenWidth);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置内部Annotation对象
     */
    public WhiteboardView setAnnotaionInternal(MAnnotaionInternal annotaionInternal) {
        // Registers this view as the model's listener, so add, update, delete and clear
        // notifications start flowing into the draw view; returns this for chaining.
        this.annotaionInternal = annotaionInternal;
        annotaionInternal.setListener(this);//监听器
        return this;
    }

    public WhiteboardView setUserId(String userId) {
        drawView.setUserId(userId);
        return this;
    }

    /**
     * 设置画板：其中会对annotaionList实时监听
     */
    public void setParams(MWhiteboard.Whiteboard whiteboard, MAnnotaionInternal annotaionInternal) {
        //更新当前whiteboard
        if (null != whiteboard) {
            // A null board keeps the one already stored; if none was ever stored, the _boardId
            // read below throws NullPointerException.
            this.whiteboard = whiteboard;
        }
        //设置annotaionInternal
        if (null == this.annotaionInternal) {
            // The model is taken only on the first call; later arguments are ignored and the
            // listener is not registered again.
            this.annotaionInternal = annotaionInternal;
            this.annotaionInternal.setListener(this);//消息监听
        }
        //这里的drawView指whiteboard的Draw;
        if (null == drawView) {
            removeAllViews();
            initView();
        }

        // Loads the model's annotation list for the current board id into the draw view.
        drawView.setParams(this.whiteboard, this.annotaionInternal.getAnnotaionList(this.whiteboard._boardId));
    }

    public Context getViewContext() {
        return context;
    }

    public void setDrawToolViewVisibleListener(IDrawToolbarListener drawToolbarListener) {
        this.drawToolbarListener = drawToolbarListener;
    }

    public interface IDrawToolbarListener {
        void isDrawToolbarVisibleNotify(boolean isVisible);
    }

    //对WhiteboardView的touch操作进行处理
    public IOnTouchEventListener touchEventListener;
    private MyGestureDetectorListener myGestureDetectorListener;
    private GestureDetector gestureDetector;

    public void setOnTouchEventListener(IOnTouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public interface IOnTouchEventListener {
        void onStartZoomOperation();

        void onStopZoomOperation();

        void onSingleClick();
    }

    /**
     * The detector sees every event only to spot confirmed single taps; its result is ignored, and
     * consumption follows super, i.e. the clickable flag set in initView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Fires once the double-tap timeout has passed. While the toolbar is open the tap is not
         * reported, so tapping the board does not trigger the outside click action; with no
         * listener set it returns false.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (null != touchEventListener) {
                if (toolView.isDrawToolViewVisible)
                    return false;
                touchEventListener.onSingleClick();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Zoom start/stop and single clicks detected inside the draw view are passed on unchanged when
     * an outside listener is set.
     */
    @Override
    public void onStartZoomOperation() {
       if (null!=touchEventListener){
           touchEventListener.onStartZoomOperation();
       }
    }

    @Override
    public void onStopZoomOperation() {
        if (null!=touchEventListener){
            touchEventListener.onStopZoomOperation();
        }
    }

    @Override
    public void onSingleClick() {
        if (null!=touchEventListener){
            touchEventListener.onSingleClick();
        }
    }

    @Override
    public void onAnnotationDelNotifiy(String userId, String obj) {
        drawView.annotationDel(userId, obj);
    }

    @Override
    public void onAnnotationAddNotifiyStr(String userId, String obj) {
        drawView.annotationAdd(userId, obj);
    }

    @Override
    public void onAnnotationUpdateNotifiyStr(String userId, String obj) {
        drawView.annotationUpdate(userId, obj);
    }

    /**
     * Ignores userId and obj and reloads the whole list for the current board, so the draw view
     * shows whatever the model holds after the clear.
     */
    @Override
    public void onAnnotaionClearNotfiy(String userId, String obj) {
        drawView.updateAnnotation(annotaionInternal.getAnnotaionList(whiteboard._boardId));
    }

    @Override
    public void onToolbarListener(WhiteboardToolView.DrawToolbarObj obj) {
        drawView.setToolType(obj);
    }

    /**
     * The draw view is updated before the outside listener hears of the change.
     */
    @Override
    public void isDrawToolbarVisible(boolean b) {
        drawView.setDrawToolViewVisible(b);
        if (null != drawToolbarListener)
            drawToolbarListener.isDrawToolbarVisibleNotify(b);
    }

    /**
     * Local strokes from the draw view are handed to the model; with no model set they are
     * dropped.
     */
    @Override
    public void onUploadAddAnnotaion(String userId, String strParams) {
        if (null != annotaionInternal) {
            annotaionInternal.AddAnnotationObj(userId, strParams);
        }
    }

    @Override
    public void onUploadRemoveAnnotion(String userId, String strParams) {
        if (null != annotaionInternal) {
            annotaionInternal.RemoveAnnotationObj(userId, strParams);
        }
    }
}
