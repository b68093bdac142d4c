/*
 * Wraps one board's annotation object, which is a native handle, together with the id of its
 * board. The constructor stores both. The add, remove and update calls pass annotation models, as
 * JSON strings, straight to the matching native method and return its int result unchanged. The
 * static isSupported check takes a raw native handle, so it can be called before any instance
 * exists.
 */
package cn.priladex.avd;

import android.os.Handler;

public class MAnnotationinternal {
    private static final String TAG = "MAnnotationinternal";

    protected MAnnotationinternal(String boardId,long nativAnnotationObj) {
        Tlog.d(TAG, "new MWhiteboard,  " +_boarid+ ",obj=" +_annotationtnativeobj);
        _boarid = boardId;
        _annotationtnativeobj = nativAnnotationObj;
    }
    ///  标注工具模式
    public static final long annotation_tool_mouse                          = 0x1;
    /**
     * Each tool mode is its own single bit. For example, rectangle is 1<<2 = 4 and arrow is 1<<11
     * = 2048, so no two modes share a value.
     */
    public static final long annotation_tool_line                           = (0x1<<1);
    public static final long annotation_tool_rectangle                      = (0x1<<2);
    public static final long annotation_tool_ellipse                        = (0x1<<3);
    public static final long annotation_tool_polyline                       = (0x1<<4);
    public static final long annotation_tool_polygon                        = (0x1<<5);
    public static final long annotation_tool_hlight_point                   = (0x1<<6);
    public static final long annotation_tool_hlight_texttag                 = (0x1<<7);
    public static final long annotation_tool_eraser_line                    = (0x1<<8);
    public static final long annotation_tool_eraser_rectangle               = (0x1<<9);
    public static final long annotation_tool_rhomb                          = (0x1<<10);
    public static final long annotation_tool_arrow                          = (0x1<<11);
    public static final long annotation_tool_success                        = (0x1<<12);
    public static final long annotation_tool_failure                        = (0x1<<13);

    private long _annotationtnativeobj;
    private String _boarid;
    private long nativeListener = 0;
    private Listener listener4cb = null;
    private Handler listenerHandler = null;
    private SDKListener listener4native = null;

    /**
     * Needs no instance: it hands the given handle to the native check and returns that boolean.
     */
    public static boolean isSupported(long nativeAnnotationObj) {
        Tlog.d(TAG, "MWhiteboard, createBoard " );
        return nativeisSupported(nativeAnnotationObj);
    }

    public String GetBoardId()
    {
        return _boarid;
    }

    public int RemoveAnnotationObj(String annotationmodle_json)
    {
        Tlog.d(TAG, "MWhiteboard, createBoard " );
        return nativeRemoveAnnotationObj(annotationmodle_json);
    }

    public int AddAnnotationObj(String annotationmodle_json)
    {
        Tlog.d(TAG, "MWhiteboard, createBoard " );
        return nativeAddAnnotationObj(annotationmodle_json);
    }

    /**
     * The native call gets the new model first and the old model second, so swapping the arguments
     * reverses the update.
     */
    public int UpdateAnnotationObj(String new_annotationmodle_json,String old_annotationmodle_json)
    {
        Tlog.d(TAG, "MWhiteboard, createBoard " );
        return nativeUpdateAnnotationObj(new_annotationmodle_json,old_annotationmodle_json);
    }

    private static native boolean nativeisSupported(long nativeobj);
    private native int nativeRemoveAnnotationObj(String annotationmodle_json);
    private native int nativeAddAnnotationObj(String annotationmodle_json);
    private native int nativeUpdateAnnotationObj(String new_annotationmodle_json,String old_annotationmodle_json);
    ///  标注 监听器通知
    public interface Listener {

    }

    public interface SDKListener {

    }

}
