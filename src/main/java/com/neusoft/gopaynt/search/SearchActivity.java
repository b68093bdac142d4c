/*
 * Lets the user type a keyword for doctors, hospitals or departments, runs a grouped search on the
 * server and opens the results page. onCreate runs initView, initData and initEvent in that order.
 * initData builds the action bar, finds the search box inside it and loads the saved history.
 * initEvent then wires the history list, the clear button and the keyboard action, and all three
 * lead into doSearch. History lives in hisList, is mirrored to SharedPreferences as one "^"-joined
 * string and is capped at ten entries. A non-null result is sent with the keyword and regType to
 * SearchResultActivity.
 */
package com.neusoft.gopaynt.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.search.SearchHistoryListAdapter;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 搜索关键字界面
 *
 */
public class SearchActivity extends SiActivity {

    private ListView listViewHistory;

    private Button buttonClearHistory;

    private ActionBar actionBar;

    private DrugLoadingDialog loadingDialog;

    private AutoCompleteTextView searchTextView;

    private List<String> hisList;

    private SearchHistoryListAdapter historyAdapter;

    private SharedPreferences sp;

    private int regType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
        initEvent();
        // Waits 500 ms before asking for the soft keyboard on the search box, which initData has
        // already focused; the flag value 2 is InputMethodManager.SHOW_FORCED.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchTextView, 2);
            }

        }, 500);
    }

    @Override
    protected void initView() {
        listViewHistory = (ListView) findViewById(R.id.listViewHistory);
        buttonClearHistory = (Button) findViewById(R.id.buttonClearHistory);
        // Created once here; doSearch shows it only while a request is pending.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Reads regType first so it is set before any search forwards it.
        getIntentData();
        //初始化ActionBar
        actionBar = SiActionBar.getHomeSearchActionBar(getSupportActionBar(), new android.view.View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        }, new android.view.View.OnClickListener() {
            public void onClick(View v) {
                String keywords = searchTextView.getText().toString();
                doSearch(keywords);
            }
        });
        // The search box is part of the action bar's custom view, so it can only be found after
        // the action bar is built above.
        searchTextView = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.autoCompleteTextViewSearch);
        hisList = new ArrayList<String>();
        sp = getSharedPreferences("History_Search",
                Context.MODE_PRIVATE);
        // The stored form is "kw1^kw2^". The regex needs "\\^" because a bare ^ is an anchor, and
        // the empty check drops the "" that a missing key gives. Example: "a^b^" yields [a, b].
        String temp = sp.getString("History", "");
        for (String t : temp.split("\\^")) {
            if (!StrUtil.isEmpty(t))
                hisList.add(t);
        }
        // The adapter wraps hisList itself, so later edits to the list appear after
        // notifyDataSetChanged.
        historyAdapter = new SearchHistoryListAdapter(this, hisList);
        searchTextView.requestFocus();
        searchTextView.setFocusableInTouchMode(true);
    }

    @Override
    protected void initEvent() {
        // Uses historyAdapter from initData, so initEvent must run after initData.
        listViewHistory.setAdapter(historyAdapter);
        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry fills the box and searches at once.
                String k = hisList.get(position);
                searchTextView.setText(k);
                doSearch(k);
            }
        });

        buttonClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the stored string and the in-memory list so the two stay in step.
                sp.edit().remove("History").commit();
                hisList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on an Enter key event. The event is null when
                // the trigger is an IME action, hence the null check. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keywords = searchTextView.getText().toString();
                    doSearch(keywords);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取上个页面传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // Defaults to 1 when the extra is missing; with no intent at all, regType keeps its field
        // default of 0.
        regType = intent.getIntExtra("regType", 1);
    }

    /**
     * 执行搜索
     *
     * @param keywords
     */
    private void doSearch(final String keywords) {
        // The keyboard is hidden even when an empty keyword is refused just below.
        hideInputMethod();
        if (StrUtil.isEmpty(keywords)) {
            Toast.makeText(this, "请输入要搜索的医生姓名、医院名称或科室名称", Toast.LENGTH_LONG).show();
            return;
        }
        // Shows the dialog only if it is not already visible, so repeated taps do not stack it.
        if (loadingDialog != null
                && !loadingDialog.isShow())
            loadingDialog.showLoading(null);

        final FilterDTO condition = new FilterDTO();
        condition.setCity(CityUtils.getCityId(this));
        // The server gets the trimmed keyword together with the current city id.
        condition.setKeyword(keywords.trim());

        NRestAdapter<SearchUnify> rest = new NRestAdapter<SearchUnify>(this, HttpHelper.loadBaseHttpUrl(this), SearchUnify.class);
        SearchUnify unify = rest.create();
        // If no service proxy could be created, the dialog is dismissed and nothing is sent.
        if (unify == null){
            if (loadingDialog != null
                    && loadingDialog.isShow())
                loadingDialog.hideLoading();
            return;
        }

        unify.searchGroup(
                condition,
                new NCallback<SResultDTO>(this, new TypeReference<SResultDTO>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          SResultDTO result) {
                        if (loadingDialog != null
                                && loadingDialog.isShow())
                            loadingDialog.hideLoading();
                        // A null result only shows the "no records" toast and leaves the history
                        // unchanged.
                        if (result != null) {
                            boolean isExists = false;
                            // Duplicates are found on trimmed text, so " abc" and "abc" count as
                            // one entry.
                            for (String t : hisList) {
                                if (keywords.trim().equals(t.trim())) {
                                    isExists = true;
                                    break;
                                }
                            }
                            if (!isExists) {
                                // Keeps at most ten entries. When ten are stored, the oldest at
                                // index 0 is dropped before the new keyword is appended. Example:
                                // [k1..k10] plus k11 becomes [k2..k11].
                                if (hisList.size() == 10)
                                    hisList.remove(0);
                                hisList.add(keywords.trim());
                                // Writes the whole list back at once, replacing the previous
                                // string.
                                sp.edit().putString("History", list2Srt(hisList)).commit();
                                historyAdapter.notifyDataSetChanged();
                            }
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this, SearchResultActivity.class);
                            // SearchResultActivity reads this extra with getSerializableExtra. The
                            // keyword is passed untrimmed.
                            intent.putExtra("data", result);
                            intent.putExtra("keywords", keywords);
                            intent.putExtra("regType", regType);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SearchActivity.this, "未查到任何记录", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int failReason, String content, Throwable e) {
                        // Only fail reasons from -9 to 9 with non-empty content raise a toast, but
                        // every failure is logged and closes the dialog.
                        if (failReason > -10 && failReason < 10) {
                            if (StrUtil.isNotEmpty(content)) {
                                Toast.makeText(SearchActivity.this, content, Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e(SearchActivity.class, content);
                        if (loadingDialog != null
                                && loadingDialog.isShow())
                            loadingDialog.hideLoading();
                    }
                });
    }

    /**
     * 将列表转换成以"^"分隔的字符串
     *
     * @param list
     * @return
     */
    private String list2Srt(List<String> list) {
        // Each non-empty entry is followed by "^", so [a, b] becomes "a^b^"; split in initData
        // drops the trailing separator again.
        StringBuilder sb = new StringBuilder();

        for (String str : list) {
            if (!StrUtil.isEmpty(str)) {
                sb.append(str);
                sb.append("^");
            }
        }
        return sb.toString();
    }

    /**
     * 系统返回键事件
     */
    @Override
    public void onBackPressed() {
        // Hides the keyboard before the page closes.
        hideInputMethod();
        super.onBackPressed();
    }

    /**
     * NRestAdapter builds this interface in doSearch, and the FilterDTO is sent as the POST body.
     */
    public interface SearchUnify {
        @POST("/search/v1.0/search/group.action")
        void searchGroup(@Body FilterDTO condition,
                         NCallback<SResultDTO> cb);
    }

}
