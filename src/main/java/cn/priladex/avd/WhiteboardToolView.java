/*
 * Builds the toolbar in code, without layout files: a color-and-width panel on top, then a row
 * with the toggle button and the tool strip. Tool, color and width clicks update the current
 * selection and send a fresh DrawToolbarObj snapshot to the listener; the toggle shows or hides
 * the strip and reports visibility separately. The laser-pen group starts hidden, and callers may
 * show it through the public ll_laser_pen field. Clearing is forwarded to the parent's drawView
 * when the parent is a WhiteboardView.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Toolbar of the whiteboard: a toggle that shows or hides the tools, the tools (pen,
 * highlighter, arrow, rubber, laser pen), a colour and width panel, and clearing the board.
 * Every change is reported to the DrawToolbarListener as a DrawToolbarObj.
 */
public class WhiteboardToolView extends LinearLayout {

    /**
     * Value snapshot of the selection; later clicks build a new object instead of changing this
     * one.
     */
    public static class DrawToolbarObj {
        private WhiteboardDrawView.ToolType toolType;
        private int lineColor;
        private int lineWidth;

        public DrawToolbarObj(WhiteboardDrawView.ToolType toolType, int lineColor, int lineWidth) {
            this.toolType = toolType;
            this.lineColor = lineColor;
            this.lineWidth = lineWidth;
        }

        public WhiteboardDrawView.ToolType getToolType() {
            return toolType;
        }

        public int getLineColor() {
            return lineColor;
        }

        public int getLineWidth() {
            return lineWidth;
        }
    }

    public interface DrawToolbarListener {
        void onToolbarListener(DrawToolbarObj obj);
        void isDrawToolbarVisible(boolean isVisible);
    }

    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.BLACK};
    /**
     * Labels line up by index with COLORS.
     */
    private static final String[] COLOR_NAMES = {"红", "蓝", "绿", "黑"};
    /**
     * Widths offered by the panel; the first is the starting width.
     */
    private static final int[] WIDTHS = {3, 6, 9};

    public LinearLayout ll_draw_tool;
    public LinearLayout ll_set_color;
    public LinearLayout ll_laser_pen;
    /**
     * Starts true, matching the strip built visible; changed only through setDrawToolState.
     */
    public boolean isDrawToolViewVisible = true;

    private final Button btnToggle;
    private DrawToolbarListener listener;
    private WhiteboardDrawView.ToolType toolType = WhiteboardDrawView.ToolType.POLY_LINE;
    private int lineColor;
    private int lineWidth = WIDTHS[0];

    public WhiteboardToolView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int red = MGetRes.getIdByName(context, "color", "red");
        // An app color resource named red wins when present; getIdByName returns 0 without one,
        // which falls back to Color.RED.
        lineColor = red != 0 ? getResources().getColor(red) : Color.RED;

        ll_set_color = new LinearLayout(context);
        for (int i = 0; i < COLORS.length; i++) {
            // Copied to a final local per iteration so each listener keeps its own color.
            final int color = COLORS[i];
            ll_set_color.addView(button(COLOR_NAMES[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineColor = color;
                    notifyTool();
                }
            }));
        }
        for (final int width : WIDTHS) {
            ll_set_color.addView(button(String.valueOf(width), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineWidth = width;
                    notifyTool();
                }
            }));
        }
        // The panel starts hidden and is opened by the color button in the strip.
        ll_set_color.setVisibility(GONE);
        addView(ll_set_color);

        LinearLayout bar = new LinearLayout(context);
        btnToggle = button("收起", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, so the lines below read the new state.
                setDrawToolState(!isDrawToolViewVisible);
                ll_draw_tool.setVisibility(isDrawToolViewVisible ? VISIBLE : GONE);
                if (!isDrawToolViewVisible) {
                    // Hiding the tools also closes the color panel; showing them leaves the panel
                    // closed.
                    ll_set_color.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.isDrawToolbarVisible(isDrawToolViewVisible);
                }
            }
        });
        bar.addView(btnToggle);

        ll_draw_tool = new LinearLayout(context);
        ll_draw_tool.addView(toolButton("画笔", WhiteboardDrawView.ToolType.POLY_LINE));
        ll_draw_tool.addView(toolButton("荧光笔", WhiteboardDrawView.ToolType.FLUORESCENT_PEN));
        ll_draw_tool.addView(toolButton("箭头", WhiteboardDrawView.ToolType.LOCAL_ARROW));
        ll_draw_tool.addView(toolButton("橡皮", WhiteboardDrawView.ToolType.RUBBER_LINE));
        ll_laser_pen = new LinearLayout(context);
        ll_laser_pen.addView(toolButton("激光笔", WhiteboardDrawView.ToolType.LASER_PEN));
        // Hidden by default; nothing in this class shows it.
        ll_laser_pen.setVisibility(GONE);
        ll_draw_tool.addView(ll_laser_pen);
        ll_draw_tool.addView(button("颜色", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the panel; the selection does not change, so the listener is not
                // called.
                ll_set_color.setVisibility(ll_set_color.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        }));
        ll_draw_tool.addView(button("清屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = getParent();
                // Clearing only works when this toolbar sits directly inside a WhiteboardView;
                // otherwise the click does nothing.
                if (parent instanceof WhiteboardView) {
                    ((WhiteboardView) parent).drawView.clear();
                }
            }
        }));
        bar.addView(ll_draw_tool);
        addView(bar);
    }

    public void setDrawToolViewVisibleListener(DrawToolbarListener listener) {
        this.listener = listener;
    }

    /** Marks the tools as shown or hidden; the toggle's text follows. */
    public void setDrawToolState(boolean visible) {
        isDrawToolViewVisible = visible;
        // Changes no view's visibility and notifies no listener; the toggle's click does that
        // itself.
        btnToggle.setText(visible ? "收起" : "工具");
    }

    public DrawToolbarObj getDrawToolbarObj() {
        return new DrawToolbarObj(toolType, lineColor, lineWidth);
    }

    private Button toolButton(String text, final WhiteboardDrawView.ToolType type) {
        return button(text, new OnClickListener() {
            @Override
            public void onClick(View v) {
                toolType = type;
                notifyTool();
            }
        });
    }

    private Button button(String text, OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    /**
     * Without a listener, changes are still kept and can be read through getDrawToolbarObj.
     */
    private void notifyTool() {
        if (listener != null) {
            listener.onToolbarListener(getDrawToolbarObj());
        }
    }
}
