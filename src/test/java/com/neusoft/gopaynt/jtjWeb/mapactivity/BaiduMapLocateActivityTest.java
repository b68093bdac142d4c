/*
 * Opens the map locate screen with the extras as the page bridge sends them, with the coordinates
 * as strings. It checks for a single marker at that spot, a geo intent for navigation and a tel
 * intent for calling. A second screen given only a name shows no marker and refuses to navigate.
 */
package com.neusoft.gopaynt.jtjWeb.mapactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.neusoft.gopaynt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapLocateActivityTest {

    @Test
    public void anInstitutionIsMarkedOnTheMapShownOnTheMapAppAndCalledAndWithoutAPlaceNothingOpens() {
        BaiduMapLocateActivity a = Robolectric.buildActivity(BaiduMapLocateActivity.class, new Intent()
                .putExtra("longitude", "120.89").putExtra("latitude", "31.98")
                .putExtra("institutionName", "南通市第一人民医院").putExtra("tel", "0513-85061234")).setup().get(); // as the H5 bridge sends them
        assertEquals("南通市第一人民医院", ((TextView) a.findViewById(R.id.textViewName)).getText().toString());
        // The map holds exactly one overlay, the institution's marker.
        List<Overlay> shown = ((MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays();
        assertEquals(1, shown.size());
        Marker marker = (Marker) shown.get(0);
        // The latitude extra becomes the marker's latitude and the longitude extra its longitude,
        // both parsed from strings; the 1e-9 tolerance allows only for parsing noise.
        assertEquals(31.98, marker.getPosition().latitude, 1e-9);
        assertEquals(120.89, marker.getPosition().longitude, 1e-9);
        assertEquals("南通市第一人民医院", marker.getTitle());
        a.findViewById(R.id.buttonNavigate).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI puts latitude before longitude, both in the path and in the q query, and the
        // query ends with an encoded label in parentheses.
        assertEquals("geo:31.98,120.89?q=31.98,120.89(%E5%8D%97%E9%80%9A%E5%B8%82%E7%AC%AC%E4%B8%80%E4%BA%BA%E6%B0%91%E5%8C%BB%E9%99%A2)", map.getData().toString());
        a.findViewById(R.id.buttonCall).performClick();
        // The tel extra passes into the tel: URI unchanged, dash included.
        assertEquals("tel:0513-85061234", shadowOf(a).getNextStartedActivity().getData().toString());

        BaiduMapLocateActivity none = Robolectric.buildActivity(BaiduMapLocateActivity.class, new Intent()
                .putExtra("institutionName", "某药店")).setup().get();
        // Without coordinate extras, no marker is added.
        assertTrue(((MapView) none.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
        none.findViewById(R.id.buttonNavigate).performClick();
        assertEquals(none.getString(R.string.map_locate_no_location), ShadowToast.getTextOfLatestToast());
        // Navigating with no place only shows the toast and starts nothing.
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }
}
