/*
 * Shows a whiteboard's annotations in an off-screen bitmap and lets the local user draw, erase and
 * place a laser pointer on it; when the toolbar is hidden, touches pinch-zoom and pan instead.
 * Annotations arrive as JSON through setParams, updateAnnotation, annotationAdd and annotationDel.
 * Each is parsed into a DrawViewBean, its points are divided by factorZoom to go from board to
 * view coordinates, and it is kept in an insertion-ordered map. refreshView repaints every bean
 * into mBufferBitmap, and onDraw copies that bitmap to the screen with the current scale and pan.
 * Local strokes are built from touch events, stored the same way, and sent through the upload
 * listener after their points are multiplied back to board coordinates. setParams must run before
 * drawing can happen, because it sizes the buffer and sets the static whiteboard that
 * updateAnnotation and drawTextInArrow read.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;

import cn.priladex.avd.MAnnotaionInternal.AnnotaionStr;
import cn.priladex.avd.MAnnotaionInternal.AnnotaionStr.MPoint;
import cn.priladex.avd.MAnnotaionInternal.AnnotaionStr.Annotationbase.MColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The fields marked static (whiteboard, mWidth, mHeight, calWidth, calHeight, scale) are shared by
 * every instance of this view, so two instances overwrite each other's board, size and zoom.
 */
public class WhiteboardDrawView extends View{
	
	private static final String TAG = "WhiteboardDrawView";
	
	private Context context;
	private String userId = "";
	
	/**
	 * Set only by setParams when the board id changes. updateAnnotation reads its colour and
	 * drawTextInArrow reads its title, so both need setParams to have run first.
	 */
	private static MWhiteboard.Whiteboard whiteboard;
	/**
	 * setParams reloads only when the incoming board id differs from this value. The value is also
	 * passed as the first argument of every upload callback.
	 */
	private String boardId = "";
	
	/**
	 * Holds the painted annotations. It is null until initWidthAndHeight succeeds and again after
	 * detach, and refreshView does nothing while it is null.
	 */
	private Bitmap mBufferBitmap;
	private Canvas mBufferCanvas;
	
	/**
	 * Built from the board's ARGB fields and painted under all annotations on each refresh.
	 */
	private int bgColor;
	
	/**
	 * Template for new local strokes. Each DrawViewBean copies it, so later toolbar changes do not
	 * alter strokes that are already drawn.
	 */
	private Paint mPaint;
	
	private ToolType toolType;
	private int lineWidth;			// 画笔的粗细
	private int lineColor;			// 画笔颜色
	
	/**
	 * When true, touches draw with the current tool. When false, they drive zoom and pan, and
	 * single taps are reported through touchEventNotify.
	 */
	public boolean isDrawToolViewVisible = true; 		// 标记工具条是否展开隐藏标记
	
	/**
	 * Maps the integer tool code stored in an annotation back to a ToolType. Filled by
	 * initAnnotaion2ToolType.
	 */
	SparseArray<ToolType> annotaion2ToolType = new SparseArray<ToolType>();

	
	private enum ScaleOrTranslate {
        IDLE,
        TRANSLATE,
        SCALE
    }

    private int cx;
    private int cy;
    /**
     * Last touch position in unscaled canvas coordinates. onTouchEvent sets it, and the line,
     * rubber and laser handlers read it.
     */
    int x, y;
    
    private int lastX;
    private int lastY;
	/**
	 * Pan offset, applied in onDraw after scaling and subtracted when touches are mapped back. It
	 * is reset to 0 whenever the zoom drops back to 1 or the orientation changes.
	 */
	private int sumX;
	private int sumY;
	
	private GestureDetector gestureDetector;
	/**
	 * Screen size, read from the default display in init and on every onMeasure.
	 */
	private static int mWidth,mHeight;
	/**
	 * Largest size with the board's aspect ratio that fits the screen; the buffer bitmap and the
	 * layout use it.
	 */
	private static int calWidth, calHeight;
	/**
	 * factor is the board width divided by its height. factorZoom is the board width divided by
	 * calWidth and converts between board and view coordinates.
	 */
	private float factor, factorZoom;
	private int arrowSize = 30;
	
	public static int getViewWidth() {return mWidth; }
    public static int getViewHeight() {return mHeight; }
	
	/**
	 * Set while two fingers are pinching and cleared only on ACTION_UP, so the one finger left
	 * after a pinch does not start panning.
	 */
	private boolean isScaleOperation;		// 是否是缩放操作
	private MyGestureDetectorListener myGestureDetectorListener;
	
	
	
	private IUploadAnnotaionInternalListener upLoadAnnotaionCallback;
	/**
	 * Every shown annotation, keyed by annotation id. Insertion order is drawing order, so later
	 * entries paint over earlier ones.
	 */
	private LinkedHashMap<String, DrawViewBean> drawViewBeanMap = new LinkedHashMap<String, DrawViewBean>();
	/**
	 * Ids of annotations created by this user. Only these can be erased, cleared or re-sent by
	 * reConnect.
	 */
	private List<String> localDrawViewBeanList = new ArrayList<String>();
	
	/**
	 * One bean reused for every laser tap; it is never placed in drawViewBeanMap.
	 */
	private DrawViewBean laserPen;
	/**
	 * Id of the last laser annotation that refreshView drew from the map, so the next local laser
	 * tap can remove it.
	 */
	private String laserPenId;
	
	/**
	 * Starts at -1 so that the first onMeasure always sees a different orientation and runs the
	 * coordinate conversion.
	 */
	private int orientation  = -1;
	
	/**
	 * Guards onMeasure against re-entry while it resizes the view. While true, the draw methods
	 * rebuild their cached paths from the annotation points.
	 */
	private boolean isOrientationChange = false;
	
	/**
	 * Finger distance at the previous pinch move; -1 means the next move only records a baseline.
	 */
	private int distanceOrg = -1;
	
	private int points = 10000;
	
	/**
	 * p1 is the first finger's down position and p2 the second finger's. Their midpoint is the
	 * zoom pivot.
	 */
	private MPoint p1 = new MPoint();
    private MPoint p2 = new MPoint();
    private MPoint scalePoint = new MPoint();
    /**
     * Zoom factor, kept in the range 1 to 3 by the pinch handler.
     */
    private static float scale = 1;
    private ScaleOrTranslate scaleOrTranslate = ScaleOrTranslate.IDLE;
    private boolean isScaleAndTranslate;
	private int curDistance;
	
	/**
	 * Set while onTouchEventRubber runs; a nested call returns at once.
	 */
	private boolean rubberIsBeasy = false;	// 橡皮擦忙碌
	
	/**
	 * Receives annotation JSON already converted to board coordinates, and the ids of removed
	 * annotations.
	 */
	public interface IUploadAnnotaionInternalListener {
		public void onUploadAddAnnotaion(String boardId, String annotaion);
		public void onUploadRemoveAnnotion(String boardId, String annotaionId);
	}
	
