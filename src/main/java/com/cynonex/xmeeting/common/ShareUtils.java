package com.cynonex.xmeeting.common;

import android.content.Context;
import android.content.Intent;

/**
 * Participant role labels and sharing of the meeting invitation.
 */
public class ShareUtils {

    /**
     * The label after a participant's name, e.g. "(主持人, 我)"; "" when no flag is set.
     */
    public static String getAccessLabel(boolean host, boolean presenter, boolean self, Context context) {
        StringBuilder sb = new StringBuilder();
        if (host) {
            sb.append("主持人");
        }
        if (presenter) {
            sb.append(sb.length() > 0 ? ", " : "").append("主讲人");
        }
        if (self) {
            sb.append(sb.length() > 0 ? ", " : "").append("我");
        }
        // All three flags give "(主持人, 主讲人, 我)". The parts always appear in that order.
        return sb.length() == 0 ? "" : "(" + sb + ")";
    }

    /** Offers the text to the apps that can send it. */
    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        // The new-task flag lets any context, not only an activity, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
