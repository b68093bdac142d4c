/*
 * Fills the record-list hooks for employee payments: the title, a getPaycost request for the given
 * aid, the Jackson type for the list, and one text row per record. Only the title and request
 * differ from SiFlexibleActivity.
 */
package com.neusoft.gopaynt.siquery;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.siquery.data.SiPaycostRecord;

import java.util.List;

/**
 * 职工医保缴费记录（参保人 "AID"）
 */
public class SiPaycostActivity extends SiRecordListActivity<SiPaycostRecord> {

    @Override
    protected int getTitleRes() {
        return R.string.si_paycost_title;
    }

    @Override
    protected void query(SiRecordOperation operation, String aid, NCallback<List<SiPaycostRecord>> callback) {
        operation.getPaycost(aid, callback);
    }

    @Override
    protected TypeReference<List<SiPaycostRecord>> getTypeReference() {
        // An anonymous subclass keeps the generic List element type available at runtime, which a
        // plain class literal would lose.
        return new TypeReference<List<SiPaycostRecord>>() {
        };
    }

    @Override
    protected String formatRow(SiPaycostRecord item) {
        return item.getPeriod() + "  " + item.getPayType() + "  " + money(item.getAmount()) + "  " + item.getStatus();
    }
}
