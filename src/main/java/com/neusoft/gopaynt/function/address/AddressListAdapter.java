/*
 * List adapter for saved delivery addresses. It binds each AddressEntity to a recycled row and
 * handles that row's own actions. Editing opens AddressAddModActivity for a result. Delete and
 * set-default call the server at the store http url through an AddressOperation built by
 * createOperation, and they update the local list only when the callback reports success. In
 * select mode, tapping a row hands the address back to the hosting AddressManagementActivity, and
 * currentAid marks which row is drawn as selected.
 */
package com.neusoft.gopaynt.function.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.address.AddressAddModActivity;
import com.neusoft.gopaynt.address.AddressManagementActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 收货地址列表: 选择模式下点击一行即选中该地址; 每行可编辑、删除、设为默认
 */
public class AddressListAdapter extends BaseListAdapter<AddressEntity> {

    /**
     * Fixed at construction; when it is false, tapping a row does nothing.
     */
    private boolean isSelectMode;
    /**
     * The aid of the address to mark as selected. It may be null, in which case no row is marked.
     */
    private String currentAid;

    public AddressListAdapter(Context context, List<AddressEntity> list, boolean isSelectMode, String currentAid) {
        super(context, list);
        this.isSelectMode = isSelectMode;
        this.currentAid = currentAid;
    }

    /**
     * Only rows bound after this call see the new value; rows already drawn keep their state until
     * they are redrawn.
     */
    public void setCurrentAid(String currentAid) {
        this.currentAid = currentAid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and keep their views in a ViewHolder tag, and recycled rows
        // reuse it. Because of this, every field and listener below must be set again on each
        // bind.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_address_manage_item, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewPhone = (TextView) convertView.findViewById(R.id.textViewPhone);
            holder.textViewAddress = (TextView) convertView.findViewById(R.id.textViewAddress);
            holder.buttonDefault = (Button) convertView.findViewById(R.id.buttonDefault);
            holder.buttonEdit = (Button) convertView.findViewById(R.id.buttonEdit);
            holder.buttonDelete = (Button) convertView.findViewById(R.id.buttonDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressEntity item = getList().get(position);
        holder.textViewName.setText(item.getName());
        holder.textViewPhone.setText(item.getPhone());
        holder.textViewAddress.setText(item.getAddress());
        // An address that is already the default shows the default label and has its button
        // disabled, so set-default cannot be sent for it again.
        holder.buttonDefault.setText(item.isDef() ? R.string.address_default : R.string.address_set_default);
        holder.buttonDefault.setEnabled(!item.isDef());
        // Aids are compared with equals, so an item with a null aid is never marked selected.
        convertView.setSelected(item.getAid() != null && item.getAid().equals(currentAid));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection happens only in select mode and only when the adapter's context is an
                // AddressManagementActivity; any other host ignores the tap.
                if (isSelectMode && getContext() instanceof AddressManagementActivity) {
                    ((AddressManagementActivity) getContext()).selectAddress(item);
                }
            }
        });
        holder.buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddressAddModActivity.class);
                intent.putExtra("OperaterType", AddressManagementActivity.OperaterType.update);
                intent.putExtra("AddressEntity", item);
                // startActivityForResult needs an Activity; with any other context, the edit
                // button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(intent, AddressManagementActivity.ACTIVITY_RESULT_MOD);
                }
            }
        });
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
        holder.buttonDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(item);
            }
        });
        return convertView;
    }

    /**
     * Builds the address service against the store http url with persistent cookies. delete and
     * setDefault stop without any message if this returns null.
     */
    private AddressManagementActivity.AddressOperation createOperation() {
        return new NRestAdapter<AddressManagementActivity.AddressOperation>(getContext(),
                HttpHelper.loadStoreHttpUrl(getContext()), AddressManagementActivity.AddressOperation.class)
                .setCookie(new PersistentCookieStore(getContext())).create();
    }

    private void delete(final AddressEntity item) {
        AddressManagementActivity.AddressOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        operation.delModList(AddressManagementActivity.OperaterType.delete, item, new NCallback<String>(getContext(), String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // The row is removed only after the server confirms, and remove matches the list
                // entry with equals.
                getList().remove(item);
                // 删除的是当前选中的地址时, 清除缓存
                AddressEntity cached = AddressUtils.getAddress(getContext());
                // If the deleted address has the same aid as the cached one, the cache is cleared
                // so the removed address is not reused.
                if (cached != null && item.getAid() != null && item.getAid().equals(cached.getAid())) {
                    AddressUtils.clearAddressCache(getContext());
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                showError(errorCode, errorMsg);
            }
        });
    }

    private void setDefault(final AddressEntity item) {
        AddressManagementActivity.AddressOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        operation.setDefault(item.getAid(), new NCallback<String>(getContext(), String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                for (AddressEntity entity : getList()) {
                    // Compares by reference, so exactly the clicked entry becomes the default. For
                    // example, with three entries and the second one clicked, the flags end as
                    // false, true, false.
                    entity.setDef(entity == item);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                showError(errorCode, errorMsg);
            }
        });
    }

    private void showError(int errorCode, String errorMsg) {
        // Only codes -9 through 9 with a non-empty message are shown: code 2 shows a toast, while
        // code 10 does not. Every message is logged.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(AddressListAdapter.class, errorMsg);
    }

    private static class ViewHolder {
        private TextView textViewName;
        private TextView textViewPhone;
        private TextView textViewAddress;
        private Button buttonDefault;
        private Button buttonEdit;
        private Button buttonDelete;
    }
}
