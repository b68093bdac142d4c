/*
 * Baidu Map implementation of BaseMarker. initMaker builds marker options from the position given
 * to the constructor, and addMaker adds them to the map and, when a listener was given, installs a
 * click handler. The setInfoWindow variants fill the inherited holder and wrap its view in a Baidu
 * InfoWindow. Call initMaker before addMaker, and initInfoWindow before any setInfoWindow.
 */
package com.neusoft.gopaynt.base.lbs.bd;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.neusoft.gopaynt.base.lbs.base.BaseMarker;
import com.neusoft.gopaynt.base.lbs.base.InfoWindowOnClickListener;
import com.neusoft.gopaynt.base.lbs.base.MarkerOnClickListener;
import com.neusoft.gopaynt.base.lbs.data.NLatLng;

public class NBDMarker extends BaseMarker<BaiduMap, Marker> {

    /**
     * Built by initMaker and reused by each addMaker call.
     */
    private OverlayOptions overlayOptions;

    /**
     * Holds the most recently built InfoWindow; each click callback reads this field, so it
     * reports the latest window.
     */
    private InfoWindow infoWindow;

    public NBDMarker(Context context, BaiduMap map, NLatLng latLng){
        super(context, map, latLng);
    }

    public NBDMarker(Context context, BaiduMap map, NLatLng latLng, MarkerOnClickListener markerOnClickListener){
        super(context, map, latLng, markerOnClickListener);
    }

    @Override
    protected void initMaker(int zIndex, int iconId) {

        // Uses the constructor's latLng and draws the icon from a drawable resource id; the marker
        // cannot be dragged.
        overlayOptions = new MarkerOptions().position(this.latLng.getBDLatLng())

                .icon(BitmapDescriptorFactory.fromResource(iconId))

                .zIndex(zIndex).draggable(false);
    }

    @Override
    protected Marker addMaker(NLatLng latLng) {

        // Adds the options from initMaker, so initMaker must run first; the result is also stored
        // in the inherited marker field.
        marker = (Marker) map.addOverlay(overlayOptions);

        if (markerOnClickListener != null) {

            // The handler is set on the whole map, so it fires for whichever marker is clicked
            // there and passes that marker; returning true marks the click as handled.
            map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {

                    markerOnClickListener.OnMarkerClick(marker);

                    return true;
                }
            });
        }

        return marker;
    }

    @Override
    protected void clearMaker(Marker marker) {
        // Removes only this one overlay from the map.
        marker.remove();
    }

    @Override
    protected void clearAllMaker() {
        // Clears every overlay on the map, not only the markers created through this class.
        map.clear();
    }


    /**
     * Throws if initInfoWindow was not called first. The view is turned into a bitmap at this
     * point, so later text changes appear only after another setInfoWindow call.
     */
    protected InfoWindow setInfoWindow(String title, final InfoWindowOnClickListener infoWindowOnClickListener) throws Exception {

        setInfoWindowView(infoWindowView, title);

        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView), latLng.getBDLatLng(), -47, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                infoWindowOnClickListener.OnInfoWindowClick(infoWindow);

            }
        });

        return infoWindow;
    }

    protected InfoWindow setInfoWindow(String title, String content, final InfoWindowOnClickListener infoWindowOnClickListener) throws Exception {

        // Also throws when the holder was built without a content view.
        setInfoWindowView(infoWindowView, title, content);

        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView), latLng.getBDLatLng(), -47, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                infoWindowOnClickListener.OnInfoWindowClick(infoWindow);
            }
        });

        return infoWindow;
    }

    protected InfoWindow setInfoWindow(String title, String content, int iconId, final InfoWindowOnClickListener infoWindowOnClickListener) throws Exception {

        // Also throws when the holder lacks a content view or an icon view.
        setInfoWindowView(infoWindowView, title, content, iconId);

        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView), latLng.getBDLatLng(), -47, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                infoWindowOnClickListener.OnInfoWindowClick(infoWindow);
            }
        });

        return infoWindow;
    }


}
