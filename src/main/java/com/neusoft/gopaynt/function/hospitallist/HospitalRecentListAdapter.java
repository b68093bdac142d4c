/*
 * Feeds a RecyclerView hospital picker that mixes two section titles with hospital rows, telling
 * them apart by each entity's display type. onBindViewHolder styles each row by type and marks the
 * hospital whose id matches selectHosId. getItemViewType maps the same types onto ITEM_TYPE
 * ordinals. Taps on hospital rows are not handled here; they are posted to the caller's Handler as
 * a message with what 1 and the entity under "data".
 */
package com.neusoft.gopaynt.function.hospitallist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

public class HospitalRecentListAdapter extends RecyclerView.Adapter<HospitalRecentListAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;

    private Context context;

    private List<HisHospitalEntity> list;

    /**
     * Null when built with the three-argument constructor, in which case no row shows the selected
     * mark.
     */
    private Long selectHosId;

    private RequestQueue queue;

    private ImageLoader imageLoader;

    /**
     * Receives every tap on a clickable row; it must be non-null before the first tap, since
     * jumpByIntent sends to it unconditionally.
     */
    private Handler handler;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private ImageView hospital_selected;
        private TextView hospital_name;

        public ViewHolder(View view) {
            super(view);
            layoutRoot = (CardView) view.findViewById(R.id.layoutRoot);
            hospital_selected = (ImageView) view.findViewById(R.id.hospital_selected);
            hospital_name = (TextView) view.findViewById(R.id.hospital_name);
        }
    }

    /**
     * selectHosId may be null, which has the same effect as the constructor without it.
     */
    public HospitalRecentListAdapter(Context context, List<HisHospitalEntity> list, Long selectHosId, Handler handler) {
        this.context = context;
        this.list = list;

        mLayoutInflater = LayoutInflater.from(context);
        this.selectHosId = selectHosId;
        this.handler = handler;

    }

    /**
     * 不带选中医院的构造
     *
     * @param context
     * @param list
     * @param handler
     */
    public HospitalRecentListAdapter(Context context, List<HisHospitalEntity> list, Handler handler) {
        this.context = context;
        this.list = list;

        mLayoutInflater = LayoutInflater.from(context);
        this.selectHosId = null;
        this.handler = handler;

    }

    @Override
    public HospitalRecentListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without adding the view twice.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_hospital_recent_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Every branch sets background, text color, check-mark visibility and text, so a recycled
     * holder never shows styling from a different row type.
     */
    @Override
    public void onBindViewHolder(final HospitalRecentListAdapter.ViewHolder holder, final int position) {
        final HisHospitalEntity doctor = this.list.get(position);
        int type = doctor.getDisplayType();
        // 1: 最近标题, 2: 最近医院, 3: 全部标题, 其他: 全部医院
        switch (type) {
            case 1:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color_gray));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.hospital_name.setText(R.string.activity_hospital_list_recent_item_title);
                // Title rows are made non-clickable; this is applied again after the listener
                // is set below, so titles are not passed to the handler.
                holder.layoutRoot.setClickable(false);
                break;
            case 2:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.main_text_color));
                holder.hospital_name.setText(doctor.getName());
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.layoutRoot.setClickable(true);
                break;
            case 3:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color_gray));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.hospital_name.setText(R.string.activity_hospital_list_title_default);
                holder.layoutRoot.setClickable(false);
                break;
            default:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.main_text_color));
                // With selectHosId 7, only an all-hospitals row whose id equals 7 shows the check
                // mark; recent rows (type 2) never show it, even for the same hospital.
                if (this.selectHosId != null && doctor.getId().equals(this.selectHosId)) {
                    holder.hospital_selected.setVisibility(View.VISIBLE);
                } else {
                    holder.hospital_selected.setVisibility(View.INVISIBLE);
                }
                holder.hospital_name.setText(doctor.getName());
                holder.layoutRoot.setClickable(true);
                break;
        }

        // Set for every row type; title rows are then made non-clickable again.
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpByIntent(doctor);
            }
        });
        holder.layoutRoot.setClickable(type != 1 && type != 3);
    }


    public enum ITEM_TYPE {
        ITEM_TYPE_RECENT_TITLE,
        ITEM_TYPE_RECENT,
        ITEM_TYPE_ALL_TITLE,
        ITEM_TYPE_ALL
    }

    /**
     * Types 1, 2 and 3 map to ordinals 0, 1 and 2, and any other value maps to 3; for example,
     * display type 4 or 0 both give view type 3. The view type does not change what
     * onCreateViewHolder inflates, since every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        HisHospitalEntity hospitalEntity = this.list.get(position);
        int type = hospitalEntity.getDisplayType();
        ITEM_TYPE item_type;
        switch (type) {
            case 1:
                item_type = ITEM_TYPE.ITEM_TYPE_RECENT_TITLE;
                break;
            case 2:
                item_type = ITEM_TYPE.ITEM_TYPE_RECENT;
                break;
            case 3:
                item_type = ITEM_TYPE.ITEM_TYPE_ALL_TITLE;
                break;
            default:
                item_type = ITEM_TYPE.ITEM_TYPE_ALL;
                break;
        }
        return item_type.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no bindings.
        return list == null ? 0 : this.list.size();
    }

    /**
     * A new Message and Bundle are built per tap; the entity is stored as Serializable, so the
     * receiver reads it back under the "data" key in a message whose what is 1.
     */
    private void jumpByIntent(HisHospitalEntity hisHospital) {

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", hisHospital);
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

}
