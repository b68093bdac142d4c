/*
 * Mirrors the server's receive-messages flag in a switch. initData fetches the flag and enables
 * the switch only once it arrives. A user toggle sends the new value, and a failed send flips the
 * switch back. The updating field marks changes made by code, so the change listener does not echo
 * them back to the server.
 */
package com.neusoft.gopaynt.message;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.message.net.MessageNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 消息接收设置：读取并修改服务端的“接收消息”开关
 */
public class MessageReceiveActivity extends SiActivity {

    private SwitchCompat switchReceive;

    /** 由代码设置开关状态时不提交 */
    private boolean updating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_message_receive);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        switchReceive = (SwitchCompat) findViewById(R.id.switchReceive);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.core_message_receive_title));
        MessageNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        // Disabled until the current value is known, so the user cannot toggle a stale default.
        switchReceive.setEnabled(false);
        operate.getReceiveSwitch(new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                // Only the text "1", after trimming, counts as on; null or any other reply shows
                // as off.
                setChecked("1".equals(data == null ? null : data.trim()));
                switchReceive.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // On failure the switch stays disabled, so the setting cannot be changed without a
                // loaded value.
                showError(errorCode, msg);
            }
        });
    }

    @Override
    protected void initEvent() {
        switchReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Changes made through setChecked are skipped here, so only user taps reach
                // submit.
                if (!updating) {
                    submit(isChecked);
                }
            }
        });
    }

    private void submit(final boolean receive) {
        MessageNetOperate operate = createOperate();
        if (operate == null) {
            // Without a proxy, the tap is undone at once and the previous state is restored.
            setChecked(!receive);
            return;
        }
        // Disabled while the request runs, so extra taps cannot start conflicting writes.
        switchReceive.setEnabled(false);
        operate.setReceive(receive ? 1 : 0, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                switchReceive.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                switchReceive.setEnabled(true);
                // Reverts to the state before the tap, e.g. turning the switch on and failing sets
                // it back to off.
                setChecked(!receive);
                showError(errorCode, msg);
            }
        });
    }

    /**
     * Wraps setChecked in the updating flag. setChecked calls the listener synchronously, so the
     * listener sees updating as true and skips submit.
     */
    private void setChecked(boolean checked) {
        updating = true;
        switchReceive.setChecked(checked);
        updating = false;
    }

    private void showError(int errorCode, String msg) {
        // Only error codes strictly between -10 and 10 with a non-empty message are toasted.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private MessageNetOperate createOperate() {
        return new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }
}
