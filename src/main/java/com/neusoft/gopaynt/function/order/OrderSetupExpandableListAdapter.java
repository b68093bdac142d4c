/*
 * Feeds an expandable list on the order confirmation screen from a list of CartStoreItemDate
 * groups. Each group row shows the store name, the freight and any used coupon, and the subtotal.
 * Its children come from getItems, which filters the store's cartItemList down to abled and
 * checked items. Child counts, lookups and views all go through that same filter, so they stay
 * consistent with each other.
 */
package com.neusoft.gopaynt.function.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaynt.function.drugcart.data.CartStoreItemDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页的商品列表: 组为药店 (小计、运费、优惠), 子项为该药店中可购买且已勾选的商品
 */
public class OrderSetupExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CartStoreItemDate> list;

    public OrderSetupExpandableListAdapter(Context context, List<CartStoreItemDate> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Builds a fresh list on each call, so child positions follow the current abled and check
     * flags. A null cartItemList yields zero children.
     */
    private List<CartProductListItem> getItems(int groupPosition) {
        List<CartProductListItem> items = new ArrayList<>();
        List<CartProductListItem> all = list.get(groupPosition).getCartItemList();
        if (all != null) {
            for (CartProductListItem item : all) {
                if (item.isAbled() && item.isCheck()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getItems(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItems(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids are not kept across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View getRow(View convertView, String title, String desc, String value) {
        // Without a ViewHolder, a recycled view is reused directly and its three TextViews are
        // looked up again on each bind.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.view_simple_info_item, null);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) view.findViewById(R.id.textViewDesc)).setText(desc);
        ((TextView) view.findViewById(R.id.textViewValue)).setText(value);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CartStoreItemDate store = list.get(groupPosition);
        // Example: freight "5" with coupon value 10 gives the freight string for 5, two spaces,
        // then the coupon string for 10. A null freight shows "0", and a coupon value of 0 adds
        // nothing.
        String desc = context.getString(R.string.order_setup_freight, store.getYf() == null ? "0" : store.getYf());
        if (store.getCouponValue() > 0) {
            desc += "  " + context.getString(R.string.order_setup_coupon_used, store.getCouponValue());
        }
        return getRow(convertView, store.getStorename(), desc, StrUtil.getBigDecimalStringPrice(store.getSubtotal()));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CartProductListItem item = getItems(groupPosition).get(childPosition);
        return getRow(convertView, item.getFullname(), "x" + item.getQuantity(),
                StrUtil.getBigDecimalStringPrice(item.getCityprice()));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Product rows are not selectable, so the list treats them as disabled for clicks.
        return false;
    }
}