	public WhiteboardDrawView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public WhiteboardDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}
	
	public WhiteboardDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		init();
	}

	/**
	 * Entering draw mode always sends onStartZoomOperation. Leaving it sends onStopZoomOperation
	 * only when not zoomed (scale == 1) and sends start otherwise.
	 */
	public void setDrawToolViewVisible(boolean isVisible) {
		this.isDrawToolViewVisible = isVisible;
		
		if(touchEventNotify != null) {
			if(isDrawToolViewVisible){
				touchEventNotify.onStartZoomOperation();
			}else{
				if(scale==1)
					touchEventNotify.onStopZoomOperation();
				else
					touchEventNotify.onStartZoomOperation();
				
			}
				
		}
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Sets defaults before any board is known: free-hand tool, width 3, the colour resource named
	 * "red", and the screen size used later to fit the board.
	 */
	private void init() {
		
		setDrawingCacheEnabled(true);
		
		lineColor = getResources().getColor(MGetRes.getIdByName( context, "color", "red" ));
		
		// The template stroke width goes through sp2px, while lineWidth keeps the raw value 3 that
		// createAnnotaion stores in new annotations.
		mPaint = getPaint(
				MWhiteboard.DisplayDimension.sp2px(context, 3),
				lineColor);

		toolType = ToolType.POLY_LINE;
		lineWidth = 3;
		
		initAnnotaion2ToolType();
		
		myGestureDetectorListener = new MyGestureDetectorListener();
		gestureDetector = new GestureDetector(context,myGestureDetectorListener);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		WhiteboardDrawView.mWidth = wm.getDefaultDisplay().getWidth();
		WhiteboardDrawView.mHeight = wm.getDefaultDisplay().getHeight();
		
	}
	
	/**
	 * Board to view: each coordinate is divided by factorZoom and truncated. With factorZoom
	 * 1600/1080 ≈ 1.4815, the point (800, 450) becomes (540, 303).
	 */
	private MPoint[] pointsRemote2Local(MPoint[] points){
		MPoint[] sPoints = new MPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			sPoints[i] = new MPoint();
			sPoints[i].setX((int)(points[i].getX()/factorZoom));
			sPoints[i].setY((int)(points[i].getY()/factorZoom));
		}
		return sPoints;
	}
	
	/**
	 * View to board: each coordinate is multiplied by factorZoom and truncated. It returns a new
	 * array and leaves the input untouched.
	 */
	private MPoint[] pointsLocal2Remote(MPoint[] points){
		MPoint[] dPoints = new MPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			dPoints[i] = new MPoint();
			dPoints[i].setX((int)(points[i].getX()*factorZoom));
			dPoints[i].setY((int)(points[i].getY()*factorZoom));
		}
		return dPoints;
	}
	

	/*
	 * 设置白板的参数以及白板的标注列表，当切换白板的时候或者第一次进入白板区域情况下调用。
	 */
	public void setParams(MWhiteboard.Whiteboard aWhiteboard, LinkedList<String> annotationJsonList) {
		
		// A call with the same board id as the current one does nothing, including ignoring the
		// annotation list, so use updateAnnotation to reload annotations on the same board.
		if(!boardId.equals(aWhiteboard._boardId)){
			whiteboard = aWhiteboard;
			boardId = aWhiteboard._boardId;
			
			initWidthAndHeight();
					
			drawViewBeanMap.clear();
			localDrawViewBeanList.clear();
			
			for (String annotaionJson : annotationJsonList) {
				DrawViewBean draw = new DrawViewBean(annotaionJson);
				// Annotations without points are dropped and never shown.
				if(draw.annotaion.points != null && draw.annotaion.points.length != 0) { 
					MPoint[] points = pointsRemote2Local(draw.annotaion.points);
					draw.annotaion.setPoints(points);
					drawViewBeanMap.put(draw.getId(), draw);
					
					// Annotations whose creator id matches this user count as local, so they can
					// be erased and are re-sent by reConnect.
					if(userId.equals(draw.getAnnotaion().getAnnotationbase().user_id_)) {
						localDrawViewBeanList.add(draw.getId());
					}
				}
			}
			
			bgColor = Color.argb(aWhiteboard._a, aWhiteboard._r, aWhiteboard._g, aWhiteboard._b);
			refreshView();
		}
	}
	
	/**
	 * Always replaces every annotation, unlike setParams, and relies on the static whiteboard set
	 * earlier for the background colour.
	 */
	public void updateAnnotation(LinkedList<String> annotationJsonList) {
		drawViewBeanMap.clear();
		localDrawViewBeanList.clear();
		
		for (String annotaionJson : annotationJsonList) {
			DrawViewBean draw = new DrawViewBean(annotaionJson);
			if(draw.annotaion.points != null && draw.annotaion.points.length != 0) {
				MPoint[] points = pointsRemote2Local(draw.annotaion.points);
				draw.annotaion.setPoints(points);
				drawViewBeanMap.put(draw.getId(), draw);
				
				if(userId.equals(draw.getAnnotaion().getAnnotationbase().user_id_)) {
					localDrawViewBeanList.add(draw.getId());
				}
			}
		}
		
		bgColor = Color.argb(whiteboard._a, whiteboard._r, whiteboard._g, whiteboard._b);
		
		refreshView();
	}
	
	/*
	 * 重新连接后，重新上传本地发起的标注
	 */
	public void reConnect() {
		// Re-sends only this user's annotations. Each one is serialized with its points converted
		// to board coordinates.
		if(upLoadAnnotaionCallback != null) {
			for(String id: localDrawViewBeanList) {
				// The annotation JSON is sent with its points converted to remote coordinates.
				DrawViewBean bean = drawViewBeanMap.get(id);
				if(bean.annotaion.points != null) {
					MPoint[] localPoints = bean.annotaion.points;
					bean.annotaion.points = pointsLocal2Remote(localPoints);
					upLoadAnnotaionCallback.onUploadAddAnnotaion(boardId, new Gson().toJson(bean.annotaion));
					// Puts the original array back so the stored bean keeps view coordinates for
					// later redraws.
					bean.annotaion.points = localPoints;
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(mBufferBitmap != null && !mBufferBitmap.isRecycled()) { // 回收bitmap
			mBufferBitmap.recycle();
			// Once this is null, refreshView and onDraw paint nothing until initBuffer creates a
			// new bitmap.
			mBufferBitmap = null;
			Tlog.i(TAG, "drawView -> onRecycle() -> mBufferBitmap.recycle()");
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}
	
	/**
	 * Example: a 1600x900 board on a 1080x1920 screen gives 1600*1920 > 900*1080, so calWidth =
	 * 1080 and calHeight = (int)(1080/1.7778) = 607. Nothing happens until both the board and the
	 * screen size are known.
	 */
	private void initWidthAndHeight(){
		//计算比例
		if(whiteboard!=null&&mWidth!=0&&mHeight!=0){
			int width = whiteboard._width;
			int height = whiteboard._height;
			factor = (float)width/height;
			int viewHeight = mHeight;
			int viewWidth = mWidth;
			
			// Compares the two aspect ratios by cross-multiplying, which avoids float division.
			// The wider ratio decides which side fills the screen.
			if(width*viewHeight>height*viewWidth){
				calWidth = viewWidth;
				calHeight = (int) (calWidth/factor);
			}else if(width*viewHeight<height*viewWidth){
				calHeight = viewHeight;
				calWidth = (int) (calHeight*factor);
			}else if(width*viewHeight==height*viewWidth){
				calWidth = viewWidth;
				calHeight = viewHeight;
			}
		
			// Points must be converted again after this changes, which is why onMeasure wraps the
			// call in two conversion passes.
			factorZoom = (float)width/calWidth;
			initBuffer(calWidth, calHeight);
            // Sets both the measured size and the layout params so the parent places the view at
            // the fitted size rather than the full screen.
            setMeasuredDimension(calWidth, calHeight);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = calWidth; 
            params.height = calHeight;
            this.setLayoutParams(params); 
		}
	}
	
	/*
	 * 初始化绘图，重新设新的全局的mBufferBitmap和mBufferCanvas
	 */
	private void initBuffer(int width, int height) {
		
		// Recycles the old bitmap before allocating the new one, so a board switch does not keep
		// two full-size bitmaps alive.
		if(mBufferBitmap != null && !mBufferBitmap.isRecycled()) {
			mBufferBitmap.recycle();
			mBufferBitmap = null;
		}
		
		mBufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mBufferCanvas = new Canvas(mBufferBitmap);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
		
		if(orientation == context.getResources().getConfiguration().orientation) {
        	return;
        }
        
        orientation  = context.getResources().getConfiguration().orientation;
        // initWidthAndHeight below calls setLayoutParams, which can measure again; this flag stops
        // that nested pass from converting the points twice.
        if(isOrientationChange) {
        	return;
        }
        
        // Points go to board coordinates using the old factorZoom, then initWidthAndHeight
        // computes the new factor, then the second loop brings the points back. Without this
        // sequence, existing strokes would keep their old on-screen size after rotation.
        isOrientationChange = true;
        List<String> keys = getKeyList(drawViewBeanMap);
        for (String key: keys) {
			DrawViewBean temp = drawViewBeanMap.get(key);
	        // An annotation whose point array is null is dropped here, and its removal is reported
	        // upstream.
	        if(temp == null || temp.getAnnotaion() == null ||temp.getAnnotaion().getPoints() == null) {
	        	drawViewBeanMap.remove(temp.id);
		        localDrawViewBeanList.remove(temp.id);
		        if(upLoadAnnotaionCallback != null) {
		        	upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, temp.getId());
		        }
	        	continue;
	        }
	        MPoint[] points = temp.getAnnotaion().getPoints();
	        MPoint[] dPoints = pointsLocal2Remote(points);
	    	temp.getAnnotaion().setPoints(dPoints);
		}
        
        initWidthAndHeight();
        
        for (String key: keys) {
        	DrawViewBean temp = drawViewBeanMap.get(key);
	        if(temp == null || temp.getAnnotaion() == null ||temp.getAnnotaion().getPoints() == null) {
	        	drawViewBeanMap.remove(temp.id);
		        localDrawViewBeanList.remove(temp.id);
		        if(upLoadAnnotaionCallback != null) {
		        	upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, temp.getId());
		        }
	        	continue;
	        }
	        MPoint[] points = temp.getAnnotaion().getPoints();
	        MPoint[] sPoints = pointsRemote2Local(points);
	    	temp.getAnnotaion().setPoints(sPoints);
		}
        
        // Runs while isOrientationChange is still true, so drawPolyLine, drawArrow and the other
        // path-caching methods rebuild their paths from the converted points.
        refreshView();
        
        // Rotation always leaves the view unzoomed and unpanned.
        scale = 1f;
        sumX = 0;
        sumY = 0;

        isOrientationChange = false;
	}



	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mBufferBitmap != null) {
			// p1 and p2 are only ever assigned new points in this class, so this branch runs on
			// every draw and keeps the layout size at the fitted size times the zoom.
			if(p1 != null && p2 != null) {
				scalePoint.setX((p1.getX()+p2.getX())/2);
				scalePoint.setY((p1.getY()+ p2.getY())/2);
				
				ViewGroup.LayoutParams params = this.getLayoutParams();
				params.width = (int) (calWidth*scale);
				params.height = (int) (calHeight*scale);
                this.setLayoutParams(params);
				
        		canvas.scale(scale, scale, scalePoint.getX(), scalePoint.getY());
			}
			
			// The pan is applied when either offset is non-zero.
			if(sumX!=0||sumY!=0)
	    		canvas.translate(sumX, sumY);
			
			// Gray fills whatever area the scaled and shifted bitmap leaves uncovered.
			canvas.drawColor(Color.GRAY);
			canvas.save();
			canvas.drawBitmap(mBufferBitmap, 0, 0, null);
		}
		
	}
	
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	// ---------------------------------------------------------------------
	private IWhiteboardTouchEventNotify touchEventNotify;
	
	public void setTouchEventNotify(IWhiteboardTouchEventNotify mTouchEventNotify) {
		this.touchEventNotify = mTouchEventNotify;
	}
	
	public interface IWhiteboardTouchEventNotify {
		public void onStartZoomOperation();
		public void onStopZoomOperation();
		public void onSingleClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The masked action drops the pointer index, so a second finger arrives as
		// ACTION_POINTER_DOWN.
		int action = event.getActionMasked();
		
		if(isDrawToolViewVisible) {
			// 根据手指坐标换算在原始画布上的坐标位置
			x = (int) ((event.getX() + scalePoint.getX() * (scale - 1)) / scale - sumX);
			// Inverts the canvas scale and then the translate. Example: with scale 2, a pivot x of
			// 100 and sumX 0, a touch at x = 300 maps to (300 + 100)/2 = 200.
			y = (int) ((event.getY() + scalePoint.getY() * (scale - 1)) / scale - sumY);
			
			switch (toolType) {
			
			case RUBBER_LINE:
				onTouchEventRubber(action);
				break;
			case LASER_PEN:
				onTouchEventLaserPen(action);
				break;
				
			default:
				onTouchEventLine(action);
				break;
			}
		} else {
			
			onTouchScaleAndTranslate(event);
			gestureDetector.onTouchEvent(event);
		}
		// Consuming every event is needed so the view keeps receiving the MOVE and UP events that
		// follow a DOWN.
		return true;
	}
	
	/**
	 * Only confirmed single taps are reported; these come while touches are in zoom mode.
	 */
	public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(touchEventNotify != null)
				touchEventNotify.onSingleClick();
			return false;
		}
	}

	/**
	 * Integer distance, truncated. For example, (0,0) to (3,4) gives 5.
	 */
	private int getPointsDistance(MPoint p1,MPoint p2) {
		int x = Math.abs(p1.getX()-p2.getX());
		int y = Math.abs(p1.getY()-p2.getY());
		return (int)Math.sqrt((double)x*x+(double)y*y);
	}
	
	public static float getScale() {
		return scale;
	}
	
	/**
	 * Drives zoom and pan from raw screen coordinates. One finger pans an already zoomed view, and
	 * two fingers change the zoom.
	 */
	private void onTouchScaleAndTranslate(MotionEvent event) {
		
	
		int pointIndex = event.getActionIndex(),  pid;
		
		cx = (int) event.getX();
        cy = (int) event.getY();
        int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			// Every gesture starts as a pan; the pinch branch takes over once a second pointer
			// with id 1 appears.
			points = 1;
			p1 = new MPoint((int) event.getX(), (int) event.getY());
			scaleOrTranslate = ScaleOrTranslate.TRANSLATE;
			lastX = cx;
            lastY = cy;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			pid = event.getPointerId(pointIndex);
            // Only the pointer with id 1 starts a pinch. Any other extra pointer puts the state
            // back to idle.
            if (pid != 1) {
            	points = 10000;
                scaleOrTranslate = ScaleOrTranslate.IDLE;
                return;
            }
            
            p2 = new MPoint((int) event.getX(), (int) event.getY());
            points = 2;
            // Forces the first two-finger move to record a baseline, so the zoom does not jump by
            // the full finger spread.
            distanceOrg = -1;
            scaleOrTranslate = ScaleOrTranslate.SCALE;
			break;
		case MotionEvent.ACTION_UP:
			
			// Lifting the last finger ends any pinch and lets the next single-finger drag pan
			// again.
			if (isScaleOperation) {
                isScaleOperation = false;
            }
			isScaleAndTranslate = false;
			
			 scaleOrTranslate = ScaleOrTranslate.IDLE;

             points = 10000;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			
			break;
		case MotionEvent.ACTION_MOVE:
			switch (event.getPointerCount()) {
			case 1:
				
				// Panning needs the view to be zoomed and no pinch to have happened in the current
				// gesture.
				if(scale != 1&&!isScaleOperation){
					// Damps the pan to 60% of finger travel; a 50 px drag moves the content 30 px.
					sumX = (int)(sumX + (cx - lastX) * 0.6f);
					sumY = (int)(sumY + (cy - lastY) * 0.6f);
					
					lastX = cx;
                    lastY = cy;
                    
                    invalidate();
                    
				}
				break;
				
			case 2:
				
				if ( event.getPointerCount() == 2) {
					
					isScaleOperation = true;
					isScaleAndTranslate = true;
					// Reads pointers by index 0 and 1, which are the first two fingers currently
					// down whatever their ids.
					int index0 = 0;
					int index1 = 1;
					MPoint temp1 = new MPoint((int) event.getX(index0), (int) event.getY(index0));
	                MPoint temp2 = new MPoint((int) event.getX(index1), (int) event.getY(index1));
	                curDistance = getPointsDistance(temp1, temp2);
	                if (distanceOrg == -1) {
	                    distanceOrg = curDistance;
	                }
	                float scaleOld = scale;
	                // Each move adds the change in spread divided by 600. Fingers moving 60 px
	                // further apart raise the scale by 0.1.
	                scale += (float)(curDistance-distanceOrg)/600f;
	                distanceOrg = curDistance;
	                // Dropping to 1 or below snaps the scale to exactly 1 and clears the pan;
	                // above 3 the scale is capped at 3.
	                if(scale <=1) {
	                	sumX = 0;
	                	sumY = 0;
	                	scale = 1;
	                }else if(scale>3) {
	                	scale = 3;
	                }
	                
	                if(scaleOld!=scale)
	                	invalidate();
	                
	                // The start notice is sent once per zoomed-in stretch, guarded by
	                // hasSendStartZoomNotify. The stop notice is sent on every pinch move that
	                // ends at scale 1.
	                if(touchEventNotify!=null) {
	                	 if(scale ==1){
	 	                	hasSendStartZoomNotify = false;
	 	                	touchEventNotify.onStopZoomOperation();
	 	                }else if(!hasSendStartZoomNotify){
	 	                	hasSendStartZoomNotify = true;
	 	                	touchEventNotify.onStartZoomOperation();
	 	                }
	                }
	               
				}
			}
			break;

		default:
			break;
		}
	}

	private boolean hasSendStartZoomNotify = false;
	/**
	 * Erases at most one of this user's own annotations per touch event, chosen by how close the
	 * mapped touch point x,y lies to it.
	 */
	public void onTouchEventRubber(int action) {
		
		if(rubberIsBeasy) {
			return;
		}
		
		rubberIsBeasy = true;
		if(action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			// Only this user's annotations are candidates, so annotations from other participants
			// cannot be erased here.
			List<String> keys = localDrawViewBeanList;
			for(String id: keys) {
				boolean isSelected = false;
				DrawViewBean temp = drawViewBeanMap.get(id);
				MPoint[] points = temp.getAnnotaion().getPoints();
				if(points == null) {
					drawViewBeanMap.remove(temp.id);
					localDrawViewBeanList.remove(temp.id);
					if(upLoadAnnotaionCallback != null) {
						upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, temp.getId());
					}
					// The busy flag is cleared before returning.
					rubberIsBeasy = false;
					// The loop is left at once after the list changes, so its iterator is never
					// advanced over a modified list.
					return;
				}
				
				ToolType tool = getToolTypeByCode(temp.getAnnotaion().getAnnotationbase().getTool_type_());
				
				switch (tool) {
				case POLY_LINE:
					case FLUORESCENT_PEN:
					for(MPoint point: points) {
						double distance = Math.sqrt(
								Math.pow(Math.abs(point.getX()-x), 2) + Math.pow(Math.abs(point.getY()-y), 2));
						// A free-hand stroke is hit when any of its stored points lies within 60
						// px of the touch.
						if(distance < 60) {
							isSelected = true;
							break;
						}
					}
					break;
				// Only the first two points are tested. The 1400 limit on the squared distance is
				// about 37.4 px.
				case LINE:
					// 触点到线段距离的平方小于1400时选中
					if(points.length >= 2 && distancePoint2Line(new MPoint(x, y), points[0], points[1]) < 1400) {
						isSelected = true;
					}
					break;
				default:
					break;
				}
				// The first hit is removed locally, the buffer is repainted, and the removal is
				// reported; the break stops further hits in the same event.
				if(isSelected) {
					drawViewBeanMap.remove(temp.getId());
					localDrawViewBeanList.remove(temp.getId());
					
					refreshView();
					if(upLoadAnnotaionCallback != null) {
						upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, temp.getId());
					}
					break;
				}
			}
		}
		rubberIsBeasy = false;
	}
	
	/**
	 * Acts only when the finger lifts. It sends a two-point laser annotation and draws the pointer
	 * image at the touch.
	 */
	public void onTouchEventLaserPen(int action) {
		if (action == MotionEvent.ACTION_UP) {
			if(laserPen == null) {
				laserPen = new DrawViewBean(mPaint, createAnnotaion());
				
			} else {
				// Emptying both point stores makes preparePoints rebuild the annotation points
				// from the new tap.
				laserPen.getPointList().clear();
				laserPen.getAnnotaion().setPoints(null);
			}
			
			laserPen.addPoint(x, y);
			// The second point lies 200 px right of and below the touch.
			laserPen.addPoint(x + 200, y + 200);
			
			uploadAnnotaion(laserPen);
			
			// Removes the laser annotation that refreshView last drew from the map, so only the
			// new pointer remains after the repaint.
			drawViewBeanMap.remove(laserPenId);
			
			refreshView();
			// Drawn after the repaint so the pointer sits on top of every annotation.
			drawLaserPen(laserPen);
		}
	}
	
	DrawViewBean drawViewBean;
	/**
	 * DOWN starts a new stroke, MOVE extends and repaints it, and UP uploads it. Other actions are
	 * ignored.
	 */
	public void onTouchEventLine(int action) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Each stroke gets its own bean with a fresh random id and is registered as local
				// at once, so it shows up during refreshes while it is still being drawn.
				drawViewBean = new DrawViewBean(mPaint, createAnnotaion());
				drawViewBeanMap.put(drawViewBean.getId(), drawViewBean);
				
				localDrawViewBeanList.add(drawViewBean.getId());
				drawViewBean.pathMoveTo(x, y);
				break;
		case MotionEvent.ACTION_MOVE:
			localDrawView(drawViewBean);
			break;
		case MotionEvent.ACTION_UP:
			uploadAnnotaion(drawViewBean);
		default:
			break;
		}
	}
	
	/**
	 * Builds the metadata for a new local annotation. Its points stay null until preparePoints
	 * fills them at upload.
	 */
	private AnnotaionStr createAnnotaion() {
		AnnotaionStr annotaion = null;
		// With no user id, no annotation is created and null is returned.
		if(userId == null || userId.equals("")) {
			return annotaion;
		}
		
		String aid = UUID.randomUUID().toString();
		String identity = userId;
		int lineWidth = this.lineWidth;
		int lineType = 1;
		
		// Line type 4 marks a single arrow, which drawStraightLine draws for a LINE-coded
		// annotation. Every other tool gets line type 1.
		switch (toolType) {
			case POLY_LINE:
				case FLUORESCENT_PEN:
				lineType = 1;
			    break;
			case LOCAL_ARROW:
				lineType = 4;
				break;
			
			default: 
				lineType = 1;
				break;
		}
		
		String shape =  "";
		int tool = getCodeByToolType(toolType);
		AnnotaionStr.Annotationbase.Rect trect = new AnnotaionStr.Annotationbase.Rect(0, 0, 0, 0);
		AnnotaionStr.Annotationbase.Rect rect = new AnnotaionStr.Annotationbase.Rect(0, 0, 0, 0);
		AnnotaionStr.Annotationbase.Rect refRect = new AnnotaionStr.Annotationbase.Rect(0, 0, 0, 0);
		// The fill colour has alpha 0, so a receiver building the paint from JSON (see getPaint
		// with a fill colour) draws the annotation as an outline in the line colour.
		MColor fillColor = new MColor(0, 255, 255, 255);
		MColor lineColor = new MColor(Color.alpha(this.lineColor), 
				Color.red(this.lineColor), 
				Color.green(this.lineColor), 
				Color.blue(this.lineColor));
		AnnotaionStr.Annotationbase base = new AnnotaionStr.Annotationbase(
				aid, 
				identity, 
				lineWidth, 
				lineType,
				shape, 
				tool, 
				trect, 
				rect, 
				refRect, 
				fillColor, 
				lineColor);
		annotaion = new AnnotaionStr(base, null);
		return annotaion;
	}
	
	// 上传标注；上传时坐标换算为远端坐标，上传后再换算回本地坐标，没有点的标注被移除
	private void uploadAnnotaion(DrawViewBean idrawViewBean) {
		if(upLoadAnnotaionCallback != null) {
			// preparePoints copies the collected touch points into the annotation. The conversion
			// to board coordinates is undone right after serializing, and each step truncates to
			// int.
			if(idrawViewBean.preparePoints()) {
				idrawViewBean.annotaion.points = pointsLocal2Remote(idrawViewBean.annotaion.points);
				upLoadAnnotaionCallback.onUploadAddAnnotaion(boardId, new Gson().toJson(idrawViewBean.annotaion));
				idrawViewBean.annotaion.points = pointsRemote2Local(idrawViewBean.annotaion.points);
			}
			else {
				// An annotation that still has no points is dropped locally and never sent.
				drawViewBeanMap.remove(idrawViewBean.id);
				localDrawViewBeanList.remove(idrawViewBean.id);
			}
		}
	}
	
	// 本地绘制正在画的标注
	private void localDrawView(DrawViewBean idrawViewBean) {
		// Only free-hand and local-arrow strokes grow while the finger moves. Other tools get only
		// a repaint.
		switch (toolType) {
		case POLY_LINE:
		case FLUORESCENT_PEN:
			idrawViewBean.pathQuadTo(x, y);
			break;
		case LOCAL_ARROW:
			// The arrow path is rebuilt on every move from the stroke's first point to the current
			// touch, while every touched point is still recorded.
			idrawViewBean.mPath = getPath4SingleArrow(idrawViewBean.mPath, 
					idrawViewBean.pointList.get(0).getX(), idrawViewBean.pointList.get(0).getY(), x, y);
			idrawViewBean.addPoint(x, y);
			break;

		default:
			break;
		}
		// The whole buffer is repainted on every move, so the cost grows with the number of
		// annotations.
		refreshView();
	}
	
	// 外界设置画笔参数也就是样式用的，现在主要用于改变颜色、画笔大小
	public void setToolType(WhiteboardToolView.DrawToolbarObj mDrawToolbarObj) {
		// Leaving the laser tool repaints and reports the laser annotation's removal, so the
		// remote pointer disappears.
		if(toolType == ToolType.LASER_PEN && mDrawToolbarObj.getToolType() != ToolType.LASER_PEN) {
			if(upLoadAnnotaionCallback != null && laserPen != null) {
				refreshView();
				upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, laserPen.getId());
			}
		}
		
		toolType = mDrawToolbarObj.getToolType();
		lineWidth = mDrawToolbarObj.getLineWidth();
		lineColor = mDrawToolbarObj.getLineColor();
		// The stroke width is converted with sp2px, while lineWidth keeps the raw toolbar value
		// used in new annotation metadata.
		mPaint.setStrokeWidth(MWhiteboard.DisplayDimension.sp2px(context, lineWidth));
		mPaint.setColor(lineColor);
	}
	
	public ToolType getToolType() {
		return toolType;
	}
	
	//获取画笔的属性的方法
	private Paint getPaint(int strokeWidth, int defColor, int fillColor) {  
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);  
        if (Color.alpha(fillColor) != 0) { 
            paint.setStyle(Paint.Style.FILL_AND_STROKE);  
            paint.setColor(fillColor); 
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(defColor); 
        }
        
        paint.setStrokeJoin(Paint.Join.ROUND);  
        paint.setStrokeCap(Paint.Cap.ROUND);  
        paint.setStrokeWidth(strokeWidth); 
        return paint;  
    }
	
	/**
	 * Always an outline, with round joins and caps.
	 */
	private Paint getPaint(int strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);  
        paint.setStyle(Paint.Style.STROKE);  
  
        paint.setColor(color);  
        paint.setStrokeJoin(Paint.Join.ROUND);  
        paint.setStrokeCap(Paint.Cap.ROUND);  
        paint.setStrokeWidth(strokeWidth);
        
        return paint;  
    }
	
	/* 绘制文本标注 (√、×) */
	private void drawText(String text, int x, int y, int x0, int y0, DrawViewBean idrawViewBean) {
		int textX = Math.min(x, x0);
		int textY = (y<=y0)?y:y0;
		int bottom = (y<=y0)?y0:y;
		textY = textY + (bottom - textY)/2;
		
		idrawViewBean.getmPaint().setTextSize(60);
        idrawViewBean.getmPaint().setStrokeWidth(5);
		mBufferCanvas.drawText(text, textX, textY, idrawViewBean.getmPaint());
		// Changes the bean's paint: afterwards its stroke is the view's current raw lineWidth, not
		// the value it had before.
		idrawViewBean.getmPaint().setStrokeWidth(lineWidth);
		
		this.invalidate();
	}
	
	/* 绘制自由曲线 */
	private void drawPolyLine(DrawViewBean mDrawViewBean) {
		int x0, y0, x, y;
		
		if (mDrawViewBean.getmPath() == null || isOrientationChange) {
			mDrawViewBean.mPath = new Path();
			MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
			if(points == null) {
				return;
			}
			for (int i = 0; i < points.length; i++) {
				x = (int) points[i].getX();
				y = (int) points[i].getY();
				if (i == 0) {
					mDrawViewBean.getmPath().moveTo(x, y);
				} else {
					x0 = (int) points[i - 1].getX();
					y0 = (int) points[i - 1].getY();
					// Curves through the midpoints of neighbouring points with the previous point
					// as control. From (0,0) to (10,20), the segment ends at (5,10).
					mDrawViewBean.getmPath().quadTo(x0, y0, (x0 + x) / 2, (y0 + y) / 2);
				}
			}
		}
		mBufferCanvas.drawPath(mDrawViewBean.getmPath(), mDrawViewBean.getmPaint());
	}
	
	/* 绘制菱形 */
	private void drawRhomb(DrawViewBean mDrawViewBean) {
		int x1, x2, y1, y2;
		if (mDrawViewBean.getmPath() == null || isOrientationChange) {
			mDrawViewBean.mPath = new Path();
			MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
			if(points.length != 2) {
				return;
			}
			
			// Sorts the corners so that x1, y1 is the top left whatever direction the shape was
			// dragged in.
			x1 = (points[0].getX() >= points[1].getX()) ? points[1].getX() : points[0].getX();
			x2 = (points[0].getX() >= points[1].getX()) ? points[0].getX() : points[1].getX();
			y1 = (points[0].getY() >= points[1].getY()) ? points[1].getY() : points[0].getY();
			y2 = (points[0].getY() >= points[1].getY()) ? points[0].getY() : points[1].getY();
			int midY = y1 + (y2 - y1) / 2;
			MPoint pointA = new MPoint(x1, midY); // 左中点
			MPoint pointB = new MPoint(x1 + (x2 - x1) / 2, y1); // 上中点
			MPoint pointC = new MPoint(x2, midY); // 右中点
			MPoint pointD = new MPoint(x1 + (x2 - x1) / 2, y2); // 下中点

			mDrawViewBean.pathMoveTo(pointA.getX(), pointA.getY());
			mDrawViewBean.pathLineTo(pointB.getX(), pointB.getY());
			mDrawViewBean.pathLineTo(pointC.getX(), pointC.getY());
			mDrawViewBean.pathLineTo(pointD.getX(), pointD.getY());
			mDrawViewBean.pathLineTo(pointA.getX(), pointA.getY());

			mDrawViewBean.getmPaint().setStyle(Paint.Style.STROKE);
		}
		mBufferCanvas.drawPath(mDrawViewBean.getmPath(), mDrawViewBean.getmPaint());
	}
	
	// 绘制激光笔
	private void drawLaserPen(DrawViewBean mLaserPen) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		MPoint[] points = mLaserPen.getAnnotaion().getPoints();
		Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), MGetRes.getIdByName(context, "drawable", "img_laser_pen"));
		
		left = points[0].getX();
		right = left + bmp.getWidth() + 10;
		top = points[0].getY();
		bottom = top + bmp.getHeight() + 10;
		
		Rect rect01 = new Rect(left, top, right, bottom);
		RectF rect02 = new RectF(points[0].getX() - 20, points[0].getY() - 20, right, bottom);
		mBufferCanvas.drawBitmap(bmp, null, rect02, mLaserPen.getmPaint());
	}
	
	/* 绘制椭圆 */
	private void drawEllipse(DrawViewBean mDrawViewBean) {
		int x1, x2, y1, y2;
		MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
		if(points == null || points.length != 2) {
			return;
		}
		
		x1 = (points[0].getX() >= points[1].getX()) ? points[1].getX() : points[0].getX();
		x2 = (points[0].getX() >= points[1].getX()) ? points[0].getX() : points[1].getX();
		y1 = (points[0].getY() >= points[1].getY()) ? points[1].getY() : points[0].getY();
		y2 = (points[0].getY() >= points[1].getY()) ? points[0].getY() : points[1].getY();
		RectF oval = new RectF(x1, y1, x2, y2); // 左，上，右、下
		mBufferCanvas.drawOval(oval, mDrawViewBean.getmPaint());
	}
	
	/* 绘制矩形 */
	private void drawRect(DrawViewBean mDrawViewBean) {
		int x1, x2, y1, y2;
		MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
		if(points == null || points.length != 2) {
			return;
		}
		
		x1 = (points[0].getX() >= points[1].getX()) ? points[1].getX() : points[0].getX();
		x2 = (points[0].getX() >= points[1].getX()) ? points[0].getX() : points[1].getX();
		y1 = (points[0].getY() >= points[1].getY()) ? points[1].getY() : points[0].getY();
		y2 = (points[0].getY() >= points[1].getY()) ? points[0].getY() : points[1].getY();
		mBufferCanvas.drawRect(x1, y1, x2, y2, mDrawViewBean.getmPaint());
		
	}
	
	/* 绘制箭头 */
	private void drawArrow(DrawViewBean mDrawViewBean) {
		int x1, x2, y1, y2;
		if (mDrawViewBean.getmPath() == null || isOrientationChange) {
			mDrawViewBean.mPath = new Path();
			MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
			if(points.length != 2) {
				return;
			}
			
			x1 = (points[0].getX() >= points[1].getX()) ? points[1].getX() : points[0].getX();
			x2 = (points[0].getX() >= points[1].getX()) ? points[0].getX() : points[1].getX();
			y1 = (points[0].getY() >= points[1].getY()) ? points[1].getY() : points[0].getY();
			y2 = (points[0].getY() >= points[1].getY()) ? points[0].getY() : points[1].getY();
			MPoint pointA = new MPoint(x1, y1 + (y2 - y1) * 2 / 3); // 左边中点偏下
	        MPoint pointB = new MPoint(x1, y1 + (y2 - y1) / 3); // 左边中点偏上
	        MPoint pointC = new MPoint(x1 + (x2 - x1) * 3 / 5, pointB.getY()); // 中上方内中点
	        MPoint pointD = new MPoint(pointC.getX(), y1); // 箭头上端点
	        MPoint pointE = new MPoint(x2, y1 + (y2 - y1) / 2); // 右中点
	        MPoint pointF = new MPoint(pointC.getX(), y2); // 箭头下端点
	        MPoint pointG = new MPoint(pointC.getX(), pointA.getY()); // 中下方内中点

			mDrawViewBean.pathMoveTo(pointA.getX(), pointA.getY());
			mDrawViewBean.pathLineTo(pointB.getX(), pointB.getY());
			mDrawViewBean.pathLineTo(pointC.getX(), pointC.getY());
			mDrawViewBean.pathLineTo(pointD.getX(), pointD.getY());
			mDrawViewBean.pathLineTo(pointE.getX(), pointE.getY());
			mDrawViewBean.pathLineTo(pointF.getX(), pointF.getY());
			mDrawViewBean.pathLineTo(pointG.getX(), pointG.getY());
			mDrawViewBean.pathLineTo(pointA.getX(), pointA.getY());

			mDrawViewBean.getmPath().close();
		}
		mBufferCanvas.drawPath(mDrawViewBean.getmPath(), mDrawViewBean.getmPaint());
	}
	
	/* 绘制标题箭头 */
	private void drawTextInArrow(DrawViewBean mDrawViewBean) {
		// Unlike the other shapes, this path is rebuilt on every refresh, because its size depends
		// on the measured title text.
		mDrawViewBean.mPath = new Path();
		MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
		if(points == null || points.length != 2) {
			return;
		}
	    int x1 = Math.min(points[1].getX(), points[0].getX());
	    int x2 = Math.max(points[1].getX(), points[0].getX());
	    int y1 = Math.min(points[1].getY(), points[0].getY());
	    int y2 = Math.max(points[1].getY(), points[0].getY());
	    // A title longer than 3 characters is cut to 3 characters followed by "...".
	    String title = whiteboard._title;
	    if (title.length() > 3) {
	    	title = title.substring(0, 3) + "...";
	    }

	    Rect rect = new Rect();
	    mDrawViewBean.getmPaint().setTextSize(25);
	    mDrawViewBean.getmPaint().getTextBounds(title, 0, title.length(), rect);
	    // The tag body is the text bounds padded by 20 px in width and 10 px in height.
	    int width = rect.width() + 20;
	    int height = rect.height() + 10;

	    // 矩形中心
	    int space = 0;
	    int midX = x1 + (x2 - x1) / 2 + space;
	    int midY = y1 + (y2 - y1) / 2;

	    MPoint pointA = new MPoint(midX - width / 2, midY + height / 2); // 内左下角
	    MPoint pointB = new MPoint(midX - width / 2, midY - height / 2); // 内左上角
	    MPoint pointC = new MPoint(midX - width / 2 + width, pointB.getY()); // 内右上角
	    MPoint pointD = new MPoint(pointC.getX(), pointC.getY() - 20); // 上侧斜点
	    // The tip sticks out 35 px past the body. D and F flare 20 px above and below it.
	    MPoint pointE = new MPoint(midX + width / 2 + 35, midY); // 右侧尖角
	    MPoint pointF = new MPoint(pointC.getX(), pointA.getY() + 20); // 下侧斜点
	    MPoint pointG = new MPoint(pointC.getX(), pointA.getY()); // 内右下角
	    
	    mDrawViewBean.pathMoveTo(pointA.getX(), pointA.getY());
	    mDrawViewBean.pathLineTo(pointB.getX(), pointB.getY());
	    mDrawViewBean.pathLineTo(pointC.getX(), pointC.getY());
	    mDrawViewBean.pathLineTo(pointD.getX(), pointD.getY());
	    mDrawViewBean.pathLineTo(pointE.getX(), pointE.getY());
	    mDrawViewBean.pathLineTo(pointF.getX(), pointF.getY());
	    mDrawViewBean.pathLineTo(pointG.getX(), pointG.getY());
	    mDrawViewBean.pathLineTo(pointA.getX(), pointA.getY());
	    
	    mDrawViewBean.getmPath().close();
	    // The outline is drawn in red, then the title in dark gray. Afterwards the bean's paint
	    // takes the view's current colour and raw width.
	    mDrawViewBean.getmPaint().setStrokeWidth(3);
	    mDrawViewBean.getmPaint().setColor(Color.RED);
	    mBufferCanvas.drawPath(mDrawViewBean.getmPath(), mDrawViewBean.getmPaint());
	    mDrawViewBean.getmPaint().setStrokeWidth(1);
	    mDrawViewBean.getmPaint().setColor(Color.DKGRAY);
	    // The baseline is F.y - 28, which is 8 px above the bottom of the tag body.
	    mBufferCanvas.drawText(title, pointB.getX() + 10, pointF.getY() - 28, mDrawViewBean.getmPaint());
	    
	    mDrawViewBean.getmPaint().setColor(lineColor);
	    mDrawViewBean.getmPaint().setStrokeWidth(lineWidth);
	}
	
	/* 绘制直线 */
	private void drawStraightLine(DrawViewBean mDrawViewBean) {
		// 直线
		if (mDrawViewBean.getmPath() == null || isOrientationChange) {
			mDrawViewBean.mPath = new Path();
			MPoint[] points = mDrawViewBean.getAnnotaion().getPoints();
			if(points == null || points.length < 2) {
				return;
			}
			int x1 = points[0].getX();
			int y1 = points[0].getY();
			int x2 = points[1].getX();
			int y2 = points[1].getY();
			int lineType  = mDrawViewBean.getAnnotaion().getAnnotationbase().getLine_arrow_();

			// 1 is a plain segment, 4 puts an arrow at the second point, and 6 puts arrows at both
			// ends. Any other value leaves the path empty.
			switch(lineType) {
				case 1: 
					mDrawViewBean.pathMoveTo(x1, y1);
					mDrawViewBean.pathLineTo(x2, y2);
					break;
			
				case 4:
					mDrawViewBean.setmPath(getPath4SingleArrow(mDrawViewBean.getmPath(), x1, y1, x2, y2));
					break;
					
				case 6:
					mDrawViewBean.setmPath(getPath4DoubleArrow(mDrawViewBean.getmPath(), x1, y1, x2, y2));
					break;
				default:
					break;
			}
	    }
	    
		mBufferCanvas.drawPath(mDrawViewBean.getmPath(), mDrawViewBean.getmPaint());
	}
	
	/**
	 * Map keys are bean ids, so this removes at most the one entry with that id from the map and
	 * the local list, then repaints.
	 */
	private void delAnnotationAndRefresh(String annotationId) {
		List<String> keys = getKeyList(drawViewBeanMap);
		for (String k : keys) {
			if (drawViewBeanMap.get(k).getId().equals(annotationId)) {
				drawViewBeanMap.remove(k);
				localDrawViewBeanList.remove(k);
                break;
             }
		}
		refreshView();
	}
	
	// 清屏
	public void clear() {
		if (mBufferBitmap != null) {
			if(upLoadAnnotaionCallback != null) {
				for(String id: localDrawViewBeanList) {
					upLoadAnnotaionCallback.onUploadRemoveAnnotion(boardId, id);
				}
			}
			
			drawViewBeanMap.clear();
			localDrawViewBeanList.clear();
			
			refreshView();
			this.invalidate();
		}
	}
	
	// 将所有标注重新绘制到缓冲画布上
	private void refreshView() {
		if(mBufferBitmap == null) {
			return;
		}
		// 先刷成背景色
		mBufferBitmap.eraseColor(Color.TRANSPARENT);
		mBufferCanvas.drawColor(bgColor);
		
		// Works on a copy of the keys so the draw methods may change the map without breaking the
		// loop.
		List<String> keys = getKeyList(drawViewBeanMap);
		for (String k : keys) {
			DrawViewBean temp = drawViewBeanMap.get(k);
			AnnotaionStr annotaionStr = temp.getAnnotaion();
			ToolType tool = getToolTypeByCode(annotaionStr.getAnnotationbase().getTool_type_());
			switch (tool) {
				
			case POLY_LINE:
				case FLUORESCENT_PEN:// 自由画
				drawPolyLine(temp);
				break;
			
			case LINE:
				drawStraightLine(temp);
				break;
			
			case RECTANGLE:
				drawRect(temp);
				break;
			
			case ELLIPSE:
				drawEllipse(temp);
				break;
			
			case ARROW:
				drawArrow(temp);
				break;
				
			case SUCCESS:
				MPoint[] items = annotaionStr.getPoints(); 
				if(items != null && items.length == 2) {
					drawText("√", items[0].getX(), items[0].getY(), items[1].getX(), items[1].getY(), temp);
				}
				break;
				
			case FAILURE:
				MPoint[] points = annotaionStr.getPoints();
				if(points != null && points.length == 2) {
					drawText("×", points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), temp);
				}
				break;
				
			case TEXT:
				// 个性化标注：标题箭头
				drawTextInArrow(temp);
				break;
				
			case RHOMB:
				drawRhomb(temp);
				break;
			
			case LASER_PEN:
				// Remembers the laser annotation's id so the next local laser tap can remove it.
				laserPenId = temp.getId();
				
				drawLaserPen(temp);
				break;
				
			default:
				break;
			}
			// Schedules a redraw after each annotation. The check below covers the empty board,
			// where the loop never runs.
			this.invalidate();
		}
		
		if(drawViewBeanMap.size() == 0) {
			this.invalidate();
		}
	}
	
	// 获取一个点到线段最近距离的平方
	private float distancePoint2Line(MPoint pr1, MPoint pr2, MPoint pr3) {
		float d1 = (pr3.getX() - pr2.getX());
		float d2 = (pr3.getY() - pr2.getY());
		float fU = ((pr1.getX() - pr2.getX()) * d1 + (pr1.getY() - pr2.getY()) * d2);
		float fD = (d1 * d1 + d2 * d2);
		// If both segment ends coincide, fD is 0 and fU is already 0, so the result is the squared
		// distance to pr2.
		if (fD > 0) {
			fU = fU / fD;
		}
		if (fU < 0) {
			fU = 0;
		} else if (fU > 1) {
			fU = 1;
		}
		float ax = pr2.getX() + d1 * fU - pr1.getX();
		float ay = pr2.getY() + fU * d2 - pr1.getY();
		return (ax * ax + ay * ay);
	}
	
	/*
	 * 获取某个map所有的key值
	 */
	public <K, V> List<K> getKeyList(HashMap<K, V> map) {
        List<K> keyList = new ArrayList<K>(); // 新建一个集合
        keyList.addAll(map.keySet()); //把key添加到集合中
        return keyList;
    }
	
	/**
	 * One annotation's drawing state. Local strokes collect points in pointList and keep a live
	 * path, while JSON-built beans keep their points in the annotation and get their path built
	 * lazily.
	 */
	public class DrawViewBean {
		private Path mPath;
		private Paint mPaint;
		float mLastX;
		float mLastY;
		private MAnnotaionInternal.AnnotaionStr annotaion;
		private String id;
		public List<AnnotaionStr.MPoint> pointList = new ArrayList<AnnotaionStr.MPoint>();
		
		public DrawViewBean(Paint mPaint, AnnotaionStr annotaion) {
			mPath = new Path();
			// The paint is copied, so changes to the template or to this bean's paint do not leak
			// between annotations.
			this.mPaint = new Paint(mPaint);
			this.annotaion = annotaion;
			this.id = annotaion.getAnnotationbase().getAnnotation_id_();
		}
		
		/**
		 * mPath stays null here, which makes the path-caching draw methods build it from the
		 * annotation points on first draw.
		 */
		public DrawViewBean(String annotaionJson) {
			annotaion = parseJsonWithGson(annotaionJson, AnnotaionStr.class);
			id = annotaion.getAnnotationbase().getAnnotation_id_();
			MColor mLineColor = annotaion.getAnnotationbase().getLine_color_();
			int line_color = Color.argb(mLineColor.getA(), mLineColor.getR(), mLineColor.getG(), mLineColor.getB());
			MColor mFillColor = annotaion.getAnnotationbase().getFill_color_();
			int fill_color = Color.argb(mFillColor.getA(), mFillColor.getR(), mFillColor.getG(), mFillColor.getB());
			mPaint = getPaint(
					MWhiteboard.DisplayDimension.sp2px(context, annotaion.getAnnotationbase().getLine_width_()),
					line_color, fill_color);
		}
		/**
		 * 对应path的moveTo，并记录该点
		 */
		public void pathMoveTo(int x, int y) {
			if(mPath != null) {
				mPath.moveTo(x, y);
				pointList.add(new MPoint(x, y));
				mLastX = x;
				mLastY = y;
			}
		}
		
		/**
		 * 对应path的lineTo，并记录该点
		 */
		public void pathLineTo(int x, int y) {
			if(mPath != null) {
				mPath.lineTo(x, y);
				pointList.add(new MPoint(x, y));
			}
		}
		
		/**
		 * 对应path的quadTo，并记录该点
		 */
		public void pathQuadTo(int x, int y) {
			// Does nothing until pathMoveTo has recorded a first point.
			if(mPath != null && pointList.size() != 0) {
				pointList.add(new MPoint(x, y));
				
				// Uses the previous point as control and the midpoint as end. After (0,0), a touch
				// at (10,20) adds a curve ending at (5,10).
				mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
				mLastX = x;
				mLastY = y;
			}
		}
		
		/**
		 * Records a point without touching the path; the laser and local arrow use it.
		 */
		public void addPoint(int x, int y) {
			pointList.add(new MPoint(x, y));
		}
		
		/**
		 * Fills the annotation's points from pointList only if they are still null, so a bean that
		 * already has points keeps them. An empty pointList yields an empty array and true.
		 */
		public boolean preparePoints() {
			if(annotaion.getPoints() == null) {
				// LOCAL_ARROW shares LINE's code, so this matches any LINE annotation with
				// line_arrow 4 and keeps only the first and last touched points.
				if(annotaion.getAnnotationbase().getTool_type_() == ToolType.LOCAL_ARROW.getCode() 
						&& annotaion.getAnnotationbase().getLine_arrow_() == 4 ) {
					MPoint[] items = new MPoint[2];
					items[0] = new MPoint(pointList.get(0).getX(), pointList.get(0).getY());
					items[1] = new MPoint(pointList.get(pointList.size() - 1).getX(), pointList.get(pointList.size() - 1).getY());
					annotaion.setPoints(items);
				} else {
					annotaion.setPoints(pointList.toArray(new MPoint[0]));
				}
				
				if(annotaion.getPoints() == null) {
					return false;
				}
			}
			
			return true;
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public Path getmPath() {
			return mPath;
		}
		public void setmPath(Path mPath) {
			this.mPath = mPath;
		}
		public Paint getmPaint() {
			return mPaint;
		}
		public void setmPaint(Paint mPaint) {
			this.mPaint = mPaint;
		}
		public float getmLastX() {
			return mLastX;
		}
		public void setmLastX(float mLastX) {
			this.mLastX = mLastX;
		}
		public float getmLastY() {
			return mLastY;
		}
		public void setmLastY(float mLastY) {
			this.mLastY = mLastY;
		}
		public AnnotaionStr getAnnotaion() {
			return annotaion;
		}
		
		public List<AnnotaionStr.MPoint> getPointList() {
			return pointList;
		}

		public void setPointList(List<AnnotaionStr.MPoint> pointList) {
			this.pointList = pointList;
		}

	}
	
	/**
	 * 
	 * 把json字符串解析成对应的javaBean
	 */
	public <T> T parseJsonWithGson(String jsonData, Class<T> type) {
		Gson gson = new Gson();
		return gson.fromJson(jsonData, type);
	}
	
	/**
	 * Registers only the first 14 constants. FLUORESCENT_PEN and LOCAL_ARROW share codes 16 and 2
	 * with POLY_LINE and LINE, so those codes resolve to POLY_LINE and LINE.
	 */
	private void initAnnotaion2ToolType() {
		ToolType[] types = ToolType.values();
		for(int i = 0; i < 14; i++) {
			annotaion2ToolType.put(types[i].getCode(), types[i]);
		}
	}
	
	public int getCodeByToolType(ToolType tool) {
		return tool.getCode();
	}
	
	private ToolType getToolTypeByCode(int code) {
		// A code not in the map returns null.
		return annotaion2ToolType.get(code);
	}
	
	// 标注工具 - 标注删除
	public void annotationDel(String boardId, String annotationId) {
		delAnnotationAndRefresh(annotationId);
	}

	// 标注工具 - 标注新增
	public void annotationAdd(String boardId, String annotationJson) {
		DrawViewBean draw = new DrawViewBean(annotationJson);
		if(draw.annotaion.points == null || draw.annotaion.points.length == 0) {
			return;
		}
		MPoint[] points = pointsRemote2Local(draw.annotaion.points);
		draw.annotaion.points = points;
		drawViewBeanMap.put(draw.getId(), draw);
		refreshView();
	}

	public void setUpLoadAnnotaionCallback(IUploadAnnotaionInternalListener mUpLoadAnnotaionCallback) {
		this.upLoadAnnotaionCallback = mUpLoadAnnotaionCallback;
	}
	
	/**
	 * 只获得单箭头path
	 * 
	 * @param path 要重置并写入的path
	 * @param x0 起点X
	 * @param y0 起点Y
	 * @param x1 终点X（箭头所在端）
	 * @param y1 终点Y（箭头所在端）
	 * @return
	 */
	Path getPath4SingleArrow(Path path, float x0, float y0, float x1, float y1) {
	    MPoint[] points = getArrowPointsByTwoPoints(x0, y0, x1, y1);
		if(points == null) {
			return path;
		}
		
		// If the wing points cannot be computed, the caller's path is returned without being
		// reset.
		path.reset();
		float dxx = x1;
		float dyy = y1;
		path.moveTo(x0, y0);
		path.lineTo(dxx, dyy);
		path.lineTo(points[0].getX(), points[0].getY());
		path.lineTo(dxx, dyy);
		path.lineTo(points[1].getX(), points[1].getY());
	    
	    return path;
	}
	
	/**
	 * 只获得双箭头path
	 * 
	 * @param path 要重置并写入的path
	 * @param x0 起点X
	 * @param y0 起点Y
	 * @param x1 终点X
	 * @param y1 终点Y
	 * @return
	 */
	Path getPath4DoubleArrow(Path path, float x0, float y0, float x1, float y1) {
		MPoint[] pointsStart = getArrowPointsByTwoPoints(x0, y0, x1, y1);
		MPoint[] pointsEnd = getArrowPointsByTwoPoints(x1, y1, x0, y0);
		if(pointsStart == null || pointsEnd == null) {
			return path;
		}
		
		path.reset();
		path.moveTo(pointsEnd[0].getX(), pointsEnd[0].getY());
		path.lineTo(x0, y0);
		path.lineTo(pointsEnd[1].getX(), pointsEnd[1].getY());
		path.lineTo(x0, y0);
		path.lineTo(x1, y1);
		path.lineTo(pointsStart[0].getX(), pointsStart[0].getY());
		path.lineTo(x1, y1);
		path.lineTo(pointsStart[1].getX(), pointsStart[1].getY());
		
		return path;
	}
	
	/**
	 * 根据两个点计算箭头两侧的端点，x1、y1为起点坐标，x2、y2为结束点坐标；两点在任一方向上相差不足1时返回null
	 */
	private MPoint[] getArrowPointsByTwoPoints(float x1, float y1, float x2, float y2) {
		// A difference under 1 px on either axis yields null, so purely horizontal or vertical
		// segments get no arrowhead.
		if(Math.abs(x1 - x2) < 1 || Math.abs(y1 - y2) < 1) {
			return null;
		}
		float dx = x2 - x1;
		float dy = y2 - y1;
		// 方向向量分别旋转正负awrad，得到箭头两侧的向量
		double[] vecLeft = rotateVec(dx, dy, awrad, arrowSize);
		double[] vecRight = rotateVec(dx, dy, -awrad, arrowSize);
		double endX = x2;
		double endY = y2;
		int leftX = Double.valueOf(endX - vecLeft[0]).intValue();
		int leftY = Double.valueOf(endY - vecLeft[1]).intValue();
		int rightX = Double.valueOf(endX - vecRight[0]).intValue();
		int rightY = Double.valueOf(endY - vecRight[1]).intValue();
		return new MPoint[]{new MPoint(leftX, leftY), new MPoint(rightX, rightY)};
	}
	
	/**
	 * 向量旋转
	 * @param dx
	 * @param dy
	 * @param angle
	 * @param vlen
	 * @return
	 */
	private double[] rotateVec(float dx, float dy, double angle, double vlen) {
		double[] res = new double[2];
		double cx = dx;
		double cy = dy;
		double cvec[] = new double[2], cvlen;
		//计算线段绕各点旋转后的点
		cvec[0] = cx * Math.cos(angle) - cy * Math.sin(angle);
		cvec[1] = cx * Math.sin(angle) + cy * Math.cos(angle);
		cvlen = Math.sqrt(cvec[0] * cvec[0] + cvec[1] * cvec[1]);
		res[0] = cvec[0] / cvlen * vlen;
		res[1] = cvec[1] / cvlen * vlen;
		return res;
	}
	
	/**
	 * Half-angle of the arrowhead: atan(7/16) is about 0.412 rad, or 23.6°.
	 */
	double awrad = java.lang.Math.atan(7d/16d);
	
	public void annotationUpdate(String boardId, String annotationJson) {
		
	}
	
	/**
	 * Codes match the integer tool_type stored in annotation JSON. The first fourteen are distinct
	 * powers of two.
	 */
	public enum ToolType {
		MOUSE(1),
		LINE(2),
		RECTANGLE(4),
		ELLIPSE(8),
		POLY_LINE(16),
		POLYGON(32),
		LASER_PEN(64),
		TEXT(128),
		RUBBER_LINE(256),
		RUBBER_RECTANGLE(512),
		RHOMB(1024),
		ARROW(2048),
		SUCCESS(4096),
		FAILURE(8192),
		/**
		 * These two reuse codes 16 and 2, so annotations written with them come back as POLY_LINE
		 * and LINE.
		 */
		FLUORESCENT_PEN(16),
		LOCAL_ARROW(2);

		int code;

		ToolType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
	
}
