package com.cynonex.xmeeting.message.db;

import android.content.Context;
import android.text.TextUtils;

/**
 * Chat lookups for the meeting screen: unread total and the names stored with a chat partner's
 * messages.
 */
public class DbOperate {
    /**
     * Created once, so contexts passed on later calls are ignored.
     */
    private static DbOperate instance;
    private final MessageDbHelper messages;

    private DbOperate(Context context) {
        messages = MessageDbHelper.getInstance(context);
    }

    public static synchronized DbOperate getInstance(Context context) {
        if (instance == null) {
            instance = new DbOperate(context);
        }
        return instance;
    }

    /** Unread messages of all chats. */
    public int getUnreadCount() {
        return messages.getUnreadCount();
    }

    /**
     * The name of the private chat with this number as stored with its messages; "" when there
     * are none. In history mode the stored name is the only one known.
     */
    public String getChannelName(String sipNumber, boolean history) {
        String name = messages.getName(sipNumber);
        // A null or empty stored name gives "" here, while getUserName falls back to the number.
        // With no messages from 1001, this returns "" and getUserName returns "1001".
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getUserName(String sipNumber) {
        String name = messages.getName(sipNumber);
        return TextUtils.isEmpty(name) ? sipNumber : name;
    }
}
