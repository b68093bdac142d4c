/*
 * Renders each Address as a list row with an icon, name and detail, and reuses recycled rows
 * through a ViewHolder kept in the view tag. Row 0 is styled as the current position, with a
 * highlighted icon and a "[当前]" prefix on the name.
 */
package com.neusoft.gopaynt.address.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.address.data.Address;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

/***
 * 地址搜索列表
 *
 */
public class AddressAdapter extends BaseListAdapter<Address> {

    public AddressAdapter(Context context, List<Address> mLists) {
        super(context, mLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the ListView does not supply layout parameters for
            // the row's root.
            convertView = getmInflater().inflate(R.layout.view_address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconIV = convertView.findViewById(R.id.address_icon);
            viewHolder.nameTV = convertView.findViewById(R.id.address_name);
            viewHolder.detailTV = convertView.findViewById(R.id.address_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Address address = (Address) getItem(position);
        // Every row is first reset to the grey icon and plain name, so a recycled view that last
        // showed row 0 loses its highlight.
        viewHolder.iconIV.setImageResource(R.drawable.ico_address_map_gray);
        viewHolder.nameTV.setText(address.getName());
        viewHolder.detailTV.setText(address.getDetail());

        if (position == 0) {
            viewHolder.iconIV.setImageResource(R.drawable.ico_address_map);
            SpannableString spannableString = new SpannableString("[当前]" + address.getName());
            // The span from 0 to 4 covers exactly the four characters of "[当前]". For example, the
            // name "A" becomes "[当前]A", and only the prefix takes text_red_style.
            spannableString.setSpan(new TextAppearanceSpan(getContext(),
                    R.style.text_red_style), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameTV.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;
        private TextView detailTV;
    }
}
