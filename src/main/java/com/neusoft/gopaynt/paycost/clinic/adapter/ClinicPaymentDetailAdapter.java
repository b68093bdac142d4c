/*
 * Binds each prescription detail entry to a list row showing the item name with its quantity and
 * the formatted total cost. getView inflates the row layout only when the list offers no recycled
 * view, keeps the two TextViews in a ViewHolder stored as the view's tag, and reuses them on later
 * calls.
 */
package com.neusoft.gopaynt.paycost.clinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.paycost.clinic.data.HisRecipeDetailEntity;

import java.util.List;

public class ClinicPaymentDetailAdapter extends BaseListAdapter<HisRecipeDetailEntity> {

    /**
     * Created once in the constructor from the same context and reused for every new row.
     */
    private LayoutInflater inflater = null;

    public ClinicPaymentDetailAdapter(Context context,
                                       List<HisRecipeDetailEntity> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_clinic_payment_detail_item, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HisRecipeDetailEntity entity = (HisRecipeDetailEntity) getList().get(position);

        // Name and quantity are joined with a bare "x", so a name of "Tablet" and a quantity
        // printing as 2 shows "Tabletx2".
        holder.textViewName.setText(entity.getItemName() + "x" + entity.getQty().toString());
        holder.textViewPrice.setText(StrUtil.getBigDecimalStringPrice(entity.getTotCost()));

        return convertView;
    }

    public static class ViewHolder {
        private TextView textViewName ;
        private TextView textViewPrice ;
    }

}
