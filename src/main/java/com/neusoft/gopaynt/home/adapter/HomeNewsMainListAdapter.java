/*
 * Classic list adapter counterpart of HomeNewsMainAdapter, with recycled convertView rows that
 * keep their child views in ViewHolder tags. A row click goes through jumpByIntent to getSiNews.
 * That method reports the read and opens WebViewActivity only from the server callback: with share
 * extras on success, where the count rises only for an OK reply, and with just the link on
 * failure. There is no click throttle, so every tap on a linked entry sends its own report and
 * opens its own page.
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
import com.neusoft.gopaynt.navview.WebViewActivity;

import java.util.List;

import retrofit.client.Header;

public class HomeNewsMainListAdapter extends BaseListAdapter<ComEbDynamicEntity> {

    private RequestQueue queue;
    /**
     * The Volley image loader checks the BitmapCache before fetching, so thumbnails scrolled back
     * into view can be reused without a new request.
     */
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private Context mContext;

    public HomeNewsMainListAdapter(Context context, List<ComEbDynamicEntity> list){
        super(context,list);
        mContext= context;
        queue = Volley.newRequestQueue(context);
        imageLoader = new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a view to recycle, the row is inflated and its child lookups are stored in the
        // tag so later binds skip findViewById.
        if(convertView==null){
            convertView=getmInflater().inflate(R.layout.view_home_news_main_list_item,null);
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

        // The listener is rebound on every call because the recycled view may have shown another
        // entry. A null entry returns the view without rebinding it.
        final ComEbDynamicEntity data=getList().get(position);
        if (data!=null){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpByIntent(data);
                }
            });

            // The placeholder drawable covers both the loading and the error state. An empty URL
            // sends no request.
            if(StrUtil.isNotEmpty(data.getImgUrl())){
                imageLoader.get(data.getImgUrl(), ImageLoader.getImageListener(viewHolder.imageViewFace, R.drawable.pic_backguound2, R.drawable.pic_backguound2));
            }

            viewHolder.textViewTitle.setText(data.getTitle());
            viewHolder.textViewContent.setText(data.getContent());
            // Negative counts are clamped to 0 before the suffix. For example, -2 shows as 0 and 9
            // shows as 9.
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
    /**
     * jump by intent with link
     */
    private void jumpByIntent(final ComEbDynamicEntity data){
        // Entries with no link do nothing on click, and no report or navigation happens.
        if(data!=null&& StrUtil.isNotEmpty(data.getLinkUrl())){
            //数据统计
            getSiNews(data.getId() , data);
        }
    }

    //数据统计接口
    private void getSiNews(Long id, final ComEbDynamicEntity item) {
        // A new REST proxy is built per click from the adapter's context and HttpHelper's base
        // URL. A null proxy means no request is sent.
        SiNewsActivity.SiNewsNetOperate myNetOperate = new NRestAdapter<>(HomeNewsMainListAdapter.this.getContext(), HttpHelper.loadBaseHttpUrl(HomeNewsMainListAdapter.this.getContext()), SiNewsActivity.SiNewsNetOperate.class).create();
        if (myNetOperate != null) {
            // The page is opened only from the callbacks, so a null id leaves the click with no
            // visible effect.
            if (id != null) {
                myNetOperate.newsReadCount(id, new NCallback<String>(HomeNewsMainListAdapter.this.getContext(), new TypeReference<String>() {
                }) {
                    @Override
                    public void onSuccess(int i, List<Header> headers, String ret) {
                        // The reply is matched to OK ignoring case. Any other reply is logged but
                        // still falls through to open the page below.
                        if ("OK".equalsIgnoreCase(ret)) {
                            //本地刷新
                            item.setReadNum(item.getReadNum()+1);
                            // The adapter calls notifyDataSetChanged() here, as
                            // HomeNewsListAdapter does after raising the
                            // count.
                            notifyDataSetChanged();
                        } else {
                            LogUtil.e("SiNewsActivity", "标记已读数失败");
                        }
                        //跳转界面
                        Intent intent = new Intent();
                        intent.setClass(HomeNewsMainListAdapter.this.getContext(), WebViewActivity.class);
                        intent.putExtra("HOME_PAGE",item.getLinkUrl());
                        intent.putExtra("SHOW_SHARE",true);
                        intent.putExtra("SHARE_TITLE",item.getTitle());
                        intent.putExtra("SHARE_CONTENT",item.getContent());
                        intent.putExtra("SHARE_ICON_RES",item.getImgUrl());
                        // The activity is started from the adapter's own context without added
                        // flags.
                        HomeNewsMainListAdapter.this.getContext().startActivity(intent);

                    }

                    @Override
                    public void onFailure(int i, List<Header> headers, int i1, String errMsg, Throwable throwable) {
                        // The message is shown only for status values from -9 to 9 when it is
                        // non-empty. It is logged in every case.
                        if (i1 > -10 && i1 < 10) {
                            if (StrUtil.isNotEmpty(errMsg)) {
                                Toast.makeText(HomeNewsMainListAdapter.this.getContext(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e("SiNewsActivity", errMsg);

                        //跳转界面
                        Intent intent = new Intent();
                        // The failure path opens only the link, without the share title, content
                        // or icon extras.
                        intent.setClass(HomeNewsMainListAdapter.this.getContext(), WebViewActivity.class);
                        intent.putExtra("HOME_PAGE",item.getLinkUrl());
                        HomeNewsMainListAdapter.this.getContext().startActivity(intent);
                    }
                });
            }
        }
    }
}
