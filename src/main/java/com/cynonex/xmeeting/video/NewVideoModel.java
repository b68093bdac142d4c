package com.cynonex.xmeeting.video;

import com.cynonex.xmeeting.common.view.VideoViewPage;
import com.cynonex.xmeeting.video.view.EncodeVideoView;

/**
 * The meeting's video pages: the pager (page 1 the camera page, the others the presentation)
 * and the local camera views shown on each.
 */
public class NewVideoModel {
    /**
     * Views are fixed at construction; the model only hands them out.
     */
    private final VideoViewPage viewPager;
    private final EncodeVideoView cameraPageView;
    private final EncodeVideoView demoPageView;

    public NewVideoModel(VideoViewPage viewPager, EncodeVideoView cameraPageView, EncodeVideoView demoPageView) {
        this.viewPager = viewPager;
        this.cameraPageView = cameraPageView;
        this.demoPageView = demoPageView;
    }

    public VideoViewPage getViewPager() {
        return viewPager;
    }

    /** The local camera view of the presentation page (true) or of the camera page (false). */
    public EncodeVideoView getEncodeVideoView(boolean demoPage) {
        // Each page has its own local camera view; pass true for the presentation page.
        return demoPage ? demoPageView : cameraPageView;
    }
}
