/*
 * Supplies ViewPager pages that each show a motion prompt, a title and an animated image chosen by
 * a motion code. The constructor copies the codes, and getCount gives one page per code.
 * instantiateItem inflates a page, starts its animation, adds it to the container and returns the
 * view itself as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view.
 */
package com.neusoft.si.liveness.sense.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.liveness.R;

import java.util.Arrays;

public class MotionPagerAdapter extends PagerAdapter {

    private int[] mMotions;

    /**
     * The caller's array is copied, so later changes to it do not alter the pages; motions must be
     * non-null because its length is read.
     */
    public MotionPagerAdapter(int[] motions) {
        mMotions = Arrays.copyOf(motions, motions.length);
    }

    @Override
    public int getCount() {
        return mMotions == null ? 0 : mMotions.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so reference equality is
        // enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = View.inflate(context, R.layout.common_view_motion, null);
        TextView text = (TextView) view.findViewById(R.id.txt_title);
        ImageView image = (ImageView) view.findViewById(R.id.img_image);
        // Codes 0 to 3 select the blink, mouth, yaw and nod prompts; any other code leaves the
        // inflated layout's own title and image in place.
        switch (mMotions[position]) {
            case 0:
                text.setText(context.getString(R.string.common_blink));
                image.setImageResource(R.drawable.common_img_blink);
                break;
            case 1:
                text.setText(context.getString(R.string.common_mouth));
                image.setImageResource(R.drawable.common_img_mouth);
                break;
            case 2:
                text.setText(context.getString(R.string.common_yaw));
                image.setImageResource(R.drawable.common_img_yaw);
                break;
            case 3:
                text.setText(context.getString(R.string.common_nod));
                image.setImageResource(R.drawable.common_img_nod);
                break;
            default:
                break;
        }
        // The cast requires the image's current drawable to be an AnimationDrawable; its frames
        // start as soon as the page is built, before it is attached.
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        drawable.start();
        // The added view is returned, so it becomes both the displayed page and the object later
        // passed to destroyItem.
        container.addView(view);
        return view;
    }
}
