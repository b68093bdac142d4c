/*
 * Shows one place on a Baidu map from four string extras and lists its name, phone number and
 * coordinates as text. Two buttons hand off to a map app or to the phone dialler. onCreate runs
 * initView before initData because initData writes into the views that initView looks up.
 * initEvent then wires the two buttons, which read the stored fields at click time. The MapView's
 * own lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.neusoft.gopaynt.jtjWeb.mapactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 机构位置：在百度地图上标出机构，显示名称、电话与经纬度（"institutionName"、"tel"、"longitude"、"latitude"），
 * 可交给地图应用导航或拨打电话。
 */
public class BaiduMapLocateActivity extends SiActivity {

    private MapView mapView;
    private TextView textViewName;
    private TextView textViewTel;
    private TextView textViewLocation;
    private Button buttonNavigate;
    private Button buttonCall;

    /**
     * These are the raw extras, and any of them may be null; the coordinates are parsed only when
     * both are non-empty.
     */
    private String name;
    private String tel;
    private String longitude;
    private String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_locate);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.bmapView);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTel = (TextView) findViewById(R.id.textViewTel);
        textViewLocation = (TextView) findViewById(R.id.textViewLocation);
        buttonNavigate = (Button) findViewById(R.id.buttonNavigate);
        buttonCall = (Button) findViewById(R.id.buttonCall);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("institutionName");
        tel = intent.getStringExtra("tel");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, StrUtil.isNotEmpty(name) ? name : getString(R.string.map_locate_title));
        textViewName.setText(name);
        textViewTel.setText(tel);
        // Latitude comes first, e.g. "32.0,120.9"; a missing extra appears as the text "null"
        // through string concatenation.
        textViewLocation.setText(latitude + "," + longitude);
        // The button is hidden when there is no number, so the dial listener is only reachable
        // when tel is non-empty.
        buttonCall.setVisibility(StrUtil.isNotEmpty(tel) ? View.VISIBLE : View.GONE);
        if (StrUtil.isNotEmpty(latitude) && StrUtil.isNotEmpty(longitude)) {
            // Baidu's LatLng takes latitude first, then longitude.
            LatLng place = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            BaiduMap map = mapView.getMap();
            // Zoom level 16 is applied first, then the map is centred on the place, then one
            // marker titled with the name is added.
            map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(place));
            map.addOverlay(new MarkerOptions().position(place).title(name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_loc_blue)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // This is the reverse of resume and pause: the map is released before the activity's own
        // teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initEvent() {
        buttonNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here because the navigate button stays visible even when there are
                // no coordinates.
                if (StrUtil.isEmpty(latitude) || StrUtil.isEmpty(longitude)) {
                    Toast.makeText(BaiduMapLocateActivity.this, R.string.map_locate_no_location, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds a standard geo URI, e.g. latitude 32.0, longitude 120.9 and name A give
                // geo:32.0,120.9?q=32.0,120.9(A). The name is URI-encoded so spaces and Chinese
                // text survive, and the label is dropped when the name is empty.
                Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                        + (StrUtil.isNotEmpty(name) ? "(" + Uri.encode(name) + ")" : ""));
                try {
                    // startActivity throws ActivityNotFoundException when no app handles geo URIs;
                    // the catch turns that into a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BaiduMapLocateActivity.this, R.string.map_locate_no_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialler with the number filled in, so no call
                // permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });
    }
}
