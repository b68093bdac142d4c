/*
 * Shows one policy passed as a serialized SiPoliciesDto extra. The title is shown as text, the
 * publish date is formatted year-month-day, and the HTML body goes into a WebView. onCreate runs
 * the base-class view, data and event steps in that order, because initData fills the views found
 * by initView.
 */
package com.neusoft.gopaynt.law;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.law.data.SiPoliciesDto;

/**
 * 政策法规详情: 标题、发布日期与正文 (HTML).
 * extras: SiPoliciesDto 政策法规
 */
public class LawDetailActivity extends SiActivity {

    private TextView textViewTitle;
    private TextView textViewDate;
    private WebView webViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        webViewContent = (WebView) findViewById(R.id.webViewContent);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.law_detail_title));
        // A missing extra ends the activity at once instead of leaving empty fields on screen.
        SiPoliciesDto policy = (SiPoliciesDto) getIntent().getSerializableExtra("SiPoliciesDto");
        if (policy == null) {
            finish();
            return;
        }
        textViewTitle.setText(policy.getTitle());
        textViewDate.setText(DateUtil.getStringByFormat(policy.getPublishDate(), DateUtil.dateFormatYMD));
        // With a null base URL, relative links and images in the HTML have no page to resolve
        // against. Null content is rendered as an empty page rather than passed to the WebView.
        webViewContent.loadDataWithBaseURL(null, policy.getContent() == null ? "" : policy.getContent(),
                "text/html", "UTF-8", null);
    }

    @Override
    protected void initEvent() {
    }
}
