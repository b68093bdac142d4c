/*
 * Spinner adapter that shows each item's String.valueOf text. The closed spinner gets a 14sp,
 * right-aligned, single-line black label with the middle elided, and the drop-down rows get a 15sp
 * dark gray label; both reuse convertView when one is given.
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

public class MySpinnerArrayAdapter<T> extends ArrayAdapter<T> {
	private Context mContext;
	/**
	 * The list passed to the superclass, read by position in both view methods.
	 */
	private List<T> mStringArray;

	public MySpinnerArrayAdapter(Context context, List<T> objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		mContext = context;
		mStringArray = objects;
		
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View view;
		// A new row is inflated only when there is no recycled view. Text and style are reset on
		// every call, so a reused row shows no stale state.
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		TextView tv_item = (TextView) view.findViewById(android.R.id.text1);
		String text = String.valueOf(mStringArray.get(position));
		tv_item.setText(text);
		tv_item.setTextSize(15);
		tv_item.setTextColor(Color.DKGRAY);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView tv_item = (TextView) view.findViewById(android.R.id.text1);
		String text = String.valueOf(mStringArray.get(position));
		tv_item.setText(text);
		tv_item.setTextSize(14);
		tv_item.setGravity(Gravity.RIGHT);
		tv_item.setSingleLine();//处理在spinner上显示太长时不显示末尾字符串,变成一行string,省略号等等情况
		tv_item.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));//省略号处于中间位置
		// This colour comes from the library's resources, while the drop-down uses the fixed
		// Color.DKGRAY.
		tv_item.setTextColor(mContext.getResources().getColor(R.color.black));
		return view;
	}
}
