package cn.priladex.common_base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.priladex.avd.VideoRenderer;

/**
 * A video slot: holds the renderer a stream is attached to and shows the owner's name while a
 * video is set.
 */
public class T3VideoView extends FrameLayout {
    /**
     * Replaced by dispose(), so callers should fetch it through getRender() each time instead of
     * keeping it.
     */
    private VideoRenderer render = new VideoRenderer();
    private final TextView nameView;
    private String videoId;
    private String ownerName;

    public T3VideoView(Context context) {
        this(context, null);
    }

    public T3VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    /**
     * Depends on videoId alone; the owner name may be null while a video is set.
     */
    public boolean hasVideo() {
        return videoId != null;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public VideoRenderer getRender() {
        return render;
    }

    /** Sets the shown video and its owner; (null, null) clears the slot. */
    public void setVideo(String videoId, String ownerName) {
        this.videoId = videoId;
        this.ownerName = ownerName;
        nameView.setText(ownerName == null ? "" : ownerName);
    }

    public void dispose() {
        setVideo(null, null);
        // Gives a fresh renderer to the next stream. The old one is not touched here and stays
        // with whoever still holds it.
        render = new VideoRenderer();
    }
}
