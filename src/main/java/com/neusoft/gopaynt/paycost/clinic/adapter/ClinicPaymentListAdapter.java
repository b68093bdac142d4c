/*
 * Lists outpatient balance records as clickable rows showing a fixed fee-type label, the visit
 * time, the total cost, the department and the doctor. The hosting screen supplies the current
 * person and hospital through setCurrentPerson and setCurrentHospital. Tapping a row packs those
 * two values and that row's record into an Intent for ClinicPaymentDetailActivity. jumpByIntent
 * separately maps a message category either to a web page or, by a numeric route code plus JSON
 * parameters, to one of several screens.
 */
package com.neusoft.gopaynt.paycost.clinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.message.data.MessageCategoryDto;
import com.neusoft.gopaynt.navview.WebViewActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.siquery.SiFlexibleActivity;
import com.neusoft.gopaynt.siquery.SiOrderActivity;
import com.neusoft.gopaynt.siquery.SiPaycostActivity;
import com.neusoft.gopaynt.siquery.SiQueryActivity;
import com.neusoft.gopaynt.siquery.SiReceiptsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 门诊缴费适配器
 */

public class ClinicPaymentListAdapter extends BaseListAdapter<HisBalanceInfoEntity> {

    /**
     * Kept for starting activities from the row click listener and from jumpByIntent.
     */
    private Context context;
    /**
     * Read when a row is tapped, not when it is bound, so a later setter call affects rows already
     * on screen; if never set, null goes into the extra.
     */
    private PersonInfoEntity currentPerson;
    private HisHospitalEntity hisHospitalEntity;

    public ClinicPaymentListAdapter(Context context,
                                      List<HisBalanceInfoEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(
                    R.layout.view_clinic_payment_list_item, null);
            holder = new ViewHolder();
            holder.textViewFeeType = (TextView) convertView.findViewById(R.id.textViewFeeType);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
            holder.textViewDepartment = (TextView) convertView.findViewById(R.id.textViewDepartment);
            holder.textViewDoctor = (TextView) convertView.findViewById(R.id.textViewDoctor);
            holder.textViewDoPay = (TextView) convertView.findViewById(R.id.textViewDoPay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below can capture the record for this position.
        final HisBalanceInfoEntity item = (HisBalanceInfoEntity) getList().get(position);

        // The label is the same constant for every record, whatever its contents.
        holder.textViewFeeType.setText("门诊费用");
        // Shows two-digit month and day, then the hour in 24-hour form and the minutes, with no
        // year.
        holder.textViewTime.setText(DateUtil.getStringByFormat(item.getSeenDate(), "MM-dd HH:mm"));
        holder.textViewPrice.setText(StrUtil.getBigDecimalStringPrice(item.getTotCost()));
        holder.textViewDepartment.setText(item.getDeptName());
        holder.textViewDoctor.setText(item.getDoctName());

        // A new listener replaces the old one on every bind, so a recycled view always opens the
        // record now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ClinicPaymentDetailActivity.class);
                // The detail screen receives the person, hospital and record as extras under these
                // three keys.
                intent.putExtra("PersonInfo", currentPerson);
                intent.putExtra("HospitalInfo", hisHospitalEntity);
                intent.putExtra("PaymentInfo", item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Opens a web page when the link is a valid URL per URLUtil. Otherwise it treats the link as a
     * route code and decodes the params JSON into a map that supplies the id passed on.
     */
    private void jumpByIntent(MessageCategoryDto entity) {
        Intent intent = new Intent();
        if (URLUtil.isValidUrl(entity.getLinkUrl())) {

            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("HOME_PAGE", entity.getLinkUrl());
            context.startActivity(intent);
        } else {
            try {
                // Decoding runs before the switch, so a decode failure that throws never reaches
                // any route and ends in the catch below.
                HashMap map = JsonUtil.decode(entity.getParams(),HashMap.class);
                // Switching on a null link throws NullPointerException, which the catch turns into
                // the error toast; a code not listed starts nothing.
                switch(entity.getLinkUrl()) {
                    case "11":
                        intent.setClass(context, AppointmentDetailActivity.class);
                        intent.putExtra("id", (String) map.get("hisRegistId"));
                        context.startActivity(intent);
                        break;
                    // Codes 12, 13, 21, 22 and 23 are matched but start no screen.
                    case "12":
                        break;
                    case "13":
                        break;
                    case "21":
                        break;
                    case "22":
                        break;
                    case "23":
                        break;
                    // Codes 51, 52, 54 and 55 pass mgwId under "AID" to four different screens,
                    // while 53 passes receiptId under "id".
                    case "51":
                        intent.setClass(context, SiQueryActivity.class);
                        intent.putExtra("AID", (String) map.get("mgwId"));
                        context.startActivity(intent);
                        break;
                    case "52":
                        intent.setClass(context, SiReceiptsActivity.class);
                        intent.putExtra("AID", (String) map.get("mgwId"));
                        context.startActivity(intent);
                        break;
                    case "53":
                        intent.setClass(context, SiOrderActivity.class);
                        intent.putExtra("id", (String) map.get("receiptId"));
                        context.startActivity(intent);
                        break;
                    case "54":
                        intent.setClass(context, SiPaycostActivity.class);
                        intent.putExtra("AID", (String) map.get("mgwId"));
                        context.startActivity(intent);
                        break;
                    case "55":
                        intent.setClass(context, SiFlexibleActivity.class);
                        intent.putExtra("AID", (String) map.get("mgwId"));
                        context.startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                // Any exception from decoding, casting a map value or starting a screen is printed
                // and reported with the generic error string as a long toast.
                e.printStackTrace();
                Toast.makeText(context, R.string.error_unknown, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setCurrentPerson(PersonInfoEntity currentPerson) {
        this.currentPerson = currentPerson;
    }

    public void setCurrentHospital(HisHospitalEntity hisHospitalEntity) {
        this.hisHospitalEntity = hisHospitalEntity;
    }

    /**
     * The row position is used as its id, so ids are stable only while the list order is
     * unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's six views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {

        private TextView textViewFeeType;  // 费用类型
        private TextView textViewTime;  // 时间
        private TextView textViewPrice;  // 费用
        private TextView textViewDepartment; // 就诊科室
        private TextView textViewDoctor; // 就诊医生
        private TextView textViewDoPay;  // 缴费按钮

    }

}
