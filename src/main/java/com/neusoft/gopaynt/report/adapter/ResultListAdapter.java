/*
 * Fills a ListView with one row per CheckResultResponse: item name, result value, reference range
 * with unit, and an optional flag icon. A row is inflated only once, with its views cached in a
 * holder stored as the view's tag. Recycled rows reuse those cached views and are simply rebound
 * with the new entity's data.
 */
package com.neusoft.gopaynt.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.report.data.CheckResultResponse;

import java.util.List;

/**
 * 检验结果列表 Adapter
 */
public class ResultListAdapter extends BaseListAdapter<CheckResultResponse> {

    private Context context;

    public ResultListAdapter(Context context, List<CheckResultResponse> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflating only when convertView is null and keeping the holder in the tag avoids
        // repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_resultlist_item, null);

            holder = new ViewHolder();
            //获取实例
            holder.textViewName = (TextView)convertView.findViewById(R.id.textViewName);
            holder.textViewValue = (TextView)convertView.findViewById(R.id.textViewValue);
            holder.imageViewHighLow = (ImageView)convertView.findViewById(R.id.imageViewHighLow);
            holder.textViewBase = (TextView)convertView.findViewById(R.id.textViewBase);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Data
        CheckResultResponse entity = (CheckResultResponse)getList().get(position);
        holder.textViewName.setText(entity.getItemName());
        holder.textViewValue.setText(entity.getResult());
        // Range and unit are joined with one space; for example, range 3.5-5.5 and unit mmol/L
        // give "3.5-5.5 mmol/L", and a null part prints as the text null.
        holder.textViewBase.setText(entity.getRange()+" "+entity.getUnit());
        //正常异常标识 1高 2低 3危急
        if(entity.getNormalFlag().equals("1")){
            //显示图标
            holder.imageViewHighLow.setVisibility(View.VISIBLE);
            //设置高低
            holder.imageViewHighLow.setImageResource(R.drawable.ico_arrow_high);
        }else if(entity.getNormalFlag().equals("2")){
            //显示图标
            holder.imageViewHighLow.setVisibility(View.VISIBLE);
            //设置高低
            holder.imageViewHighLow.setImageResource(R.drawable.ico_arrow_low);
        }else if(entity.getNormalFlag().equals("3")){
            //显示图标
            holder.imageViewHighLow.setVisibility(View.VISIBLE);
            //设置危急图标
            holder.imageViewHighLow.setImageResource(R.drawable.ico_danger);
        }else{
            //正常时隐藏图标
            holder.imageViewHighLow.setVisibility(View.GONE);
        }

        // Every flag branch sets the icon's visibility, GONE included, because a recycled row may
        // still show the previous row's icon; normalFlag must be non-null, since equals is called
        // on it.
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay with an entity when the list changes.
        return position;
    }

    /**
     * One holder per inflated row, attached with setTag and read back with getTag.
     */
    private class ViewHolder {
        private TextView textViewName;
        private TextView textViewValue;
        private ImageView imageViewHighLow;
        private TextView textViewBase;
    }
}
