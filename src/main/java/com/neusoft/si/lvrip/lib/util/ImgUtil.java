/*
 * Turns images into Base64 JPEG text and loads memory-reduced bitmaps and drawables. The Uri path
 * decodes the image twice, first for bounds and then with a sample size aimed at 480 by 800, and
 * shrinks JPEG quality in steps of ten toward 100 KB before encoding. The Bitmap path encodes at
 * full quality. Both paths re-enable the given view on the Activity's UI thread; the Uri path does
 * so only for non-empty output. getDrawableInit decodes resources at a lowered density or at a
 * screen-sized sample.
 */
package com.neusoft.si.lvrip.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import com.neusoft.si.base.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像数据的工具类
 */
public class ImgUtil {
    /**
     * Computes the downscale factor from the bounds already in options by rounding each side's
     * ratio and taking the smaller. For example, a 2400-high by 1440-wide image against a 480 by
     * 800 target gives ratios of 3 and 3, so 3, which is then lowered to 2. An image no larger
     * than the target gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Odd factors drop by one, so 3 becomes 2 and 5 becomes 4; 1 becomes 0 here, and the final
        // clamp turns that, or a 0 from rounding, back into 1.
        if (inSampleSize % 2 != 0) {
            inSampleSize -= 1;
        }
        return inSampleSize <= 1 ? 1 : inSampleSize;
    }

    /**
     * The bounds-only pass fills outWidth and outHeight without allocating pixels. A fresh Options
     * object then resets inJustDecodeBounds to false for the real decode with the computed sample
     * size.
     */
    private static Bitmap getSmallBitmap(String imgPath) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imgPath, options);
        // 调用上面定义的方法计算inSampleSize值
        int inSampleSize = ImgUtil.calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options = new BitmapFactory.Options();
        options.inDither = true;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * When the image is wider than tall, the targets swap so the long side maps to reqHeight: a
     * 2000 by 1000 source with 480 and 800 gives scales of 0.4 and 0.48, which is 800 by 480. The
     * source is recycled, so the caller must not use it afterwards.
     */
    private static Bitmap getSmallBitmap(Bitmap source, int reqWidth, int reqHeight) {
        int ht = source.getHeight();
        int wd = source.getWidth();
        float scaleWidth;
        float scaleHeight;
        Matrix matrix = new Matrix();
        if (wd <= ht) {
            scaleWidth = (float) reqWidth / wd;
            scaleHeight = (float) reqHeight / ht;
        } else {
            scaleWidth = (float) reqHeight / wd;
            scaleHeight = (float) reqWidth / ht;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, wd, ht, matrix, true);
        source.recycle();
        return newBitmap;
    }

    /**
     * Works like the path version, except that a content stream is consumed by a decode, so the
     * Uri is opened again for the second pass; each stream is closed only when it is non-null.
     */
    private static Bitmap getSmallBitmap(Activity activity, Uri imgUri) throws IOException {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        InputStream is = activity.getContentResolver().openInputStream(imgUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        if (is != null) {
            is.close();
        }
        // 调用上面定义的方法计算inSampleSize值
        int inSampleSize = ImgUtil.calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options = new BitmapFactory.Options();
        options.inDither = true;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        is = activity.getContentResolver().openInputStream(imgUri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        if (is != null) {
            is.close();
        }
        return bitmap;
    }

    /**
     * 将图片内容压缩并转换成Base64字符串，成功后恢复按钮状态
     *
     * @param context 调用的Activity
     * @param imgUri  图片Uri
     * @param view    按钮
     * @return 图片Base64数据
     * @throws IOException inputStream.read异常
     */
    private static String bitmapToString(Context context, Uri imgUri, final View view) throws IOException {
        // Any Context that is not an Activity throws ClassCastException here, and an IOException
        // from the Uri propagates before the view is re-enabled.
        final Activity activity = (Activity) context;
        byte[] bytes = compressImage(getSmallBitmap(activity, imgUri),
                80, true, 100);
        String data = Base64.encodeToString(bytes, Base64.DEFAULT);
        // runOnUiThread applies the change on the main thread whatever thread this runs on.
        if (!TextUtils.isEmpty(data)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            });
        }
        return data;
    }

    /**
     * 将照片Bitmap转换成字符串，并恢复按钮焦点
     *
     * @param context 上下文
     * @param bitmap  照片Bitmap
     * @param view    按钮
     * @return 图片Base64数据
     */
    private static String bitmapToString(Context context, Bitmap bitmap, final View view) {
        String data;
        // With needReduce false, no size loop runs, so the output is a single quality-100 JPEG of
        // any size.
        data = Base64.encodeToString(compressImage(bitmap, 100, false, 0), Base64.DEFAULT);
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        });
        return data;
    }

    /**
     * 压缩图片
     *
     * @param image      图片
     * @param maxSize    最小质量
     * @param needReduce 是否进行压缩
     * @param limitB     最大KB数
     * @return byte[]
     */
    private static byte[] compressImage(Bitmap image, int maxSize, boolean needReduce, int limitB) {
        // When needReduce is true and quality is still at least maxSize, the image is recompressed
        // while its size in whole KB exceeds limitB. With maxSize 80 the loop tries 100, 90 and
        // 80, then stops at 70, so the last attempt may still exceed the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        if (needReduce) {
            // Integer division truncates, so 103,423 bytes counts as 100 KB and passes a limit of
            // 100.
            while (baos.toByteArray().length / 1024 > limitB && options >= maxSize) {
                // 循环判断压缩后图片是否大于限制大小,大于继续压缩
                baos.reset();
                // 这里压缩options%，把压缩后的数据存放到baos中
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
        }
        return baos.toByteArray();
    }

    /**
     * 返回base64编码的图片内容
     *
     * @param activity 上下文
     * @param imgUri   图片Uri
     * @return base64 数据
     * @throws IOException 图片解析异常
     */
    public static String toBase64(Context activity, Uri imgUri, View view) throws IOException {
        return bitmapToString(activity, imgUri, view);
    }

    /**
     * 返回base64编码的图片内容
     *
     * @param activity 上下文
     * @param bitmap   照片Bitmap
     * @param view     按钮
     * @return base64 数据
     */
    public static String toBase64(Context activity, Bitmap bitmap, View view) {
        return bitmapToString(activity, bitmap, view);
    }

    /**
     * 图片资源管理器
     *
     * @param res Resources
     * @param id  图片id
     * @return Drawable Drawable
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableInit(Resources res, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;

        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        //获取资源图片
        BitmapDrawable d = null;
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;

        float density = res.getDisplayMetrics().density;
        int densityDpi = res.getDisplayMetrics().densityDpi;
        // Above 240 dpi with density over 1.5, both densities are set to 75% of densityDpi, for
        // example 480 becomes 360; because they are equal, no density scaling ratio applies.
        if (densityDpi > 240 && density > 1.5) {
            // 按0.75倍降低目标展示分辨率
            int bkdpi = (int) (densityDpi * 0.75f);
            opts.inDensity = bkdpi;
            opts.inTargetDensity = bkdpi;
        }

        // Before API 21 the resource is decoded from a raw stream; any Exception or
        // OutOfMemoryError is only logged, so d stays null and the method returns null.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                TypedValue typedValue = new TypedValue();
                InputStream is = res.openRawResource(id, typedValue);
                Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
                d = new BitmapDrawable(res, bm);
            } catch (OutOfMemoryError e) {
                LogUtil.e("getDrawableInit", e.getMessage());
            } catch (Exception e) {
                LogUtil.e("getDrawableInit", e.getMessage());
            }
        } else {
            // The bounds-only pass returns no bitmap; it feeds calculateInSampleSize a target of
            // 85% of the screen, so 1080 by 1920 gives 918 by 1632.
            opts.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeResource(res, id, opts);
            opts.inSampleSize = ImgUtil.calculateInSampleSize(opts, (int) (width * 0.85), (int) (height * 0.85));
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeResource(res, id, opts);
            d = new BitmapDrawable(res, bm);
        }
        return d;
    }

    /**
     * 获取每像素点的字节数
     *
     * @param config Config
     * @return 每像素点字节数
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        // Configs not listed fall to the default of 1 byte per pixel.
        switch (config) {
            case ARGB_8888:
                return 4;
            case RGB_565:
                return 2;
            case ARGB_4444:
                return 2;
            case ALPHA_8:
                return 1;
            default:
                return 1;
        }
    }
}
