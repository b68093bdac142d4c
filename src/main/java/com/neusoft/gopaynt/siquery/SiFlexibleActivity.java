/*
 * Fills the record-list hooks for flexible-employment payments: the title, a getFlexible request
 * for the given aid, the Jackson type for the list, and one text row per record.
 */
package com.neusoft.gopaynt.siquery;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.siquery.data.SiPaycostRecord;

import java.util.List;

/**
 * 灵活就业人员医保缴费记录（参保人 "AID"）
 */
public class SiFlexibleActivity extends SiRecordListActivity<SiPaycostRecord> {

    @Override
    protected int getTitleRes() {
        return R.string.si_flexible_title;
    }

    @Override
    protected void query(SiRecordOperation operation, String aid, NCallback<List<SiPaycostRecord>> callback) {
        operation.getFlexible(aid, callback);
    }

    @Override
    protected TypeReference<List<SiPaycostRecord>> getTypeReference() {
        return new TypeReference<List<SiPaycostRecord>>() {
        };
    }

    @Override
    protected String formatRow(SiPaycostRecord item) {
        // Joins the period, pay type, amount passed through money, and status with two spaces; the
        // result matches SiPaycostActivity's row exactly.
        return item.getPeriod() + "  " + item.getPayType() + "  " + money(item.getAmount()) + "  " + item.getStatus();
    }
}
