// Stand-in for AndroidImageSlider (com.daimajia.slider.library.SliderLayout): a swipeable pager of
// slides (androidx ViewPager) that, when auto cycling, moves to the next slide every period; a touch
// pauses the cycle, which restarts 6 s later when auto-recover is on.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    private static final long RECOVER_DELAY = 6000;

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private long duration = 1100;
    private long period = 4000;
    private boolean cycling;
    private boolean autoRecover = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = sliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!cycling || sliders.isEmpty()) {
                return;
            }
            moveNextPosition();
            handler.postDelayed(this, period);
        }
    };

    private final Runnable recover = new Runnable() {
        @Override
        public void run() {
            startAutoCycle(period, period, autoRecover);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        showIndicator();
    }

    private void showIndicator() {
        if (indicator != null) {
            indicator.show(sliders.size(), pager.getCurrentItem());
        }
    }

    /** Length of the slide animation (kept for callers; the pager's own smooth scroll is used). */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public BaseSliderView getCurrentSlider() {
        return sliders.isEmpty() ? null : sliders.get(pager.getCurrentItem());
    }

    public void moveNextPosition() {
        if (!sliders.isEmpty()) {
            // Wraps from the last slide to the first by scrolling back across every slide; the
            // library's infinite pager keeps moving forward instead.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
        }
    }

    public void startAutoCycle(long delay, long duration, boolean autoRecover) {
        stopAutoCycle();
        this.period = duration;
        this.autoRecover = autoRecover;
        cycling = true;
        handler.postDelayed(next, delay);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
        handler.removeCallbacks(recover);
    }

    public boolean isCycling() {
        return cycling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && cycling) {
            stopAutoCycle();
            if (autoRecover) {
                handler.postDelayed(recover, RECOVER_DELAY);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        handler.removeCallbacks(recover);
        super.onDetachedFromWindow();
    }
}
