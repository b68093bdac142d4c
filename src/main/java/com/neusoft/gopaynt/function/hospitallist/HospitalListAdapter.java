/*
 * Lists HisHospitalEntity rows with name, address, grade, category and service badges, and routes
 * taps and long presses. getView binds each row and attaches a click listener that calls
 * jumpByIntent, whose target depends on the ClickType given at construction. When isCancelable is
 * true, a long press opens a confirmation dialog whose positive button calls delFavor. delFavor
 * asks the server to drop the favorite and, on an "OK" reply, removes the entity from the backing
 * list and refreshes the rows.
 */
package com.neusoft.gopaynt.function.hospitallist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.hospital.HospitalDetailActivity;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.report.ReportListActivity;

import java.util.List;

import retrofit.client.Header;

public class HospitalListAdapter extends BaseListAdapter<HisHospitalEntity> {

    /**
     * Kept alongside the base adapter's context for building the dialog and the REST client and
     * for the toasts in delFavor.
     */
    private Context mContext;
    /**
     * May be null; jumpByIntent then replaces it with Hospital on the first tap, and the
     * replacement stays for later taps.
     */
    private ClickType clickType;
    /** 标记是否可取消关注，如果可以取消关注，长按显示 “取消关注”的dialog */
    private boolean isCancelable;

    /**
     * Department needs the adapter's context to be a HospitalListActivity, because jumpByIntent
     * casts it. Report opens its screen only when the hospital has reports enabled.
     */
    public enum ClickType {
        Department, Hospital, Report
    }

    private class ViewHolder {
        private TextView textViewHosName;
        private TextView textViewGrade;
        private TextView textViewType;
        private TextView textViewAddr;
        private TextView textViewReg;
        private TextView textViewRpt;
        private TextView textViewQry;
    }

    public HospitalListAdapter(Context mContext, List<HisHospitalEntity> mList, ClickType clickType, boolean isCancelable) {
        super(mContext, mList);
        this.mContext = mContext;
        this.clickType = clickType;
        this.isCancelable = isCancelable;
    }

    /**
     * Rows are created with the ViewHolder pattern; the holder returned by getTag must be the one
     * stored when the row was first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_hospital_list_item,
                    null);// 根据布局文件实例化view
            holder = new ViewHolder();
            holder.textViewHosName = (TextView) convertView.findViewById(R.id.textViewHosName);
            holder.textViewGrade = (TextView) convertView.findViewById(R.id.textViewGrade);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewType);
            holder.textViewReg = (TextView) convertView.findViewById(R.id.textViewReg);
            holder.textViewRpt = (TextView) convertView.findViewById(R.id.textViewRpt);
            holder.textViewQry = (TextView) convertView.findViewById(R.id.textViewQry);
            holder.textViewAddr = (TextView) convertView.findViewById(R.id.textViewAddr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HisHospitalEntity hisHospitalEntity = getList().get(position);
        // A null entry leaves the row's texts and listeners as they were from its last binding,
        // which for a recycled row means the previous hospital's content.
        if (hisHospitalEntity != null) {

            // A new listener is set on each bind so that the captured hisHospitalEntity matches
            // the row's current position after recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpByIntent(hisHospitalEntity);
                }
            });
            if(isCancelable){
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        new MaterialDialog.Builder(mContext).title(R.string.prompt_alert).content("您确定要取消关注吗？")
                                .positiveText(R.string.action_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The dialog is dismissed right after the request starts,
                                        // without waiting for the server reply; the list changes
                                        // later, in delFavor's callback.
                                        delFavor(hisHospitalEntity);

                                        dialog.dismiss();
                                    }
                                })
                                .negativeText(R.string.action_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(true)
                                .show();
                        return true;
                    }
                });
            }

            holder.textViewHosName.setText(hisHospitalEntity.getName());
            holder.textViewAddr.setText(hisHospitalEntity.getAddress());
            holder.textViewGrade.setText(hisHospitalEntity.getHosGradeShortName());

            // The type label is hidden when the category is null or empty, and made visible again
            // otherwise, since the row may be recycled.
            if ((hisHospitalEntity.getHosCategory() == null)
                    || ("".equals(hisHospitalEntity.getHosCategory()))) {
                holder.textViewType.setVisibility(View.GONE);
            } else {
                holder.textViewType.setVisibility(View.VISIBLE);
                holder.textViewType.setText(hisHospitalEntity.getHosCategory());
            }

            // Registration and report badges are set on every bind, in both directions, so a
            // recycled row never keeps the previous hospital's badges.
            holder.textViewReg
                    .setVisibility(hisHospitalEntity.isRegOpened() ? View.VISIBLE : View.GONE);
            holder.textViewRpt
                    .setVisibility(hisHospitalEntity.isReportOpened() ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * Exposes the list that getView reads and that delFavor removes entries from.
     */
    public List<HisHospitalEntity> getDataList() {
        return getList();
    }

