/*
 * RecyclerView adapter that shows news entries with Volley-loaded thumbnails. Each row listener
 * accepts at most one click per 10-second window. An accepted click on an entry with a link sends
 * a read-count report, and the web page opens only once the server callback arrives. On success
 * the page opens with share extras and the local count rises only for an OK reply. On failure it
 * opens with just the link. Everything in the report path takes its context from
 * BMapManager.getContext() and adds FLAG_ACTIVITY_NEW_TASK before starting an activity.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.home.SiNewsActivity;
import com.neusoft.gopaynt.home.data.ComEbDynamicEntity;
import com.neusoft.gopaynt.navview.WebViewActivity;

import java.util.List;

import retrofit.client.Header;

public class HomeNewsMainAdapter extends RecyclerView.Adapter<HomeNewsMainAdapter.ViewHolder> {

    private com.android.volley.toolbox.ImageLoader imageLoader;
    private final LayoutInflater mLayoutInflater;
    private RequestQueue queue;
    private Context context;
    /**
     * The list is kept by reference, so changes made by the caller show up after a notify.
     * getItemCount treats a null list as empty.
     */
    private List<ComEbDynamicEntity> list;

    public HomeNewsMainAdapter(Context mContext , List<ComEbDynamicEntity> list){
        this.context = mContext;
        this.list = list;
        mLayoutInflater= LayoutInflater.from(mContext);

        queue = Volley.newRequestQueue(context);
        imageLoader = new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_home_news_main_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The binding below reads the entry without a null check, so entries must be non-null.
        // Only the click handler checks for null.
        final ComEbDynamicEntity data = list.get(position);
        // A fresh listener is made on each bind, so its lastClickTime starts at 0 and the first
        // click always passes. Any rebind, including notifyDataSetChanged, resets the throttle.
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {

            public static final int DELAY = 10000;
            private long lastClickTime = 0;

            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                // The comparison is strict. For example, a click at 100000 ms passes, one at
                // 105000 ms is rejected because 5000 is not above 10000, and one at 110001 ms
                // passes.
                if (currentTime - lastClickTime > DELAY) {
                    // The time is recorded before the link check, so a click on an entry without a
                    // link also starts the 10-second window.
                    lastClickTime = currentTime;
                    if (data != null && StrUtil.isNotEmpty(data.getLinkUrl())) {
                        getSiNews(data.getId(), data);
                    }
                }
            }
        });

        // The placeholder is shown while the image loads and on failure. An empty URL sends no
        // request.
        if (StrUtil.isNotEmpty(data.getImgUrl())) {
            imageLoader.get(data.getImgUrl(), ImageLoader.getImageListener(holder.imageViewFace, R.drawable.pic_backguound2, R.drawable.pic_backguound2));
        }

        holder.textViewTitle.setText(data.getTitle());
        holder.textViewContent.setText(data.getContent());
        // Negative read counts show as 0. For example, -1 shows as 0 and 5 shows as 5.
        holder.textViewCount.setText(((data.getReadNum() < 0) ? 0 : data.getReadNum()) + "阅");
        holder.textViewDate.setText(DateUtil.getStringByFormat(data.getModifyDate(), DateUtil.dateFormatYMD));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageViewFace;
        private TextView textViewTitle;
        private TextView textViewContent;
        private TextView textViewCount;
        private TextView textViewDate;
        private LinearLayout layoutMain;

        public ViewHolder(View view) {
            super(view);

            // Clicks are handled by layoutMain, not by the whole item view.
            layoutMain = (LinearLayout) view.findViewById(R.id.layoutMain);
            imageViewFace = (ImageView)view.findViewById(R.id.imageViewFace);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewContent = (TextView) view.findViewById(R.id.textViewContent);
            textViewCount = (TextView) view.findViewById(R.id.textViewCount);
            textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        }
    }

    //数据统计接口
    private void getSiNews(Long id, final ComEbDynamicEntity item) {
        // A new REST proxy is built per accepted click, using BMapManager's context for both the
        // adapter and the base URL lookup.
        SiNewsActivity.SiNewsNetOperate myNetOperate = new NRestAdapter<>(BMapManager.getContext(), HttpHelper.loadBaseHttpUrl(BMapManager.getContext()), SiNewsActivity.SiNewsNetOperate.class).create();
        if (myNetOperate != null) {
            // Opening the page happens only inside the callbacks. With a null id or a null proxy,
            // the click does nothing visible.
            if (id != null) {
                myNetOperate.newsReadCount(id, new NCallback<String>(BMapManager.getContext(), new TypeReference<String>() {
                }) {
                    @Override
                    public void onSuccess(int i, List<Header> headers, String ret) {
                        if ("OK".equalsIgnoreCase(ret)) {
                            //本地刷新
                            item.setReadNum(item.getReadNum() + 1);
                            // Rebinding every row updates the count, for example 3 becomes 4, and
                            // also recreates every row's click listener.
                            notifyDataSetChanged();
                        } else {
                            LogUtil.e("SiNewsActivity", "标记已读数失败");
                        }
                        //跳转界面
                        Intent intent = new Intent();
                        intent.setClass(BMapManager.getContext(), WebViewActivity.class);
                        intent.putExtra("HOME_PAGE", item.getLinkUrl());
                        intent.putExtra("SHOW_SHARE", true);
                        intent.putExtra("SHARE_TITLE", item.getTitle());
                        intent.putExtra("SHARE_CONTENT", item.getContent());
                        intent.putExtra("SHARE_ICON_RES", item.getImgUrl());
                        // Android requires this flag when an activity is started from a context
                        // that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BMapManager.getContext().startActivity(intent);

                    }

                    @Override
                    public void onFailure(int i, List<Header> headers, int i1, String errMsg, Throwable throwable) {
                        // The toast appears only for status values from -9 to 9 with a non-empty
                        // message. Logging and opening the page happen regardless.
                        if (i1 > -10 && i1 < 10) {
                            if (StrUtil.isNotEmpty(errMsg)) {
                                Toast.makeText(BMapManager.getContext(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e("SiNewsActivity", errMsg);

                        //跳转界面
                        Intent intent = new Intent();
                        // The failure path passes only the link, so the share extras used on
                        // success are absent.
                        intent.setClass(BMapManager.getContext(), WebViewActivity.class);
                        intent.putExtra("HOME_PAGE", item.getLinkUrl());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BMapManager.getContext().startActivity(intent);
                    }
                });
            }
        }
    }
}
