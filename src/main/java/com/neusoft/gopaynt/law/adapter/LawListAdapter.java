/*
 * Shows policy items as list rows with a title and a publish date formatted by
 * DateUtil.dateFormatYMD. Tapping a row opens LawDetailActivity with that item. getView reuses
 * recycled row views: each new view stores a ViewHolder in its tag so its text views are looked up
 * only once.
 */
package com.neusoft.gopaynt.law.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.law.LawDetailActivity;
import com.neusoft.gopaynt.law.data.SiPoliciesDto;

import java.util.List;

public class LawListAdapter extends BaseListAdapter<SiPoliciesDto> {

	private Context context;

	public LawListAdapter(Context mContext, List<SiPoliciesDto> mList) {
		super(mContext, mList);
		context = mContext;
	}

	/**
	 * Sends the whole item to the detail screen under the extra key "SiPoliciesDto", using the
	 * Context passed to the constructor.
	 */
	private void jumpByIntent(SiPoliciesDto item) {
		Intent intent = new Intent();
		intent.setClass(context, LawDetailActivity.class);
		intent.putExtra("SiPoliciesDto", item);
		context.startActivity(intent);
	}


	private class ViewHolder {
		private TextView textViewName;
		private TextView textViewDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A view is inflated only when the list has no recycled one to give; otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {

			convertView = getmInflater().inflate(R.layout.view_lawlist_item,
					null);

			viewHolder = new ViewHolder();
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.textViewName);
			viewHolder.textViewDate = (TextView) convertView
					.findViewById(R.id.textViewDate);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SiPoliciesDto item = (SiPoliciesDto) getList().get(position);
		viewHolder.textViewName.setText(item.getTitle());
		viewHolder.textViewDate.setText(DateUtil.getStringByFormat(item.getPublishDate(),DateUtil.dateFormatYMD));

		// A new listener is set on every call, so a recycled row opens the item it shows now
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpByIntent(item);
			}
		});


		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids follow the list order.
		return position;
	}

}
