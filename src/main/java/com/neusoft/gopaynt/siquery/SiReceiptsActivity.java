/*
 * Fills the record-list hooks for settlement receipts: a getReceipts request for the given aid, a
 * two-line row per receipt, and a click handler that opens SiOrderActivity with the receipt id.
 */
package com.neusoft.gopaynt.siquery;

import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.siquery.data.SiReceipt;

import java.util.List;

/**
 * 医保结算单据列表（参保人 "AID"），点击查看单据详情
 */
public class SiReceiptsActivity extends SiRecordListActivity<SiReceipt> {

    @Override
    protected int getTitleRes() {
        return R.string.si_receipts_title;
    }

    @Override
    protected void query(SiRecordOperation operation, String aid, NCallback<List<SiReceipt>> callback) {
        operation.getReceipts(aid, callback);
    }

    @Override
    protected TypeReference<List<SiReceipt>> getTypeReference() {
        return new TypeReference<List<SiReceipt>>() {
        };
    }

    @Override
    protected String formatRow(SiReceipt item) {
        // The first line is the date and organization; the second is the total label followed by
        // the formatted total.
        return item.getSettleDate() + "  " + item.getOrgName() + "\n" + getString(R.string.si_receipts_total) + money(item.getTotCost());
    }

    @Override
    protected void onRecordClick(SiReceipt item) {
        Intent intent = new Intent();
        intent.setClass(this, SiOrderActivity.class);
        // SiOrderActivity closes with an error when this id is empty.
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }
}
