/*
 * Feeds the home screen's sticky-header grid: each MainEntryModel becomes a tile, and the item at
 * each position also supplies the header text (its domains) and header id. Tile clicks and the DIY
 * controls cast the context to HomeActivity, so the adapter only works inside that activity. Only
 * the header at position 0 shows the DIY bar, which previews icons from HomeActivity's DIY list.
 * Tapping it passes through LoginManager.run, which opens DiyMainEntryActivity with the DIY list
 * and with the full entry list after the matching entries are marked as checked.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.stickyheadergridview.StickyGridHeadersSimpleAdapter;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.home.DiyMainEntryActivity;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.io.Serializable;
import java.util.List;

/**
 * 首页headgridview
 */

public class HomeStickyHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Every entry in this list is both a grid tile and the source of its header's text and id; the
     * list must not be null.
     */
    private List<MainEntryModel> hasHeaderIdList;

    public HomeStickyHeaderGridAdapter(Context context, List<MainEntryModel> hasHeaderIdList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasHeaderIdList = hasHeaderIdList;
    }

    @Override
    public int getCount() {
        return this.hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The inflated view keeps its ViewHolder in its tag so a recycled view skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_home_entry_gridview_item2, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesp = (TextView) convertView.findViewById(R.id.textViewDesp);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MainEntryModel item = hasHeaderIdList.get(position);
        holder.textViewTitle.setText(item.getTitle());
        holder.textViewDesp.setText(item.getSubtitle());
        holder.imageViewIcon.setImageResource(item.getIconResId());

        // The listener is replaced on each call so a recycled view acts for the entry now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //政策入口特殊处理
                if (context.getString(R.string.main_entry_policy).equals(item.getTitle())) {
                    ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), context.getString(R.string.main_entry_policy) + context.getString(R.string.main_entry_policy_desp));
                } else {
                    ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_home_service_list_header, parent, false);
            holder.textViewHeader = (TextView) convertView.findViewById(R.id.textViewHeader);
            holder.layoutDiy = (RelativeLayout) convertView.findViewById(R.id.layoutDiy);
            holder.layoutDiyContent = (LinearLayout) convertView.findViewById(R.id.layoutDiyContent);
            holder.buttonDiy = (Button) convertView.findViewById(R.id.buttonDiy);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as the entry's domain
        String domain = hasHeaderIdList.get(position).getDomains();
        holder.textViewHeader.setText(domain);

        //set DIY
        if (position == 0) {
            holder.layoutDiy.setVisibility(View.VISIBLE);
            // A recycled header still holds the icons from the last bind, so they are cleared
            // before new ones are added.
            holder.layoutDiyContent.removeAllViews();
            List<MainEntryModel> diyEntryList = ((HomeActivity) context).getDiyEntryList();
            if (diyEntryList != null) {
                // The density turns dp into pixels: at 2.0, each 30dp icon becomes 60px with a
                // 20px left margin.
                float densityScale = context.getResources().getDisplayMetrics().density;

                // The preview draws at most five icons.
                int drawableWidth = diyEntryList.size() > 5 ?
                        5 : diyEntryList.size() - 1;

                for (int i = 0; i < drawableWidth; i++) {
                    MainEntryModel model = diyEntryList.get(i);
                    ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) (30.0F * densityScale),
                            (int) (30.0F * densityScale));
                    lp.setMargins((int) (10.0F * densityScale), 0, 0, 0);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(model.getIconResId());
                    holder.layoutDiyContent.addView(imageView);
                }
            }
            // The bar and its button both lead to the same DIY screen.
            holder.layoutDiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDiy();
                }
            });
            holder.buttonDiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDiy();
                }
            });
        } else {
            holder.layoutDiy.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id comes straight from the entry at this position, matching the header text
        // getHeaderView builds for it.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    private class ViewHolder {
        private TextView textViewTitle; // 标题
        private TextView textViewDesp; // 子标题
        private ImageView imageViewIcon; // 图标
    }

    /**
     * This holder caches the header's views, including the DIY bar, its icon row and its button.
     */
    private class HeaderViewHolder {
        private TextView textViewHeader;
        private RelativeLayout layoutDiy;
        private LinearLayout layoutDiyContent;
        private Button buttonDiy;
    }

    /**
     * The screen opens inside a LoginAgent passed to LoginManager.run, and HomeActivity receives
     * its result under request code 12.
     */
    private void jumpToDiy() {
        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent = new Intent();
                intent.setClass(context, DiyMainEntryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diyEntryList", (Serializable) ((HomeActivity) context).getDiyEntryList());
                bundle.putSerializable("totalEntryList", (Serializable) getBindedList());
                intent.putExtras(bundle);
                ((HomeActivity) context).startActivityForResult(intent, 12);
            }
        });
    }

    /**
     * 标记已选的功能并返回全部功能列表
     */
    private List<MainEntryModel> getBindedList() {
        // This reads the DIY list without a null check, unlike getHeaderView.
        List<MainEntryModel> diyEntryList = ((HomeActivity) context).getDiyEntryList();
        for (MainEntryModel diyEntry : diyEntryList) {
            for (MainEntryModel entry : this.hasHeaderIdList) {
                // For each DIY entry, the first grid entry that compare matches is checked.
                // Entries are never unchecked here, so marks from earlier calls stay on the shared
                // list.
                if (diyEntry.compare(entry)) {
                    entry.setChecked(true);
                    break;
                }
            }
        }
        // The adapter's own list is returned, so the marks also change the entries the grid
        // displays.
        return hasHeaderIdList;
    }
}
