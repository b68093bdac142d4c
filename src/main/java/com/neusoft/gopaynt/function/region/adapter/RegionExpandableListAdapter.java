/*
 * Feeds a two-level expandable list: groups come from provinceList and children from cityList, and
 * each row shows the entry's name. The children of group i are read from cityList at index i, so
 * both lists must line up by position and have the same outer length. Both view methods reuse
 * recycled rows by keeping a holder in the view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.neusoft.gopaynt.function.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.region.data.GB2260Data;
import com.neusoft.gopaynt.core.adapter.NBaseExpandableListAdapter;

import java.util.List;

public class RegionExpandableListAdapter extends NBaseExpandableListAdapter<GB2260Data, GB2260Data> {
    
    private LayoutInflater inflater;
    private Context context;
    private List<GB2260Data> provinceList;
    private List<List<GB2260Data>> cityList;
    
    /**
     * Also keeps its own references to both lists, which getGroupView and getChildView read
     * directly by position.
     */
    public RegionExpandableListAdapter(Context context, List<GB2260Data> provinceList, List<List<GB2260Data>> cityList) {
        super(context, provinceList, cityList);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.provinceList = provinceList;
        this.cityList = cityList;
    }
    
    private class ProvinceHolder {
        TextView textViewProvince;
    }
    
    private class CityHolder {
        TextView textViewCity;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProvinceHolder provinceHolder = null;
        if (convertView == null) {
            provinceHolder = new ProvinceHolder();
            convertView = inflater.inflate(R.layout.view_region_item_province, null);
            provinceHolder.textViewProvince = (TextView) convertView.findViewById(R.id.textViewProvince);
            convertView.setTag(provinceHolder);
        } else {
            provinceHolder = (ProvinceHolder) convertView.getTag();
        }
        provinceHolder.textViewProvince.setText(provinceList.get(groupPosition).getName());
        return convertView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        CityHolder cityHolder = null;
        if (convertView == null) {
            cityHolder = new CityHolder();
            convertView = inflater.inflate(R.layout.view_region_item_city, null);
            cityHolder.textViewCity = (TextView) convertView.findViewById(R.id.textViewCity);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityHolder) convertView.getTag();
        }
        // Looks up the child in two steps, first the group's city list and then the entry within
        // it; for example, group 2, child 0 reads cityList.get(2).get(0).
        cityHolder.textViewCity.setText(cityList.get(groupPosition).get(childPosition).getName());
        return convertView;
    }
}
