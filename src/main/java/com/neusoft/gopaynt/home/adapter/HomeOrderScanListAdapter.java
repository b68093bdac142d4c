/*
 * Binds each scanned store order in the supplied list to a card in a RecyclerView. The order's
 * status, and its payment status when the status is 0, choose the status label, its colour and
 * whether the done image replaces the label. Each row also shows the organisation, the payment
 * time, the masked person name, a one-line drug summary and the formatted total. Tapping a card
 * opens OrderScanActivity with the whole order entity as an extra; rows have no action buttons.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.orderscan.OrderScanActivity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderItemEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * @说明  订单管理  扫码订单列表项
 */
public class HomeOrderScanListAdapter extends RecyclerView.Adapter<HomeOrderScanListAdapter.ViewHolder>{

    /**
     * Kept by reference and read on every bind; a null list yields zero rows.
     */
    private List<MedStoreOrderEntity> list;
    private Context context;
    private final LayoutInflater mLayoutInflater;

    public HomeOrderScanListAdapter(Context context, List<MedStoreOrderEntity> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates with the parent's context and attachToRoot false, leaving attachment to
     * RecyclerView.
     */
    @Override
    public HomeOrderScanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_order_scan_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Status 0 picks a label from the payment status. Status 1 hides the label and shows the done
     * image, status 2 shows the cancel label, and any other status leaves both views as they are.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final MedStoreOrderEntity item = list.get(i);
        int status = item.getMedStatus();
        switch (status) {
            case 0:
                // Payment statuses 0 and 1 share the pay label and 2 shows the paying label. 3
                // shows the paid label, 4 and 5 share the backing label, and 6 shows the backed
                // label.
                switch (item.getPaymentStatus()) {
                    case 0:
                    case 1:
                        viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                        viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_pay));
                        viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                        viewHolder.imageViewDone.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_paying));
                        viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                        viewHolder.imageViewDone.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                        viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_paid));
                        viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                        viewHolder.imageViewDone.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5:
                        viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backing));
                        viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                        viewHolder.imageViewDone.setVisibility(View.GONE);
                        break;
                    case 6:
                        viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backed));
                        viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                        viewHolder.imageViewDone.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case 1:     //已完成
                viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_complete));
                // The complete label is set but hidden, because the done image marks a finished
                // order instead.
                viewHolder.textViewStatus.setVisibility(View.GONE);
                viewHolder.imageViewDone.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_cancel));
                viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                viewHolder.imageViewDone.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        viewHolder.textViewTitle.setText(item.getOrgName());
        // The time is set only when a payment date exists, and cleared otherwise.
        if(item.getPaymentDate() != null){
            viewHolder.textViewTime.setText(DateUtil.getStringByFormat(item.getPaymentDate(),DateUtil.dateFormatYMDHMS));
        }else{
            viewHolder.textViewTime.setText("");
        }
        // The person name is masked through StringUtil.getMaskedName before display.
        viewHolder.textViewPerson.setText(StringUtil.getMaskedName(item.getPersonName()));

        List<MedStoreOrderItemEntity> itemList = item.getItems();
        // Cleared first so a recycled holder does not keep the previous order's drug text when
        // this order has no items.
        viewHolder.textViewDrug.setText("");
        if(itemList != null && !itemList.isEmpty()){
            // The summary is the first drug's name, and when there is more than one item, a space,
            // 等, the item count and 项 are appended. For example, three items whose first is "A"
            // give "A 等3项".
            StringBuilder tmpBuilder = new StringBuilder(itemList.get(0).getDrugName());
            if(itemList.size() > 1){
                tmpBuilder.append(" ");
                tmpBuilder.append("等");
                tmpBuilder.append(itemList.size());
                tmpBuilder.append("项");
            }
            viewHolder.textViewDrug.setText(tmpBuilder);
        }
        // The total is taken as a float and wrapped in a BigDecimal for StrUtil's price formatter.
        viewHolder.textViewTotal.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(item.getTotalFee().floatValue())));

        // Passes the whole order as the "MedStoreOrderEntity" extra, which requires the entity to
        // be Serializable or Parcelable.
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPayCost = new Intent();
                intentPayCost.setClass(context,OrderScanActivity.class);
                intentPayCost.putExtra("MedStoreOrderEntity",item);
                context.startActivity(intentPayCost);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null?0:list.size();
    }

    /**
     * Caches the card's views when the holder is created so binding only sets values on them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private TextView textViewTitle;
        private TextView textViewTime;
        private TextView textViewStatus;
        private TextView textViewPerson;
        private TextView textViewDrug;
        private TextView textViewTotal;
        private ImageView imageViewDone;
        public ViewHolder(View view) {
            super(view);
            layoutRoot = (CardView)view.findViewById(R.id.layoutRoot);
            textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
            textViewTime = (TextView)view.findViewById(R.id.textViewTime);
            textViewStatus = (TextView)view.findViewById(R.id.textViewStatus);
            textViewPerson = (TextView)view.findViewById(R.id.textViewPerson);
            textViewDrug = (TextView)view.findViewById(R.id.textViewDrug);
            textViewTotal = (TextView)view.findViewById(R.id.textViewTotal);
            imageViewDone = (ImageView)view.findViewById(R.id.imageViewDone);
        }
    }

}
