/*
 * Grid adapter for editing home entries: each cell shows an entry's icon and title with a delete
 * badge when it is checked and an add badge when it is not. Tapping a cell toggles the checked
 * flag and tells the hosting DiyMainEntryActivity to add or remove the entry, with a limit on the
 * number of entries in the activity's edit list. As a sticky-header adapter it gives each position
 * a header id and a header view whose text is the item's domains. The context passed in must be a
 * DiyMainEntryActivity, because the click handler casts it.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.stickyheadergridview.StickyGridHeadersSimpleAdapter;
import com.neusoft.gopaynt.home.DiyMainEntryActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.List;

public class EditStickyHeaderGridAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

    /**
     * Must be a DiyMainEntryActivity; the click listener casts it to reach addEntry, removeEntry
     * and getEditEntryList.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * One flat list; section grouping comes from each item's headerId.
     */
    private List<MainEntryModel> hasHeaderIdList;

    public EditStickyHeaderGridAdapter(Context context, List<MainEntryModel> hasHeaderIdList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasHeaderIdList = hasHeaderIdList;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the list items carry no ids of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_drag_girdview_item,
                    parent, false);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
            holder.addImg = (ImageView) convertView.findViewById(R.id.add_img);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.container = convertView.findViewById(R.id.item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MainEntryModel item = hasHeaderIdList.get(position);
        // Both badges are set on every bind because convertView may be recycled from an item in
        // the other state.
        if (item.isChecked()) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.GONE);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
            holder.addImg.setVisibility(View.VISIBLE);
        }
        holder.iconImg.setImageResource(item.getIconResId());
        holder.nameTv.setText(item.getTitle());

        // The background is reset on every bind so a recycled cell does not keep an earlier color.
        holder.container.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isChecked()) {
                    // The flag is cleared before the activity is told, so the item is already
                    // unchecked when removeEntry runs.
                    item.setChecked(false);
                    ((DiyMainEntryActivity) context).removeEntry(item);
                } else {
                    // Limit: when the activity's edit list already holds 16 or more entries, the
                    // add is rejected with a toast and the item stays unchecked without a redraw.
                    if (((DiyMainEntryActivity) context).getEditEntryList().size() >= 16) {
                        Toast.makeText(context, context.getString(R.string.activity_diy_entry_err_full), Toast.LENGTH_LONG).show();
                        return;
                    }
                    item.setChecked(true);
                    ((DiyMainEntryActivity) context).addEntry(item);
                }
                // Redraws every cell so the badge of the tapped item changes.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_diy_total_list_header, parent, false);
            holder.textViewHeader = (TextView) convertView.findViewById(R.id.textViewHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text comes from the item at the given position.
        holder.textViewHeader.setText(hasHeaderIdList.get(position).getDomains());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Grouping is keyed on this id, so all items of one section must carry the same headerId.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    private static class HeaderViewHolder {
        private TextView textViewHeader;
    }

    private static class ViewHolder {
        private ImageView deleteImg;
        private ImageView addImg;
        private ImageView iconImg;
        private TextView nameTv;
        private View container;
    }
}
