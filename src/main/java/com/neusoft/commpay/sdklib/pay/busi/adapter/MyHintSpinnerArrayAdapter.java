/*
 * Spinner adapter that shows each item's String.valueOf text in the platform's stock spinner
 * layouts, styling the closed spinner and the drop-down rows differently. It reports one item
 * fewer than the list holds, so the last item is never offered in the drop-down.
 */
package com.neusoft.commpay.sdklib.pay.busi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.neusoft.commpay.sdklib.R;

import java.util.List;

/**
 * 根据项目定制,最后一项不显示,也就是说只显示 getCount()-1个
 * 
 * @param <T>
 */
public class MyHintSpinnerArrayAdapter<T> extends ArrayAdapter<T> {

  
	private Context mContext;
    /**
     * The same list handed to the superclass. Both view methods read items from it by position.
     */
    private List<T> mStringArray;

    public MyHintSpinnerArrayAdapter(Context context, List<T> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
		mContext = context;
		mStringArray = objects;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
		// String.valueOf turns a null item into the text "null" instead of failing.
		String text = String.valueOf(mStringArray.get(position));
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(Color.DKGRAY);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        // Every style property is set on each call, so a recycled convertView never keeps settings
        // from an earlier position.
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
		String text = String.valueOf(mStringArray.get(position));
        tv.setText(text);
        tv.setTextSize(14);
		tv.setGravity(Gravity.RIGHT);
		tv.setSingleLine();//处理在spinner上显示太长时不显示末尾字符串,变成一行string,省略号等等情况
		tv.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));//省略号处于中间位置
        tv.setTextColor(mContext.getResources().getColor(R.color.black));
		
        return v;
    }

    /**
     * For a list of four items this returns 3, so only positions 0 to 2 are offered and the fourth
     * stays out of the drop-down.
     */
    @Override
    public int getCount() {
		//根据项目定制,最后一项不显示
        return super.getCount() - 1;
    }
}
