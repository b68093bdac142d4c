/*
 * Fills one list row per SiExtEntity with store name, drug name, price, dosage form and
 * specification. Recycled rows are reused through a ViewHolder kept as the view's tag. Each row's
 * entity is read from the list given to the constructor.
 */
package com.neusoft.gopaynt.drugcompare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.drugcompare.data.SiExtEntity;

import java.util.List;

public class DrugCompareNoMapAdapter extends BaseListAdapter<SiExtEntity> {
    private Context context;
    /**
     * getView reads rows from this field rather than from the base class, so it must hold the
     * entries the list is meant to show.
     */
    private List<SiExtEntity> list;


    public DrugCompareNoMapAdapter(Context context, List<SiExtEntity> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled convertView already
        // carries its holder in the tag set below, which saves repeating findViewById on every
        // scroll.
        if (convertView == null) {

            convertView = this.getmInflater().inflate(R.layout.view_drugcompare_nomap_item, null);
            viewHolder = new ViewHolder();
            viewHolder.storeNameTV = (TextView)convertView.findViewById(R.id.storeNameTV);
            viewHolder.drugNameTV = (TextView)convertView.findViewById(R.id.drugNameTV);
            viewHolder.priceTV = (TextView)convertView.findViewById(R.id.priceTV);
            viewHolder.drugformTV = (TextView)convertView.findViewById(R.id.drugformTV);
            viewHolder.specTV = (TextView)convertView.findViewById(R.id.specTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SiExtEntity siExtEntity = list.get(position);
        viewHolder.storeNameTV.setText(siExtEntity.getExt2());
        viewHolder.drugNameTV.setText(siExtEntity.getExt4());
        // The price is shown with a yuan sign in front, so an ext8 of "12.5" is displayed as
        // "￥12.5".
        viewHolder.priceTV.setText("￥" + siExtEntity.getExt8());
        viewHolder.drugformTV.setText(siExtEntity.getExt6());
        viewHolder.specTV.setText(siExtEntity.getExt7());
        return convertView;
    }

    private class ViewHolder {
        private TextView storeNameTV;
        private TextView drugNameTV;
        private TextView priceTV;
        private TextView drugformTV;
        private TextView specTV;
    }
}
