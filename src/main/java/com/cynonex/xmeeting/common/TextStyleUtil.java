package com.cynonex.xmeeting.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with a coloured lead-in.
 */
public class TextStyleUtil {

    /** Shows title + message in the view, the title in the given colour. */
    public static void setColoredText(String title, String message, TextView view, int color) {
        // A null view makes the call a no-op and no text is built.
        if (view == null) {
            return;
        }
        String t = title == null ? "" : title;
        SpannableString text = new SpannableString(t + (message == null ? "" : message));
        // The span ends at the title's length, so only the title is coloured. For example, a
        // 6-character title colours indices 0 to 5. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncoloured.
        text.setSpan(new ForegroundColorSpan(color), 0, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
