/*
 * Lists authorized companies for picking one. The row whose company code equals the code given at
 * construction gets a checked drawable, and every other row gets an unchecked one. Tapping a row
 * hands its entity to the hosting activity's CompleteSelect, so the context passed in must be an
 * EntSelectActivity or the cast fails at tap time.
 */
package com.neusoft.gopaynt.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.enterprise.EntSelectActivity;
import com.neusoft.gopaynt.enterprise.data.CompanyAuthInfoEntity;

import java.util.List;

public class EntListSelectAdapter extends BaseListAdapter<CompanyAuthInfoEntity> {
    private Context context;
    private String codeSelected;

    public EntListSelectAdapter(Context context, List<CompanyAuthInfoEntity> list, String codeSelected) {
        super(context, list);
        this.context = context;
        this.codeSelected = codeSelected;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_entlist_item, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewCode = (TextView) convertView.findViewById(R.id.textViewCode);
            holder.imageViewDel = (ImageView) convertView.findViewById(R.id.imageViewDel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CompanyAuthInfoEntity item = getList().get(position);

        //处理选中list
        if (item.getCompanyCode().equals(codeSelected)) {
            holder.imageViewDel.setImageResource(R.drawable.checkbox_blue_round_h);
        } else {
            holder.imageViewDel.setImageResource(R.drawable.checkbox_round_n);
        }

        holder.textViewName.setText(item.getCompanyName());
        holder.textViewCode.setText(item.getCompanyCode());

        //处理选中关闭界面
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntListSelectAdapter.this.notifyDataSetChanged();
                ((EntSelectActivity) context).CompleteSelect(item);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewName;
        private TextView textViewCode;
        private ImageView imageViewDel;
    }
}
