/*
 * Looks up basic insurance-card details by an ID number the user types. A search starts from a tap
 * on frameLayout or from the keyboard Done action; both paths reject empty input with a toast and
 * pass the trimmed text to getBaseInfo. getBaseInfo posts to the cardinfo path through the nested
 * FetchSiResult interface, with a persistent cookie store attached. updateView fills six text
 * views from the first record returned and clears them when the list is null or empty. A failure
 * hides the loader and shows a retry toast but leaves the screen open, so the user can search
 * again.
 */
package com.neusoft.gopaynt.siquery;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.siquery.data.SiCardBasicInfo;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医保基本信息查询
 */
public class SiBaseQueryActivity extends SiActivity {

    private ActionBar actionBar;
    private EditText textViewSearch;
    private FrameLayout frameLayout;
    private TextView textViewName;
    private TextView textViewPersonNo;
    private TextView textViewBankType;
    private TextView textViewBankNo;
    private TextView textViewStatus;
    private TextView textViewIsDefault;

    /**
     * Built in initData and attached in initEvent, so initData has to run first or frameLayout
     * would get a null listener.
     */
    private View.OnClickListener searchOnClick;// 查询按钮点击事件

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_base_query);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        textViewSearch = (EditText) findViewById(R.id.textViewSearch);
        frameLayout=(FrameLayout)findViewById(R.id.frameLayout);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewPersonNo = (TextView) findViewById(R.id.textViewPersonNo);
        textViewBankType = (TextView) findViewById(R.id.textViewBankType);
        textViewBankNo = (TextView) findViewById(R.id.textViewBankNo);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        textViewIsDefault = (TextView) findViewById(R.id.textViewIsDefault);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Back goes through onBackPressed, so any back handling in the class hierarchy also
        // applies here.
        actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "查询医保卡基本信息");

        searchOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable idEditable = textViewSearch.getText();
                // An empty field gives a toast and stops; otherwise the trimmed text becomes the
                // search key.
                if (idEditable.length() == 0) {
                    Toast.makeText(SiBaseQueryActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                    return;
                }
                getBaseInfo(idEditable.toString().trim());
            }
        };
    }

    @Override
    protected void initEvent() {
        frameLayout.setOnClickListener(searchOnClick);

        textViewSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE starts a search. Returning true consumes that action, while
                // false, for other actions or for empty input, leaves it to the default editor
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable idEditable = textViewSearch.getText();
                    if (idEditable.length() == 0) {
                        Toast.makeText(SiBaseQueryActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // Only the keyboard path calls hideInputMethod before searching; the tap path
                    // goes straight to getBaseInfo.
                    hideInputMethod();
                    //开始查询
                    getBaseInfo(idEditable.toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取医保基本信息
     */
    private void getBaseInfo(String sino) {
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FetchSiResult fetchSiResult = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this),
                FetchSiResult.class).setCookie(cookieStore).create();
        if (fetchSiResult == null) {
            return;
        }

        // The trimmed input fills the {sino} path segment. The TypeReference keeps the
        // List<SiCardBasicInfo> element type available to the parser, which a plain class literal
        // could not express.
        fetchSiResult.getSiInfo(sino, new NCallback<List<SiCardBasicInfo>>(this,
                new TypeReference<List<SiCardBasicInfo>>() {
                }) {
            @Override
            public void onSuccess(int arg0, List<Header> arg1, List<SiCardBasicInfo> response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only the first record is shown; for example, if three records come back, only
                // index 0 reaches the views.
                if (response != null && response.size() > 0) {
                    updateView(response.get(0));
                } else {
                    // The fields are cleared before the "no record" toast, so results from an
                    // earlier search are not left on screen next to it.
                    updateView(null);
                    Toast.makeText(SiBaseQueryActivity.this, "查无记录", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int arg0, List<Header> arg1, int arg2, String arg3, Throwable arg4) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                LogUtil.e(SiBaseQueryActivity.class, arg3);
                // Unlike SiBalanceActivity, a failure here keeps the screen open and shows a fixed
                // message instead of the server text.
                Toast.makeText(SiBaseQueryActivity.this, "查询失败，请稍候再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateView(SiCardBasicInfo info) {
        if (info != null) {
            // Every field is written even when the value is empty, so nothing from a previous
            // search can remain next to new data.
            textViewName.setText(StrUtil.isEmpty(info.getName()) ? "" : info.getName());
            textViewPersonNo.setText(StrUtil.isEmpty(info.getPersonNo()) ? "" : info.getPersonNo());
            textViewBankType.setText(StrUtil.isEmpty(info.getBankType()) ? "" : info.getBankType());
            textViewBankNo.setText(StrUtil.isEmpty(info.getBankNo()) ? "" : info.getBankNo());
            textViewStatus.setText(StrUtil.isEmpty(info.getStatus()) ? "" : info.getStatus());
            textViewIsDefault.setText(StrUtil.isEmpty(info.getIsDefaultPwd()) ? "" : info.getIsDefaultPwd());
        } else {
            textViewName.setText("");
            textViewPersonNo.setText("");
            textViewBankType.setText("");
            textViewBankNo.setText("");
            textViewStatus.setText("");
            textViewIsDefault.setText("");
        }
    }

    /**
     * 医保卡查询
     */
    public static interface FetchSiResult {
        /**
         * sino is substituted into the {sino} segment of the POST path; since the method returns
         * void, the parsed list is delivered only through the NCallback.
         */
        @POST("/person/v1.1/query/cardinfo/{sino}.do")
        public void getSiInfo(@Path("sino") String sino, NCallback<List<SiCardBasicInfo>> callback);
    }

}
