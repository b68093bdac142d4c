// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): a plain FrameLayout holding a
// BaiduMap; it draws no map tiles, only a plain backdrop and each marker's image at its place
// around the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return destroyed ? null : map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(0xFFE4ECDA);
        MapStatus status = map.getMapStatus();
        double perDegree = 256 * Math.pow(2, status.zoom) / 360; // pixels, as tiles of 256 would be
        // Markers are painted in the order they were added, ignoring zIndex, which Baidu's map
        // uses to stack them.
        for (Overlay o : map.getOverlays()) {
            if (!(o instanceof Marker) || ((Marker) o).getIcon() == null) {
                continue;
            }
            Marker m = (Marker) o;
            BitmapDescriptor icon = m.getIcon();
            Drawable d = icon.getBitmap() != null ? new BitmapDrawable(getResources(), icon.getBitmap())
                    : getContext().getDrawable(icon.getResourceId());
            double lng = status.target == null ? 0 : m.getPosition().longitude - status.target.longitude;
            // Latitude maps linearly here, with no Mercator stretch, so marker spacing away from
            // the equator differs from Baidu's map.
            double lat = status.target == null ? 0 : m.getPosition().latitude - status.target.latitude;
            int x = getWidth() / 2 + (int) (lng * perDegree);
            int y = getHeight() / 2 - (int) (lat * perDegree);
            d.setBounds(x - d.getIntrinsicWidth() / 2, y - d.getIntrinsicHeight(), x + d.getIntrinsicWidth() / 2, y);
            d.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public boolean isResumed() {
        return resumed;
    }
}
