/*
 * Relays a TextureView's surface lifecycle to whatever VideoViewListener the NewVideoController
 * holds at that moment. The field is read again on every callback, so a listener set or cleared
 * later takes effect at once. When no listener is set, each event is dropped.
 */
package com.cynonex.xmeeting.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Passes the remote view's surface events on to the controller's VideoViewListener.
 */
class VideoSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    private final NewVideoController controller;

    VideoSurfaceTextureListener(NewVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (controller.mVideoViewListener != null) {
            controller.mVideoViewListener.onSurfaceCreated(surface);
            // A new surface also reports its starting size, so the listener learns it without
            // waiting for a resize event.
            controller.mVideoViewListener.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (controller.mVideoViewListener != null) {
            controller.mVideoViewListener.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (controller.mVideoViewListener != null) {
            controller.mVideoViewListener.onSurfaceDestroyed(surface);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (controller.mVideoViewListener != null) {
            // The update callback has no size parameters, so zero width and height are passed on.
            controller.mVideoViewListener.onSurfaceUpdated(surface, 0, 0);
        }
    }
}
