/*
 * Abstract base for map markers, generic over a map type T and a marker type D. Subclasses build,
 * add and remove markers, while this class holds the context, map, position and an optional click
 * listener, and builds and fills an info-window view. initInfoWindow must run before any
 * setInfoWindowView call, because the setters fill the holder it creates, and getInfoWindowView
 * returns that same holder. The info-window code casts the context to an Activity.
 */
package com.neusoft.gopaynt.base.lbs.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.base.lbs.data.NLatLng;

import java.util.List;

public abstract class BaseMarker<T, D> {

    protected D marker;

    /**
     * Views taken from the inflated info-window layout; iconView and contentView stay null when
     * their resource ids were passed as -1 or lower.
     */
    public class InfoWindowViewHolder {

        public View totalView;


        public TextView titleView;
        public ImageView iconView;
        public TextView contentView;


    }

    protected Context context;

    protected T map;

    protected NLatLng latLng;

    protected List<NLatLng> latLngList;

    protected List<D> markerList;

    /**
     * Set by initInfoWindow and read by the setters and by subclasses; it stays null until
     * initInfoWindow runs.
     */
    protected BaseMarker<T, D>.InfoWindowViewHolder infoWindowView;

    protected MarkerOnClickListener markerOnClickListener;


    public BaseMarker(Context context, T map, NLatLng latLng) {

        this.context = context;

        this.map = map;

        this.latLng = latLng;
    }

    public BaseMarker(Context context, T map, NLatLng latLng, MarkerOnClickListener markerOnClickListener) {

        this.context = context;

        this.map = map;

        this.latLng = latLng;

        this.markerOnClickListener = markerOnClickListener;
    }

    protected abstract void initMaker(int zIndex, int iconId);

    protected abstract D addMaker(NLatLng latLng);

    protected abstract void clearMaker(D marker);

    protected abstract void clearAllMaker();

    /**
     * A resource id of -1 or lower means "absent". A missing layout or title throws, while a
     * missing icon or content leaves that view null. For example, totalViewId = -1 throws before
     * the title is checked, and content = -1 returns a holder whose contentView is null.
     */
    protected BaseMarker<T, D>.InfoWindowViewHolder initInfoWindow(int totalViewId, int title, String titleText, int icon, int iconId,
                                                                    int content, String contentText) throws Exception {

        infoWindowView = new InfoWindowViewHolder();

        if (totalViewId > -1) {

            // The context must be an Activity, otherwise the cast throws ClassCastException; the
            // layout is inflated with no parent.
            infoWindowView.totalView = ((Activity) context).getLayoutInflater().inflate(totalViewId, null);

        } else {

            throw new Exception("Error No InfoWindow Res!");
        }


        if (title > -1) {
            infoWindowView.titleView = infoWindowView.totalView.findViewById(title);

        } else {

            throw new Exception("Error No InfoWindow Title Res!");
        }

        if (icon > -1) {

            // The icon flag is tested, but the view is looked up by iconId.
            infoWindowView.iconView = (ImageView)infoWindowView.totalView.findViewById(iconId);

            infoWindowView.iconView.setVisibility(View.VISIBLE);

        }else{

            infoWindowView.iconView = null;
        }

        if (content > -1) {

            infoWindowView.contentView = infoWindowView.totalView.findViewById(content);

            infoWindowView.contentView.setVisibility(View.VISIBLE);

        }else{

            infoWindowView.contentView = null;
        }

        return infoWindowView;
    }

    /**
     * Sets only the title; it throws when the holder is null, which happens if initInfoWindow was
     * never called.
     */
    protected void setInfoWindowView(BaseMarker<T, D>.InfoWindowViewHolder infoWindowView, String title) throws Exception {

        if (infoWindowView != null) {

            infoWindowView.titleView.setText(title);
        }else{

            throw new Exception("Error No InfoWindow View!");
        }
    }

    protected void setInfoWindowView(BaseMarker<T, D>.InfoWindowViewHolder infoWindowView, String title, String content) throws Exception {

        if (infoWindowView != null) {

            infoWindowView.titleView.setText(title);
        }else{

            throw new Exception("Error No InfoWindow View!");
        }


        // The title has already been set when this check runs, so a missing content view throws
        // after partly updating the window.
        if (infoWindowView.contentView != null) {

            infoWindowView.contentView.setText(content);

            infoWindowView.contentView.setVisibility(View.VISIBLE);

        }else{

                throw new Exception("Error No InfoWindow Content Res!");

        }
    }

    /**
     * Fills title, content and icon in that order and throws at the first missing piece, leaving
     * the earlier texts already set.
     */
    protected void setInfoWindowView(BaseMarker<T, D>.InfoWindowViewHolder infoWindowView, String title, String content, int iconId) throws Exception {

        if (infoWindowView != null) {

            infoWindowView.titleView.setText(title);
        }else{

            throw new Exception("Error No InfoWindow View!");
        }


        if (infoWindowView.contentView != null) {

            infoWindowView.contentView.setText(content);

            infoWindowView.contentView.setVisibility(View.VISIBLE);

        }else{

            throw new Exception("Error No InfoWindow Content Res!");

        }



        if (infoWindowView.iconView != null) {

            infoWindowView.iconView.setImageResource(iconId);

            infoWindowView.iconView.setVisibility(View.VISIBLE);

        } else {

            throw new Exception("Error No InfoWindow Icon Res!");
        }
    }

    protected BaseMarker<T, D>.InfoWindowViewHolder getInfoWindowView() {

        return infoWindowView;
    }
}
