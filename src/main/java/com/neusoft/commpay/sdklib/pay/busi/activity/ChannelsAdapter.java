/*
 * Adapter for payment channel rows. Each row is a single CheckBox showing a channel icon on the
 * left, a selection indicator on the right, the channel's Chinese method name as its text, and the
 * DTO's checked state. Rows are recycled through a ViewHolder kept in the view tag. The inflater,
 * context and list come from BaseListAdapter.
 */
package com.neusoft.commpay.sdklib.pay.busi.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.neusoft.commpay.base.ui.adapter.BaseListAdapter;
import com.neusoft.commpay.sdklib.R;
import com.neusoft.commpay.sdklib.base.util.Utility;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayMethodsDTO;

import java.util.List;

public class ChannelsAdapter extends BaseListAdapter<CommPayMethodsDTO.ChannelsDTO> {
    public ChannelsAdapter(Context context) {
        super(context);
    }

    public ChannelsAdapter(Context context, List<CommPayMethodsDTO.ChannelsDTO> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder holder = null;
        // The first time a position is shown, the row is inflated and its holder is stored as the
        // tag. Recycled rows fetch the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getmInflater().inflate(R.layout.layout_chanels_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chb_chanel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommPayMethodsDTO.ChannelsDTO channel = getList().get(position);
        // With a null methodId the row is returned as it stands. A recycled row then still shows
        // the previous channel's text, icons and checked state.
        if (channel.getChannel().getMethodId() != null) {
            // Method ids "1" to "6" map to icons, and "3", "5" and "6" share one. Any other id
            // leaves imgRes at 0.
            int imgRes = 0;
            switch (channel.getChannel().getMethodId()) {
                case "1":
                    imgRes = R.drawable.tenpay;
                    break;
                case "2":
                    imgRes = R.drawable.alipay;
                    break;
                case "3":
                    imgRes = R.drawable.unionpay;
                    break;
                case "4":
                    imgRes = R.drawable.tpapay;
                    break;
                case "5":
                    imgRes = R.drawable.unionpay;
                    break;
                case "6":
                    imgRes = R.drawable.unionpay;
                    break;
                default:
                    break;
            }
            // Loading resource id 0 throws. The empty catch then skips everything below, leaving
            // the row's text, icons and checked state unchanged.
            try {

                Drawable drawable = ContextCompat.getDrawable(getContext(),imgRes);
                Drawable drawable1 = ContextCompat.getDrawable(getContext(),R.drawable.chanels_check_selector);
                // setCompoundDrawables draws with the bounds set here. The icon is sized to 29 dp
                // and the indicator to 15 dp, both converted to pixels.
                drawable.setBounds(0, 0, Utility.dip2px(getContext(), 29), Utility.dip2px(getContext(), 29));
                drawable1.setBounds(0, 0, Utility.dip2px(getContext(), 15), Utility.dip2px(getContext(), 15));
                holder.checkBox.setCompoundDrawables(drawable, null, drawable1, null);
                // Both branches set the state explicitly because a recycled CheckBox keeps the
                // checked state of the row it showed before.
                if (channel.isChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                holder.checkBox.setText(channel.getChannel().getMethodNameCn());
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
    }
}
