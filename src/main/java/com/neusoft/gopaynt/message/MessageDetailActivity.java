/*
 * Displays one message passed as a serialized MessageDto extra under the key "MessageDto". It
 * shows the title, the creation time as date and time, and the plain-text content. A missing extra
 * closes the screen straight away.
 */
package com.neusoft.gopaynt.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.message.data.MessageDto;

/**
 * 一条个人消息的详情（extra "MessageDto"）
 */
public class MessageDetailActivity extends SiActivity {

    private TextView textViewTitle;
    private TextView textViewDate;
    private TextView textViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_message_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.message_title));
        // Without a message there is nothing to show, so the activity finishes and returns before
        // touching the views.
        MessageDto message = (MessageDto) getIntent().getSerializableExtra("MessageDto");
        if (message == null) {
            finish();
            return;
        }
        textViewTitle.setText(message.getTitle());
        // A null creation date shows as blank instead of being passed to the formatter.
        textViewDate.setText(message.getCreateDate() == null ? ""
                : DateUtil.getStringByFormat(message.getCreateDate(), DateUtil.dateFormatYMDHMS));
        // Set as plain text, so any markup appears literally, unlike the WebView used for policy
        // bodies.
        textViewContent.setText(message.getContent());
    }

    @Override
    protected void initEvent() {
    }
}
