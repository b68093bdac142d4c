package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.List;

/**
 * 首页功能菜单的一页：第 page 页的 pageSize 个条目（空标题的条目为占位）；点击交给 HomeActivity.executeFunc（context 须为 HomeActivity）
 */
public class HomeMenuGridViewAdapter extends BaseAdapter {

    private final Context context;

    private final List<MainEntryModel> mDatas;

    public HomeMenuGridViewAdapter(Context context, List<MainEntryModel> datas, int page, int pageSize) {
        this.context = context;
        this.mDatas = datas.subList(Math.min(page * pageSize, datas.size()), Math.min((page + 1) * pageSize, datas.size()));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_entry_gridview_item2, parent, false);
        }
        final MainEntryModel item = mDatas.get(position);
        TextView textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
        TextView textViewDesp = (TextView) convertView.findViewById(R.id.textViewDesp);
        ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
        if (StrUtil.isEmpty(item.getTitle())) {
            textViewTitle.setText("");
            textViewDesp.setText("");
            imageViewIcon.setImageDrawable(null);
            convertView.setOnClickListener(null);
            return convertView;
        }
        textViewTitle.setText(item.getTitle());
        textViewDesp.setText(item.getSubtitle());
        imageViewIcon.setImageResource(item.getIconResId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                }
            }
        });
        return convertView;
    }
}
