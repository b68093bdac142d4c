package com.cynonex.xmeeting.ui.meeting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.ShareUtils;
import com.cynonex.xmeeting.entity.xml.MessageItem;
import com.cynonex.xmeeting.message.db.MessageDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. Row 0 is the group chat, or the work group when the waiting room is enabled.
 * Row 1 is the work group when showHeader is set and the waiting room is off. Each remaining row
 * is one private chat from messages.
 */
public class ChatHistoryAdapter extends BaseAdapter {

    private Context context;
    private AppConfig settings;
    private MessageDbHelper messageDb;

    private List<MessageItem> messages = new ArrayList<>();
    private List<String> onlineNumbers = new ArrayList<>();
    private boolean showRealNames = false;
    private List<String> friendNumbers = new ArrayList<>();
    private boolean showHeader = false;
    private boolean workGroup = false;

    public ChatHistoryAdapter(Context context) {
        this.context = context;
        settings = AppConfig.getInstance();
        messageDb = MessageDbHelper.getInstance(context);
    }

    /**
     * Replaces the messages and online numbers, rereads the display flags from AppConfig, and then
     * redraws the list.
     */
    public void update(List<MessageItem> msgs, boolean showHeader) {
        messages.clear();
        messages.addAll(msgs);
        onlineNumbers.clear();
        onlineNumbers.addAll(settings.getOnlineNumbers());
        friendNumbers.addAll(settings.getFriendNumbers());
        showRealNames = settings.isShowRealNames();
        this.showHeader = showHeader;
        workGroup = settings.isWaitingRoomEnabled();
        super.notifyDataSetChanged();
    }

    public int getCount() {

        // Example: 3 messages give 5 rows with the extra work-group row and 4 rows without it.
        if (showHeader && !workGroup) {
            return messages.size() + 2;
        }

        return messages.size() + 1;
    }

    /**
     * Rows have no item objects. Callers work only with positions.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.chat_history_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.chat_history_item_name);
            holder.photo = (ImageView) view.findViewById(R.id.chat_history_item_photo);
            holder.access = (TextView) view.findViewById(R.id.chat_history_item_access);
            holder.unread = (TextView) view.findViewById(R.id.chat_history_item_unread);
            holder.sendError = (View) view.findViewById(R.id.chat_history_item_send_error);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        int unreadCount = 0;
        int errorCount = 0;

        if (position == 0) {

            holder.access.setText("");
            holder.name.setMaxWidth(ActivityToastHelper.dpToPx(context, 250));
            holder.photo.setImageResource(R.drawable.chat_all_icon);
            holder.name.setText(workGroup ? R.string.work_goup : R.string.group_chat);
            // Group rows query with an empty number. Type 2 is the work group and type 1 the
            // general group; private rows below use type 0 with their SIP number.
            unreadCount = messageDb.getUnreadCount("", workGroup ? 2 : 1);
            errorCount = messageDb.getSendState("", workGroup ? 2 : 1);

        } else if (showHeader && !workGroup && position == 1) {
            holder.name.setText(R.string.work_goup);
            unreadCount = MessageDbHelper.getInstance(context).getUnreadCount("", 2);
            errorCount = MessageDbHelper.getInstance(context).getSendState("", 2);
            holder.access.setText("");
            holder.photo.setImageResource(R.drawable.chat_all_icon);
            holder.name.setMaxWidth(ActivityToastHelper.dpToPx(context, 250));
        } else {

            // skip the group rows shown above the private chats
            int realPosition = position - (showHeader && !workGroup ? 2 : 1);

            MessageItem entry = messages.get(realPosition);

            if (showRealNames) {
                holder.name.setText(entry.getName());
            } else {

                boolean isFriend = friendNumbers.contains(entry.getSipNumber());
                holder.name.setText(isFriend ? entry.getName() : this.context.getString(R.string.attendee));
            }

            unreadCount = messageDb.getUnreadCount(entry.getSipNumber(), 0);

            MessageItem item = messages.get(position - (showHeader && !workGroup ? 2 : 1));

            errorCount = messageDb.getSendState(item.getSipNumber(), 0);

            holder.access.setText(ShareUtils.getAccessLabel(onlineNumbers.contains(entry.getSipNumber()), false, false, context));
            // The access label is measured without constraints so that its width can be taken off
            // the 250dp name limit.
            holder.access.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.name.setMaxWidth(ActivityToastHelper.dpToPx(context, 250) - holder.access.getMeasuredWidth());

            holder.photo.setImageResource(R.drawable.chat_private_icon);
        }

        if (unreadCount > 0) {
            // Counts of 100 or more are shown as "99+".
            holder.unread.setText(unreadCount < 100 ? (unreadCount + "") : "99+");
        }

        // With no send errors, the unread view is hidden and the sendError view is shown. With
        // errors, sendError is hidden and unread shows only when unreadCount is above 0.
        holder.unread.setVisibility(errorCount == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.sendError.setVisibility(errorCount == 0 ? View.VISIBLE : View.INVISIBLE);
        if (errorCount != 0) {
            holder.unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder {
        TextView name;
        TextView access;
        ImageView photo;
        TextView unread;
        View sendError;
    }
}
