/*
 * Lets the user tick usable coupons while placing an order and returns the ticked state to the
 * caller. Two coupon lists arrive as serializable intent extras; a missing extra becomes an empty
 * list. The usable list is shown with checkboxes whose initial state comes from each coupon's
 * selected flag, and the unusable list is shown disabled for reading only. Confirm copies each
 * row's checked state back onto the same coupon objects and returns that list under the same extra
 * key.
 */
package com.neusoft.gopaynt.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.coupon.data.CouponCodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单时选择优惠券: 勾选可用优惠券, 确定后以 couponlistCan 返回带选中标记的列表; 不可用的只显示.
 * extras: couponlistCan 可用优惠券, couponlistCannot 不可用优惠券 (List&lt;CouponCodeEntity&gt;)
 */
public class CouponSelectActivity extends SiActivity {

    private ListView listViewCan;
    private ListView listViewCannot;
    private Button buttonConfirm;
    private List<CouponCodeEntity> canList;
    private List<CouponCodeEntity> cannotList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listViewCan = (ListView) findViewById(R.id.listViewCan);
        listViewCannot = (ListView) findViewById(R.id.listViewCannot);
        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.coupon_select_title));
        // The unchecked cast relies on the caller having put a List of CouponCodeEntity under
        // these keys.
        canList = (List<CouponCodeEntity>) getIntent().getSerializableExtra("couponlistCan");
        cannotList = (List<CouponCodeEntity>) getIntent().getSerializableExtra("couponlistCannot");
        if (canList == null) {
            canList = new ArrayList<>();
        }
        if (cannotList == null) {
            cannotList = new ArrayList<>();
        }
        // Multiple choice lets several coupons be ticked at once, and the list itself tracks the
        // checked rows.
        listViewCan.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewCan.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, getTexts(canList)));
        // Row i is the coupon at index i, because getTexts keeps the order of the list; the
        // confirm handler depends on this same mapping.
        for (int i = 0; i < canList.size(); i++) {
            listViewCan.setItemChecked(i, canList.get(i).isSelected());
        }
        listViewCannot.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getTexts(cannotList)));
        // Disabling the list blocks taps on unusable coupons.
        listViewCannot.setEnabled(false);
    }

    /**
     * 每张券显示为 "名称 面值 使用条件 有效期"
     */
    private List<String> getTexts(List<CouponCodeEntity> list) {
        List<String> texts = new ArrayList<>();
        for (CouponCodeEntity coupon : list) {
            // A null name is left out together with its separator; a null minimum amount shows the
            // no-minimum text instead. Example: name "A", no minimum and no end date gives "A  "
            // followed by the face value, two spaces and the no-minimum text.
            String text = (coupon.getName() == null ? "" : coupon.getName() + "  ")
                    + getString(R.string.coupon_par_value, coupon.getParValue()) + "  "
                    + (coupon.getMinimumAmount() == null ? getString(R.string.coupon_no_minimum)
                    : getString(R.string.coupon_minimum, StrUtil.getBigDecimalStringPrice(coupon.getMinimumAmount())));
            // The end date is appended only when present, so rows may differ in how many parts
            // they show.
            if (coupon.getEndDate() != null) {
                text += "  " + getString(R.string.coupon_end_date, coupon.getEndDate());
            }
            texts.add(text);
        }
        return texts;
    }

    @Override
    protected void initEvent() {
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes every row's checked state back, so unticking a coupon that started
                // selected clears its flag.
                for (int i = 0; i < canList.size(); i++) {
                    canList.get(i).setSelected(listViewCan.isItemChecked(i));
                }
                Intent intent = new Intent();
                // The cast works for both the list read from the extras and the ArrayList made
                // when the extra was missing.
                intent.putExtra("couponlistCan", (Serializable) canList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
