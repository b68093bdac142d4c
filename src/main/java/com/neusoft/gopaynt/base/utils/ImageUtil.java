/*
 * Bitmap helpers: one draws a round avatar with centred text, the other decodes a drawable
 * resource.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 生成圆形的文字头像（如医生姓氏），蓝底白字
     */
    public static Bitmap generateImgFromChar(Context context, String text) {
        // 48 dp converted to pixels, so the avatar has the same physical size at every screen
        // density.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x3d, 0x8b, 0xf0));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically. A
        // null text draws only the circle.
        canvas.drawText(text == null ? "" : text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }

    public static Bitmap getBmpFromRes(Context context, int resId) {
        // Returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
