// Stand-in for material-dialogs 0.9.x (com.afollestad.materialdialogs.MaterialDialog), built on
// android.app.AlertDialog: title, content, positive/negative buttons with their callbacks (the
// dialog closes after the callback, as with autoDismiss), an indeterminate progress variant,
// cancelable/outside-touch flags, key and dismiss listeners.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the dialog on top of AlertDialog and passes on only the title, plain message or progress
 * view, positive and negative buttons, cancel flags and key/dismiss listeners. Material-dialogs
 * inflates its own layout and theme instead. Builder options the library offers beyond these, such
 * as a neutral button, are not present here.
 */
public class MaterialDialog extends AlertDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private TextView progressText;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.progress) {
            LinearLayout layout = new LinearLayout(builder.context);
            int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(builder.context));
            progressText = new TextView(builder.context);
            progressText.setPadding(pad, 0, 0, 0);
            progressText.setText(builder.content);
            layout.addView(progressText);
            setView(layout);
        } else if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, callback(builder.onPositive, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, callback(builder.onNegative, DialogAction.NEGATIVE));
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.keyListener != null) {
            setOnKeyListener(builder.keyListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    private DialogInterface.OnClickListener callback(final SingleButtonCallback cb, final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cb != null) {
                    cb.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    public void setContent(CharSequence content) {
        if (progressText != null) {
            progressText.setText(content);
        } else {
            setMessage(content);
        }
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean progress;
        DialogInterface.OnKeyListener keyListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            canceledOnTouchOutside = canceled;
            return this;
        }

        /** An indeterminate spinner beside the content (a determinate one is not offered). */
        public Builder progress(boolean indeterminate, int max) {
            // Both arguments are ignored, so this always gives an indeterminate spinner. In
            // material-dialogs, progress(false, max) shows a determinate horizontal bar counting
            // up to max.
            progress = true;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
