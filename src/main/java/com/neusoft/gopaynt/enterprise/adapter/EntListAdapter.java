/*
 * Shows the user's authorized companies as rows of name and code, and lets the user drop one. A
 * long press on a row and a tap on its delete icon both open the same confirmation dialog.
 * Confirming sends a delete request with the entity's id, and only an "OK" reply removes that
 * entity from the shared list and redraws. When that removal leaves the list empty, the stored
 * member info has its enterprise-auth flag cleared and is saved back through LoginModel.
 */
package com.neusoft.gopaynt.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.data.ComMemberInfo;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaynt.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaynt.function.account.LoginModel;

import java.util.List;

import retrofit.client.Header;

public class EntListAdapter extends BaseListAdapter<CompanyAuthInfoEntity> {
    /**
     * Kept because the dialog, resource lookup, REST client, toasts and LoginModel all need a
     * Context.
     */
    private Context context;

    public EntListAdapter(Context context, List<CompanyAuthInfoEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so ids are not stable: after a removal, every later
        // row's id drops by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the three findViewById lookups happen only for a fresh row; recycled rows
        // get their holder back from the tag set below.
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

        // Listeners are bound on every call, not only on inflation, so a recycled row captures its
        // current position and item rather than those of the row it last showed. Returning false
        // reports the long press as not consumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showConfirmDialog(position, item);
                return false;
            }
        });

        holder.textViewName.setText(item.getCompanyName());
        holder.textViewCode.setText(item.getCompanyCode());
        holder.imageViewDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(position, item);
            }
        });

        return convertView;
    }

    private void showConfirmDialog(final int position, final CompanyAuthInfoEntity item) {
        // The dialog is non-cancelable, so it closes only through its two buttons. Only the
        // positive button starts the delete, and the dialog is dismissed once the request is
        // started, before any reply.
        new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(String.format(context.getResources().getString(R.string.activity_ent_list_delete), item.getCompanyName()))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteFromList(position, item);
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
                .cancelable(false)
                .show();
    }

    /**
     * Builds a REST client per call against the base URL with the persisted cookies; if create
     * returns null, the delete is skipped without a message.
     */
    private void deleteFromList(final int position, final CompanyAuthInfoEntity entity) {
        PersistentCookieStore cookiesStore = new PersistentCookieStore(context);
        NRestAdapter<EnterpriseNetOperate> adaptersi = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), EnterpriseNetOperate.class);
        EnterpriseNetOperate operate = adaptersi.setCookie(cookiesStore).create();
        if (operate == null) {
            return;
        }

        operate.delAuth(entity.getId().toString(), new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // Any reply other than exactly "OK" leaves the list untouched. For example, a
                // one-entity list that gets "OK" becomes empty, which triggers the flag reset
                // below.
                if (response.equals("OK")) {
                    // Removes the confirmed entity itself, so changes to the list while the
                    // request was pending do not shift which row is removed.
                    getList().remove(entity);
                    EntListAdapter.this.notifyDataSetChanged();

                    if (getList().isEmpty()) {
                        ComMemberInfo info=LoginModel.Instance(context).getExtInfo();
                        info.setEntAuth(false);
                        LoginModel.Instance(context).saveExtInfo(info);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String strMessage, Throwable error) {
                // Only error codes from -9 to 9 with a non-empty message reach the user as a
                // toast; a code such as 500 is only logged. The message is logged in every case.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(strMessage)) {
                        Toast.makeText(context, strMessage, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                LogUtil.e(EntListAdapter.class, strMessage);
            }
        });
    }

    /**
     * Caches the row's views in the convertView tag so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView textViewName;
        private TextView textViewCode;
        private ImageView imageViewDel;
    }
}
