/*
 * Binds a list of CouponEntity items to rows of view_simple_info_item and reuses row views through
 * a ViewHolder kept in the view tag. Each row shows the name as title, the spending threshold and
 * end date as description, and the par value with a claim status as value.
 */
package com.neusoft.gopaynt.function.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.coupon.data.CouponEntity;

import java.util.List;

/**
 * 药店优惠券列表, 每行显示名称、使用条件、面值与领取状态 (1 可领取, 2 已领取)
 */
public class CouponGetListAdapter extends BaseListAdapter<CouponEntity> {

    public CouponGetListAdapter(Context context, List<CouponEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its three TextViews looked up; recycled rows reuse
        // the holder from the tag.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_simple_info_item, null);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) convertView.findViewById(R.id.textViewDesc);
            holder.textViewValue = (TextView) convertView.findViewById(R.id.textViewValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponEntity item = getList().get(position);
        holder.textViewTitle.setText(item.getName());
        // A null minimumAmount shows the no-threshold text; otherwise the amount is formatted with
        // StrUtil, and then two spaces and the end date follow.
        holder.textViewDesc.setText((item.getMinimumAmount() == null ? getContext().getString(R.string.coupon_no_minimum) : getContext().getString(R.string.coupon_minimum, StrUtil.getBigDecimalStringPrice(item.getMinimumAmount()))) + "  " + getContext().getString(R.string.coupon_end_date, item.getEndDate()));
        // Status 1 shows the claimable text; any other value, not just 2, shows the claimed text.
        holder.textViewValue.setText(getContext().getString(R.string.coupon_par_value, item.getParValue()) + "  " + getContext().getString(item.getStatus() == 1 ? R.string.coupon_status_get : R.string.coupon_status_got));
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
