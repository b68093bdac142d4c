// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker image, either a
// drawable resource id or a bitmap drawn from a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
