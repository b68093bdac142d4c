/*
 * Binds one RecyclerView row per AreaDrugStoreResponse, taking drug, store and price fields from
 * its SiExtEntity and the distance from its GDQueryTableResult. onCreateViewHolder inflates the
 * row and onBindViewHolder fills it. Tapping a row opens StoreMapActivity with the whole response
 * passed as the "item" extra. The constructor's context builds the inflater field and also starts
 * that activity, so it must be able to start activities, such as an Activity.
 */
package com.neusoft.gopaynt.drugcompare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.drugcompare.StoreMapActivity;
import com.neusoft.gopaynt.drugcompare.data.AreaDrugStoreResponse;
import com.neusoft.gopaynt.drugcompare.data.GDQueryTableResult;
import com.neusoft.gopaynt.drugcompare.data.SiExtEntity;

import java.util.List;

public class StoreDrugCompareListAdapter extends RecyclerView.Adapter<StoreDrugCompareListAdapter.ViewHolder> {

    private Context context;
    private List<AreaDrugStoreResponse> list;
    /**
     * Built in the constructor from the given context, while onCreateViewHolder inflates with the
     * parent's context instead.
     */
    private final LayoutInflater mLayoutInflater;


    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can attach the row's click listener to the whole row.
         */
        private View itemView;
        private TextView storeNameTV;
        private TextView drugNameTV;
        private TextView priceTV;
        private TextView distanceTV;
        private TextView drugformTV;
        private TextView specTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            storeNameTV = (TextView)itemView.findViewById(R.id.storeNameTV);
            drugNameTV = (TextView)itemView.findViewById(R.id.drugNameTV);
            priceTV = (TextView)itemView.findViewById(R.id.priceTV);
            distanceTV = (TextView)itemView.findViewById(R.id.distanceTV);
            drugformTV = (TextView)itemView.findViewById(R.id.drugformTV);
            specTV = (TextView)itemView.findViewById(R.id.specTV);
        }
    }

    public StoreDrugCompareListAdapter(Context context, List<AreaDrugStoreResponse> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public StoreDrugCompareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_storedrugcompare_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both nested objects are used without null checks, so every response in the list needs a
        // SiExtEntity and a GDQueryTableResult.
        final AreaDrugStoreResponse areaDrugStoreResponse = list.get(position);
        SiExtEntity siExtEntity = areaDrugStoreResponse.getSiExtEntity();
        GDQueryTableResult gdQueryTableResult = areaDrugStoreResponse.getGdResult();
        holder.storeNameTV.setText(siExtEntity.getExt2());
        holder.drugNameTV.setText(siExtEntity.getExt4());
        holder.priceTV.setText("￥" + siExtEntity.getExt8());
        // An empty or "0" distance shows the unknown-distance text. Any other value is wrapped as
        // metres, so "350" is shown as the distance label with 350 and the metre unit.
        if(StrUtil.isEmpty(gdQueryTableResult.getDistance())||"0".equals(gdQueryTableResult.getDistance())) {

            holder.distanceTV.setText("距离未知");
        }else{

            holder.distanceTV.setText("距离" + gdQueryTableResult.getDistance() + "米");
        }
        holder.drugformTV.setText(siExtEntity.getExt6());
        holder.specTV.setText(siExtEntity.getExt7());
        // The listener is replaced on each bind and captures this position's final response. A
        // recycled holder therefore opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpByIntent(areaDrugStoreResponse);

            }
        });
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested and onBindViewHolder is never
        // called on it.
        return list == null ? 0 : list.size();
    }

    private void jumpByIntent(AreaDrugStoreResponse areaDrugStoreResponse){
        Intent intent = new Intent();
        intent.setClass(context, StoreMapActivity.class);
        // The response travels as a Serializable extra. Java serialization then needs its nested
        // SiExtEntity and GDQueryTableResult to be serializable as well.
        intent.putExtra("item", areaDrugStoreResponse);
        context.startActivity(intent);
    }
}
