/*
 * One activity drives both levels of the message centre. Without a category id extra it lists
 * categories in a ListView, and tapping a row starts this same activity again with that id and
 * title. With an id it shows that category's messages in a RecyclerView and pages more in as the
 * user reaches the bottom. Each load builds a fresh REST proxy and shows a loading dialog; its
 * callback updates the list, the adapter and the empty label. pageNo, loading and lastPage
 * together keep page requests one at a time and in order.
 */
package com.neusoft.gopaynt.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.message.adapter.MessageCategoryListAdapter;
import com.neusoft.gopaynt.message.adapter.MessageDetailAdapter;
import com.neusoft.gopaynt.message.data.MessageCategoryDto;
import com.neusoft.gopaynt.message.data.MessageCategoryEntity;
import com.neusoft.gopaynt.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 消息中心。没有 EXTRA_CATEGORY_ID 时列出消息分类（点击分类再打开本界面）；
 * 有时列出该分类的消息（卡片），滚到底部时加载下一页。
 */
public class MessageCategoryListActivity extends SiActivity {

    /**
     * MessageCategoryListAdapter fills both of these keys when a category row is tapped.
     */
    public static final String EXTRA_CATEGORY_ID = "categoryId";

    public static final String EXTRA_CATEGORY_TITLE = "categoryTitle";

    private ListView listViewCategory;
    private RecyclerView recyclerViewMessage;
    private TextView emptyLabel;
    private DrugLoadingDialog loadingDialog;

    /**
     * Null selects category mode; any non-null value, even an empty one, selects message mode.
     */
    private String categoryId;

    /**
     * The lists are final and shared with the adapters, so loads change them in place and then
     * notify.
     */
    private final List<MessageCategoryEntity> categoryList = new ArrayList<>();
    private final List<MessageCategoryDto> messageList = new ArrayList<>();
    private MessageCategoryListAdapter categoryAdapter;
    private MessageDetailAdapter messageAdapter;

    /**
     * pageNo is the last page loaded, with 0 meaning none yet. loading blocks overlapping
     * requests, and lastPage stops requests once an empty page has come back.
     */
    private int pageNo = 0;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_message_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listViewCategory = (ListView) findViewById(R.id.listViewCategory);
        recyclerViewMessage = (RecyclerView) findViewById(R.id.recyclerViewMessage);
        emptyLabel = (TextView) findViewById(R.id.emptyLabel);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        String title = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, StrUtil.isNotEmpty(title) ? title : getString(R.string.message_title));
        // Only the adapter for the chosen mode is created and the other stays null, so each load
        // method belongs to one mode.
        if (categoryId == null) {
            categoryAdapter = new MessageCategoryListAdapter(this, categoryList);
            listViewCategory.setAdapter(categoryAdapter);
            recyclerViewMessage.setVisibility(View.GONE);
        } else {
            messageAdapter = new MessageDetailAdapter(this, messageList);
            recyclerViewMessage.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewMessage.setAdapter(messageAdapter);
            listViewCategory.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Fires on a downward scroll (dy > 0) once the list can no longer scroll down.
        // loadMessages itself drops calls that come while a request is running.
        recyclerViewMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMessages();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 分类的未读数在看过消息后会变化，每次回到界面都重新取
        if (categoryId == null) {
            loadCategories();
        } else if (pageNo == 0) {
            loadMessages();
        }
    }

    private MessageNetOperate createOperate() {
        return new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    private void loadCategories() {
        // With a null proxy, nothing is requested and no dialog is shown.
        MessageNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        loadingDialog.showLoading(null);
        operate.getCategoryList(new NCallback<List<MessageCategoryEntity>>(this, new TypeReference<List<MessageCategoryEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MessageCategoryEntity> data) {
                loadingDialog.hideLoading();
                // The list is replaced, not appended to, so each resume shows current unread
                // counts.
                categoryList.clear();
                if (data != null) {
                    categoryList.addAll(data);
                }
                categoryAdapter.notifyDataSetChanged();
                emptyLabel.setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                loadingDialog.hideLoading();
                showError(errorCode, msg);
                emptyLabel.setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadMessages() {
        // Stops a second request while one is running, and stops requests past the end.
        if (loading || lastPage) {
            return;
        }
        MessageNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        loading = true;
        loadingDialog.showLoading(null);
        // Asks for the page after the last one loaded, e.g. pageNo 2 requests page 3.
        operate.getMessageList(categoryId, pageNo + 1, new NCallback<PaginationEntity<MessageCategoryDto>>(this,
                new TypeReference<PaginationEntity<MessageCategoryDto>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<MessageCategoryDto> data) {
                loading = false;
                loadingDialog.hideLoading();
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    // An empty or missing page marks the end, and later scrolls do nothing for the
                    // rest of this activity's life.
                    lastPage = true;
                } else {
                    // Takes the larger of the reported page and one past the old count, so
                    // progress still happens if the server reports 0: old 2, reported 0, gives 3.
                    pageNo = Math.max(data.getPageNo(), pageNo + 1);
                    messageList.addAll(data.getList());
                    messageAdapter.notifyDataSetChanged();
                }
                emptyLabel.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                loading = false;
                loadingDialog.hideLoading();
                showError(errorCode, msg);
                emptyLabel.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showError(int errorCode, String msg) {
        // Only codes strictly between -10 and 10 that come with a non-empty message are shown as a
        // toast; all others stay silent.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to a finishing activity.
        loadingDialog.hideLoading();
        super.onDestroy();
    }
}
