// Stand-in for AndroidImageSlider (com.daimajia.slider.library.SliderTypes.BaseSliderView): one
// slide; its image is loaded with Universal Image Loader (URL first, else the resource), showing
// the empty/error images meanwhile or on failure; a tap calls the slider-click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class BaseSliderView {
    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    public interface ImageLoadListener {
        void onStart(BaseSliderView target);

        void onEnd(boolean result, BaseSliderView target);
    }

    protected final Context mContext;
    private String url;
    private int res;
    private int emptyRes;
    private int errorRes;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener clickListener;
    private ImageLoadListener loadListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView image(int res) {
        this.res = res;
        return this;
    }

    public BaseSliderView empty(int res) {
        emptyRes = res;
        return this;
    }

    public BaseSliderView error(int res) {
        errorRes = res;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void setOnImageLoadListener(ImageLoadListener listener) {
        loadListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getView();

    protected void bindEventAndShow(View view, ImageView target) {
        final BaseSliderView me = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSliderClick(me);
                }
            }
        });
        switch (scaleType) {
            case Fit:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case FitCenterCrop:
                target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (loadListener != null) {
            loadListener.onStart(me);
        }
        // This stub loads the URL through Universal Image Loader and shows the resource or the
        // error image itself when no URL is set or that loader is not initialised.
        // AndroidImageSlider itself loads every slide image with Picasso, so it does not depend on
        // Universal Image Loader.
        if (url == null || !ImageLoader.getInstance().isInited()) {
            if (res != 0) {
                target.setImageResource(res);
            } else if (errorRes != 0) {
                target.setImageResource(errorRes);
            }
            if (loadListener != null) {
                loadListener.onEnd(res != 0, me);
            }
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyRes).showImageForEmptyUri(emptyRes).showImageOnFail(errorRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, target, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (loadListener != null) {
                    loadListener.onEnd(true, me);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                if (loadListener != null) {
                    loadListener.onEnd(false, me);
                }
            }
        });
    }
}
