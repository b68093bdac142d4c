/*
 * Writes and reads chat messages in one SQLite table through a single helper instance bound to the
 * application context. Every chat-scoped query and update builds its WHERE clause with chatWhere,
 * which appends bound values in placeholder order and always excludes rows flagged isDelete.
 * Private chats are keyed by type and number, and group chats by type alone, so all group messages
 * of one type form a single chat. Deleting only flags rows, and the counts run through count() as
 * COUNT(*) queries.
 */
package com.cynonex.xmeeting.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynonex.xmeeting.entity.xml.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting chat messages in table ipvideotalk_msg (MessageDBHelper). Chat types: 0 private
 * (with sip_number), 1 group, 2 work group. A message's isnew is "1" until read; send_success is
 * 1 for sent, 0 for failed.
 */
public class MessageDbHelper {
    /**
     * These values go straight into msg_type and select the matching rule in chatWhere.
     */
    public static final int TYPE_PRIVATE = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_WORK_GROUP = 2;
    private static final String TABLE = "ipvideotalk_msg";
    private static MessageDbHelper instance;

    private final MessageDBHelper helper;

    private MessageDbHelper(Context context) {
        helper = new MessageDBHelper(context);
    }

    public static synchronized MessageDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity. The given
            // context is used only when getApplicationContext returns null.
            instance = new MessageDbHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Selection for one chat: private chats by number, group chats by type only. */
    private static String chatWhere(String sipNumber, int type, List<String> args) {
        // The type is added before the number so the argument order matches the placeholders.
        // Callers append conditions that take no further arguments.
        args.add(String.valueOf(type));
        if (type == TYPE_PRIVATE) {
            // A null number binds as "", which does not match rows stored with a NULL sip_number,
            // because SQL equality with NULL is never true.
            args.add(sipNumber == null ? "" : sipNumber);
            return "msg_type = ? AND sip_number = ? AND isDelete = 0";
        }
        return "msg_type = ? AND isDelete = 0";
    }

    /** Stores a message; returns its row id. */
    public long addMessage(int type, String sipNumber, String name, String message,
                           boolean incoming, boolean sent) {
        ContentValues v = new ContentValues();
        v.put("msg_type", type);
        v.put("sip_number", sipNumber);
        v.put("name", name);
        // Stored as text of epoch milliseconds; getMessages parses it back through parseLong.
        v.put("time", String.valueOf(System.currentTimeMillis()));
        v.put("iscome", incoming ? 1 : 0);
        v.put("isToAll", type == TYPE_PRIVATE ? 0 : 1);
        v.put("message", message);
        // Only incoming messages start unread, so outgoing messages never add to unread counts.
        v.put("isnew", incoming ? "1" : "0");
        v.put("voice_time", 0);
        v.put("send_success", sent ? 1 : 0);
        v.put("isDelete", 0);
        v.put("anonymous_number", 0);
        v.put("participant_number", 0);
        return helper.getWritableDatabase().insert(TABLE, null, v);
    }

    /** The messages of one chat, oldest first. */
    public List<MessageItem> getMessages(String sipNumber, int type) {
        List<String> args = new ArrayList<>();
        String where = chatWhere(sipNumber, type, args);
        List<MessageItem> items = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(TABLE, null, where,
                args.toArray(new String[0]), null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                MessageItem item = new MessageItem();
                item.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
                item.setChatType(c.getInt(c.getColumnIndexOrThrow("msg_type")));
                item.setSipNumber(c.getString(c.getColumnIndexOrThrow("sip_number")));
                item.setName(c.getString(c.getColumnIndexOrThrow("name")));
                item.setDate(parseLong(c.getString(c.getColumnIndexOrThrow("time"))));
                item.setComMeg(c.getInt(c.getColumnIndexOrThrow("iscome")) == 1);
                item.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                // The text flag becomes 1 for "1" and 0 for anything else, null included.
                item.setIsNew("1".equals(c.getString(c.getColumnIndexOrThrow("isnew"))) ? 1 : 0);
                item.setSendSate(c.getInt(c.getColumnIndexOrThrow("send_success")));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** Unread messages of a chat. */
    public int getUnreadCount(String sipNumber, int type) {
        List<String> args = new ArrayList<>();
        String where = chatWhere(sipNumber, type, args) + " AND isnew = '1'";
        return count(where, args);
    }

    /** Messages of a chat that failed to send. */
    public int getSendState(String sipNumber, int type) {
        List<String> args = new ArrayList<>();
        // Counts outgoing rows with send_success 0, so the result is a number of failures. For
        // example, it returns 2 when two sent messages failed.
        String where = chatWhere(sipNumber, type, args) + " AND iscome = 0 AND send_success = 0";
        return count(where, args);
    }

    /** Unread messages of all chats. */
    public int getUnreadCount() {
        // Covers every chat type and number, but still skips soft-deleted rows.
        return count("isnew = '1' AND isDelete = 0", new ArrayList<String>());
    }

    /** Marks a chat's messages as read. */
    public void markRead(String sipNumber, int type) {
        List<String> args = new ArrayList<>();
        String where = chatWhere(sipNumber, type, args);
        ContentValues v = new ContentValues();
        v.put("isnew", "0");
        helper.getWritableDatabase().update(TABLE, v, where, args.toArray(new String[0]));
    }

    /** Deletes a chat's messages (they stay hidden as deleted). */
    public void clear(String sipNumber, int type) {
        List<String> args = new ArrayList<>();
        String where = chatWhere(sipNumber, type, args);
        ContentValues v = new ContentValues();
        // Rows stay in the table, and chatWhere hides them from every chat query. getName does not
        // filter on isDelete, so cleared chats still supply names.
        v.put("isDelete", 1);
        helper.getWritableDatabase().update(TABLE, v, where, args.toArray(new String[0]));
    }

    /** The name stored with the newest message of this number, null when there is none. */
    public String getName(String sipNumber) {
        // No type or isDelete filter applies here: the newest row by _id for this number decides,
        // whatever chat it belongs to.
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"name"},
                "sip_number = ?", new String[]{sipNumber == null ? "" : sipNumber}, null, null, "_id DESC", "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int count(String where, List<String> args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args.toArray(new String[0]));
        try {
            // COUNT(*) yields one row even when nothing matches, so the 0 fallback applies only to
            // an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Missing or non-numeric time text becomes 0.
            return 0;
        }
    }
}
