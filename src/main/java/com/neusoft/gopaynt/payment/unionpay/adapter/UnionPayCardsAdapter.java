/*
 * Lists bound UnionPay cards in a one-line system row and lets a tap choose the payment card; the
 * current choice is read from and written to the hosting activity, so marking and selection work
 * only when the context is a PayThirdActivity.
 */
package com.neusoft.gopaynt.payment.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.payment.medicare.PayThirdActivity;
import com.neusoft.gopaynt.payment.unionpay.data.CupTokenData;

import java.util.List;

/**
 * 已绑定银联卡列表；当前卡前加 "✓"，点选一张即设为支付卡（PayThirdActivity.setCurUpToken）。
 */
public class UnionPayCardsAdapter extends BaseListAdapter<CupTokenData> {

    private Context context;

    public UnionPayCardsAdapter(Context context, List<CupTokenData> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Android may pass back a recycled row, so the text and click listener below are set
            // again on every call for the row's current item.
            convertView = getmInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final CupTokenData item = getList().get(position);
        CupTokenData current = context instanceof PayThirdActivity ? ((PayThirdActivity) context).getCurUpToken() : null;
        // Cards match by id alone, and a null id on either side never counts as selected; a
        // selected row reads "✓ " followed by issuer, card type and the account number in
        // parentheses.
        boolean selected = current != null && current.getId() != null && current.getId().equals(item.getId());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((selected ? "✓ " : "")
                + item.getIssInsName() + item.getPayCardType() + "(" + item.getAccNo() + ")");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PayThirdActivity) {
                    ((PayThirdActivity) context).setCurUpToken(item);
                }
            }
        });
        return convertView;
    }
}