    /**
     * Chooses the target by clickType. Hospital opens the detail screen with the whole entity
     * under "hospitalEntity". Department hands the entity to the hosting HospitalListActivity.
     * Report opens the report list with the id as a string and the name, or shows a not-supported
     * toast when reports are off.
     */
    private void jumpByIntent(HisHospitalEntity hisHospital) {
        Intent intent = new Intent();

        if (clickType == null) {
            clickType = ClickType.Hospital;
        }

        switch (clickType) {
            case Hospital:
                intent.setClass(getContext(), HospitalDetailActivity.class);
                intent.putExtra("hospitalEntity", hisHospital);
                getContext().startActivity(intent);
                break;
            case Department:
                ((HospitalListActivity) getContext()).gotoDeptForReg(hisHospital);
                break;
            case Report:
                if (hisHospital.isReportOpened()) {
                    intent.setClass(getContext(), ReportListActivity.class);
                    // The id is converted with String.valueOf, so a hospital with id 42 is sent as
                    // "42".
                    intent.putExtra("HospitalId", String.valueOf(hisHospital.getId()));
                    intent.putExtra("HospitalName", hisHospital.getName());
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.main_service_rpt_not_support),
                            Toast.LENGTH_LONG).show();
                }
                break;

        }

    }


    /**
     * Builds a cookie-carrying client for the base URL and sends the hospital id as a string; if
     * create() returns null, nothing is sent and the list stays unchanged.
     */
    private void delFavor(final HisHospitalEntity hisHospitalEntity){
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        HospitalListActivity.FetchHospitalUnify hospitalUnify = (HospitalListActivity.FetchHospitalUnify) new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(
                mContext, HttpHelper.loadBaseHttpUrl(mContext), HospitalListActivity.FetchHospitalUnify.class)
                .setCookie(cookieStore).create();

        if (null == hospitalUnify) {
            return;
        }

        hospitalUnify.delFavor(String.valueOf(hisHospitalEntity.getId()), new NCallback<String>(mContext, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String obj) {
                // Only the exact reply "OK" counts as success; any other body, including null,
                // leaves the row in place and shows a retry message.
                if ("OK".equals(obj)) {
                    Toast.makeText(
                            HospitalListAdapter.this.mContext, "已删除关注", Toast.LENGTH_LONG)
                            .show();
                    // Removing from the backing list and then calling notifyDataSetChanged makes
                    // the row disappear without reloading from the server.
                    getList().remove(hisHospitalEntity);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(
                            HospitalListAdapter.this.mContext, "取消关注失败，请稍候再试", Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String description, Throwable throwable) {
                // Error codes -9 through 9 with a non-empty description are shown as a toast: 0 is
                // shown, for example, but 10 is not. Every failure is logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(description)) {
                        Toast.makeText(HospitalListAdapter.this.mContext, description, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                LogUtil.e("FavoriteActivity", description);
            }
        });
    }
}
