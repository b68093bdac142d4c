/*
 * Shows message summaries in a list, each row with an unread marker, title, content and creation
 * time, and opens MessageDetailActivity when a row is tapped. A tap on a read row opens the detail
 * at once. A tap on an unread row first calls setRead, which reports the read to the server; only
 * an "OK" reply marks the item read locally, redraws the list and then opens the detail. The
 * stored context serves both network setup and starting activities.
 */
package com.neusoft.gopaynt.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.message.MessageDetailActivity;
import com.neusoft.gopaynt.message.data.MessageDto;
import com.neusoft.gopaynt.message.net.MessageNetOperate;

import java.util.List;

import retrofit.client.Header;

public class MessageListAdapter extends BaseListAdapter<MessageDto> {
    private Context context;

    public MessageListAdapter(Context context,
                              List<MessageDto> list) {
        super(context, list);
        this.context = context;
    }

    /**
     * Cached in the row view's tag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView imageViewNew;
        private TextView textViewTitle;
        private TextView textViewContent;
        private TextView textViewDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the tag for later reuse.
            convertView= getmInflater().inflate(
                    R.layout.view_msglist_item, null);
            holder = new ViewHolder();
            holder.imageViewNew = (ImageView) convertView.findViewById(R.id.imageViewNew);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageDto item = getList().get(position);
        // The new-message marker shows only while the item is unread, so it disappears on the
        // redraw that follows a successful setRead.
        holder.imageViewNew.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        holder.textViewTitle.setText(item.getTitle());
        holder.textViewContent.setText(item.getContent());
        holder.textViewDate.setText(DateUtil.getStringByFormat(item.getCreateDate(), DateUtil.dateFormatYMDHMS));

        // The listener is set again on every call, so a recycled row always acts on the item at
        // its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isRead()) {
                    jumpByIntent(item);
                } else {
                    setRead(item);
                }
            }
        });
        return convertView;
    }


    private void setRead(final MessageDto item) {
        // Each call builds a fresh REST adapter on the base URL from HttpHelper with a new cookie
        // store attached, so every unread tap sets up its own client.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        NRestAdapter<MessageNetOperate> mRestAdapter = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), MessageNetOperate.class);
        mRestAdapter.setCookie(cookieStore);
        MessageNetOperate messageNetOperate;
        messageNetOperate = mRestAdapter.create();
        // If create returns null, the tap does nothing and the user gets no feedback.
        if (messageNetOperate != null) {
            messageNetOperate.setRead(String.valueOf(item.getId()), new NCallback<String>(context, String.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String response) {
                    // Any reply other than "OK" leaves the item unread and the user on the list; a
                    // later tap tries again.
                    if ("OK".equals(response)) {
                        item.setRead(true);
                        MessageListAdapter.this.notifyDataSetChanged();
                        jumpByIntent(item);
                    }
                }

                @Override
                public void onFailure(int state, List<Header> headers, int code, String msg, Throwable t) {
                    // Only codes from -9 to 9 with a non-empty message reach the user as a toast,
                    // and every failure is logged; for example, code 3 with "busy" shows a toast,
                    // while code 404 is logged only.
                    if (code > -10 && code < 10 && StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(MessageListAdapter.this.context, msg, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e("MessageListActivity", msg);
                }
            });
        }
    }

    private void jumpByIntent(MessageDto item) {
        Intent intent = new Intent();
        intent.setClass(context, MessageDetailActivity.class);
        // The whole MessageDto travels as an extra under "MessageDto", the key the detail screen
        // reads.
        intent.putExtra("MessageDto", item);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id, so ids change when the list order changes.
        return arg0;
    }


}
