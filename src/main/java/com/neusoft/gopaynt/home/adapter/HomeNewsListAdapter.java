/*
 * Binds news entries into recycled list rows and loads each thumbnail through a Volley ImageLoader
 * backed by a BitmapCache. Tapping a row whose entry has a non-empty link goes through
 * jumpByIntent. That method asks getSiNews to report the read to the server, opens the link in
 * JtnWebviewActivity, and raises the local read count straight away so the row redraws. The local
 * increment does not wait for the server reply, and a failed report only shows a toast and writes
 * to the log.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.home.SiNewsActivity;
import com.neusoft.gopaynt.home.data.ComEbDynamicEntity;
import com.neusoft.gopaynt.jtn.JtnWebviewActivity;

import java.util.List;

import retrofit.client.Header;

public class HomeNewsListAdapter extends BaseListAdapter<ComEbDynamicEntity> {

    /**
     * One request queue per adapter instance, and the image loader sends all its thumbnail
     * requests through it.
     */
    private RequestQueue queue;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private Context mContext;

    public HomeNewsListAdapter(Context context, List<ComEbDynamicEntity> list){
        super(context,list);
        mContext= context;
        queue = Volley.newRequestQueue(context);
        // Volley's ImageLoader looks in the supplied cache before it issues a network request, so
        // a row scrolled back into view can reuse an already decoded bitmap.
        imageLoader = new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated and its child
        // lookups are stored in a ViewHolder tag, so reused rows skip findViewById.
        if(convertView==null){
            convertView=getmInflater().inflate(R.layout.view_home_news_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.imageViewFace= (ImageView) convertView.findViewById(R.id.imageViewFace);
            viewHolder.textViewTitle= (TextView) convertView.findViewById(R.id.textViewTitle);
            viewHolder.textViewContent= (TextView) convertView.findViewById(R.id.textViewContent);
            viewHolder.textViewCount= (TextView) convertView.findViewById(R.id.textViewCount);
            viewHolder.textViewDate= (TextView) convertView.findViewById(R.id.textViewDate);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // The click listener is set again on every bind because a recycled view may have shown
        // another entry. A null entry returns the view without rebinding it.
        final ComEbDynamicEntity data=getList().get(position);
        if (data!=null){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpByIntent(data);
                }
            });

            // The placeholder drawable is shown while the image loads and again if the load fails.
            // An empty URL sends no request at all.
            if(StrUtil.isNotEmpty(data.getImgUrl())){
                imageLoader.get(data.getImgUrl(), ImageLoader.getImageListener(viewHolder.imageViewFace, R.drawable.pic_backguound2, R.drawable.pic_backguound2));
            }

            viewHolder.textViewTitle.setText(data.getTitle());
            viewHolder.textViewContent.setText(data.getContent());
            // Negative counts are clamped before the fixed suffix is appended. For example, -3
            // shows as 0 and 12 shows as 12.
            viewHolder.textViewCount.setText(((data.getReadNum()<0)?0:data.getReadNum())+"阅");
            viewHolder.textViewDate.setText(DateUtil.getStringByFormat(data.getModifyDate(), DateUtil.dateFormatYMD));
        }
        return convertView;
    }

    private class ViewHolder{
        private ImageView imageViewFace;
        private TextView textViewTitle;
        private TextView textViewContent;
        private TextView textViewCount;
        private TextView textViewDate;
    }
    //jump by intent with link
    private void jumpByIntent(ComEbDynamicEntity data){
        // Entries without a link do nothing on click: no read is reported, no page opens and no
        // count changes.
        if(data!=null&& StrUtil.isNotEmpty(data.getLinkUrl())){
            //数据统计
            getSiNews(data.getId());
            //跳转界面
            Intent intent = new Intent();
            intent.setClass(getContext(), JtnWebviewActivity.class);
            intent.putExtra("HOME_PAGE_HTML", data.getLinkUrl());
            intent.putExtra("HOME_PAGE_TITLE",data.getTitle());
            getContext().startActivity(intent);

            //本地刷新
            data.setReadNum(data.getReadNum()+1);
            // Rebinding redraws the row with the new count, for example 7 becomes 8, even if the
            // server report later fails.
            notifyDataSetChanged();
        }
    }
    //数据统计接口
    private void getSiNews(Long id) {
        // A new REST proxy is built on every tap against the base URL from HttpHelper. If create()
        // returns null or the id is null, no report is sent and nothing is shown.
        SiNewsActivity.SiNewsNetOperate myNetOperate = new NRestAdapter<>(getContext(), HttpHelper.loadBaseHttpUrl(getContext()), SiNewsActivity.SiNewsNetOperate.class).create();
        if (myNetOperate != null) {
            if (id != null) {
                myNetOperate.newsReadCount(id, new NCallback<String>(getContext(), new TypeReference<String>() {
                }) {
                    @Override
                    public void onSuccess(int i, List<Header> headers, String ret) {
                        // The body is compared to OK ignoring case. Any other body, including
                        // null, is only logged.
                        if ("OK".equalsIgnoreCase(ret)) {
                            // 标记成功

                        } else {
                            LogUtil.e("SiNewsActivity", "标记已读数失败");
                        }
                    }

                    @Override
                    public void onFailure(int i, List<Header> headers, int i1, String errMsg, Throwable throwable) {
                        // The toast appears only when the third status value is between -9 and 9
                        // and a message is present. The error is logged in every case.
                        if (i1 > -10 && i1 < 10) {
                            if (StrUtil.isNotEmpty(errMsg)) {
                                Toast.makeText(HomeNewsListAdapter.this.getContext(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e("SiNewsActivity", errMsg);
                    }
                });
            }
        }
    }
}
