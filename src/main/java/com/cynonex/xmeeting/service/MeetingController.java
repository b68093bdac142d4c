package com.cynonex.xmeeting.service;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.xmeeting.callback.MeetingCallback;
import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.enums.JoinEventEnum;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.video.VideoController;

/**
 * Connects the meeting screen to the call: registers it for the call's reports, leaves the
 * meeting, and keeps which chat is open.
 */
public class MeetingController {
    public static final String ARG_CHAT_TYPE = "chat_type";
    public static final String ARG_CHAT_ID = "chat_id";

    private final Context context;
    private final MeetingCallback callback;
    private int chatType;
    private String chatId;

    public MeetingController(Context context, MeetingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * addListener and removeListener pass the same callback object, so each add needs a matching
     * remove.
     */
    public void addListener() {
        HeadsetStateManager.getInstance().addMeetingCallback(callback);
    }

    public void removeListener() {
        HeadsetStateManager.getInstance().removeMeetingCallback(callback);
    }

    /** Hangs up, stops the video and forgets the meeting. */
    public void exitMeeting() {
        // Order: the video stops first, then the call, then the meeting state is reset; the exit
        // event goes out last, after the reset.
        VideoController.getInstance().stopVideo();
        CallController.getInstance(context).k();
        AppConfig.getInstance().reset();
        HeadsetStateManager.getInstance().a(JoinEventEnum.EVENT_EXIT_ROOM, null);
    }

    /**
     * Arguments of the chat detail page: the chat type (0 private, 1 group, 2 work group) and
     * the partner's id for a private chat. That chat becomes the open one.
     */
    public Bundle buildChatArgs(int type, String id) {
        // The chat is remembered as the open one even if its page is never shown.
        chatType = type;
        chatId = id;
        // Only a private chat (type 0) joins the chat list; group chats have no partner id to add.
        if (type == 0) {
            AppConfig.getInstance().addChat(id);
        }
        Bundle args = new Bundle();
        args.putInt(ARG_CHAT_TYPE, type);
        args.putString(ARG_CHAT_ID, id);
        return args;
    }

    public int getChatType() {
        return chatType;
    }

    public String getChatId() {
        return chatId;
    }
}
