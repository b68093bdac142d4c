/*
 * Binds a list of MainEntryModel entries into home entry cells and draws divider lines for a grid
 * where even positions have a right-hand neighbor. Tapping a cell sends the entry's event type,
 * event content and title to HomeActivity.executeFunc. drawAtIcon chooses whether the image fills
 * the icon view or the background view. An item with an empty title becomes a blank cell with both
 * images hidden and no click listener.
 */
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
 * 首页的功能入口gridview的adapter
 */
public class HomeEntryGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must be a HomeActivity, because the click listener casts it.
     */
    private Context context;

    private List<MainEntryModel> mDatas;

    /**
     * When true (the default) the image is put in imageViewIcon; when false it is put in
     * imageViewBg, and the other view is hidden.
     */
    private boolean drawAtIcon = true;

    public HomeEntryGridViewAdapter(Context context, List<MainEntryModel> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mDatas = datas;
    }

    public HomeEntryGridViewAdapter(Context context, List<MainEntryModel> datas, boolean drawAtIcon) {
        this(context, datas);
        this.drawAtIcon = drawAtIcon;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_home_entry_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesp = (TextView) convertView.findViewById(R.id.textViewDesp);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.imageViewBg = (ImageView) convertView.findViewById(R.id.imageViewBg);
            holder.lineBottom = (ImageView) convertView.findViewById(R.id.lineBottom);
            holder.lineRight = (ImageView) convertView.findViewById(R.id.lineRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below keeps this item.
        final MainEntryModel item = mDatas.get(position);
        // Items with an empty title are shown blank and get no click listener.
        if (StrUtil.isNotEmpty(item.getTitle())) {
            holder.textViewTitle.setText(item.getTitle());
            holder.textViewDesp.setText(item.getSubtitle());
            if (drawAtIcon) {
                holder.imageViewIcon.setImageResource(item.getIconResId());
                holder.imageViewIcon.setVisibility(View.VISIBLE);
                holder.imageViewBg.setVisibility(View.GONE);
            } else {
                holder.imageViewBg.setImageResource(item.getIconResId());
                holder.imageViewBg.setVisibility(View.VISIBLE);
                holder.imageViewIcon.setVisibility(View.GONE);
            }
            // Even positions show the right divider and odd positions hide it: positions 0 and 2
            // show it, positions 1 and 3 do not.
            holder.lineRight.setVisibility(position % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            // Example: with 6 items, positions 4 and 5 hide the bottom line and positions 0 to 3
            // show it.
            if (getCount() % 2 == 0) {
                // 底边线的处理，要根据总行数进行处理，在偶数的情况下，后两个不显示底边线
                holder.lineBottom.setVisibility(position < getCount() - 2 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Example: with 5 items, only position 4 hides the bottom line.
                holder.lineBottom.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                }
            });
        } else {
            holder.textViewTitle.setText("");
            holder.textViewDesp.setText("");
            // The images are hidden with GONE rather than cleared, so a later bind with a title
            // sets their visibility again.
            holder.imageViewIcon.setVisibility(View.GONE);
            holder.imageViewBg.setVisibility(View.GONE);
            // Removes any listener left on a recycled view so a blank cell cannot fire an earlier
            // item's action.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView textViewTitle, textViewDesp;
        private ImageView imageViewIcon, lineBottom, lineRight;
        private ImageView imageViewBg;
    }
}
