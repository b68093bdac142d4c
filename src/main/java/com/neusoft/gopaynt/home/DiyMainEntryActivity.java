/*
 * Shows every available home-screen entry in a sticky-header grid and lets the user pick which
 * ones appear on the home page, keeping the picks in order in a list that the grid's adapter
 * changes through addEntry and removeEntry. Each change refreshes the "selected n/16" label.
 * Pressing the save button in the action bar numbers the picks, sends them with the current city
 * id to the server, and on success returns a copy of the list to the caller under the diyEntryList
 * extra. On failure the screen stays open.
 */
package com.neusoft.gopaynt.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.stickyheadergridview.StickyGridHeadersGridView;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.adapter.EditStickyHeaderGridAdapter;
import com.neusoft.gopaynt.home.data.ButtonRequest;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 编辑首页“我的应用”：extras diyEntryList（已选）与 totalEntryList（全部，已选的 checked），
 * 点条目加入或移出（最多16个，由适配器控制）；“完成”时提交到服务端并把新列表作为结果
 * （extra diyEntryList）返回。
 */
public class DiyMainEntryActivity extends SiActivity {

    private StickyGridHeadersGridView gridViewSH;
    private TextView textViewCount;
    private DrugLoadingDialog loadingDialog;

    /**
     * Holds the picks in display order. getEditEntryList returns this same instance rather than a
     * copy, so changes made through it also change what save() sends.
     */
    private final List<MainEntryModel> editEntryList = new ArrayList<>();
    /**
     * Starts as an empty list so the adapter still receives a non-null list when the
     * totalEntryList extra is missing.
     */
    private List<MainEntryModel> totalEntryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_diy_main_entry);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        gridViewSH = (StickyGridHeadersGridView) findViewById(R.id.gridViewSH);
        textViewCount = (TextView) findViewById(R.id.textViewCount);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, getString(R.string.core_diy_save), getString(R.string.core_diy_title));
        List<MainEntryModel> diy = (List<MainEntryModel>) getIntent().getSerializableExtra("diyEntryList");
        List<MainEntryModel> total = (List<MainEntryModel>) getIntent().getSerializableExtra("totalEntryList");
        if (total != null) {
            totalEntryList = total;
        }
        // The picks are copied into this activity's own list, so later adds and removes do not
        // touch the list object that came in the Intent.
        if (diy != null) {
            editEntryList.addAll(diy);
        }
        gridViewSH.setAreHeadersSticky(true);
        gridViewSH.setAdapter(new EditStickyHeaderGridAdapter(this, totalEntryList));
        // Run after the list is filled so the label shows the incoming count, for example "已选
        // 5/16" when five entries were passed in.
        updateCount();
    }

    @Override
    protected void initEvent() {
    }

    public List<MainEntryModel> getEditEntryList() {
        return editEntryList;
    }

    /**
     * Appends with no duplicate or size check here. Any limit has to be enforced by the caller.
     */
    public void addEntry(MainEntryModel entry) {
        editEntryList.add(entry);
        updateCount();
    }

    /**
     * 按标题、图标和事件内容匹配移除（已选列表中的对象可能不是同一个实例）
     */
    public void removeEntry(MainEntryModel entry) {
        // Removes only the first match. The break right after remove(i) means the index shift
        // caused by the removal never affects the loop.
        for (int i = 0; i < editEntryList.size(); i++) {
            MainEntryModel item = editEntryList.get(i);
            // Identity is checked first. Otherwise compare decides, because the grid may pass an
            // equal object that is a different instance from the stored one.
            if (item == entry || safeCompare(item, entry)) {
                editEntryList.remove(i);
                break;
            }
        }
        updateCount();
    }

    /**
     * A NullPointerException thrown by compare counts as "not equal", so one bad item does not
     * stop the search through the rest of the list.
     */
    private static boolean safeCompare(MainEntryModel a, MainEntryModel b) {
        try {
            return a.compare(b);
        } catch (NullPointerException e) {
            return false;
        }
    }

    private void updateCount() {
        // The 16 here is only display text; this method does not enforce a limit.
        textViewCount.setText("已选 " + editEntryList.size() + "/16");
    }

    private void save() {
        HomeActivity.HomeDataFetchUnify operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                HomeActivity.HomeDataFetchUnify.class).setCookie(new PersistentCookieStore(this)).create();
        // If no REST client is created, the method returns before the loading dialog is shown, so
        // no dialog is left open.
        if (operate == null) {
            return;
        }
        // Orders are renumbered from the current list position, starting at 1. For example, three
        // picks get orders 1, 2 and 3, even if they came in with other values.
        for (int i = 0; i < editEntryList.size(); i++) {
            editEntryList.get(i).setOrders(i + 1);
        }
        ButtonRequest request = new ButtonRequest();
        request.setButtons(editEntryList);
        loadingDialog.showLoading(null);
        operate.setDiyEntryList(CityUtils.getCityId(this), request, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                loadingDialog.hideLoading();
                Intent intent = new Intent();
                // A new ArrayList is returned so the caller gets a Serializable snapshot instead
                // of this activity's live list.
                intent.putExtra("diyEntryList", (Serializable) new ArrayList<>(editEntryList));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                loadingDialog.hideLoading();
                // A toast appears only when errorCode is between -9 and 9 and a message is
                // present. Any other failure is silent, and the activity stays open so the user
                // can save again.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(DiyMainEntryActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
